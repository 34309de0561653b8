package com.brinetec.cs.plugin.network.request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import com.brinetec.cs.plugin.crypto.ByteEncoder;
import com.brinetec.cs.plugin.network.callback.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.PluginConfig;
import com.brinetec.cs.plugin.pub.SecureSession;

public class CrashQueryRequest implements RequestHolder {

	public HttpRequester request;

	public String orderInfo;

	public String merchOrderId;

	/**
	 * Params are left for the caller to build via buildParams once order info and merchant order
	 * id are set.
	 */
	public CrashQueryRequest() {
		this.request = new HttpRequester();
		this.request.setUrl(PluginConfig.getFullUrl());
		this.request.setMethod("post");
		this.request.setConnectTimeout(10);
		int socketTimeout = 60;
		// Falls back to 60 seconds when the key is absent; a non-numeric value is not caught.
		if (SecureSession.requestJson.has("ClientTradeOutTime")) {
			try {
				socketTimeout = Integer.parseInt(SecureSession.requestJson
						.getString("ClientTradeOutTime"));
			} catch (JSONException e) {
			}
		}
		this.request.setSocketTimeout(socketTimeout);
	}

	@Override
	public HttpRequester getRequest() {
		return this.request;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public List<NameValuePair> buildParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		try {
			list.add(new BasicNameValuePair("tradeId", "crashQueryOrder"));

			list.add(new BasicNameValuePair("MerchOrderId",
					this.merchOrderId));
			// Throws NullPointerException if orderInfo was never set.
			String encodeOrderInfo = ByteEncoder.encode(orderInfo.getBytes("utf-8"));
			list.add(new BasicNameValuePair("OrderInfo",
					encodeOrderInfo));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return list;
	}

	public void setMerchOrderId(String merchOrderId) {
		this.merchOrderId = merchOrderId;
	}
}
