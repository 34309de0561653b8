package com.brinetec.cs.plugin.pub;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetec.cs.plugin.crypto.Cipher2;
import com.brinetec.cs.plugin.crypto.Md5Util;
import com.brinetec.cs.plugin.device.Base64Util;
import com.brinetec.cs.plugin.device.FileUtil2;
import com.brinetec.cs.plugin.device.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

@Instrumented
public class PluginConfig2 {
	public static final String KEYS_FILE_NAME = "brinetec_plugin_keys.js";
	public static final String KEY_MD5_FILE_NAME = "brinetec_plugin_key_md5";
	public static final String CONFIG_FILE_NAME = "brinetec_plugin_config.js";
	public static final String MODE_TEST = "00";
	public static final String MODE_PRO = "01";
	public static final String MODE_DEV = "02";
	public static final String MODE_EPS = "03";
	
	public static String currentMode;
	public static String host;
	public static String port;
	public static int domainIndex;
	public static int retryCount;
	
	/**
	 * Returns null when no config is loaded or the key is absent.
	 */
	public static String configValue(String key) {
		try {
			JSONObject jo = SessionCache.requestJson;
			return jo.getString(key);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns null when no keys are loaded or the key is absent.
	 */
	public static String keyValue(String key) {
		try {
			JSONObject jo = SessionCache.responseJson;
			return jo.getString(key);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Call initFilePaths first, because the key and checksum paths come from SessionCache. If the
	 * stored key file is missing, fails to decrypt, or its MD5 differs from the stored digest, the
	 * default keys are written again and used.
	 */
	public static void loadKeys(Context ctx) throws Exception {
		String keyPath = SessionCache.deviceId;
		String md5KeyPath = SessionCache.appKey;
		
		byte[] dataKey = loadDataKey(ctx);
		
		byte[] plainBytes = null;
		if(FileUtil2.fileExists(keyPath) && FileUtil2.fileExists(md5KeyPath)) {
			byte[] encryptedKeyBytes = FileUtil2.readFile(keyPath);
			plainBytes = Cipher2.decrypt(dataKey, encryptedKeyBytes);
			boolean checkFlag = false;
			// A null result from decryption is treated like a checksum mismatch and falls through
			// to the defaults.
			if(plainBytes != null) {
				byte[] plainMd5Bytes = FileUtil2.readFile(md5KeyPath);
				byte[] plainMd5Bytes2 = Md5Util.md5Bytes(plainBytes);
				// The digests are compared byte by byte. A missing digest file or a length
				// mismatch counts as a failed check.
				if(plainMd5Bytes != null 
						&& plainMd5Bytes2 != null
						&& plainMd5Bytes.length == plainMd5Bytes2.length) {
					boolean equalFlag = true;
					for(int i=0; i<plainMd5Bytes2.length; i++) {
						if(plainMd5Bytes[i] != plainMd5Bytes2[i]) {
							equalFlag = false;
							break;
						}
					}
					if(equalFlag) {
						checkFlag = true;
					}
				}
			}
			if(!checkFlag) {
				plainBytes = saveDefaultKeys(keyPath, md5KeyPath, dataKey);
			}
		}
		else {
			plainBytes = saveDefaultKeys(keyPath, md5KeyPath, dataKey);
		}
		JSONObject ja = new JSONObject(new String(plainBytes, "utf-8"));
		// A fresh 24-byte random value is made on every load, so SessionCache.keyBytes differs per
		// session and is never persisted.
		byte[] keyBytes = randomBytes(24);
		SessionCache.responseJson = ja;
		SessionCache.keyBytes = keyBytes;
	}
	
	/**
	 * Returns null for lengths below 1.
	 */
	public static byte[] randomBytes(int keyLen) {
		if(keyLen < 1) {
			return null;
		}
		byte[] keyBytes = new byte[keyLen];
		SecureRandom rnd = new SecureRandom();
		for(int i=0; i<keyLen; i++) {
			keyBytes[i] = (byte)(rnd.nextInt(256));
		}
		return keyBytes;
	}
	
	/**
	 * When no config file exists, the built-in default is written to disk first, so later runs
	 * read the same file.
	 */
	public static void loadConfig(Context ctx) throws IOException, JSONException {
		String configPath = SessionCache.channelCode;
		byte[] configBytes = null;
		if(!FileUtil2.fileExists(configPath)) {
			String defaultConfig = "{\"ClientErrOutTime\":\"30\","
				+ "\"SmsNumber\":\"1252000000000001,\","
				+ "\"IsFetchSms\":\"1\","
				+ "\"SoundTime\":\"10\","
				+ "\"LbsTime\":\"3000\","
				+ "\"SmsPattern\":\"验证码:(\\\\d+)\","
				+ "\"PhotoSize\":\"500\","
				+ "\"IsLoadUrlMode\":0"
				+ "}";
			configBytes = defaultConfig.getBytes("utf-8");
			FileUtil2.writeFile(configPath, configBytes);
		}
		else {
			configBytes = FileUtil2.readFile(configPath);
		}
		JSONObject ja = new JSONObject(new String(configBytes, "utf-8"));
		SessionCache.requestJson = ja;
	}
	
	/**
	 * The digest is taken over the plain JSON bytes, not the encrypted ones, which matches the
	 * check in loadKeys. It returns the plain bytes so the caller can parse them directly.
	 */
	public static byte[] saveDefaultKeys(String keyPath, 
			String md5KeyPath,
			byte[] dataKey) throws IOException {
		
		String defaultKey = "{\"PinPKey\":\"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJ1fKGMV\\/yOUnY1ysFCk0yPP4bfOolC\\/nTAyHmoser+1yzeLtyYsfitYonFIsXBKoAYwSAhNE+ZSdXZs4A5zt4EKoU+T3IoByCoKgvpCuOx8rgIAqC3O\\/95pGb9n6rKHR2sz5EPT0aBUUDAB2FJYjA9Sy+kURxa52EOtRKolSmEwIDAQAB\","
			+ "\"PinPKeyIndex\":\"1\","
			+ "\"CommPKey\":\"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDS4TageE+BMTBTsq\\/fayJZBY6p9jMe3TLBhGJag2dP+vVOJxWwT2guucBMvM+z29d1CIc3LKVbxcO9wF3UBgLbw5F4LpNUeG+KmHyeH\\/qwVWIu13dCsrvqOzUvsJlA9zVA9YVvvCaCfTIHfd\\/bU5KDQeIJpnwYvm5LNCZOFEITFwIDAQAB\","
			+ "\"CommPKeyIndex\":\"1\""
			+ "}";
		byte[] defaultKeyBytes = defaultKey.getBytes("utf-8");
		byte[] encryptedDefaultKeyBytes = Cipher2.encrypt(dataKey, defaultKeyBytes);
		
		FileUtil2.writeFile(md5KeyPath, Md5Util.md5Bytes(defaultKeyBytes));
		FileUtil2.writeFile(keyPath, encryptedDefaultKeyBytes);
		return defaultKeyBytes;
	}
	
	/**
	 * A 24-byte data key is generated once per mode's preference file and stored Base64-encoded.
	 * Losing it makes the existing key file undecryptable, so loadKeys falls back to the default
	 * keys.
	 */
	public static byte[] loadDataKey(Context ctx) throws Exception {
		byte[] dataKey = null;
		String dataKeyB64 = PreferenceStore.getString(ctx, getPrefsName(), "DataKey", null);
		if(dataKeyB64 == null) {
			dataKey = randomBytes(24);
			dataKeyB64 = Base64Util.encode(dataKey);
			PreferenceStore.putString(ctx, getPrefsName(), "DataKey", dataKeyB64);
		}
		else {
			dataKey = Base64Util.decode(dataKeyB64);
		}
		return dataKey;
	}
	
	/**
	 * Only the listed fields are merged into the loaded config, each stored as a string, and then
	 * the whole object is rewritten to the config file. loadConfig must have run first so that
	 * requestJson is set.
	 */
	public static void updateConfig(JSONObject newConfig) throws IOException, JSONException {
		JSONObject jAccount = SessionCache.requestJson;;
		String filePath = SessionCache.channelCode;

		if(newConfig.has("GetLBS")) {
			jAccount.put("GetLBS", newConfig.getString("GetLBS"));
		}
		if(newConfig.has("LbsTime")) {
			jAccount.put("LbsTime", newConfig.getString("LbsTime"));
		}
		if(newConfig.has("PhotoSize")) {
			jAccount.put("PhotoSize", newConfig.getString("PhotoSize"));
		}
		if(newConfig.has("SoundTime")) {
			jAccount.put("SoundTime", newConfig.getString("SoundTime"));
		}
		if(newConfig.has("SmsNumber")) {
			jAccount.put("SmsNumber", newConfig.getString("SmsNumber"));
		}
		if(newConfig.has("SmsPattern")) {
			jAccount.put("SmsPattern", newConfig.getString("SmsPattern"));
		}
		if(newConfig.has("IsFetchSms")) {
			jAccount.put("IsFetchSms", newConfig.getString("IsFetchSms"));
		}
		if(newConfig.has("ClientTradeOutTime")) {
			jAccount.put("ClientTradeOutTime", newConfig.getString("ClientTradeOutTime"));
		}
		if(newConfig.has("ClientPayOutTime")) {
			jAccount.put("ClientPayOutTime", newConfig.getString("ClientPayOutTime"));
		}
		if(newConfig.has("DnsSwitchTime")) {
			jAccount.put("DnsSwitchTime", newConfig.getString("DnsSwitchTime"));
		}
		String accountJa = !(jAccount instanceof JSONObject) ? jAccount
				.toString() : JSONObjectInstrumentation.toString(jAccount);
		FileUtil2.writeFile(filePath, accountJa.getBytes("utf-8"));
	}
	
	/**
	 * Only the four key fields are merged. The result is encrypted with the data key and saved
	 * together with a digest of the plain JSON, so the next loadKeys check passes.
	 */
	public static void updateKeys(JSONObject newKeys, Context ctx) throws Exception {
		JSONObject jKey = SessionCache.responseJson;
		String keysPath = SessionCache.deviceId;
		String md5KeyPath = SessionCache.appKey;
		
		if(newKeys.has("CommPKeyIndex")) {
			jKey.put("CommPKeyIndex", newKeys.getString("CommPKeyIndex"));
		}
		if(newKeys.has("CommPKey")) {
			jKey.put("CommPKey", newKeys.getString("CommPKey"));
		}
		if(newKeys.has("PinPKeyIndex")) {
			jKey.put("PinPKeyIndex", newKeys.getString("PinPKeyIndex"));
		}
		if(newKeys.has("PinPKey")) {
			jKey.put("PinPKey", newKeys.getString("PinPKey"));
		}
		
		
		byte[] dataKey = loadDataKey(ctx);
		
		String keyJaString = !(jKey instanceof JSONObject) ? jKey
				.toString() : JSONObjectInstrumentation.toString(jKey);
		byte[] keyJaBytes = keyJaString.getBytes("utf-8");
		byte[] encryptedKeyJaBytes = Cipher2.encrypt(dataKey, keyJaBytes);
		
		FileUtil2.writeFile(md5KeyPath, Md5Util.md5Bytes(keyJaBytes));
		FileUtil2.writeFile(keysPath, encryptedKeyJaBytes);
	}
	
	/**
	 * This creates the files directory and the mode-specific subdirectory if they are missing.
	 * init must run before this so the mode is known.
	 */
	public static void initFilePaths(Context ctx) {
		File sandboxPath = ctx.getFilesDir();
		if(!sandboxPath.exists()) {
			sandboxPath.mkdirs();
		}
		String path = sandboxPath.getAbsolutePath();
		String dataDir = getDataDir(path);
		String keyPath =dataDir + File.separator + KEYS_FILE_NAME;
		String md5KeyPath = dataDir + File.separator + KEY_MD5_FILE_NAME;
		String fileName = dataDir + File.separator + CONFIG_FILE_NAME;
		
		StringUtils.log("path-->",keyPath);
		SessionCache.deviceId = keyPath;
		SessionCache.appKey = md5KeyPath;
		SessionCache.channelCode = fileName;
	}
	
	/**
	 * This resets the domain index and the retry count. The mode set here decides the paths,
	 * preferences and host used afterwards.
	 */
	public static void init(Context ctx, String mode, String host1, String port1) {
		currentMode = mode;
		host = host1;
		port = port1;
		domainIndex = 0;
		retryCount = 0;
	}
	
	public static String getBaseUrl() {
		// DEV alone uses plain http. Every other mode, including an unknown one, uses https.
		String baseUrl = MODE_PRO.equals(currentMode) ? "https://" :
			MODE_DEV.equals(currentMode) ? "http://" :
			MODE_EPS.equals(currentMode) ? "https://" : "https://";
		baseUrl += getHost();
		return baseUrl;
	}
	
	/**
	 * In DEV, port "80" is left out of the host. For example, host "h" and port "8080" give
	 * "h:8080", while port "80" gives "h".
	 */
	public static String getHost() {
		return
			MODE_PRO.equals(currentMode) ? ConstantBase.BRINETEC_PLUGIN_PRO_DOMAINS[domainIndex]
					: MODE_DEV.equals(currentMode) ? host + ("80".equals(port) ? "" : ":"+port)
							: MODE_EPS.equals(currentMode) ? "epsmobile.vendor.example:9443" :
			"testmobile.vendor.example";
	}
	
	/**
	 * currentMode must be set by init before this is called. EPS and TEST share the
	 * "brinetecPluginTest" directory, as they share preferences in getPrefsName.
	 */
	public static final String getDataDir(String path) {
		String dataDirName = currentMode.equals(MODE_PRO) ? "brinetecPluginPro" :
			currentMode.equals(MODE_DEV) ? "brinetecPluginDev" : "brinetecPluginTest";
		String filePath = StringUtils.join(StringUtils.newBuilder(path), File.separator, dataDirName);
		File dir = new File(filePath);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return filePath;
	}
	
	public static String getPrefsName() {
		return MODE_PRO.equals(currentMode) ? "brinetecPreferencesPro" :
			MODE_DEV.equals(currentMode) ? "brinetecPreferencesDev" : "brinetecPreferencesTest";
	}
	
	public static int getDomainIndex() {
		return domainIndex;
	}
	
	/**
	 * DEV, TEST and EPS always use index 0. In PRO, the saved index is reused only while it is
	 * younger than DnsSwitchTime minutes. For example, the default 1440 minutes is 1440*60*1000 =
	 * 86,400,000 ms, or one day. A non-integer DnsSwitchTime in the config keeps that default.
	 */
	public static void refreshDomainIndex(Context ctx) {
		if(MODE_DEV.equals(currentMode) ||
			MODE_TEST.equals(currentMode) ||
			MODE_EPS.equals(currentMode)) {
			domainIndex = 0;
			return;
		}
		String preDomainIndexStr = PreferenceStore.getString(ctx, getPrefsName(), "domainIndex", null);
		String lastSaveDomainTimeStr = PreferenceStore.getString(ctx, getPrefsName(), "lastSaveDomainTime", null);
		if(preDomainIndexStr != null) {
			// This assumes lastSaveDomainTime was saved together with domainIndex, as
			// saveDomainIndex does.
			long lastSaveTime = Long.parseLong(lastSaveDomainTimeStr);
			int DnsSwitchTime = 24*60;
			JSONObject jConfig = SessionCache.requestJson;;
			if(jConfig != null && jConfig.has("DnsSwitchTime")) {
				try {
					DnsSwitchTime = jConfig.getInt("DnsSwitchTime");
				} catch (Exception e) {
				}
			}
			Date now = new Date();
			long offset = now.getTime() - lastSaveTime;
			if(offset > DnsSwitchTime*60*1000) {
				domainIndex = 0;
			}
			else {
				domainIndex = Integer.parseInt(preDomainIndexStr);
			}
		}
		else {
			domainIndex = 0;
		}
		// The retry budget restarts every time the index is refreshed.
		retryCount = 0;
	}
	
	/**
	 * The index and its timestamp are persisted only in PRO mode, the only mode that reads them
	 * back.
	 */
	public static void saveDomainIndex(Context ctx) {
		if(!PluginConfig2.MODE_PRO.equals(currentMode)) {
			return;
		}
		PreferenceStore.putString(ctx, getPrefsName(), "domainIndex", StringUtils.newBuilder("")
			.append(domainIndex).toString());
		PreferenceStore.putString(ctx, getPrefsName(), "lastSaveDomainTime", StringUtils.newBuilder("")
			.append(new Date().getTime()).toString());
	}
	
	/**
	 * This returns false outside PRO or once the retry budget is spent. With N domains at most N-1
	 * switches succeed, so each domain is tried once from the starting index, wrapping past the
	 * end to 0.
	 */
	public static boolean switchDomain() {
		if(!PluginConfig2.MODE_PRO.equals(currentMode)) {
			return false;
		}
		retryCount++;
		if(retryCount >= ConstantBase.BRINETEC_PLUGIN_PRO_DOMAINS.length) {
			return false;
		}
		domainIndex++;
		if(domainIndex >= ConstantBase.BRINETEC_PLUGIN_PRO_DOMAINS.length) {
			domainIndex = 0;
		}
		return true;
	}
	
	public static String getPwdUrl() {	
		return getBaseUrl() + "/ppi/plugin/pwdItf.do";
	}

	public static String getSmsUrl() {	
		return getBaseUrl() + "/ppi/plugin/smsCode.do";
	}
}
