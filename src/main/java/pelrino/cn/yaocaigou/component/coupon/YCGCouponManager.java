/*
 * Opens the coupon screens by building Intents or, for coupon selection, a dialog. The three
 * coupon-center entries share one guard: without a login they open the login flow instead and do
 * not start the center page. The store-list and web-support entries start their activities without
 * checking login, and the web-support page handles login itself.
 */
package pelrino.cn.yaocaigou.component.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.yaocaigou.component.coupon.activity.CouponBusinessActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.CouponWebSupportActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.YCGCouponCenterActivity;
import pelrino.cn.yaocaigou.component.coupon.widget.YCGCouponDialog;
import pelrino.cn.yaocaigou.model.YCGCouponParamModel;

/**
 * @des   优惠券相关跳转
 */
public class YCGCouponManager {

    /**
     * 优惠券可用店铺
     */
    public static void enterCouponBusinessActivity(Context context, int[] providers) {
        Intent intent = new Intent();
        intent.setClass(context, CouponBusinessActivity.class);
        // CouponBusinessActivity reads the ids back under this same key as an int array.
        intent.putExtra(CouponBusinessActivity.EXTRA_PROVIDERS, providers);
        context.startActivity(intent);
    }

    /**
     * 外部优惠券活动链接本地自动领券页
     */
    public static void enterCouponWebSupportActivity(Context context,String couponTypeGroupId){
        Intent intent  = new Intent(context, CouponWebSupportActivity.class);
        intent.putExtra(CouponWebSupportActivity.WEB_SUPPORT_COUPON_GROUP_ID, couponTypeGroupId);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 新领券中心
     */
    public static void enterYCGCouponCenter(final Context context) {
        if (!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(context);
        } else {
            StringUtils.startActivity(context, YCGCouponCenterActivity.class);
        }
    }


    /**
     * context must be an Activity, because the result returns through startActivityForResult; any
     * other Context type fails the cast below with a ClassCastException.
     */
    public static void enterYCGCouponCenterForResult(final Context context, int reqeustCode) {
        if (!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(context);
        } else {
            Intent intent = new Intent(context, YCGCouponCenterActivity.class);
            ((Activity) context).startActivityForResult(intent, reqeustCode);
        }
    }

    /**
     * 新领券中心 自动显示下拉列表中能用的券
     */
    public static void enterYCGCouponCenterToSpecifyCoupon(Context context) {
        if (!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(context);
        } else {
            Intent intent = new Intent(context,YCGCouponCenterActivity.class);
            // The extra key is a bare string literal, so it has to stay identical to the key the
            // center page reads.
            intent.putExtra("extra_table_specified",true);
            context.startActivity(intent);
        }
    }

    /**
     * 弹框形式展示优惠券
     * @param models  模型注释看YCGCouponParamModel
     */
    public static void enterYCGCoupongSelect(Context context, YCGCouponParamModel models, CouponSelectListener listener) {
        YCGCouponDialog dialog = new YCGCouponDialog(context,models);
        dialog.setCallbackListener(listener);
        dialog.show();
    }

}
