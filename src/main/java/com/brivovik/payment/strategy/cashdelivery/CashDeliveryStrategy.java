/*
 * Cash-on-delivery strategy: no payment screen or SDK is involved, and as soon as payment info
 * arrives it reports success to the listener with an empty message.
 */
package com.brivovik.payment.strategy.cashdelivery;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * Extends the raw base type, so getPaymentInfoClass returns the plain BaseGetPaymentInfoModel.
 */
public class CashDeliveryStrategy extends BasePaymentStrategy {

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel reqModel, int payId, Activity activity) {
        PaymentProcessManager.getInstance().getPaymentState();
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaseGetPaymentInfoModel paymentInfo, @Nullable Activity act) {
        listener.onSuccess("");
        return false;
    }

    @Override
    public Class<BaseGetPaymentInfoModel> getPaymentInfoClass() {
        return BaseGetPaymentInfoModel.class;
    }

}
