/*
 * Hands a payment off to YeepayActivity and turns its result into listener callbacks. Once the
 * payment info is parsed into YeepayGetPaymentInfoModel, onAfterGetPaymentInfo starts the activity
 * for a result with the pay URL and the callback keyword. Later, onActivityResult reads a boolean
 * extra back and reports success, failure or an exception.
 */
package com.brivovik.payment.conponent.yeepay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.yeepay.activity.YeepayActivity;
import com.brivovik.payment.conponent.yeepay.model.YeepayGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class YeepayStrategy extends BasePaymentStrategy<YeepayGetPaymentInfoModel> {

    /**
     * Request code that ties the started YeepayActivity to its result; onActivityResult ignores
     * every other code.
     */
    public static final int REQUEST_THIRD_PLATFORM = 1001;

    @Override
    public Class<YeepayGetPaymentInfoModel> getPaymentInfoClass() {
        return YeepayGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_THIRD_PLATFORM) {
            boolean isSuccess = false;

            try {
                // Only this boolean extra decides the outcome, and resultCode is not read. A null
                // data intent throws here, and the catch below reports it through onException.
                isSuccess = data.getBooleanExtra(YeepayActivity.INTENT_KEY_PAY_RESULT, false);
                if (isSuccess) {
                    listener.onSuccess("易宝支付成功");
                } else {
                    listener.onFail(IPaymentStrategy.FailCode.FAIL, "易宝支付失败");
                }
            }catch (Exception e){
                e.printStackTrace();
                listener.onException(e,"易宝支付异常");
            }
        }
    }

    @Override
    public boolean onAfterGetPaymentInfo(YeepayGetPaymentInfoModel model, @Nullable Activity activity) {

        try {
            Intent intent = new Intent(this.activity, YeepayActivity.class);
            intent.putExtra("INTENT_KEY_URL", model.payurl);
            intent.putExtra("INTENT_KEY_callback_URL", model.webcallbackurl);

            // Uses the request code that onActivityResult matches. It launches from the strategy's
            // activity field, not from the activity parameter.
            this.activity.startActivityForResult(intent, REQUEST_THIRD_PLATFORM);
        }catch (Exception e){
            e.printStackTrace();
            listener.onException(e,"易宝支付异常");
        }
        return false;
    }
}
