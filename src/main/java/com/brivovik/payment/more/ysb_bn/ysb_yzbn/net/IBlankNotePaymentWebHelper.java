/*
 * Network calls for the blank-note flow, each reporting through an IModelResultListener.
 * checkUserBindedCard fetches the bound-card state that YZBlankNotePaymentActivity reads.
 * YanzhenLoanOptionConfirm sends a chosen loan option together with a sign result and a type.
 */
package com.brivovik.payment.more.ysb_bn.ysb_yzbn.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.more.ysb_bn.ysb_yzbn.model.CheckUserBindedCardModel;
import com.brivovik.payment.strategy.blanknote.BlankNoteConfirmDialog;
import com.brivovik.payment.strategy.blanknote.BlankNoteGetPaymentInfoModel;

public interface IBlankNotePaymentWebHelper {
    void checkUserBindedCard(IModelResultListener<CheckUserBindedCardModel> listener);

    void YanzhenLoanOptionConfirm(BlankNoteGetPaymentInfoModel.YzResult option,
                                  BlankNoteConfirmDialog.SignResult signResult,
                                  int type, IModelResultListener<BaseModel> listener);
}
