/*
 * Payment strategy for the YijiPay channel in which every override does nothing. init, setTracker,
 * onDestroy and onActivityResult have empty bodies, and getPaymentInfoClass returns null.
 * onAfterGetPaymentId and onAfterGetPaymentInfo both return false without using their arguments.
 */
package com.brivovik.payment.strategy.yijipay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.interfaces.IPaymentTracker;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class YijiPayPaymentStrategy extends BasePaymentStrategy<YijiPayGetPaymentInfoModel> {

    @Override
    public void init(Activity callContext, IPaymentStrategy.CallBackListener listener) {

    }

    @Override
    public void setTracker(IPaymentTracker tracker) {

    }

    @Override
    public Class<YijiPayGetPaymentInfoModel> getPaymentInfoClass() {
        // Returns null rather than the class named in the generic parameter, so callers get no
        // model type from this strategy.
        return null;
    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel getPaymentIdModel, int payType, Activity activity) {
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(YijiPayGetPaymentInfoModel getPaymentInfoModel, @Nullable Activity activity) {
        return false;
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
