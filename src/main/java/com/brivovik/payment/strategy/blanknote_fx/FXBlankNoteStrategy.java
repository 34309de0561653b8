/*
 * Runs an FX blank-note payment in two stages. Once a payment id exists, it opens the blank-note
 * payment screen with the current order's id, amount due and request parameter, all taken from
 * PaymentProcessManager. Once payment info arrives, it shows a loading dialog and sends the fcr
 * record through the FX credit web helper. Every outcome of that request closes the dialog and
 * finishes the activity, and none of these paths calls the CallBackListener.
 */
package com.brivovik.payment.strategy.blanknote_fx;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.PaymentType;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.util.List;

public class FXBlankNoteStrategy extends BasePaymentStrategy<FXBlankNoteGetPaymentInfoModel> {

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel reqModel, int payId, @Nullable Activity activity) {
        // Concatenating with an empty string turns the order id into a String. The stored request
        // parameter is cast to Double, so it must be a Double or null, or a ClassCastException is
        // thrown here.
        BlankNotePaymentHelper.enterFXBlankNotePaymentActivity(activity,
                PaymentProcessManager.getInstance().getPayment().getOrderId()+"", payId,
                reqModel,
                PaymentProcessManager.getInstance().getPayment().getNeedPay(),
                (Double) PaymentProcessManager.getInstance().getPayment().getReqParam());
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(final FXBlankNoteGetPaymentInfoModel paymentInfo, @Nullable final Activity act) {
        // 显示加载框并发起复星白条支付，结束后关闭当前界面
        BlankNotePaymentHelper.getInstance().getLoadingDialogManager().showLoadingDialog(act);
        // Made non-cancelable so the user cannot dismiss the dialog while the request runs; each
        // callback below dismisses it.
        BlankNotePaymentHelper.getInstance().getLoadingDialogManager().getDialog().setCancelable(false);
        // The helper registered for PAY_TYPE_FX_CREDIT is cast to IFXBlankNoteWebHelper, so it
        // must be an implementation of that interface.
        IFXBlankNoteWebHelper webHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.getInstance().getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        webHelper.useFosunCreditPay(paymentInfo.fcr, new IModelResultListener() {
            @Override
            public void onSuccess(String method, Object obj, List list, String errCode, String msg) {
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
                act.finish();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String errMsg) {
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
                act.finish();
            }

            @Override
            public void onFail(String method, String msg, String errCode) {
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
                // Only the failure path shows the server message to the user, as a short toast,
                // before the activity is finished.
                Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                act.finish();
            }
        });

        return false;
    }

    @Override
    public Class<FXBlankNoteGetPaymentInfoModel> getPaymentInfoClass() {
        return FXBlankNoteGetPaymentInfoModel.class;
    }

}
