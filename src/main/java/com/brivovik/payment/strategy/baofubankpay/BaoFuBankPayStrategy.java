/*
 * Bank-card quick-pay strategy that drives the flow through QuickPaymentActivity. Once the payment
 * id exists it starts that screen, passing the shared payment's request parameter as its model.
 * Once payment info arrives it hands the whole info model to PaymentProcessManager, so registered
 * status listeners learn the outcome.
 */
package com.brivovik.payment.strategy.baofubankpay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class BaoFuBankPayStrategy extends BasePaymentStrategy<BaoFuBankPayGetPaymentInfoModel> {

    @Override
    public Class getPaymentInfoClass() {
        return BaoFuBankPayGetPaymentInfoModel.class;
    }


    @Override
    public boolean onAfterGetPaymentId(final BaseGetPaymentIdReqModel param, int orderId, @Nullable
            Activity act) {
        Intent intent = new Intent(activity, QuickPaymentActivity.class);
        // The shared payment's request parameter must be a QuickPayReqModel or null; any other
        // type throws ClassCastException here.
        intent.putExtra("EXTRA_model", (QuickPayReqModel) PaymentProcessManager.getInstance().getPayment().getReqParam());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaoFuBankPayGetPaymentInfoModel paymentInfo, @Nullable
            Activity activity) {

        PaymentProcessManager.getInstance().notifyPaymentStatusChanged(paymentInfo);

        return false;
    }

    @Override
    public void onDestroy() {

    }
}
