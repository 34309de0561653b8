/*
 * QuickPass strategy: it records the business type when the payment id is obtained, then starts a
 * YSBQuickPassManager payment with the fetched amount and order id. Success is reported only in
 * onActivityResult, when the QuickPass request code comes back with RESULT_OK. Any other result is
 * ignored, so no failure callback is sent from this class.
 */
package com.brivovik.payment.conponent.quickpass.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.quickpass.model.QuickPassGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * QuickPass 支付策略
 */
public class QuickPassStrategy extends BasePaymentStrategy<QuickPassGetPaymentInfoModel> {

    /**
     * 业务类型
     */
    public int businessType;

    @Override
    public void init(Activity context, IPaymentStrategy.CallBackListener listener) {
        // Stores the context and listener that onAfterGetPaymentInfo and onActivityResult use
        // later.
        this.activity=context;
        this.listener=listener;
    }

    @Override
    public Class<QuickPassGetPaymentInfoModel> getPaymentInfoClass() {
        return QuickPassGetPaymentInfoModel.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == YSBQuickPassManager.QUICK_PAY && resultCode == Activity.RESULT_OK) {
            listener.onSuccess("支付成功");
        }
    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel reqModel, int businessType, Activity activity) {
        // This must run before onAfterGetPaymentInfo, because the stored business type is passed
        // into startPay; without it the field stays 0.
        this.businessType=businessType;
        return true;
    }

    @Override
    public boolean onAfterGetPaymentInfo(QuickPassGetPaymentInfoModel model, @Nullable Activity activity) {
        // Uses the activity saved in init, not the argument; appending "" turns the order id into
        // its string form.
        YSBQuickPassManager.startPay(model.needPay, businessType, model.orderid + "", this.activity, null, null);
        return false;
    }

    @Override
    public void onDestroy() {

    }

}
