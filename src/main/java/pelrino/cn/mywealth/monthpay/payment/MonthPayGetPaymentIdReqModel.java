/*
 * Holds the parameters handed to PaymentProcessManager.pay for a repayment: the amount as text,
 * the provider id and the drugstore branch id.
 */
package pelrino.cn.mywealth.monthpay.payment;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

public class MonthPayGetPaymentIdReqModel extends BaseGetPaymentIdReqModel {

    /**
     * 金额
     */
    public String price;

    public int providerId;

    public int drugstoreBranchId;

}
