package com.brinetec.cs.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件支付的承载界面：取 intent 中的 "upPay.Req"（订单 JSON）和 "Environment" 发起插件支付，
 * 结束后把结果 JSON（"upPay.Rsp"，含 respCode/respDesc）以 intent 中 "Broadcast" 指定的 action 广播出去并关闭。
 * 支付是否成功只看插件服务端返回的 respCode。
 */
public class BrinetecPluginLoadingActivity extends Activity {

	public static final String EXTRA_REQUEST = "upPay.Req";
	public static final String EXTRA_RESPONSE = "upPay.Rsp";
	public static final String EXTRA_BROADCAST = "Broadcast";
	public static final String EXTRA_ENVIRONMENT = "Environment";

	public String broadcastAction;
	public boolean resultSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		broadcastAction = intent.getStringExtra(EXTRA_BROADCAST);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("upPay.Req", intent.getStringExtra(EXTRA_REQUEST));
		params.put("Environment", intent.getStringExtra(EXTRA_ENVIRONMENT));
		params.put("thePackageName", getPackageName());

		BrinetecPluginPayIn.doPay(this, params, new BrinetecPluginPayCallBack() {
			@Override
			public void callBack(String retCode, String retMessage, String flowId) {
				// retCode 为插件返回的结果 JSON；为空时 retMessage/flowId 为错误码和错误描述
				String response = retCode != null ? retCode : errorResponse(retMessage, flowId);
				sendResult(response);
			}
		});
	}

	private static String errorResponse(String code, String desc) {
		JSONObject json = new JSONObject();
		try {
			json.put("respCode", code == null ? "9999" : code);
			json.put("respDesc", desc == null ? "" : desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private void sendResult(String response) {
		if (resultSent) {
			return;
		}
		resultSent = true;
		if (broadcastAction != null) {
			Intent result = new Intent(broadcastAction);
			result.putExtra(EXTRA_RESPONSE, response);
			sendBroadcast(result);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		sendResult(errorResponse("W101", "用户主动退出插件"));
	}
}
