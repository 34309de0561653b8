package com.welvilio.config2;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvilio.common.util.AppContext;

/**
 * 服务端配置的本地缓存，存放在 "configuration" 文件里；没有 Context 时读到默认值，写入被丢弃
 */
public final class ConfigCache {
    public static final String FILE = "configuration";

    private ConfigCache() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.get();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static void put(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    /**
     * 0 when absent.
     */
    public static long getLong(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(key, 0L);
    }

    public static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }
}
