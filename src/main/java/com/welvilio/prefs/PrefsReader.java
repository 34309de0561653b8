package com.welvilio.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences；读不到时 getInt 给 -1，getBoolean 给 false，readString 给 null
 */
public final class PrefsReader {

    private PrefsReader() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String file, String key) {
        if (context == null) {
            return -1;
        }
        return prefs(context, file).getInt(key, -1);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return context != null && prefs(context, file).getBoolean(key, false);
    }

    public static String readString(Context context, String file, String key) {
        if (context == null) {
            return null;
        }
        return prefs(context, file).getString(key, null);
    }

    public static void save(Context context, String file, String key, int value) {
        if (context != null) {
            prefs(context, file).edit().putInt(key, value).apply();
        }
    }

    public static void save(Context context, String file, String key, long value) {
        if (context != null) {
            prefs(context, file).edit().putLong(key, value).apply();
        }
    }

    public static void save(Context context, String file, String key, float value) {
        if (context != null) {
            prefs(context, file).edit().putFloat(key, value).apply();
        }
    }

    public static void save(Context context, String file, String key, boolean value) {
        if (context != null) {
            prefs(context, file).edit().putBoolean(key, value).apply();
        }
    }

    public static void save(Context context, String file, String key, String value) {
        if (context != null) {
            prefs(context, file).edit().putString(key, value).apply();
        }
    }
}
