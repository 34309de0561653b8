/*
 * Payment strategy for a YeeBao web payment. onAfterGetPaymentId opens QuickPaymentActivity with
 * the current QuickPayReqModel. onAfterGetPaymentInfo then launches YeeBaoPayActivity for a
 * result, passing the pay URL and callback URL from YSBYeeBaoGetPaymentInfoModel, and finishes the
 * activity it was given. Launch failures are reported through the listener inherited from the base
 * strategy.
 */
package com.brivovik.payment.strategy.ysbyeebao;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class YSBYEEBAOPaymentStrategy extends BasePaymentStrategy<YSBYeeBaoGetPaymentInfoModel> {
    /**
     * Request code for YeeBaoPayActivity. The result is delivered to onActivityResult of
     * this.activity, the activity that started it.
     */
    private static final int REQUEST_THIRD_PLATFORM = 1001;

    @Override
    public Class<YSBYeeBaoGetPaymentInfoModel> getPaymentInfoClass() {
        return YSBYeeBaoGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel getPaymentIdModel, final int payType, @Nullable final Activity activity) {
        // Same launch as in the bank quick-pay strategy: this.activity starts the screen, and the
        // request parameter must be a QuickPayReqModel.
        Intent intent = new Intent(this.activity, QuickPaymentActivity.class);
        QuickPayReqModel model = (QuickPayReqModel) PaymentProcessManager.getInstance().getPayment().getReqParam();
        intent.putExtra("EXTRA_model", model);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(YSBYeeBaoGetPaymentInfoModel paramModel, @Nullable final Activity activity) {
        try {

            Intent intent = new Intent(this.activity, YeeBaoPayActivity.class);
            intent.putExtra(YeeBaoPayActivity.INTENT_KEY_URL, paramModel.payurl);
            intent.putExtra(YeeBaoPayActivity.INTENT_KEY_CALLBACK_URL, paramModel.webcallbackurl);

            // The result goes to this.activity. The separate activity argument is finished only
            // after the web screen has been requested.
            this.activity.startActivityForResult(intent,REQUEST_THIRD_PLATFORM);
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onException(ex, "易宝支付异常");
        }
        return false;
    }


    @Override
    public void onDestroy() {

    }
}
