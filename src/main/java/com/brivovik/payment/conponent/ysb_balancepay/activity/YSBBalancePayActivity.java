/*
 * Shows a confirmation page for paying an order from the account balance. onCreate reads the
 * BalancePaymentInfoModel from the launching intent and binds the views in init. set then fills in
 * the three amounts, wires the close and confirm buttons, and slides the content panel in once it
 * has been laid out. Confirming calls pay, which sends the order to the registered web helper
 * behind a loading dialog and closes the page on success.
 */
package com.brivovik.payment.conponent.ysb_balancepay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.baseview.TITActivity;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.conponent.ysb_balancepay.YSBBalancePayManager;
import com.brivovik.payment.conponent.ysb_balancepay.model.BalancePaymentInfoModel;

import java.util.List;
import java.util.Locale;

/**
 * 类似聚合支付页面
 */
public class YSBBalancePayActivity extends TITActivity {

    /**
     * Intent extra key shared with YSBBalancePayStrategy, which puts the model under it.
     */
    public static final String EXTRA_PAYMENT_INFO = "balancePaymentInfoModel";
    public BalancePaymentInfoModel balancePaymentInfoModel;

    public RelativeLayout rl_content;
    public ImageView iv_close;
    public TextView tv_balance;
    public TextView tv_needPay;
    public TextView tv_remaining;
    public Button btn_confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_like_third_party_payment_activity);
        init();
        // 没有支付信息时页面已结束，不再填充内容
        if (balancePaymentInfoModel == null) {
            return;
        }
        set();
    }

    private void init(){
        balancePaymentInfoModel = (BalancePaymentInfoModel) getIntent().getSerializableExtra(EXTRA_PAYMENT_INFO);
        // finish only schedules the close, so execution goes on and the views below are still
        // looked up; onCreate checks the field again to skip set.
        if (balancePaymentInfoModel == null){
            showToast("获取支付信息失败");
            finish();
        }
        rl_content = (RelativeLayout) findViewById(R.id.bltp_payment_activity_rl_content);
        iv_close = (ImageView) findViewById(R.id.bltp_payment_activity_iv_close);
        tv_balance = (TextView) findViewById(R.id.bltp_payment_activity_tv_balance);
        tv_needPay = (TextView) findViewById(R.id.bltp_payment_activity_tv_need_pay);
        tv_remaining = (TextView) findViewById(R.id.bltp_payment_activity_tv_remaining);
        btn_confirm = (Button) findViewById(R.id.bltp_payment_activity_btn_confirm);
    }

    private void set(){
        // Locale.US fixes the decimal point whatever the device locale; for example, 12.5 shows as
        // 12.50 and 3.456 as 3.46.
        tv_balance.setText(String.format(Locale.US,"%.2f", balancePaymentInfoModel.availAmount));
        tv_needPay.setText(String.format(Locale.US,"%.2f", balancePaymentInfoModel.orderPrice));
        tv_remaining.setText(String.format(Locale.US,"%.2f", balancePaymentInfoModel.balance));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        rl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is 0 before the first layout, so waiting for a positive height gives
                // the animation its real offset. The listener removes itself so the slide runs
                // once even though layouts repeat.
                if (rl_content.getHeight() > 0){
                    rl_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    rl_content.post(new Runnable() {
                        @Override
                        public void run() {
                            // Moves from one panel height below the resting place back to 0 over
                            // 300 ms; for example, a 600 px panel starts 600 px lower.
                            TranslateAnimation animation = new TranslateAnimation(
                                    0,0,rl_content.getHeight(),0);
                            animation.setDuration(300);
                            rl_content.startAnimation(animation);
                        }
                    });
                }
            }
        });
    }

    private void pay(){
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // Not cancelable while the request is in flight; onError, onFail and onSuccess each
        // dismiss it.
        LoadingDialogManager.mInstance.getDialog().setCancelable(false);

        // Business type and order id come from the payment held by PaymentProcessManager, not from
        // the intent's model.
        YSBBalancePayManager.getInstance().getPaymentWebHelper().balancePay(
                PaymentProcessManager.mInstance.getPayment().getBusinessType(),
                PaymentProcessManager.mInstance.getPayment().getOrderId(), new IModelResultListener() {
                    @Override
                    public boolean onGetResultModel(NetResultModel rm) {
                        return true;
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showToast(errorMessage);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onFail(String funcName, String rspCode, String rspMsg) {
                        // Shows the response code rather than rspMsg, then hides the dialog so the
                        // user can retry or close.
                        showToast(rspCode);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onSuccess(String serviceName, Object obj, List rspDataList, String rspCode, String rspMsg) {
                        // Success only dismisses the dialog and finishes the page; no result is
                        // set for the caller.
                        LoadingDialogManager.mInstance.dismissDialog();
                        finish();
                    }
                });
    }

}
