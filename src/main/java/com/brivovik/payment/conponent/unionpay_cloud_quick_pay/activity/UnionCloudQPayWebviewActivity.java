package com.brivovik.payment.conponent.unionpay_cloud_quick_pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.brivovik.payment.baseviews.BaseWebViewActivity;

/**
 * 银联云闪付支付页面
 */
@Instrumented
public class UnionCloudQPayWebviewActivity extends BaseWebViewActivity {

    /**
     * Set by the JS bridge when the page asks to close, and checked in onResume.
     */
    public boolean gotFinished = false;
    public boolean isPaused = false;

    @Override
    public void initView() {
        super.initView();
        wv_payment.setWebViewClient(new UnionCloudQPayWebviewClinet());
        // Removing the name first leaves this bridge as the only object bound under "Android",
        // replacing any earlier one.
        wv_payment.removeJavascriptInterface( "Android" );
        wv_payment.addJavascriptInterface(new UnionJSBridge(),"Android");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal is posted 500 ms later on the current looper, and any failure is only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wv_payment != null) {
                    try {
                        wv_payment.removeJavascriptInterface("Android");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gotFinished) {
            finish();
        }
        isPaused = false;
    }

    /**
     * 处理网页关闭请求的 JS 接口
     */
    private class UnionJSBridge extends PaymentJSInterface {

        @Override
        @JavascriptInterface
        public void closeWebview(String data) {
            // JavascriptInterface methods run off the main thread; while the activity is paused,
            // finishing is left to onResume through gotFinished.
            gotFinished = true;
            if (!isPaused) {
                finish();
            }
        }
    }

    class UnionCloudQPayWebviewClinet extends PaymentWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("upwrp://")) {
                try {
                    // 打开小程序
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
