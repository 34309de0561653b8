/*
 * Runs the FX blank-note payment. Once a payment id exists, it opens the blank-note payment screen
 * with order data read from the shared PaymentProcessManager. Once payment info arrives, it sends
 * the Fcr record through the blank-note web helper. A result model opens a web view at the
 * returned URL, while errors and failures show the message as a toast. Every callback except
 * onSuccess closes the passed activity and the FX blank-note payment activity.
 */
package com.brivovik.payment.conponent.blanknote_fx.strategy;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.blanknote_fx.model.FXBlankNoteGetPaymentInfoModel;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.PayModeModel;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNotePaymentActivity;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.util.HashMap;
import java.util.List;

public class FXBlankNoteStrategy extends BasePaymentStrategy<FXBlankNoteGetPaymentInfoModel> {

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel payModeModel, int payType, @Nullable Activity act) {
        // Any exception from reading the shared payment state is only printed, so the payment
        // screen simply does not open; this includes a cast failure when the request parameter is
        // not a PayModeModel.
        try {
            BlankNotePaymentHelper.enterFXBlankNotePaymentActivity(act, PaymentProcessManager.mInstance.getPayment().getOrderId() + "",
                    payType, payModeModel, PaymentProcessManager.mInstance.getPayment().getNeedPay(),
                    (((PayModeModel) PaymentProcessManager.mInstance.getPayment().getReqParam()).availAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public Class getPaymentInfoClass() {
        return FXBlankNoteGetPaymentInfoModel.class;
    }


    @Override
    public boolean onAfterGetPaymentInfo(FXBlankNoteGetPaymentInfoModel payInfoModel, @Nullable final Activity act) {
        ((IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT))
                .useFosunCreditPay(payInfoModel.fcr, new IModelResultListener() {
                    // Left empty: navigation for a returned result is done in onGetResultModel.
                    public void onSuccess(String resultCode, Object object, List books, String resultMsg, String data_time) {
                    }

                    public void onError(String errRes) {
                        if (act != null) {
                            // A null or empty message skips the toast but still closes the
                            // screens.
                            if (errRes != null && !errRes.isEmpty()) {
                                Toast.makeText(act, errRes, Toast.LENGTH_SHORT).show();
                            }

                            act.finish();
                        }
                        TITApplication.mInstance.finishParticularActivity(FXBlankNotePaymentActivity.class);
                    }

                    public boolean onGetResultModel(NetResultModel resultModel) {
                        // The response data must be a map holding a returnUrl entry; the string
                        // form of that entry becomes the web view address.
                        HashMap result = (HashMap) resultModel.data;

                        // Opened from the strategy's activity field rather than from act, so this
                        // step does not depend on act.
                        BlankNotePaymentHelper.enterBlankNoteWebViewActivity(activity, result.get("returnUrl").toString());

                        if (act != null) {
                            act.finish();
                        }
                        TITApplication.mInstance.finishParticularActivity(FXBlankNotePaymentActivity.class);
                        return true;
                    }

                    public void onFail(String resultCode, String errRes, String data_time) {

                        if (act != null) {
                            if (errRes != null && !errRes.isEmpty()) {
                                Toast.makeText(act, errRes, Toast.LENGTH_SHORT).show();
                            }

                            act.finish();
                        }
                        TITApplication.mInstance.finishParticularActivity(FXBlankNotePaymentActivity.class);
                    }
                });

        return false;
    }


    @Override
    public void onDestroy() {

    }

}
