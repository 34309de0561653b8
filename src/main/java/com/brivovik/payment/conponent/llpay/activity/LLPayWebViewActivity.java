/*
 * Shows a payment page in a WebView by posting the model's form body to its pay URL. The model is
 * read from the intent extra, the views are bound, and then setViews wires back/close buttons,
 * title and progress updates, and URL routing. The activity marks its result RESULT_OK when
 * created, when the extra can't be read, and when destroyed, so the caller sees OK however the
 * page is left. The WebView is destroyed one second after the activity.
 */
package com.brivovik.payment.conponent.llpay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.brivovik.payment.R;
import com.brivovik.payment.conponent.llpay.model.LLPayGetPaymentInfoModel;

import org.apache.http.util.EncodingUtils;

/**
 * 连连支付
 */
@Instrumented
public class LLPayWebViewActivity extends TITActivity {

    /**
     * Extra key under which the serialized payment model is passed in; LLPayStrategy puts the
     * model under this same literal.
     */
    public static final String INTENT_KEY_LLPAYDATA = "llpay_model";

    public LinearLayout webview_navbar;
    public WebView wv_payment;
    public ImageView iv_back;
    public TextView tv_close;
    public TextView tv_title;
    public ProgressBar progressBar;

    public LLPayGetPaymentInfoModel mModel;

    /**
     * Request code that LLPayStrategy checks in onActivityResult to recognise this activity's
     * result.
     */
    public static final int INTENT_REQCODE = 0x9394;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that every way of leaving the screen, including back, close
        // and an early finish, returns RESULT_OK.
        setResult(Activity.RESULT_OK);
        setContentView(R.layout.ysb_payment_webview_activity);

        getIntentData();
        init();
        setViews();
    }

    private void getIntentData() {
        try {
            // Missing extras or a model of another type throw here; the catch logs the error,
            // keeps the result OK and finishes the activity.
            mModel = (LLPayGetPaymentInfoModel) getIntent().getExtras().getSerializable(INTENT_KEY_LLPAYDATA);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void init() {
        webview_navbar = (LinearLayout) findViewById(R.id.webview_navbar);
        iv_back = (ImageView) findViewById(R.id.iv_payment_web_back);
        tv_title = (TextView) findViewById(R.id.tv_payment_web_title);
        tv_close = (TextView) findViewById(R.id.tv_payment_web_close_text);
        wv_payment = (WebView) findViewById(R.id.wv_payment_web);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    @SuppressLint("JavascriptInterface")
    private void setViews() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LLPayWebViewActivity.class);
                // Back steps through the WebView's history first and closes the screen only when
                // there is no earlier page.
                if (wv_payment.canGoBack()) {
                    wv_payment.goBack();
                } else {
                    finish();
                }
                g.a.b(v, LLPayWebViewActivity.class);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LLPayWebViewActivity.class);
                // Close finishes at once, whatever the history holds.
                finish();
                g.a.b(v, LLPayWebViewActivity.class);
            }
        });
        wv_payment.getSettings().setJavaScriptEnabled(true);
        // The client is set through the instrumentation helper, and each callback below also
        // reports to it, so page loads and errors are tracked as well as handled.
        WebViewInstrumentation.setsetWebViewClient(wv_payment,new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                String webTitle = view.getTitle();
                // A page with no title clears the header text rather than leaving the previous
                // title in place.
                if(webTitle == null) {
                    webTitle = "";
                }
                tv_title.setText(webTitle);


                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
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
                super.onReceivedSslError(view, handler, error);
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Web links stay inside the WebView; returning false lets it load them itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // This custom scheme is handed to any app that handles it; if none is installed,
                // the error is only logged and the page stays.
                if (url.startsWith("websupport.pelrino://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Every other scheme is swallowed: it is neither loaded in the WebView nor opened
                // in another app.
                return true;
            }
        });
        String urlPostData = mModel.postData;
        // postUrl sends the body form-encoded, where a bare plus is read as a space; escaping it
        // keeps a literal plus, so "a+b" is sent as "a%2Bb".
        urlPostData = urlPostData.replace("+", "%2B");
        byte[] data = EncodingUtils.getBytes(urlPostData,
                "UTF-8");
        // Loads the pay URL with a POST of the prepared bytes rather than a GET.
        wv_payment.postUrl(mModel.payUrl, data);


        // The chrome client is attached after the post starts; progress reported before this point
        // is not shown.
        wv_payment.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewInstrumentation.setProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
                try {
                    if (progressBar == null) {
                        return;
                    }
                    // At 100 the bar is hidden; any lower value shows it again, so it reappears
                    // for each new page load.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Sets the result again on teardown so it stays OK.
        setResult(Activity.RESULT_OK);
        super.onDestroy();
        // Destroying the WebView is deferred by 1000 ms on a handler created on the main thread,
        // so it runs after the activity has finished tearing down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                destoryWebview();
            }
        }, 1000);
    }

    /**
     * 销毁WebView
     */
    private void destoryWebview() {
        // The guard covers the case where the view was never bound.
        if (wv_payment != null) {
            wv_payment.destroy();
        }
    }


}
