/*
 * Holds installment payment info; the strategy passes orderString unchanged to PayTask.payV2.
 */
package com.brivovik.payment.strategy.huabei;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class AntCreditInstallmentPayGetPaymentInfoModel extends BaseGetPaymentInfoModel{
    public String orderString = "";
    public int hbFqNum = 0;//花呗分期数
}
