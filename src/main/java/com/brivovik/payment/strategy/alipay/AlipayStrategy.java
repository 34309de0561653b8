/*
 * Pays through the Alipay SDK as one payment strategy. onAfterGetPaymentInfo takes the order
 * string from the payment info, sets the process manager to use callbacks, and runs PayTask.payV2
 * on a new thread. The SDK result comes back through MyHandler, which maps the status to success,
 * cancel or failure on the inherited listener. MyHandler holds the strategy weakly, so a result
 * that arrives after the strategy has been collected is dropped. onAfterGetPaymentInfo always
 * returns false, and the outcome is reported only through the listener.
 */
package com.brivovik.payment.strategy.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.alipay.model.AlipayGetPaymentInfoModel;
import com.brivovik.payment.conponent.alipay.model.PayResult;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AlipayStrategy extends BasePaymentStrategy<AlipayGetPaymentInfoModel> {
    /**
     * Message code for the SDK result posted from the pay thread.
     */
    private static final int MSG_KEY_PAY_RESULT = 1001;
    /**
     * 支付宝支付成功的相关信息
     */
    private static final String RESULT_STATUS_SUCCESS = "9000";

    /**
     * Status mapped to FailCode.CANCEL rather than FAIL.
     */
    private static final String RESULT_STATUS_CANCEL = "6001";

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates this
     * strategy, so results are delivered on that thread.
     */
    private MyHandler myHandler = new MyHandler(this);

    static class MyHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the strategy alive.
         */
        private WeakReference<AlipayStrategy> mAlipayStrategy;

        public MyHandler(AlipayStrategy mAlipayStrategy) {
            this.mAlipayStrategy = new WeakReference<>(mAlipayStrategy);
        }

        @Override
        public void handleMessage(Message msg) {
            AlipayStrategy alipayAltActivity = mAlipayStrategy.get();
            if (alipayAltActivity != null) {
                switch (msg.what) {
                    case MSG_KEY_PAY_RESULT:
                        PayResult payResult = (PayResult) msg.obj;
                        // A null result is sent when there was no activity to pay from, and it
                        // counts as a failure.
                        if (payResult == null) {
                            alipayAltActivity.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                            return;
                        }
                        String resultStatus = payResult.resultStatus;
                        // Only the exact success status counts as success; any status other than
                        // success or cancel is reported as a failure.
                        if (AlipayStrategy.RESULT_STATUS_SUCCESS.equals(resultStatus)) {
                            alipayAltActivity.listener.onSuccess("支付宝支付成功");
                        } else if (AlipayStrategy.RESULT_STATUS_CANCEL.equals(resultStatus)) {
                            alipayAltActivity.listener.onFail(IPaymentStrategy.FailCode.CANCEL, "用户取消");
                        } else {
                            alipayAltActivity.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Queues the result on myHandler, moving it off the pay thread.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        myHandler.sendMessage(msg);
    }

    @Override
    public Class getPaymentInfoClass() {
        return AlipayGetPaymentInfoModel.class;
    }

    /**
     * Starts the payment and returns at once. The result reaches the listener later, either
     * through MyHandler or through a posted exception callback.
     */
    @Override
    public boolean onAfterGetPaymentInfo(final AlipayGetPaymentInfoModel alipayPaymentInfo, @Nullable Activity act) {
        try {
            PaymentProcessManager.getInstance().setUseCallback(true);
            // The Alipay SDK call blocks, so it runs off the main thread and posts the result back
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // With a null activity nothing is started and a failure is reported.
                        if (act != null) {
                            PayTask task = new PayTask(act);
                            // Blocks until the SDK flow ends. The returned map is wrapped in
                            // PayResult so that resultStatus can be read.
                            Map<String, String> result_ = task.payV2(alipayPaymentInfo.orderString, true);

                            PayResult payResult = new PayResult(result_);
                            Log.e("ysbPayment",act.getClass().getName() + " | " + result_.toString());
                            sendMsg(MSG_KEY_PAY_RESULT, payResult);
                        } else {
                            sendMsg(MSG_KEY_PAY_RESULT, null);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // This exception is reported on the handler's thread.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onException(e, "支付宝支付异常");
                            }
                        });
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onException(e, "支付宝支付异常");
        }
        return false;
    }

    /**
     * Releases nothing; the handler's weak reference already lets the strategy be collected.
     */
    @Override
    public void onDestroy() {

    }
}
