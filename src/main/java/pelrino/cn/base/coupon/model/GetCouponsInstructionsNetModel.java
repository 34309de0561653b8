/*
 * Model carrying one instructions text, which defaults to an empty string.
 */
package pelrino.cn.base.coupon.model;

import com.eltetor.core.BaseModel;

public class GetCouponsInstructionsNetModel extends BaseModel{
	/**
	 * 优惠券说明
	 */
	public String instructions = "";
}
