/*
 * Binds one payment, supplied by subclasses through getPayment, to the shared
 * PaymentProcessManager singleton and passes lifecycle events on to it. onCreate registers the
 * payment and this activity as the finish listener, then records the payment's verify id. onResume
 * and onActivityResult forward only when a payment exists. onDestroy tears down the manager only
 * while it still holds a payment with that same id.
 */
package pelrino.cn.base.payment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;

import pelrino.cn.base.BaseActivity;

public abstract class BasePaymentActivity extends BaseActivity implements OnPaymentFinishListener {


    public long paymentId;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != getPayment()) {
            PaymentProcessManager.mInstance.onActivityResult(requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentProcessManager.mInstance.init(getPayment());
        PaymentProcessManager.mInstance.setOnPaymentListener(this);
        paymentId = getPayment().getPaymentVerifyId();
    }

    @Override
    public void onDestroy() {
        try {
            if (null != getPayment()) {
                // Every onCreate re-initialises the shared manager, so it may now hold another
                // activity's payment; comparing verify ids keeps this activity from destroying
                // that payment.
                if (null != PaymentProcessManager.mInstance.getPayment()
                        && PaymentProcessManager.mInstance.getPayment().getPaymentVerifyId() == paymentId) {
                    PaymentProcessManager.mInstance.onDestroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getPayment()) {
            PaymentProcessManager.mInstance.onResume();
        }
    }

    public abstract BasePayment getPayment();
}
