/*
 * Runs a payment through LLPayWebViewActivity: once payment info arrives, it starts that activity
 * for a result with the model as an extra, and later turns the activity's result into a callback.
 * It keeps the activity and listener given to init, and on destroy it clears the listener held by
 * LLPayManager.
 */
package com.brivovik.payment.conponent.llpay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brivovik.payment.conponent.llpay.LLPayManager;
import com.brivovik.payment.conponent.llpay.activity.LLPayWebViewActivity;
import com.brivovik.payment.conponent.llpay.model.LLPayGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.io.Serializable;

/**
 * 连连支付
 */

public class LLPayStrategy extends BasePaymentStrategy<LLPayGetPaymentInfoModel> implements Serializable {

    @Override
    public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    public Class<LLPayGetPaymentInfoModel> getPaymentInfoClass() {
        return LLPayGetPaymentInfoModel.class;
    }


    @Override
    public void onDestroy() {
        // Clears the shared manager's listener so it no longer forwards callbacks after this
        // strategy is gone.
        LLPayManager.getInstance().release();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("payment result", resultCode + "");
        // The web activity returns RESULT_OK however it closes, so a matching request code is
        // reported as success, with an empty bill id.
        if (requestCode == LLPayWebViewActivity.INTENT_REQCODE && resultCode == Activity.RESULT_OK) {
            listener.onSuccess("");
        }
    }

    @Override
    public boolean onAfterGetPaymentInfo(LLPayGetPaymentInfoModel model, @Nullable Activity activity) {
        Intent intent = new Intent(this.activity, LLPayWebViewActivity.class);
        // This literal must match LLPayWebViewActivity.INTENT_KEY_LLPAYDATA, or the activity can't
        // read the model.
        intent.putExtra("llpay_model", model);
        // Uses the activity stored by init; the activity parameter is not used.
        this.activity.startActivityForResult(intent, LLPayWebViewActivity.INTENT_REQCODE);
        return false;
    }

}
