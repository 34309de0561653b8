/*
 * Opens the bank-card step of the auth-pay flow once payment info has been fetched: it tells the
 * base strategy which model class to parse that info into, then adds the current payment's
 * business type and order id to the model and hands it to the helper. onDestroy holds nothing to
 * release.
 */
package com.brivovik.payment.conponent.lianlian_authpay.strategy;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.lianlian_authpay.LianLianAuthPayHelper;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayGetPaymentInfoModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * 连连认证支付
 */

public class LianLianAuthPayStrategy extends BasePaymentStrategy {

    @Override
    public Class getPaymentInfoClass() {
        return LLAuthPayGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaseGetPaymentInfoModel model, @Nullable Activity activity) {
        // The cast holds only because getPaymentInfoClass names this same model class.
        LLAuthPayGetPaymentInfoModel paymentInfoModel = (LLAuthPayGetPaymentInfoModel) model;
        //添加交易信息
        paymentInfoModel.businessType = PaymentProcessManager.getInstance().getPayment().getBusinessType();
        paymentInfoModel.orderId = PaymentProcessManager.getInstance().getPayment().getOrderId();
        // This passes the strategy's own activity field, not the activity parameter, which is
        // marked as possibly null.
        LianLianAuthPayHelper.enterBankCardActivity(this.activity, paymentInfoModel);
        return false;
    }

}
