package com.welvilio.agent.android.instrumentation;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.interact.InteractiveService;
import com.welvilio.method.MethodTracerHolder;

import java.net.URI;

/**
 * 织入 WebView 与 WebViewClient/WebChromeClient 回调：设置 client 照常进行，
 * 页面完成、加载进度和各类错误以页面 URL 交给 MethodTracer。
 */
public final class WebViewInstrumentation {
    public static final String PAGE_FINISHED = "webview/onPageFinished";
    public static final String PROGRESS_CHANGED = "webview/onProgressChanged";
    public static final String RECEIVED_ERROR = "webview/onReceivedError";
    public static final String RECEIVED_HTTP_ERROR = "webview/onReceivedHttpError";
    public static final String RECEIVED_SSL_ERROR = "webview/onReceivedSslError";

    /**
     * 页面加载完成的进度值
     */
    private static final int PROGRESS_DONE = 100;

    private WebViewInstrumentation() {
    }

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(WebView view, String url) {
        trace(PAGE_FINISHED, url);
    }

    /**
     * Only the final progress is traced, once per page load.
     */
    public static void setProgressChanged(WebView view, int newProgress) {
        if (newProgress == PROGRESS_DONE && view != null) {
            trace(PROGRESS_CHANGED, view.getUrl());
        }
    }

    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        trace(RECEIVED_ERROR, failingUrl);
    }

    public static void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        trace(RECEIVED_ERROR, request != null && request.getUrl() != null ? request.getUrl().toString() : null);
    }

    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        trace(RECEIVED_HTTP_ERROR, request != null && request.getUrl() != null ? request.getUrl().toString() : null);
    }

    public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        trace(RECEIVED_SSL_ERROR, error != null ? error.getUrl() : null);
    }

    /**
     * A URL that is not a valid URI is traced without it.
     */
    private static void trace(String methodName, String url) {
        URI uri = null;
        if (url != null) {
            try {
                uri = URI.create(url);
            } catch (IllegalArgumentException e) {
                uri = null;
            }
        }
        MethodTracerHolder.tracker.recordUriEvent(InteractiveService.currentActivity, methodName,
                TraceHelper.TYPE_NETWORK, uri);
    }
}
