/*
 * Carries the message, defaulting to "", and the status code returned by claiming a shared coupon
 * group.
 */
package pelrino.cn.yaocaigou.component.coupon.model;

import com.eltetor.core.BaseModel;

public class ShareCouponResultModel extends BaseModel {
    public String message = "";
    public int status;
}
