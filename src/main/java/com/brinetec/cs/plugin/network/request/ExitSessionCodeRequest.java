package com.brinetec.cs.plugin.network.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.brinetec.cs.plugin.network.callback.CaptchaCallback;
import com.brinetec.cs.plugin.network.callback.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.PluginConfig2;
import unnamed.StringUtils;

/**
 * Unlike ExitSessionRequest this one posts to the pwd URL, sends both TradeCode and tradeId, and
 * uses a fixed 120 second socket timeout.
 */
public class ExitSessionCodeRequest implements CaptchaCallback, RequestHolder {

	public HttpRequester request;

	public ExitSessionCodeRequest() {
		this.request = new HttpRequester();
		this.request.setUrl(PluginConfig2.getPwdUrl());
		this.request.setMethod("post");
		this.request.setConnectTimeout(10);
		this.request.setSocketTimeout(120);
		this.request.setParams(buildParams());
	}

	private List<NameValuePair> buildParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TradeCode", "exitSession"));
		list.add(new BasicNameValuePair("tradeId", "exitSession"));
		return list;
	}

	@Override
	public HttpRequester getRequest() {
		return this.request;
	}

	@Override
	public void success(String result) {
		// The result is only logged; failure is ignored.
		StringUtils.logError("exitSession result:", result);
	}

	@Override
	public void fail(Exception e) {
	}
}
