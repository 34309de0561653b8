/*
 * Yeepay payment strategy. After payment info arrives, it starts YeepayActivity for a result,
 * passing the pay and callback URLs. It turns the returned boolean into listener success or
 * failure. Exceptions from starting the activity or reading its result go to the listener's
 * onException instead of being thrown.
 */
package com.brivovik.payment.strategy.yeepay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class YeepayStrategy extends BasePaymentStrategy<YeepayGetPaymentInfoModel> {

    /**
     * Request code that links startActivityForResult to the matching branch in onActivityResult.
     */
    private static final int REQUEST_THIRD_PLATFORM = 1001;

    @Override
    public Class<YeepayGetPaymentInfoModel> getPaymentInfoClass() {
        return YeepayGetPaymentInfoModel.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_THIRD_PLATFORM:
                try {
                    // resultCode is ignored and only the extra decides; a null data throws into
                    // the catch and reaches onException.
                    if (data.getBooleanExtra(YeepayActivity.INTENT_KEY_PAY_RESULT, false)) {
                        listener.onSuccess("易宝支付成功");
                    } else {
                        listener.onFail(IPaymentStrategy.FailCode.FAIL, "易宝支付失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onException(e, "易宝支付异常");
                }
                break;
        }
    }

    @Override
    public boolean onAfterGetPaymentInfo(YeepayGetPaymentInfoModel model, @Nullable Activity activity) {
        try {
            // Launched from the activity stored by init, not the nullable parameter.
            Intent intent = new Intent(this.activity, YeepayActivity.class);
            intent.putExtra(YeepayActivity.INTENT_KEY_URL, model.payurl);
            intent.putExtra(YeepayActivity.INTENT_KEY_CALLBACK_URL, model.webcallbackurl);
            this.activity.startActivityForResult(intent, REQUEST_THIRD_PLATFORM);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onException(e, "易宝支付异常");
        }
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
