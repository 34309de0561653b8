/*
 * Row model pairing a CouponItem with an order price, a type code, and flags for drawing a title
 * or a divider.
 */
package pelrino.cn.base.coupon.model;

import com.eltetor.core.BaseModel;

/***pelrino.cn.base.coupon.model.CouponConst*/
public class PlatformCouponModelV2 extends BaseModel {
	public boolean hasTitle = false;
	public boolean hasDivider = false;
	public int type;
	public double orderPrice;
	public CouponItem couponItem;
}
