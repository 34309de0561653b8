package com.brinetec.cs.plugin.device;

/**
 * 字符串判空：null 或长度为 0 视为空
 */
public class StringChecker {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
