/*
 * Integer codes for coupon status (1 to 5, matching CouponItem.status) and coupon type, plus two
 * type classifiers. Types 1 to 8 cover self-run and course coupons. Types 11 to 23 are platform
 * coupons: 11 and 13 are the provider money-off and discount codes, and 12 is the order discount
 * code. From 14 to 23 each even code is a money-off type and the next odd code is its discount
 * counterpart. CouponFactory branches on these same codes to compute savings and choose
 * backgrounds, so a new type must be added to its switches as well.
 */
package pelrino.cn.base.coupon.model;

public class CouponConst {
	/** 优惠券状态： 可使用（去使用） */
	public static final int	COUPON_STATUS_ACTIVE		= 1;
	/** 优惠券状态： 可领取*/
	public static final int	COUPON_STATUS_NORMAL        = 2;
	/** 优惠券状态： 已使用 */
	public static final int	COUPON_STATUS_USED			= 3;
	/** 优惠券状态： 失效 */
	public static final int	COUPON_STATUS_INVALID		= 4;
	/** 优惠券状态： 过期  */
	public static final int	COUPON_STATUS_EXPIRED       = 5;



	/** 优惠券类型：自营-全网最低价（通用优惠券，超值特惠） */
	@Deprecated
	public static final int COUPON_TYPE_ALL_SALE 				= 1;

	/** 优惠券类型：自营通用优惠券、合作商家、补足通用优惠券 */
	public static final int	COUPON_TYPE_ALL_RUN					= 2;
	/** 优惠券类型：自营商家特供 */
	public static final int	COUPON_TYPE_SPECIAL_PRODUCT			= 3;
	/** 优惠券类型：自营商家特供通用 */
	public static final int	COUPON_TYPE_SPECIAL_PRODUCT_RUN		= 4;
	/** 优惠券类型：通用现金券 */
	public static final int	COUPON_TYPE_ALL_CUT					= 5;
    /** 优惠券类型：自营专供 */
    public static final int	COUPON_TYPE_SPECIAL_PURCHASE		= 6;
	/** 优惠券类型：课程券 */
	public static final int COUPON_TYPE_COURSE 					= 7;
	/** 优惠券类型：课程专属券 */
	public static final int COUPON_TYPE_COURSE1 				= 8;



	/**
	 * 平台券
	 */


	/** 优惠券类型：供应商满减券 */
	public static final int COUPON_TYPE_PROVIDER_CUT				= 11;

	/** 优惠券类型：供应商折扣券 */
	public static final int COUPON_TYPE_PROVIDER_DISCOUNT			= 13;

	/** 优惠券类型：订单折扣券 */
	public static final int COUPON_TYPE_ALL_DISCOUNT				= 12;

	/** 优惠券类型：批发商折扣券 */
	public static final int COUPON_TYPE_BUSINESS_STORE_DISCOUNT		= 15;

	/** 优惠券类型：批发商满减券 */
	public static final int COUPON_TYPE_BUSINESS_STORE_MONEY_OFF	= 14;

	/** 优惠券类型：使用1药减平台的药职人员折扣优惠券*/
	public static final int COUPON_TYPE_GLOGO_DISCOUNT				= 17;

	/** 优惠券类型：使用1药减平台的药职人员满减优惠券*/
	public static final int COUPON_TYPE_GLOGO_MONEY_OFF				= 16;

	/** 优惠券类型：汇药光折扣券 */
	public static final int COUPON_TYPE_ZHONGYAOGUANG_DISCOUNT		= 19;

	/** 优惠券类型：汇药光满减券 */
	public static final int COUPON_TYPE_ZHONGYAOGUANG_MONEY_OFF	    = 18;

	/** 优惠券类型：超品供应商折扣券 */
	public static final int COUPON_TYPE_BEYOND_DISCOUNT				= 21;

	/** 优惠券类型：超品供应商满减券 */
	public static final int COUPON_TYPE_BEYOND_MONEY_OFF			= 20;

	/** 优惠券类型：品种优品折扣券 */
	public static final int COUPON_TYPE_VARIETIES_PREMIUM_DISCOUNT		= 23;

	/** 优惠券类型：品种优品满减券 */
	public static final int COUPON_TYPE_VARIETIES_PREMIUM_MONEY_OFF	    = 22;

	/**
	 * Returns true only for codes 3, 4, 6, 8, 22 and 23. The course code 7, the general codes 1, 2
	 * and 5, and every platform code below 22 return false.
	 */
	public static boolean isSpecifyCoupon(int type) {
		switch (type) {
            case CouponConst.COUPON_TYPE_SPECIAL_PRODUCT:
			case CouponConst.COUPON_TYPE_SPECIAL_PRODUCT_RUN:
			case CouponConst.COUPON_TYPE_SPECIAL_PURCHASE:
			case CouponConst.COUPON_TYPE_COURSE1:
			case CouponConst.COUPON_TYPE_VARIETIES_PREMIUM_MONEY_OFF:
			case CouponConst.COUPON_TYPE_VARIETIES_PREMIUM_DISCOUNT:
				return true;

			case CouponConst.COUPON_TYPE_ALL_SALE:
			case CouponConst.COUPON_TYPE_ALL_CUT:
			case CouponConst.COUPON_TYPE_ALL_RUN:
			default:
				return false;
		}
	}

	/**订单满减类型优惠券*/
	public static boolean isManJanCoupon(int status) {
		// Despite the parameter name, the argument is compared with type codes. Exactly the seven
		// money-off codes 5, 11, 14, 16, 18, 20 and 22 return true, the same set that
		// getCouponPrice treats as a fixed couponPrice.
		switch (status) {
			case CouponConst.COUPON_TYPE_ALL_CUT:
			case CouponConst.COUPON_TYPE_PROVIDER_CUT:
			case CouponConst.COUPON_TYPE_BUSINESS_STORE_MONEY_OFF:
			case CouponConst.COUPON_TYPE_GLOGO_MONEY_OFF:
			case CouponConst.COUPON_TYPE_ZHONGYAOGUANG_MONEY_OFF:
			case CouponConst.COUPON_TYPE_BEYOND_MONEY_OFF:
			case CouponConst.COUPON_TYPE_VARIETIES_PREMIUM_MONEY_OFF:
				return true;
			default:
				return false;
		}
	}
}
