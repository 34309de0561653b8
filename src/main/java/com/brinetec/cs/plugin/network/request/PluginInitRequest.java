package com.brinetec.cs.plugin.network.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import com.brinetec.cs.plugin.crypto.ByteEncoder;
import com.brinetec.cs.plugin.crypto.DesCrypto;
import com.brinetec.cs.plugin.network.callback.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.PluginConfig;
import com.brinetec.cs.plugin.pub.SecureSession;
import unnamed.StringUtils;
import com.brinetec.cs.plugin.device.DeviceInfo;
import com.brinetec.cs.plugin.device.ResourceHelper;

/**
 * context and orderInfo must be set before buildParams, which reads device data through the
 * context.
 */
public class PluginInitRequest implements RequestHolder {

	public Context context;

	public HttpRequester request;

	public String orderInfo;

	public String merchOrderId;

	public PluginInitRequest() {
		StringUtils.newBuilder("URL:")
				.append(PluginConfig.getFullUrl()).toString();
		this.request = new HttpRequester();
		this.request.setUrl(PluginConfig.getFullUrl());
		this.request.setMethod("post");
		this.request.setConnectTimeout(10);
		int socketTimeout = 60;
		if (SecureSession.requestJson.has("ClientTradeOutTime")) {
			try {
				socketTimeout = Integer.parseInt(SecureSession.requestJson
						.getString("ClientTradeOutTime"));
			} catch (JSONException e) {
			}
		}
		this.request.setSocketTimeout(socketTimeout);
	}

	/**
	 * When device info could not be read, Imei and Imsi are sent empty instead of querying the
	 * device again.
	 */
	public List<NameValuePair> buildParams(boolean isGotDeviceInfoFailed) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		String encodeOrderInfo = null;
		try {
			// A null orderInfo throws NullPointerException; an encoding failure leaves
			// encodeOrderInfo null and OrderInfo is sent with a null value.
			encodeOrderInfo = ByteEncoder.encode(orderInfo.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			android.util.Log.e("brinetec", "orderInfo加密失败！", e);
		}

		list.add(new BasicNameValuePair("OrderInfo", encodeOrderInfo));
		// MerchOrderId is optional and omitted when unset, unlike the fixed fields that follow.
		if (merchOrderId != null) {
			list.add(new BasicNameValuePair("MerchOrderId", merchOrderId));
		}
		list.add(new BasicNameValuePair("tradeId", "pluginInitDispatcher"));
		list.add(new BasicNameValuePair("TradeCode", "pluginInitDispatcher"));
		list.add(new BasicNameValuePair("MobileOS", "2"));
		list.add(new BasicNameValuePair("OsVer", android.os.Build.VERSION.RELEASE));
		list.add(new BasicNameValuePair("Factory", android.os.Build.MANUFACTURER));
		list.add(new BasicNameValuePair("Model", android.os.Build.MODEL));
		if (isGotDeviceInfoFailed) {
			list.add(new BasicNameValuePair("Imei", ""));
			list.add(new BasicNameValuePair("Imsi", ""));
		} else {
			list.add(new BasicNameValuePair("Imei", DeviceInfo
					.getDeviceId2(context)));
			list.add(new BasicNameValuePair("Imsi", DeviceInfo
					.getSubscriberId2(context)));
		}
		list.add(new BasicNameValuePair("Mac", DeviceInfo
				.getMacAddress(context)));
		list.add(new BasicNameValuePair("IsRoot", DeviceInfo.isRooted() ? "1"
				: "0"));
		list.add(new BasicNameValuePair("Channel", "100"));
		list.add(new BasicNameValuePair("AppVer", "2.1.12"));
		list.add(new BasicNameValuePair("CommPKeyIndex", PluginConfig.getKeyConfig("CommPKeyIndex")));
		list.add(new BasicNameValuePair("PinPKeyIndex", PluginConfig.getKeyConfig("PinPKeyIndex")));

		list.add(new BasicNameValuePair("LbsTime", PluginConfig.getSetting("LbsTime")));
		list.add(new BasicNameValuePair("PhotoSize",  PluginConfig.getSetting("PhotoSize")));
		list.add(new BasicNameValuePair("SoundTime",  PluginConfig.getSetting("SoundTime")));
		list.add(new BasicNameValuePair("IsFetchSms",  PluginConfig.getSetting("IsFetchSms")));
		list.add(new BasicNameValuePair("SmsNumber",  PluginConfig.getSetting("SmsNumber")));
		list.add(new BasicNameValuePair("SmsPattern",  PluginConfig.getSetting("SmsPattern")));
		list.add(new BasicNameValuePair("ClientPayOutTime",  PluginConfig.getSetting("ClientPayOutTime")));
		list.add(new BasicNameValuePair("ClientTradeOutTime",  PluginConfig.getSetting("ClientTradeOutTime")));
		list.add(new BasicNameValuePair("DnsSwitchTime",  PluginConfig.getSetting("DnsSwitchTime")));
		
		// The session key bytes are encrypted with the configured communication key so the server
		// can recover the same key used for later requests.
		String perKey = PluginConfig.getKeyConfig("CommPKey");
		String encryptKey = DesCrypto.encrypt(
				SecureSession.keyBytes, perKey);
		list.add(new BasicNameValuePair("CommDesKey", encryptKey));

		// Send the stored error report once, then clear it
		String errorInfo = ResourceHelper.readString(context, PluginConfig.getPreferencesName(), "ErrorInfo", null);
		if(errorInfo != null) {
			list.add(new BasicNameValuePair("ErrorInfo", errorInfo));
			ResourceHelper.writeString(context, PluginConfig.getPreferencesName(), "ErrorInfo", null);
		}
		
		// Reports which domain index is in use so the server sees which endpoint the client chose.
		list.add(new BasicNameValuePair("DomainIndex", ""+PluginConfig.domainIndex));
		
		return list;
	}

	@Override
	public HttpRequester getRequest() {
		return this.request;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setMerchOrderId(String merchOrderId) {
		this.merchOrderId = merchOrderId;
	}
	
}
