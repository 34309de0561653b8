/*
 * Runs a Huabei payment through Alipay's PayTask on a background thread and turns the result into
 * listener calls. onAfterGetPaymentInfo sets two flags on PaymentProcessManager, then starts a
 * thread that calls payV2 with the model's orderString and sends the wrapped PayResult to
 * myHandler. MyHandler, created on the thread that builds the strategy, reports "9000" as success,
 * "6001" as a CANCEL failure, and any other status or a null result as a FAIL failure. Exceptions
 * raised while paying are posted to the same handler, so the listener hears about them on that
 * handler's thread as well. Unlike the installment strategy, this one adds no request parameters
 * of its own.
 */
package com.brivovik.payment.conponent.huabei.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.alipay.model.PayResult;
import com.brivovik.payment.conponent.huabei.model.HuabeiGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HuabeiPayStrategy extends BasePaymentStrategy<HuabeiGetPaymentInfoModel> {

    public static final int MSG_KEY_PAY_RESULT = 1001;
    public static final String RESULT_STATUS_SUCCESS = "9000";
    public static final String RESULT_STATUS_CANCEL = "6001";
    /**
     * Binds to the Looper of the constructing thread, because Handler's no-argument constructor is
     * used.
     */
    public MyHandler myHandler = new MyHandler(this);

    @Override
    public boolean onAfterGetPaymentInfo(HuabeiGetPaymentInfoModel paymentInfo, @Nullable final Activity act) {
        try {
            // This strategy sets resumeOnly as well as useCallback before the pay thread starts.
            PaymentProcessManager.mInstance.setResumeOnly(true);
            PaymentProcessManager.mInstance.setUseCallback(true);
            Runnable payRunnable = () -> {
                // A null activity returns before the try block after posting a null result, which the
                // handler reports as a failure.
                if (null == act) {
                    sendMsg(MSG_KEY_PAY_RESULT, null);
                    return;
                }
                try {
                    PayTask alipay = new PayTask(act);
                    // Blocks the background thread until Alipay returns the result map.
                    Map<String, String> result = alipay.payV2(paymentInfo.orderString, true);
                    PayResult payResult = new PayResult(result);
                    Log.e("ysbPayment", act.getClass().getName() + " | " + result.toString());
                    sendMsg(MSG_KEY_PAY_RESULT, payResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This is posted to the handler's thread.
                    myHandler.post(() -> listener.onException(e, "支付宝支付异常"));
                }
            };
            // The thread handle is dropped after start, so the result arrives only as a message or
            // posted runnable.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onException(e, "支付宝支付异常");
        }
        // Returns false at once; the payment outcome is delivered later through myHandler.
        return false;
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a message arriving after the strategy is collected fails the null
         * check and is ignored.
         */
        public WeakReference<HuabeiPayStrategy> mAlipayStrategy;

        public MyHandler(HuabeiPayStrategy alipayStrategy) {
            mAlipayStrategy = new WeakReference<>(alipayStrategy);
        }

        @Override
        public void handleMessage(Message msg) {
            HuabeiPayStrategy alipayStrategy = mAlipayStrategy.get();
            if (null != alipayStrategy && msg.what == MSG_KEY_PAY_RESULT) {
                PayResult payResult = (PayResult) msg.obj;
                String resultStatus;
                if (payResult == null) {
                    alipayStrategy.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                    return;
                }
                resultStatus = payResult.resultStatus;
                // 判断resultStatus 为9000则代表支付成功
                if (RESULT_STATUS_SUCCESS.equals(resultStatus)) {
                    alipayStrategy.listener.onSuccess("支付宝支付成功");
                } else {
                    if (RESULT_STATUS_CANCEL.equals(resultStatus)) {
                        alipayStrategy.listener.onFail(IPaymentStrategy.FailCode.CANCEL, "用户取消");
                    } else {
                        alipayStrategy.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                    }
                }
            }
        }
    }

    /**
     * Posts to myHandler so that handleMessage runs on the handler's thread rather than on
     * payThread.
     */
    private void sendMsg(int msgKey, Object obj) {
        Message msg = new Message();
        msg.what = msgKey;
        msg.obj = obj;
        myHandler.sendMessage(msg);

    }

    @Override
    public Class<HuabeiGetPaymentInfoModel> getPaymentInfoClass() {
        return HuabeiGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }

}
