/*
 * Drives the BaoFu bank-card flow by delegating to PaymentProcessManager. After the payment id, it
 * sets resume-only mode. After the payment info, it passes the BaoFuBankPayGetPaymentInfoModel,
 * with its SMS-code error flag and result message, to notifyPaymentStatusChanged.
 */
package com.brivovik.payment.conponent.baofubankpay.strategy;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.baofubankpay.model.BaoFuBankPayGetPaymentInfoModel;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * @Description 宝付银行卡支付
 **/
public class BaoFuBankPayStrategy extends BasePaymentStrategy<BaoFuBankPayGetPaymentInfoModel> {

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel payment, int payType, @Nullable Activity act) {
        // Set before the payment info is fetched, so the manager continues the task only on
        // onResume.
        PaymentProcessManager.mInstance.setResumeOnly(true);
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaoFuBankPayGetPaymentInfoModel payParam, @Nullable Activity act) {
        // 通知支付状态变化，并携带获取到的参数
        PaymentProcessManager.mInstance.notifyPaymentStatusChanged(payParam);
        // The model is handed on as it is; this hook does nothing else.
        return false;
    }

    @Override
    public Class getPaymentInfoClass() {
        return BaoFuBankPayGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }
}
