package com.brinetec.cs.plugin.crypto;

import java.security.MessageDigest;

public class Md5Util {
	
	public static String byteToHex(byte b) {
		// A signed byte runs -128..127; adding 256 to negatives maps it onto 0..255, e.g. -1
		// becomes 255, written "ff".
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		// Always two lowercase digits, so each byte keeps its width: 10 gives "0a".
		return hexDigits[d1] + hexDigits[d2];
	}
	
	public final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * Md5加密（UTF8），返回加密字符串
	 * 
	 * @param src 源字符串
	 * @return 加密后字符串
	 */
	public static String md5HexUtf8(String src) {
		return md5HexCharset(src, "utf-8");
	}
	
	/**
	 * Md5加密，失败时返回源字符串
	 * 
	 * @param src 源字符串，按平台默认字符集编码
	 * @return 加密后字符串
	 */
	public static String md5Hex(String src) {
		// Starts as the input so a failed digest returns the source text unchanged, which callers
		// cannot tell from a hash.
		String result = src;
		try {
			MessageDigest alg = MessageDigest.getInstance("MD5");
			// Uses the platform default charset, so the same text can hash differently on devices
			// with other defaults.
			byte[] digesta = alg.digest(src.getBytes());
			result = bytesToHex(digesta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Md5加密（指定字符集），失败时返回源字符串
	 * 
	 * @param src 源字符串
	 * @param charset 源字符串字符集
	 * @return 加密后字符串
	 */
	public static String md5HexCharset(String src, String charset) {
		String result = src;
		try {
			MessageDigest alg = MessageDigest.getInstance("MD5");
			byte[] digesta = alg.digest(src.getBytes(charset));
			result = bytesToHex(digesta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Md5加密
	 * @param src 源字符串字节数组
	 * @return 加密后字节数组
	 */
	public static byte[] md5Bytes(byte[] src) {
		try {
			MessageDigest alg = MessageDigest.getInstance("MD5");
			return alg.digest(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the digest fails; callers must handle null.
		return null;
	}
	
	/**
	 * 校验Md5（UTF8）
	 * @param src 源数据
	 * @param mac 校验值(已加密）
	 * @return 校验结果
	 */
	public static boolean verifyMd5Utf8(String src, String mac) {
		return verifyMd5Charset(src, mac, "utf-8");
	}
	
	/**
	 * 校验MD5（指定字符集）
	 * @param src 源数据
	 * @param mac 校验值（已加密）
	 * @param charset 字符集
	 * @return 校验结果
	 */
	public static boolean verifyMd5Charset(String src, String mac, String charset) {
		String s = md5HexCharset(src, charset);
		try {
			// Comparison is case-sensitive against lowercase hex, so an uppercase mac never
			// matches.
			if (s.equals(mac))
				return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 校验MD5
	 * @param src 源数据，按平台默认字符集编码
	 * @param mac 校验值（已加密）
	 * @return 校验结果
	 */
	public static boolean verifyMd5(String src, String mac) {
		String s = md5Hex(src);
		try {
			if (s.equals(mac))
				return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	public static String bytesToHex(byte[] input) {
		// A 16-byte MD5 digest yields 32 hex characters.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < input.length; i++)
			result.append(byteToHex(input[i]));
		return result.toString();
	}
}
