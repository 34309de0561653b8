/*
 * Parses a private request–response protocol on a TCP session, using PrivateFrame spans built with
 * the constant byte 5. It treats the two directions as taking turns: data in one direction first
 * completes any open span of the other direction, marked with state -1, and then feeds bytes into
 * its own span. Each call counts the consumed bytes and completes the span once it reports its
 * end. Remaining bytes go back through the session's current parser, with a last-offset guard
 * against parsing the same input twice in a row.
 */
package com.welvilio.parser;

import com.welvilio.log.Logger;
import com.welvilio.protocol.PrivateFrame;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.stream.StreamParser;
import com.welvilio.stream.TcpSession;

public final class PrivateParser extends StreamParser {
    /**
     * Repeat guard per direction: the offset and buffer length of the call that first handed
     * remaining bytes on, with offset 0 meaning unset.
     */
    public int lastRequestOffset  = 0;
    public int lastRequestLength  = 0;
    public int lastResponseOffset = 0;
    public int lastResponseLength = 0;

    public PrivateParser(TcpSession session) {
        super(session);
    }

    private PrivateFrame createFrame(long sTime, long eTime, int tid) {
        // Active parsers stamp the frame with the session's parse count; otherwise the count is 1.
        int count = isActive() ? getSession().getParseCount() : 1;
        return new PrivateFrame(sTime, eTime, count, tid, (byte)5);
    }

    @Override
    public final AbstractSpan createRequestSpan(int tid, long sTime,
                                                long eTime) {
        return createFrame(sTime, eTime, tid);
    }

    @Override
    public final void parseRequestData(int tid, long sTime, long eTime,
                                       byte[] bytes) {
        parseRequestData(tid, sTime, eTime, bytes, 0);
    }

    @Override
    public final void parseRequestData(int tid, long sTime, long eTime,
                                       byte[] bytes, int offset) {

        if (offset < 0 || offset >= bytes.length) {
            return;
        }

        //设置响应数据录入上一个请求解析完成．
        if (responseSpan != null) {
            // The response is completed even if it never reported its end, and is cleared so later
            // response bytes start a new frame.
            responseSpan.setState((byte) -1);
            completeResponse(responseSpan);
            responseSpan = null;
        }

        // An open request span keeps its original end time; it is not moved to this segment's end.
        if (requestSpan == null) {
            requestSpan = createFrame(sTime, eTime, tid);
        }

        // The request side parses from the given offset.
        int size = requestSpan.parseFrom(bytes, offset);
        // A return equal to offset, or a negative return, means nothing was consumed, so the
        // segment is dropped and the span stays open.
        if (size == offset || size < 0) {
            Logger.warn("private parser parseReqData error! no need handle!");
            return;
        }

        if (size != offset) {
            requestSpan.addBytes(size - offset);
        }

        // While active, the first successful parse deactivates the parser without counting; after
        // that, each successful parse adds one to the frame's count.
        if (isActive()) {
            deactivate(false);
        } else {
            requestSpan.addCount(1);
        }

        if (requestSpan.isEnded()) {
            completeRequest(requestSpan);
            requestSpan = null;
        }

        int limit = bytes.length;
        if (size >= limit) {
            return;
        }

        // Parsing resumes at the helper's position; if only skipped bytes remain, parsing stops.
        int next = StreamParser.skipLeadingZeros(bytes, size);
        if(next >= limit){
            Logger.info("去掉数据末尾的尾零字符后,不需要再次解析剩余字符!");
            return;
        }

        // the same input seen again means the parser makes no progress
        if (lastRequestOffset == 0) {
            lastRequestOffset = offset;
            lastRequestLength = limit;

        } else if (lastRequestOffset == offset 
        && lastRequestLength == limit) {
            Logger.warn("parse private request data error! stop parse loop!");
            return;
        }

        // The rest of the segment keeps the segment's times; the guard is cleared afterwards so a
        // later segment of the same length is parsed.
        getSession().getParser().parseRequestData(tid, sTime, eTime, bytes, next);
        lastRequestOffset = 0;
        lastRequestLength = 0;
    }

    @Override
    public final AbstractSpan createResponseSpan(int tid, long sTime,
                                                 long eTime) {
        // Response frames take the segment's end time as both their start and their end.
        return createFrame(eTime, eTime, tid);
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

        //设置请求数据录入上一个请求解析完成．
        if (requestSpan != null) {
            // The request-side rule in reverse: an open request is completed with state -1 when
            // response data arrives.
            requestSpan.setState((byte) -1);
            completeRequest(requestSpan);
            requestSpan = null;
        }

        if (responseSpan == null) {
            responseSpan = createFrame(eTime, eTime, tid);
        }

        int size = responseSpan.parseFrom(bytes, offset);
        if (size == offset || size < 0) {
            Logger.info("private parser parseRespData error! no need handle!");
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
            completeResponse(responseSpan);
            responseSpan = null;
        }

        int limit = bytes.length;
        if (size >= limit) {
            return;
        }

        // Uses the response-side helper to find where the next frame starts.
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
            Logger.warn("parse private response data error! stop parse loop!");
            return;
        }

        // The remaining bytes go through the session's current parser, starting at the helper's
        // position.
        getSession().getParser().parseResponseData(tid, sTime, eTime, bytes,
                next);

    }

    private boolean isRequestRetransmit(int offset, int length) {
        if (this.lastRequestOffset == 0) {
            this.lastRequestOffset = offset;
            this.lastRequestLength = length;
        } else {
            if (this.lastRequestOffset == offset 
            && this.lastRequestLength == length) {
                return true;
            }
        }

        return false;
    }

    private boolean isResponseRetransmit(int offset, int length) {
        if (this.lastResponseOffset == 0) {
            this.lastResponseOffset = offset;
            this.lastResponseLength = length;
        } else {
            if (this.lastResponseOffset == offset
           && this.lastResponseLength == length) {
                return true;
            }
        }

        return false;
    }
}
