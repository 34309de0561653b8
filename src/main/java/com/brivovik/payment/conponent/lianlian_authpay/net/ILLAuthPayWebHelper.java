/*
 * Contract for sending the auth pay request. An implementation is registered through
 * LianLianAuthPayHelper.setWebHelper and reports the reply, including payHtml, to the listener.
 */
package com.brivovik.payment.conponent.lianlian_authpay.net;

import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayGetPaymentInfoModel;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayModel;

public interface ILLAuthPayWebHelper {

    void authPay(LLAuthPayGetPaymentInfoModel paymentInfoModel, IModelResultListener<LLAuthPayModel> listener);
}
