/*
 * Carries the order id returned by a withdrawal application, which confirmWithdraw takes as input.
 */
package pelrino.cn.mywealth.mybank.model;

import com.eltetor.core.BaseModel;

public class WithdrawOutModel extends BaseModel {
	public int orderId;//提现申请的订单id
}
