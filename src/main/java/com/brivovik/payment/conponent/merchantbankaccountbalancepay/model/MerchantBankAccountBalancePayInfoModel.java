/*
 * Carries the amounts shown on the balance-pay screen, whether an SMS code step is needed, and the
 * phone number that step displays.
 */
package com.brivovik.payment.conponent.merchantbankaccountbalancepay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class MerchantBankAccountBalancePayInfoModel extends BaseGetPaymentInfoModel {
    public double availAmount;//可用余额
    public double orderPrice;//订单金额
    public double balance;//剩余金额
    public boolean isNeedSmsCode;//是否需要短信验证码
    public String phone;//手机号
}
