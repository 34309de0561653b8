/*
 * Runs two functions that the page must define. On API 19 and up, evaluateJavascript returns the
 * function's result as a JSON string. setCallback parses that string into a BaseJScallbackModel
 * and passes it to the listener. Older devices only fire loadUrl, so the listener is never called
 * there.
 */
package pelrino.cn.webview.util;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.eltetor.core.BaseModel;

/**
 * 用于native调用js代码
 *
 */
public class YSBNativeCallJs {
    public WebView mWebView;

    public YSBNativeCallJs(WebView mWebView){
        this.mWebView = mWebView;
    }

    /**
     * 关闭右上角左上角按钮控制
     */
    public void AppCallJs_CloseButtonControl(final OnJSCallbackListener listener){
        if (Build.VERSION.SDK_INT >= 19) {
           // The javascript: prefix is just a statement label here, so evaluateJavascript runs the
           // call unchanged.
           mWebView.evaluateJavascript("javascript: AppCallJs_CloseButtonControl()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    setCallback(listener, s);
                }
            });
        } else {
            mWebView.loadUrl("javascript:AppCallJs_CloseButtonControl()");
        }
    }

    /**
     * 左上角返回按钮控制
     */
    public void AppCallJs_ReturnBackControl(final OnJSCallbackListener listener){
        if (Build.VERSION.SDK_INT >= 19) {
           mWebView.evaluateJavascript("javascript: AppCallJs_ReturnBackControl()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    setCallback(listener, s);
                }
            });
        } else {
            mWebView.loadUrl("javascript: AppCallJs_ReturnBackControl()");
        }
    }

    public class BaseJScallbackModel extends BaseModel{
        public String url;
        public int t;
    }

    /**
     * s is the JSON encoding of the page function's return value; setModelByJson fills this model
     * from it before the listener receives it.
     */
    private void setCallback(OnJSCallbackListener listener, String s){
        BaseJScallbackModel model = new BaseJScallbackModel();
        model.setModelByJson(s);
        listener.onCallback(model);
    }

    public interface OnJSCallbackListener{
        void onCallback(BaseJScallbackModel payload);
    }
}
