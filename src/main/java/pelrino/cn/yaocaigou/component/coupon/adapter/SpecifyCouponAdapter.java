package pelrino.cn.yaocaigou.component.coupon.adapter;

public class SpecifyCouponAdapter {
}
