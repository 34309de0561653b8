package com.eltetor.common.logger;

import android.util.Log;

/**
 * 日志工具：isLog 为 false 时不输出；以调用者的类名作为 TAG
 */
public class LogUtil {
    public static boolean isLog = true;
    private static final String DEFAULT_TAG = "ElteTor";

    public static void LogMsg(String msg) {
        if (isLog) {
            Log.i(DEFAULT_TAG, "" + msg);
        }
    }

    public static void LogMsg(Class<?> clazz, String msg) {
        if (isLog) {
            Log.i(getTag(clazz), "" + msg);
        }
    }

    public static void LogErr(Class<?> clazz, Exception e) {
        LogErr(clazz, "", e);
    }

    public static void LogErr(Class<?> clazz, String msg, Exception e) {
        if (isLog) {
            Log.e(getTag(clazz), "" + msg, e);
        }
    }

    private static String getTag(Class<?> clazz) {
        return clazz == null ? DEFAULT_TAG : clazz.getSimpleName();
    }
}
