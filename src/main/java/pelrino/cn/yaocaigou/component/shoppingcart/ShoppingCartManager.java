/*
 * Static entry points that build intents for the cart-related screens and start them, mostly for a
 * result. Extras are passed under fixed string keys. Request codes come from the caller, from
 * ReqeustCodeConst or from REQUIRE_PACKAGE_PAGE, so the caller's onActivityResult must check the
 * matching code. Both openShoppingCart variants do nothing unless YSBAuthManager reports a login.
 */
package pelrino.cn.yaocaigou.component.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.ReqeustCodeConst;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ClearShoppingCartActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.CouponRelatedActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.InvalidDrugListActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.YaoCaiGouPackageActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;

/**
 * 类描述：进入购物车相关页面的公共部分类：如进入购物车， 包装规格
 */
public class ShoppingCartManager
{
    /**
     * Request code used by enterPackageActivity; callers compare the code in onActivityResult
     * against it to pick out the package screen's result.
     */
    static public final int REQUIRE_PACKAGE_PAGE = 9394;

    /**
     * 进入清空购物车
     *
     * @param activity
     */
    public static void enterClearShoppingCartActivity(Activity activity)
    {
        // Plain start, so no result comes back; use the overload with a request code when the
        // caller must react to the clearing.
        Intent intent = new Intent(activity, ClearShoppingCartActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 进入清空购物车
     *
     * @param activity
     * @param requestCode
     */
    public static void enterClearShoppingCartActivity(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, ClearShoppingCartActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开商品不可用列表
     *
     * @param activity
     * @param wholesalerName 供应商名字
     * @param wholesalerId 供应商ID
     */
    public static void enterInvalidDrugListActivity(Activity activity, String wholesalerName, int wholesalerId)
    {
        Intent intent;
        // StringUtils.createIntent builds the intent with the supplier name under PROVIDER_NAME;
        // the id is added separately as an int extra under PROVIDER_ID.
        intent = StringUtils.createIntent(activity, InvalidDrugListActivity.class, "PROVIDER_NAME", wholesalerName);
        intent.putExtra("PROVIDER_ID", wholesalerId);
        // The request code is fixed rather than passed in, so callers must match
        // ReqeustCodeConst.REQUEST_INVALID_LIST.
        activity.startActivityForResult(intent, ReqeustCodeConst.REQUEST_INVALID_LIST);
    }

    /**
     * 打开优惠券相关活动
     *
     * @param activity
     * @param shopCouponId 优惠券Id
     * @param requestCode
     */
    public static void enterCouponRelatedActivity(Activity activity, int shopCouponId, int requestCode)
    {
        Intent intent = new Intent(activity, CouponRelatedActivity.class);
        // The coupon id travels as an int extra under COUPON_ID.
        intent.putExtra("COUPON_ID", shopCouponId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openShoppingCart(Activity activity, int requestCode)
    {
        // When not logged in, the method returns silently: no screen starts and no result is ever
        // delivered for requestCode.
        if (!YSBAuthManager.isLogin())
            return;
        Intent intent = new Intent(activity, ShoppingCartActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openShoppingCart(Context context)
    {
        if (!YSBAuthManager.isLogin())
            return;
        // Started from a plain Context, so this variant cannot return a result; like the other
        // overload, it bails out when not logged in.
        StringUtils.startActivity(context, ShoppingCartActivity.class);
    }

    /**
     * 商品包装规格界面
     *
     * @param activity    当前界面
     * @param wholesaleId 商品ID
     * @param amount      默认购买数量
     */
    public static void enterPackageActivity(Activity activity, int wholesaleId, int amount)
    {
        Intent intent = new Intent(activity, YaoCaiGouPackageActivity.class);
        // wholesaleId and amount go as int extras; amount is the quantity the package screen
        // starts with.
        intent.putExtra("wholesaleId", wholesaleId);
        intent.putExtra("amount", amount);
        activity.startActivityForResult(intent, REQUIRE_PACKAGE_PAGE);
    }

    public static void addToCart(final Activity activity, int wholesaleId, int amount, BaseCartHelper.OnFinishLoadingListener listener)
    {
    }
}
