package com.brinetec.cs.plugin.device;

import android.util.Base64;

/**
 * Base64 编解码（无换行）
 */
public class Base64Util {

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 内容不是合法的 Base64 时返回 null
	 */
	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
