/*
 * Runs a payment through JdpayActivity. onAfterGetPaymentInfo sends the model to that screen with
 * startActivityForResult under REQUEST_THIRD_PLATFORM. onActivityResult turns the boolean the
 * screen returns into onSuccess or onFail on the listener from BasePaymentStrategy. Exceptions in
 * either step are printed and reported through onException.
 */
package com.brivovik.payment.strategy.jdpay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class JdpayStrategy extends BasePaymentStrategy<JdpayGetPaymentInfoModel> {
    //region member var
    private static final int REQUEST_THIRD_PLATFORM = 1002;
    //endregion

    //region implements abstract method
    @Override
    public Class<JdpayGetPaymentInfoModel> getPaymentInfoClass() {
        return JdpayGetPaymentInfoModel.class;
    }
    //endregion

    //region override base method
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case REQUEST_THIRD_PLATFORM:
                    // resultCode is not consulted; only the boolean extra decides. A null data
                    // intent throws here, and the catch reports it through onException.
                    boolean resultValue = data.getBooleanExtra(JdpayActivity.INTENT_KEY_PAY_RESULT, false);
                    if (resultValue) {
                        listener.onSuccess("京东支付成功");
                    } else {
                        listener.onFail(IPaymentStrategy.FailCode.FAIL, "京东支付失败");
                    }
                    break;
                default:
                    // Any other request code is reported as a cancel with an empty message.
                    listener.onFail(IPaymentStrategy.FailCode.CANCEL, "");
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onException(ex, "京东支付异常");
        }
    }

    @Override
    public void onDestroy() {
        //do nothing
    }

    @Override
    public boolean onAfterGetPaymentInfo(JdpayGetPaymentInfoModel info, @Nullable Activity currentActivity) {
        try {
            // The screen is started from the activity field the base strategy holds, not from
            // currentActivity.
            Intent intent = new Intent(activity, JdpayActivity.class);
            intent.putExtra(JdpayActivity.INTENT_KEY_PARAMMODEL, info);
            activity.startActivityForResult(intent, REQUEST_THIRD_PLATFORM);
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onException(ex, "京东支付异常");
        }
        return false;
    }
    //endregion
}
