/*
 * Sends a WeChat pay request built from the server's payment info and turns the outcome into
 * listener calls. onAfterGetPaymentInfo registers a local broadcast receiver for the pay-result
 * action. It then either sends the request or posts a failure broadcast itself. Any pay-result
 * broadcast, including these self-sent failures, reaches WechatBroadcastReceiver, which maps the
 * error code to onSuccess or onFail. init must run first so that activity and listener are set,
 * and onDestroy unregisters the receiver.
 */
package com.brivovik.payment.conponent.wechat.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivovik.payment.conponent.wechat.model.WechatGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class WechatStrategy extends BasePaymentStrategy<WechatGetPaymentInfoModel>{

	public IWXAPI weixinApi;

	/**
	 * 1 : 未安装微信客户端<br/>
     */
	public final int RESPONSE_CODE_NOT_INSTALLED = 10;
	/**
	 * 2 : 发送请求到微信错误<br/>
     */
	public final int RESPONSE_CODE_SEND_ERR = 11;

	/**
	 * 10, 11 and 12 are local codes for failures raised before WeChat answers. None of them
	 * matches a named case in the receiver, so each ends in the default FAIL branch.
	 */
	public final int RESPONSE_CODE_EXCEPTION = 12;

	public WechatBroadcastReceiver wechatBroadcastReceiver;

	/**
	 * 1 : 微信appid <br/>
     */
	public String wechatAppid = "";

	public void setWechatAppid(String appid) {

	}

	@Override
	public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	class WechatBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for this action, so this is a second guard against
			// other intents.
			if (!"ysb_wechat_ACTION_PAY_RESULT".equals(intent.getAction())) {
				return;
			}
			Bundle bundle = intent.getExtras();
			// BaseResp is abstract, so an empty subclass is made just to read errCode back out of
			// the bundle.
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return 0;
				}
				@Override
				public boolean checkArgs() {
					return false;
				}
			};
			resp.fromBundle(bundle);

			// For example, a user who backs out of WeChat gives ERR_USER_CANCEL and
			// onFail(CANCEL). Local code 10 for a missing client falls to default and gives
			// onFail(FAIL).
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					listener.onSuccess("通过微信支付成功");
					break;
				case BaseResp.ErrCode.ERR_COMM:
					listener.onFail(IPaymentStrategy.FailCode.FAIL, "微信支付失败");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					listener.onFail(IPaymentStrategy.FailCode.CANCEL, "用户取消");
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED:
					listener.onFail(IPaymentStrategy.FailCode.FAIL, "微信支付失败");
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					listener.onFail(IPaymentStrategy.FailCode.AUTH_DENIED, "微信支付失败");
					break;
				default:
					listener.onFail(IPaymentStrategy.FailCode.FAIL, "微信支付失败");
					break;

			}
		}
	}

	/**
	 * Packs the code into a bundle the same way a WeChat response is packed, so the receiver reads
	 * it exactly like a real reply.
	 */
	private void sendFailBroadcast(int code) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 0;
			}
			@Override
			public boolean checkArgs() {
				return false;
			}
		};
		resp.errCode = code;
		resp.toBundle(bundle);
		intent.putExtras(bundle);
		intent.setAction("ysb_wechat_ACTION_PAY_RESULT");
		LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
	}

	/**
	 * 获取服务器返回支付信息的类(解析的结果)
	 * @return
	 */
	@Override
	public Class<WechatGetPaymentInfoModel> getPaymentInfoClass() {
		return WechatGetPaymentInfoModel.class;
	}

	/**
	 * 获取支付信息之后调用支付
	 * @param paymentInfo 获取支付信息的结果
	 * @return 是否继续流程
	 */
	@Override
	public boolean onAfterGetPaymentInfo(WechatGetPaymentInfoModel paymentInfo, Activity activity) {
		// The API is created with this.activity and the appid from the server; the activity
		// argument is not used.
		IWXAPI api =  WXAPIFactory.createWXAPI(this.activity, paymentInfo.appid, false);
		api.registerApp(paymentInfo.appid);
		wechatBroadcastReceiver = new WechatBroadcastReceiver();
		// The receiver is registered before the install check so that the failure broadcast sent
		// just below has a listener.
		LocalBroadcastManager.getInstance(this.activity).registerReceiver(wechatBroadcastReceiver, new IntentFilter("ysb_wechat_ACTION_PAY_RESULT"));
		if (!api.isWXAppInstalled()) {
			this.sendFailBroadcast(RESPONSE_CODE_NOT_INSTALLED);
			return false;
		}
		try {
			PayReq req = new PayReq();
			req.appId = paymentInfo.appid;
			req.partnerId = paymentInfo.partnerid;
			req.prepayId = paymentInfo.prepayid;
			req.packageValue = paymentInfo.packageValue;
			req.nonceStr = paymentInfo.noncestr;
			req.timeStamp = paymentInfo.timestamp;
			req.sign = paymentInfo.sign;

			// A false return means the request never reached WeChat. Otherwise the final result
			// arrives later through the broadcast.
			if (!api.sendReq(req)) {
				this.sendFailBroadcast(RESPONSE_CODE_SEND_ERR);
			}
		} catch (Exception e){
			this.sendFailBroadcast(RESPONSE_CODE_EXCEPTION);
			e.printStackTrace();
		}

		// Always false: the flow waits on the broadcast instead of going on.
		return false;
	}

	@Override
	public void onDestroy() {
		// The null check lets onDestroy run when no payment was started, and clearing the field
		// prevents a second unregister.
		if (wechatBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(wechatBroadcastReceiver);
			wechatBroadcastReceiver = null;
		}
	}

}
