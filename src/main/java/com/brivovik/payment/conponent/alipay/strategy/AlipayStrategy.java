/*
 * Runs an Alipay payment after the payment info arrives. onAfterGetPaymentInfo sets the shared
 * PaymentProcessManager to resume-only and callback mode. It then starts a worker thread that
 * calls PayTask.payV2 with the model's orderString and wraps the returned map in a PayResult. The
 * PayResult is handed to MyHandler through sendMsg, so listener callbacks for a finished payment
 * run on the handler's thread, not on the worker. MyHandler maps the result status to onSuccess,
 * onFail with CANCEL, or onFail with FAIL.
 */
package com.brivovik.payment.conponent.alipay.strategy;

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

/**
 * @Description 支付宝支付
 **/
public class AlipayStrategy extends BasePaymentStrategy<AlipayGetPaymentInfoModel> {

    /**
     * Compared against PayResult.resultStatus in MyHandler; any other status, including null, is
     * treated as a failure.
     */
    public static final String RESULT_STATUS_SUCCESS = "9000";
    public static final String RESULT_STATUS_CANCEL = "6001";
    public static final int MSG_KEY_PAY_RESULT = 1001;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the strategy, and messages sent from the pay thread are handled there.
     */
    public MyHandler myHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the strategy alive; once the strategy has
         * been collected, the message is dropped and no listener is called.
         */
        public WeakReference<AlipayStrategy> mAlipayStrategy;

        public MyHandler(AlipayStrategy strategy) {
            this.mAlipayStrategy = new WeakReference<>(strategy);
        }

        @Override
        public void handleMessage(Message msg) {
            final AlipayStrategy strategy = mAlipayStrategy.get();
            if (strategy != null) {
                switch (msg.what) {
                    case MSG_KEY_PAY_RESULT:
                        // obj is null when sendMsg was called without an Activity, and that case
                        // is reported as FAIL.
                        PayResult payResult = (PayResult) msg.obj;
                        if (payResult == null) {
                            strategy.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                            return;
                        }
                        /**
                         对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultStatus = payResult.resultStatus;
                        // 判断resultStatus 为9000则代表支付成功
                        if (RESULT_STATUS_SUCCESS.equals(resultStatus)) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            strategy.listener.onSuccess("支付宝支付成功");
                        } else if (RESULT_STATUS_CANCEL.equals(resultStatus)) {
                            strategy.listener.onFail(IPaymentStrategy.FailCode.CANCEL, "用户取消");
                        } else {
                            // 其余的resultStatus均按支付失败处理
                            strategy.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                        }
                        break;
                }
            }
        }
    }

    @Override
    public boolean onAfterGetPaymentInfo(final AlipayGetPaymentInfoModel alipayPaymentInfo, @Nullable final Activity act) {
        try {
            // 设置标志位，只在onResume时继续任务
            PaymentProcessManager.mInstance.setResumeOnly(true);

            // 开启回调支付流程。
            PaymentProcessManager.mInstance.setUseCallback(true);

            // payV2 runs on its own thread, and its result reaches the listener only through
            // myHandler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without an Activity no PayTask can be built, so the flow stops here and
                        // is reported as a failure.
                        if(act == null){
                            sendMsg(MSG_KEY_PAY_RESULT, null);
                            return;
                        }
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(act);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(alipayPaymentInfo.orderString, true);

                        PayResult payResult = new PayResult(result);
                        // Logs the calling Activity's class name and the raw result map at error
                        // level under the ysbPayment tag.
                        Log.e("ysbPayment", act.getClass().getName() + " | " + result.toString());

                        sendMsg(MSG_KEY_PAY_RESULT, payResult);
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
            // Catches failures while setting the flags or starting the thread; unlike the worker's
            // callbacks, this listener call runs on the caller's thread.
            e.printStackTrace();
            listener.onException(e, "支付宝支付异常");
        }
        // Returns false on every path; the outcome is delivered later through the listener.
        return false;
    }

    /**
     * 发送消息
     *
     * @param what
     * @param obj
     */
    private void sendMsg(int what, Object obj) {
        // A new Message is built for each send; what selects the case in MyHandler and obj carries
        // the PayResult or null.
        Message message = new Message();
        message.what = what;
        message.obj = obj;

        myHandler.sendMessage(message);
    }

    @Override
    public Class getPaymentInfoClass() {
        return AlipayGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }
}
