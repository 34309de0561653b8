/*
 * Holds a recommended coupon plus groups of available and unavailable coupons. Each group carries
 * a type, an order price, a message and its coupons. Both constructors create empty lists, so
 * callers can add without null checks, while systemAdviceCoupon stays null until set.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

import pelrino.cn.base.coupon.model.CouponItem;

public class PlatformOptimalCoupons extends BaseModel
{
	
	public ArrayList<PlatformTypeOrderCoupons> otherAvailableCoupons;
	public ArrayList<PlatformTypeOrderCoupons> unavailableCoupons;
	public CouponItem systemAdviceCoupon;
	
	public PlatformOptimalCoupons()
	{
		otherAvailableCoupons = new ArrayList<PlatformOptimalCoupons.PlatformTypeOrderCoupons>();
		unavailableCoupons  = new ArrayList<PlatformOptimalCoupons.PlatformTypeOrderCoupons>();
	}
	
	public static class PlatformTypeOrderCoupons extends BaseModel
	{
		public int type = -1;
		public double orderPrice = 0;
		public String message = "";
		public ArrayList<CouponItem> coupons;
		
		public PlatformTypeOrderCoupons()
		{
			coupons = new ArrayList<CouponItem>();
		}
	}
}
