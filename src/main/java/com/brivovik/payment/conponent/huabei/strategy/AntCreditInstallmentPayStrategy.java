/*
 * Runs an Alipay installment payment off the caller's thread and reports the outcome to the
 * strategy's listener. onAfterGetPaymentInfo starts a thread that calls PayTask.payV2 with the
 * model's orderString, wraps the returned map in a PayResult and sends it to myHandler with
 * sendMsg. MyHandler runs on the looper of the thread that built the strategy and maps the result:
 * "9000" goes to onSuccess, "6001" to onFail with CANCEL, and any other status or a null result to
 * onFail with FAIL. Exceptions on the pay thread are posted to the same handler, so each listener
 * call from the background path happens on that handler's thread. getPaymentInfoParams builds the
 * hbFqNum request parameter from an AntCreditInstallmentPayPeriodModel.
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
import com.brivovik.payment.conponent.huabei.model.AntCreditInstallmentPayGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.model.AntCreditInstallmentPayPeriodModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AntCreditInstallmentPayStrategy extends BasePaymentStrategy<AntCreditInstallmentPayGetPaymentInfoModel> {

    /**
     * handleMessage acts only on messages whose what equals this code; it ignores any other code.
     */
    public static final int MSG_KEY_PAY_RESULT = 1001;
    /**
     * PayResult.resultStatus is compared against these strings, for example a status of "4000"
     * matches neither and is reported as FAIL.
     */
    public static final String RESULT_STATUS_SUCCESS = "9000";
    public static final String RESULT_STATUS_CANCEL = "6001";
    /**
     * Handler's no-argument constructor binds to the Looper of the thread running this
     * initializer, so the strategy must be created on a thread that has one, such as the main
     * thread.
     */
    public MyHandler myHandler = new MyHandler(this);

    @Override
    public boolean onAfterGetPaymentInfo(final AntCreditInstallmentPayGetPaymentInfoModel paymentInfo, @Nullable final Activity act) {
        try {
            PaymentProcessManager.mInstance.setUseCallback(true);
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // A null activity cannot start PayTask; the flow is reported as a plain
                        // failure through the handler.
                        if (null == act) {
                            sendMsg(MSG_KEY_PAY_RESULT, null);
                            return;
                        }
                        PayTask alipay = new PayTask(act);
                        // payV2 is synchronous and blocks payThread until Alipay returns the
                        // result map.
                        Map<String, String> result = alipay.payV2(paymentInfo.orderString, true);
                        PayResult payResult = new PayResult(result);
                        Log.e("ysbPayment", act.getClass().getName() + " | " + result.toString());
                        sendMsg(MSG_KEY_PAY_RESULT, payResult);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // This callback is posted to the handler's thread.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onException(e, "支付宝支付异常");
                            }
                        });
                    }
                }
            };
            // The thread is not kept, so nothing can join or interrupt it; the outcome arrives
            // only through myHandler.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onException(e, "支付宝支付异常");
        }
        // Returns false right away, before the payment has finished; the real result reaches the
        // listener later through the handler.
        return false;
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly, so a message that arrives after the strategy has been collected is dropped
         * by the null check in handleMessage.
         */
        public WeakReference<AntCreditInstallmentPayStrategy> mAlipayStrategy;

        public MyHandler(AntCreditInstallmentPayStrategy alipayStrategy) {
            mAlipayStrategy = new WeakReference<>(alipayStrategy);
        }

        @Override
        public void handleMessage(Message msg) {
            AntCreditInstallmentPayStrategy alipayStrategy = mAlipayStrategy.get();
            if (null != alipayStrategy && msg.what == MSG_KEY_PAY_RESULT) {
                // A null obj comes from the null-activity path in the pay runnable.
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

    private void sendMsg(int msgKey, Object obj) {
        Message msg = new Message();
        msg.what = msgKey;
        msg.obj = obj;
        myHandler.sendMessage(msg);

    }

    @Override
    public Class<AntCreditInstallmentPayGetPaymentInfoModel> getPaymentInfoClass() {
        return AntCreditInstallmentPayGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public HashMap<String, Object> getPaymentInfoParams(Object paymentInfoParam) {
        HashMap<String, Object> param = new HashMap<>();
        try {
            // A period of 6 gives {"hbFqNum": 6}; any other argument type, or null, throws here
            // and the catch returns the empty map.
            param.put("hbFqNum", ((AntCreditInstallmentPayPeriodModel) paymentInfoParam).period);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
