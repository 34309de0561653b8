package pelrino.cn.webview.util;

import android.net.Uri;

/**
 * 网页地址工具
 */
public class WebViewHelper {

    /**
     * 在地址后追加参数，如 urlAddParam("http://a/b?x=1", "id", "2") 得 "http://a/b?x=1&id=2"；
     * 地址中有 "#" 时参数加在 "#" 之前；url 为空时原样返回
     */
    public static String urlAddParam(String url, String key, String value) {
        if (url == null || url.length() == 0) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String sep = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + sep + Uri.encode(key) + "=" + Uri.encode(value == null ? "" : value) + fragment;
    }
}
