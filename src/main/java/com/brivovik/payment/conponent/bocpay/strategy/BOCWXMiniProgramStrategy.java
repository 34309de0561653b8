/*
 * Pays through a WeChat mini program. On payment info, it registers a local broadcast receiver for
 * the pay-result action and then asks WeChat to open the mini program described by the model. When
 * the result broadcast arrives, the receiver rebuilds a WXLaunchMiniProgram.Resp from the extras
 * and maps its error code to the listener: OK becomes success, user cancel becomes a CANCEL
 * failure, and anything else becomes FAIL. onDestroy unregisters the receiver through the same
 * activity field used to register it.
 */
package com.brivovik.payment.conponent.bocpay.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivovik.payment.conponent.bocpay.model.BOCMiniGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class BOCWXMiniProgramStrategy extends BasePaymentStrategy<BOCMiniGetPaymentInfoModel> {
    public WXMiniReceiver miniReceiver;

    @Override
    public boolean onAfterGetPaymentInfo(BOCMiniGetPaymentInfoModel payInfoModel, @Nullable Activity act) {
        // Registered before sendReq so that the result broadcast can be caught as soon as WeChat
        // replies.
        miniReceiver = new WXMiniReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(miniReceiver,new IntentFilter("ysb_wechat_ACTION_PAY_RESULT"));

        // The app id from the server is used both to create and to register the API object; the
        // false flag turns off signature checking.
        IWXAPI api = WXAPIFactory.createWXAPI(activity,payInfoModel.appId, false);
        api.registerApp(payInfoModel.appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = payInfoModel.miniUserName; // 填小程序原始id
        req.path = payInfoModel.miniReqPath;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = payInfoModel.miniType;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

        return false;
    }

    @Override
    public Class<BOCMiniGetPaymentInfoModel> getPaymentInfoClass() {
        return BOCMiniGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {
        if(miniReceiver!=null){
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(miniReceiver);
            // Cleared so that a repeated onDestroy does not try to unregister again.
            miniReceiver = null;
        }
    }

    class WXMiniReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if("ysb_wechat_ACTION_PAY_RESULT".equals(intent.getAction())){
                Bundle bundle = intent.getExtras();
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                resp.fromBundle(bundle);
                // Any code besides OK and user cancel ends as a generic FAIL.
                switch (resp.errCode){
                    case BaseResp.ErrCode.ERR_OK:
                        listener.onSuccess("通过微信支付成功");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        listener.onFail(IPaymentStrategy.FailCode.CANCEL, "用户取消");
                        break;
                    default:
                        listener.onFail(IPaymentStrategy.FailCode.FAIL, "微信支付失败");
                        break;
                }
            }
        }
    }
}
