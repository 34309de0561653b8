package pelrino.cn.webview.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把网页标题、加载进度和选择文件的请求交给 getTitleListener
 */
public class YSBWebViewChromeClient extends WebChromeClient {
    public getTitleListener listener;

    public void setOnGetTitleListener(getTitleListener l) {
        listener = l;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onGetTitle(title == null ? "" : title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onGetProgress(newProgress);
        }
    }

    /**
     * Android 5.0 及以上选择文件
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (listener == null) {
            return false;
        }
        listener.onGetUploadMsgLollipop(filePathCallback, fileChooserParams);
        return true;
    }

    /**
     * Android 5.0 以下选择文件（系统通过反射调用）
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (listener != null) {
            listener.onGetUploadMessage(uploadMsg);
        }
    }

    public interface getTitleListener {
        void onGetTitle(String title);

        void onGetUploadMsgLollipop(ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams);

        void onGetUploadMessage(ValueCallback<Uri> valueCallback);

        void onGetProgress(int newProgress);
    }
}
