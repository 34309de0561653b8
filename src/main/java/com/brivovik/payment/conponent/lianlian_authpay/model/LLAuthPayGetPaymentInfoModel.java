/*
 * Request model for LianLian auth pay. It carries order, cardholder and card details, plus the
 * bank list image URL shown on the card form.
 */
package com.brivovik.payment.conponent.lianlian_authpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class LLAuthPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {

    public int orderId;
    public int businessType;
    public String bankCardId;
    public String bankCardName;
    public String bankCardNo;
    public String identity;
    public int payType = 48;
    public String bankListOfLlAuthPay;
}
