/*
 * Web page screen for active repayment that lets the loaded page report that it has finished. On
 * API 19 and above onCreate registers a YZJavaScriptInterface under the name "android", so page
 * script can call android.finishPayBack(). That call reports the loan id read in getIntentParam
 * through BlankNoteWebHelper.activeRepayMentCB and then closes the screen. Below API 19 no bridge
 * is added, so the page has no way to trigger this.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.webview.activity.WebViewActivity;

/**
 * 还款网页：h5 主动还款完成后回调 finishPayBack，通知服务端并关闭页面
 */

@Instrumented
public class YZRepayWebViewActivity extends  WebViewActivity {
    /**
     * Loan reported when the page finishes; stays 0 when the intent has no loan_Id extra.
     */
    public int loanId;
    public static final String INTENT_KEY_LOAN_ID = "loan_Id";
    @Override
    public void finish() {
        super.finish();
        e.a.j(YZRepayWebViewActivity.class.getName());
    }

    @Override
    public void onCreate(Bundle icicle) {
        e.a.a(YZRepayWebViewActivity.class.getName());
        super.onCreate(icicle);
        if (Build.VERSION.SDK_INT >= 19)
            ysbWebView.addJavascriptInterface(new YZJavaScriptInterface(this), "android");
        e.a.b(YZRepayWebViewActivity.class.getName());
    }

    @Override
    public void onPause() {
        e.a.g(YZRepayWebViewActivity.class.getName());
        super.onPause();
        e.a.h(YZRepayWebViewActivity.class.getName());
    }

    @Override
    public void onRestart() {
        e.a.i(YZRepayWebViewActivity.class.getName());
        super.onRestart();
    }

    @Override
    public void onResume() {
        e.a.e(YZRepayWebViewActivity.class.getName());
        super.onResume();
        e.a.f(YZRepayWebViewActivity.class.getName());

    }

    @Override
    public void onStart() {
        e.a.c(YZRepayWebViewActivity.class.getName());
        super.onStart();
        e.a.d(YZRepayWebViewActivity.class.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        c agent = e.a;
    }

    @Override
    public void getIntentParam() {
        super.getIntentParam();
        try {
            loanId = getIntent().getIntExtra(INTENT_KEY_LOAN_ID, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class so finishPayBack can read the outer loanId; mContext is the activity
     * that the bridge closes.
     */
    public class YZJavaScriptInterface {
        public Activity mContext;

        public YZJavaScriptInterface(Activity c) {
            mContext = c;
        }

        /**
         * On API 17 and above only methods with this annotation can be called from page script.
         * The report is sent before the activity finishes.
         */
        @JavascriptInterface
        public void finishPayBack() {
            BlankNoteWebHelper.activeRepayMentCB(loanId);
            mContext.finish();
        }
    }
}
