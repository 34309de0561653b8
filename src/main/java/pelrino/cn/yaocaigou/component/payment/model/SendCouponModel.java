/*
 * Coupon granted after payment, fetched by the post-payment coupon request and shown by
 * SendCouponDialog; type 12 or 13 marks a discount coupon.
 */
package pelrino.cn.yaocaigou.component.payment.model;

import com.eltetor.core.BaseModel;

public class SendCouponModel extends BaseModel{

	public String providerLogo;

	public String providerName;

	public String message1;

	public String message2;

	public String couponSize;

	public int providerId;

	//赠送券的类型
	public int type;

	//优惠券说明
	public String note;


}
