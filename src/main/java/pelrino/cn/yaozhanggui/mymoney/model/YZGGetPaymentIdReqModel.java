/*
 * Payment-id request that adds a price string, empty by default, and the chosen payment type.
 */
package pelrino.cn.yaozhanggui.mymoney.model;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.PaymentType;

public class YZGGetPaymentIdReqModel extends BaseGetPaymentIdReqModel {
    public String price = "";
    public PaymentType paymentType; //支付方式，微信，支付宝等
}
