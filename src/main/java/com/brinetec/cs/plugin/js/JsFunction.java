/*
 * Bridges calls from page script to native plugin work. Each public method takes JSON text or a
 * JSONObject, does one device, dialog, config or crypto action, and answers with JSON that carries
 * errCode and errMsg: errCode is 0 on success and 1 on the failures handled here. Concrete
 * subclasses supply the camera, keyboard, media, upload and payment actions. This base class
 * shares the Context passed to its constructor and reads or changes the static session JSON
 * objects in SecureSession, so a value written by setConfig or setKey is what getConfig or getKey
 * return afterwards.
 */
package com.brinetec.cs.plugin.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.brinetec.cs.plugin.crypto.Cipher2;
import com.brinetec.cs.plugin.device.Base64Util;
import com.brinetec.cs.plugin.device.DeviceInfo;
import com.brinetec.cs.plugin.pub.Constant;
import com.brinetec.cs.plugin.pub.Coordinate;
import com.brinetec.cs.plugin.pub.LocationTracker;
import com.brinetec.cs.plugin.pub.PluginConfig;
import com.brinetec.cs.plugin.pub.SecureSession;
import com.brinetec.cs.plugin.view.WaitDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsFunction {
	/**
	 * Every method uses this for toasts, dialogs, permission checks and starting activities;
	 * exitPlugin casts it to Activity, so a Context that is not an Activity makes that call throw
	 * ClassCastException.
	 */
	public Context context;
	
	/**
	* 用于显示提示信息
	* @param text
	 */
	public void toast(String text){
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	* JS调用插件函数
	* @param oJson JSON格式的入参数
	* @param cbId  回调函数Id
	 */
	public abstract void upFile(JSONObject oJson, String cbId) throws JSONException;
	public abstract void startCamera(JSONObject oJson, String cbId);
	public abstract void startPasswordKeyBoard(JSONObject oJson, String cbId) throws JSONException;
	public abstract void startCreditKeyboard(JSONObject oJson, String cbId) throws JSONException;
	public abstract void startNumberKeyboard(JSONObject oJson, String cbId) throws JSONException;
	public abstract void startVedio(JSONObject oJson, String cbId) throws JSONException;
	public abstract void startRecord(JSONObject oJson, String cbId) throws JSONException;
	/**
	 * Unlike the methods above that take a callback id, these return their JSON result text
	 * directly to the caller.
	 */
	public abstract String goBack() throws JSONException;
	public abstract String repay() throws JSONException;
	public abstract String notifyPayResult(String payResult) throws JSONException;
	/**
	* 用于构造返回JSON格式方法执行结果的对象
	* @param errCode 错误码
	* @param errMsg  错误信息
	* @return 返回JSON格式方法执行结果的对象
	 * @throws JSONException 
	 */
	public JSONObject getResultJson(int errCode, String errMsg) throws JSONException{
		JSONObject resultJson = new JSONObject();
		resultJson.put("errCode", errCode);
		resultJson.put("errMsg", errMsg);
		return resultJson;
	}
	public JsFunction(Context context){
		this.context = context;
	}
	
	/**
	 * 关闭等待框
	* @return
	* @throws JSONException
	*/
	public String closeProgress() throws JSONException{
		JSONObject resultJson = new JSONObject();
		WaitDialog.dismissWaiting();
		resultJson.put("errCode", 0);
		resultJson.put("errMsg", "");
		return resultJson.toString();
	}
	
	
	/**
	 * 异常退出插件
	 * @return
	 * @throws JSONException
	 */
	public String exitPlugin() throws JSONException{
		// Capture files are cleared before the reply is built, and the reply carries errCode 0
		// with an empty message.
		PluginConfig.clearCaptureFiles((Activity)context);
		JSONObject obj = getResultJson(0, "");
		return obj.toString();
	}
	
	/**
	 * 获取插件版本信息
	 * @return
	 * @throws JSONException
	 */
	public String getPluginAppVerInfo() throws JSONException{
		// Reports the version pair from Constant, for example pluginAppVerCode 13 and pluginAppVer
		// "2.1.12", along with the fixed OS name.
		JSONObject resultJson = getResultJson(0, "获取成功！");
		resultJson.put("pluginAppVerCode", Constant.PLUGIN_APP_VER_CODE);
		resultJson.put("pluginAppVer", Constant.PLUGIN_APP_VER);
		resultJson.put("MobileOS", "android");
		return resultJson.toString();
	}
	
	
	/**
	 * 动态设置配置项
	 *  写入参数：key , value
	 * @return
	 * @throws JSONException
	 * @throws UnsupportedEncodingException 
	 */
	public String setConfig(String uri) throws UnsupportedEncodingException, JSONException{
		JSONObject o = new JSONObject();
		// The argument is JSON text such as {"key":"PhotoSize","value":"800"}; getString throws
		// JSONException when either field is missing, before anything is changed.
		JSONObject uriJson = new JSONObject(uri);
		String key = uriJson.getString("key");
		String value = uriJson.getString("value");
		// This is the shared SecureSession object itself, not a copy, so the put changes what
		// getConfig returns at once, even if the save that follows fails; an existing key is
		// overwritten.
		JSONObject config = SecureSession.requestJson;
		config.put(key, value);
		//保存配置
		PluginConfig.updateSettings(context, config);
		o.put("errCode", 0);
		o.put("errMsg", "");
		return o.toString();
	}
	/**
	 * 动态设置密钥
	 *  写入参数：key , value
	 * @return
	 * @throws JSONException
	 */
	public String setKey(String uri) throws Exception{
		JSONObject o = new JSONObject();
		JSONObject uriJson = new JSONObject(uri);
		String key = uriJson.getString("key");
		String value = uriJson.getString("value");
		// Works the same way as setConfig but on SecureSession.responseJson, which getKey
		// serializes; updateKeys takes the JSON first and the Context second, the reverse of
		// updateSettings.
		JSONObject keyJson = SecureSession.responseJson;
		keyJson.put(key, value);
		PluginConfig.updateKeys(keyJson, context);
		o.put("errCode", 0);
		o.put("errMsg", "");
		return o.toString();
	}
	
	/**
	 * 根据需求显示 等待框
	 * @param uri
	 * @return
	 * @throws JSONException
	 */
	public String showProgress(String uri) throws JSONException{
		JSONObject o = new JSONObject();
		JSONObject uriJson = new JSONObject(uri);
		String text = uriJson.getString("text");
		// getBoolean accepts a JSON boolean or the strings "true"/"false" and throws otherwise, so
		// a missing or malformed isCancel stops the call before the dialog is shown.
		boolean isCancel = uriJson.getBoolean("isCancel");
		WaitDialog.showWaiting(context, text, isCancel);
		o.put("errCode", 0);
		o.put("errMsg", "");
		return o.toString();
	}
	
	/**
	 * 获取设备信息
	 * @return
	 * @throws JSONException
	 */
	public String getDevInfo() throws JSONException{
		// The keys here are literals that match Constant.COMM_MAC, COMM_IMSI and the like, so
		// renaming a constant does not change this output.
		JSONObject resultJson = getResultJson(0, "获取成功！");
		resultJson.put("Mac", DeviceInfo.getMacAddress(context));
		resultJson.put("MobileOS", "android");
		resultJson.put("OsVer", android.os.Build.VERSION.RELEASE);
		resultJson.put("Factory", android.os.Build.MANUFACTURER);
		resultJson.put("Model", android.os.Build.MODEL);
		resultJson.put("Imsi", DeviceInfo.getSubscriberId2(context));
		resultJson.put("Imei", DeviceInfo.getDeviceId2(context));
		resultJson.put("IsRoot", DeviceInfo.isRooted());
		return resultJson.toString();
	}
	
	
	/**
	 * 用于获取Config配置
	 * @return 返回Config配置
	 */
	
	public String getConfig() {		
		// Returns the live shared configuration serialized as it is, with no errCode or errMsg
		// wrapper, unlike most methods here.
		JSONObject resultJson = SecureSession.requestJson;
		return resultJson.toString();
	}
	
	/**
	 * 用于获取平台RSA
	 * @return 返回RSA公钥
	 */
	public String getKey() {
		// The key JSON is also returned bare, without the errCode/errMsg wrapper.
		JSONObject requestJson = SecureSession.responseJson;
		return requestJson.toString();
	}
	
	
	
	/**
	 *加解密
	 *请求参数：  pw::待加密或解密的数据
			encFlag:加解密标识（1：加密 2：解密）
		返回参数：
			errCode
			errMsg
			data：加密或解密结果

	 * @param uri
	 * @throws Exception
	 */
	
	public String data3DesEnc(String uri) throws Exception {
		JSONObject resultJson = new JSONObject();
		JSONObject getJson = new JSONObject(uri);
		String pw = getJson.getString("pw");
		// encFlag 1 encrypts and 2 decrypts; any other value skips both branches and yields
		// errCode 0 with no data field.
		int encFlag = getJson.getInt("encFlag");
		// The session key text is Base64-decoded on each call, so both directions use whatever key
		// SecureSession holds at that moment.
		byte[] b = Base64Util.decode(SecureSession.getKeyString());
		if(encFlag==1){
			//加密
			byte[] encryptByte = Cipher2.encrypt(b, pw.getBytes("utf-8"));
			resultJson.put("data", Base64Util.encode(encryptByte));
		}
		if(encFlag==2){
			//解密
			byte[] descryptByte = Cipher2.decrypt(b, Base64Util.decode(pw));
			// A null result is the only decrypt failure turned into errCode 1 here; exceptions
			// from decoding or Cipher2 propagate to the caller.
			if(descryptByte==null){
				resultJson.put("errCode", 1);
				resultJson.put("errMsg", "解密失败");
				return resultJson.toString();
			}
			resultJson.put("data", new String(descryptByte, "utf-8"));
		}
		resultJson.put("errCode", 0);
		resultJson.put("errMsg", "");
		return resultJson.toString();
	}
	
	
	
	/**
	 * 调转手机设置页面，辅助用户打开LBS
	 * @return
	 * @throws JSONException
	 */
	public String gotoLbsSetting() throws JSONException{
		JSONObject resultJson = getResultJson(0, "获取成功！");
		// The reply reports success whatever the user then does on the settings screen.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
		return resultJson.toString();
	}
	
	
	/**
	 * 获取LBS信息
	 * @return 如{"LbsLat":30.123456,"LbsLon":120.123456}
	 * @throws JSONException
	 */
	public String getLbsInfo() throws JSONException{
		JSONObject resultJson = getResultJson(0, "获取成功！");
		//无权限 GPS 跟网络均打不开
		PackageManager pm = context.getPackageManager();
		// Both coarse and fine location must be granted; if either is missing the method returns
		// errCode 1 without touching LocationTracker.
		boolean permission_net = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
		        "android.permission.ACCESS_COARSE_LOCATION", 
		        context.getPackageName()));
		boolean permission_gps = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
		        "android.permission.ACCESS_FINE_LOCATION", 
		        context.getPackageName()));
		if(permission_net&&permission_gps){
			Coordinate lastLocation = LocationTracker.getLastLocation();
			
			// The in-memory last fix is preferred, and the cached copy is loaded only when none is
			// held.
			if (lastLocation==null) {
				lastLocation = LocationTracker.loadCachedLocation(context);
			}
			
			// 无法获取最后的坐标  提示打开LBS
			if(lastLocation==null){
				resultJson.put("errCode", 1);
				resultJson.put("errMsg", "没有获取到LBS信息");
				return resultJson.toString();
			}
			try{
				double lat= lastLocation.latitude, lon= lastLocation.longitude;
				resultJson.put("LbsLat", lat);
				resultJson.put("LbsLon", lon);
				//位置信息加密
				String lbsResult=lon+","+lat;
				String encryptedValue = PluginConfig.encryptValue(lbsResult);
				resultJson.put("lbs", encryptedValue);
			}catch (Exception e) {
				Log.e(Constant.LOG_TAG_NAME, "没有获取到LBS信息", e);
				resultJson.put("errCode", 1);
				resultJson.put("errMsg", "没有获取到LBS信息");
				// A new tracker is started so that a later call may find a location; this call
				// still returns errCode 1.
				LocationTracker lt = new LocationTracker(context);
				lt.startLocating();
			}
		}else{
			resultJson.put("errCode", 1);
			resultJson.put("errMsg", "没有获取到LBS信息");
			return resultJson.toString();
		}
		return resultJson.toString();
	}
	
	/**
	 * 获取会话Id
	 * @return
	 * @throws JSONException
	 */
	public String getSessionId() throws JSONException{
		// If sessionId is null, org.json's put removes the key, so the reply then has no sessionId
		// field.
		JSONObject resultJson = getResultJson(0, "获取成功！");
		resultJson.put("sessionId", SecureSession.sessionId);
		return resultJson.toString();
	}
}
