/*
 * Exposes methods that page JavaScript calls through the WebView JavaScript interface. Page, error
 * and XHR reports become messages for WebViewProcessor, while page start and end, events, member
 * id and user info go to UserCustomService. pageData rewrites the page URL inside the JSON when it
 * lacks a recognised scheme, using progressUrl from an earlier setProgressUrl call. For URLs that
 * do have a scheme, it records in a map that data arrived before the page finished.
 * isPageDataBeforePageFinish reads that map, clearPageDataBeforePageFinished removes one entry
 * from it, and release empties it. One shared instance is reached through getInstance.
 */
package com.welvilio.agent.android.services.webview;

import android.webkit.JavascriptInterface;

import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import com.welvilio.usercustom.UserCustomService;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

public class WelvilioJavaScriptBridge
{
    public Logger logger;
    /**
     * Substituted into page data whose url has no recognised scheme, and stored in every PageData
     * that is sent.
     */
    public String progressUrl;
    /**
     * Carries the "WebView@" prefix and is attached to every PageData.
     */
    public String webViewName;
    /**
     * 页面在加载完毕之前是否已拿到页面数据[ url:true]
     */
    public Map<String, Boolean> pageDataBeforePageFinish;

    /**
     * Returns the object created by BridgeHolder, so every caller shares one progressUrl, name and
     * map.
     */
    public static WelvilioJavaScriptBridge getInstance() {
        return BridgeHolder.bridge;
    }

    public WelvilioJavaScriptBridge()
    {
        logger = AgentLog.logger;
        progressUrl = null;
        pageDataBeforePageFinish = new HashMap<String, Boolean>();
    }

    public void setWebViewName(String name)
    {
        // 更新WebView名字的时候注意：可能多个WebView都使用Js探针，这样每次获取的名字都是有问题的
        if (webViewName == null || !webViewName.contains(name)) {
            // The name is replaced only when none is set or the current one lacks the new name.
            // For example, "WebView@main" stays for "main", but "detail" gives "WebView@detail".
            webViewName = StringUtils.concat("WebView@", name);
        }
    }

    /**
     * 设置js执行的进度url
     *
     * @param url 进度url
     */
    public void setProgressUrl(String url)
    {
        progressUrl = url;
    }

    public String getProgressUrl()
    {
        return progressUrl;
    }

    /**
     * 接收js上报的页面数据
     *
     * @param jsonString 页面数据
     */
    @JavascriptInterface
    public void pageData(String jsonString)
    {
        // Logging runs before the empty check, so even empty reports appear in the startup log.
        if (AgentConfig.getInstance().startupLogEnabled.get())
        {
            logger.debug(StringUtils.concat("js get page data:\n", jsonString));
        }

        if (CommonUtils.isEmpty(jsonString))
        {
            return;
        }

        // The do/while(false) block lets each failed lookup break straight to the send below with
        // the JSON unchanged; isNeedReset stays false unless progressUrl is substituted.
        boolean isNeedReset = false;
        do
        {
            try
            {
                // The url is the text between the first "url":" after "PD": and the next
                // quote-comma. For {"PD":{"url":"abc","t":1}}, the key is at 7, the value starts
                // at 14, the end is at 17, and the url is "abc".
                int index = jsonString.indexOf("\"PD\":");// 定位"PD"
                if (index == -1)
                {
                    break;
                }

                index = jsonString.indexOf("\"url\":\"", index);
                if (index == -1)
                {
                    break;
                }

                int end = jsonString.indexOf("\",", index);
                if (end == -1 || end > jsonString.length())
                {
                    break;
                }

                index = index + 7;// 截取url
                // Guards against the quote-comma found being the key's own closing quote, which
                // would put end before the value start and make substring throw.
                if (index > end)
                {
                    break;
                }

                String pageUrl = jsonString.substring(index, end);

                /*
                 * URL开头判断成功时，表示页面拿到正确的发起页面URL，
                 * 否则表示start时没拿到URL,要手动补上；
                 * 标记该页面在完成页面加载之前拿到正确的URL，
                 * 直接异步发
                 */
                if (pageUrl.startsWith("http://") || pageUrl.startsWith("https://") || pageUrl.startsWith("ws://") || pageUrl.startsWith("wss://") || pageUrl.startsWith("file://"))
                {
                    // A URL with one of these schemes means the page reported its own URL, so it
                    // is flagged before the page finishes.
                    setPageDataBeforePageFinished(pageUrl, true);
                }
                else
                {
                    if (!CommonUtils.isEmpty(progressUrl))
                    {
                        jsonString = jsonString.substring(0, index) + progressUrl + jsonString.substring(end);
                        isNeedReset = !progressUrl.startsWith("file://");
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                // A parsing exception is logged and the JSON is still sent unchanged.
                logger.error("try to get page url exception:", e);
            }

        }
        while (false);

        //发送页面数据，然后异步解析发送
        PageData pageData = new PageData(jsonString, webViewName,
                progressUrl, isNeedReset);
        // Dropped by sendPageData when the processor thread is not running.
        WebViewProcessor.getInstance().sendPageData(pageData);
    }

    /**
     * 查询页面完成事件前，是否已经拿到有效的页面数据
     *
     * @param url 页面url
     * @return false:没有拿到有效的页面数据 true:已经拿到页面数据
     */
    public boolean isPageDataBeforePageFinish(String url)
    {
        // Null, empty and unknown URLs all count as false.
        if (!CommonUtils.isEmpty(url))
        {
            if (pageDataBeforePageFinish != null)
            {
                Boolean isReceive = pageDataBeforePageFinish.get(url);
                return isReceive == null ? false : isReceive;
            }
        }
        return false;
    }

    /**
     * 设置页面在加载完毕之前是否获取页面数据
     *
     * @param url     页面URL
     * @param isReady 获取URL是否成功
     */
    public void setPageDataBeforePageFinished(String url, boolean isReady)
    {
        // Null or empty URLs are ignored; a repeated URL overwrites its earlier flag.
        if (!CommonUtils.isEmpty(url))
        {
            if (pageDataBeforePageFinish != null)
            {
                pageDataBeforePageFinish.put(url, isReady);
            }
        }
    }

    /**
     * 清除指定URL的标记，完成页面加载事件前的页面数据
     *
     * @param url 页面URL
     */
    public void clearPageDataBeforePageFinished(String url)
    {
        if (!CommonUtils.isEmpty(url))
        {
            if (pageDataBeforePageFinish != null)
            {
                pageDataBeforePageFinish.remove(url);
            }
        }
    }

    /**
     * 释放对象
     */
    public void release()
    {
        if (pageDataBeforePageFinish != null)
        {
            pageDataBeforePageFinish.clear();
        }
    }

    /**
     * 清除页面异常数据
     *
     * @param jsonString 异常页面数据
     */
    public void removeExceptionPageData(String jsonString)
    {
        // sendErrorData drops null or empty strings; others reach the collector's onErrorData.
        WebViewProcessor.getInstance().sendErrorData(jsonString);
    }

    @JavascriptInterface
    public void errorData(String jsonString)
    {
        if (AgentConfig.getInstance().startupLogEnabled.get())
        {
            logger.debug(StringUtils.concat("js get error data:\n", jsonString));
        }
        // Error reports go through sendJsData, so the collector receives them in onJsData, not
        // onErrorData.
        WebViewProcessor.getInstance().sendJsData(jsonString);
    }

    @JavascriptInterface
    public int fs()
    {
        // fs, fp, dcles and lee all return 1 to the calling script.
        return 1;
    }

    @JavascriptInterface
    public int fp()
    {
        return 1;
    }

    @JavascriptInterface
    public int dcles()
    {
        return 1;
    }

    @JavascriptInterface
    public int lee()
    {
        return 1;
    }

    @JavascriptInterface
    public void javascriptError(String a, String b,
            String c, String d, String e, String f, long g, String h)
    {
    }

    @JavascriptInterface
    public void javascriptStream(String aaa)
    {

    }

    /**
     * xhr数据拦截
     *
     * @param str 接收到的xhr请求数据
     */
    @JavascriptInterface
    public void xhrData(String str)
    {
        if (AgentConfig.getInstance().startupLogEnabled.get())
        {
            logger.debug(StringUtils.concat("js get xhr data:\n", str));
        }
        // sendXhrData logs a warning with the payload when the processor thread is unavailable.
        WebViewProcessor.getInstance().sendXhrData(str);
    }

    @JavascriptInterface
    public void onPageStart(String para, String uuid)
    {
        UserCustomService.activityCache.onPageStart(para, uuid);
    }

    @JavascriptInterface
    public void onPageEnd(String para, String uuid)
    {
        // Only para is passed on; uuid is not used here.
        UserCustomService.activityCache.onPageEnd(para);
    }

    @JavascriptInterface
    public void onEvent(String para, String uuid)
    {
        UserCustomService.addSessionEvent(para, uuid);
    }

    @JavascriptInterface
    public void onMemberId(String memberId)
    {
        UserCustomService.infoCache.setMemberId(memberId);
    }

    @JavascriptInterface
    public void setUserInfo(String userinfo)
    {
        // User info is stored only when both sync and ptrace are enabled in AgentConfig; otherwise
        // it is ignored.
        if (AgentConfig.getInstance().isSyncEnabled() && AgentConfig.getInstance().isPtraceEnabled())
        {
            UserCustomService.infoCache.setUserInfo(userinfo);
        }
    }

    @JavascriptInterface
    public void adrdMethod()
    {

    }

    @JavascriptInterface
    public void log(String message)
    {
        if (AgentConfig.getInstance().startupLogEnabled.get())
        {
            // Page messages are written at info level, and only while startup logging is enabled.
            logger.info(StringUtils.concat("[log]", message), new Object[] {});
        }
    }

    @JavascriptInterface
    public void logInfo(String mesString)
    {

    }

    @JavascriptInterface
    public void logDebug(String debugString)
    {

    }

    @JavascriptInterface
    public void logView(long a, long b, String c, String d, String e, String f,
            String g,

            String h, String i, String j, String k, String l, String m, long n, long o, long p,

            String q, String r, long s, long t, long u, long v,

            long w, long x, long y, long z, long aa, long bb, long cc, long dd, long ee, long ff,

            long gg, long hh)
    {

    }

    @JavascriptInterface
    public void addCrashTrace(String[] arg)
    {

    }

    @JavascriptInterface
    public void angularError(String[] arg)
    {

    }
}
