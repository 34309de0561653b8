/*
 * Process-wide holder for the web helper that sends the LianLian auth pay request, plus static
 * shortcuts that open the bank-card form and the HTML web view. setWebHelper must be called before
 * the form submits, because the form calls getWelHelper().authPay directly.
 */
package com.brivovik.payment.conponent.lianlian_authpay;

import android.content.Context;
import android.content.Intent;

import com.brivovik.payment.conponent.lianlian_authpay.activity.LLAuthPayBankCardActivity;
import com.brivovik.payment.conponent.lianlian_authpay.activity.LLAuthPayWebViewActivity;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayGetPaymentInfoModel;
import com.brivovik.payment.conponent.lianlian_authpay.net.ILLAuthPayWebHelper;

import unnamed.StringUtils;

public class LianLianAuthPayHelper {

    public ILLAuthPayWebHelper mWebHelper;

    public static LianLianAuthPayHelper mInstance = new LianLianAuthPayHelper();

    public static LianLianAuthPayHelper getInstance() {
        // mInstance is created eagerly, so the null branch runs only if the public field is
        // cleared. That branch returns a fresh helper on each call without storing it, so no web
        // helper is set on it.
        return mInstance == null ? new LianLianAuthPayHelper() : mInstance;
    }

    public static void enterBankCardActivity(Context context, LLAuthPayGetPaymentInfoModel paymentInfoModel) {

        // The key "payment_info" matches INTENT_PAYMENT_INFO, which the bank card activity reads
        // back with getSerializable.
        StringUtils.startActivity(context, LLAuthPayBankCardActivity.class, "payment_info", paymentInfoModel);
    }

    public static void goToLianLianPay(Context context, String html) {

        Intent intent = new Intent(context, LLAuthPayWebViewActivity.class);
        // The key "web_html" must match INTENT_WEBVIEW_HTML, which LLAuthPayWebViewActivity reads.
        intent.putExtra("web_html", html);

        context.startActivity(intent);
    }

    public ILLAuthPayWebHelper getWelHelper() {

        return mWebHelper;
    }

    public void setWebHelper(ILLAuthPayWebHelper webHelper) {

        mWebHelper = webHelper;
    }

}
