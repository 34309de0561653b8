/*
 * Empty model type that YijiPayPaymentStrategy names as its payment-info type.
 */
package com.brivovik.payment.strategy.yijipay;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

class YijiPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
}
