/*
 * Parses HTTP/1.x traffic on a TCP session in both directions. Each call feeds bytes from the
 * offset into the current request or response span and counts the bytes consumed. When the span
 * reports its end, the call completes it. Remaining bytes after the helper-skipped filler are then
 * passed back through whichever parser the session holds at that point, so pipelined messages get
 * parsed and, after an upgrade, the new parser sees the rest. A 101 response switches the session
 * to a WebSocket or HTTP/2 parser chosen from its headers, while a 100 response is dropped.
 */
package com.welvilio.parser;

import com.welvilio.logging.AgentLog;
import com.welvilio.config2.AgentConfig;
import com.welvilio.http.HttpMessage;
import com.welvilio.http.HttpRequestBody;
import com.welvilio.http.HttpRequestLine;
import com.welvilio.log.Logger;
import com.welvilio.net.IpUtils;
import com.welvilio.net.SessionListener;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.stream.StreamParser;
import com.welvilio.stream.TcpSession;

public final class HttpParser extends StreamParser {

    /**
     * Repeat guard per direction: the offset and buffer length of the call that first handed
     * remaining bytes on. An offset of 0 means no guard is set.
     */
    public int lastRequestOffset  = 0;
    public int lastRequestLength  = 0;
    public int lastResponseOffset = 0;
    public int lastResponseLength = 0;

    public HttpParser(TcpSession session) {
        super(session);
    }

    @Override
    public final AbstractSpan createRequestSpan(int sid, long sTime,
                                                long eTime) {
        return createRequestLine(sid, sTime, eTime);
    }

    @Override
    public final void parseRequestData(int sid, long sTime, long eTime,
                                       byte[] bytes) {
        parseRequestData(sid, sTime, eTime, bytes, 0);
    }

    @Override
    public final void parseRequestData(int tid, long sTime, long eTime, byte[] bytes,
                                       int offset) {

        // A negative offset, or one at or past the end, leaves nothing to parse, which also ends
        // the chain of nested calls once the buffer is used up.
        if (offset < 0 || offset >= bytes.length) {
            return;
        }

        // A span left open by an earlier segment keeps collecting bytes, and its end time moves to
        // this segment's end.
        if (requestSpan == null) {
            requestSpan = createRequestLine(tid, sTime, eTime);
        } else {
            requestSpan.setEndTime(eTime);
        }

        //parse data
        int size = requestSpan.parseFrom(bytes, offset);

        // parseFrom returns the position after what it consumed. A return equal to offset means no
        // progress, and a negative return a failure; either one drops the segment and leaves the
        // span open.
        if (size == offset || size < 0) {
            Logger.warn("http parser parseReqData error! no need handle!");
            return;
        }

        // Example: offset 40 and size 160 add 120 bytes to the span.
        if (size != offset) {
            requestSpan.addBytes(size - offset);
        }

        // While active, the first successful parse deactivates the parser without counting; after
        // that, each successful parse adds one to the span's count.
        if (isActive()) {
            deactivate(false);
        } else {
            requestSpan.addCount(1);
        }

        // A finished request is handed on and cleared, so the next bytes start a new span.
        if (requestSpan.isEnded()) {
            if (AgentConfig.getInstance().memoryEnabled.get()) {
                AgentLog.logger.debug("HttpRequest-ParseCompleted:" + ((HttpRequestLine)requestSpan).isActive() + ", localport:" + getSession().getRemotePort());
            }
            completeRequest(requestSpan);
            requestSpan = null;
        }


        int limit = bytes.length;
        // A size at or past the end means the segment was consumed entirely.
        if (size >= limit) {
            return;
        }

        int next = skipLeadingZeros(bytes, size);
        // If the helper's position reaches the end, only skipped filler remains and nothing more
        // is parsed.
        if(next >= limit){
            Logger.info("去掉数据末尾的尾零字符后,不需要再次解析剩余字符!");
            return;
        }

        try {
            // the same input seen again means the parser makes no progress
            if (lastRequestOffset == 0) {
                lastRequestOffset = offset;
                lastRequestLength = limit;

            } else if (lastRequestOffset == offset
                    && lastRequestLength == limit) {
                Logger.warn("parse http request data error! stop parse loop!");
                return;
            }

            // The rest is dispatched through the session's current parser rather than by calling
            // this method directly.
            getSession().getParser().parseRequestData(tid, sTime, eTime, bytes,
                    next);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The guard is cleared after the nested call returns, so a repeat is caught only
            // within one chain of calls and the next segment starts unguarded.
            lastRequestOffset = 0;
            lastRequestLength = 0;
        }
    }

    @Override
    public final AbstractSpan createResponseSpan(int tid, long sTime,
                                                 long eTime) {
        return createResponseBody(tid, eTime);
    }

    @Override
    public final void parseResponseData(int tid, long sTime, long eTime,
                                        byte[] bytes) {
        parseResponseData(tid, sTime, eTime, bytes, 0);
    }

    @Override
    public final void parseResponseData(int tid, long sTime, long eTime,
                                        byte[] bytes, int offset) {

        if (offset < 0 || offset >= bytes.length) {
            return;
        }

        if (responseSpan == null) {
            // Response spans use the segment's end time as both their start and their end.
            responseSpan = createResponseBody(tid, eTime);
        } else {
            responseSpan.setEndTime(eTime);
        }

        int size = responseSpan.parseFrom(bytes, offset);
        if (size == offset || size < 0) {
            Logger.warn("http parser parseRespData error! no need handle!");
            return;
        }

        if (size != offset) {
            responseSpan.addBytes(size - offset);
        }

        if (isActive()) {
            deactivate(false);
        } else {
            responseSpan.addCount(1);
        }

        if (responseSpan.isEnded()) {
            if (AgentConfig.getInstance().memoryEnabled.get()) {
                AgentLog.logger.debug("HttpResponse-ParseCompleted:" + ((HttpRequestBody)responseSpan).getStatusCode() + ", localport:" + getSession().getRemotePort());
            }
            completeResponse(responseSpan);
            responseSpan = null;
        }

        int limit = bytes.length;
        if (size >= limit) {
            return;
        }

        // Finds where parsing resumes after the consumed response.
        int next = StreamParser.findResponseEnd(bytes, size);
        if(next >= limit){
            Logger.info("去掉数据末尾的尾零字符后,不需要再次解析剩余字符!");
            return;
        }

        // the same input seen again means the parser makes no progress
        if (lastResponseOffset == 0) {
            lastResponseOffset = offset;
            lastResponseLength = limit;

        } else if (lastResponseOffset == offset
                && lastResponseLength == limit) {
            Logger.warn("parse http response data error! stop parse loop.");
            return;
        }

        // If this response was a 101 that completeResponse turned into an upgrade, the session's
        // parser is now the WebSocket or HTTP/2 parser, so the bytes after the response go to that
        // parser.
        getSession().getParser().parseResponseData(tid, sTime, eTime, bytes, next);
    }

    /**
     * 100 Continue is an interim response and is not reported. A 101 is reported and then triggers
     * the protocol switch, and every other status is simply reported.
     */
    @Override
    public final void completeResponse(AbstractSpan span) {
        int statusCode = ((HttpRequestBody)span).getStatusCode();

        SessionListener session = getSession();

        if (statusCode == 100) {
            return;
        } else if (statusCode == 101) {
            session.onResponse((HttpMessage)span);

            String headers = ((HttpRequestBody)span).getHeaders();
            applyUpgrade(headers);
        } else {
            session.onResponse((HttpMessage)span);
        }
    }

    /**
     * When active, the request line is built with the session's parse count as an extra argument;
     * otherwise the shorter constructor is used.
     */
    private HttpRequestLine createRequestLine(int tid, long sTime, long eTime) {
        return isActive() ? new HttpRequestLine(getSession(), sTime, eTime,
				getSession().getParseCount(), 0, tid)
				: new HttpRequestLine(getSession(), sTime, eTime,
				0, tid);
    }

    private HttpRequestBody createResponseBody(int tid, long eTime) {
        return new HttpRequestBody(getSession(), eTime, eTime, 0, tid);
    }

    /**
     * WebSocket is tried first. The session's parser is replaced only when one of the two header
     * checks matches; otherwise the session keeps this parser.
     */
    private void applyUpgrade(String headers) {
        TcpSession session = getSession();

        WebSocketParser upgradeParser = createWebSocketParser(headers);
        if (upgradeParser != null) {
            session.setParser(upgradeParser);
            return;
        }

        Http2Parser http2Parser = createHttp2Parser(headers);
        if (http2Parser != null) {
            session.setParser(http2Parser);
        }
    }

    /**
     * Needs a Connection header equal to Upgrade in any case, and an Upgrade header containing
     * websocket after lowercasing; example: Connection: upgrade with Upgrade: WebSocket passes.
     */
    private WebSocketParser createWebSocketParser(String headers) {
        if (headers == null) {
            return null;
        }

        if (!IpUtils.getHeaderValue("Connection", headers).equalsIgnoreCase(
                "Upgrade")) {
            return null;
        }

        String upgrade = IpUtils.getHeaderValue("Upgrade", headers).toLowerCase();
        if (upgrade == null || !upgrade.contains("websocket")) {
            return null;
        }

        Logger.info("upgrade WebSocketParser!!!!!");
        return new WebSocketParser(getSession());
    }

    /**
     * Same checks as for WebSocket, except the lowercased Upgrade value must contain h2; example:
     * Upgrade: h2c passes and becomes the new parser's protocol.
     */
    private Http2Parser createHttp2Parser(String headers) {
        if (headers == null) {
            return null;
        }

        if (!IpUtils.getHeaderValue("Connection", headers).equalsIgnoreCase(
                "Upgrade")) {
            return null;
        }

        String upgrade = IpUtils.getHeaderValue("Upgrade", headers).toLowerCase();
        if (upgrade == null || !upgrade.contains("h2")) {
            return null;
        }

        Logger.info("upgrade Http2Parser!!!!!");
        return new Http2Parser(getSession(), upgrade);
    }

    private boolean isRequestRetransmit(int offset, int limit) {
        if (this.lastRequestOffset == 0) {
            this.lastRequestOffset = offset;
            this.lastRequestLength = limit;
        } else if (this.lastRequestOffset == offset
                && this.lastRequestLength == limit) {
            return true;
        }

        return false;
    }

    private boolean isResponseRetransmit(int offset, int limit) {
        if (this.lastResponseOffset == 0) {
            this.lastResponseOffset = offset;
            this.lastResponseLength = limit;
        } else if (this.lastResponseOffset == offset 
        		&& this.lastResponseLength == limit) {
            return true;
        }

        return false;
    }
}
