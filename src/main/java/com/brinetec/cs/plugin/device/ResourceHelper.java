package com.brinetec.cs.plugin.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 插件按名称查找宿主应用中的资源（布局、控件 id、图片、样式），并读写插件自己的 SharedPreferences。
 * 找不到的资源 id 为 0。
 */
public class ResourceHelper {

	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 按名称取控件 id
	 */
	public static int getResourceId(Context context, String name) {
		return getId(context, name);
	}

	public static int getId(Context context, String name) {
		return getResourceId(context, name, "id");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name);
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getResourceId(context, name, "style");
	}

	public static View inflateLayout(Context context, String name) {
		return LayoutInflater.from(context).inflate(getLayoutId(context, name), null);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View root, Context context, String name) {
		return (T) root.findViewById(getId(context, name));
	}

	public static <T extends View> T findViewByName(View root, Context context, String name) {
		return findView(root, context, name);
	}

	public static <T extends View> T getView(View root, Context context, String name) {
		return findView(root, context, name);
	}

	// ---------- SharedPreferences ----------

	public static String readValue(Context context, String prefsName, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void writeValue(Context context, String prefsName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}

	public static String getString(Context context, String prefsName, String key, String defValue) {
		return readValue(context, prefsName, key, defValue);
	}

	public static String readString(Context context, String prefsName, String key, String defValue) {
		return readValue(context, prefsName, key, defValue);
	}

	public static String getValue(Context context, String prefsName, String key, String defValue) {
		return readValue(context, prefsName, key, defValue);
	}

	public static String getPreference(Context context, String prefsName, String key, String defValue) {
		return readValue(context, prefsName, key, defValue);
	}

	public static void putString(Context context, String prefsName, String key, String value) {
		writeValue(context, prefsName, key, value);
	}

	public static void writeString(Context context, String prefsName, String key, String value) {
		writeValue(context, prefsName, key, value);
	}

	public static void setValue(Context context, String prefsName, String key, String value) {
		writeValue(context, prefsName, key, value);
	}

	public static void savePreference(Context context, String prefsName, String key, String value) {
		writeValue(context, prefsName, key, value);
	}
}
