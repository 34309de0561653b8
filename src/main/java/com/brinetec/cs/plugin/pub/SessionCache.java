/*
 * Holds the same eight process-wide static session fields as SecureSession, with plain setters and
 * getters and no Base64 key conversion. Its fields are separate from SecureSession's, so a value
 * set in one class does not show up in the other.
 */
package com.brinetec.cs.plugin.pub;

import org.json.JSONObject;

/**
 * 会话使用到的各个cache变量的数据模型
 */
public class SessionCache {

	/**
	 * Public and static, so direct writes bypass the setters, and values last until clearAll or
	 * the end of the process.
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
	 * 清除所有存储的变量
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
	 * Stores the caller's array reference, so later changes to that array show up here.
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

	public static String getAppKey() {
		return appKey;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public static byte[] getKeyBytes() {
		return keyBytes;
	}

	public static String getChannelCode() {
		return channelCode;
	}
}
