/*
 * Starts the BaoFu Alipay payment through a JuHeAliPay task built from the model's tokenId, and on
 * each onResume asks that task to query the Alipay payment status. The task's ret callback parses
 * the response as JSON and shows its retMsg in a toast. The task field is shared:
 * onAfterGetPaymentInfo creates it and onResume reads it, so onAfterGetPaymentInfo must run first.
 */
package com.brivovik.payment.conponent.baofupay.strategy;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.juhe.juhesdk.JuHeAliPay;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.baofupay.model.BaoFuPayGetPaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import org.json.JSONObject;

/**
 * @Description 宝付支付
 **/
public class BaoFuPayStrategy extends BasePaymentStrategy<BaoFuPayGetPaymentInfoModel> {
    /**
     * 宝付支付的支付宝工具类
     */
    public JuHeAliPay baofooJuHeAliPayTask;

    @Override
    public void onResume() {
        // While the task is still showing, the manager is set to resume-only again before the
        // status query is made.
        if (baofooJuHeAliPayTask.isShowing()) {
            PaymentProcessManager.mInstance.setResumeOnly(true);
        }

        // 调用宝付的方法。让宝付查询支付宝的支付状态。
        baofooJuHeAliPayTask.toGetAliPayResult();
    }

    @Override
    public Class getPaymentInfoClass() {
        return BaoFuPayGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaoFuPayGetPaymentInfoModel payParam, @Nullable final Activity act) {
        baofooJuHeAliPayTask = new JuHeAliPay(act, payParam.tokenId) {
            @Override
            public void ret(String res) {
                try {
                    // A response that is not JSON or has no retMsg throws here; the exception is
                    // only printed and no toast appears.
                    JSONObject object = new JSONObject(res);
                    String retMsg = object.getString("retMsg");
                    Toast.makeText(act, retMsg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        baofooJuHeAliPayTask.hide();
        baofooJuHeAliPayTask.show();

        // Dismisses the task 1500 ms after it is shown; this Handler binds to the looper of the
        // thread that calls onAfterGetPaymentInfo.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baofooJuHeAliPayTask.dismiss();
            }
        }, 1500);
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
