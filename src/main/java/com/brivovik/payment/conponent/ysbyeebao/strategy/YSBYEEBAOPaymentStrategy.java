/*
 * Opens YeeBaoPayActivity for a payment once the payment info is available, passing the page and
 * callback URLs, and reports launch failures to the listener.
 */
package com.brivovik.payment.conponent.ysbyeebao.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.ysbyeebao.model.YSBYeeBaoGetPaymentInfoModel;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class YSBYEEBAOPaymentStrategy extends BasePaymentStrategy<YSBYeeBaoGetPaymentInfoModel> {


    /**
     * Request code given to startActivityForResult; the activity's result comes back to
     * this.activity tagged with this value.
     */
    public static final int REQUEST_THIRD_PLATFORM = 1001;

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel model, int requestCode, @Nullable Activity activity) {
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(YSBYeeBaoGetPaymentInfoModel model, @Nullable Activity activity) {
        try {
            // Uses the strategy's own activity field, not the method parameter, so this.activity
            // must be set beforehand.
            Intent i = new Intent(this.activity, com.brivovik.payment.conponent.ysbyeebao.activity.YeeBaoPayActivity.class);
            // These literals must equal YeeBaoPayActivity.INTENT_KEY_URL and
            // INTENT_KEY_CALLBACK_URL, including the lowercase callback.
            i.putExtra("INTENT_KEY_URL", model.payurl);
            i.putExtra("INTENT_KEY_callback_URL", model.webcallbackurl);
            this.activity.startActivityForResult(i, REQUEST_THIRD_PLATFORM);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onException(e, "易宝支付异常");
        }
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Class<YSBYeeBaoGetPaymentInfoModel> getPaymentInfoClass() {
        return YSBYeeBaoGetPaymentInfoModel.class;
    }
}
