/*
 * Balance payment strategy that opens no screen or dialog: after the payment id it only reads the
 * payment state from the shared PaymentProcessManager, after payment info it does nothing, and it
 * parses info into the plain base model.
 */
package com.brivovik.payment.strategy.balance;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class BalanceStrategy extends BasePaymentStrategy<BaseGetPaymentInfoModel> {

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel param, int orderId, Activity act) {
        // The returned state is not used here.
        PaymentProcessManager.getInstance().getPaymentState();
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaseGetPaymentInfoModel paymentInfo, @Nullable Activity activity) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Class getPaymentInfoClass() {
        return BaseGetPaymentInfoModel.class;
    }
}
