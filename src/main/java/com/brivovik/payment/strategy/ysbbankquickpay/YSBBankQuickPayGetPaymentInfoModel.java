/*
 * Public-field holder for the bank quick-pay order data: merchant and order ids, amount,
 * signature, times and extra data. YSBBankQuickPayPaymentStrategy serializes it with toJsonString
 * and hands the result to the payment plugin.
 */
package com.brivovik.payment.strategy.ysbbankquickpay;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class YSBBankQuickPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String expireTime;
    public String MerchantId;
    public String MerchOrderId;
    public String OrderId;
    public String Amount;
    public String Sign;
    public String OrderDesc;
    public String Version;
    public String TradeTime;
    public String MiscData;
    public String ExtData;

}
