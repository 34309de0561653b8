/*
 * Static helpers that open, close and reach the confirm-order screens by their activity class. The
 * three enter methods pick the screen. With only a context, the wholesale screen opens. With a
 * ProductDetail, the product goes as the extra "promoteModel" to either the limit-sale or the
 * batch-purchase screen. finishConfirmOrder asks the application instance to finish all four
 * confirm-order classes, including the groupon one. getTakeOverInfo and reloadDeliveryUserinfo
 * look for an open wholesale screen first and fall back to the limit-sale one; the groupon and
 * batch-purchase screens are not searched.
 */
package pelrino.cn.yaocaigou.component.confirmorder;

import android.content.Context;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGBaseConfirmOrderActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderBatchPurchaseActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderLimitsaleActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderWholesaleActivity;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.groupon.activity.YCGConfirmOrderGrouponActivity;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class YCGConfirmOrderManager {

    /**
     * 进入按一般方式购买的确认订单页
     */
    public static void enterConfirmOrder(Context context) {
        StringUtils.startActivity(context, YCGConfirmOrderWholesaleActivity.class);
    }

    /**
     * 进入能购买这件商品的确认订单页面
     */
    public static void enterConfirmOrder(Context context, ProductDetail promoteModel) {
        StringUtils.startActivityWithExtra(context, YCGConfirmOrderLimitsaleActivity.class, "promoteModel", promoteModel);
    }

    /**
     * 进入批发采
     */
    public static void enterConfirmOrderForBatchPurchase(Context context, ProductDetail promoteModel) {
        StringUtils.startActivityWithExtra(context, YCGConfirmOrderBatchPurchaseActivity.class, "promoteModel", promoteModel);
    }

    /**
     * Closes every confirm-order flow at once, whichever one is open.
     */
    public static void finishConfirmOrder() {
        TITApplication.mInstance.FinishActivity(YCGConfirmOrderWholesaleActivity.class);
        TITApplication.mInstance.FinishActivity(YCGConfirmOrderLimitsaleActivity.class);
        TITApplication.mInstance.FinishActivity(YCGConfirmOrderGrouponActivity.class);
        TITApplication.mInstance.FinishActivity(YCGConfirmOrderBatchPurchaseActivity.class);
    }

    /**
     * Returns a fresh TakeOverInfo instead of null when neither searched screen is open, for
     * example when only a batch-purchase screen exists.
     */
    public static LoadPreferenceBSV3NetModel.TakeOverInfo getTakeOverInfo() {
        YCGBaseConfirmOrderActivity activity = TITApplication.mInstance.getActivity(YCGConfirmOrderWholesaleActivity.class);
        if (activity == null)
            activity = TITApplication.mInstance.getActivity(YCGConfirmOrderLimitsaleActivity.class);

        if (activity != null)
            return activity.getTakeOverInfo();
        else
            return new LoadPreferenceBSV3NetModel.TakeOverInfo();
    }

    /**
     * Does nothing when neither the wholesale nor the limit-sale screen is found.
     */
    public static void reloadDeliveryUserinfo() {
        YCGBaseConfirmOrderActivity activity = TITApplication.mInstance.getActivity(YCGConfirmOrderWholesaleActivity.class);
        if (activity == null)
            activity = TITApplication.mInstance.getActivity(YCGConfirmOrderLimitsaleActivity.class);

        if (activity != null)
            activity.reLoadDeliveryUserinfo();
    }

}
