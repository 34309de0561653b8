/*
 * Kinds of coupon usage instructions. Each constant passes a fixed instructions key to the
 * constructor, which stores it in couponType.
 */
package pelrino.cn.base.coupon.model;

public enum CouponHelpType {
	/** 批发优惠券使用说明 */
	WHOLESALE("WHOLESALE_COUPON_INSTRUCTIONS"),
	/** 课程优惠券使用说明 */
	COURSE("COURSE_COUPON_INSTRUCTIONS"),
	/** 优惠券使用说明 */
	MYCOUPON("MY_COUPON_INSTRUCTIONS");

	public String couponType = "";

	private CouponHelpType(String couponType){
		this.couponType = couponType;
	}
}
