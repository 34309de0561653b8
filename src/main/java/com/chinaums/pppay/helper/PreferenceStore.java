/*
 * Stores strings in the default SharedPreferences of AppContext.appContext, and persistObject
 * saves each field declared by a class as one string entry named after the field.
 */
package com.chinaums.pppay.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chinaums.pppay.app.AppContext;

import java.lang.reflect.Field;

/**
 * 该实现基本上是把本地配置封装成对象属性, 然后存储到本地配置中
 */
public class PreferenceStore {
	public static final String DEFAULT_STRING_VALUE = "";

	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.appContext);
	}

	/** 从配置文件中读取配置信息 */
	public static String getString(String key) {
		// A key that was never stored returns DEFAULT_STRING_VALUE.
		return getSharedPreferences().getString(key, DEFAULT_STRING_VALUE);
	}

	/** 把键值存储到本地配置中 */
	public static void persistString(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, value);
		// apply returns before the disk write, though later reads see the value at once.
		editor.apply();
	}

	/**
	 * 内容基本来源于getDeclaredField中每一个field的名称和内容
	 * 
	 * @param value
	 *            持久化操作是基于属性的, 该参数可以是一个POJO对象
	 * @param clz
	 *            持久化操作是基于属性的, 一般都会有该属性类型Class
	 */
	public static void persistObject(Object value, Class<?> clz) {
		// Only fields declared by clz itself are saved, and keys are bare field names, so classes
		// sharing a field name overwrite each other. A null field is stored as the text "null",
		// and a failing field is printed and skipped.
		for (Field f : clz.getDeclaredFields()) {
			f.setAccessible(true);
			try {
				String fieldName = f.getName();
				String fieldAndContent = String.valueOf(f.get(value));
				PreferenceStore.persistString(fieldName, fieldAndContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
