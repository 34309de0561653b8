/*
 * Payment-info model for the quick-pass flow; needPay is handed to YSBQuickPassManager.startPay.
 */
package com.brivovik.payment.strategy.quickpass;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class QuickPassGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String needPay;
}
