/*
 * Handles balance payment. Once the payment id is obtained, it asks PaymentProcessManager for the
 * payment state instead of starting an external payment, and the payment-info hook does nothing.
 */
package com.brivovik.payment.conponent.balance.strategy;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * @Description 余额支付
 **/
public class BalanceStrategy extends BasePaymentStrategy<BaseGetPaymentInfoModel> {
    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel payment, int payType, Activity act) {
        // 余额全额支付时的处理
        PaymentProcessManager.mInstance.getPaymentState();

        // Both hooks return false, and onAfterGetPaymentInfo takes no action, so this state query
        // is the only work the strategy does.
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaseGetPaymentInfoModel baseGetPaymentInfoModel, @Nullable Activity act) {
        return false;
    }

    @Override
    public Class getPaymentInfoClass() {
        return BaseGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }
}
