package pelrino.cn.mywealth.mybank.basewebview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.welvilio.k.e;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mywealth.mybank.basewebview.model.BaseJScallbackModel;
import pelrino.cn.mywealth.mybank.basewebview.utils.JSJavaScriptInterface;
import pelrino.cn.mywealth.mybank.basewebview.utils.JSNativeCallJS;

/**
 * @类描述：与 JS 交互的网页界面基类（网商银行开户、修改银行卡等）：
 * 打开 intent 中 "url" 的地址，标题取网页标题；返回时先询问网页（AppCallJs_ReturnBackControl），
 * 网页不处理时再由原生后退或关闭。子类通过 webView.addJavascriptInterface 注册自己的 "Android" 接口。
 */
@Instrumented
public class JSWebViewActivity extends BaseActivity {

    public static final String INTENT_KEY_URL = "url";

    /**
     * JS 回调中 t 为此值表示网页已自行处理返回
     */
    public static final int JS_HANDLED = 1;

    public YSBNavigationBar navigationBar;

    public WebView webView;

    public String url;

    public JSNativeCallJS nativeCallJS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(JSWebViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(INTENT_KEY_URL);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new YSBNavigationBar(this);
        root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 子类可注册同名接口覆盖
        webView.addJavascriptInterface(new JSJavaScriptInterface(this, webView), "Android");
        WebViewInstrumentation.setsetWebViewClient(webView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    navigationBar.setTitle(title);
                }
            }
        });
        nativeCallJS = new JSNativeCallJS(webView);

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        e.a.b(JSWebViewActivity.class.getName());
    }

    @Override
    public void onBackPressed() {
        nativeCallJS.AppCallJs_ReturnBackControl(new JSNativeCallJS.OnJSCallbackListener() {
            @Override
            public void onCallback(BaseJScallbackModel result) {
                if (result != null && result.t == JS_HANDLED) {
                    return;
                }
                if (result != null && !TextUtils.isEmpty(result.url)) {
                    webView.loadUrl(result.url);
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("Android");
        }
        super.onDestroy();
    }
}
