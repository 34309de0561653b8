package pelrino.cn.yaocaigou.component.confirmorder.factory;

/**
 * 优惠券工具类
 * 为了优惠券的相关计算，不暴漏给其他模块
 * 并且可以修改优惠券的计算逻辑，不影响其他内容。
 */
public class YCGCouponHelper {
    /**
     * 优惠券最大可优惠的金额
     *
     * @param couponBase 能够享受优惠券优惠的总价钱
     * @param realDisPrice 优惠券的优惠价格
     */
    public static double getCouponDiscount(double couponBase, double realDisPrice) {
        // The coupon can never exceed its base, e.g. a 50 coupon on a 30 base gives 30.
        double couponDiscount = Math.min(realDisPrice, couponBase);

        return couponDiscount;
    }
}
