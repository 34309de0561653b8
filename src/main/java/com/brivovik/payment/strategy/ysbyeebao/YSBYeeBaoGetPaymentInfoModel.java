/*
 * Carries the web pay URL and the callback URL, both defaulting to empty strings.
 */
package com.brivovik.payment.strategy.ysbyeebao;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class YSBYeeBaoGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String payurl="";
    public String webcallbackurl="";
}
