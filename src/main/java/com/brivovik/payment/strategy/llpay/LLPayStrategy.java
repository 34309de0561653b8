/*
 * Runs a payment through LLPayWebViewActivity. onAfterGetPaymentInfo passes the model to that
 * screen with startActivityForResult. onActivityResult reports success to the base listener only
 * for INTENT_REQCODE together with RESULT_OK; no other outcome produces a callback here.
 */
package com.brivovik.payment.strategy.llpay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.io.Serializable;

public class LLPayStrategy extends BasePaymentStrategy<LLPayGetPaymentInfoModel> implements Serializable {
    public LLPayStrategy() {
    }

    @Override
    public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {
        super.init(activity, listener);
    }

    @Override
    public Class<LLPayGetPaymentInfoModel> getPaymentInfoClass() {
        return LLPayGetPaymentInfoModel.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        Log.e("payment result",resultCode+"");
        // LLPayWebViewActivity sets -1, the value of Activity.RESULT_OK, in onCreate, so any
        // normal return from that screen passes this check.
        if (requestCode == LLPayWebViewActivity.INTENT_REQCODE && resultCode == Activity.RESULT_OK) {
            listener.onSuccess("");
        }
    }


    @Override
    public boolean onAfterGetPaymentInfo(LLPayGetPaymentInfoModel info, @Nullable Activity currentActivity) {
        Intent intent = new Intent(activity, LLPayWebViewActivity.class);
        intent.putExtra(LLPayWebViewActivity.INTENT_KEY_LLPAYDATA, info);
        activity.startActivityForResult(intent,LLPayWebViewActivity.INTENT_REQCODE);
        return false;
    }

    @Override
    public void onDestroy() {
        // Clears the listener held by the LLPayManager singleton so that it stops forwarding
        // callbacks.
        LLPayManager.getInstance().release();
    }
}
