package pelrino.cn.webview.util;

import android.net.Uri;

import com.brivovik.ysbnativelibrary.AppDomain;

import pelrino.cn.config.HttpConfig;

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

    /**
     * 是否为本应用服务器的网页：http(s) 地址，主机与 HttpConfig.DoMain 或 AppDomain 秒杀域名的主机相同
     */
    public static boolean isAppPage(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(HttpConfig.DoMain).getHost())
                || host.equalsIgnoreCase(Uri.parse("" + AppDomain.getDomain(AppDomain.FLAG_SECOND_KILL_DOMAIN)).getHost());
    }
}
