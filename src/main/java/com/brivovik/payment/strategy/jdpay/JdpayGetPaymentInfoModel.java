/*
 * Carries the payment parameters that JdpayHelper.joinHttpParam reads by reflection. Each public
 * String field becomes one name=value pair of the POST body. Because the fields default to empty
 * strings, unset fields are still sent as "name=" and are not skipped as null.
 */
package com.brivovik.payment.strategy.jdpay;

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

    //region public method
    public Set<String> getHttpExcludeFields() {
        // A new set is built on each call; a field named "serverUrl" is kept out of the body even
        // when it is public.
        Set<String> excludeFields = new HashSet<>();
        excludeFields.add("serverUrl");
        return excludeFields;
    }
    //endregion
}
