package com.brivovik.payment.conponent.ysb_balancepay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * 余额支付信息
 */
public class BalancePaymentInfoModel extends BaseGetPaymentInfoModel {

    /**
     * 可用余额
     */
    public double availAmount;

    /**
     * 订单的实际金额
     */
    public double orderPrice;

    /**
     * 支付之后剩余的余额
     */
    public double balance;
}
