/*
 * Static entry point that opens BaseCouponHelpActivity for a coupon type, passing the type under
 * INTENT_KEY_COUPONTYPE, the key the activity reads back in loadDataFromIntent.
 */
package pelrino.cn.base.coupon;

import android.content.Context;

import unnamed.StringUtils;

import pelrino.cn.base.coupon.activity.BaseCouponHelpActivity;
import pelrino.cn.base.coupon.model.CouponHelpType;

public class CouponManager {
    /**
     * 打开优惠券帮助界面
     * @param context 上下文
     * @param couponHelpType 优惠券类型
     */
    public static void enterCouponHelper(Context context,CouponHelpType couponHelpType){
        StringUtils.startActivity(context, BaseCouponHelpActivity.class,BaseCouponHelpActivity.INTENT_KEY_COUPONTYPE,couponHelpType);
    }
}
