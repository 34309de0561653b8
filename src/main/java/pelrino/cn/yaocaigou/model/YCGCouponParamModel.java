/*
 * Extends the shared coupon request parameters with purchase-specific inputs and results: supplier
 * id, order price, coupon info, per-drug lists, and the best variety, platform and supplier coupon
 * data. Only couponInfo is created up front. The drug lists and best-coupon fields stay null until
 * assigned.
 */
package pelrino.cn.yaocaigou.model;

import java.util.List;

import pelrino.cn.base.coupon.model.CouponParamModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.YCGCouponInfo;

/**
 * 采购优惠券请求入参扩展
 * 
 * 电商和平台是一套数据结构，收货地址就已经完美满足了，它都是写死在缓存中的，所以在Coupon下不需要扩展下去了
 * 在Coupon的情况下，可以在各个业务扩展已经再扩展
 *
 */
public class YCGCouponParamModel extends CouponParamModel {
	public String providerId = "";	//供应商Id
	/**
	 * orderPrice defaults to 0, and providerId defaults to an empty string.
	 */
	public double orderPrice=0;//订单金额--供应商优惠券和商品优惠券都会使用
	public YCGCouponInfo couponInfo = new YCGCouponInfo();
	public List<VarietyCouponDrugInfo> orderDrugInfo;//入参用(待确定)(商品优惠券)
	public List<VarietyCouponDrugInfo> orderDrugParam;//返参用(待确定)(商品优惠券)
	public VarietyOptimalCoupons varietyCoupons;//商品最优券
	public PlatformOptimalCoupons platformCoupons;//平台最优券
	public List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> providerOrderInfoInModels;//供应商优惠券

}
