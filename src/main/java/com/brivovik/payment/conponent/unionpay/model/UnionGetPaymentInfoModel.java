/*
 * Payment info for UnionPay-routed payments, holding the request payload that is passed as payData
 * to the pay plugin.
 */
package com.brivovik.payment.conponent.unionpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class UnionGetPaymentInfoModel extends BaseGetPaymentInfoModel {

    /**
     * 支付请求数据
     */
    public String appPayRequest = "";
}
