/*
 * Shows a bottom panel for paying an order from a merchant bank account balance, with an optional
 * SMS verification step. The starting intent supplies a serialized model, and its amounts are
 * shown in the panel. The confirm button calls pay(), which sends an apply request for the current
 * order held by PaymentProcessManager. When the model requires an SMS code, a successful apply
 * opens a dialog built in code where the user enters the code, and confirmPay() sends it.
 * Otherwise confirmPay() runs at once with an empty code. Every failure and every confirm result
 * ends by finishing the activity, and the shared dialog field lets the apply callbacks close the
 * code dialog.
 */
package com.brivovik.payment.conponent.merchantbankaccountbalancepay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.baseview.widget.VerifyCodeView;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.conponent.merchantbankaccountbalancepay.MerchantBankAccountBalancePayManager;
import com.brivovik.payment.conponent.merchantbankaccountbalancepay.model.MerchantBankAccountBalancePayInfoModel;

import java.util.List;
import java.util.Locale;

public class MerchantBankAccountBalancePayActivity extends TITActivity {

    /**
     * Key under which the starting intent must put a Serializable
     * MerchantBankAccountBalancePayInfoModel; init() reads it.
     */
    public static final String EXTRA_PAYMENT_INFO = "merchantBankAccountPayInfoModel";

    //view
    public RelativeLayout rl_content;
    public ImageView iv_close;
    public TextView tv_balance;
    public TextView tv_needPay;
    public TextView tv_remaining;
    public Button btn_confirm;
    //data
    public MerchantBankAccountBalancePayInfoModel merchantBankAccountBalancePayInfoModel;
    //function
    public UniversalDialogV2 dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.merchant_bank_account_pay_activity);

        // init() calls finish() when the extra is missing, but finish() does not stop this method,
        // so this early return is what keeps set() from dereferencing a null model.
        init();
        if (this.merchantBankAccountBalancePayInfoModel == null) {
            return;
        }

        set();
    }

    private void init() {
        this.merchantBankAccountBalancePayInfoModel = (MerchantBankAccountBalancePayInfoModel) getIntent().getSerializableExtra(EXTRA_PAYMENT_INFO);
        if (this.merchantBankAccountBalancePayInfoModel == null) {
            showToast("获取支付信息失败");
            finish();
        }

        this.rl_content = (RelativeLayout) findViewById(R.id.mbab_pay_activity_rl_content);
        this.iv_close = (ImageView) findViewById(R.id.mbab_pay_activity_iv_close);
        this.tv_balance = (TextView) findViewById(R.id.mbab_pay_activity_tv_balance);
        this.tv_needPay = (TextView) findViewById(R.id.mbab_pay_activity_tv_need_pay);
        this.tv_remaining = (TextView) findViewById(R.id.mbab_pay_activity_tv_remaining);
        this.btn_confirm = (Button) findViewById(R.id.mbab_pay_activity_btn_confirm);
    }

    private void set() {
        // Locale.US with %.2f gives a dot separator and two decimal places on every device locale,
        // so 1234.5 shows as "1234.50".
        this.tv_balance.setText(String.format(Locale.US, "%.2f", this.merchantBankAccountBalancePayInfoModel.availAmount));
        this.tv_needPay.setText(String.format(Locale.US, "%.2f", this.merchantBankAccountBalancePayInfoModel.orderPrice));
        this.tv_remaining.setText(String.format(Locale.US, "%.2f", this.merchantBankAccountBalancePayInfoModel.balance));

        this.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MerchantBankAccountBalancePayActivity.class);
                MerchantBankAccountBalancePayActivity.this.finish();
                g.a.b(view, MerchantBankAccountBalancePayActivity.class);
            }
        });

        this.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MerchantBankAccountBalancePayActivity.class);
                pay();
                g.a.b(view, MerchantBankAccountBalancePayActivity.class);
            }
        });

        // The slide-in needs the panel's measured height, which is zero before the first layout.
        // This listener waits for a positive height and then removes itself, so the animation
        // starts only once.
        this.rl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = rl_content.getHeight();

                if (height > 0) {
                    rl_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    MerchantBankAccountBalancePayActivity.this.rl_content.post(new Runnable() {
                        @Override
                        public void run() {
                            // The Y offset runs from the panel's full height to 0 over 300 ms, so
                            // a 400 px panel starts 400 px below its final place and slides up.
                            TranslateAnimation animation = new TranslateAnimation(0, 0, rl_content.getHeight(), 0);
                            animation.setDuration(300);
                            rl_content.startAnimation(animation);
                        }
                    });
                }
            }
        });
    }

    private void pay() {
        // The loading dialog is made non-cancelable so the user cannot back out while the request
        // is in flight. Each callback dismisses it, or on the no-SMS path confirmPay's callbacks
        // do.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        LoadingDialogManager.mInstance.getDialog().setCancelable(false);

        // Copied into a final local so the anonymous listener can read it.
        final boolean isNeedSmsCode = merchantBankAccountBalancePayInfoModel.isNeedSmsCode;

        // The countdown's resend action also calls this. In that case showVerifyCodeDialog()
        // returns early on success because the code dialog is still showing, so only the loading
        // dialog is dismissed.
        MerchantBankAccountBalancePayManager.getInstance().getPaymentWebHelper().apply(PaymentProcessManager.mInstance.getPayment().getBusinessType(), PaymentProcessManager.mInstance.getPayment().getOrderId(), new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, Object o, List list, String s1, String s2) {
                if (isNeedSmsCode) {
                    //显示验证码弹窗
                    LoadingDialogManager.mInstance.dismissDialog();
                    showVerifyCodeDialog();
                } else {
                    // With no SMS step, confirmation is sent straight away with an empty code.
                    // confirmPay() shows the loading dialog again, and it stays up until confirm
                    // answers.
                    confirmPay("");
                }
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast(s1);
                LoadingDialogManager.mInstance.dismissDialog();
                // The dialog field is set only after the SMS dialog was built, for example when a
                // resend fails. It is closed before the activity finishes.
                if (MerchantBankAccountBalancePayActivity.this.dialog != null) MerchantBankAccountBalancePayActivity.this.dialog.dismiss();
                MerchantBankAccountBalancePayActivity.this.finish();
            }

            @Override
            public void onError(String s) {
                showToast(s);
                LoadingDialogManager.mInstance.dismissDialog();
                if (MerchantBankAccountBalancePayActivity.this.dialog != null) MerchantBankAccountBalancePayActivity.this.dialog.dismiss();
                MerchantBankAccountBalancePayActivity.this.finish();
            }
        });
    }

    /**
     * Sends the final confirmation with the entered code, or an empty string when no SMS step
     * applies. Every outcome finishes the activity, and a toast appears only on failure or error.
     */
    private void confirmPay(String smsCode) {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        LoadingDialogManager.mInstance.getDialog().setCancelable(false);

        MerchantBankAccountBalancePayManager.getInstance().getPaymentWebHelper().confirm(PaymentProcessManager.mInstance.getPayment().getBusinessType(), PaymentProcessManager.mInstance.getPayment().getOrderId(), smsCode, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, Object o, List list, String s1, String s2) {
                LoadingDialogManager.mInstance.dismissDialog();
                MerchantBankAccountBalancePayActivity.this.finish();
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast(s1);
                LoadingDialogManager.mInstance.dismissDialog();
                MerchantBankAccountBalancePayActivity.this.finish();
            }

            @Override
            public void onError(String s) {
                showToast(s);
                LoadingDialogManager.mInstance.dismissDialog();
                MerchantBankAccountBalancePayActivity.this.finish();
            }
        });
    }

    private void showVerifyCodeDialog() {
        // This guard lets pay() run again from the resend action without building a second dialog.
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }

        // Hides the amount panel so only the dialog is visible while the code is entered.
        this.rl_content.setVisibility(View.GONE);

        final String phone = merchantBankAccountBalancePayInfoModel.phone;

        this.dialog = new UniversalDialogV2(this);
        this.dialog.setTitleVisible(false);

        LinearLayout ll_content = new LinearLayout(this);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        this.dialog.addViewToContent(ll_content);

        TextView tv_title = new TextView(this);
        ll_content.addView(tv_title);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        tv_title.setLayoutParams(paramsTitle);
        tv_title.setText("确认付款");
        tv_title.setTextSize(16);
        tv_title.setTextColor(0xFF333333);

        TextView tv_tip = new TextView(this);
        ll_content.addView(tv_tip);
        LinearLayout.LayoutParams paramsTip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTip.topMargin = ScreenUtil.dp2px(this, 15);
        tv_tip.setLayoutParams(paramsTip);
        tv_tip.setText("验证码已发送到银行卡预留手机号");
        tv_tip.setTextColor(0xFF333333);
        tv_tip.setTextSize(14);

        LinearLayout ll_sub = new LinearLayout(this);
        ll_sub.setOrientation(LinearLayout.HORIZONTAL);
        ll_content.addView(ll_sub);

        TextView tv_phone = new TextView(this);
        tv_phone.setTextColor(0xFF333333);
        tv_phone.setTextSize(14);
        tv_phone.setText(phone);
        ll_sub.addView(tv_phone);

        TextView tv_countDown = new TextView(this);
        tv_countDown.setTextSize(14);
        ll_sub.addView(tv_countDown);

        final VerifyCodeView verifyCodeView = new VerifyCodeView(this);
        verifyCodeView.setTextSize(16);
        verifyCodeView.setTextColor(0xFF313333);
        ll_content.addView(verifyCodeView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = ScreenUtil.dp2px(this, 36);
        params.topMargin = ScreenUtil.dp2px(this, 15);
        verifyCodeView.setLayoutParams(params);

        this.dialog.setCutLineEnable_content_bottom(true);

        // Closing the dialog abandons the payment by finishing the activity as well.
        this.dialog.addButton("关闭", 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MerchantBankAccountBalancePayActivity.this.dialog.dismiss();
                MerchantBankAccountBalancePayActivity.this.finish();
            }
        });

        this.dialog.addButton("确定", 2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String verifyCode = verifyCodeView.getVerifyCode();
                // Input shorter than 6 characters does nothing, and the dialog stays open until a
                // full code is entered.
                if (verifyCode.length() < 6) {
                    return;
                }

                // confirmPay() shows its loading dialog before the code dialog is dismissed.
                MerchantBankAccountBalancePayActivity.this.confirmPay(verifyCode);
                MerchantBankAccountBalancePayActivity.this.dialog.dismiss();
            }
        });

        this.dialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog also finishes the activity, since the panel behind it is hidden.
        this.dialog.setOnCancelListener(d -> MerchantBankAccountBalancePayActivity.this.finish());

        // Touches outside do not close the dialog, because of the line above, but they hide the
        // soft keyboard opened for the code field. Any exception is only printed.
        this.dialog.setOnTouchOutsideListener(view -> {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(verifyCodeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        this.dialog.show();

        // The remaining seconds live in the view's tag, so this Runnable can be posted again and
        // keep its state without a field.
        tv_countDown.setTag(60);
        tv_countDown.post(new Runnable() {
            @Override
            public void run() {
                if (tv_countDown == null) {
                    return;
                }

                // Each run shows the current value and stores one less, then reposts after 1000
                // ms. So 60 is shown first, 1 last, and the run that reads 0 switches to the
                // resend state, about 60 seconds in all.
                int seconds = (Integer) tv_countDown.getTag();
                if (seconds > 0) {
                    tv_countDown.setTextColor(0xffcccccc);
                    tv_countDown.setText(String.format("  (%ds后重新获取)", seconds));
                    seconds--;
                    tv_countDown.setTag(seconds);

                    tv_countDown.postDelayed(this, 1000);
                } else {
                    tv_countDown.setTextColor(0xFFFE5C02);
                    tv_countDown.setText("  (重新获取验证码)");
                    // Reset to 60 so the countdown started by the click counts down from 60 again.
                    tv_countDown.setTag(60);

                    // restart the countdown and request a new code
                    tv_countDown.setOnClickListener(view -> {
                        // The listener is cleared first so repeated taps cannot send extra
                        // requests. In this lambda, this is the enclosing Runnable, so posting it
                        // restarts the countdown, and pay() requests a new code.
                        tv_countDown.setOnClickListener(null);
                        tv_countDown.post(this);

                        pay();
                    });
                }
            }
        });
    }
}
