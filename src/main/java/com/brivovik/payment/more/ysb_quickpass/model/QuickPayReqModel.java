/*
 * Bundles what a quick payment needs: pay and business types, order id, amount due, the chosen or
 * typed card, and the payment-id request parameters.
 */
package com.brivovik.payment.more.ysb_quickpass.model;

import com.eltetor.core.BaseModel;

public class QuickPayReqModel extends BaseModel {
    //支付类型
    public int fastPayType;

    //选中的银行卡
    public BankCardQueryResponseModel cardModel;

    //业务类型
    public int businessType;

    //订单id
    public String orderId;

    //需要支付的金额
    public double needPay;

    //输入的卡号
    public String inputted_cardNum;

    //获取支付id的请求参数
    public  YCGGetPaymentIdReqModel getPaymentIdReqModel;

}
