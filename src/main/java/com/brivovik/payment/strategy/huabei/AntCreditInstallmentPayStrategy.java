/*
 * Pays an Ant Credit installment order through the Alipay SDK. The blocking payV2 call runs on a
 * new thread. Its result or exception is handed to MyHandler, which reports to the listener on the
 * thread the handler is bound to. The result status picks success, cancel or failure.
 * getPaymentInfoParams adds the chosen installment period to the payment-info parameters.
 */
package com.brivovik.payment.strategy.huabei;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.model.AntCreditInstallmentPayPeriodModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;
import com.brivovik.payment.conponent.alipay.model.PayResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AntCreditInstallmentPayStrategy extends BasePaymentStrategy<AntCreditInstallmentPayGetPaymentInfoModel> {
    private static final int MSG_KEY_PAY_RESULT = 1001;
    private static final String RESULT_STATUS_SUCCESS = "9000";
    private static final String RESULT_STATUS_CANCEL = "6001";

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this strategy. That thread needs a Looper, normally the main thread, and
     * every listener call for a payment result runs on it.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onAfterGetPaymentInfo(final AntCreditInstallmentPayGetPaymentInfoModel paymentInfo, @Nullable final Activity act) {
        try {
            PaymentProcessManager.getInstance().setUseCallback(true);//由于支付宝的接口本身是同步阻塞的，所以这里要自定义一下回调
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no activity the SDK is not called and a null result is sent, which
                        // the handler reports as a plain failure.
                        if (act != null) {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(act);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(paymentInfo.orderString, true);

                            PayResult payResult = new PayResult(result);
                            Log.e("ysbPayment", act.getClass().getName() + " | " + result.toString());
                            sendMsg(MSG_KEY_PAY_RESULT, payResult);
                        } else {
                            sendMsg(MSG_KEY_PAY_RESULT, null);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // Exceptions from the worker thread are posted to the handler, so the
                        // listener is still called on the handler's thread.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onException(e, "支付宝支付异常");
                            }
                        });
                    }
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            // This catch covers only failures while building or starting the thread; errors during
            // payment are handled inside the runnable.
            e.printStackTrace();
            listener.onException(e, "支付宝支付异常");
        }
        return false;
    }

    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        myHandler.sendMessage(msg);
    }

    static class MyHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the strategy alive; if the strategy has
         * been collected, the result is dropped without calling the listener.
         */
        private WeakReference<AntCreditInstallmentPayStrategy> mAlipayStrategy;

        public MyHandler(AntCreditInstallmentPayStrategy killStrategy) {
            mAlipayStrategy = new WeakReference<>(killStrategy);
        }

        @Override
        public void handleMessage(Message msg) {
            AntCreditInstallmentPayStrategy strategy = mAlipayStrategy.get();
            if (strategy != null) {
                switch (msg.what) {
                    case MSG_KEY_PAY_RESULT:
                        final PayResult payResult = (PayResult) msg.obj;
                        if (payResult == null) {
                            strategy.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                            break;
                        }

                        // RESULT_STATUS_SUCCESS gives onSuccess, and RESULT_STATUS_CANCEL is
                        // reported with FailCode.CANCEL; any other status, such as an empty one,
                        // is a plain failure.
                        if (RESULT_STATUS_SUCCESS.equals(payResult.resultStatus)) {
                            strategy.listener.onSuccess("支付宝支付成功");
                        } else if (RESULT_STATUS_CANCEL.equals(payResult.resultStatus)) {
                            strategy.listener.onFail(IPaymentStrategy.FailCode.CANCEL, "用户取消");
                        } else {
                            strategy.listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝支付失败");
                        }

                        break;
                }
            }
        }
    }

    @Override
    public Class<AntCreditInstallmentPayGetPaymentInfoModel> getPaymentInfoClass() {
        return AntCreditInstallmentPayGetPaymentInfoModel.class;
    }

    @Override
    public HashMap<String, Object> getPaymentInfoParams(Object reqParam) {
        HashMap<String, Object> params = new HashMap<>();

        try {
            // If reqParam is not a period model the cast throws, and if it is null, reading period
            // throws; either way the error is printed and an empty map is returned. For example, a
            // period of 6 gives {hbFqNum=6}.
            AntCreditInstallmentPayPeriodModel countModel = (AntCreditInstallmentPayPeriodModel) reqParam;
            params.put("hbFqNum", countModel.period);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

}
