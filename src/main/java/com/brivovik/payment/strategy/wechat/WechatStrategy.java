/*
 * Pays through the WeChat SDK. init creates and registers an IWXAPI and registers a local receiver
 * for the pay-result action. onAfterGetPaymentInfo builds and sends a PayReq, and the receiver
 * maps the response errCode to listener success or failure. Local failures (app missing, send
 * refused, exception) are broadcast on the same action as responses carrying codes 10 to 12, so
 * one receiver path handles all of them. setWechatAppid must be called before init, because init
 * reads wechatAppid for createWXAPI and registerApp, and onDestroy unregisters the receiver.
 */
package com.brivovik.payment.strategy.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class WechatStrategy extends BasePaymentStrategy<WechatGetPaymentInfoModel> {
    /**
     * Local error codes put into BaseResp.errCode; none of them is 0 or -2, so the receiver maps
     * each one to the generic failure.
     */
    private final int RESPONSE_CODE_NOT_INSTALLED = 10;
    private final int RESPONSE_CODE_SEND_ERR = 11;
    private final int RESPONSE_CODE_EXCEPTION = 12;
    private String wechatAppid = "";
    private WechatBroadcastReceiver wechatBroadcastReceiver;
    private IWXAPI weixinApi;

    @Override
    public Class<WechatGetPaymentInfoModel> getPaymentInfoClass() {
        return WechatGetPaymentInfoModel.class;
    }

    @Override
    public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {
        super.init(activity, listener);
        // Built with the current wechatAppid, so an app ID set after init does not reach this API
        // object, although PayReq.appId would use the new value.
        weixinApi = WXAPIFactory.createWXAPI(activity, wechatAppid, false);
        weixinApi.registerApp(wechatAppid);
        wechatBroadcastReceiver = new WechatBroadcastReceiver();
        // This action string must match the one in sendFailBroadcast and in the receiver's check.
        LocalBroadcastManager.getInstance(activity).registerReceiver(wechatBroadcastReceiver, new IntentFilter("ysb_wechat_ACTION_PAY_RESULT"));
    }

    @Override
    public boolean onAfterGetPaymentInfo(WechatGetPaymentInfoModel model, Activity activity) {
        if (!weixinApi.isWXAppInstalled()) {
            sendFailBroadcast(RESPONSE_CODE_NOT_INSTALLED);
        } else {
            try {
                PayReq req = new PayReq();
                req.appId = wechatAppid;
                req.partnerId = model.partnerid;
                req.prepayId = model.prepayid;
                req.packageValue = model.packageValue;
                req.nonceStr = model.noncestr;
                req.timeStamp = model.timestamp;
                req.sign = model.sign;

                // A false return reports code 11; on true nothing is reported here, and the
                // outcome has to come through the receiver.
                if (!weixinApi.sendReq(req)) {
                    sendFailBroadcast(RESPONSE_CODE_SEND_ERR);
                }
            } catch (Exception e) {
                sendFailBroadcast(RESPONSE_CODE_EXCEPTION);
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        if (wechatBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(wechatBroadcastReceiver);
            // Nulled so that a second onDestroy does not unregister the receiver again.
            wechatBroadcastReceiver = null;
        }
    }

    private void sendFailBroadcast(int errCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The anonymous subclass supplies getType and checkArgs so that errCode can be written
        // with toBundle in the form the receiver reads back with fromBundle.
        BaseResp response = new BaseResp() {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public boolean checkArgs() {
                return false;
            }
        };
        response.errCode = errCode;
        response.toBundle(bundle);
        intent.putExtras(bundle);
        intent.setAction("ysb_wechat_ACTION_PAY_RESULT");
        // Sent through LocalBroadcastManager, so it reaches the in-app receiver registered in
        // init.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void setWechatAppid(String appid){
        this.wechatAppid = appid;
    }

    class WechatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ysb_wechat_ACTION_PAY_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                BaseResp response = new BaseResp() {
                    @Override
                    public int getType() {
                        return 0;
                    }

                    @Override
                    public boolean checkArgs() {
                        return false;
                    }
                };
                response.fromBundle(bundle);

                // For example, 0 gives success, -2 gives CANCEL, and 10, 11 or 12 from
                // sendFailBroadcast fall through to the default FAIL.
                switch (response.errCode) {
                    case 0: // 支付成功
                        listener.onSuccess("通过微信支付成功");
                        break;

                    case -2: // 用户取消
                        listener.onFail(IPaymentStrategy.FailCode.CANCEL, "用户取消");
                        break;

                    default:
                        listener.onFail(IPaymentStrategy.FailCode.FAIL, "微信支付失败");
                }
            }
        }
    }
}
