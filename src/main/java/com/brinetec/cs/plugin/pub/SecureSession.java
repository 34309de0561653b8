/*
 * Process-wide store for the current session's values, kept in public static fields. Every caller
 * shares one copy and can write the fields directly as well as through the setters. getKeyString
 * and loadKeyBytes convert the key bytes to and from Base64 text with Base64Util.
 */
package com.brinetec.cs.plugin.pub;

import org.json.JSONObject;

import com.brinetec.cs.plugin.device.Base64Util;

public class SecureSession {

	/**
	 * Public and static, so direct writes bypass the setters; values last until clearAll or the
	 * end of the process.
	 */
	public static String sessionId;
	public static JSONObject requestJson;
	public static JSONObject responseJson;
	public static String userName;
	public static String deviceId;
	public static String channelCode;
	public static String appKey;
	public static byte[] keyBytes;

	/**
	 * Resets all eight fields to null.
	 */
	public static void clearAll() {
		sessionId = null;
		requestJson = null;
		responseJson = null;
		userName = null;
		deviceId = null;
		appKey = null;
		keyBytes = null;
		channelCode = null;
	}

	public static void setSessionId(String sessionId1) {
		sessionId = sessionId1;
	}

	public static void setRequestJson(JSONObject requestJson1) {
		requestJson = requestJson1;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array change the session key.
	 */
	public static void setKeyBytes(byte[] keyBytes1) {
		keyBytes = keyBytes1;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setUserName(String userName1) {
		userName = userName1;
	}

	public static void setResponseJson(JSONObject responseJson1) {
		responseJson = responseJson1;
	}

	public static JSONObject getRequestJson() {
		return requestJson;
	}

	public static void setAppKey(String appKey1) {
		appKey = appKey1;
	}

	public static JSONObject getResponseJson() {
		return responseJson;
	}

	public static void setDeviceId(String deviceId1) {
		deviceId = deviceId1;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setChannelCode(String channelCode1) {
		channelCode = channelCode1;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static String getAppKey() {
		return appKey;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public static byte[] getKeyBytes() {
		return keyBytes;
	}

	/**
	 * Returns null when Base64Util.encode throws; the exception is only printed.
	 */
	public static String getKeyString() {
		String key = null;
		try {
			key = Base64Util.encode(keyBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * If decoding throws, keyBytes is cleared to null instead of keeping its previous value.
	 */
	public static void loadKeyBytes(String keyString) {
		try {
			keyBytes = Base64Util.decode(keyString);
		} catch (Exception e) {
			keyBytes = null;
			e.printStackTrace();
		}
	}

	public static String getChannelCode() {
		return channelCode;
	}

}
