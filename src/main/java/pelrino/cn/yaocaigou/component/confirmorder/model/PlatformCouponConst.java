/*
 * Integer codes 1 to 8 for platform coupon types, each distinct, for comparing or switching on a
 * coupon's type.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

/**
 * 平台券常量
 *
 */
public class PlatformCouponConst
{
	public static final int PLATFORM_ALL_CUT = 1;
	public static final int PLATFORM_BUSINESS_FIXED = 2;
	public static final int PLATFORM_ALL_FIXED = 3;
	public static final int PLATFORM_BUSINESS_UNIVERSAL = 4;
	public static final int PLATFORM_GLOGO_UNIVERSAL = 5;
	public static final int PLATFORM_ZHONGYAOGUAN_UNIVERSAL = 6;
	public static final int PLATFORM_STORE_BEYOND = 7;
	
	/**
	 * 品种优惠券即|多单同品优惠券
	 */
	public static final int VARIETY_OPTIMAL_COUPON = 8;
}
