/*
 * Web view screen that renders the LianLian payment page from raw HTML passed in the intent, not
 * from a URL.
 */
package com.brivovik.payment.conponent.lianlian_authpay.activity;

import com.brivovik.payment.baseviews.BaseWebViewActivity;

public class LLAuthPayWebViewActivity extends BaseWebViewActivity {

    public static final String INTENT_WEBVIEW_HTML = "web_html";

    public String htmlStr = "";

    @Override
    public boolean getIntentParam() {

        try {

            // getStringExtra gives null when the extra is absent, so htmlStr can end up null
            // despite its empty default, and the method still returns true.
            htmlStr = getIntent().getStringExtra(INTENT_WEBVIEW_HTML);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void fillData() {

        // loadDataWithBaseURL takes the HTML itself, not an address.
        wv_payment.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
    }
}
