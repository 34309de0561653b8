/*
 * Holds the EasyLink request fields; EasyLinkStrategy copies each one into the request JSON under
 * the same key name, and every field defaults to an empty string.
 */
package com.brivovik.payment.strategy.easylink;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class EasyLinkGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String Version = "";
    public String MerchantId = "";
    public String MerchOrderId = "";
    public String Amount = "";
    public String OrderDesc = "";
    public String TradeTime = "";
    public String Sign = "";
    public String OrderId = "";
}
