/*
 * Starts payment for mall orders. The static startPay sends an amount, business type and order id
 * through YSBQuickPassManager with YSBProPayment as the payment class. Its callback hands the
 * result to the first open BasePaymentActivity through YCGPaymentUtil.onPaymentFinish, passing no
 * request model, so no cart counts are reset. The instance startPay either zeroes the cart count
 * of each wholesale id and opens YCGNoPaymentActivity for a balance payment, or, for quick pass,
 * sends the whole request model through YSBQuickPassManager and passes that model back to the util
 * when the callback runs.
 */
package pelrino.cn.yaocaigou.component.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eltetor.TITApplication;
import com.brivovik.payment.baseviews.BasePaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;

import java.util.ArrayList;

import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;

public class YCGPaymentManager {
    public static void startPay(final Context context , int businessType,
                                double payableAmount,
                                String orderId) {
        YSBQuickPassManager.startPay(payableAmount, businessType, orderId, context, YSBProPayment.class, model -> {
                // Only the first matching activity gets the result, because of the break; if no
                // payment activity is open, the result is ignored.
                for (Activity act : TITApplication.mInstance.getActivityList()) {
                    Class superActClass = BasePaymentActivity.class;
                    // isAssignableFrom also matches subclasses, so any screen derived from the
                    // library BasePaymentActivity counts as the payment chooser.
                    if (superActClass.isAssignableFrom(act.getClass())) { // 当前是支付选择界面
                        YCGPaymentUtil.onPaymentFinish(act, model, null);
                        break;
                    }
                }
        });
    }

    public void startPay(final Context context , int businessType, double payableAmount, final YCGGetPaymentIdReqModel paymentIdReqModel, boolean isQuickPass) {
	    if (!isQuickPass) {
            ArrayList<CartInfoModel> resultCartChangedList = new ArrayList<>();
            // One entry is built per wholesale id across all provider items: for example, items
            // with ids [a, b] and [c] give three entries, each with drugAmount 0.
            for (com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem item : paymentIdReqModel.providerWholeSaleOrderList) {
                for (String wholesaleid : item.wholeSaleIds) {
                    CartInfoModel cartInfo = new CartInfoModel();
                    cartInfo.drugAmount = 0;
                    cartInfo.wholesaleId = wholesaleid;
                    resultCartChangedList.add(cartInfo);
                }
            }
            // The cast makes an Activity context a precondition of the non-quick-pass path; any
            // other Context throws ClassCastException before the payment screen is opened.
            YCGListBroadcastHelper.setNumberOfCartBroadcast((Activity)context, resultCartChangedList);
            Intent intent = new Intent(context, YCGNoPaymentActivity.class);
            // The request model travels as an Intent extra, and YCGNoPaymentActivity reads it back
            // under the same key together with the business type.
            intent.putExtra(YCGNoPaymentActivity.INTENT_KEY_PAYMENTID_REQ, paymentIdReqModel);
            intent.putExtra(YCGNoPaymentActivity.INTENT_KEY_BUSINESSTYPE, businessType);
            context.startActivity(intent);
        } else {
            YSBQuickPassManager.startPay(payableAmount, businessType, paymentIdReqModel, context, YSBProPayment.class, model -> {
                    for (Activity act : TITApplication.mInstance.getActivityList()) {
                        Class superActClass = BasePaymentActivity.class;
                        if (superActClass.isAssignableFrom(act.getClass())) { // 当前是支付选择界面
                            YCGPaymentUtil.onPaymentFinish(act, model, paymentIdReqModel);
                            Log.e("payment", "is there");
                            break;
                        }
                    }
            });
        }
    }
}
