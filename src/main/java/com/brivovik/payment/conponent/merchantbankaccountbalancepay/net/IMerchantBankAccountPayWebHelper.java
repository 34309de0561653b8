/*
 * Declares two asynchronous requests, apply and confirm, each keyed by store id and pay type and
 * answered through a result listener.
 */
package com.brivovik.payment.conponent.merchantbankaccountbalancepay.net;

import com.eltetor.web.IModelResultListener;

/**
 * 商户银行卡余额支付申请
 */
public interface IMerchantBankAccountPayWebHelper {

    void apply(int storeid, int payType, IModelResultListener listener);

    void confirm(int storeid, int payType,String code, IModelResultListener listener);
}
