/*
 * Carries the status code, defaulting to 0, and the message returned by receiving all coupons in a
 * group.
 */
package pelrino.cn.yaocaigou.component.coupon.model;

import com.eltetor.core.BaseModel;

/**
 *
 * 一键领卷json model
 */
public class ReceiveAllGroupCouponsModel extends BaseModel {
    public int status =0;
    public String message="";
}
