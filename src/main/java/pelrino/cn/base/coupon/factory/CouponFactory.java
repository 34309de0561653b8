/*
 * Computes coupon savings, splits a discount rate into display digits, picks a card background
 * drawable and regroups a qc coupon response into PlatformOptimalCoupons. getCouponPrice branches
 * on CouponItem.type. For money-off types it returns the fixed couponPrice, and for discount types
 * it calls calculateDiscountPrice with the order amount and the maxCash cap.
 * getItemBackgroudResid(status, type) falls back to the type-only overload for every status except
 * used, invalid and expired. All methods are static and keep no shared state.
 */
package pelrino.cn.base.coupon.factory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.model.CouponConst;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.YCGCouponInfo;

/** 优惠券数据处理工厂类 */
public class CouponFactory {
	/**
	 * discount is the rate actually paid, so the saving is (1 - discount) * cash, clamped to [0,
	 * cap] and truncated to two decimals. Example: discount 0.85, cash 200, maxCash 20 gives 0.15
	 * * 200 = 30.00, capped to 20.00. When DecimalUtil.isEltZero(maxCash) holds, the cap becomes
	 * cash, so the same call returns 30.00.
	 */
	public static double calculateDiscountPrice(double discount, double cash, double maxCash){
		//最大优惠金额，未设置时以订单合计为上限
		BigDecimal bigMax = new BigDecimal(DecimalUtil.isEltZero(maxCash) ? cash : maxCash).setScale(2, BigDecimal.ROUND_HALF_UP);
		//订单按照折扣所得出的优惠金额
		BigDecimal disCountTotalCash = ( new BigDecimal("1")
			.subtract(new BigDecimal(discount).setScale(2,BigDecimal.ROUND_HALF_UP)))//折扣优惠回馈
			.multiply(new BigDecimal(cash).setScale(2,BigDecimal.ROUND_HALF_UP));//订单合计
		// The lower bound of 0 keeps a discount above 1 from yielding a negative saving. For
		// example, discount 1.20 gives -0.20 * cash, which becomes 0.00.
		BigDecimal price = disCountTotalCash
			.max(new BigDecimal("0").setScale(2, BigDecimal.ROUND_HALF_UP)) //获得0与结果之间的最大值
			.min(bigMax) //获得最大优惠金额获取所得结果中的最小值
			.setScale(2, RoundingMode.DOWN); //保留两位，向下取整
		return price.doubleValue();
	}

	/**
	 * 获取折扣券的折扣值（整数位）
	 * @param discount 优惠券中折扣的值
	 */
	public static int getBigDiscount(double discount) {
		// intValue truncates toward zero, so 0.85 becomes 8.5 and then 8.
		return Double.valueOf(discount * 10.0).intValue();
	}


	/**
	 * 获取折扣券的折扣值
	 * @param discount 优惠券中折扣的值
	 */
	public static String getDiscountStr(double discount) {

		return DecimalUtil.formatDiscount(discount);
	}


	/**
	 * 获取折扣券的折扣值（小数位）
	 * @param discount 优惠券中折扣的值
	 */
	public static int getSmallDiscount(double discount) {
		//先四舍五入到三位小数，避免浮点误差（如0.58*100=57.999...）
		return (int) (Math.round(discount * 1000.0) / 10) % 10;
	}

	/**
	 * 获取优惠券可优惠的金额，无论何种优惠券类型
	 * @param item 优惠券
	 * @param price 订单金额
	 */
	public static double getCouponPrice(CouponItem item,double price) {
		// Stays 0 for course coupons and for any type not listed below.
		double couponPrice = 0;
		switch (item.type) {
			case CouponConst.COUPON_TYPE_PROVIDER_CUT:
			case CouponConst.COUPON_TYPE_BUSINESS_STORE_MONEY_OFF:
			case CouponConst.COUPON_TYPE_GLOGO_MONEY_OFF:
			case CouponConst.COUPON_TYPE_ZHONGYAOGUANG_MONEY_OFF:
			case CouponConst.COUPON_TYPE_BEYOND_MONEY_OFF:
			case CouponConst.COUPON_TYPE_VARIETIES_PREMIUM_MONEY_OFF:
			case CouponConst.COUPON_TYPE_ALL_CUT:
				// Money-off types ignore price and return the face value even when it exceeds the
				// order amount.
				couponPrice = item.couponPrice;
				break;
			case CouponConst.COUPON_TYPE_PROVIDER_DISCOUNT:
			case CouponConst.COUPON_TYPE_BUSINESS_STORE_DISCOUNT:
			case CouponConst.COUPON_TYPE_GLOGO_DISCOUNT:
			case CouponConst.COUPON_TYPE_ZHONGYAOGUANG_DISCOUNT:
			case CouponConst.COUPON_TYPE_BEYOND_DISCOUNT:
			case CouponConst.COUPON_TYPE_VARIETIES_PREMIUM_DISCOUNT:
			case CouponConst.COUPON_TYPE_ALL_DISCOUNT:
				// Discount types scale with price and are capped by maxCash, or by price itself
				// when no cap is set.
				couponPrice = calculateDiscountPrice(item.discount,price,item.maxCash);
				break;
			case CouponConst.COUPON_TYPE_COURSE:
			default:
				break;
		}
		return couponPrice;
	}



    /**
     * Statuses 3, 4 and 5 share the grey used background. Every other status, including unknown
     * values, gets the colour for its type.
     */
    public static int getItemBackgroudResid(int status, int couponType) {
        switch (status) {
            case CouponConst.COUPON_STATUS_ACTIVE: // 可使用
            case CouponConst.COUPON_STATUS_NORMAL: // 可领取
                return getItemBackgroudResid(couponType);

            case CouponConst.COUPON_STATUS_USED: // 已使用
            case CouponConst.COUPON_STATUS_INVALID: // 失效
            case CouponConst.COUPON_STATUS_EXPIRED: // 过期
                return R.drawable.base_coupon_bg_used;

            default:
                return getItemBackgroudResid(couponType);
        }
    }

    /**
     * 通用券红色，供应商券橙色，品种优品券绿色，其余蓝色
     */
    public static int getItemBackgroudResid(int couponType) {
        // Type 1 still maps to red, and type 2 is listed explicitly but ends up blue like any
        // unlisted type.
        switch (couponType) {
            case CouponConst.COUPON_TYPE_ALL_CUT:
            case CouponConst.COUPON_TYPE_ALL_SALE:
            case CouponConst.COUPON_TYPE_ALL_DISCOUNT:
                return R.drawable.choose_coupon_bg_red;

            case CouponConst.COUPON_TYPE_GLOGO_DISCOUNT:
            case CouponConst.COUPON_TYPE_GLOGO_MONEY_OFF:
            case CouponConst.COUPON_TYPE_BUSINESS_STORE_DISCOUNT:
            case CouponConst.COUPON_TYPE_BUSINESS_STORE_MONEY_OFF:
            case CouponConst.COUPON_TYPE_ZHONGYAOGUANG_DISCOUNT:
            case CouponConst.COUPON_TYPE_ZHONGYAOGUANG_MONEY_OFF:
            case CouponConst.COUPON_TYPE_BEYOND_DISCOUNT:
            case CouponConst.COUPON_TYPE_BEYOND_MONEY_OFF:
                return R.drawable.choose_coupon_bg_blue;

            case CouponConst.COUPON_TYPE_VARIETIES_PREMIUM_MONEY_OFF:
            case CouponConst.COUPON_TYPE_VARIETIES_PREMIUM_DISCOUNT:
                return R.drawable.choose_coupon_bg_green;

            case CouponConst.COUPON_TYPE_PROVIDER_CUT:
            case CouponConst.COUPON_TYPE_PROVIDER_DISCOUNT:
                return R.drawable.choose_coupon_bg_orange;

            case CouponConst.COUPON_TYPE_ALL_RUN:
            default:
                return R.drawable.choose_coupon_bg_blue;
        }
    }

	/***
	 * qc返回的平台优惠券数据结构转为数据结构
	 * @param couponInfo qc返回的优惠券信息
     */
	public static PlatformOptimalCoupons qcToPlatformCoupon(YCGCouponInfo couponInfo){
		// bestCoupon is passed through unchanged. Each non-empty list is wrapped as the only
		// PlatformTypeOrderCoupons group in a new one-element list. A list that
		// CollectionUtil.isListEmpty reports empty becomes null rather than an empty list, so
		// callers must null-check both fields.
		PlatformOptimalCoupons platformCoupons = new PlatformOptimalCoupons();
		//最优推荐优惠券
		platformCoupons.systemAdviceCoupon = couponInfo.bestCoupon;
		//可选优惠券
		if (!CollectionUtil.isListEmpty(couponInfo.availableCoupons)) {
			PlatformOptimalCoupons.PlatformTypeOrderCoupons typeCouponList = new PlatformOptimalCoupons.PlatformTypeOrderCoupons();
			// The same list object is assigned, so later changes to couponInfo.availableCoupons
			// are visible through this group.
			typeCouponList.coupons = couponInfo.availableCoupons;

			ArrayList<PlatformOptimalCoupons.PlatformTypeOrderCoupons> typeCouponLists = new ArrayList<>();
			typeCouponLists.add(typeCouponList);
			platformCoupons.otherAvailableCoupons = typeCouponLists;
		} else {
			platformCoupons.otherAvailableCoupons = null;
		}
		//不可使用优惠券
		if(!CollectionUtil.isListEmpty(couponInfo.unavailableCoupons)){
			PlatformOptimalCoupons.PlatformTypeOrderCoupons typeCouponList = new PlatformOptimalCoupons.PlatformTypeOrderCoupons();
			typeCouponList.coupons = couponInfo.unavailableCoupons;
			ArrayList<PlatformOptimalCoupons.PlatformTypeOrderCoupons> typeCouponLists = new ArrayList<>();
			typeCouponLists.add(typeCouponList);
			platformCoupons.unavailableCoupons = typeCouponLists;
		}else{
			platformCoupons.unavailableCoupons = null;
		}
		return platformCoupons;
	}
}
