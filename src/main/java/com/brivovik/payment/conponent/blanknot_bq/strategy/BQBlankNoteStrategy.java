/*
 * Runs the blank-note payment in two steps. After the payment id, it opens the blank-note payment
 * Activity with the order id, pay type, request model, amount due and the availAmount taken from
 * the manager's request parameters. After the payment info, it shows a loading dialog and calls
 * useBaoqianCreditpay with the model's fcr on the helper registered for PAY_TYPE_BQ_BN_PAY. On a
 * result, error or fail callback, onGetResultModel asks the manager for the payment state and
 * finishes the Activity.
 */
package com.brivovik.payment.conponent.blanknot_bq.strategy;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.conponent.blanknot_bq.model.BQBNGetPyamentInfoModel;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.PayModeModel;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.net.IBQPaymentWebHelper;
import com.brivovik.payment.strategy.BasePaymentStrategy;

import java.util.List;

/**
 * @Description 白条支付流程
 **/
public class BQBlankNoteStrategy extends BasePaymentStrategy<BQBNGetPyamentInfoModel> {
    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel payment, int payType, @Nullable Activity act) {
        // 进入白条支付页面
        try {
            // The order id becomes a string by concatenation, and the request parameters are cast
            // to PayModeModel. Any exception here, such as a failed cast, is printed, and the
            // method returns false without opening the Activity.
            BlankNotePaymentHelper.enterBQBlankNotePaymentActivity(act,
                    PaymentProcessManager.mInstance.getPayment().getOrderId() + ""
                    , payType, payment, PaymentProcessManager.mInstance.getPayment().getNeedPay(), ((PayModeModel)
                            PaymentProcessManager.mInstance.getPayment().getReqParam()).availAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onAfterGetPaymentInfo(BQBNGetPyamentInfoModel payParam, @Nullable final Activity act) {
        // act may be null; then no loading dialog is shown here and no Activity is finished later.
        if (act != null) {
            BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(act);
        }
        // The helper is looked up by pay type and cast to IBQPaymentWebHelper so that
        // useBaoqianCreditpay can be called.
        IBQPaymentWebHelper helper = (IBQPaymentWebHelper)
                (BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_BQ_BN_PAY));
        helper.useBaoqianCreditpay(
                payParam.fcr,
                new IModelResultListener() {
                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        // 接口调用完成后，继续流程
                        PaymentProcessManager.mInstance.getPaymentState();
                        if (act != null) {
                            act.finish();
                        }
                        return false;
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Errors and failures are routed to onGetResultModel with null. So the
                        // state query and finish run on every outcome except onSuccess, whose body
                        // is empty.
                        onGetResultModel(null);
                    }

                    @Override
                    public void onFail(String errorCodeString, String errorMsg, String displayMsg) {
                        onGetResultModel(null);
                    }

                    @Override
                    public void onSuccess(String altertitle, Object result, List resultArr, String menu1, String menu2) {

                    }
                }
        );
        // Returns false at once; the state query happens later, in the listener.
        return false;
    }

    @Override
    public Class getPaymentInfoClass() {
        return BQBNGetPyamentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }
}
