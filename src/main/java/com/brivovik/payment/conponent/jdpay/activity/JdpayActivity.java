/*
 * Shows the JD Pay web checkout in a WebView and hands a boolean result back to the calling
 * activity. onCreate first reads the serialized JdpayGetPaymentInfoModel from the intent, then
 * inflates the layout, wires the views and posts the model's fields as a form body to the payment
 * URL. The result extra INTENT_KEY_PAY_RESULT is false when the model is missing and true once the
 * POST has been issued; closing or going back only calls finish(), so whichever result was set
 * last is returned. The WebViewClient sets the title bar from each loaded page's title and
 * forwards load and error callbacks to WebViewInstrumentation.
 */
package com.brivovik.payment.conponent.jdpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.exception.TITException;
import com.brivovik.payment.R;
import com.brivovik.payment.conponent.jdpay.JdpayHelper;
import com.brivovik.payment.conponent.jdpay.model.JdpayGetPaymentInfoModel;

@Instrumented
public class JdpayActivity extends Activity {

    /**
     * The caller must put the serializable model under this constant's value, which differs from
     * the constant's name.
     */
    public static final String INTENT_KEY_PARAMMODEL = "INTENT_KEY_PRARM_MODEL";
    /**
     * A boolean result extra: false when the model could not be read, true after the payment page
     * POST has been issued.
     */
    public static final String INTENT_KEY_PAY_RESULT = JdpayActivity.class.getSimpleName() + "INTENT_KEY_PAY_RESULT";
    /**
     * Set in getIntentParam and read by fillData; it stays null when the extra is missing.
     */
    public JdpayGetPaymentInfoModel paymentInfoNetModel;
    public ImageView iv_back;
    public TextView tv_title;
    public WebView wv_payment;
    public TextView tv_close;

    @Override
    public void finish() {
        super.finish();
        e.a.j(JdpayActivity.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(JdpayActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a missing model calls finish() before any view exists.
        getIntentParam();
        setContentView(R.layout.ysb_payment_webview_activity);
        initView();
        fillData();
        e.a.b(JdpayActivity.class.getName());
    }


    @Override
    public void onPause() {
        e.a.g(JdpayActivity.class.getName());
        super.onPause();
        e.a.h(JdpayActivity.class.getName());
    }

    @Override
    public void onRestart() {
        e.a.i(JdpayActivity.class.getName());
        super.onRestart();
    }


    @Override
    public void onResume() {
        e.a.e(JdpayActivity.class.getName());
        super.onResume();
        e.a.f(JdpayActivity.class.getName());
    }


    @Override
    public void onStart() {
        e.a.c(JdpayActivity.class.getName());
        super.onStart();
        e.a.d(JdpayActivity.class.getName());
    }


    @Override
    public void onStop() {
        super.onStop();
        c tracer = e.a;
    }

    /**
     * Builds the POST body with JdpayHelper.joinHttpParam, leaving out the fields named by
     * getHttpExcludeFields. If the model is null, the exception is caught and no page is loaded.
     */
    private void fillData() {
        try {
            // 加载地址
            wv_payment.postUrl("https://m.jdpay.com/wepay/web/pay", JdpayHelper.joinHttpParam(paymentInfoNetModel, paymentInfoNetModel.getHttpExcludeFields()).getBytes());
        }catch(Exception e){
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_PAY_RESULT, true);
        // The true result is set as soon as the POST is issued, not when the page reports an
        // outcome.
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Any failure to read the model, including a missing extra turned into a TITException, sets a
     * false result and finishes. finish() does not stop onCreate, so the remaining setup steps
     * still run afterwards.
     */
    private void getIntentParam() {
        try {
            paymentInfoNetModel = (JdpayGetPaymentInfoModel) getIntent().getSerializableExtra(INTENT_KEY_PARAMMODEL);
            if (null == paymentInfoNetModel) {
                throw new TITException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_PAY_RESULT, false);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Must run after setContentView, since findViewById looks the views up in that layout.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_payment_web_back);
        tv_title = (TextView) findViewById(R.id.tv_payment_web_title);
        wv_payment = (WebView) findViewById(R.id.wv_payment_web);
        tv_close = (TextView) findViewById(R.id.tv_payment_web_close_text);

        // Back and close act the same way: each only finishes the activity and leaves the current
        // result unchanged.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, JdpayActivity.class);
                JdpayActivity.this.finish();
                g.a.b(v, JdpayActivity.class);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, JdpayActivity.class);
                JdpayActivity.this.finish();
                g.a.b(v, JdpayActivity.class);
            }
        });
        // Lets the loaded payment page run its scripts.
        wv_payment.getSettings().setJavaScriptEnabled(true);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                // getTitle can return null, which is shown as an empty title.
                String title = view.getTitle();
                if (title == null) {
                    title = "";
                }
                tv_title.setText(title);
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
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                WebViewInstrumentation.onReceivedHttpError(view, request, response);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient implementation cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
            }
        };
        if (!(wv_payment instanceof WebView)) {
            wv_payment.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient(wv_payment, client);
        }
    }
}
