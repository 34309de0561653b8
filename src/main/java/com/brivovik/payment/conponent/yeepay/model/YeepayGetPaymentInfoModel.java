package com.brivovik.payment.conponent.yeepay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * 获取聚合支付参数的model
 */
public class YeepayGetPaymentInfoModel extends BaseGetPaymentInfoModel {

    /**
     * 预支付的url
     */
    public String payurl = "";

    /**
     * webview监听支付成功回调的url关键字
     */
    public String webcallbackurl = "";
}
