package com.brivovik.payment.baseviews;

import android.content.Intent;
import android.os.Bundle;

import com.eltetor.baseview.TITActivity;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;

/**
 * 支付界面基类：onCreate 时把本界面的支付交给 PaymentProcessManager，
 * onDestroy 时只在管理器仍持有本界面的支付时才销毁，以免拆掉后开的支付界面的支付。
 */
public abstract class BasePaymentActivity extends TITActivity implements OnPaymentFinishListener {

    /**
     * onCreate 时绑定的支付的 verify id
     */
    public long paymentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePayment payment = getPayment();
        if (payment == null) {
            // getPayment 失败时已自行提示并关闭界面
            return;
        }
        PaymentProcessManager.mInstance.init(payment);
        PaymentProcessManager.mInstance.setOnPaymentListener(this);
        paymentId = payment.getPaymentVerifyId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != getPayment()) {
            PaymentProcessManager.mInstance.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getPayment()) {
            PaymentProcessManager.mInstance.onResume();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (null != getPayment()
                    && null != PaymentProcessManager.mInstance.getPayment()
                    && PaymentProcessManager.mInstance.getPayment().getPaymentVerifyId() == paymentId) {
                PaymentProcessManager.mInstance.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public abstract BasePayment getPayment();
}
