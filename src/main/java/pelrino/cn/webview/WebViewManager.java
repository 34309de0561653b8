package pelrino.cn.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import pelrino.cn.webview.activity.WebViewActivity;

/**
 * 打开网页
 */
public class WebViewManager {

    public static void enterWebView(Context context, String url) {
        enterWebView(context, url, false);
    }

    /**
     * @param isShowRightText 右上角是否显示“关闭”
     */
    public static void enterWebView(Context context, String url, boolean isShowRightText) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.INTENT_KEY_URL, url);
        intent.putExtra(WebViewActivity.INTENT_KEY_RIGHT_TEXT, "" + isShowRightText);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
