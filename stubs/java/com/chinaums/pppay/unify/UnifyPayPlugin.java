// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve. A UMS payment needs
// the wallet app of its channel (Alipay for "02"), and none is installed here, so every request is
// answered unpaid: code 1003, wallet not installed. Only a test may have requests answered as paid,
// by calling setAnswerPaidForTest(true); nothing in the app calls it. Answers come on the main thread.
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_NOT_INSTALLED = "1003";

    private static UnifyPayPlugin instance;
    private static volatile boolean answerPaidForTest;

    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Activity activity) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    /** For tests only: answer the following requests as paid (true) or unpaid (false, the default). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaidForTest = paid;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        final UnifyPayListener l = listener;
        if (l == null || request == null) {
            return;
        }
        final boolean paid = answerPaidForTest;
        final String wallet = "02".equals(request.payChannel) ? "支付宝" : "支付应用";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    l.onResult(CODE_SUCCESS, "支付成功");
                } else {
                    l.onResult(CODE_NOT_INSTALLED, wallet + "未安装");
                }
            }
        });
    }

    public void clean() {
        listener = null;
    }
}
