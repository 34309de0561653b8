/*
 * Opens a payment page by POSTing the model's postData to its payUrl in a WebView. The screen has
 * a back button that walks the page history, a close button, a title taken from each loaded page
 * and a progress bar. onCreate sets the result and the layout, then runs getIntentData, init and
 * setViews in that order. setViews needs the views that init looks up and the model that
 * getIntentData reads. Links with a non-http scheme never load in the WebView, and one custom
 * scheme is handed to the system. The WebView is destroyed one second after onDestroy.
 */
package com.brivovik.payment.strategy.llpay;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetor.baseview.TITActivity;
import com.brivovik.payment.R;

import org.apache.http.util.EncodingUtils;

public class LLPayWebViewActivity extends TITActivity {

    public static final String INTENT_KEY_LLPAYDATA = "llpay_model";
    /**
     * LLPayStrategy launches this screen with this request code and matches the same code in
     * onActivityResult.
     */
    public static final int INTENT_REQCODE = 37780;
    private WebView wv_payment;
    private LLPayGetPaymentInfoModel mModel;

    private ImageView iv_back;
    private LinearLayout webview_navbar;
    private TextView tv_title;
    private TextView tv_close;
    private ProgressBar progressBar;

    /**
     * get intent data
     */
    private void getIntentData() {
        try {
            Bundle bundle = getIntent().getExtras();
            mModel = (LLPayGetPaymentInfoModel) bundle.getSerializable(INTENT_KEY_LLPAYDATA);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 is Activity.RESULT_OK, so a failed read still returns OK to LLPayStrategy.
            setResult(-1);
            this.finish();
        }
    }

    private void init(){
        webview_navbar = (LinearLayout) findViewById(R.id.webview_navbar);
        iv_back = (ImageView) findViewById(R.id.iv_payment_web_back);
        tv_title = (TextView) findViewById(R.id.tv_payment_web_title);
        tv_close = (TextView) findViewById(R.id.tv_payment_web_close_text);
        wv_payment = (WebView) findViewById(R.id.wv_payment_web);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    //set views events
    @SuppressLint("JavascriptInterface")
    private void setViews() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history first and closes the screen only when
                // there is no earlier page.
                if(wv_payment.canGoBack()){
                    wv_payment.goBack();
                }else{
                    LLPayWebViewActivity.this.finish();
                }

            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LLPayWebViewActivity.this.finish();
            }
        });
        wv_payment.getSettings().setJavaScriptEnabled(true);
        wv_payment.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String titleStr = view.getTitle();
                if (titleStr == null) {
                    titleStr = "";
                }
                tv_title.setText(titleStr);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                // Returning false lets the WebView load http and https links itself; returning
                // true stops it from loading the URL.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    ret = false;
                } else {
                    // non-http links are never loaded in the web view; app links are handed to the system
                    ret = true;
                    if (url.startsWith("websupport.pelrino://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            // If no installed app handles the scheme, the exception is printed and
                            // the current page stays.
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return ret;
            }
        });
        // A literal '+' is escaped to %2B first, because a form body decodes '+' as a space; for
        // example "amt=1+2" is sent as "amt=1%2B2".
        wv_payment.postUrl(mModel.payUrl, EncodingUtils.getBytes(mModel.postData.replace("+", "%2B"), "UTF-8"));

        wv_payment.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    if (progressBar != null) {
                        // The bar is hidden at 100 and shown for any lower value, so it reappears
                        // when a new page starts loading.
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set up front, so LLPayStrategy sees RESULT_OK however the screen is
        // closed.
        setResult(-1);
        this.setContentView(R.layout.ysb_payment_webview_activity);
        getIntentData();
        init();
        setViews();
    }


    @Override
    public void onDestroy() {
        setResult(-1);
        super.onDestroy();
        // Destroying the WebView is delayed by 1000 ms on a Handler for the current thread, so it
        // happens after super.onDestroy has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(wv_payment!=null){
                    wv_payment.destroy();
                }
            }
        },1000);
    }
}
