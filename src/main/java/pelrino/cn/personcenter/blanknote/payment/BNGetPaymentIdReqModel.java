/*
 * Payment-ID request model that carries the amount as text, defaulting to "0".
 */
package pelrino.cn.personcenter.blanknote.payment;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

public class BNGetPaymentIdReqModel extends BaseGetPaymentIdReqModel {

	public String price = "0";
}
