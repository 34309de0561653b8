/*
 * Returns configuration strings from the native YSBNative library, which is loaded when the class
 * is first initialized; each constant below is the index that getInfo takes to select one value.
 */
package com.brivovik.ysbnativelibrary;

public class AppInfo {
    static {
        System.loadLibrary("YSBNative");
    }

    public final static int WEIXIN_APP_ID = 1;
    public final static int WEIXIN_APP_SECRET = 2;
    public final static int QQ_APP_ID = 3;
    public final static int QQ_APP_KEY = 4;
    public final static int UMENG_APP_KEY = 5;
    public final static int GOOGLE_ANALYTICS_PROPERTY_ID = 6;
    public final static int UPDATE_AUTODOWNLOAD_APK_URL = 7;
    public final static int XF_APP_ID = 8;
    public final static int SENSOR_URL = 9;
    public final static int SENSOR_URL_RELEASE = 10;

    /**
     * Implemented in native code; the Java side only passes the chosen index through.
     */
    public static native String getInfo(int index);
}
