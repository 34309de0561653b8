/*
 * Carries the order string that AlipayStrategy passes to the Alipay SDK; it is empty by default.
 */
package com.brivovik.payment.conponent.alipay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class AlipayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String orderString = "";
}
