/*
 * Blank-note loan strategy. After the payment id it hands off to BlankNotePaymentHelper's payment
 * screen with the order ids, request model, amount due and the request parameter as a Double.
 * After payment info it closes the quick-pay screens, then shows BlankNoteConfirmDialog either as
 * a failure notice or as a loan confirmation. Every button ends in pay, which posts the user's
 * choice to the blank-note web helper. Its callbacks close the loading dialog, the confirm dialog
 * and the host activity, and report failures to the strategy listener.
 */
package com.brivovik.payment.strategy.blanknote;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.PaymentType;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_yzbn.activity.BlankNoteWebViewActivity;
import com.brivovik.payment.more.ysb_bn.ysb_yzbn.net.IBlankNotePaymentWebHelper;
import com.brivovik.payment.more.ysb_quickpass.activity.AddNewBankCardActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.util.List;

public class BlankNoteStrategy extends BasePaymentStrategy<BlankNoteGetPaymentInfoModel> {

    /**
     * The dialog is kept in a field because the request callbacks in pay dismiss it; each
     * onAfterGetPaymentInfo call replaces it.
     */
    private BlankNoteConfirmDialog dialog;

    @Override
    public Class getPaymentInfoClass() {
        return BlankNoteGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentId(final BaseGetPaymentIdReqModel param, final int
            barcodeOrderId, @Nullable Activity act) {
        // The order id is turned into a String by concatenation, and the shared request parameter
        // must be a Double or null, or the cast throws.
        BlankNotePaymentHelper.enterBlankNotePaymentActivity(act, "" + PaymentProcessManager
                .getInstance().getPayment().getOrderId(), barcodeOrderId, param,
                PaymentProcessManager.getInstance().getPayment().getNeedPay(), (Double)
                        PaymentProcessManager.getInstance().getPayment().getReqParam());
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(final BlankNoteGetPaymentInfoModel paymentInfo, @Nullable
            final Activity act) {

        // After 500 ms, posted to the calling thread's looper, the application is asked to finish
        // the card-adding and quick-payment screens.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                TITApplication.getInstance().finishParticularActivity(AddNewBankCardActivity.class);
                TITApplication.getInstance().finishParticularActivity(QuickPaymentActivity.class);
            }

        }, 500);

        dialog = new BlankNoteConfirmDialog(act);

        // The contract flag must be non-null. Only the value "1" wires the contract image to open
        // the signing page from yzResult in a web view.
        if (PaymentProcessManager.getInstance().getPayment().getIsYZBNContract().equals("1")) {
            dialog.setContractOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BlankNoteWebViewActivity.class);
                    intent.putExtra("INTENT_KEY_URL", paymentInfo.yzResult.signContractUrl);
                    activity.startActivity(intent);
                }
            });
        }

        // A loanId of "-1" selects the failure notice. Its single button still calls pay with
        // state 2, so the server is sent a cancel and the listener gets a user-cancel failure.
        if (paymentInfo.yzResult.loanId.equals("-1")) {

            dialog.setTitle("支付失败");
            dialog.setContent(paymentInfo.wordShowUp + "\n" + paymentInfo.wordShowDown);
            dialog.addButton("我知道了", 1, new UniversalDialog
                    .OnClickListener() {

                @Override
                public void onClick(UniversalDialog dialog, View view) {
                    dialog.dismiss();
                    pay(paymentInfo.yzResult, null, 2, act);
                }
            });
            dialog.show();

        } else {
            dialog.setTitle("贷款确认");

            // With a contract, the upper and lower texts are shown around the contract image;
            // without one, only wordShow is shown and the image is removed from the layout.
            if (PaymentProcessManager.getInstance().getPayment().getIsYZBNContract().equals("1")) {
                dialog.setTextUp(paymentInfo.wordShowUp);
                dialog.setTextDown(paymentInfo.wordShowDown);
                dialog.setContractEnable(true);
            } else {
                dialog.setTextUp(paymentInfo.wordShow);
                dialog.setContractEnable(false);
            }

            dialog.addButton("取消", 2, new UniversalDialog
                    .OnClickListener() {

                @Override
                public void onClick(UniversalDialog dialog, View view) {
                    pay(paymentInfo.yzResult, null, 2, act);
                    dialog.dismiss();

                }
            });
            dialog.addButton("确定并支付", 1, new UniversalDialog
                    .OnClickListener() {

                @Override
                public void onClick(UniversalDialog dialog, View view) {

                    // The confirm button is disabled at once, so a second tap cannot send another
                    // request.
                    view.setEnabled(false);
                    // The dialog handed to the callback is the BlankNoteConfirmDialog built above,
                    // so the cast holds; its sign result is null unless a status notification
                    // supplied one.
                    BlankNoteConfirmDialog.SignResult signResult = ((BlankNoteConfirmDialog) dialog)
                            .getSignResult();
                    pay(paymentInfo.yzResult, signResult, 1, act);

                }
            });
            dialog.setContentVisibility(false);
            dialog.show();
        }

        return false;
    }

    @Override
    public void onDestroy() {

    }

    // state: 1 = confirm, 2 = cancel
    private void pay(BlankNoteGetPaymentInfoModel.YzResult result, BlankNoteConfirmDialog
            .SignResult signResult, final int state, final Activity act) {

        // The loading dialog is made non-cancelable so back presses cannot close it; the result,
        // failure and error callbacks below each dismiss it.
        BlankNotePaymentHelper.getInstance().getLoadingDialogManager().showLoadingDialog(act);
        BlankNotePaymentHelper.getInstance().getLoadingDialogManager().getDialog().setCancelable
                (false);

        // The helper registered for PAY_TYPE_BLANK_NOTE must implement IBlankNotePaymentWebHelper,
        // or this cast throws.
        IBlankNotePaymentWebHelper webHelper = (IBlankNotePaymentWebHelper)
                BlankNotePaymentHelper.getInstance().getPaymentWebHelper(PaymentType
                        .PAY_TYPE_BLANK_NOTE);
        webHelper.YanzhenLoanOptionConfirm(result, signResult, state, new IModelResultListener<BaseModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {

                try {
                    // The assert only runs with assertions enabled; otherwise a null activity
                    // throws on finish, and the catch swallows it.
                    assert act != null;
                    act.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a cancel reports to the listener here; for state 1 this callback closes the
                // screens without calling the listener.
                if (state == 2) {
                    listener.onFail(IPaymentStrategy.FailCode.FAIL, "用户取消");
                }
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
                dialog.dismiss();
                return true;
            }

            @Override
            public void onSuccess(String resultCode, BaseModel baseModel, List<BaseModel>
                    objectList, String message, String token) {

            }

            @Override
            public void onFail(String errorCode, String errorMessage, String token) {
                // On a server-side failure the error message is both shown in a toast and passed
                // to the listener, then the host activity is finished.
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
                Toast.makeText(act, errorMessage, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                listener.onFail(IPaymentStrategy.FailCode.FAIL, errorMessage);
                act.finish();
            }

            @Override
            public void onError(String message) {
                // 请求出错
                BlankNotePaymentHelper.getInstance().getLoadingDialogManager().dismissDialog();
                dialog.dismiss();
                // On a request error no toast is shown; the message goes only to the listener
                // before the activity is finished.
                listener.onFail(IPaymentStrategy.FailCode.FAIL, message);
                act.finish();
            }
        });
    }
}
