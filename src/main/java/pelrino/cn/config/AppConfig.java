/*
 * Holds app-wide storage paths, preference keys and small device helpers built around one shared
 * SharedPreferences file. init must run before the preference helpers, because it is the only
 * place userInfo is assigned. It then seeds the logging and push flags, caches the screen size,
 * checks the database version, configures the server selector and pushes the log flag into
 * LogUtil. getUserDefault and setUserDefault are the typed read and write path that the other
 * getters, such as getDeviceID, isLogOn and isSaveLog, go through. The remaining methods are
 * stateless conversions and device queries.
 */
package pelrino.cn.config;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.eltetor.TITApplication;
import com.eltetor.common.PermissionUtil;
import com.eltetor.common.ScreenUtil;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.serverselector.DevModeManager;
import com.eltetor.web.serverselector.OnDomainAction;
import com.eltetor.web.serverselector.ServerSelectorOption;
import com.brivovik.ysbnativelibrary.AppDomain;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.MD5Util;
import pelrino.cn.database.base.DBManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;

/**
 * 项目配置文件，用于定义一些静态的变量，数据
 */
@SuppressWarnings("deprecation")
public class AppConfig {
	/**
	 * All static paths below are computed when the class first loads, so TITApplication.mInstance
	 * must already be set by then.
	 */
	public static final String AppName = TITApplication.mInstance.getString(R.string.app_name);
	public static final String AppDataPath = TITApplication.mInstance.getFilesDir().getPath()+File.separator;
	/**
	 * Shared external storage root for the app, named after app_name; the log, img and apk folders
	 * hang off it, and every path ends with a separator so file names can be appended directly.
	 */
	public static final String appMainPath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + AppName + File.separator;
	public static final String logPath = appMainPath + "log" + File.separator;
	public static final String imgPath = appMainPath + "img" + File.separator;
	/**
	 * getDir creates the private directory if it is missing, so the database file sits in app-only
	 * storage, unlike the external paths above.
	 */
	public static final String dbPath = StringUtils.JoinPath(new StringBuilder().append(TITApplication
			.mInstance.getDir("database", Context.MODE_PRIVATE).getPath()),
			File.separator, "DB.sqlite");
	public static final String imagePath = TITApplication.mInstance.getDir("cache",Context.MODE_PRIVATE).getPath() + File.separator;
	/**
	 * Assigned only in init and null before that, so every preference helper needs init to have
	 * run.
	 */
	public static SharedPreferences userInfo;
	public static final String apkDownLoadPath = AppConfig.appMainPath + "apk"
			+ File.separator;
	public static final String videoCachePath = TITApplication.mInstance.getDir("videocache",Context.MODE_PRIVATE).getPath();

	public static final String flag_account = "account";
	public static final String flag_password = "password";
	public static final String flag_isRemenber = "isRemenber";
	/**
	 * The key embeds the version name, so version name 3.15.0 gives isNotFirstOpen3.15.0 and each
	 * new version starts with the key unset; getVersionName therefore runs during class loading.
	 */
	public static final String flag_isNotFirstOpen = StringUtils.toBuilder("isNotFirstOpen").append(getVersionName()).toString();// 与版本有关
	public static final String flag_cityId = "city_id";
	public static final String flag_isLog = "isLog";
	public static final String flag_isSaveLog = "isSaveLog";
	public static final String flag_deviceID = "deviceID";
	public static final String flag_isAccessPushNotification = "isAccessPush";
	public static final String flag_lastGetUnreadTime = "lastGetUnreadTime";
	public static final String flag_isReLoginDialogShow = "isReLoginDialogShow";
	public static final String flag_IM_last_msgid_autodownloadupdate = "IM_last_msgid_autodownloadupdate";
	public static final String flag_IM_start_time= "IM_start_time";
	public static final String flag_IM_last_msgid_update = "im_last_msgid_update";
	public static final String flag_IM_Count = "IM_Count";
	public static final String flag_hintstate = "hintstate";
	public static final String flag_myorder_guide = "myorder_guide";
	public static final String flag_oosmemo_guide = "myorder_guide";
	public static final String flag_switch_brand = "switch_brand";
	public static final String flag_have_providers = "have_providers";
	public static final String flag_have_dealers = "have_dealers";
	public static final boolean flag_version_info = false;
	public static final String flag_lastShowWelcomeGuideImageVersionName="lastShowWelcomeGuideImageVersionName";
	public static final String flag_clear_shopping_cart_dialog_lastTime = "clear_shopping_cart_dialog_lastTime";
	public static final String flag_getUserHistoryWholesaleStore="getUserHistoryWholesaleStorev3.15.0";
	public static final String flag_cert_lack_msg = "cert_lack_msg";
	public static final String flag_MYORDER_SHARE_EMAIL = "myorder_share_email";
	public static final String flag_license_remind_dialog_lastTime = "license_remind_lastTime";
	public static final String flag_wrong_collecct_guide = "flag_wrong_collecct_guide";
	public static final String flag_order_detail_guide = "order_detail_guide";
	public static final String flag_shopping_cart_cover_displayed = "shopping_cart_cover_display";
	public static final String flag_business_store_guide = "business_store_guide";
	public static final String flag_yaocaigou_hide = "yaocaigou_home_guide3.14";
	public static final String flag_ycg_video_player_guide = "ycg_video_playe_guide";
	public static final String flag_aboutUs = "aboutUs";
	public static final String flag_lastCheckNotificationPermissionTime = "lastCheckNotificationPermissionTime";

	@Deprecated
	public static final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	@Deprecated
	public static final DecimalFormat decimalFormat1 = new DecimalFormat("#0");

	public static String cachingFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "ysbvideocache" + File.separator;

	/**
	 * 获得UDID
	 * 
	 * @return String udid
	 */
	@SuppressLint("HardwareIds")
	public static String getDeviceID() {
		// String reads return null when the key is absent, and that null is what triggers
		// computing the ID.
		String deviceID = getUserDefault(flag_deviceID, String.class);

		if (deviceID == null) {
			try {
				// API 23 and up read the ANDROID_ID setting; older devices hash the telephony
				// device ID with MD5.
				if (Build.VERSION.SDK_INT >= 23) {
					deviceID = Settings.System.getString(
							TITApplication.mInstance.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				} else {
					TelephonyManager tManager = (TelephonyManager) TITApplication.mInstance.getSystemService(Context.TELEPHONY_SERVICE);
					deviceID = MD5Util.PwdMd5(tManager.getDeviceId());
				}
				// Cached so later calls skip the lookup; a null ID is not stored, because
				// setUserDefault ignores non-String values, so the next call tries again.
				AppConfig.setUserDefault(AppConfig.flag_deviceID, deviceID);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return deviceID;
	}

	@SuppressLint({"HardwareIds","MissingPermission"})
	public static String getIMEI(){
		String IMEI="";
		try {
			// Without READ_PHONE_STATE the method returns an empty string before touching
			// TelephonyManager.
			if(!PermissionUtil.hasPermission(TITApplication.mInstance, Manifest.permission.READ_PHONE_STATE)){
				return "";
			}
			TelephonyManager telephonyManager=(TelephonyManager)TITApplication.mInstance.getSystemService(Context.TELEPHONY_SERVICE);
			// getImei is looked up by reflection; where it does not exist, getMethod throws and
			// the catch leaves IMEI empty.
			Method method = telephonyManager.getClass().getMethod("getImei");

			// A null getImei result falls back to getDeviceId.
			if (method.invoke(telephonyManager) != null) {
				IMEI = (String) method.invoke(telephonyManager);
			} else {
				IMEI = telephonyManager.getDeviceId();
			}
		}catch (Exception ex){
		}
		return IMEI;


	}
	
	/**
	 * 获得经纬度
	 * @return
	 */
	public static double getLat(){
		// Requires the application instance to be a YaoShiBangApplication; index 0 of its location
		// array is latitude and index 1 is longitude.
		return ((YaoShiBangApplication)TITApplication.mInstance).getLocation()[0];
	}
	
	public static double getLon(){
		return  ((YaoShiBangApplication)TITApplication.mInstance).getLocation()[1];
	}

	/**
	 * 获取apk的版本号
	 * 
	 * @return 版本号
	 */
	public static int getVersion() {
		// -1 is returned if the package lookup fails.
		int version = -1;
		try {
			version = TITApplication.mInstance.getPackageManager().getPackageInfo(TITApplication.mInstance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.LogErr(AppConfig.class, "", e);
		}
		return version;
	}

	/**
	 * 获取apk的版本名
	 * 
	 * @return 版本名
	 */
	public static String getVersionName() {
		// An empty string is returned if the package lookup fails.
		String versionName = "";
		try {
			versionName = TITApplication.mInstance.getPackageManager().getPackageInfo(TITApplication.mInstance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.LogErr(AppConfig.class, "", e);
		}
		return versionName;
	}

	/**
	 * 初始化
	 */
	public static void init() {
		// Opens the YSB_Config file that backs all get and set helpers; it comes first because
		// every later step in this method reads or writes it.
		userInfo = TITApplication.mInstance.getSharedPreferences("YSB_Config",Context.MODE_PRIVATE);
		// These three flags are overwritten on every init, so stored values for them never survive
		// a restart.
		AppConfig.setUserDefault(AppConfig.flag_isLog, true);
		AppConfig.setUserDefault(AppConfig.flag_isSaveLog, false);
		AppConfig.setUserDefault(AppConfig.flag_isAccessPushNotification, true);
		ScreenUtil.init(TITApplication.mInstance);
		// initScreenSize reads userInfo, so it must follow the assignment above.
		initScreenSize();

		initDatabase();
		// Registers the development, test and RC servers, with production as the default; the
		// number passed to getDomain selects each domain from AppDomain.
		DevModeManager.mOption = new ServerSelectorOption.Builder()
				.addServer("开发服", AppDomain.getDomain(2))
				.addServer("测试服", AppDomain.getDomain(3))
				.addServer("RC服", AppDomain.getDomain(5))
				.setDefault("正式服", AppDomain.getDomain(1))
				.setIsDefaultDomainLogDisable(true)
				.build();
		DevModeManager.checkServer();
		// Whenever the selector reports a domain, logging is turned on when result is false and
		// off when it is true.
		DevModeManager.setOnDomainAction(new OnDomainAction() {
			@Override
			public void onDomain(boolean result, String param) {
				AppConfig.setUserDefault(AppConfig.flag_isLog, !result);
			}
		});
		BaseCartHelper.clearData();
		// Copies the stored isLog flag into LogUtil last, after the earlier steps have written it.
		LogUtil.isLog = AppConfig.isLogOn();
	}
	
	/**
	 * 初始化数据库
	 */
	public static void initDatabase() {
		// The expected schema version comes from the database_version resource, and
		// DBManager.checkDB checks the file at dbPath against it.
		int version = TITApplication.mInstance.getResources().getInteger(
				R.integer.database_version);
		DBManager dbManager = new DBManager(dbPath);
		dbManager.checkDB(version);
	}

	/**
	 * 初始化屏幕大小 （仅获取一次）
	 */
	@SuppressWarnings("deprecation")
	public static void initScreenSize() {
		// -1 marks a missing value; the display is measured only when either dimension is missing,
		// so the size from the first measurement is kept afterwards, whatever the orientation is
		// later.
		int width = userInfo.getInt("screen_width", -1);
		int height = userInfo.getInt("screen_height", -1);
		if (width == -1 || height == -1) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) TITApplication.mInstance
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			// commit writes synchronously, so the cached size is on disk before init continues.
			userInfo.edit().putInt("screen_width", width).commit();
			userInfo.edit().putInt("screen_height", height).commit();
		}
	}

	/**
	 * 清除正则表达式匹配的存储数据
	 * 
	 * @param regexs
	 *            :正则表达式
	 */
	public static void clearUserDefault(String regexs) {
		Map<String, ?> objects = userInfo.getAll();
		// The key list is taken once up front, so the removals below do not change it.
		List<String> keys = new ArrayList<String>(objects.keySet());
		// An empty preferences file returns before the pattern is compiled, so a malformed regex
		// only throws when keys exist.
		if (keys.size() == 0)
			return;

		// 编译成正则表达式；
		Pattern pattern = Pattern.compile(regexs);
		for (String key : keys) {
			Matcher matcher = pattern.matcher(key);
			// find matches anywhere in the key, so "guide" removes both myorder_guide and
			// order_detail_guide; anchor the pattern with ^ and $ to remove exact keys.
			if (matcher.find()) {
				// Each match is removed in its own asynchronous apply.
				userInfo.edit().remove(key).apply();
			}
		}
	}

	/**
	 * 判断SharedPreferences中是否存在指定的key
	 * 
	 * @param key
	 *            :用于存储的对应key
	 */
	public static boolean hasUserDefault(String key) {
		return userInfo.contains(key);
	}

	/**
	 * 获取SharedPreferences对应key的数据；
	 * 
	 * @param key
	 *            :用于存储的对应key
	 * @param <T>
	 *            ：泛型
	 * @return 返回存储的数据，若无则返回默认数据
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getUserDefault(String key, Class<T> clazz) {
		Object value=null;  
		Object dv = null;  
		try {  
			
			// Each branch picks a default: false for booleans, -1 for ints, and 0 for longs,
			// doubles and floats; strings default to null.
			if (clazz.equals(boolean.class) || clazz.equals(Boolean.class)) {
				dv = (Boolean) false;  
				value = userInfo.getBoolean(key, (Boolean) dv);  
			}else if(clazz.equals(String.class)) {
				value = userInfo.getString(key,null);  
			}else if (clazz.equals(int.class) || clazz.equals(Integer.class)) {  
				dv = (Integer) (-1);  
				value = userInfo.getInt(key, (Integer) dv);  
			}else if(clazz.equals(long.class) || clazz.equals(Long.class)) {  
				dv = (Long) (0L);  
				value = userInfo.getLong(key, (Long) dv);  
			}else if(clazz.equals(double.class) || clazz.equals(Double.class)) {
				dv = (Double) (0D);
				// Doubles are read through getFloat and widened, so the value comes back as a Double.
				value = Double.valueOf(userInfo.getFloat(key, 0F));
			}else if(clazz.equals(float.class) || clazz.equals(Float.class)) {
				dv = (Double) (0D);
				value = userInfo.getFloat(key, 0F);
			}  
		} catch (Exception e) {  
			// If the read throws, for example because the key holds another type, the error is
			// logged and the type's default below is returned.
			LogUtil.LogErr(AppConfig.class, "", e);;  
		}  
		  
		// An unsupported class leaves both values null and yields null; an absent String key also
		// yields null.
		if(value == null && dv == null){  
			return null;  
		}  else if (value == null) {
			return (T)dv;
		}
		// For example, getUserDefault("IM_Count", int.class) with nothing stored returns -1.
		return (T)value;  
	}

	/**
	 * 存储数据
	 * 
	 * @param key
	 *            :用于存储的对应key
	 * @param value
	 *            :要存储的值
	 */
	public static void setUserDefault(String key, Object value) {

		// Only Boolean, String, Integer and Long are written; any other type, including Float,
		// Double and null, is silently ignored, and each write commits synchronously.
		if (value instanceof Boolean) {
			userInfo.edit().putBoolean(key, (Boolean) value).commit();
		} else if (value instanceof String) {
			userInfo.edit().putString(key, (String) value).commit();
		} else if (value instanceof Integer) {
			userInfo.edit().putInt(key, (Integer) value).commit();
		} else if (value instanceof Long) {
			userInfo.edit().putLong(key, (Long) value).commit();
		}

	}

	/**
	 * 获得屏幕的宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		// Returns -1 until initScreenSize has stored a width.
		return userInfo.getInt("screen_width", -1);
	}

	/**
	 * 获得屏幕的高度
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		return userInfo.getInt("screen_height", -1);
	}

	/**
	 * @param context
	 * @param {@code
	 *Float spValue
	 * }
	 * @return 将sp值转换为px值，保证文字大小不变
	 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel: 14sp at scaledDensity 2.75
		// gives 38.5, plus 0.5 is 39.0, so 39.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * @param context
	 * @param {@code
	 *Float dpValue
	 * }
	 * @return 将dp值转换为px值
	 */
	@SuppressWarnings("unused")
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding with density: 10dp at density 1.5 gives 15.0, plus 0.5 is 15.5, so 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 是否保存日志
	 * 
	 * @return
	 */
	public static boolean isSaveLog() {
		// The null check never fires for booleans, because getUserDefault falls back to false; the
		// second call does the real read.
		if (getUserDefault(flag_isSaveLog, boolean.class) == null)
			return false;
		else
			return getUserDefault(flag_isSaveLog, boolean.class);
	}

	/**
	 * 是否开启日志
	 * 
	 * @return
	 */
	public static boolean isLogOn() {
		// Returns false when the flag is absent, since getUserDefault supplies false for booleans.
		return getUserDefault(flag_isLog, boolean.class);
	}

	/**
	 * 判断一个文件是否有可执行权限
	 * 
	 * @param path
	 *            文件名
	 * @return true 有可执行权限
	 */
	static public boolean isExecutable(String path) {
		Process p = null;
		try {
			// Runs ls -l on the path and inspects only the permission string on the first output
			// line.
			String cmd = "ls -l " + path;
			p = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line = in.readLine();
			// A leading 'l' marks a symbolic link, which is reported as not executable.
			if (line != null && line.length() >= 1 && line.charAt(0) == 'l') {
				return false; // 不考虑文件链接
			}
			if (line != null && line.length() >= 4) {
				// Index 3 is the owner execute position, so "-rwxr-xr-x" and setuid "-rwsr-xr-x"
				// both return true.
				char flag = line.charAt(3);
				if (flag == 's' || flag == 'x')
					return true;
			}
		} catch (IOException e) {

		} finally {
			// The ls process is destroyed on every path, including the early returns.
			if (p != null) {
				p.destroy();
			}
		}
		// No output, a short line, any other flag or an IOException all give false.
		return false;
	}

	/**
	 * 获取手机的权限 0 无权限 1 有ROOT权限
	 */
	public static int isRoot() {
		try {
			// Checks four su locations in order and returns 1 at the first that exists, otherwise
			// 0.
			if (new File("/system/bin/su").exists()) {
				return 1;
			}
			if (new File("/system/xbin/su").exists()) {
				return 1;
			}
			if (new File("/su/bin/su").exists()) {
				return 1;
			}
			if (new File("/su/xbin/su").exists()) {
				return 1;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 按宽度640的原图换算长度<br>
	 * @param length:碎片图中原始图的宽度或者高度
	 * @return int
	 */
	public static int getLengthFromWidth(int length) {
		// The scaling itself is done in StringUtils.scaleFromWidth; only the 640 base width is
		// fixed here.
		return StringUtils.scaleFromWidth(length, 640);
	}

	/**
	 *  check sdcard
	 * @return
	 */
	public static boolean isExitsSdCard() {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;

	}
	
	public static int getAppUID(Context context) 
	{ 
		int uid = 0; 
		try { 
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_PERMISSIONS); 
			// Falls back to 0 if the package lookup fails.
			uid = pi.applicationInfo.uid; 
			} catch (PackageManager.NameNotFoundException e) { 
				e.printStackTrace(); 
			} 
		return uid;
	}
}
