/*
 * Bundles the inputs for one payment: order id, business type, whether a third-party payment is
 * needed, the amount actually paid, and the payment-id request model.
 */
package pelrino.cn.base.payment.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

public class PaymentParamModel extends BaseModel {
    public String orderId = "";
    /**
     * Starts at -1, which matches none of the business-type codes in YsbPaymentConst.
     */
    public int businessType = -1;
    public boolean needThirdPay = false;
    public double realPayMoney = 0;
    public BaseGetPaymentIdReqModel getPaymentIdReqModel = new BaseGetPaymentIdReqModel();
}
