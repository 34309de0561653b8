/*
 * Opens the coupon screen: if the application already holds a YZGMycouponActivity,
 * finishToActivity is called for it instead of starting another; otherwise
 * StringUtils.startActivity launches one with the given context.
 */
package pelrino.cn.mywealth.mycoupon;

import android.content.Context;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.mywealth.mycoupon.activity.YZGMycouponActivity;

public class YZGCouponManager {
    public static void enterYZGCoupongSelect(Context context) {
        if (TITApplication.mInstance.getActivity(YZGMycouponActivity.class) != null)
            TITApplication.mInstance.finishToActivity(YZGMycouponActivity.class);
        else
            StringUtils.startActivity(context, YZGMycouponActivity.class);
    }
}
