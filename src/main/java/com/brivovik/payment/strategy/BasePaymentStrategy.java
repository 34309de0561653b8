/*
 * Serves as a shared base for payment strategies: init stores the activity and callback listener,
 * setTracker stores the tracker, and the remaining interface methods get do-nothing or
 * fixed-result defaults that subclasses may override.
 */
package com.brivovik.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.interfaces.IPaymentTracker;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;

import java.io.Serializable;
import java.util.HashMap;

public abstract class BasePaymentStrategy<T extends BaseGetPaymentInfoModel> implements IPaymentStrategy<T>, Serializable {

    /**
     * These public fields stay null until init or setTracker assigns them.
     */
    public Activity activity;
    public IPaymentStrategy.CallBackListener listener;
    public IPaymentTracker tracker;
    public boolean isSharePay = false;

    @Override
    public void init(Activity activity, CallBackListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void setTracker(IPaymentTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns true for every payment and type unless a subclass overrides it.
     */
    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel payment, int paymentType, @Nullable Activity activity) {
        return true;
    }

    /**
     * By default this yields null, not an empty map.
     */
    @Override
    public HashMap<String, Object> getPaymentInfoParams(Object object) {
        return null;
    }
}
