/*
 * Pays through a WeChat mini program. It first registers a local broadcast receiver for the
 * pay-result action, then launches the release build of the mini program named in the payment
 * info. The result arrives later as a local broadcast whose extras hold a WXLaunchMiniProgram.Resp
 * bundle. The receiver maps that response's errCode onto the strategy listener. onDestroy
 * unregisters the receiver and clears the field, so the strategy's context must still be set at
 * that point.
 */
package com.brivovik.payment.conponent.unionpay.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivovik.payment.conponent.unionpay.model.UnionMiniGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * 银联微信小程序支付
 */
public class UnionWXMiniProgramStrategy extends BasePaymentStrategy<UnionMiniGetPaymentInfoModel> {

    /**
     * Kept so onDestroy can unregister it; it is null before any payment starts and after
     * onDestroy.
     */
    public WXMiniReceiver miniReceiver;

    @Override
    public Class<UnionMiniGetPaymentInfoModel> getPaymentInfoClass() {
        return UnionMiniGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(UnionMiniGetPaymentInfoModel model, @Nullable Activity activity) {
        miniReceiver =new WXMiniReceiver();
        // The receiver is registered before the mini program is launched, so a result cannot be
        // broadcast before something listens; the action string must exactly match the one the
        // sender uses.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(miniReceiver,new IntentFilter("ysb_wechat_ACTION_PAY_RESULT"));

        IWXAPI api = WXAPIFactory.createWXAPI(this.activity, model.appId, false);
        api.registerApp(model.appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序原始id
        req.userName = model.miniUserName;
        req.path = model.miniReqPath;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
        return false;
    }

    @Override
    public void onDestroy() {
        // The guard lets onDestroy run when no receiver was registered, and a second call does
        // nothing because the field is cleared.
        if(null!=miniReceiver){
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(miniReceiver);
            miniReceiver =null;
        }
    }

    /**
     * 动态注册，不需要在AndroidManifest.xml中配置
     */
    class WXMiniReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ysb_wechat_ACTION_PAY_RESULT".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                WXLaunchMiniProgram.Resp tempResp = new WXLaunchMiniProgram.Resp();
                // Rebuilds the mini-program response from the broadcast extras, so the extras must
                // come from a Resp written into a bundle.
                tempResp.fromBundle(bundle);
                // errCode 0 means success and -2 is reported as CANCEL. -1 and every other code
                // become FAIL; for example, errCode 5 gives FAIL with the generic failure message.
                switch (tempResp.errCode) {
                    case 0:
                        listener.onSuccess("通过微信支付成功");
                        break;
                    case -1:
                        listener.onFail(IPaymentStrategy.FailCode.FAIL, "微信支付失败");
                        break;
                    case -2:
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
