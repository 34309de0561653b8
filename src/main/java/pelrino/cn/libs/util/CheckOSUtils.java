/*
 * Identifies the device ROM family and returns one of the SYS_ tags. On API levels above 25 it
 * reads properties through the hidden android.os.SystemProperties class by reflection. On older
 * levels it loads build.prop from the root directory as a Properties file. The first family whose
 * marker property is found wins, and the two paths check families in different orders. The is*
 * helpers rerun the whole detection on every call, since nothing is cached.
 */
package pelrino.cn.libs.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/***
 * 封装一些手机商标的判断机制。
 */
public class CheckOSUtils {
    /**
     * Property names whose presence marks a ROM family; any one matching property of a family is
     * enough for a match.
     */
    public final static String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    public final static String KEY_EMUI_VERSION = "ro.build.version.emui";
    public final static String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    public final static String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    public final static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    public final static String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    public final static String KEY_OPPO_VERSION_CODE = "ro.build.version.opporom";
    public final static String KEY_VIVO_VERSION_CODE = "ro.vivo.os.version";

    /**
     * Tags returned by getSystem; callers compare against these, and SYS_OTHER is the fallback.
     */
    public final static String SYS_EMUI = "sys_emui";
    public final static String SYS_MIUI = "sys_miui";
    public final static String SYS_FLYME = "sys_flyme";
    public final static String SYS_OPPO = "sys_oppo";
    public final static String SYS_VIVO = "sys_vivo";
    public final static String SYS_OTHER = "sys_other";

    /**
     * 判断获取的系统版本
     */
    public static String getSystem() {
        String SYS = "";

        // Values above 25 mean API 26 and later, which take the reflection path; older releases
        // read the file.
        if (Build.VERSION.SDK_INT > 25) {
            String sys =
                    getSystemProperty(KEY_MIUI_VERSION_CODE, "");
            String sysMiui =
                    getSystemProperty(KEY_MIUI_VERSION_NAME, "");
            String sysInternal =
                    getSystemProperty(KEY_MIUI_INTERNAL_STORAGE, "");
            if (!TextUtils.isEmpty(sys)
                    || !TextUtils.isEmpty(sysMiui)
                    || !TextUtils.isEmpty(sysInternal)) {
                SYS = SYS_MIUI;
            } else {
                // 华为或其他的
                String emui = getSystemProperty(KEY_EMUI_API_LEVEL, "");
                // EMUI is checked through three keys in turn, and the first non-empty one decides.
                if (!TextUtils.isEmpty(emui)) {
                    SYS = SYS_EMUI;
                } else {
                    emui = getSystemProperty(KEY_EMUI_VERSION, "");
                    if (!TextUtils.isEmpty(emui)) {
                        SYS = SYS_EMUI;
                    } else {
                        emui = getSystemProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, "");
                        if (!TextUtils.isEmpty(emui)) {
                            SYS = SYS_EMUI;
                        } else {
                            // OPPO或其他的
                            String oppo =
                                    getSystemProperty(KEY_OPPO_VERSION_CODE, "");
                            if (!TextUtils.isEmpty(oppo)) {
                                SYS = SYS_OPPO;
                            } else {

                                String vivo = getSystemProperty(KEY_VIVO_VERSION_CODE, "");
                                if (!TextUtils.isEmpty(vivo)) {
                                    SYS = SYS_VIVO;
                                } else {
                                    // With no vendor key found, the display build id is checked
                                    // case-insensitively for flyme. A reflection failure returns
                                    // the empty default, which gives SYS_OTHER.
                                    String display = getSystemProperty("ro.build.display.id", "");

                                    if (display.toLowerCase().contains("flyme")) {
                                        SYS = SYS_FLYME;
                                    } else {
                                        SYS = SYS_OTHER;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {

            //通过 文件判断
            try {
                Properties buildProperties = new Properties();
                // Opening or loading the file can throw. The finally block closes the stream even
                // when load fails, and the outer catch turns any failure into SYS_OTHER.
                FileInputStream buildPropStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                try {
                    buildProperties.load(buildPropStream);
                } finally {
                    buildPropStream.close();
                }

                // Here a key counts as soon as it is present, even with an empty value, whereas
                // the newer path requires a non-empty value.
                String sys = buildProperties.getProperty(KEY_MIUI_VERSION_CODE, null);
                String sysName = buildProperties.getProperty(KEY_MIUI_VERSION_NAME, null);
                String sysStorage = buildProperties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null);

                if (sys != null || sysName != null || sysStorage != null) {
                    //小米
                    SYS = SYS_MIUI;
                } else {
                    // 华为或其他的
                    String emui = buildProperties.getProperty(KEY_EMUI_API_LEVEL, null);
                    String eui = buildProperties.getProperty(KEY_EMUI_VERSION, null);
                    String emuiConfig = buildProperties.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null);
                    if (emui != null || eui != null || emuiConfig != null) {
                        //华为
                        SYS = SYS_EMUI;
                    } else {
                        // Flyme is tested before OPPO and vivo on this path, and the display id is
                        // read through reflection, not from build.prop.
                        String display = getSystemProperty("ro.build.display.id", "");
                        if (display.toLowerCase().contains("flyme")) {
                            //flyme
                            SYS = SYS_FLYME;
                        } else {
                            String oppo = buildProperties.getProperty(KEY_OPPO_VERSION_CODE, null);
                            if (oppo != null) {
                                //OPPO
                                SYS = SYS_OPPO;
                            } else {
                                String vivo = buildProperties.getProperty(KEY_VIVO_VERSION_CODE, null);
                                if (vivo != null) {
                                    //vivo
                                    SYS = SYS_VIVO;
                                } else {
                                    //others
                                    SYS = SYS_OTHER;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SYS = SYS_OTHER;
            }
        }

        return SYS;
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String propName, String defaultValue) {
        // Starts with defaultValue, so any reflection failure, such as a missing class or method,
        // returns the caller's default after printing the stack trace.
        String line = defaultValue;
        try {

            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The class object is passed as the receiver; for a static method, invoke ignores it.
            line = (String) (get.invoke(clazz, propName, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return line;

    }


    /**
     * 判断是否是华为系统
     */
    public static boolean isEMUI() {
        // Runs the full detection each time and compares the tag exactly.
        return getSystem().equals(SYS_EMUI);
    }

    /**
     * 判断是否是 MIUI
     */
    public static boolean isMIUI() {
        return getSystem().equals(SYS_MIUI);
    }

    public static boolean isFLYME() {
        // endsWith gives the same answer as equals for the tags getSystem can return, since none
        // of them ends with another tag.
        return getSystem().endsWith(SYS_FLYME);
    }

    public static boolean isOPPO() {
        return getSystem().endsWith(SYS_OPPO);
    }

    public static boolean isVIVO() {
        return getSystem().endsWith(SYS_VIVO);

    }

}
