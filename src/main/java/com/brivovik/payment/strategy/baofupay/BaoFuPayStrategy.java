/*
 * Alipay strategy built on JuHeAliPay. When payment info arrives it builds an overlay from the
 * activity and the info's token id, shows it and dismisses it 1500 ms later. When the host resumes
 * it asks that same overlay for the pay result. onResume dereferences the overlay field, so
 * onAfterGetPaymentInfo has to run first.
 */
package com.brivovik.payment.strategy.baofupay;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.juhe.juhesdk.JuHeAliPay;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import org.json.JSONObject;

public class BaoFuPayStrategy extends BasePaymentStrategy<BaoFuPayGetPaymentInfoModel> {

    private JuHeAliPay baofooJuHeAliPayTask;

    @Override
    public Class getPaymentInfoClass() {
        return BaoFuPayGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BaoFuPayGetPaymentInfoModel paymentInfo,
                                         @Nullable final Activity act) {

        baofooJuHeAliPayTask = new JuHeAliPay(act, paymentInfo.tokenId) {

            @Override
            protected void ret(String ret) {
                try {
                    // The SDK result is parsed as JSON; a missing retMsg key or unparsable text
                    // throws, the stack trace is printed, and no toast appears.
                    JSONObject jsonObject = new JSONObject(ret);
                    String retStr = jsonObject.getString("retMsg");
                    Toast.makeText(act, retStr, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        baofooJuHeAliPayTask.show();

        // 短暂延迟后关闭浮层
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


    @Override
    public void onResume() {

        // This is set before super.onResume, so the base class and manager see the resume-only
        // flag while the overlay is still visible.
        if (baofooJuHeAliPayTask.isShowing()) {
            // 表明浮层还在显示状态
            PaymentProcessManager.getInstance().setResumeOnly(true);
        }
        super.onResume();
        baofooJuHeAliPayTask.toGetAliPayResult();

    }


}
