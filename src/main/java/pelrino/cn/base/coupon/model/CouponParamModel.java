package pelrino.cn.base.coupon.model;

import com.eltetor.core.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券请求参数
 */
public class CouponParamModel extends BaseModel {
	/**
	 * K:用户选择的可使用优惠券列表的key V:用户选择的可使用的优惠券Item
	 */
	public Map<String, CouponItem> couponSelect = new HashMap<String, CouponItem>();
}
