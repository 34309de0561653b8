/*
 * Quick-pass payment strategy. It remembers the business type passed in at the payment ID step.
 * Once payment info arrives, it passes needPay, that type and the order ID to
 * YSBQuickPassManager.startPay. It reports success when the QUICK_PAY activity result comes back
 * as RESULT_OK.
 */
package com.brivovik.payment.strategy.quickpass;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class QuickPassStrategy extends BasePaymentStrategy<QuickPassGetPaymentInfoModel> {
    /**
     * Set in onAfterGetPaymentId and read in onAfterGetPaymentInfo, so the ID step has to run
     * first or the default 0 is sent.
     */
    private int businessType;

    @Override
    public Class<QuickPassGetPaymentInfoModel> getPaymentInfoClass() {
        return QuickPassGetPaymentInfoModel.class;
    }

    @Override
    public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {
        super.init(activity, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is reported only for RESULT_OK on QUICK_PAY; any other result sends nothing to
        // the listener.
        if (requestCode == YSBQuickPassManager.QUICK_PAY && resultCode == Activity.RESULT_OK) {
            listener.onSuccess("支付成功");
        }
    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel baseGetPaymentIdReqModel, int businessType, Activity activity) {
        this.businessType = businessType;
        return true;
    }

    @Override
    public boolean onAfterGetPaymentInfo(QuickPassGetPaymentInfoModel model, @Nullable Activity activity) {
        // Uses the activity stored by init, not the nullable parameter.
        YSBQuickPassManager.startPay(model.needPay, businessType, model.orderid, this.activity);
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
