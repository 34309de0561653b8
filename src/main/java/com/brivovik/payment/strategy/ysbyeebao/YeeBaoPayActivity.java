/*
 * WebView screen for the YeeBao payment page. getIntentParam reads the page URL and the callback
 * URL, and fillData sets a default result of not paid. initView installs a client that inspects
 * every page start. When a started URL contains success or the callback URL, the result is
 * replaced with paid set to true, and the launching activity receives whichever result was set
 * last.
 */
package com.brivovik.payment.strategy.ysbyeebao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovik.payment.baseviews.BaseWebViewActivity;
import com.brivovik.payment.strategy.yeepay.YeepayActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 易宝支付网页
 */
public class YeeBaoPayActivity extends BaseWebViewActivity {
    public static final String INTENT_KEY_URL = "INTENT_KEY_URL";
    public static final String INTENT_KEY_CALLBACK_URL = "INTENT_KEY_callback_URL";
    private String callbackUrl = "";
    /**
     * The key is built from YeepayActivity's simple name, giving
     * YeepayActivityINTENT_KEY_PAY_RESULT rather than a string based on this class.
     */
    public static final String INTENT_KEY_PAY_RESULT = YeepayActivity.class.getSimpleName() + "INTENT_KEY_PAY_RESULT";

    @Override
    public void fillData() {
        super.fillData();
        // Sets a pessimistic default: result code -1 (Activity.RESULT_OK) with pay result false.
        // Closing the page without reaching a success URL therefore reports failure; success is
        // signalled only by the extra, never by the result code.
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_PAY_RESULT, false);
        setResult(-1, intent);
    }

    @Override
    public boolean getIntentParam() {
        try {
            // payUrl is inherited from BaseWebViewActivity. A missing callback extra leaves
            // callbackUrl null, because getStringExtra returns null for absent keys.
            callbackUrl = getIntent().getStringExtra(INTENT_KEY_CALLBACK_URL);
            payUrl = getIntent().getStringExtra(INTENT_KEY_URL);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_PAY_RESULT, false);
            setResult(-1, intent);
        }
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        wv_payment.setWebViewClient(new YeepayWebViewClient());
    }

    public class YeepayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // getTitle can be null before the page has a title, so null is shown as empty text.
            String title = view.getTitle();
            if (title == null) {
                title = "";
            }
            tv_title.setText(title);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // success is matched as a plain substring anywhere in the URL, query included. For
            // example, a URL ending in ?status=success matches.
            Pattern p1 = Pattern.compile("success");
            Matcher m1 = p1.matcher(url);
            // Pattern.quote makes the callback URL match literally. For example, in cb?id=1 the ?
            // and = are treated as ordinary characters, so cb?id=1&r=ok matches.
            Pattern p2 = Pattern.compile(Pattern.quote(callbackUrl));

            Matcher m2 = p2.matcher(url);
            // The empty check is needed because an empty pattern finds a match in every URL, so
            // with no callback URL only the success substring can mark payment. Once a match sets
            // paid to true, nothing later sets it back.
            if (m1.find() || (!callbackUrl.isEmpty() && m2.find())) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_PAY_RESULT, true);
                setResult(-1, intent);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView and true is returned, so no external
            // browser opens. Each new page passes through onPageStarted again.
            view.loadUrl(url);
            return true;

        }
    }

}
