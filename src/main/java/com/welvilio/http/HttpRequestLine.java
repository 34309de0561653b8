/*
 * Parses an HTTP request line into a method and URL, and keeps the host and a lazily looked-up
 * Accept value, with empty-string fallbacks in the getters. onStatusLine and setHost override
 * parent hooks, and setHost also passes the host on to the TCP session.
 */
package com.welvilio.http;

import com.welvilio.log.Logger;
import com.welvilio.net.IpUtils;
import com.welvilio.stream.TcpSession;

/**
 * @ClassName: HttpRequestLine
 * @Description: 请求头信息
 */

public final class HttpRequestLine extends HttpHeaderParser {

    public String method = null;
    public String url = null;
    public String host = null;

    /**
     * Accept 头的值，取到后缓存
     */
    public String accept = null;

    public HttpRequestLine(TcpSession sri, long startTime, long endTime, int totalBytes, int status) {
        super(sri, startTime, endTime, 1, 0, status);
    }

    public HttpRequestLine(TcpSession sri, long startTime, long endTime, int totalBytes, int status, int flags) {
        super(sri, startTime, endTime, totalBytes, status, flags);
    }

    public final String getUrl() {
        return this.url == null ? "" : this.url;
    }

    private String getHost() {
        return host;
    }

    private String getAccept() {
        // Looks up the header in the lowercased description, so the cached value is lowercase. A
        // blank or missing value is not cached, so the lookup runs again on the next call.
        if (accept == null) {
            String description = getDescription().toLowerCase();
            String _accept = IpUtils.getHeaderValue("accept", description);
            if (_accept != null && _accept.trim().length() > 0) {
                accept = _accept;
            }
        }
        return (accept == null) ? "" : accept;
    }

    @Override
    public final void onStatusLine(String s) {
        if (s == null) {
            return;
        }

        s = s.trim();
        // Splits on runs of whitespace, so repeated spaces or tabs between parts do not produce
        // empty entries.
        String[] strs = s.split("\\s+");
        // 第1、2、3段必须存在
        if (strs.length >= 3) {
            this.method = strs[0];
            url = strs[1];
            // 多于三段时，将中间各段拼接到 URL 上
            if (strs.length > 3) {
				// Joins the parts from index 2 up to, but not including, the last one, which is
				// left out of the URL. For "GET /a b HTTP/1.1" the URL becomes "/a b".
				for (int i = 2; i < strs.length - 1; ++i) {
					url += " ";
					url += strs[i];
				}
            }
        } else {
            // 记录一条日志
            Logger.log(" 请求URL不正常! " + s + ", connectNum:" + getSession().getSessionId()
                    + ", localPort" + getSession().getLocalPort() + "----->targetIP:" + getSession().getHost() + ":" + getSession().getTargetPort());
        }
    }

    @Override
    public final void setHost(String host) {
        this.host = host;
        getSession().setHostPortIfAbsent(host);
    }

    public final String getMethod() {
        return method == null ? "" : method;
    }

}
