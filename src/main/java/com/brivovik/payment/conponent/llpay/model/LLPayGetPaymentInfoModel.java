package com.brivovik.payment.conponent.llpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * Payment info for the web pay page: the URL to post to and the body to send.
 */
public class LLPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String payUrl;
    public String postData;
}
