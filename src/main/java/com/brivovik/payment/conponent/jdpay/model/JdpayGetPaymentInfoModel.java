/*
 * Holds the JD payment request fields on top of the shared base payment-info model, each as a
 * public string that starts empty rather than null. getHttpExcludeFields builds a new set on every
 * call, and that set holds only "serverUrl".
 */
package com.brivovik.payment.conponent.jdpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

import java.util.HashSet;
import java.util.Set;

public class JdpayGetPaymentInfoModel extends BaseGetPaymentInfoModel {

    public String version = "";
    public String token = "";
    public String merchantSign = "";
    public String merchantNum = "";
    public String merchantRemark = "";
    public String tradeNum = "";
    public String tradeName = "";
    public String tradeDescription = "";
    public String tradeTime = "";
    public String tradeAmount = "";
    public String currency = "";
    public String notifyUrl = "";
    public String successCallbackUrl = "";
    public String failCallbackUrl = "";

    public Set<String> getHttpExcludeFields()
    {
        Set<String> set = new HashSet<>();

        set.add("serverUrl");

        return set;
    }
}
