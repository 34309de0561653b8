/*
 * Process-wide singleton holding the current blank-note web helper and a loading-dialog manager,
 * plus static methods that open the blank-note screens. getPaymentWebHelper(PaymentType) creates
 * the FX or BQ helper by reflection and stores it in shared mutable state. The no-arg getter then
 * casts that stored value to IBaseBlankNoteWebHelper, and release clears both fields. The
 * navigation methods pass data as Intent extras under fixed string keys that the receiving screens
 * look up.
 */
package com.brivovik.payment.more.ysb_bn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltetor.common.LoadingDialogManager;
import com.brivovik.payment.baseviews.BaseWebViewActivity;
import com.brivovik.payment.conponent.blanknote_fx.model.FXBlankNoteGetPaymentInfoModel;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_bn.base.net.IBaseBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.activity.BQBNBankcardActivity;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.activity.BQBNPaymentActivity;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.net.IBQPaymentWebHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNoteApplyActivity;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNoteCreditLoanProofActivity;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNotePaymentActivity;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNoteSetRepayCardActivity;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNoteTPageActivity;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBlankNoteParamsModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;

import unnamed.StringUtils;

public class BlankNotePaymentHelper {
    /**
     * Created eagerly; the public field and getInstance return the same object.
     */
    public static final BlankNotePaymentHelper mInstance = new BlankNotePaymentHelper();

    /**
     * Typed as Object because it holds either the FX or the BQ helper; each getter casts on read,
     * so a mismatched type fails only at the cast.
     */
    public Object mPaymentWebHelper;

    /**
     * Null until setLoadingDialogManager is called, and null again after release.
     */
    public LoadingDialogManager loadingDialogManager;

    public static BlankNotePaymentHelper getInstance() {
        return mInstance;
    }

    public LoadingDialogManager getLoadingDialogManager() {
        return loadingDialogManager;
    }

    public void setLoadingDialogManager(LoadingDialogManager loadingDialogManager) {
        this.loadingDialogManager = loadingDialogManager;
    }

    /**
     * For PAY_TYPE_FX_CREDIT or PAY_TYPE_BQ_BN_PAY it replaces the stored helper with a new
     * instance from Class.newInstance. For any other type, or when creation throws, the stored
     * value is kept and returned unchanged. The unchecked cast means the caller's target type
     * decides what is expected.
     */
    public <T> T getPaymentWebHelper(PaymentType paymentType) {
        try {
            switch (paymentType) {
                case PAY_TYPE_FX_CREDIT:
                    mPaymentWebHelper = IFXBlankNoteWebHelper.class.newInstance();
                    break;

                case PAY_TYPE_BQ_BN_PAY:
                    mPaymentWebHelper = IBQPaymentWebHelper.class.newInstance();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) mPaymentWebHelper;
    }

    public IBaseBlankNoteWebHelper getPaymentWebHelper() {
        return (IBaseBlankNoteWebHelper) mPaymentWebHelper;
    }

    public void setPaymentWebHelper(IBaseBlankNoteWebHelper paymentWebHelper) {
        mPaymentWebHelper = paymentWebHelper;
    }

    /**
     * Drops both references; callers must store a helper and a dialog manager again before the
     * next use.
     */
    public void release() {
        mPaymentWebHelper = null;
        loadingDialogManager = null;
    }

    /**
     * Started for result with request code 11, which the caller's onActivityResult receives when
     * this page closes.
     */
    public static void enterFXBlankNoteTransitionPage(Activity activity, FXBlankNoteParamsModel model) {
        Intent intent = new Intent(activity, FXBlankNoteTPageActivity.class);
        intent.putExtra("extra_model", model);
        activity.startActivityForResult(intent, 11);
    }

    public static boolean checkBNUpgradeInfo(Activity activity) {
        return true;
    }

    /**
     * The token is read from the YSBQuickPassManager config at call time. The separator is & if
     * the URL already contains ?, otherwise ?. For example, "a/b?x=1" becomes "a/b?x=1&token=…"
     * and "a/b" becomes "a/b?token=…". A null url throws.
     */
    public static String urlAddUserToken(String url) {
        StringBuilder str = new StringBuilder();
        str.append("token=")
                .append(YSBQuickPassManager.getConfig().getUsertoken());

        return url + (url.contains("?") ? "&" : "?") + str;
    }

    /**
     * Request code 14 identifies this result in the caller's onActivityResult.
     */
    public static void enterFXBlankNoteApplyActivity(Activity activity) {
        Intent intent = new Intent(activity, FXBlankNoteApplyActivity.class);
        activity.startActivityForResult(intent, 14);
    }

    public static void enterBlankNoteWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("INTENT_KEY_URL", url);
        context.startActivity(intent);
    }

    /**
     * Uses the same extra keys as enterBQBlankNotePaymentActivity, so both payment screens read
     * identical names; it is started without a result.
     */
    public static void enterFXBlankNotePaymentActivity(
            Activity activity,
            String orderId,
            int businessType,
            BaseGetPaymentIdReqModel getPaymentIdReqModel,
            double orderPrice,
            double availblePrice) {

        Intent intent = new Intent(activity, FXBlankNotePaymentActivity.class);

        intent.putExtra("availblePrice", availblePrice);
        intent.putExtra("orderId", orderId);
        intent.putExtra("getPaymentIdReqModel", getPaymentIdReqModel);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("businessType", businessType);
        activity.startActivity(intent);
    }

    public static void enterBQChangeCard(Activity activity) {
        Intent intent = new Intent(activity, BQBNBankcardActivity.class);
        activity.startActivity(intent);
    }

    public static void enterBQBlankNotePaymentActivity(
            Activity activity,
            String orderId,
            int businessType,
            BaseGetPaymentIdReqModel getPaymentIdReqModel,
            double orderPrice,
            double availblePrice) {

        Intent intent = new Intent(activity, BQBNPaymentActivity.class);

        intent.putExtra("availblePrice", availblePrice);
        intent.putExtra("orderId", orderId);
        intent.putExtra("getPaymentIdReqModel", getPaymentIdReqModel);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("businessType", businessType);
        activity.startActivity(intent);
    }

    /**
     * Opens the repay-card screen with no extras; doSign opens the same screen with is_sign set to
     * true.
     */
    public static void changeCard(Context context) {
        StringUtils.startActivity(context, FXBlankNoteSetRepayCardActivity.class);
    }

    /**
     * Sets intent_is_payment to false and passes sn; goToPay opens the same screen with true and
     * an Fcr extra instead.
     */
    public static void enterFXCreditLoanProofPage(Context context, String sn) {
        Intent intent = new Intent(context, FXBlankNoteCreditLoanProofActivity.class);
        intent.putExtra("intent_is_payment", false);
        intent.putExtra("intent_sn", sn);
        context.startActivity(intent);
    }

    public static void doSign(Context context) {
        Intent intent = new Intent(context, FXBlankNoteSetRepayCardActivity.class);
        intent.putExtra("is_sign", true);
        context.startActivity(intent);
    }

    public static void goToPay(Context context, FXBlankNoteGetPaymentInfoModel.Fcr fcr) {
        Intent intent = new Intent(context, FXBlankNoteCreditLoanProofActivity.class);
        intent.putExtra("intent_is_payment", true);
        intent.putExtra("intent_fcr", fcr);
        context.startActivity(intent);
    }
}
