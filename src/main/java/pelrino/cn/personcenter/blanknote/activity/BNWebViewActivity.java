/*
 * Hides the title row of the base web view screen and exposes this activity to page scripts as
 * "javatojs". After each page load, if the page title is empty, it rebinds the click handler of
 * the first element with class "btn" and the first i element, so that tapping either one calls
 * closeWindow and finishes the activity.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.welvilio.k.e;
import com.brivovik.payment.baseviews.BaseWebViewActivity;

@Instrumented
public class BNWebViewActivity extends BaseWebViewActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        String viewName = BNWebViewActivity.class.getName();
		e.a.a(viewName);
        super.onCreate(savedInstanceState);
        ((ViewGroup) tv_title.getParent()).setVisibility(View.GONE);
        // Only methods marked @JavascriptInterface, here just closeWindow, are reachable from page
        // script through window.javatojs.
        wv_payment.addJavascriptInterface(this, "javatojs");
        WebViewInstrumentation.setsetWebViewClient(wv_payment, new PaymentWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each injection runs only when getTitle returns exactly the empty string. A null
                // title fails both checks, so no handler is rebound.
                if("".equals(wv_payment.getTitle()))
                    wv_payment.loadUrl("javascript:document.getElementsByClassName('btn')[0].onclick = function fun(){window.javatojs.closeWindow();}");
                if("".equals(wv_payment.getTitle()))
                    wv_payment.loadUrl("javascript:document.getElementsByTagName('i')[0].onclick = function fun(){window.javatojs.closeWindow();}");
            }
        });
        String viewName2 = BNWebViewActivity.class.getName();
		e.a.b(viewName2);
    }

    /**
     * Page script calls this through the bridge set up in onCreate. The annotation is what makes
     * the method visible to JavaScript.
     */
    @JavascriptInterface
    public void closeWindow() {
        finish();
    }
}
