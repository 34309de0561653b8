/*
 * Yeepay payment info: the pay page URL and callback URL that YeepayStrategy forwards.
 */
package com.brivovik.payment.strategy.yeepay;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

class YeepayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    String webcallbackurl = "";
    String payurl = "";
}
