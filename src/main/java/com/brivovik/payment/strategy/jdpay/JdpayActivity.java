/*
 * Shows a payment web page: it reads a JdpayGetPaymentInfoModel from the launching intent, turns
 * its public fields into a form body with JdpayHelper and POSTs that body into a WebView. onCreate
 * runs getIntentParam first and stops before any layout work if that call has already finished the
 * activity. Otherwise initView must run before fillData, because fillData uses the WebView that
 * initView looks up. The caller gets a boolean extra under INTENT_KEY_PAY_RESULT, and both places
 * that set a result use RESULT_OK; JdpayStrategy reads that extra.
 */
package com.brivovik.payment.strategy.jdpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.exception.TITException;
import com.brivovik.payment.R;

public class JdpayActivity extends Activity {

    //region member var
    public static final String INTENT_KEY_PARAMMODEL = "INTENT_KEY_PRARM_MODEL";
    /**
     * The key is the class's simple name plus the suffix, giving
     * "JdpayActivityINTENT_KEY_PAY_RESULT"; JdpayStrategy reads it with false as the default.
     */
    public static final String INTENT_KEY_PAY_RESULT = JdpayActivity.class.getSimpleName() + "INTENT_KEY_PAY_RESULT";
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_close;
    private WebView wv_payment;
    private JdpayGetPaymentInfoModel paymentInfoNetModel;
    //endregion

    //region private method
    private void fillData() {
        try {
            // The body is the model's public fields joined as name=value pairs, minus the names
            // from getHttpExcludeFields. Any exception here is only printed, and the true result
            // below is still set.
            wv_payment.postUrl("https://m.jdpay.com/wepay/web/pay", JdpayHelper.joinHttpParam(paymentInfoNetModel, paymentInfoNetModel.getHttpExcludeFields()).getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result is set right after the POST is issued, not when the page reports an outcome,
        // so leaving this screen by back, close or system back returns true to JdpayStrategy.
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_PAY_RESULT, true);
        setResult(RESULT_OK, intent);
    }

    private void getIntentParam() {
        try {
            paymentInfoNetModel = (JdpayGetPaymentInfoModel) getIntent().getSerializableExtra(INTENT_KEY_PARAMMODEL);
            // A missing extra or one of another type ends up in the catch: null throws here, and a
            // wrong type fails the cast above.
            if (paymentInfoNetModel == null) {
                throw new TITException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_PAY_RESULT, false);
            setResult(RESULT_OK, intent);
            // finish() only marks the activity as finishing; onCreate checks isFinishing() right
            // after, so the layout and the POST are skipped.
            this.finish();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_payment_web_back);
        tv_title = (TextView) findViewById(R.id.tv_payment_web_title);
        wv_payment = (WebView) findViewById(R.id.wv_payment_web);
        tv_close = (TextView) findViewById(R.id.tv_payment_web_close_text);
        //region 事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JdpayActivity.this.finish();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JdpayActivity.this.finish();
            }
        });
        // Script is enabled here, before fillData issues the POST that loads the page.
        wv_payment.getSettings().setJavaScriptEnabled(true);
        wv_payment.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page without a title gives null here, and it is shown as an empty title.
                String titleStr = view.getTitle();
                if (titleStr == null) {
                    titleStr = "";
                }
                tv_title.setText(titleStr);
                super.onPageFinished(view, url);
            }
        });
        //endregion
    }

    //endregion

    //region override activity method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentParam();
        // keep the failure result set when the intent carried no model
        if (isFinishing()) {
            return;
        }
        this.setContentView(R.layout.ysb_payment_webview_activity);
        initView();
        fillData();
    }
    //endregion
}
