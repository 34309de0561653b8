/*
 * The request body that asks the server for a payment ID for one repayment.
 */
package pelrino.cn.yaozhanggui.MonthPay.payment;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

/**
 * @功能：向服务器发送本次账款的模型
 */
public class MonthPayGetPaymentIdReqModel extends BaseGetPaymentIdReqModel
{
    public int providerId;
    public String price;
    public int drugstoreBranchId;
}
