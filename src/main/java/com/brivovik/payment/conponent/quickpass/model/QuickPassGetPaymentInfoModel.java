/*
 * Payment info returned for QuickPass, adding the amount to charge to the base fields.
 */
package com.brivovik.payment.conponent.quickpass.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class QuickPassGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    /**
     * 实际金额
     */
    public double needPay;
}
