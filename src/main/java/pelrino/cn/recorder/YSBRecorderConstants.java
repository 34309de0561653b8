package pelrino.cn.recorder;

/**
 * 记录点击行为常量类
 */

public class YSBRecorderConstants {

    /** 闪屏页 */
    public static final int RECORD_LOCATION_SIGN_IN = 1;

    /** 登录 */
    public static final int RECORD_LOCATION_LOGIN = 2;

    /** 游客状态 */
    public static final int RECORD_LOCATION_VISITOR = 3;

    /** 安装 */
    public static final int RECORD_LOCATION_INSTALL = 4;
}
