package com.brinetec.cs.plugin.pub;

import android.app.Activity;
import android.content.Context;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetec.cs.plugin.crypto.Cipher2;
import com.brinetec.cs.plugin.crypto.Md5Util;
import com.brinetec.cs.plugin.device.Base64Util;
import com.brinetec.cs.plugin.device.FileUtil2;
import com.brinetec.cs.plugin.device.ResourceHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

@Instrumented
public class PluginConfig {
	public static final String CONFIG_FILE_NAME = "brinetec_plugin_config.js"; // 配置信息文件名
	public static final String KEYS_FILE_NAME = "brinetec_plugin_keys.js"; // 密钥文件名
	public static final String KEY_MD5_FILE_NAME = "brinetec_plugin_key_md5"; // 密钥MD5文件名

	// 模式编号
	public static final String MODE_PRO = "01"; // 生产环境模式
	public static final String MODE_DEV = "02"; // 开发模式
	public static final String MODE_TEST = "03"; // 测试环境模式
	public static final String MODE_NONE = "00";

	public static String mode; // 模式编号
	public static String serverHost; // 服务器地址
	public static String serverPort; // 服务器端口
	public static int domainIndex; // 当前域名序号
	public static int failCount; // 失败次数

	/**
	 * 获取Setting
	 *
	 * @param key
	 * @return
	 */
	public static String getSetting(String key) {
		String value = null;
		try {
			value = SecureSession.requestJson.getString(key);
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * 获取键相关配置
	 *
	 * @param key
	 * @return
	 */
	public static String getKeyConfig(String key) {
		String value = null;
		try {
			value = SecureSession.responseJson.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 加密Setting
	 *
	 * @param encrypt
	 * @return
	 */
	public static String encryptValue(String encrypt) {
		try {
			byte[] data = Cipher2.encrypt(SecureSession.keyBytes,
					encrypt.getBytes("utf-8"));
			return Base64Util.encode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取配置
	 *
	 * @param context
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public static void loadSettings(Context context)
			throws UnsupportedEncodingException, JSONException {
		String fileName = SecureSession.appKey;
		byte[] setBytes;
		// 读文件
		String str = ResourceHelper.readValue(context, getPreferencesName(),
				fileName, "null");
		// 文件不存在或无内容
		if ("null".equals(str)) {
			setBytes = "{\"ClientErrOutTime\":\"30\",\"SmsNumber\":\"1250000000000000,\",\"IsFetchSms\":\"1\",\"SoundTime\":\"10\",\"LbsTime\":\"3000\",\"SmsPattern\":\"验证码:(\\\\d+)\",\"PhotoSize\":\"500\"}"
					.getBytes("utf-8");
			// 写默认配置文件
			ResourceHelper.writeValue(context, getPreferencesName(), fileName,
					new String(setBytes));
		} else {
			setBytes = ResourceHelper.readValue(context, getPreferencesName(),
					fileName, "null").getBytes();
		}
		// 读配置文件
		SecureSession.requestJson = new JSONObject(
				new String(setBytes, "utf-8"));
	}

	/**
	 * 刷新域名序号
	 *
	 * @param context
	 */
	public static void refreshDomainIndex(Context context) {
		// 测试环境或开发环境采用第0组域名
		if (MODE_DEV.equals(mode) || MODE_NONE.equals(mode)) {
			domainIndex = 0;
		} else {
			// 读取配置文件中存储的域名序号
			String strDomainIndex = ResourceHelper.readValue(context,
					getPreferencesName(), "domainIndex", null);
			String lastSaveDomainTime = ResourceHelper.readValue(context,
					getPreferencesName(), "lastSaveDomainTime", null);
			if (strDomainIndex != null) {
				long intLastSaveDomainTime = Long
						.parseLong(lastSaveDomainTime); // 存储时间
				int dnsSwitchTime = 1440;
				JSONObject config = SecureSession.requestJson;
				if (config != null && config.has("DnsSwitchTime")) {
					try {
						dnsSwitchTime = config.getInt("DnsSwitchTime");
					} catch (Exception e) {
					}
				}
				long nowTime = new Date().getTime(); // 当前时间
				// 判断是否超时
				if ((nowTime - intLastSaveDomainTime) <= (dnsSwitchTime * 60 * 1000)) {
					// 取上次存储值
					domainIndex = Integer.parseInt(strDomainIndex);
				} else {
					// 取默认值第0组域名
					domainIndex = 0;
				}
			} else {
				// 取默认值第0组域名
				domainIndex = 0;
			}
			failCount = 0;
		}
	}

	/**
	 * 重置文件名
	 *
	 * @param context
	 */
	public static void resetFileNames(Context context) {
		SecureSession.userName = KEYS_FILE_NAME;
		SecureSession.deviceId = KEY_MD5_FILE_NAME;
		SecureSession.appKey = CONFIG_FILE_NAME;
	}

	/**
	 * 读取密钥文件
	 *
	 * @param context
	 * @throws Exception
	 */
	public static void loadKeys(Context context) throws Exception {
		String fileName = SecureSession.userName;
		String md5FileName = SecureSession.deviceId;
		byte[] dataKeyBuf = getDataKey(context);

		String encryptData = null, md5Data = null;
		boolean isSave = false;

		// 读文件
		encryptData = ResourceHelper.readValue(context, getPreferencesName(),
				fileName, "null");
		// 文件不存在或无内容
		if ("null".equals(encryptData)) {
			isSave = true;
		} else {
			md5Data = ResourceHelper.readValue(context, getPreferencesName(),
					fileName, "null");
			if ("null".equals(md5Data)) {
				isSave = true;
			}
		}
		byte[] decryptBytes = null;
		if (!isSave) {
			encryptData = ResourceHelper.readValue(context,
					getPreferencesName(), fileName, "null");
			// 使用数据密钥解密
			decryptBytes = Cipher2.decrypt(dataKeyBuf,
					Base64Util.decode(encryptData));

			// MD5校验解密结果
			boolean isMd5Error = false;
			if (decryptBytes == null) {
				isMd5Error = true;
			} else {
				md5Data = ResourceHelper.readValue(context,
						getPreferencesName(), md5FileName, "null");
				byte[] keyMd5 = Base64Util.decode(md5Data);

				byte[] fileMd5 = Md5Util.md5Bytes(decryptBytes);

				// 对比失败
				if (fileMd5 == null || keyMd5.length != fileMd5.length) {
					isMd5Error = true;
				} else {
					for (int i = 0; i < fileMd5.length; i++) {
						if (keyMd5[i] != fileMd5[i]) {
							isMd5Error = true;
							break;
						}
					}
				}
			}

			isSave = isMd5Error;
		}

		// 保存文件
		if (isSave) {
			decryptBytes = saveKeys(context, fileName, md5FileName, dataKeyBuf);
		}
		// 保存到内存
		JSONObject response = new JSONObject(new String(decryptBytes, "utf-8"));
		byte[] persistentBytes = randomBytes(24);

		SecureSession.responseJson = response;
		// 内存密钥保存到会话
		SecureSession.keyBytes = persistentBytes;
	}

	/**
	 * 更新Setting
	 *
	 * @param context
	 * @param responseJson
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public static void updateSettings(Context context,
									  JSONObject responseJson) throws UnsupportedEncodingException,
			JSONException {
		JSONObject config = SecureSession.requestJson;
		String fileName = SecureSession.appKey;

		if (responseJson.has(""))
			config.put("", responseJson.getString(""));
		if (responseJson.has(""))
			config.put("", responseJson.getString(""));
		if (responseJson.has("PhotoSize"))
			config.put("PhotoSize", responseJson.getString("PhotoSize"));
		if (responseJson.has("SoundTime"))
			config.put("SoundTime", responseJson.getString("SoundTime"));
		if (responseJson.has("SmsNumber"))
			config.put("SmsNumber", responseJson.getString("SmsNumber"));
		if (responseJson.has("SmsPattern"))
			config.put("SmsPattern", responseJson.getString("SmsPattern"));
		if (responseJson.has("IsFetchSms"))
			config.put("IsFetchSms", responseJson.getString("IsFetchSms"));
		if (responseJson.has("ClientTradeOutTime"))
			config.put("ClientTradeOutTime",
							responseJson.getString("ClientTradeOutTime"));
		if (responseJson.has("ClientPayOutTime"))
			config.put("ClientPayOutTime",
							responseJson.getString("ClientPayOutTime"));
		if (responseJson.has("DnsSwitchTime"))
			config.put("DnsSwitchTime",
							responseJson.getString("DnsSwitchTime"));

		String value = !(config instanceof JSONObject) ? config.toString()
				: JSONObjectInstrumentation.toString(config);
		byte[] writeBytes = value.getBytes("utf-8");
		// 保存
		ResourceHelper.writeValue(context, getPreferencesName(), fileName,
				new String(writeBytes));
	}

	/**
	 * 更新密钥
	 *
	 * @param responseJson
	 * @param context
	 * @throws Exception
	 */
	public static void updateKeys(JSONObject responseJson,
										 Context context) throws Exception {
		JSONObject config = SecureSession.responseJson;
		String fileName = SecureSession.userName;
		String md5FileName = SecureSession.deviceId;

		if (responseJson.has("CommPKeyIndex"))
			config.put("CommPKeyIndex",
					responseJson.getString("CommPKeyIndex"));
		if (responseJson.has("CommPKey"))
			config.put("CommPKey", responseJson.getString("CommPKey"));
		if (responseJson.has("PinPKeyIndex"))
			config.put("PinPKeyIndex",
					responseJson.getString("PinPKeyIndex"));
		if (responseJson.has("PinPKey"))
			config.put("PinPKey", responseJson.getString("PinPKey"));

		byte[] dataKeyBuf = getDataKey(context);

		// 保存到文件
		String value = !(config instanceof JSONObject) ? config.toString()
				: JSONObjectInstrumentation.toString(config);
		byte[] writeBytes = value.getBytes("utf-8");
		byte[] encryptBytes = Cipher2.encrypt(dataKeyBuf, writeBytes);
		byte[] md5 = Md5Util.md5Bytes(writeBytes);

		// 保存
		ResourceHelper.writeValue(context, getPreferencesName(), md5FileName,
				Base64Util.encode(md5));
		ResourceHelper.writeValue(context, getPreferencesName(), fileName,
				Base64Util.encode(encryptBytes));
	}

	/**
	 * 获取域名序号
	 *
	 * @return
	 */
	public static int getDomainIndex() {
		return domainIndex;
	}

	/**
	 * 清空照片、声音等
	 *
	 * @param activity
	 */
	public static void clearCaptureFiles(Activity activity) {
		try {
			if (FileUtil2.exists("brinetecCamera.jpg")) {
				FileUtil2.deleteFile("brinetecCamera.jpg");
			}
		} catch (Exception e) {
		}
		try {
			if (FileUtil2.exists("brinetecPhoto.jpg")) {
				FileUtil2.deleteFile("brinetecPhoto.jpg");
			}
		} catch (Exception e) {
		}
		try {
			if (FileUtil2.exists(new File(activity.getExternalCacheDir(), "brinetecVedio.mp4").getPath())) {
				FileUtil2.deleteFile(new File(activity.getExternalCacheDir(), "brinetecVedio.mp4").getPath());
			}
		} catch (Exception e) {
		}
		try {
			if (FileUtil2.exists(new File(activity.getExternalCacheDir(), "brinetecRecord.mp3").getPath())) {
				FileUtil2.deleteFile(new File(activity.getExternalCacheDir(), "brinetecRecord.mp3").getPath());
			}
		} catch (Exception e) {
		}
		
		activity.finish();
	}

	/**
	 * 应用设定
	 *
	 * @param context
	 * @param updateMode
	 * @param updateHost
	 * @param updatePort
	 */
	public static void setup(Context context, String updateMode,
							 String updateHost, String updatePort) {
		mode = updateMode;
		serverHost = updateHost;
		serverPort = updatePort;

		domainIndex = 0;
		failCount = 0;
	}

	/**
	 * 随机生成key
	 *
	 * @param length
	 * @return
	 */
	public static byte[] randomBytes(int length) {
		if (length < 1) {
			return null;
		} else {
			byte[] bytes = new byte[length];
			Random random = new SecureRandom();
			for (int i = 0, j = bytes.length; i < j; i++) {
				bytes[i] = (byte) (random.nextInt(256));
			}
			return bytes;
		}
	}

	/**
	 * 保存默认密钥
	 *
	 * @param context
	 * @param fileName
	 * @param md5FileName
	 * @param dataKeyBuf
	 * @return
	 * @throws Exception
	 */
	public static byte[] saveKeys(Context context, String fileName,
			String md5FileName, byte[] dataKeyBuf) throws Exception {
		String newKey = "";
		byte[] writeBytes = newKey.getBytes("utf-8");

		byte[] encryptBytes = Cipher2.encrypt(dataKeyBuf, writeBytes);
		byte[] md5 = Md5Util.md5Bytes(writeBytes);

		// 保存
		String strMD5 = Base64Util.encode(md5);
		String strEncrypt = Base64Util.encode(encryptBytes);
		String strDataKey = Base64Util.encode(encryptBytes);

		ResourceHelper.writeValue(context, getPreferencesName(), md5FileName,
				strMD5);
		ResourceHelper.writeValue(context, getPreferencesName(), fileName,
				strEncrypt);

		return writeBytes;
	}

	/**
	 * 获取服务地址
	 * @return
	 */
	public static String getServerAddress() {
		String domain = null;
		if (MODE_PRO.equals(mode)) {
			domain = Constant.BRINETEC_PLUGIN_PRO_DOMAINS[domainIndex];
		} else if (MODE_DEV.equals(mode)) {
			domain = serverHost
					+ ("80".equals(serverPort) ? "" : StringUtils
							.newBuilder("").append(serverPort).toString());
		} else if (MODE_TEST.equals(mode)) {
			domain = "mobile-ssl.example:9443";
		} else {
			domain = "mobile-test.example";
		}
		return domain;
	}

	/**
	 * 获取基础地址
	 * @return
	 */
	public static String getBaseUrl() {
		String baseUrl = null;
		if (MODE_PRO.equals(mode)) {
			baseUrl = "";
		} else if (MODE_DEV.equals(mode)) {
			baseUrl = "";
		} else if (MODE_TEST.equals(mode)) {
			baseUrl = "";
		} else {
			baseUrl = "";
		}

		return baseUrl + getServerAddress();
	}

	/**
	 * 获取完整地址
	 * @return
	 */
	public static String getFullUrl() {
		return getBaseUrl() + "";
	}

	/**
	 * 获取插件目录，不存在则创建
	 *
	 * @param rootDir
	 * @return
	 */
	public static final String getPluginDir(String rootDir) {
		String cacheDirName = mode.equals(MODE_PRO) ? "brinetecPluginPro" : mode
				.equals(MODE_DEV) ? "brinetecPluginDev" : "brinetecPluginTest";
		final String dir = StringUtils.join(StringUtils.newBuilder(rootDir),
				File.separator, cacheDirName);
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}

	/**
	 * 保存域名序号
	 *
	 * @param context
	 */
	public static void saveDomainIndex(Context context) {
		// 不是生产环境忽略
		if (!MODE_PRO.equals(mode)) {
			return;
		}

		ResourceHelper.writeValue(context, getPreferencesName(), "domainIndex",
				StringUtils.newBuilder("").append(domainIndex).toString());
		ResourceHelper.writeValue(context, getPreferencesName(),
				"lastSaveDomainTime", StringUtils.newBuilder("")
						.append(new Date().getTime()).toString());
	}

	/**
	 * 切换域名
	 *
	 * @return [true：成功切换；false：无法再切换]
	 */
	public static boolean switchDomain() {
		if (!MODE_PRO.equals(mode)) {
			return false;
		}

		failCount++;
		// 所有域名均已尝试
		if (failCount >= Constant.BRINETEC_PLUGIN_PRO_DOMAINS.length) {
			return false;
		}

		domainIndex++;
		if (domainIndex >= Constant.BRINETEC_PLUGIN_PRO_DOMAINS.length) {
			domainIndex = 0;
		}

		return true;
	}

	/**
	 * 获取存储文件夹名
	 *
	 * @return
	 */
	public static String getPreferencesName() {
		return (MODE_PRO.equals(mode)) ? "brinetecPreferencesPro"
				: (MODE_DEV.equals(mode)) ? "brinetecPreferencesDev"
				: "brinetecPreferencesTest";
	}

	/**
	 * 获取数据密钥
	 *
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static byte[] getDataKey(Context context) throws Exception {
		String dataKey = ResourceHelper.readValue(context,
				getPreferencesName(), "DataKey", null);
		if (dataKey == null) {
			byte[] dataKeyBuf = randomBytes(24);
			dataKey = Base64Util.encode(dataKeyBuf);
			ResourceHelper.writeValue(context, getPreferencesName(), "DataKey",
					dataKey);

			return dataKeyBuf;
		} else {
			return Base64Util.decode(dataKey);
		}
	}
}
