/*
 * Web screen for a Yeepay payment. It reads the pay URL and callback URL from the launching
 * intent, loads the pay URL in a JavaScript-enabled WebView, and sets the activity result that
 * YeepayStrategy reads. The result starts as RESULT_OK with INTENT_KEY_PAY_RESULT false. It flips
 * to true when a started page's URL contains "success" or the callback URL. Back and close both
 * just finish, so the result set most recently is the one returned. After each page load, the page
 * title is copied into the header.
 */
package com.brivovik.payment.strategy.yeepay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovik.payment.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YeepayActivity extends Activity {
    public static final String INTENT_KEY_URL = "INTENT_KEY_URL";
    public static final String INTENT_KEY_CALLBACK_URL = "INTENT_KEY_callback_URL";
    /**
     * Carries the boolean pay outcome; the result code is RESULT_OK even on failure, so callers
     * must read this extra.
     */
    public static final String INTENT_KEY_PAY_RESULT = YeepayActivity.class.getSimpleName() + "INTENT_KEY_PAY_RESULT";

    private ImageView iv_back;
    private TextView tv_title;
    private WebView wv_payment;
    private TextView tv_close;
    private String callbackUrl = "";
    private String payUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!getIntentParam()) {
            finish();
        } else {
            setContentView(R.layout.ysb_payment_webview_activity);
            initView();
            fillData();
        }
    }

    private void fillData() {
        wv_payment.loadUrl(payUrl);

        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_PAY_RESULT, false);
        // Default result set before any page loads, so leaving early reports failure rather than a
        // cancelled result.
        setResult(RESULT_OK,intent);
    }

    private boolean getIntentParam() {
        try {
            // getStringExtra returns null for a missing key rather than throwing, so a missing URL
            // still returns true; a null callbackUrl is handled in onPageStarted.
            callbackUrl = getIntent().getStringExtra(INTENT_KEY_CALLBACK_URL);
            payUrl = getIntent().getStringExtra(INTENT_KEY_URL);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_PAY_RESULT, false);
            setResult(RESULT_OK, intent);
            return false;
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_payment_web_back);
        tv_title = findViewById(R.id.tv_payment_web_title);
        wv_payment = findViewById(R.id.wv_payment_web);
        tv_close = findViewById(R.id.tv_payment_web_close_text);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wv_payment.getSettings().setJavaScriptEnabled(true);

        wv_payment.setWebViewClient(new YeepayWebViewClient());
    }

    public class YeepayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads inside this same WebView instead of being handed to another
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Pattern patternSuccess = Pattern.compile("success");
            Matcher matcherSuccess = patternSuccess.matcher(url);
            // quote makes the callback URL match literally, so characters such as ? or . are not
            // read as regex syntax.
            Pattern patternCallback = Pattern.compile(Pattern.quote(callbackUrl == null ? "" : callbackUrl));
            Matcher matcherCallback = patternCallback.matcher(url);

            // Reaching a success page or the callback URL counts as a successful payment
            if (matcherSuccess.find() || (callbackUrl != null && !callbackUrl.isEmpty() && matcherCallback.find())) {
                // Once set to true, no later page resets the result to false.
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_PAY_RESULT, true);
                setResult(RESULT_OK, intent);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String title = view.getTitle();
            title = (title == null) ? "" : title;
            tv_title.setText(title);
            super.onPageFinished(view, url);
        }
    }
}
