/*
 * Response to a coupon claim, carrying only the coupon's remaining count.
 */
package pelrino.cn.yaocaigou.component.businessstore.model;

import com.eltetor.core.BaseModel;

public class UserClaimCouponNetModel extends BaseModel {
    /**
     * 该优惠券剩余可领取数量
     */
    public int remainAmount;
}
