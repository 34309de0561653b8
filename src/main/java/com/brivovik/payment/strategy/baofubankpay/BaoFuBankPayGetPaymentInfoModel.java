/*
 * Payment info model for the bank-card quick pay, adding a boolean flag and a result message to
 * the base fields.
 */
package com.brivovik.payment.strategy.baofubankpay;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class BaoFuBankPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public boolean isSmsCodeError;
    public String resultMsg;
}
