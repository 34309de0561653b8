package com.brinetec.cs.plugin.network.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import com.brinetec.cs.plugin.network.callback.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.PluginConfig2;
import com.brinetec.cs.plugin.pub.SessionCache;

/**
 * queryKey and orderId are stored but buildParams sends only the trade id.
 */
public class InternetFinanceQueryRequest implements RequestHolder {

	public HttpRequester request;
	public String orderId;
	public String queryKey;

	public InternetFinanceQueryRequest() {
		this.request = new HttpRequester();
		this.request.setUrl(PluginConfig2.getPwdUrl());
		this.request.setMethod("post");
		this.request.setConnectTimeout(10);
		int socketTimeout = 60;
		// Same fallback as the other requests: 60 seconds unless the session JSON supplies a
		// numeric value.
		if (SessionCache.requestJson.has("ClientTradeOutTime")) {
			try {
				socketTimeout = Integer.parseInt(SessionCache.requestJson.getString("ClientTradeOutTime"));
			} catch (JSONException e) {
			}
		}

		this.request.setSocketTimeout(socketTimeout);
	}

	@Override
	public HttpRequester getRequest() {
		return this.request;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public List<NameValuePair> buildParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("tradeId", "internetFinanceOrderQuery"));

		return list;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}
	
}
