/*
 * Result model pairing a providerId with its usable coupons. Both fields start non-null, as an
 * empty string and an empty list.
 */
package pelrino.cn.base.coupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券返回数据 Model
 *
 */
public class CouponResultModel extends BaseModel {
	public String providerId = "";
	/***可用优惠券列表*/
	public List<CouponItem> couponList = new ArrayList<CouponItem>();
}
