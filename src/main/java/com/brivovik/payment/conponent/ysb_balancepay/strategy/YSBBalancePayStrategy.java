/*
 * Starts the balance payment page for a parsed BalancePaymentInfoModel. getPaymentInfoClass gives
 * the base strategy the model type. onAfterGetPaymentInfo then passes the model to
 * YSBBalancePayActivity under its EXTRA_PAYMENT_INFO key.
 */
package com.brivovik.payment.conponent.ysb_balancepay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.ysb_balancepay.activity.YSBBalancePayActivity;
import com.brivovik.payment.conponent.ysb_balancepay.model.BalancePaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.util.HashMap;

public class YSBBalancePayStrategy extends BasePaymentStrategy<BalancePaymentInfoModel> {

    @Override
    public Class getPaymentInfoClass() {
        return BalancePaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BalancePaymentInfoModel paymentInfoModel, @Nullable Activity activity) {
        Intent intent = new Intent(this.activity, YSBBalancePayActivity.class);
        intent.putExtra(YSBBalancePayActivity.EXTRA_PAYMENT_INFO, paymentInfoModel);
        // Suppresses the window transition so the page's own slide-in is the only motion. Because
        // startActivity is used without a request code, no result comes back here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public HashMap<String, Object> getPaymentInfoParams(Object extra) {
        // Returns a new empty map on each call, so this strategy adds no payment info parameters.
        HashMap<String,Object> map = new HashMap<>();
        return map;
    }
}
