/*
 * Shows a payment page in a WebView and reports whether the user reached the callback address. The
 * caller passes the page and callback URLs as intent extras, and getIntentParam reads them.
 * fillData stores a failure result up front, and the web client overwrites it with success when a
 * page load starts at the callback URL. The activity always returns RESULT_OK, so callers must
 * read the outcome from the boolean INTENT_KEY_PAY_RESULT extra.
 */
package com.brivovik.payment.conponent.ysbyeebao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.brivovik.payment.baseviews.BaseWebViewActivity;
import com.brivovik.payment.conponent.yeepay.activity.YeepayActivity;

@Instrumented
public class YeeBaoPayActivity extends BaseWebViewActivity {
    /**
     * Prefix of the page URL that counts as success; a null or empty value disables detection, so
     * the result stays false.
     */
    public String callbackUrl = "";

    public static final String INTENT_KEY_URL = "INTENT_KEY_URL";

    /**
     * Built from YeepayActivity's simple name, so the key is YeepayActivityINTENT_KEY_PAY_RESULT
     * rather than a name tied to this class.
     */
    public static final String INTENT_KEY_PAY_RESULT = YeepayActivity.class.getSimpleName() + "INTENT_KEY_PAY_RESULT";

    /**
     * The value has a lowercase callback; senders must use this exact string, as
     * YSBYEEBAOPaymentStrategy does with its literal.
     */
    public static final String INTENT_KEY_CALLBACK_URL = "INTENT_KEY_callback_URL";

    @Override
    public void fillData() {
        super.fillData();
        // Sets a default false result, so closing the activity before the callback URL loads
        // reports failure.
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_PAY_RESULT, false);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public boolean getIntentParam() {
        // payUrl is an inherited field; on any exception the same false result is set and false is
        // returned.
        try {
            callbackUrl = getIntent().getStringExtra(INTENT_KEY_CALLBACK_URL);
            payUrl = getIntent().getStringExtra(INTENT_KEY_URL);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_PAY_RESULT, false);
            setResult(Activity.RESULT_OK, intent);
            return false;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Installs the client through WebViewInstrumentation; the client's own error hooks below
        // also report to it.
        WebViewInstrumentation.setsetWebViewClient(wv_payment, new YeepayWebViewClient());

    }

    /**
     * webview client
     */
    @Instrumented
    public class YeepayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation loads in this same WebView, and returning true stops the WebView's
            // default handling of that URL.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewInstrumentation.webViewPageFinished(view, url);
            // The title can be null, for example before a page declares one; it then shows as
            // empty text in the inherited title view.
            String title = view.getTitle();
            if (title == null) {
                title = "";
            }
            tv_title.setText(title);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The empty check matters because startsWith("") is true for every URL, which would
            // mark any page as success; for example, a callback "abc" matches "abc?x=1". A later
            // page never resets the result to false.
            if (callbackUrl != null && !callbackUrl.isEmpty()
                    && url != null && url.startsWith(callbackUrl)) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_PAY_RESULT, true);
                setResult(Activity.RESULT_OK, intent);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Each error hook runs the default handling first, then forwards the same arguments to
            // WebViewInstrumentation.
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewInstrumentation.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient handling cancels the load on an SSL error, so such a page
            // does not display.
            super.onReceivedSslError(view, handler, error);
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }
    }


}
