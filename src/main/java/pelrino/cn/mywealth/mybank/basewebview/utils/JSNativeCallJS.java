/*
 * Calls two global functions in the loaded page. From KitKat on, evaluateJavascript returns the
 * script's result, and setCallback parses it into a BaseJScallbackModel for the listener. On older
 * versions the script runs through loadUrl, which returns nothing, so the listener is never
 * called.
 */
package pelrino.cn.mywealth.mybank.basewebview.utils;

import android.os.Build;
import android.webkit.WebView;

import pelrino.cn.mywealth.mybank.basewebview.model.BaseJScallbackModel;

/**
 * Native调用JS方法，并将JS的返回值回调给Native
 */
public class JSNativeCallJS {

    public WebView mWebView;

    public JSNativeCallJS(WebView webView) {
        this.mWebView = webView;
    }

    public interface OnJSCallbackListener {
        void onCallback(BaseJScallbackModel result);
    }

    /**
     * 调用JS的AppCallJs_CloseButtonControl方法
     */
    public void AppCallJs_CloseButtonControl(final OnJSCallbackListener callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript delivers the result as a JSON-encoded string to the lambda on the
            // UI thread.
            mWebView.evaluateJavascript("javascript: AppCallJs_CloseButtonControl()", value -> setCallback(callback, value));
        } else {
            // No result is available in this branch, so the callback is skipped.
            mWebView.loadUrl("javascript:AppCallJs_CloseButtonControl()");
        }
    }

    /**
     * 调用JS的AppCallJs_ReturnBackControl方法
     */
    public void AppCallJs_ReturnBackControl(final OnJSCallbackListener callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("javascript: AppCallJs_ReturnBackControl()", value -> setCallback(callback, value));
        } else {
            mWebView.loadUrl("javascript: AppCallJs_ReturnBackControl()");
        }
    }

    /**
     * Builds a new model for each call. callback must be non-null, since it is called without a
     * check.
     */
    private void setCallback(OnJSCallbackListener callback, String value) {
        BaseJScallbackModel result = new BaseJScallbackModel();
        result.setModelByJson(value);
        callback.onCallback(result);
    }
}
