package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

import pelrino.cn.base.coupon.model.CouponItem;

/**
 * 仓库优惠券: 最优券, 可用券和不可用券.
 */
public class YCGCouponInfo extends BaseModel
{
	public CouponItem bestCoupon;
	public ArrayList<CouponItem> availableCoupons;
	public ArrayList<CouponItem> unavailableCoupons;

	public YCGCouponInfo()
	{
		availableCoupons = new ArrayList<CouponItem>();
		unavailableCoupons = new ArrayList<CouponItem>();
	}
}
