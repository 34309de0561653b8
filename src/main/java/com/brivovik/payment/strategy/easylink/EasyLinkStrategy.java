/*
 * Pays through an EasyLink plugin activity and learns the outcome from a broadcast. init registers
 * a receiver for a private action name. onAfterGetPaymentInfo serialises the payment info to JSON
 * and starts the plugin with that JSON and the action name, so the plugin can broadcast its result
 * back. The receiver turns the response code into success or failure on the listener, and
 * onDestroy unregisters it, so init must run before a payment and onDestroy after it.
 */
package com.brivovik.payment.strategy.easylink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brinetec.cs.plugin.BrinetecPluginLoadingActivity;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyLinkStrategy extends BasePaymentStrategy<EasyLinkGetPaymentInfoModel> {
    private EasyLinkBroadcastReceiver easyLinkBroadcastReceiver;
    /**
     * Evaluates to "EasyLinkStrategyaction_pay_result"; the plugin gets it as the "Broadcast"
     * extra, and the receiver acts only on intents with this action.
     */
    private static final String ACTION_PAY_RESULT = EasyLinkStrategy.class.getSimpleName() + "action_pay_result";
    private static final String RESPCODE_SUCCESS = "0000";

    @Override
    public void init(Activity act, IPaymentStrategy.CallBackListener listener) {
        super.init(act, listener);
        easyLinkBroadcastReceiver = new EasyLinkBroadcastReceiver();
        // Android 13 (API 33) adds the export flag; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            act.registerReceiver(this.easyLinkBroadcastReceiver, new IntentFilter(ACTION_PAY_RESULT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            act.registerReceiver(this.easyLinkBroadcastReceiver, new IntentFilter(ACTION_PAY_RESULT));
        }
    }

    @Override
    public void onDestroy() {
        if (this.easyLinkBroadcastReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered on that context, so a
            // failure is only printed; nulling the field makes a second onDestroy call do nothing.
            try {
                activity.unregisterReceiver(this.easyLinkBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            easyLinkBroadcastReceiver = null;
        }
    }

    @Override
    public boolean onAfterGetPaymentInfo(EasyLinkGetPaymentInfoModel paymentInfo, @Nullable Activity act) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Version", paymentInfo.Version);
            jsonObject.put("MerchantId", paymentInfo.MerchantId);
            jsonObject.put("MerchOrderId", paymentInfo.MerchOrderId);
            jsonObject.put("Amount", paymentInfo.Amount);
            jsonObject.put("OrderDesc", paymentInfo.OrderDesc);
            jsonObject.put("TradeTime", paymentInfo.TradeTime);
            jsonObject.put("Sign", paymentInfo.Sign);
            jsonObject.put("OrderId", paymentInfo.OrderId);
            String reqData = jsonObject.toString();
            // The request JSON, the action to broadcast the result on and the fixed "01"
            // environment value are passed to the plugin as extras.
            Intent intent = new Intent(activity, BrinetecPluginLoadingActivity.class);
            intent.putExtra("upPay.Req", reqData);
            intent.putExtra("Broadcast", ACTION_PAY_RESULT);
            intent.putExtra("Environment", "01");
            activity.startActivity(intent);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
            tracker.trackEvent("json Exception :" + e.getMessage());
            // On a JSON error no plugin is started, and the listener gets an exception instead.
            listener.onException(e, "");
        }
        return false;
    }

    @Override
    public Class<EasyLinkGetPaymentInfoModel> getPaymentInfoClass() {
        return EasyLinkGetPaymentInfoModel.class;
    }

    class EasyLinkBroadcastReceiver extends BroadcastReceiver {
        public EasyLinkBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                // Intents with any other action report nothing to the listener.
                if (!ACTION_PAY_RESULT.equals(action)) {
                    getClass().getSimpleName();
                    new StringBuilder("接收到广播，但与注册的名称不一致[").append(action).append("]");
                } else {

                    Bundle bundle = intent.getExtras();
                    String result = bundle.getString("upPay.Rsp");
                    getClass().getSimpleName();

                    // A missing "upPay.Rsp" extra counts as a failure rather than an exception.
                    if (result == null)
                        listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付结果为空");
                    else {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when either key is absent; the catch below reports that
                        // as an exception.
                        String respCode = jsonObject.getString("respCode");
                        String respDesc = jsonObject.getString("respDesc");
                        // For example, {"respCode":"0000","respDesc":"ok"} gives onSuccess; any
                        // other code passes respDesc to onFail.
                        if (RESPCODE_SUCCESS.equals(respCode)) {
                            listener.onSuccess("");
                        } else {
                            listener.onFail(IPaymentStrategy.FailCode.FAIL, respDesc);
                        }
                    }
                }
            } catch (Exception e) {
                listener.onException(e, "易联支付异常");
                tracker.trackEvent("BroadcastReceive :" + e.getMessage());
            }
        }
    }
}
