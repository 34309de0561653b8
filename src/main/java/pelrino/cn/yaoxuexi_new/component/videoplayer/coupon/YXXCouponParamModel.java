/*
 * Coupon parameters for the course coupon dialog, adding the set of course IDs whose coupons
 * should be loaded.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.coupon;

import java.util.HashSet;
import java.util.Set;

import pelrino.cn.base.coupon.model.CouponParamModel;

public class YXXCouponParamModel extends CouponParamModel {
    /**
     * 课程ID
     */
    public Set<String> courseSet = new HashSet<>();
}
