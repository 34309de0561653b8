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
import com.brinetec.cs.plugin.device.StringChecker;

/**
 * Params are not set in the constructor; callers must call buildParams after the setters and pass
 * the result to the request.
 */
public class PwdPayRequest implements RequestHolder {

	public HttpRequester request;
	public String orderId;
	public String pwd;
	public String remark;
	public String mobile = "";
	public String smsCode = "";

	public PwdPayRequest() {
		this.request = new HttpRequester();
		this.request.setUrl(PluginConfig2.getPwdUrl());
		this.request.setMethod("post");
		this.request.setConnectTimeout(10);
		int socketTimeout = 60;
		// Reads the pay timeout, not the trade timeout used by the query requests; a non-numeric
		// value throws NumberFormatException.
		if (SessionCache.requestJson.has("ClientPayOutTime")) {
			try {
				socketTimeout = Integer.parseInt(SessionCache.requestJson.getString("ClientPayOutTime"));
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public void setMobile(String m) {
		this.mobile = m;
	}
	
	public void setSmsCode(String s) {
		this.smsCode = s;
	}
	
	public List<NameValuePair> buildParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("tradeId", "pwdItfPay"));
		list.add(new BasicNameValuePair("Version", "2.1.0"));
		list.add(new BasicNameValuePair("OrderId", orderId));
		// keyPayflag is "0" when a password is sent and "1" otherwise, so an empty or null pwd
		// switches to the passwordless mode and omits the pwd field.
		if(StringChecker.isNotEmpty(pwd)) {
			list.add(new BasicNameValuePair("pwd", pwd));
			list.add(new BasicNameValuePair("keyPayflag", "0"));
		}else {
			list.add(new BasicNameValuePair("keyPayflag", "1"));
		}
		// Mobile and SMSCode default to empty strings, so they are always present even when never
		// set.
		list.add(new BasicNameValuePair("Mobile", this.mobile));
		list.add(new BasicNameValuePair("SMSCode", smsCode));

		return list;
	}
}
