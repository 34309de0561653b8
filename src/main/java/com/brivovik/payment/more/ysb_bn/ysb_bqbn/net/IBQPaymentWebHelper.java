/*
 * Web calls for the credit flow. Card, bank-list, card-change, verification-code and payment
 * requests report model results through IModelResultListener. The two protocol-URL requests report
 * a plain string through StringResultListener.
 */
package com.brivovik.payment.more.ysb_bn.ysb_bqbn.net;

import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.conponent.blanknot_bq.model.BQBNGetPyamentInfoModel;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.model.BQBankcardModel;

public interface IBQPaymentWebHelper
{
	void getUserCardInfo(IModelResultListener listener);

	void getBQBankList(IModelResultListener listener);

	void changeBaoCreditpayCard(BQBankcardModel mbankcard, IModelResultListener listener);

	void getBQVerifyCode(BQBankcardModel bcmodel, IModelResultListener listener);

	void useBaoqianCreditpay(BQBNGetPyamentInfoModel.Fcr fcr, IModelResultListener listener);

	void getCREDIT_BQ_LOAN_PROTOCOL_URL(StringResultListener listener);

	void getCREDIT_BQ_WITHHOLD_PROTOCOL_URL(StringResultListener listener);
}
