/*
 * Holds the two values LLPayWebViewActivity needs to open the payment page by POST.
 */
package com.brivovik.payment.strategy.llpay;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class LLPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String payUrl;//form表单请求的url
    public String postData;//post请求支付的参数
}
