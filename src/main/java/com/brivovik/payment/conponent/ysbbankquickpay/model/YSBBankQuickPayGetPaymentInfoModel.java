/*
 * Carries the bank quick-pay order data; the quick-pay strategy converts an instance to JSON with
 * toJsonString and sends that JSON to the payment plugin as its request.
 */
package com.brivovik.payment.conponent.ysbbankquickpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class YSBBankQuickPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {

    public String Version;
    public String MerchantId;
    public String Amount;
    public String ExtData;
    public String TradeTime;
    public String expireTime;
    public String OrderDesc;
    public String MiscData;
    public String Sign;
    public String OrderId;
    public String MerchOrderId;

}
