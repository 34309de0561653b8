/*
 * Exposes @JavascriptInterface methods so page script can show a toast, finish the hosting
 * activity or open a new screen. Each of these methods reads its argument from a JSON params
 * string via JsonHelper.getValueByName. sendCallback goes the other way: it calls a page function
 * named in params, passing it cbValue.
 */
package pelrino.cn.mywealth.mybank.basewebview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.eltetor.common.JsonHelper;

/**
 * 说明：用于js调用java
 */
public class JSJavaScriptInterface {

    public Context mContext;
    public WebView mWebView;

    public JSJavaScriptInterface(Context context, WebView webView) {
        this.mWebView = webView;
        this.mContext = context;
    }

    @JavascriptInterface
    public void showToast(String params) {
        // The "" + prefix turns a missing value into the text "null" rather than a null argument.
        Toast.makeText(mContext, "" + JsonHelper.getValueByName(params, "text"), Toast.LENGTH_SHORT).show();
    }

    /**
     * @描述 在这里为JS添加一个供调用的方法
     */
    @JavascriptInterface
    public void closeWebview(String params) {

        // The cast assumes the WebView sits in an Activity; any exception is caught and printed.
        try {
            ((Activity) mWebView.getContext()).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openNewWebView(String params) {

        try {
            // Targets the class of mContext itself, so another instance of the same activity opens
            // with the "url" extra.
            Intent intent = new Intent(mContext, mContext.getClass());
            intent.putExtra("url", "" + JsonHelper.getValueByName(params, "url"));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param cbValue 回调方法执行需要的json参数字符串
     */
    public void sendCallback(String params, final String cbValue) {

        // For example, params {"_callFuncName":"onDone"} and cbValue {"ok":1} load "javascript:
        // onDone({"ok":1})".
        final String _callFuncName = "" + JsonHelper.getValueByName(params, "_callFuncName");

        // Posting moves the loadUrl onto the WebView's UI thread. JavascriptInterface calls arrive
        // on a background thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: " + _callFuncName + "(" + cbValue + ")");
            }
        });
    }
}
