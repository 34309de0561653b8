/*
 * Cash-on-delivery strategy with no payment step of its own: it reports success with an empty
 * message as soon as payment info arrives, using the base info model class.
 */
package com.brivovik.payment.conponent.cashdelivery.strategy;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class CashDeliveryStrategy extends BasePaymentStrategy {
    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel payReqParam, int payId, Activity act) {
        PaymentProcessManager.mInstance.getPaymentState();
        return false;
    }

    @Override
    public Class getPaymentInfoClass() {
        return BaseGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaseGetPaymentInfoModel payInfoModel, @Nullable Activity act) {
        // No field of payInfoModel is checked; reaching this step is enough to call onSuccess.
        listener.onSuccess("");
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
