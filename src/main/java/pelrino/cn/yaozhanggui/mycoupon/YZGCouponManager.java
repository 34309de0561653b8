/*
 * Static entry point that opens YZGMycouponActivity from the given Context, using an explicit
 * intent with no extras.
 */
package pelrino.cn.yaozhanggui.mycoupon;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.yaozhanggui.mycoupon.activity.YZGMycouponActivity;

/**
 *
 * 用户 优惠券的管理者
 *
 */
public class YZGCouponManager {

    /**
     * 跳转到 用户的优惠券列表
     * @param context
     */
    public static void enterYZGCoupongSelect(Context context){
        context.startActivity(new Intent(context, YZGMycouponActivity.class));
    }

}
