package com.brinetec.cs.plugin.network.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import com.brinetec.cs.plugin.network.callback.CaptchaCallback;
import com.brinetec.cs.plugin.network.callback.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.PluginConfig;
import com.brinetec.cs.plugin.pub.SecureSession;

/**
 * Params are built once in the constructor and carry only the trade id.
 */
public class ExitSessionRequest implements CaptchaCallback, RequestHolder {

	public HttpRequester request;

	public ExitSessionRequest() {
		this.request = new HttpRequester();
		this.request.setUrl(PluginConfig.getFullUrl());
		this.request.setMethod("post");
		this.request.setConnectTimeout(10);
		this.request.setParams(buildParams());
		int socketTimeout = 60;
		// A missing or non-JSON value keeps the 60 second default; a non-numeric string throws
		// NumberFormatException, which is not caught here.
		if (SecureSession.requestJson.has("ClientTradeOutTime")) {
			try {
				socketTimeout = Integer.parseInt(SecureSession.requestJson
						.getString("ClientTradeOutTime"));
			} catch (JSONException e) {
			}
		}
		this.request.setSocketTimeout(socketTimeout);
	}

	private List<NameValuePair> buildParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("tradeId", "exitSession"));
		return list;
	}

	@Override
	public HttpRequester getRequest() {
		return this.request;
	}

	/**
	 * Both callbacks ignore the outcome, so exiting the session is fire-and-forget.
	 */
	@Override
	public void success(String result) {
	}

	@Override
	public void fail(Exception e) {
	}
}
