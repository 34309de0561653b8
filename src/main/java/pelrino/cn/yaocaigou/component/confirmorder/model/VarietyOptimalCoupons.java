package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

import pelrino.cn.base.coupon.model.CouponItem;

/**
 * 品种券选项: 系统推荐的、其他可用的, 以及因未达起用金额或订单中无对应商品而不可用的.
 */
public class VarietyOptimalCoupons extends BaseModel
{
	public ArrayList<CouponItem> systemAdviceCoupons;
	public ArrayList<CouponItem> otherAvailableCoupons;
	/**
	 * 未达到起用金额
	 */
	public ArrayList<CouponItem> notToMinPayCoupons;
	/**
	 * 订单中没有可用商品
	 */
	public ArrayList<CouponItem> noneWholesaleDrugCoupons;

	public VarietyOptimalCoupons()
	{
		systemAdviceCoupons = new ArrayList<CouponItem>();
		otherAvailableCoupons = new ArrayList<CouponItem>();
		notToMinPayCoupons = new ArrayList<CouponItem>();
		noneWholesaleDrugCoupons = new ArrayList<CouponItem>();
	}
}
