package com.brivovik.payment.conponent.yijipay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * 获取聚合支付参数的model
 */
public class YijiPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {

}
