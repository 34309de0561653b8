/*
 * Collects performance timing, resource timing, JS errors and XHR data reported from WebView
 * pages, and hands them out as lists. The static report methods pass their input to the shared
 * processor in WebViewProcessorHolder, while the instance methods parse JSON text into beans and
 * keep them in concurrent queues and maps. Page data is either parked in pageDataMap by URL or
 * parsed at once, and flushCollected later parses parked pages, links XHR entries to their page
 * through navigationStarts and drops entries whose URL matches a pending error. start attaches
 * this collector to the processor once, and stop detaches it, releases the reporter and clears all
 * stored state.
 */
package com.welvilio.agent.android.services.webview;

import android.os.Build;

import com.welvilio.agent.android.business.entity.ReceivedData;
import com.welvilio.agent.android.business.entity.ReceivedData.PDBean;
import com.welvilio.agent.android.business.entity.ReceivedData.RDBean;
import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.agent.android.business.entity.WebviewPerformanceTiming;
import com.welvilio.agent.android.business.entity.WebviewResourceBean;
import com.welvilio.agent.android.business.entity.XhrDataBean;
import com.welvilio.common.gson.Gson;
import org.json.JSONObject;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.BaseConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;

/**
 * WebView 收集器。统计web页面的性能、错误以及网络请求数据。
 */
public final class WebViewCollector extends BaseConfig {
    /**
     * 编码格式名称
     */
    public static final String ENCODING_NAME = "utf8";

    /**
     * 未定义
     */
    public static final String UNDEFINED_VALUE = "undefined";

    // 最大保存的pvid数量
    public int maxPvidCount = 200;

    // 已保存的webView信息集合，包含app页面的：url、性能指标、资源指标、错误等信息
    public Queue<WebViewInfoBean> webViewInfos = new ConcurrentLinkedQueue<WebViewInfoBean>();
    // 已保存的xhr数据集合
    public Queue<XhrDataBean> xhrDatas = new ConcurrentLinkedQueue<XhrDataBean>();
    // 已保存的资源集合
    public Queue<WebviewResourceBean> webviewResources = new ConcurrentLinkedQueue<WebviewResourceBean>();
    // 已保存的错误集合，这些错误信息是WebView包含的JS脚本中发生的
    public Queue<WebViewErrorBean> webViewErrors = new ConcurrentLinkedQueue<WebViewErrorBean>();
    // 待处理的错误响应信息
    public Queue<ResponseInfo> pendingErrors = new ConcurrentLinkedQueue<ResponseInfo>();
    // 暂存的待处理页面数据，以页面url为键
    public Map<String, PageData> pageDataMap = new ConcurrentHashMap<String, PageData>();
    // 导航开始时间集合
    public Map<String, Long> navigationStarts = new ConcurrentHashMap<String, Long>();
    // 近期的pvid集合，防止重复上报
    public Queue<String> recentPvids = new ConcurrentLinkedQueue<String>();

    /**
     * Only passes the context to BaseConfig; nothing is collected until start attaches this
     * instance to the shared processor.
     */
    public WebViewCollector(AgentContext agentContext) {
        super(agentContext);
    }

    /**
     * 收集页面url
     */
    public static void reportPageUrl(String pageUrl) {
        // Forwards straight to the single shared processor; nothing is stored in the collector
        // here.
        WebViewProcessorHolder.processor.reportPageUrl(pageUrl);
    }

    /**
     * 收集页面名称
     */
    public static void reportPageName(String pageName) {
        WebViewProcessorHolder.processor.reportPageName(pageName);
    }

    /**
     * 上报原始数据
     */
    public static void reportRawData(String rawData) {
        WebViewProcessorHolder.processor.reportRawData(rawData);
    }

    /**
     * 上报资源的HTTP状态码，状态码为-2时忽略
     */
    public static void reportStatus(String requestUrl, int status) {
        // A status of exactly -2 is dropped before any ResponseInfo is built; every other value,
        // including other negative ones, is forwarded.
        if (status != -2) {
            ResponseInfo res = new ResponseInfo(requestUrl, status);
            WebViewProcessorHolder.processor.reportResponseInfo(res);
        }
    }

    /**
     * 上报资源的Response信息，状态码为-2时忽略
     */
    public static void reportResponse(String requestUrl, int status, String responseBody) {
        if (status != -2) {
            int body = 0;
            if (!CommonUtils.isEmpty(responseBody)) {
                // The size is the byte length in the platform default charset, not the character
                // count; under UTF-8 the body "é" counts as 2 bytes. A body that
                // CommonUtils.isEmpty rejects leaves the size at 0.
                body = responseBody.getBytes().length;
            }

            ResponseInfo res = new ResponseInfo(requestUrl, status, responseBody, body);
            WebViewProcessorHolder.processor.reportResponseInfo(res);
        }
    }

    /**
     * 上报资源的全部信息，仅处理状态码不小于400的请求
     */
    public static void reportHttpError(String requestUrl, int status, String responseBody, String requestBody, String errorMsg) {
        // Statuses below 400, such as 200 or 304, are dropped here; for 400 and above, the request
        // and response byte sizes and the message are forwarded together.
        if (status >= 400) {
            int body = 0;
            if (!CommonUtils.isEmpty(responseBody)) {
                body = responseBody.getBytes().length;
            }

            int request = 0;
            if (!CommonUtils.isEmpty(requestBody)) {
                request = requestBody.getBytes().length;
            }

            ResponseInfo res = new ResponseInfo(requestUrl, status, responseBody, body, requestBody, request, errorMsg);
            WebViewProcessorHolder.processor.reportResponseInfo(res);
        }
    }

    /**
     * 上报页面数据
     */
    public static void reportPageData(PageData pageData) {
        WebViewProcessorHolder.processor.reportPageData(pageData);
    }

    /**
     * 根据页面性能数据生成 webView 信息
     */
    private void recordWebViewInfo(String webviewName, PDBean pdBean, List<WebviewResourceBean> resourceList,
            List<WebViewErrorBean> webViewErrorList) {
        // Nothing is recorded without a page URL. Builds the same WebViewInfoBean,
        // navigation-start entry and view log as handleReceivedData, but takes resource and error
        // lists that were already parsed.
        if (pdBean != null && !CommonUtils.isEmpty(pdBean.getUrl())) {
            String pageHost = extractDomain(pdBean.getUrl());

            WebviewPerformanceTiming timing = new WebviewPerformanceTiming();
            timing.ns = pdBean.getNs();
            timing.fs = pdBean.getFs();
            timing.reqs = pdBean.getReqs();
            timing.rsps = pdBean.getRsps();
            timing.rspe = pdBean.getRspe();
            timing.dcles = pdBean.getDcles();
            timing.dclee = pdBean.getDclee();
            timing.di = pdBean.getDi();
            timing.dc = pdBean.getDc();
            timing.dl = pdBean.getDl();
            timing.les = pdBean.getLes();
            timing.lee = pdBean.getLee();
            timing.ues = pdBean.getUes();
            timing.uee = pdBean.getUee();
            timing.cs = pdBean.getCs();
            timing.ce = pdBean.getCe();
            timing.dls = pdBean.getDls();
            timing.dle = pdBean.getDle();
            timing.rds = pdBean.getRds();
            timing.rde = pdBean.getRde();
            timing.scs = pdBean.getScs();
            WebViewInfoBean pageInfoBean = new WebViewInfoBean();
            pageInfoBean.pvid = pdBean.getPvid();
            pageInfoBean.url = pdBean.getUrl();
            pageInfoBean.webviewName = webviewName;
            pageInfoBean.webviewPerformanceTiming = timing;
            pageInfoBean.webviewResources = resourceList;
            pageInfoBean.webViewErrors = webViewErrorList;
            pageInfoBean.jsErrorNumber = pdBean.getJen();
            pageInfoBean.pfl = pdBean.getPfl();

            if (!CommonUtils.isEmpty(pageHost) && pageInfoBean.webviewResources != null && !pageInfoBean.webviewResources.isEmpty()) {
                for (WebviewResourceBean resource : pageInfoBean.webviewResources) {
                    String resourceHost = extractDomain(resource.name);
                    if (pageHost.equals(resourceHost)) {
                        pageInfoBean.nextHopProtocol = resource.nextHopProtocol;
                        break;
                    }
                }
            }

            webViewInfos.offer(pageInfoBean);
            // Keyed by page URL so XHR entries from the same page can later pick up this
            // navigation start; a newer page with the same URL overwrites the value.
            navigationStarts.put(pageInfoBean.url, pdBean.getNs());

            // Each derived duration is end minus start; for example, ues 100 and uee 130 give
            // "30". The raw fields follow, with two empty strings in fixed slots, so the argument
            // order must match logView's parameter list exactly.
            WebViewReporter.reporter.logView(timing.ns, timing.lee,
                    pdBean.getUrl(),
                    String.valueOf(timing.dcles),
                    String.valueOf((timing.uee - timing.ues)),
                    String.valueOf((timing.rde - timing.rds)),
                    String.valueOf((timing.dls - timing.fs)),
                    String.valueOf((timing.dle - timing.dls)),
                    String.valueOf((timing.ce - timing.cs)),
                    String.valueOf((timing.rsps - timing.reqs)),
                    String.valueOf((timing.rspe - timing.rsps)), String.valueOf((timing.dclee - timing.dl)),
                    String.valueOf((timing.lee - timing.dclee)),
                    timing.dc,
                    timing.dcles,
                    timing.dclee,
                    "",
                    "",
                    timing.uee,
                    timing.ues,
                    timing.rds,
                    timing.rde,
                    timing.dls,
                    timing.dle,
                    timing.fs,
                    timing.reqs,
                    timing.cs,
                    timing.ce,
                    timing.rsps,
                    timing.rspe,
                    timing.dl,
                    timing.scs,
                    timing.di,
                    timing.les
            );
        }
    }

    /**
     * Parses one page's JSON first as a whole ReceivedData and, if anything in that try throws,
     * again field by field from its RD, ED and PD members. In both paths a pvid already in
     * recentPvids ends handling, so a page is handled once within the last maxPvidCount pages.
     */
    private void handlePageData(String str, String webviewName) {
        Gson gson = new Gson();
        ReceivedData receivedData;
        try {
            receivedData = gson.fromJson(str, ReceivedData.class);
            // After the full parse succeeds, the pvid is cut straight out of the raw text, so a
            // duplicate page is dropped before it is handled; this only works when
            // "pvid" is followed by another field, since the end marker is the quote plus comma.
            String pvid = CommonUtils.substringBetween(str, "\"pvid\":\"", "\",");
            sink.info("get from pageData pvid:%s", pvid);
            if (!CommonUtils.isEmpty(pvid)) {
                //如果本地有，说明已经上报，不需要再创建PageData
                if (recentPvids.contains(pvid)) {
                    sink.debug("no need create PageData!");
                    return;
                }

                // The pvid is recorded only after parsing succeeds, so if the Gson parse throws,
                // the fallback branch below still handles the page.
                recentPvids.offer(pvid);
                // Keeps the window bounded: with the default of 200, offering the 201st pvid
                // evicts the oldest, so a page repeated after 200 newer ones is handled again.
                if (recentPvids.size() > maxPvidCount) {
                    recentPvids.poll();
                }
            }

            handleReceivedData(webviewName, receivedData);

        } catch (Exception e) {
            // Reached on any exception in the try block, not only a Gson parse failure of the
            // whole document.
            sink.error("exception pageData:\r\n%s", str);
            sink.exception("parse ReceivedData exception:", e);
            //按RD、ED、PD字段分别重新解析
            sink.info("try to parse again!");
            try {
                // optString returns an empty string for a missing key, so absent parts stay empty
                // below; a nested object or array comes back as its JSON text, which Gson then
                // parses separately.
                JSONObject json = new JSONObject(str);
                String rdStr = json.optString("RD");
                String edStr = json.optString("ED");
                String pdStr = json.optString("PD");

                // When PD is absent, the freshly built PDBean is passed on as it is, and its pvid
                // decides the duplicate check below.
                PDBean pdBean = new PDBean();
                if (!CommonUtils.isEmpty(pdStr)) {
                    pdBean = gson.fromJson(pdStr, pdBean.getClass());
                }

                String pvid = pdBean.getPvid();
                sink.info("get from pageData pvid:%s", pvid);
                if (!CommonUtils.isEmpty(pvid)) {
                    //如果本地有，说明已经上报，不需要再创建PageData
                    if (recentPvids.contains(pvid)) {
                        sink.debug("no need create PageData!");
                        return;
                    }
                    recentPvids.offer(pvid);
                    if (recentPvids.size() > maxPvidCount) {
                        recentPvids.poll();
                    }
                }

                List<RDBean> rdBeans = new ArrayList<RDBean>();
                // A literal "[]" skips Gson and keeps the empty list; the array class lets Gson
                // build RDBean objects as declared.
                if (!CommonUtils.isEmpty(rdStr) && !"[]".equals(rdStr))
                    rdBeans = new ArrayList<RDBean>(Arrays.asList(gson.fromJson(rdStr, RDBean[].class)));

                List<List<String>> errorBeans = new ArrayList<List<String>>();
                if (!CommonUtils.isEmpty(edStr) && !"[]".equals(edStr))
                    errorBeans = gson.fromJson(edStr, errorBeans.getClass());

                receivedData = new ReceivedData();
                receivedData.setPD(pdBean);
                receivedData.setED(errorBeans);
                receivedData.setRD(rdBeans);
                handleReceivedData(webviewName, receivedData);

            } catch (Exception e2) {
                // If the fallback also fails, the page is dropped after logging. A pvid already
                // offered above stays recorded, so a later resend with the same pvid is skipped.
                sink.exception("parse again ReceivedData exception", e2);
            }
        }
    }

    /**
     * Resources are stored even when PD is missing, and their navigationStart is then 0. The page
     * info bean and the view log are produced only when PD has a URL.
     */
    private void handleReceivedData(String webviewName, ReceivedData data) {
        if (data == null)
            return;

        List<RDBean> rdBeans = data.getRD();
        PDBean pdBean = data.getPD();
        List<List<String>> errorBeans = data.getED();

        long navStartTime = pdBean != null ? pdBean.getNs() : 0;

        // 添加资源
        List<WebviewResourceBean> resourceList = parseResources(rdBeans, navStartTime);
        if (resourceList != null) {
            // The same resource objects are added to the shared queue and also attached to the
            // page bean below, so they can be reached from both.
            webviewResources.addAll(resourceList);
        }

        // 添加 webView error
        List<WebViewErrorBean> webViewErrorList = parseErrors(errorBeans);

        // Parsed errors are only attached to the page bean and never added to webViewErrors, so
        // when PD is missing they are dropped.
        if (pdBean == null)
            return;
        if (!CommonUtils.isEmpty(pdBean.getUrl())) {
            String pageHost = extractDomain(pdBean.getUrl());

            WebviewPerformanceTiming timing = new WebviewPerformanceTiming();
            timing.ns = pdBean.getNs();
            timing.fs = pdBean.getFs();
            timing.reqs = pdBean.getReqs();
            timing.rsps = pdBean.getRsps();
            timing.rspe = pdBean.getRspe();
            timing.dcles = pdBean.getDcles();
            timing.dclee = pdBean.getDclee();
            timing.di = pdBean.getDi();
            timing.dc = pdBean.getDc();
            timing.dl = pdBean.getDl();
            timing.les = pdBean.getLes();
            timing.lee = pdBean.getLee();
            timing.ues = pdBean.getUes();
            timing.uee = pdBean.getUee();
            timing.cs = pdBean.getCs();
            timing.ce = pdBean.getCe();
            timing.dls = pdBean.getDls();
            timing.dle = pdBean.getDle();
            timing.rds = pdBean.getRds();
            timing.rde = pdBean.getRde();
            timing.scs = pdBean.getScs();
            // webView 关联性能指标和资源
            WebViewInfoBean pageInfoBean = new WebViewInfoBean();
            pageInfoBean.pvid = pdBean.getPvid();
            pageInfoBean.url = pdBean.getUrl();
            pageInfoBean.webviewName = webviewName;
            pageInfoBean.webviewPerformanceTiming = timing;
            pageInfoBean.webviewResources = resourceList;
            pageInfoBean.webViewErrors = webViewErrorList;
            pageInfoBean.jsErrorNumber = pdBean.getJen();
            pageInfoBean.pfl = pdBean.getPfl();

            // Uses the same first-match host rule as recordWebViewInfo; resources with a
            // non-http(s)/ws(s) name have an empty host and never match.
            if (!CommonUtils.isEmpty(pageHost) && pageInfoBean.webviewResources != null && !pageInfoBean.webviewResources.isEmpty()) {
                for (WebviewResourceBean resource : pageInfoBean.webviewResources) {
                    String resourceHost = extractDomain(resource.name);
                    if (pageHost.equals(resourceHost)) {
                        pageInfoBean.nextHopProtocol = resource.nextHopProtocol;
                        break;
                    }
                }
            }

            webViewInfos.offer(pageInfoBean);
            navigationStarts.put(pageInfoBean.url, pdBean.getNs());

            // The view is logged on every successful parse, whether or not flushCollected later
            // removes this info from webViewInfos.
            WebViewReporter.reporter.logView(timing.ns, timing.lee,
                    pdBean.getUrl(),
                    String.valueOf(timing.dcles),
                    String.valueOf((timing.uee - timing.ues)),
                    String.valueOf((timing.rde - timing.rds)),
                    String.valueOf((timing.dls - timing.fs)),
                    String.valueOf((timing.dle - timing.dls)),
                    String.valueOf((timing.ce - timing.cs)),
                    String.valueOf((timing.rsps - timing.reqs)),
                    String.valueOf((timing.rspe - timing.rsps)), String.valueOf((timing.dclee - timing.dl)),
                    String.valueOf((timing.lee - timing.dclee)),
                    // 前端文档timing字段
                    timing.dc,        // dc
                    timing.dcles,    // dcles
                    timing.dclee,    // dclee
                    "",
                    "",
                    timing.uee,        // uee
                    timing.ues,        // ues
                    timing.rds,        // rds
                    timing.rde,        // rde
                    timing.dls,        // dls
                    timing.dle,        // dle
                    timing.fs,        // fs
                    timing.reqs,    // reqs
                    timing.cs,        // cs
                    timing.ce,        // ce
                    timing.rsps,    // rsps
                    timing.rspe,    // rspe
                    timing.dl,        // dl
                    timing.scs,        // scs
                    timing.di, // di
                    timing.les //les
            );
        }
    }

    /**
     * Each ED entry is a positional list: 0 msg, 1 line, 2 col, 3 file, 4 num, 5 stack, 7 flag, 8
     * name, 9 time; index 6 is not read. An entry that is too short or has a non-numeric number
     * field is skipped whole. Null or empty input returns null, not an empty list.
     */
    public static List<WebViewErrorBean> parseErrors(List<List<String>> errorBeans) {
        if (errorBeans != null && !errorBeans.isEmpty()) {
            List<WebViewErrorBean> list = new ArrayList<WebViewErrorBean>();
            for (List<String> errOuter : errorBeans) {
                try {
                    WebViewErrorBean errorBean = new WebViewErrorBean();
                    // pvid and url are set to a single space, not read from the entry.
                    errorBean.pvid = " ";
                    errorBean.url = " ";
                    errorBean.msg = errOuter.get(0);
                    errorBean.line = Integer.parseInt(errOuter.get(1));
                    errorBean.col = Integer.parseInt(errOuter.get(2));
                    errorBean.file = errOuter.get(3);
                    errorBean.num = Integer.parseInt(errOuter.get(4));
                    errorBean.stack = errOuter.get(5);
                    errorBean.flag = Integer.parseInt(errOuter.get(7));
                    errorBean.name = errOuter.get(8);
                    errorBean.time = Long.parseLong(errOuter.get(9));
                    list.add(errorBean);
                } catch (Exception e) {
                    //ignore
                }
            }

            return list;
        }

        return null;
    }

    /**
     * Copies each RD entry field by field and stamps it with the page's navigation start. The try
     * wraps the whole loop, so one failing entry ends it and the entries built so far are still
     * returned; null or empty input returns null.
     */
    private List<WebviewResourceBean> parseResources(List<RDBean> rdBeans, long navStartTime) {
        if (rdBeans != null && !rdBeans.isEmpty()) {
            List<WebviewResourceBean> list = new ArrayList<WebviewResourceBean>();
            try {
                for (RDBean rdstr : rdBeans) {
                    WebviewResourceBean rbean = new WebviewResourceBean();
                    rbean.navigationStart = navStartTime;
                    rbean.startTime = rdstr.getSt();
                    rbean.resourceType = rdstr.getRt();
                    rbean.name = rdstr.getName();
                    rbean.duration = rdstr.getDr();
                    rbean.fetchStart = rdstr.getFs();
                    rbean.domainLookupStart = rdstr.getDls();
                    rbean.domainLookupEnd = rdstr.getDle();
                    rbean.connectStart = rdstr.getCs();
                    rbean.connectEnd = rdstr.getCe();
                    rbean.secureConnectionStart = rdstr.getScs();
                    rbean.requestStart = rdstr.getReqs();
                    rbean.responseStart = rdstr.getRsps();
                    rbean.responseEnd = rdstr.getRspe();
                    rbean.transferSize = rdstr.getTs();
                    rbean.encodedBodySize = rdstr.getEns();
                    rbean.decodedBodySize = rdstr.getDes();
                    rbean.nextHopProtocol = rdstr.getNhp();
                    list.add(rbean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sink.exception("add webview resource exception:", e);
            }

            return list;
        }

        return null;
    }

    /**
     * 把队列内容复制为列表；isConsumed 为 true 时同时从队列中取出
     */
    public static <T> List<T> drainQueue(Queue<T> queue, boolean isConsumed) {
        // With isConsumed, the queue is polled until empty, so items another thread offers
        // meanwhile may also be taken; otherwise a copy is returned and the queue stays intact.
        // The queue must not be null.
        List<T> result = new ArrayList<T>();
        if (isConsumed) {
            while (!queue.isEmpty()) {
                result.add(queue.poll());
            }
        } else {
            result.addAll(queue);
        }

        return result;
    }

    /**
     * 提取资源
     */
    private List<WebviewResourceBean> takeResources(boolean remove, boolean onlyTimeout) {
        // Neither parameter is read; the result is always a copy of webviewResources that leaves
        // the queue as it was.
        List<WebviewResourceBean> list = null;
        synchronized (webviewResources) {
            list = drainQueue(webviewResources, false);
        }

        return list;
    }

    /**
     * 资源列表中是否存在与页面域名匹配的资源
     * 本地HTML直接返回true；资源列表为空时也返回true
     */
    private boolean hasSameDomainResource(final PDBean pdBean, final List<RDBean> activeDomainResources) {
        if (pdBean == null || activeDomainResources == null)
            return false;

        final String url = pdBean.getUrl();
        if (CommonUtils.isEmpty(url))
            return false;

        // 本地HTML直接返回true
        if (url.startsWith("file://")) {
            return true;
        }

        if (!(pdBean.getNs() >= 0 && pdBean.getFs() >= 0 && pdBean.getReqs() >= 0))
            return false;

        if (activeDomainResources.isEmpty()) {
            return true;
        }

        final String pageHost = extractDomain(url);
        if (CommonUtils.isEmpty(pageHost))
            return false;

        // 按域名各段比较，忽略 www、com、cn
        final String[] pageHostParts = pageHost.split("\\.");
        final String[] ignoreParts = new String[]{"www", "com", "cn"};

        for (RDBean resource : activeDomainResources) {
            String resourceHost = extractDomain(resource.getName());
            if (CommonUtils.isEmpty(resourceHost))
                continue;
            if (CommonUtils.matchDomainParts(pageHostParts, resourceHost.split("\\."), ignoreParts)) {
                return true;
            }
        }

        return false;
    }

    private String extractDomain(String url) {
        if (CommonUtils.isEmpty(url)) {
            return "";
        }
        if (!(url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("ws://") || url.startsWith("wss://"))) {
            return "";
        }

        String domain = "";
        try {
            // The first slash follows the scheme colon, so index + 2 is where the host starts;
            // given the prefixes checked above, n is always at least 2.
            int index = url.indexOf("/");
            int n = 0;
            Pattern p = Pattern.compile("/");
            Matcher m = p.matcher(url);
            while (m.find()) {
                n++;
                if (n == 3) {
                    break;
                }
            }
            int IndexAfterHost = 0;
            if (n == 3) {
                IndexAfterHost = m.start();
            } else if (n == 2) {
                IndexAfterHost = url.length();
            }
            if (IndexAfterHost > 0 && IndexAfterHost >= (index + 2) && IndexAfterHost <= url.length()) {
                domain = url.substring(index + 2, IndexAfterHost);
            }
        } catch (Exception e) {
            sink.exception("get domain by requestUrl exception,requestUrl:" + url, e);
        }

        return domain;
    }

    private boolean isIgnoredUrl(String url) {
        if (CommonUtils.isEmpty(url)) {
            return false;
        }

        // 判断https 是否替代了http
        boolean sameHttpsUrl = url.startsWith("https://");
        // Iterating the concurrent queue gives a weakly consistent view, so errors added during
        // the loop may or may not be seen.
        for (ResponseInfo u : pendingErrors) {
            if (u == null || CommonUtils.isEmpty(u.url))
                continue;
            if (url.equals(u.url)) {
                return true;
            }
            // https 的url包含去掉 http:// 后的错误url时也返回true
            if (sameHttpsUrl && u.url.startsWith("http://")) {
                String httpUrl = u.url.substring("http://".length());
                if (url.contains(httpUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取出并清空 webView errors
     */
    private List<WebViewErrorBean> drainErrors() {
        List<WebViewErrorBean> list;

        synchronized (webViewErrors) {
            // A consuming drain, like takePendingErrors, so each error is handed out once; the
            // info, XHR and resource take methods only copy their queues.
            list = drainQueue(webViewErrors, true);
        }

        return list;
    }

    /**
     * 暂存页面数据的值
     */
    private Collection<PageData> getPageDataValues() {
        Collection<PageData> result;
        synchronized (pageDataMap) {
            // A copy of values() is taken, so later puts and removals do not change it.
            result = new ArrayList<PageData>(pageDataMap.values());
        }

        return result;
    }

    /**
     * 清空 pageDataMap
     */
    private void clearPageData() {
        synchronized (pageDataMap) {
            pageDataMap.clear();
        }
    }

    /**
     * 绑定指定路径的返回的导航开始时间
     */
    private void bindNavigationStarts() {
        synchronized (navigationStarts) {
            for (XhrDataBean xd : xhrDatas) {
                Long v = navigationStarts.get(xd.pageUrl);
                if (v != null) {
                    xd.timingNavigationStart = v;
                } else {
                    if (!CommonUtils.isEmpty(xd.pageUrl) && xd.pageUrl.startsWith("http://")) {
                        v = navigationStarts.get("https://" + xd.pageUrl.substring(7));
                    }
                    xd.timingNavigationStart = v != null ? v : System.currentTimeMillis();
                    if (v == null && AgentConfig.getInstance().sessionEnabled.get()) {
                        sink.debug("no navigationStart for pageUrl:" + xd.pageUrl);
                    }
                }
            }
        }
    }

    /**
     * 清空 webViewResources
     */
    public final void clearResources() {
        synchronized (webviewResources) {
            webviewResources.clear();
        }
    }

    /**
     * 清空 webViewInfos
     */
    public final void clearWebViewInfos() {
        synchronized (webViewInfos) {
            webViewInfos.clear();
        }
    }

    /**
     * 添加待处理的错误信息
     */
    public final void addPendingError(ResponseInfo info) {
        // Pending errors feed isIgnoredUrl, so adding one here can make matching page data, infos
        // and resources be dropped at the next flushCollected.
        pendingErrors.add(info);
    }

    /**
     * 处理页面数据
     */
    public final void handlePageDataItem(PageData pageData) {
        // Entries without a URL are dropped because the URL is the map key. A pending entry
        // replaces any earlier pending entry for the same URL; a finished one is parsed right away
        // and never enters the map.
        if (pageData == null
                || CommonUtils.isEmpty(pageData.url)) {
            return;
        }

        if (pageData.pending) {
            // 页面数据没有处理完成，添加到缓存，以后处理
            synchronized (pageDataMap) {
                pageDataMap.put(pageData.url, pageData);
            }
        } else {
            // 处理页面数据
            handlePageData(pageData.data, pageData.webviewName);
        }
    }

    public final void addWebViewError(String errorStr) {
        try {
            // The whole string must be one JSON object that maps to WebViewErrorBean; on failure
            // it is logged and dropped.
            WebViewErrorBean errorBean = new Gson().fromJson(errorStr, WebViewErrorBean.class);
            webViewErrors.add(errorBean);
        } catch (Exception e) {
            sink.exception("parse webview error exception:", e);
        }
    }

    public final void clearXhrDatas() {
        synchronized (xhrDatas) {
            xhrDatas.clear();
        }
    }

    /**
     * 添加Xhr数据
     */
    public final void addXhrData(String json) {
        if (CommonUtils.isEmpty(json))
            return;

        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("create meta xhr,curr thread:" + Thread.currentThread().getName());
            sink.info(StringUtils.concat("create meta xhr:", json));
        }

        XhrDataBean bean = null;
        try {
            bean = new Gson().fromJson(json, XhrDataBean.class);
            // If the page was parsed first, its navigation start is copied in now; otherwise the
            // field waits for bindNavigationStarts at the next flush. A negative start is still
            // stored and is only logged when session logging is on.
            Long v = navigationStarts.get(bean.pageUrl);
            if (v != null) {
                bean.timingNavigationStart = v.longValue();
                if (v < 0 && AgentConfig.getInstance().sessionEnabled.get()) {
                    sink.debug("invalid timing navigationStart:" + v);
                }
            }

            xhrDatas.offer(bean);
        } catch (Exception e) {
            sink.exception("parse xhr bean exception:", e);
        }
    }

    /**
     * 获取资源
     */
    public final List<WebviewResourceBean> getResources() {
        // The arguments have no effect, so this returns a copy and resources stay queued until
        // clearResources or stop.
        return takeResources(true, false);
    }

    /**
     * 清除指定路径的页面数据
     */
    public final void removePageData(String key) {
        if (CommonUtils.isEmpty(key))
            return;

        synchronized (pageDataMap) {
            // Runs under the same lock flushCollected uses for its identity check, so the two do
            // not interleave on one key.
            PageData data = pageDataMap.remove(key);
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.info("remove exception page data success:" + (data != null) + "\npage data:" + (data != null ? data.data : null));
            }
        }
    }

    /**
     * 提取待处理的错误
     */
    public final List<ResponseInfo> takePendingErrors() {
        synchronized (pendingErrors) {
            return drainQueue(pendingErrors, true);
        }
    }

    /**
     * 提取webView Info
     */
    public final List<WebViewInfoBean> takeWebViewInfos() {
        // A copy that leaves the queue intact: infos stay queued until clearWebViewInfos or stop,
        // apart from those flushCollected removes.
        synchronized (webViewInfos) {
            return drainQueue(webViewInfos, false);
        }
    }

    /**
     * 提取xhr数据
     */
    public final List<XhrDataBean> takeXhrDatas() {
        synchronized (xhrDatas) {
            return drainQueue(xhrDatas, false);
        }
    }

    /**
     * 提取web错误
     */
    public final List<WebViewErrorBean> takeWebViewErrors() {
        return drainErrors();
    }

    /**
     * Order matters: parked pages are parsed first so their navigation starts exist before
     * bindNavigationStarts runs on the XHR entries; after that, infos and resources whose URL
     * matches a pending error are removed from their queues.
     */
    public final void flushCollected() {
        Collection<PageData> col = getPageDataValues();
        if (col == null || col.isEmpty())
            col = new ArrayList<PageData>();

        // Each page is removed from the map only while it is still the stored entry, so data
        // added during this loop is kept for the next flush.
        for (PageData d : col) {
            synchronized (pageDataMap) {
                if (pageDataMap.get(d.url) == d) {
                    pageDataMap.remove(d.url);
                }
            }
            // A page whose URL matches a pending error has already been taken out of the map and
            // is not parsed, so its data is dropped.
            if (isIgnoredUrl(d.url)) {
                continue;
            }
            handlePageData(d.data, d.webviewName);
        }

        // 绑定重定向路径导航开始时间
        bindNavigationStarts();

        List<WebViewInfoBean> webViewInfos = takeWebViewInfos();
        for (WebViewInfoBean info : webViewInfos) {
            // An info is removed only when it carries neither resources nor errors; one that has
            // either is kept even if its URL matches a pending error.
            if ((info.webviewResources == null || info.webviewResources.isEmpty())
                    && (info.webViewErrors == null || info.webViewErrors.isEmpty())
                    && isIgnoredUrl(info.url)) {
                this.webViewInfos.remove(info);
                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    sink.debug(StringUtils.concat("remove webviewInfo:", info));
                }
            }
        }

        // webviewResources holds resource beans from every page, and each is checked against
        // pending errors by its own URL.
        List<WebviewResourceBean> activeDomainResourceList = takeResources(true, false);
        for (WebviewResourceBean bean : activeDomainResourceList) {
            if (isIgnoredUrl(bean.name)) {
                webviewResources.remove(bean);
                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    sink.debug(StringUtils.concat("remove webviewResource:", bean));
                }
            }
        }

        // API 23 及以下，移除 http:// 开头的待处理错误
        if (Build.VERSION.SDK_INT <= 23) {
            // Matches are collected first and then removed together with removeAll, so the queue
            // is not changed while it is being walked.
            List<ResponseInfo> infos = new ArrayList<ResponseInfo>();
            for (ResponseInfo errInfo : pendingErrors) {
                if (errInfo == null || !errInfo.url.startsWith("http://"))
                    continue;

                infos.add(errInfo);
                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    sink.debug(StringUtils.concat("remove webviewError:", errInfo));
                }
            }

            pendingErrors.removeAll(infos);
        }
    }

    @Override
    public final boolean start() {
        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("Webview started...isCollectorStarted == " + enabled);
        }

        // The check and set happen under the collector's own lock, so concurrent start calls
        // attach to the processor only once; start returns true even when the collector is already
        // running.
        synchronized (this) {
            if (!enabled) {
                WebViewProcessorHolder.processor.attach(this);
                enabled = true;
            }
        }

        return true;
    }

    @Override
    public final boolean stop() {
        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("Webview stopped...isCollectorStarted ==" + enabled);
        }

        // Returns false when not started and leaves all state unchanged.
        if (!enabled)
            return false;
        enabled = false;

        WebViewProcessorHolder.processor.detach();
        WebViewReporter reporter = WebViewReporter.reporter;
        reporter.release();

        // After detaching, every queue and map is cleared, recentPvids included, so a page seen
        // before stop is handled again after a restart.
        webViewInfos.clear();
        xhrDatas.clear();
        webviewResources.clear();
        webViewErrors.clear();
        pendingErrors.clear();

        pageDataMap.clear();
        navigationStarts.clear();

        recentPvids.clear();

        return true;
    }

    public static long toMillis(long n) {
        // Treats n as seconds: 5 gives 5000.
        return n * 1000;
    }

    public static int parseTimeout(String s) {
        try {
            // Values above 60000 are capped at 60000, negative ones map to 999000, and text that
            // is not a long gives -1. For example, "70000" gives 60000, "-5" gives 999000 and
            // "abc" gives -1.
            long nx = Long.parseLong(s);
            return nx < 0 ? 999000 : nx > 60000 ? 60000 : (int) nx;
        } catch (Exception e) {
            return -1;
        }
    }

    public static final String WEBVIEW_CLASS_TAG = "WebView@Class";
    public static void reportJsError(ResponseInfo info) {
        // Takes the same processor path as reportStatus, but with no status filter.
        WebViewProcessorHolder.processor.reportResponseInfo(info);
    }

}
