/*
 * Callback that receives a CouponResultModel, carrying a providerId and its coupon list, when a
 * coupon selection result is reported.
 */
package pelrino.cn.base.coupon.interfaces;

import pelrino.cn.base.coupon.model.CouponResultModel;

public interface CouponSelectListener{

	void onResult(CouponResultModel couponResultModelsByProviderId);
}
