/*
 * Blank-note payment info: display texts for the confirm dialog, plus a nested loan result that
 * the strategy sends back unchanged when the user confirms or cancels.
 */
package com.brivovik.payment.strategy.blanknote;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class BlankNoteGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public double availAmount = 0;
    public String orderSn;
    public int payId;
    public String orderId;
    public String userId;
    public String tips = "";
    public String wordShow = "";
    public String wordShowUp = "";
    public String wordShowDown = "";
    public String signContractUrl = "";
    /**
     * The strategy dereferences this directly, so the response must include it.
     */
    public YzResult yzResult;

    /**
     * A loanId of "-1" makes the strategy show the failure dialog; signContractUrl is the page the
     * contract image opens.
     */
    public static class YzResult extends BaseModel {
        public double dueCapital;
        public double dueInterest;
        public double rate;
        public double lateRate;
        public String loanId = "";
        public String reason = "";
        public int payId;
        public String period = "";
        public String dueDate = "";
        public String orderSn = "";
        public int userId;
        public String orderId = "";
        public int ysbPaidDay;
        public int oldPayId;
        public String signContractUrl = "";
    }
}
