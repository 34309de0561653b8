/*
 * Static wrapper over one private SharedPreferences file whose name is passed to init. init must
 * run first, because every read and write goes through the shared userInfo field it sets. Reads
 * dispatch on the requested class to the matching typed getter, with a default chosen by type.
 * Writes dispatch on the value's runtime type to the matching typed putter. Only boolean, String,
 * int, long and float are handled.
 */
package com.eltetor.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SharedPreferencesHelper {
    /**
     * Set by init and null until then, which is why contains() checks it.
     */
    public static SharedPreferences userInfo;
    public static String mCacheFlag;

    public static void init(Context context, String cacheFlag) {
        mCacheFlag = cacheFlag;
        userInfo = context.getSharedPreferences(cacheFlag, Context.MODE_PRIVATE);
    }

    public static String getCacheFlag() {
        return mCacheFlag;
    }

    /**
     * Picks a default by type: false for boolean, -1 for int, 0L for long, 0.0f for float, and
     * null for String or anything else; for example, an absent key read as Integer.class returns
     * -1.
     */
    public static <T> T  getUserDefault(String key, Class<T> classT) {
        return getUserDefault(key, classT, (T)(classT.equals(boolean.class) || classT.equals(Boolean.class)?(Object) false:(classT.equals(int.class) || classT.equals(Integer.class))?(Object) (-1):(classT.equals(long.class) || classT.equals(Long.class))?(Object) 0L:(classT.equals(float.class) || classT.equals(Float.class))?(Object) 0.0f:null));
    }

    /**
     *  获取保存的数据
     */
    public static <T> T getUserDefault(String key, Class<T> classT, T defValue) {
        // Any exception is printed and becomes a null return, such as a ClassCastException when
        // the stored value has another type, or unboxing a null default for a primitive getter.
        try {

            Object object = null;

            if (classT.equals(boolean.class) || classT.equals(Boolean.class))

                object = userInfo.getBoolean(key, (Boolean) defValue);

            else if (classT.equals(String.class))

                object = userInfo.getString(key, (String) defValue);
            else if (classT.equals(int.class) || classT.equals(Integer.class))

                object = userInfo.getInt(key, (Integer) defValue);
            else if (classT.equals(long.class) || classT.equals(Long.class))

                object = userInfo.getLong(key, (Long) defValue);
            else if (classT.equals(float.class) || classT.equals(Float.class))

                object = userInfo.getFloat(key, (Float) defValue);
            // A class outside the five handled ones leaves object null, so null is returned.
            return (T)object;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 获取保存的数据是否存在
     *
     * @param key
     * @return
     */
    public static boolean hasUserDefault(String key) {
        return userInfo.contains(key);
    }

    /**
     * 判断T是否存在
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        // Returns false before init instead of dereferencing a null field.
        return userInfo != null && userInfo.contains(key);
    }

    /**
     * 保存数据
     *
     */
    public static void setUserDefault(String key, Object value) {

        // Each branch opens its own editor; apply() writes to disk asynchronously on API 9 and
        // later, and commit() writes synchronously before that. A null or unsupported value
        // matches no branch, so nothing is stored and an existing key is left as it was.
        if (value instanceof Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                userInfo.edit().putBoolean(key, (Boolean) value).apply();
            else
                userInfo.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                userInfo.edit().putString(key, (String) value).apply();
            else
                userInfo.edit().putString(key, (String) value).commit();
        } else if (value instanceof Integer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                userInfo.edit().putInt(key, (Integer) value).apply();
            else
                userInfo.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                userInfo.edit().putLong(key, (Long) value).apply();
            else
                userInfo.edit().putLong(key, (Long) value).commit();
        } else if (value instanceof Float) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                userInfo.edit().putFloat(key, (Float) value).apply();
            else
                userInfo.edit().putFloat(key, (Float) value).commit();
        }
    }
}
