/*
 * Shows a web page whose address comes from the "url" intent extra with a token query parameter
 * appended. The page sits in a layout with its own title bar, back and close controls, and a
 * progress bar. The back control walks the web history before finishing, and the title bar shows
 * each finished page's title. Links open in the view only for http and https; one custom scheme is
 * handed to the system and all others are dropped. WebView callbacks are also passed to
 * WebViewInstrumentation.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.eltetor.baseview.widget.webview.BaseWebView;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;

import unnamed.StringUtils;

/**
 * 协议
 * */
@Instrumented
public class AgreementActivity extends TITActivity {
    public LinearLayout webview_navbar;
    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_close;
    public BaseWebView webview;
    public  ProgressBar progressBar;
    /**
     * Starts empty. After getIntentData it holds the tokenised address, or stays empty when none
     * was passed.
     */
    public String url = "";
    /**
     * Intent extra key read by getIntentData.
     */
    public static String URL_EXTRA = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysb_payment_webview_activity);

        getIntentData();

        // init must run before loadUrl and setViews, since both use the views it finds.
        init();

        // url is tokenised at this point unless it was empty. If it was empty, finish() has only been
        // requested, so loading still runs.
        webview.loadUrl(url);

        setViews();
    }

    /**
     * A missing or empty url leaves the field empty and finishes the activity. Otherwise the token
     * is appended once here, before anything loads.
     */
    private void getIntentData(){
        url = getIntent().getExtras().getString(URL_EXTRA);
        if(TextUtils.isEmpty(this.url)){
            this.url = "";
            finish();
            return;
        }
        // This runs only when url is not empty.
        this.url = urlAddUserToken(this.url);
    }

    private void init(){
        webview_navbar = (LinearLayout) findViewById(R.id.webview_navbar);
        iv_back = (ImageView) findViewById(R.id.iv_payment_web_back);
        tv_title = (TextView) findViewById(R.id.tv_payment_web_title);
        tv_close = (TextView) findViewById(R.id.tv_payment_web_close_text);
        webview = (BaseWebView) findViewById(R.id.wv_payment_web);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
    }
    private void setViews(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, AgreementActivity.class);
                // Back steps through the page history first and finishes only when there is no
                // earlier page.
                if(webview.canGoBack()){
                    webview.goBack();
                }else{
                    finish();
                }
                g.a.b(view, AgreementActivity.class);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, AgreementActivity.class);
                finish();
                g.a.b(view, AgreementActivity.class);
            }
        });
        // A fixed suffix is appended to the WebView's existing user agent string rather than
        // replacing it.
        String useragent = webview.getSettings().getUserAgentString();
        webview.getSettings().setUserAgentString(useragent+" YsbPro/0.9alphaV.1.0.17060-beta");
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // https协议=》功能：通用页面
                if(url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load http and https addresses itself.
                    return false;
                }
                // websupport.pelrino:// 协议交给系统打开
                else if(url.startsWith("websupport.pelrino://")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Every other scheme returns true, so the WebView never loads it; for the custom
                // scheme an ACTION_VIEW intent has already been started.
                return true;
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
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
                // 默认实现会取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                // A null page title is shown as empty text.
                String title = view.getTitle();
                if(title==null){
                    title = "";
                }
                tv_title.setText(title);
                super.onPageFinished(view, url);
            }
        };
        // When webview is a WebView, the client is registered through
        // WebViewInstrumentation.setsetWebViewClient; otherwise setWebViewClient is called
        // directly.
        if (!(webview instanceof WebView)) {
            webview.setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setsetWebViewClient(webview, webViewClient);
        }
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewInstrumentation.setProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
                try {
                    if(progressBar==null){
                        return;
                    }
                    // The bar is hidden at 100 and visible for any other value; for example, 40
                    // shows it filled to 40. Any exception here is printed and ignored.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * url增加usertoken参数
     */
    public static String urlAddUserToken(String urlString) {
        // 增加token
        String userTokenString = StringUtils.newBuilder("token=")
                .append(YSBQuickPassManager.getConfig().getUsertoken())
                .toString();
        String separateString = urlString.contains("?") ?  "&" : "?";

        return StringUtils.concat(urlString, separateString, userTokenString);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after destroy, so the activity keeps no reference to the destroyed
        // view.
        webview.destroy();
        webview = null;
    }
}
