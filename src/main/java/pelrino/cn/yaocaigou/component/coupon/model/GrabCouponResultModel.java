/*
 * Carries the grab status code and message returned after a grab attempt.
 */
package pelrino.cn.yaocaigou.component.coupon.model;

import com.eltetor.core.BaseModel;

public class GrabCouponResultModel extends BaseModel {
    public int grabStatus;
    public String grapMessage;
}
