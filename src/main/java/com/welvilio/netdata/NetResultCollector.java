/*
 * Turns records captured through a native bridge, plus WebView page data, into NetResultBean
 * results. startCollecting brings native capture up and starts the shared NetDataHandler, and
 * stopCollecting stops it and clears the caches; collectDnsEvent and collectSocketEvent feed
 * captured events into that handler. collectNetResults, or collectSessionDatas for a given
 * handler, scans its session list: failed lookups become results, successful lookups are indexed
 * by start time to give TCP results DNS time and CNAMEs, TCP sessions yield one result per
 * request/response pair or an error result, and consumed records are removed. collectNetResults
 * then adds page-side results, deduplicated through webviewResourceNames and address matching.
 */
package com.welvilio.netdata;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.agent.android.business.entity.WebviewPerformanceTiming;
import com.welvilio.agent.android.business.entity.WebviewResourceBean;
import com.welvilio.agent.android.business.entity.XhrDataBean;
import com.welvilio.agent.android.services.webview.WebViewCollector;
import com.welvilio.agent.android.services.webview.WebViewErrorInfo;
import com.welvilio.appstate.AppStateTracker;
import com.welvilio.common.util.CommonException;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.common.util.FrameDecoder;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.core.AgentContextHolder;
import com.welvilio.config2.BaseConfig;
import com.welvilio.debug.DebugHelper;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.trace.TraceEvent;
import com.welvilio.errorcode.ErrorCodeMapper;
import com.welvilio.http.HttpRequestBody;
import com.welvilio.http.HttpRequestLine;
import com.welvilio.http2.Http2Stream;
import com.welvilio.interact.InteractiveService;
import com.welvilio.logging.AgentLog;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.NetJniUtil;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.record.IpUtils;
import com.welvilio.record.NetRecord;
import com.welvilio.record.NetState;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.stream.TcpSession;
import com.welvilio.urlcache.CollectorHolder;
import com.welvilio.usercustom.UserCustomService;
import com.welvilio.websocket.WebSocketFrame;
import com.welvilio.websocket.WebSocketMessage;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns captured DNS and socket sessions and WebView timing data into network results.
 */
public final class NetResultCollector extends BaseConfig {

    /**
     * Capacity of webviewResourceNames. checkWebviewRecord adds names while the set holds fewer
     * than 50. The first add attempted at 50 clears the set and sets webviewResourceSetFull
     * instead of adding.
     */
    public final static byte MAX_RESOURCE_NAMES = 50;

    /**
     * Longest background stay, in milliseconds, during which collectDnsEvent and
     * collectSocketEvent still accept events: 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes. It
     * is static but not final, so any code can reassign it at run time.
     */
    public static int MAX_BACKGROUND_MS = 30 * 60 * 1000;


    /**
     * Factor applied to the computed download interval in the WebView builders. For example, an
     * interval of 5000 us becomes (int)(5000 * 0.8) = 4000 us.
     */
    public final static float DOWNLOAD_RATIO = 0.8f;
    /**
     * Multiplies the millisecond values from WebView timing into microseconds. The same value is
     * the 1000 us floor for very small DNS and SSL intervals.
     */
    public final static int MS_TO_US = 1000;
    /**
     * One second in microseconds. It is the window that holds back fresh error sessions and that
     * groups an error session with nearby successes or repeats to the same target.
     */
    public final static int SECOND_US = 1000000;
    /**
     * Set once webviewResourceNames overflows. While it is true, page resources, page infos and
     * errors whose URL is not https are all dropped, as are XHRs whose URL is not https, wss or
     * h2. Only checkWebviewRecord changes it, and only to true.
     */
    public AtomicBoolean webviewResourceSetFull = new AtomicBoolean(false);
    /**
     * URLs of socket results that checkWebviewRecord classified as WebView traffic. The page-side
     * builders skip non-secure entries already in this set, so a request seen on the socket is not
     * reported again from the page. stopCollecting clears the set, and so does an overflow.
     */
    public Set<String> webviewResourceNames = Collections
            .synchronizedSet(new HashSet<String>());
    /**
     * Tag passed to sink.error together with caught exceptions.
     */
    public String TAG = "BRSDK-NC";


    /**
     * True once checkNetCapture saw a zero return code from the native init. isCollecting returns
     * this flag. stopCollecting and disableCapture clear it before their native calls.
     */
    public AtomicBoolean netInitialized = new AtomicBoolean(
            false);

    /**
     * Native bridge. The constructor creates it, and each tryInitNetCapture attempt made while
     * capture is not initialized replaces it with a fresh instance.
     */
    public NetJniUtil netJniUtil;

    /**
     * Cache from host name to resolved address, filled by resolveIpAndPort. hasDomainCache checks
     * it before getCnameArray asks the native layer for CNAMEs. stopCollecting clears it.
     */
    public Map<String, String> domainIpCache = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Shared session handler. stopCollecting stops it and sets it to null. startCollecting fetches
     * SingletonHolder.INSTANCE again when it finds null, then starts it.
     */
    public NetDataHandler captureHook;
    /**
     * Keys (remote port plus process id) of in-progress failed sessions that collectNetResults has
     * already queued as errors. Each key is queued at most once until stopCollecting clears the
     * map.
     */
    public Map<Long, Boolean> tcpErrorReported = Collections.synchronizedMap(new HashMap<Long, Boolean>());

    /**
     * Builds the native bridge with the ptrace setting from AgentConfig and binds the shared
     * handler. Native capture itself starts only in startCollecting.
     */
    public NetResultCollector(AgentContext context) {
        super(context);
        netJniUtil = new NetJniUtil(
                AgentConfig.getInstance().isPtraceEnabled());

        captureHook = SingletonHolder.INSTANCE;
    }

    /**
     * Passes a null context to the base class and leaves netJniUtil and captureHook null.
     */
    public NetResultCollector() {
        super(null);
    }

    /**
     * Creates a result that carries only the device network state (outside debug mode), the user
     * id and the extra key-value JSON. The caller fills in everything else.
     */
    public static NetResultBean newEmptyNetResult() {
        NetResultBean netResult = new NetResultBean();

        if (!DebugHelper.debugMode) {
            netResult.mNetStateInfo = DeviceInfoHolder.INSTANCE.getNetStateInfo();
        }

        AgentContext agentContext = AgentContextHolder.INSTANCE;
        netResult.mMemberId = UserCustomService.getUserId();
        netResult.mKeyValue = UserCustomService.getExtraJson();
        return netResult;
    }

    /**
     * Returns itemData with its fraction dropped. The value is set to 20 decimals with half-up
     * rounding, multiplied by one, and truncated toward zero by longValue. For example, 1234.9
     * gives 1234 and -2.7 gives -2.
     */
    public static long toMicros(double itemData, double ratio) {
        BigDecimal bigDecimal = new BigDecimal(Double.valueOf(itemData).doubleValue());
        return bigDecimal.setScale(20, BigDecimal.ROUND_HALF_UP).multiply(
                new BigDecimal(Double.valueOf(1.0).doubleValue())).longValue();

    }

    /**
     * Initializes native capture and starts the handler once; holding this object's monitor keeps
     * two concurrent calls from both initializing. On native failure it logs the library version,
     * shows a message and shuts the agent context down, and the started flag stays false. Returns
     * the started flag, so a repeat call after success returns true without initializing again.
     */
    @Override
    public final boolean startCollecting() {
        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("Net started...isCollectorStarted == " + isCollectorStarted);
        }

        synchronized (this) {
            if (!isCollectorStarted) {
                boolean netInit = false;
                if (!tryInitNetCapture(2)) {
                    logSoVersion();

                    AgentLog.logger.error("BRAgent initialize net hook exception!");
                    CommonUtils.showMessage("SDK启动失败\nso初始化异常");
                    context.shutdown();

                } else {
                    netInit = true;

                    logSoVersion();
                }

                // stopCollecting sets captureHook to null, so a restart after a stop fetches the
                // shared handler again here.
                if (netInit && captureHook == null) {
                    captureHook = SingletonHolder.INSTANCE;
                }

                // The started flag is set only after the handler has started, so a failed init
                // leaves the collector reported as not started.
                if (netInit && captureHook != null) {
                    captureHook.start();

                    isCollectorStarted = true;
                }
            }

            return isCollectorStarted;
        }
    }

    /**
     * Tears collection down in order. It stops and drops the handler, clears the MIME,
     * WebView-name and address caches, makes the native call and clears queued DNS and socket
     * messages if capture was initialized, then forgets the reported error keys. Any exception is
     * logged, the started flag is still cleared, and it always returns true. Unlike
     * startCollecting, it does not take this object's monitor.
     */
    @Override
    public final boolean stopCollecting() {
        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("Net stopped...");
        }

        try {
            if (captureHook != null) {
                captureHook.stop();
                captureHook = null;
            }

            // Drops the MIME lookups cached by MimeUtils.
            MimeUtils.mimeCache.clear();


            if (webviewResourceNames != null) {
                webviewResourceNames.clear();
            }

            if (domainIpCache != null) {
                domainIpCache.clear();
            }

            // The native call and the message clearing run only when capture was initialized. The
            // flag is cleared first, so isCollecting already reports false while they run.
            if (netJniUtil != null && netInitialized.get()) {
                netInitialized.getAndSet(false);
                netJniUtil.A73B6E14A665E8A0757D352AB7D5CD06();

                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    sink.info("disable capture, clear net data");
                }
                netJniUtil.clearDnsMsg();
                netJniUtil.clearSocketMsg();

            }
            netInitialized.getAndSet(false);

            // Forgets the error keys, so the same port and process sum can be queued as an error
            // again after a restart.
            tcpErrorReported.clear();

        } catch (Exception e) {
            sink.error(TAG, e);
        }


        isCollectorStarted = false;
        return true;
    }


    /**
     * Reports the native capture flag, not isCollectorStarted.
     */
    public final boolean isCollecting() {
        return netInitialized.get();
    }

    /**
     * Handles a failed init the same way startCollecting does, but never starts the handler.
     * Returns false after shutting the context down when native init fails.
     */
    private boolean initNetCapture() {
        if (!tryInitNetCapture(2)) {
            logSoVersion();
            AgentLog.logger.error("BRAgent initialize net hook exception!");
            CommonUtils.showMessage("SDK启动失败\nso初始化异常");
            context.shutdown();
            return false;
        }
        logSoVersion();
        return true;
    }

    /**
     * Merges the captured sessions and the WebView data into network results.
     */
    public final synchronized List<NetResultBean> collectNetResults() {
        // Holds this object's monitor for the whole call. First drops expired entries from the
        // CollectorHolder cache that matchUrl and matchHostPort use. tTimeUs is uptime in
        // microseconds minus the handler's app start time, and it is compared with session start
        // times for the five-minute and one-second windows below.
        CollectorHolder.instance.clearExpired();
        long tTimeUs = SystemClock.uptimeMillis() * 1000L
                - SingletonHolder.INSTANCE.getAppStartTimeUs();

        List<NetResultBean> netResults = new ArrayList<NetResultBean>();
        List<NetRecord> jniDatas = SingletonHolder.INSTANCE.getSessions();
        // With no captured sessions, only page-side results are produced.
        if (jniDatas == null || jniDatas.isEmpty()) {
            fillWebviewResults(netResults);

            // When the collector is not started, the results are built and then discarded. By then
            // the WebView collector has already been read and its resources cleared.
            if (!isCollectorStarted) {
                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    sink.info("remove webviewResults list ,no upload net data");

                }
                netResults.clear();
            }
            return netResults;
        }

        // Records to drop from the shared list after this pass: untracked failed lookups,
        // superseded lookups, finished TCP sessions and handled error sessions.
        List<NetRecord> removeRecord = new ArrayList<NetRecord>();
        // Untracked records and local TCP sessions. They are removed without producing results.
        List<NetRecord> selfRequest = new ArrayList<NetRecord>();
        // 异常套接字集合
        List<TcpSession> tcpErrRecords = new ArrayList<TcpSession>();

        // Sessions that produced at least one result. An error session is reported only if none of
        // these targets the same host and port within a second of it.
        List<TcpSession> successRecord = new ArrayList<TcpSession>();

        // 所有dnsrecord排序
        Map<Long, TraceEvent> mTimeDnsRecordMap = new TreeMap<Long, TraceEvent>(
                newTimeComparator());

        // for webview
        AgentContext agentContext = AgentContextHolder.INSTANCE;
        // URLs from InteractiveService.getTraceList. checkWebviewRecord marks a result whose URL
        // is in this list as not WebView.
        List<String> traceURLList = InteractiveService.getTraceList();
        // Collects the URLs of results classified as WebView. They are saved through
        // InteractiveService.saveTraces after the TCP pass.
        List<String> webviewUrls = new ArrayList<String>();

        List<TcpSession> tcpRecords = new ArrayList<TcpSession>();

        // The DNS record currently kept for each domain. It decides which duplicate record of a
        // domain is removed.
        Map<String, TraceEvent> hashtables = new HashMap<String, TraceEvent>();
        // First pass. isSelfRequestSession is checked first. Then type 1 is handled as a DNS
        // TraceEvent and type 2 as a TcpSession. Records of other types stay in the list
        // untouched.
        for (int i = 0, len = jniDatas.size(); i < len; i++) {
            NetRecord record = jniDatas.get(i);
            if (isSelfRequestSession(record)) {
                selfRequest.add(record);
            } else if (record.getType() == 1) {
                TraceEvent dnsRecord = (TraceEvent) record;

                // A positive status code marks a failed lookup, which becomes a result at once.
                if (dnsRecord.getStatusCode() > 0) {

                    NetResultBean netResult = buildDnsErrorResult(dnsRecord);
                    if (netResult != null) {
                        netResults.add(netResult);
                        // a tracked dns session stays in the list after its error is reported
                        if (!dnsRecord.isTracked()) {
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.debug("dns error and remove dns session domain:" + dnsRecord.getMethod());
                            }

                            removeRecord.add(record);
                        }
                    }

                } else {
                    String domainName = dnsRecord.getMethod();
                    long timestamp = dnsRecord.getStartTime();
                    Long monitorTime = dnsRecord.getMonitorTime();
                    long dnsTotalTime = dnsRecord.getDnsTotalTime();
                    // Successful lookups that lack a domain, a duration, a monitor time or an
                    // address string are skipped and stay in the list.
                    if (CommonUtils.isEmpty(domainName) || dnsTotalTime == 0
                            || monitorTime.longValue() == 0
                            || dnsRecord.getUrl() == null || TextUtils.isEmpty(dnsRecord.getUrl())) {
                        continue;
                    }
                    // Indexes the record by start time for findDnsSession. Keys that the
                    // TimeComparator treats as equal replace each other in the TreeMap.
                    mTimeDnsRecordMap.put(timestamp, dnsRecord);

                    NetRecord hashTraceEvent = hashtables.get(domainName);
                    Long traceMonitorTime;
                    boolean firstOfDomain;
                    if (hashTraceEvent == null) {
                        traceMonitorTime = dnsRecord.getMonitorTime();
                        hashtables.put(domainName, dnsRecord);
                        firstOfDomain = true;
                    } else {
                        traceMonitorTime = hashTraceEvent.getMonitorTime();
                        firstOfDomain = false;
                    }

                    // keep the newest dns session of a domain, remove the older one
                    TraceEvent staleEvent = dnsRecord;
                    // Worked case: the kept record has monitor time 50 and this one has 40, so the
                    // kept record is removed and this one is kept. With 40 kept and 60 arriving,
                    // the arriving record is removed. A removed record stays in mTimeDnsRecordMap
                    // for the rest of this pass.
                    if (traceMonitorTime > monitorTime) {
                        staleEvent = hashtables.get(domainName);
                        hashtables.put(domainName, dnsRecord);
                    } else if (firstOfDomain) {
                        staleEvent = null;
                    }

                    if (staleEvent == null) {
                        if (AgentConfig.getInstance().sessionEnabled.get()) {
                            sink.info("no need remove dns session domain:" + domainName + ",monitorTime:" + monitorTime);
                        }
                    } else {
                        if (AgentConfig.getInstance().sessionEnabled.get()) {
                            sink.debug("dns session keep alive ,remove dns session domain:" + staleEvent.getMethod()
                                    + ",monitorTime:" + staleEvent.getMonitorTime() + ",dns total time:"
                                    + staleEvent.getDnsTotalTime());
                        }
                        removeRecord.add(staleEvent);
                    }
                }
            } else if (record.getType() == 2) {
                TcpSession tcpRecord = (TcpSession) record;
                tcpRecords.add(tcpRecord);
            }
        }
        // Removals from the shared list happen while holding that list's own monitor.
        synchronized (jniDatas) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("remove self request session size:" + selfRequest.size());
            }
            jniDatas.removeAll(selfRequest);
        }

        // Second pass over the TCP sessions. Sessions not yet started are left in the list for a
        // later pass.
        for (TcpSession recordSession : tcpRecords) {
            if (!recordSession.isStarted()) {
                continue;
            }
            // A finished session is always removed after this pass. If it failed, it goes to the
            // error list; otherwise its completed pairs and leftover requests become results.
            if (recordSession.isDone()) {

                if (recordSession.getStatusCode() > 0) {
                    tcpErrRecords.add(recordSession);
                    continue;

                }
                List<NetResultBean> executeResults = buildSessionResults(recordSession);
                if (executeResults != null && executeResults.size() > 0) {
                    recordSession.markConnectionReset(true);
                    fillSessionResults(executeResults, mTimeDnsRecordMap, recordSession, traceURLList, webviewUrls);
                    netResults.addAll(executeResults);
                    successRecord.add(recordSession);
                }

                // Called whether or not any results were produced.
                recordSession.setReported(false);
                removeRecord.add(recordSession);
                continue;
            }
            // The key is the arithmetic sum of remote port and process id. For example, port 443
            // and process id 12 give 455.
            Long key = new Long(recordSession.getRemotePort() + recordSession.getProcessId());
            Boolean isError = tcpErrorReported.get(key);
            long recordStartTime = recordSession.getStartTime();
            // An in-progress session counts as a pure failure only when all of these hold: its
            // status is positive, it started more than 5 * 60 * 1000000 us (five minutes) ago, its
            // key has not been queued, and it holds no request or response spans. It is then
            // queued once, and tcpErrorReported stops later passes from queueing it again.
            if (recordSession.getStatusCode() > 0 && recordStartTime != 0
                    && (tTimeUs - recordStartTime) > (5 * 60 * 1000000)
                    && (isError == null || !isError)) {
                Queue<AbstractSpan> requestQueue = recordSession.getRequestQueue();
                Queue<AbstractSpan> responseQueue = recordSession.getResponseQueue();
                if ((requestQueue == null || requestQueue.isEmpty())
                        && (responseQueue == null || responseQueue.isEmpty())
                        && recordSession.getRequestSpan() == null && recordSession.getResponseSpan() == null) {
                    tcpErrRecords.add(recordSession);
                    tcpErrorReported.put(key, true);
                    continue;
                }
            }
            // Otherwise, the pairs completed so far on a live session become results, and the
            // session stays in the list.
            List<NetResultBean> executeResults = buildSessionResults(recordSession);
            if (executeResults != null && executeResults.size() > 0) {
                recordSession.markConnectionReset(true);
                fillSessionResults(executeResults, mTimeDnsRecordMap, recordSession, traceURLList, webviewUrls);
                netResults.addAll(executeResults);
                successRecord.add(recordSession);
            }
        }


        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("tcpErrRecord size : " + tcpErrRecords.size());
        }
        // Untracked error sessions, and those that started one second ago or less, stay in the
        // list and are checked again next pass. All others are removed, whether they were reported
        // or not.
        for (int k = 0; k < tcpErrRecords.size(); k++) {
            TcpSession errs = tcpErrRecords.get(k);
            if (!errs.isTracked() || tTimeUs - errs.getStartTime() <= SECOND_US) {
                continue;
            }

            // An error is reported only when no successful session to the same host and port
            // started within a second of it.
            if (!hasRecentSameTarget(errs, successRecord)) {
                NetResultBean errResult = buildTcpErrorResult(mTimeDnsRecordMap, errs);
                markSimilarSessions(tcpErrRecords, errs, k, tTimeUs);

                netResults.add(errResult);

            }

            errs.setReported(false);
            removeRecord.add(errs);
        }
        // Stores the URLs classified as WebView during this pass.
        InteractiveService.saveTraces(webviewUrls);


        // Results whose URL starts with none of the six known schemes get protocol type 7. This
        // runs before the page-side results are added, so those keep the types their builders set.
        for (NetResultBean netResult : netResults) {
            markUnknownProtocol(netResult);
        }


        // Page-side results are added after the socket results, so fillWebviewErrors can match
        // page errors against socket results by address and port.
        fillWebviewResults(netResults);
        synchronized (jniDatas) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("remove other tcp and dns sessions size:" + removeRecord.size());
            }
            jniDatas.removeAll(removeRecord);
        }

        // The sessions were already removed above, so when the collector is not started this
        // pass's results are dropped, not kept for later.
        if (!isCollectorStarted) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.info("remove netResults list ,no upload net data");
            }

            netResults.clear();
        }

        return netResults;

    }

    /**
     * Merges the sessions of the given handler into network results.
     */
    public final List<NetResultBean> collectSessionDatas(NetDataHandler handler) {
        // Same pipeline as collectNetResults, run on the given handler's sessions, with these
        // differences: the time base is AgentConfig.getCurrentTimeUs; a failed in-progress session
        // with no spans is queued without the five-minute age or tcpErrorReported checks; no
        // page-side results are added; results are not discarded when the collector is stopped;
        // and the method is not synchronized.
        CollectorHolder.instance.clearExpired();
        long tTimeUs = AgentConfig.getCurrentTimeUs();

        List<NetResultBean> netResults = new ArrayList<NetResultBean>();
        List<NetRecord> jniDatas = handler.getSessions();
        // An empty or missing list yields an empty result and leaves the WebView collector
        // untouched.
        if (jniDatas == null || jniDatas.isEmpty()) {
            return netResults;
        }

        List<NetRecord> removeRecord = new ArrayList<NetRecord>();
        List<NetRecord> selfRequest = new ArrayList<NetRecord>();
        List<TcpSession> tcpErrRecords = new ArrayList<TcpSession>();
        List<TcpSession> successRecord = new ArrayList<TcpSession>();
        Map<Long, TraceEvent> mTimeDnsRecordMap = new TreeMap<Long, TraceEvent>(
                newTimeComparator());

        AgentContext agentContext = AgentContextHolder.INSTANCE;
        List<String> traceURLList = InteractiveService.getTraceList();
        List<String> webviewUrls = new ArrayList<String>();

        List<TcpSession> tcpRecords = new ArrayList<TcpSession>();

        Map<String, TraceEvent> hashtables = new HashMap<String, TraceEvent>();
        for (int i = 0, len = jniDatas.size(); i < len; i++) {
            NetRecord record = jniDatas.get(i);
            if (isSelfRequestSession(record)) {
                selfRequest.add(record);
            } else if (record.getType() == 1) {
                TraceEvent dnsRecord = (TraceEvent) record;

                if (dnsRecord.getStatusCode() > 0) {
                    NetResultBean netResult = buildDnsErrorResult(dnsRecord);
                    if (netResult != null) {
                        netResults.add(netResult);
                        if (!dnsRecord.isTracked()) {
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.debug("dns error and remove dns session domain:" + dnsRecord.getMethod());
                            }
                            removeRecord.add(record);
                        }
                    }
                } else {
                    String domainName = dnsRecord.getMethod();
                    long timestamp = dnsRecord.getStartTime();
                    Long monitorTime = dnsRecord.getMonitorTime();
                    long dnsTotalTime = dnsRecord.getDnsTotalTime();
                    // Same filter as in collectNetResults. Here the address string is checked with
                    // CommonUtils.isEmpty.
                    if (CommonUtils.isEmpty(domainName) || dnsTotalTime == 0
                            || monitorTime.longValue() == 0
                            || CommonUtils.isEmpty(dnsRecord.getUrl())) {
                        continue;
                    }
                    mTimeDnsRecordMap.put(timestamp, dnsRecord);

                    NetRecord hashTraceEvent = hashtables.get(domainName);
                    Long traceMonitorTime;
                    boolean firstOfDomain;
                    if (hashTraceEvent == null) {
                        traceMonitorTime = dnsRecord.getMonitorTime();
                        hashtables.put(domainName, dnsRecord);
                        firstOfDomain = true;
                    } else {
                        traceMonitorTime = hashTraceEvent.getMonitorTime();
                        firstOfDomain = false;
                    }

                    TraceEvent staleEvent = dnsRecord;
                    if (traceMonitorTime > monitorTime) {
                        staleEvent = hashtables.get(domainName);
                        hashtables.put(domainName, dnsRecord);
                    } else if (firstOfDomain) {
                        staleEvent = null;
                    }

                    if (staleEvent == null) {
                        if (AgentConfig.getInstance().sessionEnabled.get()) {
                            sink.info("no need remove dns session domain:" + domainName + ",monitorTime:" + monitorTime);
                        }
                    } else {
                        if (AgentConfig.getInstance().sessionEnabled.get()) {
                            sink.debug("dns session keep alive ,remove dns session domain:" + staleEvent.getMethod()
                                    + ",monitorTime:" + staleEvent.getMonitorTime() + ",dns total time:"
                                    + staleEvent.getDnsTotalTime());
                        }
                        removeRecord.add(staleEvent);
                    }
                }
            } else if (record.getType() == 2) {
                tcpRecords.add((TcpSession) record);
            }
        }
        synchronized (jniDatas) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("remove self request session size:" + selfRequest.size());
            }
            jniDatas.removeAll(selfRequest);
        }

        for (TcpSession recordSession : tcpRecords) {
            if (!recordSession.isStarted()) {
                continue;
            }
            if (recordSession.isDone()) {
                if (recordSession.getStatusCode() > 0) {
                    tcpErrRecords.add(recordSession);
                    continue;
                }
                List<NetResultBean> executeResults = buildSessionResults(recordSession);
                if (executeResults != null && executeResults.size() > 0) {
                    recordSession.markConnectionReset(true);
                    fillSessionResults(executeResults, mTimeDnsRecordMap, recordSession, traceURLList, webviewUrls);
                    netResults.addAll(executeResults);
                    successRecord.add(recordSession);
                }
                recordSession.setReported(false);
                removeRecord.add(recordSession);
            } else {
                // Unlike collectNetResults, there is no age check and no once-only check here.
                if (recordSession.getStatusCode() > 0) {
                    Queue<AbstractSpan> requestQueue = recordSession.getRequestQueue();
                    Queue<AbstractSpan> responseQueue = recordSession.getResponseQueue();
                    if ((requestQueue == null || requestQueue.isEmpty())
                            && (responseQueue == null || responseQueue.isEmpty())
                            && recordSession.getRequestSpan() == null && recordSession.getResponseSpan() == null) {
                        tcpErrRecords.add(recordSession);
                        continue;
                    }
                }
                List<NetResultBean> executeResults = buildSessionResults(recordSession);
                if (executeResults != null && executeResults.size() > 0) {
                    recordSession.markConnectionReset(true);
                    fillSessionResults(executeResults, mTimeDnsRecordMap, recordSession, traceURLList, webviewUrls);
                    netResults.addAll(executeResults);
                    successRecord.add(recordSession);
                }
            }
        }

        // When session logging is on, the whole error list is logged on every iteration.
        for (int k = 0; k < tcpErrRecords.size(); k++) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.info("tcpErrRecord : " + tcpErrRecords.toString());
            }
            TcpSession errs = tcpErrRecords.get(k);
            if (!errs.isTracked() || tTimeUs - errs.getStartTime() <= SECOND_US) {
                continue;
            }
            if (!hasRecentSameTarget(errs, successRecord)) {
                NetResultBean errResult = buildTcpErrorResult(mTimeDnsRecordMap, errs);
                markSimilarSessions(tcpErrRecords, errs, k, tTimeUs);
                netResults.add(errResult);
            }
            errs.setReported(false);
            removeRecord.add(errs);
        }
        InteractiveService.saveTraces(webviewUrls);

        // Removal runs before the protocol marking below. markUnknownProtocol only touches the
        // result beans, so the order does not change them.
        synchronized (jniDatas) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("remove other tcp and dns sessions size:" + removeRecord.size());
            }
            jniDatas.removeAll(removeRecord);
        }

        for (NetResultBean netResult : netResults) {
            markUnknownProtocol(netResult);
        }
        return netResults;
    }


    /**
     * Turns a TCP session's captured spans into results in three stages. It pairs queued requests
     * with queued responses; once the session is done, it reports the leftover queued requests;
     * then it reports the pending request span. The response-timeout mark set here makes the later
     * stages, and later passes, skip a session already reported from a lone response. Returns null
     * only for a null session, otherwise a list that may be empty.
     */
    private List<NetResultBean> buildSessionResults(TcpSession session) {
        if (session == null) {
            return null;
        }
        Queue<AbstractSpan> requestQueue = session.getRequestQueue();
        int requestSize = requestQueue != null ? requestQueue.size() : 0;
        List<NetResultBean> listNetResults = new ArrayList<NetResultBean>();
        // With no queued requests, a result comes only from a lone response span with no pending
        // request span. It is built from session data and stamped with the response's start time.
        if (requestSize == 0) {
            // 只有响应时以响应生成事务，websocket关闭帧不上报
            if (session.getResponseSpan() != null &&
                    session.getRequestSpan() == null && !session.isResponseTimeout() &&
                    !isWebSocketCloseFrame(session.getResponseSpan())) {
                NetResultBean netResult = buildSessionRequestResult(session, session.getResponseSpan());
                if (netResult != null) {
                    session.markResponseTimeout(true);
                    listNetResults.add(netResult);
                }
            }
        } else {
            Queue<AbstractSpan> responseQueue = session.getResponseQueue();
            if (responseQueue != null) {
                int responseSize = responseQueue.size();
                // Pairing runs only when there are at least as many requests as responses and the
                // session is not marked. Worked case: three requests and two responses give two
                // pairs and leave one request in the queue.
                if (requestSize >= responseSize && !session.isResponseTimeout()) {
                    AbstractSpan responseItem = responseQueue.poll();
                    int j = 1;
                    // j counts the responses taken. Pairs are formed only while j is within
                    // responseSize.
                    while (responseItem != null && responseSize >= j) {
                        AbstractSpan requestItem = requestQueue.poll();
                        // 请求在前、响应在后才是合理的一对

                        if (requestItem.getStartTime() < responseItem.getStartTime()) {
                            // 如果为websocket关闭帧则不上报该事务
                            if (!isWebSocketCloseFrame(requestItem) && !isWebSocketCloseFrame(responseItem)) {
                                NetResultBean resultDoublePair = buildSessionDataResult(session,
                                        requestItem, responseItem);
                                if (resultDoublePair != null) {
                                    listNetResults.add(resultDoublePair);
                                }
                            }
                            // A pair that holds a close frame is still consumed but produces no
                            // result.
                            ++j;
                            if (responseSize >= j) {
                                responseItem = responseQueue.poll();
                            } else {
                                responseItem = null;
                            }
                        } else {
                            // A request that does not start before its response ends the pairing.
                            // One result is built from the session's lone response span, the
                            // session is marked, and the items still queued are left in place.
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.info("过滤元素接收时间小于元素请求时间的数据....targetIp:"
                                        + session.getHost() + ":" + session.getProtocol());
                            }
                            if (!isWebSocketCloseFrame(session.getResponseSpan())) {
                                NetResultBean netResult = buildSessionRequestResult(session,
                                        session.getResponseSpan());

                                if (netResult != null) {
                                    session.markResponseTimeout(true);
                                    listNetResults.add(netResult);
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // Once the session is done, the requests still queued are reported but not removed
            // from the queue. Only the first of them may take the session's response span; each
            // later one is built with no response.
            if (session.isDone() && !session.isResponseTimeout()) {
                int len = requestQueue.size();
                if (requestQueue.size() > 0) {
                    AbstractSpan[] requestItems = requestQueue
                            .toArray(new AbstractSpan[len]);
                    AbstractSpan responseItem = session.getResponseSpan();
                    for (AbstractSpan item : requestItems) {
                        NetResultBean netResult = buildSessionDataResult(
                                session, item, responseItem);
                        if (netResult != null) {
                            if (responseItem != null) {
                                // If that response span has header size 0 or no description, the
                                // first leftover request's result is dropped, and the later ones
                                // are built without a response.
                                if (responseItem.getHeaderSize() == 0
                                        || responseItem.getDescription() == null) {
                                    responseItem = null;
                                    continue;
                                }
                            } else {
                                // A first leftover request with no response span keeps error id
                                // 642, the value buildSessionDataResult already sets for a missing
                                // response.
                                netResult.mErrorId = 642;
                            }

                            listNetResults.add(netResult);
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.info(netResult.toString());
                            }
                        }
                        responseItem = null;
                    }
                }
            }
        }

        // A pending request span on a finished session that was not marked becomes one result with
        // error id 641 and no response.
        if (session.isDone() && !session.isResponseTimeout()) {
            AbstractSpan requestItem = session.getRequestSpan();
            if (requestItem != null && !session.isResponseTimeout()) {

                NetResultBean netResult = buildSessionDataResult(session, requestItem, null);
                if (netResult != null) {
                    netResult.mErrorId = 641;
                    listNetResults.add(netResult);
                    if (AgentConfig.getInstance().sessionEnabled.get()) {
                        sink.info(netResult.toString());
                    }
                }
            }

        }

        return listNetResults;
    }

    /**
     * Builds one result from a request span and an optional response span. Span times are added to
     * tcp.getStartTime() to give absolute times. Without a response the error id is 642. With one,
     * both ids start at the response's header size, and applyFrameError may replace them; for
     * plain HTTP, fillSessionResults later refines them through adjustErrorCode.
     */
    private NetResultBean buildSessionDataResult(TcpSession tcp, AbstractSpan requestItem,
                                                 AbstractSpan responseItem) {

        if (tcp == null) {
            return null;
        }

        if (requestItem == null) {
            return null;
        }

        NetResultBean netResult = new NetResultBean();
        long startTimeUs = tcp.getStartTime();
        netResult.mSocketId = tcp.getProcessId();
        netResult.mTargetIpNew = tcp.getHost();
        netResult.mTargetPort = tcp.getProtocol();
        // Session-level timings are copied from the session getters as they stand.
        // fillSessionResults later overwrites mDnsTimeUs with the matched DNS record's time, or
        // with zero if none matched.
        netResult.mDnsTimeUs = tcp.getRequestOffset();
        netResult.mConnectTimeUs = tcp.getFirstByteOffset();
        netResult.mSslTimeUs = tcp.getResponseLatency();
        netResult.mIsBackground = tcp.isBackground();
        netResult.mStartTimeUs = startTimeUs;

        // Replaces the session start set just above with the request's offset added to it.
        netResult.mStartTimeUs = requestItem.getStartTime() + startTimeUs;
        netResult.mRequestTimeUs = requestItem.getDuration();

        netResult.mRequestDataSize = requestItem.getTotalBytes();
        netResult.mRequestHeader = requestItem.getDescription();

        // Only HTTP request lines supply a URL and a method. Other spans set no URL here.
        if (requestItem instanceof HttpRequestLine) {
            netResult.mRequestHeaderGuid = IpUtils.getRequestHeaderGuid(netResult.mRequestHeader);
            HttpRequestLine httpLine = (HttpRequestLine) requestItem;
            // The URL comes from isActive() and the method from isReady(). For example, a CONNECT
            // target host:443 becomes /host:443.
            String url = httpLine.isActive();
            String method = httpLine.isReady();

            // CONNECT 请求的目标地址补上 "/" 前缀
            if ("connect".equalsIgnoreCase(method) && !CommonUtils.isEmpty(url) &&
                    !url.startsWith("/") &&
                    !url.startsWith("http://") && !url.startsWith("https://")) {
                url = "/" + url;
            }
            netResult.mRequestUrl = url;
        }
        // The protocol type is derived from the URL, then replaced for HTTP/2 and WebSocket
        // sessions. On an HTTP/2 session the request span is cast to Http2Stream, and a non-blank
        // label from it replaces the URL.
        netResult.mProtocolType = FrameDecoder.schemeForHttps(netResult.mRequestUrl);
        if (tcp.isHttp2()) {
            String url = ((Http2Stream) requestItem).getLabel();
            if (url != null && url.trim().length() != 0) {
                netResult.mRequestUrl = url;
            }
            netResult.mProtocolType = FrameDecoder.schemeForH2(netResult.mRequestUrl);

        } else if (tcp.isWebSocket()) {
            netResult.mProtocolType = FrameDecoder.schemeForWss(netResult.mRequestUrl);
        }

        // In debug mode the network state is left unset.
        if (!DebugHelper.debugMode) {
            netResult.mNetStateInfo = buildNetStateInfo(requestItem.getConnection());
        }

        if (responseItem != null) {
            // Response time is the gap from the end of the request to the start of the response.
            // For example, a request ending at 1200 us and a response starting at 1500 us give
            // 300.
            netResult.mResponseTimeUs = (int) (responseItem.getStartTime() - requestItem.getEndTime());
            int downloadTime = responseItem.getDuration();
            // For example, a response of 512 bytes with duration 0 gets 999, and one with duration
            // 40 keeps 40. An empty response with duration 0 keeps 0.
            netResult.mDownloadTimeUs = responseItem.getTotalBytes() != 0 && downloadTime == 0 ? 999 : downloadTime;
            netResult.mEndTimeUs = responseItem.getEndTime() + startTimeUs;
            netResult.mResponseDataSize = responseItem.getTotalBytes();
            // Both ids start as the response header size. applyFrameError overrides them for
            // HTTP/2 streams and WebSocket messages.
            netResult.mErrorId = responseItem.getHeaderSize();
            netResult.mSubErrorId = responseItem.getHeaderSize();
            applyFrameError(responseItem, netResult);

            netResult.mResponseHeader = responseItem.getDescription();
            if (responseItem instanceof HttpRequestBody) {
                // Only HTTP response bodies supply a MIME type and a response header GUID.
                netResult.mMimeType = IpUtils.getMimeType(((HttpRequestBody) responseItem).getResponseHeader());
                netResult.mResponseHeaderGuid = IpUtils.getResponseHeaderGuid(netResult.mResponseHeader);
            }
        } else {
            netResult.mErrorId = 642;
        }


        netResult.mDeviceLocalDnsIp = getLocalDnsIp();


        netResult.mIsWebview = false;

        AgentContext agentContext = AgentContextHolder.INSTANCE;

        netResult.mMemberId = UserCustomService.getUserId();
        netResult.mKeyValue = UserCustomService.getExtraJson();
        netResult.mNetworkStandard = DeviceInfoHolder.INSTANCE.getNetworkStandard();

        return netResult;
    }

    /**
     * Builds a session-level result, as buildSessionResult does, but stamps it with the span's
     * offset added to the session start. For example, a session start of 5,000,000 and a span
     * offset of 2,000 give 5,002,000.
     */
    private NetResultBean buildSessionRequestResult(TcpSession tcp, AbstractSpan item) {
        if (tcp == null) {
            return null;
        }
        if (item == null) {
            return null;
        }
        NetResultBean netResult = buildSessionResult(tcp);
        long startTimeUs = tcp.getStartTime();
        netResult.mStartTimeUs = item.getStartTime() + startTimeUs;

        return netResult;
    }

    /**
     * Builds a result from session data alone, with no request or response span. The error id is
     * ErrorCodeMapper's mapping of the session status, with 652 as the second argument. The first
     * HTTP/2 or WebSocket frame error found in the queues then overrides both ids. Used for failed
     * sessions and for lone responses.
     */
    private NetResultBean buildSessionResult(TcpSession tcp) {
        if (tcp == null) {
            return null;
        }

        NetResultBean netResult = new NetResultBean();

        netResult.mSocketId = tcp.getProcessId();
        netResult.mStartTimeUs = tcp.getStartTime();
        netResult.mEndTimeUs = tcp.getEndTime();

        netResult.mConnectTimeUs = tcp.getFirstByteOffset();
        netResult.mSslTimeUs = tcp.getResponseLatency();
        if (!DebugHelper.debugMode) {
            netResult.mNetStateInfo = buildNetStateInfo(tcp.getNetState());
        }
        netResult.mTargetIpNew = tcp.getHost();
        netResult.mTargetPort = tcp.getProtocol();


        // For example, status 404 becomes the sub id, while status 0 or 700 takes the sub id from
        // getSubStatusCode.
        if (tcp.getStatusCode() >= 400 && tcp.getStatusCode() < 600) {
            netResult.mSubErrorId = tcp.getStatusCode();
        } else {
            netResult.mSubErrorId = tcp.getSubStatusCode();
        }

        // No request span supplies a URL here, so the scheme helpers get null.
        netResult.mProtocolType = FrameDecoder.schemeForHttps(null);
        netResult.mErrorId = ErrorCodeMapper.mapErrorCode(tcp.getStatusCode(), 652);

        // the first frame error found in the request queue wins, otherwise the response queue is searched
        boolean frameErrorFound = false;
        Queue<AbstractSpan> spanQueue = tcp.getRequestQueue();
        if (spanQueue != null && !spanQueue.isEmpty()) {
            for (AbstractSpan item : spanQueue) {
                if (applyFrameError(item, netResult)) {
                    frameErrorFound = true;
                    break;
                }
            }
        }
        if (!frameErrorFound) {
            spanQueue = tcp.getResponseQueue();
            if (spanQueue != null && !spanQueue.isEmpty()) {
                for (AbstractSpan item : spanQueue) {
                    if (applyFrameError(item, netResult)) {
                        break;
                    }
                }
            }
        }

        if (tcp.isHttp2()) {
            netResult.mProtocolType = FrameDecoder.schemeForH2(null);
        } else if (tcp.isWebSocket()) {
            netResult.mProtocolType = FrameDecoder.schemeForWss(null);
        }

        AgentContext agentContext = AgentContextHolder.INSTANCE;

        netResult.mMemberId = UserCustomService.getUserId();
        netResult.mKeyValue = UserCustomService.getExtraJson();

        return netResult;
    }

    /**
     * Returns true for every untracked record and for tracked TCP sessions that report isLocal.
     * Tracked records of any other type, and null, give false. The collect methods remove matching
     * records without building results.
     */
    public static boolean isSelfRequestSession(NetRecord session) {
        if (session == null) {
            return false;
        }

        if (!session.isTracked()) {
            return true;
        }

        if (session.getType() == 2) {
            TcpSession tcp = (TcpSession) session;
            if (tcp.isLocal()) {
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Completes the results of one TCP session. It attaches DNS time and CNAMEs from the matched
     * DNS record (zero and an empty list when none matches), builds or rewrites each URL from the
     * session's host name, classifies WebView use, and finally adjusts the error ids. A blank
     * session host name falls back to the DNS record's domain.
     */
    private void fillSessionResults(List<NetResultBean> results, Map<Long, TraceEvent> mTimeDnsRecordMap, TcpSession recordSession, List<String> traceURLList, List<String> webviewUrls) {
        if (results == null || recordSession == null) {
            return;
        }

        String fixedHostName = recordSession.getHostPort();
        List<String> cnames = new ArrayList<String>();
        TraceEvent dnsRecord = findDnsSession(mTimeDnsRecordMap, recordSession);
        int dnsTime;
        if (dnsRecord != null) {
            dnsTime = (int) dnsRecord.getDnsTotalTime();
            if (fixedHostName == null || fixedHostName.trim().length() == 0) {
                fixedHostName = dnsRecord.getMethod();
            }
            cnames = dnsRecord.getItems();
        } else {
            dnsTime = 0;
        }
        int len = results.size();
        for (int idx = 0; idx < len; idx++) {
            NetResultBean netResult = results.get(idx);
            netResult.mDnsTimeUs = dnsTime;
            // The last CNAME in the chain is also stored on its own. A null or empty list leaves
            // it null.
            netResult.mLastCName = cnames != null && !cnames.isEmpty() ? cnames.get(cnames.size() - 1) : null;
            netResult.mCNameArray = cnames;
            // A result with a URL has it rewritten to an absolute form and is classified for
            // WebView use. A result without one gets a host:port string as its URL.
            String url = netResult.mRequestUrl.trim();
            if (url != null && url.length() != 0) {
                rebuildRequestUrl(netResult, url, fixedHostName, recordSession);
                checkWebviewRecord(traceURLList, webviewUrls, netResult);
            } else {
                String hostName;
                if (fixedHostName == null || fixedHostName.trim().length() == 0) {
                    // An address without a dot is treated as an IPv6 literal and put in brackets,
                    // giving [addr]:443. A dotted address on port 80 gives addr:80.
                    if (!netResult.mTargetIpNew.contains(".")) {
                        hostName = "[" + netResult.mTargetIpNew + "]:";
                    } else {
                        hostName = netResult.mTargetIpNew + ":";
                    }
                    hostName = hostName + netResult.mTargetPort;
                } else if (fixedHostName.contains(".")) {
                    if (!fixedHostName.contains(":")) {
                        hostName = fixedHostName + ":" + netResult.mTargetPort;
                    } else {
                        hostName = fixedHostName;
                    }
                } else {
                    if (!fixedHostName.contains("[")) {
                        hostName = "[" + fixedHostName + "]:" + netResult.mTargetPort;
                    } else {
                        hostName = fixedHostName;
                    }
                }
                hostName = applyProtocolType(netResult, recordSession, hostName);
                if (netResult.mErrorId == 641) {
                    String recordIpAddr = netResult.mTargetIpNew;
                    hostName = CollectorHolder.instance
                            .matchHostPort(hostName, recordIpAddr, netResult.mTargetPort, netResult.mStartTimeUs);
                }
                netResult.mRequestUrl = hostName;
            }
            // Error ids are adjusted last, once the URL is final. A result with id 101 then gets
            // protocol type 1, and URLs that point at the agent's own config or upload address are
            // flagged as not WebView.
            adjustErrorCode(netResult, recordSession);
            if (netResult.mErrorId == 101) {
                netResult.mProtocolType = 1;
            }
            fixWebviewFlag(netResult);
        }
    }

    /**
     * For plain HTTP sessions, a zero error id is replaced by the status parsed from the response
     * header and mapped through ErrorCodeMapper. Ids under 400 blank both headers, and ids under
     * 600 are copied to the sub id. For HTTP/2 and WebSocket sessions, only the headers are
     * blanked, and only for ids 200, 101 and 301 to 399.
     */
    private void adjustErrorCode(NetResultBean netResult, TcpSession session) {
        if (netResult == null || session == null) {
            return;
        }
        // http2 与 websocket 不依赖响应头的状态码
        if (!session.isHttp2() && !session.isWebSocket()) {
            // Worked case: the header "HTTP/1.1 404 Not Found" parses to 404. That value goes to
            // mapErrorCode with 404 as the second argument, and it also becomes the sub id.
            if (netResult.mErrorId == 0) {
                int statusCode = parseStatusCode(netResult.mResponseHeader);
                netResult.mErrorId = ErrorCodeMapper.mapErrorCode(statusCode, statusCode);
                netResult.mSubErrorId = statusCode;
            }
            // A session status of 652 takes the sub id from the session's sub status. For ids
            // under 600, the check below then overwrites it.
            if (session.getStatusCode() == 652) {
                netResult.mSubErrorId = session.getSubStatusCode();
            }

            if (netResult.mErrorId < 400) {
                netResult.mRequestHeader = "";
                netResult.mResponseHeader = "";
            }
            if (netResult.mErrorId < 600) {
                netResult.mSubErrorId = netResult.mErrorId;
            }
            return;
        }
        int errorCode = netResult.mErrorId;
        if (errorCode == 200 || errorCode == 101 || (errorCode > 300 && errorCode < 400)) {
            netResult.mRequestHeader = "";
            netResult.mResponseHeader = "";
        }
    }

    private void rebuildRequestUrl(NetResultBean netResult, String requestUrl, String fixedHostName, TcpSession session) {
        if (CommonUtils.isEmpty(requestUrl) || CommonUtils.isEmpty(fixedHostName) || netResult == null
                || session == null) {
            return;
        }
        if (requestUrl.startsWith("https://")) {
            return;
        }
        String urlPrefix = getUrlPrefix(requestUrl);
        String urlHost = extractHostByPrefix(requestUrl, urlPrefix);
        if (requestUrl.contains(urlPrefix + fixedHostName)) {
            return;
        }
        if (requestUrl.contains(urlPrefix + netResult.mTargetIpNew)) {
            return;
        }
        String hostName;
        if (fixedHostName.trim().length() != 0) {
            hostName = fixedHostName;
            // a host port that differs from the socket port is replaced by the socket port
            if (fixedHostName.contains(":")) {
                // Only the part after the first colon is compared with the socket port. A
                // non-numeric part is logged, and the host name is kept as it is.
                String[] parts = fixedHostName.split(":");
                if (parts.length >= 2 && !CommonUtils.isEmpty(parts[1])) {
                    try {
                        if (Integer.parseInt(parts[1]) != netResult.mTargetPort) {
                            hostName = parts[0] + ":" + netResult.mTargetPort;
                        }
                    } catch (NumberFormatException e) {
                        sink.error("parse targetPort exception，hostname:" + fixedHostName);
                        sink.error("parse targetPort exception:", e);
                        hostName = fixedHostName;
                    }
                }
            }
        } else {
            hostName = netResult.mTargetIpNew;
        }
        boolean secure = netResult.mSslTimeUs > 0 || netResult.mTargetPort == 443;
        urlPrefix = toSecureScheme(urlPrefix, secure);
        String newUrl;
        if (requestUrl.startsWith("/")) {
            newUrl = urlPrefix + hostName + requestUrl;
        } else {
            if (!CommonUtils.isEmpty(urlHost) && !CommonUtils.isEmpty(hostName) && !hostName.equals(urlHost)) {
                return;
            }
            newUrl = urlPrefix + hostName + "/" + requestUrl;
        }
        newUrl = convertUnknownScheme(netResult, session, newUrl);
        newUrl = stripUnknownScheme(netResult, newUrl);
        netResult.mRequestUrl = newUrl;
    }

    /**
     * Reads the second space-separated token of the header text as the status, so "HTTP/1.1 200
     * OK" gives 200. Returns 0 for null, empty or single-token text. Returns -1 when the token is
     * not an integer; for example, two spaces after HTTP/1.1 leave an empty token and give -1.
     */
    private int parseStatusCode(String headers) {
        if (headers != null && headers.length() > 0) {
            String[] firstLineParts = headers.split(" ");
            if (firstLineParts.length <= 1) {
                return 0;
            }
            int statusCode = -1;
            try {
                statusCode = Integer.valueOf(firstLineParts[1]);
                if (AgentConfig.getInstance().sessionEnabled.get()) {
                    sink.info("getStateCode:" + statusCode);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sink.debug("get state code error,header:" + headers);
                sink.error("get state code error,header:", e);
            }
            return statusCode;
        }
        return 0;
    }

    /**
     * Sets protocol type 7 on any result whose non-empty URL starts with none of http, https, h2,
     * h2c, ws or wss. Empty URLs and known schemes keep their type.
     */
    public static void markUnknownProtocol(NetResultBean netResult) {
        String url = netResult.mRequestUrl;
        if (!CommonUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")
                    && !url.startsWith("h2://") && !url.startsWith("h2c://")
                    && !url.startsWith("ws://") && !url.startsWith("wss://")) {
                netResult.mProtocolType = 7;
            }
        }
    }

    /**
     * Returns true and sets both ids only for an Http2Stream with flag 3 or a WebSocketMessage
     * with flag 2. The sub id keeps the raw stream count or close code, and the error id gets the
     * mapped value. Any other span leaves the result untouched and returns false, so the callers'
     * queue scans move on to the next span.
     */
    public static boolean applyFrameError(AbstractSpan item, NetResultBean netResult) {
        if (item == null) {
            return false;
        }
        int subErrorId;
        // flag 3: http2 stream, flag 2: websocket message
        if (item.getFlags() == 3) {
            if (item instanceof Http2Stream) {
                subErrorId = ((Http2Stream) item).getCount();
                switch (subErrorId) {
                    case 200:
                        netResult.mErrorId = 200;
                        break;
                    case 0:
                        netResult.mErrorId = 0;
                        break;
                    case 1:
                        netResult.mErrorId = 641;
                        break;
                    case 4:
                        netResult.mErrorId = 615;
                        break;
                    case 6:
                        netResult.mErrorId = 642;
                        break;
                    case 5:
                    case 10:
                        netResult.mErrorId = 703;
                        break;
                    case 7:
                        netResult.mErrorId = 616;
                        break;
                    default:
                        netResult.mErrorId = 652;

                }
            } else {
                return false;
            }
        } else if (item.getFlags() == 2) {
            if (item instanceof WebSocketMessage) {
                subErrorId = ((WebSocketMessage) item).getCloseCode();
                // Close codes outside 1000 to 4999 count as 200, and so do unlisted codes such as
                // 1004 or 3000. For example, close code 1006 gives error id 641 and sub id 1006.
                if (subErrorId < 1000 || subErrorId >= 5000) {
                    netResult.mErrorId = 200;
                } else {
                    switch (subErrorId) {
                        case 1001:
                        case 1010:
                        case 1005:
                            netResult.mErrorId = 642;
                            break;
                        case 1002:
                        case 1006:
                        case 1011:
                            netResult.mErrorId = 641;
                            break;
                        case 1003:
                            netResult.mErrorId = 643;
                            break;
                        case 1007:
                        case 1008:
                        case 1009:
                        case 1012:
                        case 1013:
                            netResult.mErrorId = 616;
                            break;
                        case 1015:
                            netResult.mErrorId = 653;
                            break;
                        case 1000:
                        default:
                            netResult.mErrorId = 200;
                            break;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        netResult.mSubErrorId = subErrorId;

        return true;
    }

    /**
     * Searches the request queue, then the response queue, for the first span that applyFrameError
     * accepts, and returns whether it found one. This is the same search as the one written out in
     * buildSessionResult.
     */
    private boolean applyQueueError(TcpSession record, NetResultBean netResult) {
        if (record == null) {
            return false;
        }
        Queue<AbstractSpan> spanQueue = record.getRequestQueue();
        if (spanQueue != null && !spanQueue.isEmpty()) {
            for (AbstractSpan item : spanQueue) {
                if (applyFrameError(item, netResult)) {
                    return true;
                }
            }
        }
        spanQueue = record.getResponseQueue();
        if (spanQueue != null && !spanQueue.isEmpty()) {
            for (AbstractSpan item : spanQueue) {
                if (applyFrameError(item, netResult)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a flag-2 span whose frame is a close frame. Any flag-2 span is cast to
     * WebSocketMessage. Null or any other flag gives false.
     */
    public static boolean isWebSocketCloseFrame(AbstractSpan item) {
        if (item == null) {
            return false;
        }
        if (item.getFlags() == 2) {
            WebSocketMessage message = (WebSocketMessage) item;
            WebSocketFrame frame = message.getFrame();
            if (frame != null && frame.isCloseFrame()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a WebView resource result from the page's resource timing, whose values are in
     * milliseconds. Each timestamp is multiplied by MS_TO_US, and each phase is the absolute
     * difference of two of them, truncated by toMicros. Address and port come from resolving the
     * URL's host, CNAMEs come only from hosts already cached, and the error id is always 200.
     */
    private NetResultBean buildWebviewResourceResult(
            WebviewResourceBean webviewResourceBean, String webviewResourceUrl) {
        if (webviewResourceBean == null || CommonUtils.isEmpty(webviewResourceUrl)) {
            return null;
        }

        String domainName = extractDomain(webviewResourceUrl);
        String dnsStartTimeStr = String
                .valueOf(webviewResourceBean.domainLookupStart * MS_TO_US);
        String dnsEndTimeStr = String
                .valueOf(webviewResourceBean.domainLookupEnd * MS_TO_US);
        String connectStartTimeStr = String
                .valueOf(webviewResourceBean.connectStart * MS_TO_US);
        String connectEndTimeStr = String
                .valueOf(webviewResourceBean.connectEnd * MS_TO_US);
        String sslStartTimeStr = String
                .valueOf(webviewResourceBean.secureConnectionStart * MS_TO_US);
        String requestStartTimeStr = String
                .valueOf(webviewResourceBean.requestStart * MS_TO_US);
        String responseStartTimeStr = String
                .valueOf(webviewResourceBean.responseStart * MS_TO_US);
        String responseEndTimeStr = String
                .valueOf(webviewResourceBean.responseEnd * MS_TO_US);
        // The response size is eight times encodedBodySize.
        String responseDataSizeStr = String
                .valueOf(webviewResourceBean.encodedBodySize * 8);

        NetResultBean netResult = new NetResultBean();
        netResult.mRequestUrl = webviewResourceUrl;
        netResult.mSocketId = 0;
        // resolveIpAndPort may perform a name lookup for a host not yet in domainIpCache.
        String[] targetAddress = resolveIpAndPort(webviewResourceUrl,
                domainName);
        netResult.mTargetIpNew = targetAddress[0];
        netResult.mTargetPort = Integer.parseInt(targetAddress[1]);
        List<String> cNameArray = getCnameArray(domainName);

        if (cNameArray.size() - 1 >= 0) {
            netResult.mLastCName = cNameArray.get(cNameArray.size() - 1);
        }

        netResult.mCNameArray = cNameArray;
        long appStartHookTimeUs = SingletonHolder.INSTANCE.getStartTimeUs();
        // Worked case: fetchStart 120.5 ms and navigationStart 5,000 ms give an absolute start of
        // 5,120,500 us, and the hook start time is subtracted from it. A negative difference falls
        // back to 120,500 us.
        long currentStartTimeUs = toMicros((webviewResourceBean.fetchStart
                + webviewResourceBean.navigationStart) * 1000.0, 1.0);
        long currentEndTimeUs = currentStartTimeUs
                - appStartHookTimeUs;
        // 绝对时间早于 hook 起始时间时，退回使用页面内的相对时间
        if (currentEndTimeUs < 0) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("webview resource startTimeUs less than 0,currentStartTimeUs:"
                        + currentStartTimeUs + ",appStartHookTimeUsForJs:" + appStartHookTimeUs);
            }

            currentEndTimeUs = toMicros(webviewResourceBean.fetchStart * 1000.0, 1.0);
        }
        netResult.mStartTimeUs = currentEndTimeUs;

        // Phase durations use absolute differences, so they cannot be negative. For example,
        // connectStart 10.0 ms and connectEnd 12.5 ms give 2,500 us.
        int dnsTimeUs = (int) toMicros(Math.abs(Double.parseDouble(dnsEndTimeStr)
                - Double.parseDouble(dnsStartTimeStr)), 1.0);


        int connTimeUs = (int) toMicros(Math.abs(Double.parseDouble(connectEndTimeStr)
                - Double.parseDouble(connectStartTimeStr)), 1.0);


        int sslTimeUs = (int) toMicros(Math.abs(Double.parseDouble(requestStartTimeStr)
                - Double.parseDouble(sslStartTimeStr)), 1.0);


        int reqTimeUs = (int) toMicros(Math.abs(Double.parseDouble(responseStartTimeStr)
                - Double.parseDouble(requestStartTimeStr)), 1.0);


        int resTimeUs = (int) toMicros(Math.abs(Double.parseDouble(responseEndTimeStr)
                - Double.parseDouble(responseStartTimeStr)), 1.0);


        // The download interval runs from requestStart to responseStart, the same span as the
        // request time, and is scaled by DOWNLOAD_RATIO below.
        int dwnTimeUs = (int) toMicros(Math.abs(Double.parseDouble(requestStartTimeStr)
                - Double.parseDouble(responseStartTimeStr)), 1.0);


        // Here toMicros only drops any fraction of the size, since the size is not a time.
        int resDataSizeUs = (int) toMicros(Math.abs(Double.parseDouble(responseDataSizeStr)), 1.0);


        // Only a URL with a host gets a DNS time, and intervals under 1000 us are raised to 1000.
        // For example, 10.2 to 10.5 ms is 300 us and is reported as 1000.
        if (!CommonUtils.isEmpty(domainName)) {
            if (Math
                    .abs(Double.parseDouble(dnsEndTimeStr)
                            - Double.parseDouble(dnsStartTimeStr)) < MS_TO_US) {
                netResult.mDnsTimeUs = MS_TO_US;
            } else {
                netResult.mDnsTimeUs = dnsTimeUs;
            }
        }
        // Only https URLs get an SSL time, measured from secureConnectionStart to requestStart
        // with the same 1000 us floor. Other URLs report zero.
        if (webviewResourceUrl.startsWith("https://")) {
            if (Math
                    .abs(Double.parseDouble(requestStartTimeStr)
                            - Double.parseDouble(sslStartTimeStr)) < MS_TO_US) {
                netResult.mSslTimeUs = MS_TO_US;
            } else {
                netResult.mSslTimeUs = sslTimeUs;
            }
        } else {
            netResult.mSslTimeUs = 0;
        }
        netResult.mConnectTimeUs = connTimeUs;
        netResult.mRequestTimeUs = reqTimeUs;
        netResult.mResponseTimeUs = resTimeUs;

        netResult.mDownloadTimeUs = (int) (dwnTimeUs * DOWNLOAD_RATIO);
        // The end time is the start plus the request time, not the response end.
        netResult.mEndTimeUs = netResult.mStartTimeUs + reqTimeUs;
        netResult.mRequestHeader = "";
        netResult.mRequestDataSize = 0;
        netResult.mResponseHeader = "";
        netResult.mResponseDataSize = resDataSizeUs;
        netResult.mErrorId = 200;
        netResult.mNetStateInfo = DeviceInfoHolder.INSTANCE.getNetStateInfo();
        netResult.mSubErrorId = 200;
        // The protocol comes from nextHopProtocol when it is present, otherwise from the URL
        // scheme.
        netResult.mProtocolType = resolveProtocolType(webviewResourceUrl,
                webviewResourceBean.nextHopProtocol);
        netResult.mIsBackground = false;
        netResult.mMimeType = MimeUtils.getMimeType(webviewResourceUrl);
        netResult.mDeviceLocalDnsIp = getLocalDnsIp();
        netResult.mIsWebview = true;
        netResult.mRequestHeaderGuid = "";
        netResult.mResponseHeaderGuid = "";

        AgentContext agentContext = AgentContextHolder.INSTANCE;
        netResult.mMemberId = UserCustomService.getUserId();
        netResult.mKeyValue = UserCustomService.getExtraJson();
        netResult.mNetworkStandard = DeviceInfoHolder.INSTANCE.getNetworkStandard();
        return netResult;
    }

    /**
     * Same derivation as buildWebviewResourceResult, applied to a page's navigation timing. The
     * abbreviated timing fields are treated as milliseconds, and the response size comes from pfl.
     * An entry without a URL or a timing object gives null.
     */
    private NetResultBean buildWebViewInfoResult(
            WebViewInfoBean webViewInfoBean) {
        if (webViewInfoBean == null || CommonUtils.isEmpty(webViewInfoBean.url)
                || webViewInfoBean.webviewPerformanceTiming == null) {
            return null;
        }
        String url = webViewInfoBean.url;
        String domainName = extractDomain(url);
        WebviewPerformanceTiming timing = webViewInfoBean.webviewPerformanceTiming;

        String dnsStartTimeStr = String.valueOf(timing.dls
                * MS_TO_US);
        String dnsEndTimeStr = String.valueOf(timing.dle * MS_TO_US);
        String connectStartTimeStr = String.valueOf(timing.cs * MS_TO_US);
        String connectEndTimeStr = String.valueOf(timing.ce * MS_TO_US);
        String sslStartTimeStr = String.valueOf(timing.scs * MS_TO_US);
        String requestStartTimeStr = String.valueOf(timing.reqs * MS_TO_US);
        String responseStartTimeStr = String.valueOf(timing.rsps * MS_TO_US);
        String responseEndTimeStr = String.valueOf(timing.rspe * MS_TO_US);

        NetResultBean netResult = new NetResultBean();
        netResult.mRequestUrl = url;
        netResult.mSocketId = 0;
        String[] targetIPAndPort = resolveIpAndPort(url,
                domainName);
        netResult.mTargetIpNew = targetIPAndPort[0];
        netResult.mTargetPort = Integer
                .parseInt(targetIPAndPort[1]);
        List<String> cNameArray = getCnameArray(domainName);

        if (cNameArray.size() - 1 >= 0) {
            netResult.mLastCName = cNameArray.get(cNameArray.size() - 1);
        }

        netResult.mCNameArray = cNameArray;
        long appStartHookTimeUs = SingletonHolder.INSTANCE.getStartTimeUs();
        // The absolute start is (fs + ns) * 1000 in microseconds. Unlike in the resource builder,
        // it is not passed through toMicros.
        long currentStartTimeUs = (timing.fs + timing.ns) * 1000L;
        long currentEndTimeUs = currentStartTimeUs
                - appStartHookTimeUs;
        // 绝对时间早于 hook 起始时间时，退回使用页面内的相对时间
        if (currentEndTimeUs < 0) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("webviewinfo startTimeUs less than 0,currentStartTimeUs:"
                        + currentStartTimeUs + ",appStartHookTimeUsForJs:" + appStartHookTimeUs);
            }

            currentEndTimeUs = timing.fs * 1000;
        }
        netResult.mStartTimeUs = currentEndTimeUs;

        int dnsTimeUs = (int) toMicros(Math.abs(Double.parseDouble(dnsEndTimeStr)
                - Double.parseDouble(dnsStartTimeStr)), 1.0);


        int connTimeUs = (int) toMicros(Math.abs(Double.parseDouble(connectEndTimeStr)
                - Double.parseDouble(connectStartTimeStr)), 1.0);


        int sslTimeUs = (int) toMicros(Math.abs(Double.parseDouble(requestStartTimeStr)
                - Double.parseDouble(sslStartTimeStr)), 1.0);


        int reqTimeUs = (int) toMicros(Math.abs(Double.parseDouble(responseStartTimeStr)
                - Double.parseDouble(requestStartTimeStr)), 1.0);


        int resTimeUs = (int) toMicros(Math.abs(Double.parseDouble(responseEndTimeStr)
                - Double.parseDouble(responseStartTimeStr)), 1.0);


        int dwnTimeUs = (int) toMicros(Math.abs(Double.parseDouble(requestStartTimeStr)
                - Double.parseDouble(responseStartTimeStr)), 1.0);


        if (!CommonUtils.isEmpty(domainName)) {
            if (Math
                    .abs(Double.parseDouble(dnsEndTimeStr)
                            - Double.parseDouble(dnsStartTimeStr)) < MS_TO_US) {
                netResult.mDnsTimeUs = MS_TO_US;
            } else {
                netResult.mDnsTimeUs = dnsTimeUs;
            }
        }

        if (url.startsWith("https://")) {
            if (Math
                    .abs(Double.parseDouble(requestStartTimeStr)
                            - Double.parseDouble(sslStartTimeStr)) < MS_TO_US) {
                netResult.mSslTimeUs = MS_TO_US;
            } else {
                netResult.mSslTimeUs = sslTimeUs;
            }
        } else {
            netResult.mSslTimeUs = 0;
        }
        netResult.mConnectTimeUs = connTimeUs;
        netResult.mRequestTimeUs = reqTimeUs;
        netResult.mResponseTimeUs = resTimeUs;
        netResult.mDownloadTimeUs = (int) (dwnTimeUs * DOWNLOAD_RATIO);
        netResult.mEndTimeUs = netResult.mStartTimeUs + reqTimeUs;
        netResult.mRequestHeader = "";
        netResult.mRequestDataSize = 0;
        netResult.mResponseHeader = "";
        // The response size is taken from pfl as it is.
        netResult.mResponseDataSize = webViewInfoBean.pfl;
        netResult.mErrorId = 200;
        netResult.mNetStateInfo = DeviceInfoHolder.INSTANCE.getNetStateInfo();
        netResult.mSubErrorId = 200;
        netResult.mProtocolType = resolveProtocolType(url,
                webViewInfoBean.nextHopProtocol);

        netResult.mIsBackground = false;

        netResult.mMimeType = MimeUtils.getMimeType(url);
        netResult.mDeviceLocalDnsIp = getLocalDnsIp();
        netResult.mIsWebview = true;
        netResult.mRequestHeaderGuid = "";
        netResult.mResponseHeaderGuid = "";

        AgentContext agentContext = AgentContextHolder.INSTANCE;
        netResult.mMemberId = UserCustomService.getUserId();
        netResult.mKeyValue = UserCustomService.getExtraJson();
        netResult.mNetworkStandard = DeviceInfoHolder.INSTANCE.getNetworkStandard();
        return netResult;
    }

    /**
     * Builds an error result for a failed session. Session-level fields come from
     * buildSessionResult, DNS time and CNAMEs come from the matching DNS record, and the URL comes
     * from CollectorHolder's matchHostPort using the record's domain, the address, the port and
     * the start time.
     */
    private NetResultBean buildTcpErrorResult(
            Map<Long, TraceEvent> mTimeDnsRecordMap, TcpSession tcpRecord) {
        if (tcpRecord == null) {
            return null;
        }

        List<String> cnameArray = new ArrayList<String>();
        int dnsTime = 0;
        TraceEvent event = findDnsSession(mTimeDnsRecordMap, tcpRecord);
        String hostName = null;
        if (event != null) {

            dnsTime = (int) event.getDnsTotalTime();
            hostName = event.getMethod();
            cnameArray = event.getItems();

        }

        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("getDnsTimeUsFromMap cnameArray:" + cnameArray);
        }


        NetResultBean netResult = buildSessionResult(tcpRecord);
        netResult.mDnsTimeUs = dnsTime;
        netResult.mLastCName = cnameArray != null && !cnameArray.isEmpty() ? cnameArray.get(cnameArray.size() - 1) : null;
        netResult.mCNameArray = cnameArray;
        String recordIpAddr = netResult.mTargetIpNew;
        // With no DNS match, hostName is null, so matchHostPort works from address, port and start
        // time alone.
        String recordUrl = CollectorHolder.instance
                .matchHostPort(hostName, recordIpAddr, netResult.mTargetPort,
                        netResult.mStartTimeUs);
        netResult.mRequestUrl = recordUrl;

        netResult.mIsWebview = false;
        netResult.mDeviceLocalDnsIp = getLocalDnsIp();

        return netResult;
    }

    /**
     * Walks the error sessions after startIndex and calls setReported(false) on those with the
     * same host and port that started 0 to 1 second after errs. It skips sessions that started
     * within the last second and those that started before errs, and it stops at the first one
     * that started more than a second later. Worked case: errs at 10,000,000 us and another at
     * 10,400,000 to the same target means the second is marked; one at 11,500,000 ends the walk.
     */
    public static void markSimilarSessions(List<TcpSession> sessions, TcpSession errs, int startIndex, long tTimeUs) {
        for (int k = startIndex + 1; k < sessions.size(); k++) {
            TcpSession other = sessions.get(k);
            long differencesSinceLastFailure = (tTimeUs - other.getStartTime());
            if (differencesSinceLastFailure <= SECOND_US) {
                continue;
            }
            long dValue = other.getStartTime() - errs.getStartTime();
            if (dValue < 0) {
                continue;
            }
            if (dValue > SECOND_US) {
                break;
            }
            // 1秒内同一目标的后续异常不再单独上报
            if (TextUtils.equals(errs.getHost(), other.getHost())
                    && errs.getProtocol() == other.getProtocol()) {
                other.setReported(false);
            }
        }
    }

    /**
     * Scans the successes in list order and returns true at the first one with the same host and
     * port. The scan stops at the first success whose start differs from errs by more than a
     * second, so only the leading run of close-in-time successes is checked. A null errs gives
     * false.
     */
    public static boolean hasRecentSameTarget(TcpSession errs, List<TcpSession> successRecord) {
        if (errs == null) {
            return false;
        }

        for (TcpSession ts : successRecord) {
            long dValue = ts.getStartTime() - errs.getStartTime();
            if (Math.abs(dValue) > SECOND_US) {
                break;
            }
            if (TextUtils.equals(ts.getHost(), errs.getHost()) && ts.getProtocol() == errs.getProtocol()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a result for a failed lookup. The URL comes from CollectorHolder's matchUrl for the
     * domain and start time, the lookup duration fills both the DNS and connect times, and the
     * error id is the mapped status with 659 as the second argument. No socket is involved, so
     * socket id, address and port are zeroed.
     */
    private NetResultBean buildDnsErrorResult(TraceEvent dnsRecord) {
        if (dnsRecord == null || dnsRecord.getMethod() == null) {
            return null;
        }

        NetResultBean homologousTcp = new NetResultBean();
        String mRecordUrl = CollectorHolder.instance
                .matchUrl(dnsRecord.getMethod(), dnsRecord.getStartTime());
        homologousTcp.mRequestUrl = mRecordUrl;

        long totalTime = dnsRecord.getDnsTotalTime();

        homologousTcp.mDnsTimeUs = (int) totalTime;
        homologousTcp.mConnectTimeUs = (int) totalTime;
        homologousTcp.mErrorId = ErrorCodeMapper.mapErrorCode(dnsRecord.getStatusCode(), 659);

        List<String> cnames = dnsRecord.getItems();
        String lastCName = null;
        if (cnames != null && !cnames.isEmpty()) {
            lastCName = cnames.get(cnames.size() - 1);
        }

        homologousTcp.mLastCName = lastCName;
        homologousTcp.mCNameArray = cnames;
        homologousTcp.mIsWebview = false;
        homologousTcp.mProtocolType = FrameDecoder.schemeForHttps(mRecordUrl);

        // Network state recorded with the lookup takes precedence over the device's current state.
        if (dnsRecord.getNetState() != null) {
            NetStateInfoBean netstateinfo = new NetStateInfoBean();
            netstateinfo.mNetworkStandard = dnsRecord.getNetState()
                    .getNetworkStandard();
            netstateinfo.mSignal = dnsRecord.getNetState().getSignal();
            homologousTcp.mNetStateInfo = netstateinfo;
        } else if (!DebugHelper.debugMode) {
            homologousTcp.mNetStateInfo = DeviceInfoHolder.INSTANCE
                    .getNetStateInfo();
        }

        if (homologousTcp.mStartTimeUs == 0) {
            homologousTcp.mStartTimeUs = dnsRecord.getStartTime();
        }
        homologousTcp.mEndTimeUs = dnsRecord.getEndTime();
        homologousTcp.mSubErrorId = dnsRecord.getStatusCode();
        homologousTcp.mDeviceLocalDnsIp = getLocalDnsIp();


        AgentContext agentContext = AgentContextHolder.INSTANCE;
        homologousTcp.mMemberId = UserCustomService.getUserId();
        homologousTcp.mKeyValue = UserCustomService.getExtraJson();


        homologousTcp.mIsBackground = dnsRecord.isBackground();

        homologousTcp.mSocketId = 0;
        homologousTcp.mTargetIpNew = "";
        homologousTcp.mTargetPort = 0;
        // Called on every record that produces a result here, whether or not the collect method
        // removes it afterwards.
        dnsRecord.setReported(false);

        if (AgentConfig.getInstance().sessionEnabled.get()) {
            StringBuilder sb = new StringBuilder();
            sb.append("NetResult {");
            sb.append("dns error, ");
            sb.append("netId='" + homologousTcp.mSocketId + "'");
            sb.append(" activityName='" + homologousTcp.mStartTimeUs + "'");
            sb.append(" endTime='" + homologousTcp.mEndTimeUs + "'");
            sb.append(" dns='" + homologousTcp.mDnsTimeUs + "'");
            sb.append(" errId='" + homologousTcp.mErrorId + "'");
            sb.append(" devState='' }");
            sink.info(sb.toString());
        }
        return homologousTcp;
    }

    public static String applyProtocolType(NetResultBean netResult, TcpSession session, String requestUrl) {

        if (netResult == null || session == null) {
            return requestUrl;
        }
        if (requestUrl == null || requestUrl.trim().length() == 0) {
            return requestUrl;
        }
        if (session.isHttp2()) {
            netResult.mProtocolType = FrameDecoder.schemeForH2(requestUrl);
        } else if (session.isWebSocket()) {
            if (session.getResponseLatency() > 0 || session.getProtocol() == 443) {
                requestUrl = "wss://" + requestUrl;
            } else {
                requestUrl = "ws://" + requestUrl;
            }
            netResult.mProtocolType = FrameDecoder.schemeForWss(requestUrl);
        } else if (!requestUrl.startsWith("http://") && !requestUrl.startsWith("https://")) {

            netResult.mProtocolType = 7;
        }
        return requestUrl;
    }

    public static String convertUnknownScheme(NetResultBean netResult, TcpSession session, String requestUrl) {
        if (session == null || requestUrl == null) {
            return requestUrl;
        }
        if (session.isHttp2()) {
            if (requestUrl.startsWith("unknown://")) {
                requestUrl = "http://" + requestUrl.substring(10);
            } else if (requestUrl.startsWith("unknowns://")) {
                requestUrl = "https://" + requestUrl.substring(11);
            }
            netResult.mProtocolType = FrameDecoder.schemeForH2(requestUrl);
        } else if (session.isWebSocket()) {
            if (requestUrl.startsWith("unknown://")) {
                requestUrl = "ws://" + requestUrl.substring(10);
            } else if (requestUrl.startsWith("unknowns://")) {
                requestUrl = "wss://" + requestUrl.substring(11);
            }
            netResult.mProtocolType = FrameDecoder.schemeForWss(requestUrl);
        } else if (requestUrl.startsWith("http://") || requestUrl.startsWith("https://")) {
            netResult.mProtocolType = FrameDecoder.schemeForHttps(requestUrl);
        }
        return requestUrl;
    }

    /**
     * When secure is true, maps http, h2c, ws and the unknown placeholder to their secure forms.
     * Other prefixes and empty input are returned as given.
     */
    public static String toSecureScheme(String urlPrefix, boolean secure) {
        if (CommonUtils.isEmpty(urlPrefix) || !secure) {
            return urlPrefix;
        }
        if ("http://".equals(urlPrefix)) {
            return "https://";
        }
        if ("h2c://".equals(urlPrefix)) {
            return "h2://";
        }
        if ("ws://".equals(urlPrefix)) {
            return "wss://";
        }
        if ("unknown://".equals(urlPrefix)) {
            return "unknowns://";
        }
        return urlPrefix;
    }

    public static String extractHostByPrefix(String requestUrl, String urlPrefix) {
        if (!CommonUtils.isEmpty(requestUrl) && !CommonUtils.isEmpty(urlPrefix) && requestUrl.startsWith(urlPrefix)) {
            String rest = requestUrl.substring(urlPrefix.length());
            int slashIndex = rest.indexOf("/");
            return slashIndex < 0 ? rest : rest.substring(0, slashIndex);
        }
        return "";
    }

    /**
     * Finds the first result aimed at the same resolved address and port as requestUrl.
     * checkSuccess true keeps only error id 200, false keeps every other id. checkWebviewHttps
     * selects a page-side result with socket id 0, a type other than 7 and the same URL. Otherwise
     * it selects a socket result with a non-zero socket id, of type 7 when socketID is true and of
     * another type when false.
     */
    private NetResultBean findMatchedResult(List<NetResultBean> netResults,
                                            String requestUrl, boolean checkSuccess, boolean checkWebviewHttps,
                                            boolean socketID) {
        if (netResults == null || CommonUtils.isEmpty(requestUrl)) {
            return null;
        }
        String domainName = extractDomain(requestUrl);
        if (CommonUtils.isEmpty(domainName)) {
            return null;
        }
        // Resolving may perform a name lookup. For schemes other than http and https with no
        // explicit port, the address stays null, and the check below then returns null.
        String[] ipAndPort = resolveIpAndPort(requestUrl, domainName);

        String targetIp = ipAndPort[0];
        int targetPort = Integer.parseInt(ipAndPort[1]);
        if (targetIp == null || "".equals(targetIp)) {
            return null;
        }

        // 循环netresult对象集合，未匹配完毕之前循环
        for (NetResultBean netResultItem : netResults) {
            String url = netResultItem.mRequestUrl;
            if (CommonUtils.isEmpty(url)) {
                continue;
            }
            if (checkSuccess) {
                if (netResultItem.mErrorId != 200) {
                    continue;
                }
            } else {
                if (netResultItem.mErrorId == 200) {
                    continue;
                }
            }
            if (targetIp.equals(netResultItem.mTargetIpNew)
                    && targetPort == netResultItem.mTargetPort) {
                if (checkWebviewHttps) {
                    if (netResultItem.mProtocolType != 7 &&
                            (netResultItem.mSocketId == 0 &&
                                    url.equals(requestUrl))) {
                        return netResultItem;
                    }
                } else if (netResultItem.mSocketId != 0) {
                    if (socketID) {
                        if (netResultItem.mProtocolType == 7) {
                            return netResultItem;
                        }
                    } else if (netResultItem.mProtocolType != 7) {
                        return netResultItem;
                    }
                }
            }

        }

        return null;
    }

    /**
     * Marks results that target the agent's own config or upload address as not WebView. A match
     * also stores the rewritten URL. URLs without an http or https scheme are ignored.
     */
    public static void fixWebviewFlag(NetResultBean netresult) {
        if (netresult == null) {
            return;
        }
        String url = netresult.mRequestUrl;
        if (CommonUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return;
        }

        String configUrl = AgentConfig.getInstance().getConfigUrl();
        String bsUrl = AgentConfig.getInstance().getUploadUrl();
        url = url.trim();
        if (!CommonUtils.isEmpty(configUrl)) {
            configUrl = configUrl.trim();
            if (configUrl.lastIndexOf(":") > 5) {
                try {
                    URL configAddress = new URL(url);
                    String query = configAddress.getQuery();
                    url = configAddress.getProtocol() + "://" + configAddress.getHost()
                            + ":" + netresult.mTargetPort + configAddress.getPath() + (query == null ? "" : "?" + query);//配置地址带端口时，给请求地址补上端口再比较
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The config URL must match exactly, while the upload URL below matches by prefix.
                if (url.equals(configUrl)) {
                    netresult.mIsWebview = false;
                    netresult.mRequestUrl = url;
                    return;
                }
            }
        }
        if (!CommonUtils.isEmpty(bsUrl)) {
            bsUrl = bsUrl.trim();
            if (bsUrl.lastIndexOf(":") > 5) {
                try {
                    URL uploadUrlAddress = new URL(url);
                    String query = uploadUrlAddress.getQuery();
                    // url here may already have been rewritten by the config check above.
                    url = uploadUrlAddress.getProtocol() + "://" + uploadUrlAddress.getHost()
                            + ":" + netresult.mTargetPort + uploadUrlAddress.getPath() + (query != null ? "?" + query : "");//上传地址带端口时，给请求地址补上端口再比较
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url.startsWith(bsUrl)) {
                    netresult.mIsWebview = false;
                    netresult.mRequestUrl = url;
                    return;
                }
            }
        }

        // The final check uses the unrewritten URL, which covers configured addresses without a
        // port.
        String requestURL = netresult.mRequestUrl;
        if (requestURL.equals(configUrl)
                || requestURL.startsWith(bsUrl)) {
            netresult.mIsWebview = false;
        }
    }

    /**
     * Forwards to the shared handler.
     */
    public static void pauseCapture() {
        SingletonHolder.INSTANCE.pause();
    }

    /**
     * Forwards to the shared handler.
     */
    public static void resumeCapture() {
        SingletonHolder.INSTANCE.resume();
    }

    /**
     * Returns false for every flag value.
     */
    public static boolean isUnusedFlag(int flag) {
        return false;
    }

    /**
     * Walks the DNS records in the map's comparator order and returns the first one that started
     * before the session and matches it. With a session host name, it matches a record whose
     * domain equals that name. Without one, it matches on the record's address string. In that
     * address branch, a record with an empty address string ends the search with null; the collect
     * methods never put such records in the map.
     */
    public static TraceEvent findDnsSession(Map<Long, TraceEvent> traceEvents,
                                            TcpSession tcp) {
        if (traceEvents == null || tcp == null || traceEvents.isEmpty()) {
            return null;
        }
        String remoteIp = tcp.getHost();
        String hostName = tcp.getHostName();

        long sessionStartTime = tcp.getStartTime();
        for (Map.Entry<Long, TraceEvent> entry : traceEvents.entrySet()) {
            if (entry.getValue().getStartTime() < sessionStartTime) {
                String domainName = entry.getValue().getMethod();
                if (hostName != null && hostName.length() > 0) {
                    if (domainName != null && domainName.equals(hostName)) {
                        return entry.getValue();
                    }
                    continue;
                }
                String urlAddressStr = entry.getValue().getUrl();
                if (TextUtils.isEmpty(urlAddressStr)) {
                    return null;
                }
                // An address string such as a@b is split into a and b, and each is compared with
                // the session's remote address after stripIpv6Prefix.
                String[] ips = urlAddressStr.split("@");
                if (ips != null && ips.length > 0) {
                    for (String ip : ips) {
                        if (NetDataHandler.stripIpv6Prefix(ip).equals(remoteIp)) {
                            return entry.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns the native init return code into the capture flag. Zero sets the flag. Any other code
     * shuts the agent context down, clears the flag and throws CommonException, which
     * tryInitNetCapture catches.
     */
    private void checkNetCapture(int error832) throws CommonException {
        if (error832 != 0) {
            context.shutdown();
            netInitialized.getAndSet(false);
            AgentConfig.DEFAULT_SINK.debug("BRAgent 832 check unkown exception");
            throw new CommonException("BRAgent 832 check unkown exception");
        } else {
            netInitialized.getAndSet(true);
        }
    }

    /**
     * Runs the native init with only the Android context when capture is not yet initialized, and
     * passes its return code to checkNetCapture.
     */
    private void initNetJni(Context context) throws CommonException {
        if (netInitialized.get()) {
            return;
        }
        checkNetCapture(netJniUtil.DB559E062E10D35448AC161EE6542097(context));
    }

    /**
     * Same native call and message clearing as in stopCollecting. It runs only when capture is
     * initialized and clears the flag first.
     */
    private void disableCapture() {
        if (netInitialized.get()) {
            netInitialized.getAndSet(false);
            netJniUtil.A73B6E14A665E8A0757D352AB7D5CD06();
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.info("disable capture, clear net data");
            }
            netJniUtil.clearDnsMsg();
            netJniUtil.clearSocketMsg();
        }
    }

    /**
     * Picks the protocol type from nextHopProtocol, or from the URL scheme when that is empty.
     * http/1.1 gives 1 for an http URL and 2 for https; h2c gives 3, h2 4, ws 5 and wss 6.
     * Anything else gives 7, including http/1.1 with another scheme.
     */
    private int resolveProtocolType(String requestUrl, String nextHopProtocol) {
        if (CommonUtils.isEmpty(requestUrl)) {
            return 7;
        }
        if (CommonUtils.isEmpty(nextHopProtocol)) {
            return getProtocolTypeByUrl(requestUrl);
        }
        if ("http/1.1".equals(nextHopProtocol)) {
            if (requestUrl.startsWith("http://")) {
                return 1;
            } else if (requestUrl.startsWith("https://")) {
                return 2;
            }
        } else {

            if ("h2c".equals(nextHopProtocol)) {
                return 3;
            } else if ("h2".equals(nextHopProtocol)) {
                return 4;
            }
            if ("ws".equals(nextHopProtocol)) {
                return 5;
            } else if ("wss".equals(nextHopProtocol)) {
                return 6;
            }
        }
        return 7;
    }

    public static int getProtocolTypeByUrl(String requestUrl) {
        if (CommonUtils.isEmpty(requestUrl)) {
            return 7;
        }
        if (requestUrl.startsWith("http://")) {
            return 1;
        }
        if (requestUrl.startsWith("https://")) {
            return 2;
        }
        if (requestUrl.startsWith("h2://")) {
            return 4;
        }
        if (requestUrl.startsWith("h2c://")) {
            return 3;
        }
        if (requestUrl.startsWith("ws://")) {
            return 5;
        }
        if (requestUrl.startsWith("wss://")) {
            return 6;
        }
        if (requestUrl.startsWith("file://") || requestUrl.equals("about:blank")) {
            return 1;
        }
        return 7;
    }

    /**
     * The DNS index is ordered by TimeComparator, and findDnsSession returns the first match in
     * that order.
     */
    private Comparator<Long> newTimeComparator() {
        return new TimeComparator(this);
    }

    public static String stripUnknownScheme(NetResultBean netResultItem, String originalUrl) {
        if (originalUrl == null || originalUrl.trim().length() == 0) {
            return originalUrl;
        }
        int unknownLen;
        if (originalUrl.startsWith("unknown://")) {
            unknownLen = 10;
            netResultItem.mProtocolType = 7;
        } else if (originalUrl.startsWith("unknowns://")) {
            unknownLen = 11;
            netResultItem.mProtocolType = 7;
        } else {
            return originalUrl;
        }
        return originalUrl.substring(unknownLen);
    }

    public static String getUrlPrefix(String requestUrl) {
        String urlPrefix = null;
        if (CommonUtils.isEmpty(requestUrl)) {
            return null;
        }

        if (requestUrl.startsWith("http://")) {
            urlPrefix = "http://";
        } else if (requestUrl.startsWith("https://")) {
            urlPrefix = "https://";
        } else if (requestUrl.startsWith("h2://")) {
            urlPrefix = "h2://";
        } else if (requestUrl.startsWith("h2c://")) {
            urlPrefix = "h2c://";
        } else if (requestUrl.startsWith("ws://")) {
            urlPrefix = "ws://";
        } else if (requestUrl.startsWith("wss://")) {
            urlPrefix = "wss://";
        } else if (requestUrl.startsWith("/")) {
            urlPrefix = "http://";
        }
        return urlPrefix != null ? urlPrefix : "unknown://";
    }

    /**
     * Accepts exactly the six schemes the collector builds. extractDomain relies on it so that a
     * // always follows the scheme.
     */
    public static boolean isHttpUrl(String requestUrl) {
        if (CommonUtils.isEmpty(requestUrl)) {
            return false;
        }
        return requestUrl.startsWith("http://") || requestUrl.startsWith("https://")
                || requestUrl.startsWith("ws://") || requestUrl.startsWith("wss://")
                || requestUrl.startsWith("h2c://") || requestUrl.startsWith("h2://");
    }

    /**
     * Returns {address, port} as strings for a URL and its host part. The port defaults to 80 for
     * http and 443 otherwise, and an explicit numeric port in the host takes precedence. The
     * address comes from domainIpCache or from an InetAddress lookup, which may block and whose
     * result is cached. A failed lookup is logged and leaves the address null. An empty URL or
     * host gives an empty address and port 0.
     */
    private String[] resolveIpAndPort(String requestUrl, String domainName) {
        String[] ipAndPortArray = new String[2];
        if (CommonUtils.isEmpty(requestUrl) || CommonUtils.isEmpty(domainName)) {
            ipAndPortArray[0] = "";
            ipAndPortArray[1] = "0";
            return ipAndPortArray;
        }
        if (requestUrl.startsWith("http://")) {
            ipAndPortArray[1] = "80";
        } else {
            ipAndPortArray[1] = "443";
        }
        try {
            // For example, host:8080 on an https URL gives port 8080, while host:abc falls back to
            // 443.
            if (domainName.contains(":")) {
                String[] domains = domainName.split(":");
                String domain = domains[0];
                String cachedIp = domainIpCache.get(domain);
                if (cachedIp != null) {
                    ipAndPortArray[0] = cachedIp;
                } else {
                    ipAndPortArray[0] = InetAddress.getByName(domain)
                            .getHostAddress();
                    domainIpCache.put(domain, ipAndPortArray[0]);
                }
                if (CommonUtils.isNumeric(domains[1])) {
                    ipAndPortArray[1] = domains[1];
                } else {
                    if (requestUrl.startsWith("http://")) {
                        ipAndPortArray[1] = "80";
                    } else {
                        ipAndPortArray[1] = "443";
                    }

                }
            } else if (requestUrl.startsWith("http://")) {
                String cachedIp = domainIpCache.get(domainName);
                if (cachedIp != null) {
                    ipAndPortArray[0] = cachedIp;
                } else {
                    ipAndPortArray[0] = InetAddress.getByName(domainName)
                            .getHostAddress();
                    domainIpCache.put(domainName, ipAndPortArray[0]);
                }
                ipAndPortArray[1] = "80";
            } else if (requestUrl.startsWith("https://")) {
                String cachedIp = domainIpCache.get(domainName);
                if (cachedIp != null) {
                    ipAndPortArray[0] = cachedIp;
                } else {
                    ipAndPortArray[0] = InetAddress.getByName(domainName)
                            .getHostAddress();
                    domainIpCache.put(domainName, ipAndPortArray[0]);
                }
                ipAndPortArray[1] = "443";
            }
        } catch (UnknownHostException e) {
            sink.error("getIPAndPortByDomain error", e);

        } catch (Exception e2) {
            sink.error("getIPAndPortByDomain error", e2);

        }

        return ipAndPortArray;
    }

    private String extractDomain(String requestUrl) {
        if (!isHttpUrl(requestUrl)) {
            return "";
        }
        try {
            int index1 = requestUrl.indexOf("/");
            int index2 = 0;
            Pattern slash = Pattern.compile("/");
            Matcher slashMatcher = slash.matcher(requestUrl);
            int mIdx = 0;
            // the domain ends at the third "/"
            while (slashMatcher.find()) {
                mIdx++;
                if (mIdx == 3) {
                    break;
                }
            }
            // Without a third slash the host runs to the end of the URL.
            if (mIdx == 3) {
                index2 = slashMatcher.start();
            } else if (mIdx == 2) {
                index2 = requestUrl.length();
            }
            if (index2 <= 0 || index2 < index1 + 2 || index2 > requestUrl.length()) {
                return "";
            } else {
                String domainName = requestUrl.substring(index1 + 2, index2);
                return domainName;
            }
        } catch (Exception e) {
            sink.error("get domain by requestUrl exception,requestUrl:"
                    + requestUrl, e);

        }
        return "";
    }

    /**
     * Logs the native library version when session logging is on. A Throwable from the native call
     * is logged instead of thrown.
     */
    private void logSoVersion() {
        try {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.info("so version " + netJniUtil.getSoVersion());
            }
            return;
        } catch (Throwable e) {
            sink.error("Maybe old so?");
            sink.error(TAG, e);
        }
    }

    /**
     * Returns the CNAME chain for a host, with any port removed. The native layer is queried only
     * when domainIpCache already holds the host. Its answer is split on # and the first part
     * skipped, so x#c1#c2 gives [c1, c2]. Otherwise, or on any Throwable, the list stays empty.
     */
    private List<String> getCnameArray(String domainName) {
        List<String> cNameArray = new ArrayList<String>();
        if (CommonUtils.isEmpty(domainName)) {
            return cNameArray;
        }
        if (domainName.contains(":")) {
            String[] domains = domainName.split(":");
            domainName = domains[0];
        }
        boolean hasDomainCache = false;
        if (CommonUtils.isEmpty(domainName)) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("js merge netresult domain is empty");
            }
        } else {
            hasDomainCache = hasDomainCache(domainName);
        }

        if (hasDomainCache) {
            try {
                String cname = netJniUtil.getDNSCNAME(domainName);
                if (cname != null) {
                    String[] cNameSplit = cname.split("#");
                    for (int i = 1; i < cNameSplit.length; i++) {
                        cNameArray.add(cNameSplit[i].trim());
                    }
                }
            } catch (Throwable e) {
                sink.error("get CNAME Array by domain error,domain ="
                        + domainName, e);
            }
        }
        return cNameArray;
    }

    /**
     * Adds one result per XHR record. A relative URL is resolved against the page URL, and the
     * record is skipped if that fails; with no page URL, the relative URL is kept. Records with a
     * secure scheme (https, wss, h2) are always built. Others are skipped when socket capture
     * already classified the URL as WebView, or after the name set has overflowed.
     */
    private void fillXhrResults(List<XhrDataBean> xhrDatas, List<NetResultBean> netResults) {
        if (xhrDatas == null || xhrDatas.isEmpty() || netResults == null) {
            return;
        }

        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("fillup xhrs:webviewResourceNameSetInSo.size:" + webviewResourceNames.size());
            sink.info("fillup xhrs:isWebviewResourceSetFull:" + webviewResourceSetFull);
        }

        for (XhrDataBean xhrDataBean : xhrDatas) {
            if (CommonUtils.isEmpty(xhrDataBean.url)) {
                continue;
            }
            // 相对地址按页面地址补全
            if (!isHttpUrl(xhrDataBean.url)) {
                String pageUrl = xhrDataBean.pageUrl;
                if (!CommonUtils.isEmpty(pageUrl)) {
                    String newUrl = CommonUtils.resolveUrl(pageUrl, xhrDataBean.url);
                    if (CommonUtils.isEmpty(newUrl)) {
                        continue;
                    }
                    // The resolved URL is written back into the record.
                    xhrDataBean.url = newUrl;
                }
            }
            NetResultBean netResultBeanXhr;
            if (xhrDataBean.url.startsWith("https://") || xhrDataBean.url.startsWith("wss://")
                    || xhrDataBean.url.startsWith("h2://")) {
                netResultBeanXhr = buildXhrResult(xhrDataBean);

                if (netResultBeanXhr == null) {
                    continue;
                }
            } else {
                if (webviewResourceNames.contains(xhrDataBean.url)
                        || webviewResourceSetFull.get()) {
                    continue;
                }

                netResultBeanXhr = buildXhrResult(xhrDataBean);

                if (netResultBeanXhr == null) {
                    continue;
                }
            }
            netResults.add(netResultBeanXhr);
        }
    }

    /**
     * Adds one result per resource timing entry, using the same rule as fillWebviewResults: https
     * entries are always built, and other entries only when socket capture has not already
     * recorded them and the name set has not overflowed.
     */
    private void fillWebviewResources(
            List<WebviewResourceBean> webviewResourceBeans,
            List<NetResultBean> netResults) {
        if (webviewResourceBeans == null || netResults == null) {
            return;
        }
        for (WebviewResourceBean webviewResourceBean : webviewResourceBeans) {
            String url = webviewResourceBean.name;
            if (CommonUtils.isEmpty(url)) {
                continue;
            }
            NetResultBean netResultBeanResource;
            if (url.startsWith("https://")) {
                netResultBeanResource = buildWebviewResourceResult(
                        webviewResourceBean, url);
                if (netResultBeanResource == null) {
                    continue;
                }
            } else {
                if (webviewResourceNames.contains(webviewResourceBean.name)
                        || webviewResourceSetFull.get()) {
                    continue;
                }
                netResultBeanResource = buildWebviewResourceResult(
                        webviewResourceBean, url);
                if (netResultBeanResource == null) {
                    continue;
                }
            }
            netResults.add(netResultBeanResource);
        }
    }

    /**
     * Reconciles errors reported by the page with the results already in the list, then adds a
     * result with error id 691 for each error. A matching page-side success on the same address
     * and port is removed when the error status is 400 to 599, or when that success has zero
     * connect time. At API level 23 and below, a socket result for the target with a non-zero sub
     * id replaces the page error, and one with a zero sub id is removed and the page error kept.
     */
    private void fillWebviewErrors(List<WebViewErrorInfo> webViewErrorInfos, List<NetResultBean> results) {
        if (webViewErrorInfos == null || results == null) {
            return;
        }

        for (WebViewErrorInfo errorInfo : webViewErrorInfos) {
            String url = errorInfo.url;
            NetResultBean resultBean;
            if (!CommonUtils.isEmpty(url) && url.startsWith("https://")) {
                NetResultBean matchedResult = findMatchedResult(results, url, true, true, false);
                // && binds tighter than ||, so the test is a status of 400 to 599, or a 200
                // success with zero connect time.
                if (matchedResult != null &&
                        (errorInfo.statusCode >= 400 && errorInfo.statusCode < 600
                                || matchedResult.mErrorId == 200 &&
                                matchedResult.mConnectTimeUs == 0)) {
                    // Removing the page-side success leaves the error result built below as the
                    // page's entry for that URL.
                    results.remove(matchedResult);
                    if (AgentConfig.getInstance().sessionEnabled.get()) {
                        sink.debug("fillup https webview error，but remove correct js netresult :" + matchedResult);
                    }
                }
                // API level 23 is Android 6.0. Only up to that level is a socket-side result
                // checked.
                if (Build.VERSION.SDK_INT <= 23) {
                    NetResultBean matchedSocketIDResult = findMatchedResult(results, url, false, false, true);
                    if (matchedSocketIDResult != null) {
                        if (matchedSocketIDResult.mSubErrorId != 0) {
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.debug("so can get this webview https error data.remove js webview error:"
                                        + errorInfo);
                            }
                            continue;
                        } else {
                            results.remove(matchedSocketIDResult);
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.debug("so has no suberrorId，will remove this webview https error data:"
                                        + matchedSocketIDResult);
                            }
                        }
                    }
                }
                resultBean = buildWebviewErrorResult(errorInfo);
                if (resultBean == null) {
                    continue;
                }
            } else if (webviewResourceNames.contains(url) || webviewResourceSetFull.get()) {
                continue;
            } else {
                NetResultBean matchedResult = findMatchedResult(results, url, true, true, false);
                if (matchedResult != null &&
                        (errorInfo.statusCode >= 400 && errorInfo.statusCode < 600
                                || matchedResult.mErrorId == 200 &&
                                matchedResult.mConnectTimeUs == 0)) {
                    results.remove(matchedResult);
                    if (AgentConfig.getInstance().sessionEnabled.get()) {
                        sink.debug("fillup http webview error，but remove correct js netresult :" + matchedResult);
                    }
                }
                if (Build.VERSION.SDK_INT <= 23) {
                    NetResultBean matchedSocketIDResult = findMatchedResult(results, url, false, false, true);
                    if (matchedSocketIDResult != null) {
                        if (matchedSocketIDResult.mSubErrorId != 0) {
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.debug("so can get this webview http error data.remove js webview error:"
                                        + errorInfo);
                            }
                            continue;
                        } else {
                            results.remove(matchedSocketIDResult);
                            if (AgentConfig.getInstance().sessionEnabled.get()) {
                                sink.debug("so has no suberrorId，will remove this webview http error data:"
                                        + matchedSocketIDResult);
                            }
                        }
                    }
                }
                resultBean = buildWebviewErrorResult(errorInfo);
                if (resultBean == null) {
                    continue;
                }
            }
            results.add(resultBean);
        }

    }

    /**
     * The error id is always 691, with the page status as the sub id. Headers and sizes are copied
     * only when the header text is non-empty, and address, port and CNAMEs only when the URL has a
     * host.
     */
    private NetResultBean buildWebviewErrorResult(WebViewErrorInfo item) {
        if (item == null) {
            return null;
        }
        String url = item.url;
        if (CommonUtils.isEmpty(url)) {
            return null;
        }
        NetResultBean netResult = new NetResultBean();
        String domainName;
        netResult.mRequestUrl = url;
        domainName = extractDomain(url);
        if (!CommonUtils.isEmpty(domainName)) {
            String[] ipAndPort = resolveIpAndPort(url, domainName);
            netResult.mTargetIpNew = ipAndPort[0];
            netResult.mTargetPort = Integer.parseInt(ipAndPort[1]);
            List<String> cNameArray = getCnameArray(domainName);

            if (cNameArray.size() - 1 >= 0) {
                netResult.mLastCName = cNameArray.get(cNameArray.size() - 1);
            }

            netResult.mCNameArray = cNameArray;
        }

        if (!CommonUtils.isEmpty(item.requestHeader)) {
            netResult.mRequestHeader = item.requestHeader;
            netResult.mRequestDataSize = item.requestDataSize;
        }

        if (!CommonUtils.isEmpty(item.responseHeader)) {
            netResult.mResponseHeader = item.responseHeader;
            netResult.mResponseDataSize = item.responseDataSize;
        }

        netResult.mErrorId = 691;
        netResult.mSubErrorId = item.statusCode;
        netResult.mIsBackground = false;
        netResult.mMimeType = !CommonUtils.isEmpty(item.mimeType) ? item.mimeType : MimeUtils.getMimeType(url);

        netResult.mDeviceLocalDnsIp = getLocalDnsIp();
        netResult.mIsWebview = true;
        netResult.mNetStateInfo = DeviceInfoHolder.INSTANCE.getNetStateInfo();

        AgentContext agentContext = AgentContextHolder.INSTANCE;
        netResult.mMemberId = UserCustomService.getUserId();
        netResult.mKeyValue = UserCustomService.getExtraJson();
        netResult.mProtocolType = getProtocolTypeByUrl(url);
        return netResult;
    }

    /**
     * True when resolveIpAndPort has cached this host. getCnameArray queries the native layer for
     * CNAMEs only when this is true.
     */
    private boolean hasDomainCache(String domainName) {
        if (CommonUtils.isEmpty(domainName)) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("js merge netresult domain is empty");
            }

            return false;
        }
        return domainIpCache.containsKey(domainName);
    }

    /**
     * Builds a result from an XHR timing record, whose fields are in milliseconds. The start is
     * (startTime + timingNavigationStart) minus the hook start time, falling back to startTime
     * alone if that is negative. The end is computed the same way with endTime added, and if it
     * still comes before the start it is replaced by start plus request time. The error id is the
     * XHR status, and the headers are blanked for 200.
     */
    private NetResultBean buildXhrResult(XhrDataBean xhrDataBean) {
        if (xhrDataBean == null || CommonUtils.isEmpty(xhrDataBean.url)) {
            return null;
        }
        String url = xhrDataBean.url;
        String domainName = extractDomain(url);

        NetResultBean netResult = new NetResultBean();
        netResult.mRequestUrl = url;
        netResult.mSocketId = 0;
        String[] ipAndPort = resolveIpAndPort(url, domainName);
        netResult.mTargetIpNew = ipAndPort[0];
        netResult.mTargetPort = Integer.parseInt(ipAndPort[1]);
        List<String> cNameArray = getCnameArray(domainName);

        if (cNameArray.size() - 1 >= 0) {
            netResult.mLastCName = cNameArray.get(cNameArray.size() - 1);
        }
        netResult.mCNameArray = cNameArray;

        long appStartHookTimeUsForJs = SingletonHolder.INSTANCE.getStartTimeUs();

        // For example, startTime 40 ms and timingNavigationStart 5,000 ms give 5,040,000 us before
        // the hook start is subtracted.
        long currentStartTimeUs = toMicros((xhrDataBean.startTime + xhrDataBean.timingNavigationStart) * 1000.0, 1.0);

        long startTimeUs = currentStartTimeUs
                - appStartHookTimeUsForJs;
        if (startTimeUs < 0) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("xhr startTimeUs less than 0,currentStartTimeUs:"
                        + currentStartTimeUs + ",appStartHookTimeUsForJs:" + appStartHookTimeUsForJs);
                sink.debug("xhr startTimeUs less than 0,xhrDataBean.startTime:"
                        + xhrDataBean.startTime + ",xhrDataBean.timingNavigationStart:"
                        + xhrDataBean.timingNavigationStart + ",url:" + xhrDataBean.url);
            }

            startTimeUs = toMicros(xhrDataBean.startTime * 1000.0, 1.0);
        }

        netResult.mStartTimeUs = startTimeUs;
        if (!CommonUtils.isEmpty(domainName)) {
            // DNS time is dnsEnd minus dnsStart without an absolute value, unlike in the resource
            // builders.
            netResult.mDnsTimeUs = (int) toMicros((xhrDataBean.dnsEnd - xhrDataBean.dnsStart) * 1000.0, 1.0);
        }

        netResult.mSslTimeUs = url.startsWith("https://") ? (int) toMicros(xhrDataBean.ssl * 1000.0, 1.0)
                : 0;
        netResult.mConnectTimeUs = (int) toMicros((xhrDataBean.connectEnd - xhrDataBean.connectStart) * 1000.0, 1.0);
        // The request, response and download times come straight from endTime, firstByteEndTime
        // and duration.
        netResult.mRequestTimeUs = (int) toMicros(xhrDataBean.endTime * 1000.0, 1.0);
        netResult.mResponseTimeUs = (int) toMicros(xhrDataBean.firstByteEndTime * 1000.0, 1.0);
        netResult.mDownloadTimeUs = (int) toMicros(xhrDataBean.duration * 1000.0, 1.0);

        long currentEndTimeUs = toMicros((xhrDataBean.endTime + xhrDataBean.startTime
                + xhrDataBean.timingNavigationStart) * 1000.0, 1.0);

        long endTimeUs = currentEndTimeUs
                - appStartHookTimeUsForJs;

        if (endTimeUs < 0) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("xhr endTimeUs less than 0,currentEndTimeUs:"
                        + currentEndTimeUs + ",appStartHookTimeUsForJs:" + appStartHookTimeUsForJs);
            }

            endTimeUs = toMicros((xhrDataBean.endTime + xhrDataBean.startTime) * 1000.0, 1.0);
        }

        // Worked case: start 3,000,000 us, request time 200,000 us and a computed end of 2,900,000
        // us give an end of 3,200,000 us.
        if (endTimeUs < netResult.mStartTimeUs) {
            if (AgentConfig.getInstance().sessionEnabled.get()) {
                sink.debug("xhr endTimeUs less than startTime!!!");
            }

            endTimeUs = netResult.mStartTimeUs + netResult.mRequestTimeUs;
        }
        netResult.mEndTimeUs = endTimeUs;

        netResult.mRequestHeader = "";
        netResult.mRequestDataSize = xhrDataBean.requestLength;
        netResult.mResponseHeader = xhrDataBean.responseHeader;
        netResult.mResponseDataSize = xhrDataBean.responseLength;
        netResult.mErrorId = xhrDataBean.statusCode;
        if (netResult.mErrorId == 200) {
            netResult.mRequestHeader = "";
            netResult.mResponseHeader = "";
        }
        netResult.mNetStateInfo = DeviceInfoHolder.INSTANCE.getNetStateInfo();
        netResult.mSubErrorId = xhrDataBean.statusCode;
        netResult.mProtocolType = resolveProtocolType(url,
                xhrDataBean.nextHopProtocol);

        // h2 runs over TLS, so the url scheme is corrected to https
        if (netResult.mProtocolType == 4) {
            if (netResult.mRequestUrl.startsWith("http://")) {
                netResult.mRequestUrl = "https://"
                        + netResult.mRequestUrl.substring("http://".length());
                // The corrected URL is also written back into the record.
                xhrDataBean.url = netResult.mRequestUrl;
            }
        }
        netResult.mIsBackground = false;
        String mimeType = MimeUtils.getMimeTypeFromHeader(
                xhrDataBean.responseHeader, null);
        netResult.mMimeType = CommonUtils.isEmpty(mimeType) ? MimeUtils
                .getMimeType(url) : mimeType;

        try {
            netResult.mDeviceLocalDnsIp = getLocalDnsIp();

        } catch (Exception e2) {
            sink.error("get local dns exception:", e2);
            netResult.mDeviceLocalDnsIp = "0.0.0.0";
        }

        netResult.mIsWebview = true;
        netResult.mRequestHeaderGuid = "";
        netResult.mResponseHeaderGuid = "";

        AgentContext agentContext = AgentContextHolder.INSTANCE;
        netResult.mMemberId = UserCustomService.getUserId();
        netResult.mKeyValue = UserCustomService.getExtraJson();
        netResult.mNetworkStandard = DeviceInfoHolder.INSTANCE.getNetworkStandard();
        return netResult;
    }


    /**
     * Drains the WebView collector into page-side results in a fixed order: resource timing (then
     * cleared in the collector), page navigation info, XHR records, and finally page errors.
     * Errors come last because fillWebviewErrors removes or replaces results already in the list,
     * including socket results. Does nothing when there is no agent context or no WebView
     * collector.
     */
    private void fillWebviewResults(List<NetResultBean> netResults) {
        AgentContext agentContext = context;
        if (agentContext == null) {
            return;
        }
        WebViewCollector webViewCollector = agentContext
                .getWebViewCollector();
        if (webViewCollector == null) {
            return;
        }
        webViewCollector.flushCollected();

        List<WebviewResourceBean> webviewResourceBeans = webViewCollector
                .getResources();
        webViewCollector.clearResources();
        if (webviewResourceBeans != null && netResults != null) {
            for (WebviewResourceBean webviewResourceBean : webviewResourceBeans) {
                String url = webviewResourceBean.name;
                if (CommonUtils.isEmpty(url)) {
                    continue;
                }
                NetResultBean netResultBeanResource;
                if (url.startsWith("https://")) {
                    netResultBeanResource = buildWebviewResourceResult(
                            webviewResourceBean, url);

                    if (netResultBeanResource == null) {
                        continue;
                    }
                } else {
                    if (webviewResourceNames
                            .contains(webviewResourceBean.name)
                            || webviewResourceSetFull.get()) {
                        continue;
                    }
                    netResultBeanResource = buildWebviewResourceResult(
                            webviewResourceBean, url);

                    if (netResultBeanResource == null) {
                        continue;
                    }
                }

                netResults.add(netResultBeanResource);
            }
        }
        List<WebViewInfoBean> webViewInfos = webViewCollector
                .takeWebViewInfos();
        if (webViewInfos != null && netResults != null) {

            for (WebViewInfoBean webViewInfoBean : webViewInfos) {
                if (CommonUtils.isEmpty(webViewInfoBean.url)) {
                    continue;
                }
                NetResultBean netResultBeanViewInfo;
                if (webViewInfoBean.url.startsWith("https://")) {
                    netResultBeanViewInfo = buildWebViewInfoResult(webViewInfoBean);
                    if (netResultBeanViewInfo == null) {
                        continue;
                    }
                } else {
                    if (webviewResourceNames
                            .contains(webViewInfoBean.url)
                            || webviewResourceSetFull.get()) {
                        continue;
                    }
                    netResultBeanViewInfo = buildWebViewInfoResult(webViewInfoBean);

                    if (netResultBeanViewInfo == null) {
                        continue;
                    }
                }

                netResults.add(netResultBeanViewInfo);
            }
        }
        List<XhrDataBean> xhrDatas = webViewCollector.takeXhrDatas();
        if (AgentConfig.getInstance().sessionEnabled.get()) {
            sink.info("fillup xhrs:" + (xhrDatas == null ? null : xhrDatas.size()));
        }

        fillXhrResults(xhrDatas, netResults);



        fillWebviewErrors(webViewCollector.takePendingErrors(), netResults);


    }


    /**
     * Adds one result per page navigation record, with the same https-or-not-yet-recorded rule as
     * the resource entries.
     */
    private void fillWebViewInfoResults(List<WebViewInfoBean> webViewInfos, List<NetResultBean> netResults) {
        if (webViewInfos == null || netResults == null) {
            return;
        }
        for (WebViewInfoBean webViewInfoBean : webViewInfos) {
            if (CommonUtils.isEmpty(webViewInfoBean.url)) {
                continue;
            }
            NetResultBean netResultBeanViewInfo;
            if (webViewInfoBean.url.startsWith("https://")) {
                netResultBeanViewInfo = buildWebViewInfoResult(webViewInfoBean);
                if (netResultBeanViewInfo == null) {
                    continue;
                }
            } else {
                if (webviewResourceNames
                        .contains(webViewInfoBean.url)
                        || webviewResourceSetFull.get()) {
                    continue;
                }
                netResultBeanViewInfo = buildWebViewInfoResult(webViewInfoBean);

                if (netResultBeanViewInfo == null) {
                    continue;
                }
            }
            netResults.add(netResultBeanViewInfo);
        }
    }


    /**
     * When capture is not yet initialized, creates a fresh native bridge, runs its init with the
     * Android context and the value 2, and returns the capture flag. Any Throwable, including the
     * CommonException that checkNetCapture throws on a non-zero code, is logged and gives false.
     */
    private boolean tryInitNetCapture(int maxRetry) {

        try {
            if (!netInitialized.get()) {


                netJniUtil = new NetJniUtil(
                        AgentConfig.getInstance().isPtraceEnabled());

                checkNetCapture(netJniUtil
                        .DB559E062E10D35448AC161EE6542097(context.getContext(), 2));
            }




            return netInitialized.get();
        } catch (Throwable e) {
            sink.error(TAG, e);
            return false;
        }

    }


    /**
     * Classifies a socket result as WebView traffic or not. A URL in the trace list is not
     * WebView; the check uses the URL-decoded form and the same form with all whitespace removed.
     * A request with a User-Agent that contains none of Mozilla, AppleWebKit, Chrome or Safari is
     * not WebView either, while a missing header or User-Agent counts as WebView. WebView results
     * are added to webviewUrls and, outside debug mode, to the name set.
     */
    private void checkWebviewRecord(List<String> traceURLList, List<String> webviewUrls, NetResultBean netResult) {
        if (traceURLList == null || webviewUrls == null
                || netResult == null
                || CommonUtils.isEmpty(netResult.mRequestUrl)) {
            return;
        }

        String originalUrl = netResult.mRequestUrl;
        String decodeUrl;
        try {
            // The one-argument URLDecoder.decode uses the platform default charset. A malformed
            // escape throws, and the raw URL is used instead.
            decodeUrl = URLDecoder.decode(originalUrl);
        } catch (Exception e) {
            sink.error(
                    "handle is webview :decode url exception!", e);
            decodeUrl = originalUrl;
        }

        boolean traced = traceURLList.contains(decodeUrl);
        if (!traced) {
            traced = traceURLList.contains(decodeUrl.replaceAll("\\s*", ""));
        }
        if (traced) {
            netResult.mIsWebview = false;
            return;
        }

        netResult.mIsWebview = true;
        if (!CommonUtils.isEmpty(netResult.mRequestHeader)) {
            String userAgent = IpUtils.getHeaderValue("User-Agent",
                    netResult.mRequestHeader);

            // 非浏览器 User-Agent 的请求不算 webview 请求
            if (!CommonUtils.isEmpty(userAgent)
                    && !userAgent.contains("Mozilla")
                    && !userAgent.contains("AppleWebKit")
                    && !userAgent.contains("Chrome")
                    && !userAgent.contains("Safari")) {
                netResult.mIsWebview = false;
                return;
            }
        }
        webviewUrls.add(originalUrl);

        // Once 50 names are held, the next add attempt clears the set and sets the full flag
        // instead. No name is added here after that.
        if (!DebugHelper.debugMode && !webviewResourceSetFull.get()) {
            if (webviewResourceNames.size() < MAX_RESOURCE_NAMES) {
                webviewResourceNames.add(originalUrl);
            } else {
                webviewResourceSetFull.getAndSet(true);
                webviewResourceNames.clear();
            }
        }
    }


    /**
     * Static entry point for captured DNS events. An event is dropped when sync is disabled or the
     * event is null. While the app is in the background the event is flagged as background, and it
     * is dropped once the background stay exceeds MAX_BACKGROUND_MS. Otherwise it goes to the
     * shared handler, whose result is returned.
     */
    public final static boolean collectDnsEvent(DnsEventData dnsCaptureEvent) {
        if (!AgentConfig.getInstance().isSyncEnabled()) {
            return false;
        }

        if (dnsCaptureEvent == null) {
            return false;
        }

        if (AppStateTracker.isBackground()) {
            dnsCaptureEvent.setBackground(true);

            if (AppStateTracker
                    .getBackgroundDuration() > MAX_BACKGROUND_MS) {
                return false;
            }
        }
        NetDataHandler captureEvent = SingletonHolder.INSTANCE;
        return captureEvent.sendDnsEvent(dnsCaptureEvent);
    }

    /**
     * Applies the same filtering as collectDnsEvent, for socket events.
     */
    public final static boolean collectSocketEvent(SocketEventData socketCaptureEvent) {
        if (!AgentConfig.getInstance().isSyncEnabled()) {
            return false;
        }

        if (socketCaptureEvent == null) {
            return false;
        }

        if (AppStateTracker.isBackground()) {
            socketCaptureEvent.setBackground(true);

            if (AppStateTracker
                    .getBackgroundDuration() > MAX_BACKGROUND_MS) {
                return false;
            }
        }

        NetDataHandler captureEvent = SingletonHolder.INSTANCE;
        return captureEvent.sendSocketEvent(socketCaptureEvent);

    }

    /**
     * Copies the network standard and signal from the captured state, or uses the device's current
     * state when none was captured.
     */
    public static NetStateInfoBean buildNetStateInfo(NetState netState) {
        NetStateInfoBean netstateinfo;
        if (netState != null) {
            netstateinfo = new NetStateInfoBean();
            netstateinfo.mNetworkStandard = netState.getNetworkStandard();
            netstateinfo.mSignal = netState.getSignal();
        } else {
            netstateinfo = DeviceInfoHolder.INSTANCE.getNetStateInfo();
        }
        return netstateinfo;
    }


    /**
     * Returns AgentConfig.getOsVersion(), or an empty string when that is null or empty.
     */
    public static String getLocalDnsIp() {
        String localDnsIp = AgentConfig.getOsVersion();
        if (CommonUtils.isEmpty(localDnsIp)) {
            localDnsIp = "";
        }
        return localDnsIp;
    }

}
