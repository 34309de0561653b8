/*
 * Contract for a payment controller. Callers start a payment either from a request model or from
 * an existing order id, and register one finish listener. They also forward the host Activity's
 * resume, destroy and activity-result events to it.
 */
package com.brivovik.payment.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

import java.util.Map;

/**
 * 支付Controller
 */
public interface IPaymentProcess {
    void getPaymentState();

    void getPaymentId(@Nullable Map<String, Object> params, @Nullable Activity callbackActivity);

    void getPaymentInfo(@Nullable Map<String, Object> params, @Nullable Activity callbackActivity);

    /**
     * 支付
     *
     * @param reqModel     普通支付请求参数
     * @param paymentType  支付方式
     */
    void pay(BaseGetPaymentIdReqModel reqModel, int businessType, PaymentType paymentType);

    /**
     * 支付
     *
     * @param orderId      订单id
     * @param paymentType 支付方式
     */
    void pay(String orderId, int businessType, PaymentType paymentType);

    /***
     * 支付结果监听
     */
    void setOnPaymentListener(OnPaymentFinishListener callback);

    /**
     * These hooks and the two below mirror Activity callbacks and are meant to be called from the
     * matching host callbacks.
     */
    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
