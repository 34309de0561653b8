package com.welvilio.agent.android.instrumentation;

import com.welvilio.interact.InteractiveService;
import com.welvilio.method.MethodTracerHolder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.net.URLConnection;

/**
 * 织入 HttpClient.execute 和 URL.openConnection 调用，打点带上请求的 URL
 */
public final class HttpInstrumentation {
    public static final String HTTPCLIENT_EXECUTE = "httpclient/execute";
    public static final String URLCONNECTION_OPEN = "urlconnection/open";

    private HttpInstrumentation() {
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request)
            throws IOException, ClientProtocolException {
        MethodTracerHolder.tracker.recordUriEvent(activityName(), HTTPCLIENT_EXECUTE, TraceHelper.TYPE_NETWORK,
                request.getURI());
        try {
            return httpClient.execute(request);
        } finally {
            TraceHelper.end(HTTPCLIENT_EXECUTE, TraceHelper.TYPE_NETWORK);
        }
    }

    /**
     * The connection is opened by the caller already; only its URL is traced.
     */
    public static URLConnection openConnection(URLConnection connection) {
        MethodTracerHolder.tracker.recordUrlEvent(activityName(), URLCONNECTION_OPEN, TraceHelper.TYPE_NETWORK,
                connection.getURL());
        TraceHelper.end(URLCONNECTION_OPEN, TraceHelper.TYPE_NETWORK);
        return connection;
    }

    private static String activityName() {
        String name = InteractiveService.currentActivity;
        return name != null ? name : "";
    }
}
