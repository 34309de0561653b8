/*
 * Coupon group shown when the cart is empty, with a pageSize that defaults to 20 per page.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class EmptyCartProviderCouponGroupInfoModel extends BaseModel {
	/** 优惠信息 */
	public CouponCenterModel.ProviderCouponItem providerCouponGroupInfo;
	/** 翻页默认20条 */
	public int pageSize = 20;
}
