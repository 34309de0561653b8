/*
 * Holds the payment page URL and callback URL passed to YeeBaoPayActivity.
 */
package com.brivovik.payment.conponent.ysbyeebao.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class YSBYeeBaoGetPaymentInfoModel extends BaseGetPaymentInfoModel{
    public String payurl = "";
    public String webcallbackurl = "";
}
