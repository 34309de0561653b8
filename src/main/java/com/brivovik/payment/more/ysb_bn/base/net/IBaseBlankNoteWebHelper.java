/*
 * Declares the network calls that feed the provider subsidy and repayment option lists and a
 * credit rate query. Each result arrives through an IModelResultListener typed to its model. The
 * subsidy amount is an int and the options amount is a double.
 */
package com.brivovik.payment.more.ysb_bn.base.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.more.ysb_bn.base.model.BNProviderSubsidyModel;
import com.brivovik.payment.more.ysb_bn.base.model.BNRepayOptionModel;

public interface IBaseBlankNoteWebHelper {
    public void getEachProviderSubsidy(int amount, int days, IModelResultListener<BNProviderSubsidyModel> listener);

    public void getRepaymentsOptions(double amount, int days, IModelResultListener<BNRepayOptionModel> listener);

    public void UserCreditpayRate(IModelResultListener<BaseModel> listener);
}
