/*
 * Pays through a plugin activity and receives the result by broadcast. init stores the activity
 * and listener and registers a receiver for ACTION_PAY_RESULT. onAfterGetPaymentInfo turns the
 * info model into JSON and starts BrinetecPluginLoadingActivity with it, along with that action
 * name. The receiver parses the returned JSON and reports to the listener. init must run first,
 * and onDestroy unregisters from the same activity.
 */
package com.brivovik.payment.conponent.easylink.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetec.cs.plugin.BrinetecPluginLoadingActivity;
import com.brivovik.payment.conponent.easylink.model.EasyLinkGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class EasyLinkStrategy extends BasePaymentStrategy<EasyLinkGetPaymentInfoModel> {
    public EasyLinkBroadcastReceiver easyLinkBroadcastReceiver;
    // 易联支付成功字符串
    public final static String RESPCODE_SUCCESS = "0000";
    /**
     * Prefixing the simple class name gives the string EasyLinkStrategyaction_pay_result, which
     * both the receiver filter and the request extra use.
     */
    public static final String ACTION_PAY_RESULT = EasyLinkStrategy.class.getSimpleName()+"action_pay_result";

    @Override
    public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {
        this.activity = activity;
        this.listener = listener;

        easyLinkBroadcastReceiver = new EasyLinkBroadcastReceiver();
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from within the app reach it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(easyLinkBroadcastReceiver,new IntentFilter(ACTION_PAY_RESULT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(easyLinkBroadcastReceiver,new IntentFilter(ACTION_PAY_RESULT));
        }
    }
    @Override
    public Class getPaymentInfoClass() {
        return EasyLinkGetPaymentInfoModel.class;
    }
    @Override
    public boolean onAfterGetPaymentInfo(EasyLinkGetPaymentInfoModel payInfoModel, @Nullable Activity act) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Version",payInfoModel.Version);
            jsonObject.put("MerchantId",payInfoModel.MerchantId);
            jsonObject.put("MerchOrderId",payInfoModel.MerchOrderId);
            jsonObject.put("Amount",payInfoModel.Amount);
            jsonObject.put("OrderDesc",payInfoModel.OrderDesc);
            jsonObject.put("TradeTime",payInfoModel.TradeTime);
            jsonObject.put("Sign",payInfoModel.Sign);
            jsonObject.put("OrderId",payInfoModel.OrderId);
            String json = JSONObjectInstrumentation.toString(jsonObject);
            // Started from the stored activity field rather than from act, so init must already
            // have set it.
            Intent intent = new Intent(this.activity, BrinetecPluginLoadingActivity.class);
            intent.putExtra("upPay.Req", json);

            // 广播接收支付结果
            intent.putExtra("Broadcast", ACTION_PAY_RESULT);

            intent.putExtra("Environment", "01");

            activity.startActivity(intent);
        } catch (JSONException e) {
            // A JSON failure is logged, tracked and reported to the listener as an exception, and
            // no activity is started.
            Log.e(EasyLinkStrategy.class.getSimpleName(),"",e);
            tracker.trackEvent("json Exception :" + e.getMessage());
            listener.onException(e,"");
        }


        return false;
    }

    @Override
    public void onDestroy() {
        if(easyLinkBroadcastReceiver!=null){
            try {
                // Unregister errors, such as the receiver already being gone, are only printed so
                // that destruction continues.
                activity.unregisterReceiver(easyLinkBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            easyLinkBroadcastReceiver = null;
        }
    }

    class EasyLinkBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if(!ACTION_PAY_RESULT.equals(action)){
                    return;
                }

                Bundle extras = intent.getExtras();
                String rspStr = extras.getString("upPay.Rsp");
                // A missing upPay.Rsp extra reports FAIL, while null extras throw instead and end
                // in onException.
                if(rspStr==null){
                    listener.onFail(IPaymentStrategy.FailCode.FAIL,"支付结果为空");
                    return;
                }
                JSONObject jsonObject = new JSONObject(rspStr);
                // getString throws if respCode or respDesc is absent, and the catch turns that
                // into onException instead of a failure code.
                String respCode = jsonObject.getString("respCode");
                String respDesc = jsonObject.getString("respDesc");

                // Only an exact match with RESPCODE_SUCCESS counts as paid; any other code passes
                // respDesc on as the failure message.
                if (RESPCODE_SUCCESS.equals(respCode)) {
                    listener.onSuccess("");
                } else {
                    listener.onFail(IPaymentStrategy.FailCode.FAIL, respDesc);
                }
            } catch (Exception e) {
                listener.onException(e,"易联支付异常");
                tracker.trackEvent("BroadcastReceive :" + e.getMessage());
            }
        }
    }
}
