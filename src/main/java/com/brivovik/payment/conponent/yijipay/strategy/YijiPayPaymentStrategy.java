/*
 * Payment strategy for YijiPay, typed to YijiPayGetPaymentInfoModel, which adds no fields to the
 * base model. Every override either has an empty body or returns a constant: the two after-payment
 * hooks return false without acting, and activity results are ignored.
 */
package com.brivovik.payment.conponent.yijipay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.yijipay.model.YijiPayGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.interfaces.IPaymentTracker;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class YijiPayPaymentStrategy extends BasePaymentStrategy<YijiPayGetPaymentInfoModel>{
    @Override
    public Class<YijiPayGetPaymentInfoModel> getPaymentInfoClass() {
        return null;
    }

    /**
     * Neither the activity nor the listener is stored, so this strategy never sends a callback.
     */
    @Override
    public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {

    }

    @Override
    public void setTracker(IPaymentTracker tracker) {

    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel getPaymentIdReqModel, int paymentId, Activity activity) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onAfterGetPaymentInfo(YijiPayGetPaymentInfoModel payMentInfoModel, @Nullable Activity activity) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
