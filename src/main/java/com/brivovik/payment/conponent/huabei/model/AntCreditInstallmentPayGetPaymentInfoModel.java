/*
 * Carries the order string passed to PayTask.payV2 and the hbFqNum value for an installment
 * payment.
 */
package com.brivovik.payment.conponent.huabei.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class AntCreditInstallmentPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String orderString = "";
    public int hbFqNum;
}
