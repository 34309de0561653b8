/*
 * Coupon component data: a display mode plus provider coupon info, whose fields all come from
 * GetUnclaimedCouponsNetModel.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;

public class CouponComponentModel extends BaseComponentModel {
    public int showType;
    public ProviderCoupon providerCouponInfo;

    public static class ProviderCoupon extends GetUnclaimedCouponsNetModel {

    }
}
