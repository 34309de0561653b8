/*
 * Parses an HTTP/2 connection that arrives in segments. Each request or response segment first has
 * its connection preface skipped, and the bytes of preface consumed are tracked per direction
 * across calls; the rest goes to the inherited segmented parser. That parser calls back into
 * createMessage to build messages and into createSpanFor to find their spans. createSpanFor looks
 * for an open span for the message's stream in the request or response list, and otherwise creates
 * an Http2Stream over a header buffer; both buffers wrap the same HttpHeaders object.
 */
package com.welvilio.parser;

import com.welvilio.common.util.FrameDecoder;
import com.welvilio.header.HeaderBuffer;
import com.welvilio.header.HttpHeaders;
import com.welvilio.http2.Http2Preface;
import com.welvilio.http2.Http2Stream;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.http2.spi.SpanListener;
import com.welvilio.span.WebMessage;
import com.welvilio.stream.SegmentedStreamParser;
import com.welvilio.stream.TcpSession;

import java.util.List;

public final class Http2Parser extends SegmentedStreamParser {

    /**
     * Upgrade token given to the two-argument constructor; stays null when the parser is built
     * with the session alone.
     */
    public String protocol = null;
    public HttpHeaders headers = new HttpHeaders();
    /**
     * Handed to new streams by direction in createStream, so every stream of one direction shares
     * one buffer, and both buffers share the headers object above.
     */
    public HeaderBuffer requestHeaders  = new HeaderBuffer(headers);
    public HeaderBuffer responseHeaders = new HeaderBuffer(headers);
    /**
     * Set once the whole preface for that direction has been consumed; after that, the preface
     * checks are skipped for the rest of the connection.
     */
    public boolean requestPrefaceSeen = false;
    public boolean responsePrefaceSeen = false;
    /**
     * Bytes of preface already consumed in that direction, possibly over several segments; the
     * expected total minus this is what is still left to skip.
     */
    public int requestPrefaceLength = 0;
    public int responsePrefaceLength = 0;

    public Http2Parser(TcpSession session) {
        super(session);
    }

    public Http2Parser(TcpSession session, String protocol) {
        super(session);
        setProtocol(protocol);
    }

    /**
     * Spans created by the base parser carry no stream id, so they get stream id 0.
     */
    private Http2Stream createStream(boolean isRequest, int sid, long sTime, long eTime) {
        return createStream(isRequest, sid, sTime, eTime, 0);
    }

    private Http2Stream createStream(boolean isRequest, int sid, long sTime, long eTime, int streamId) {
        HeaderBuffer w = isRequest ? requestHeaders : responseHeaders;
        return new Http2Stream(isRequest, w, sTime, eTime, sid, streamId);
    }

    private void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    private String getProtocol() {
        return protocol;
    }

    /**
     * The decoder's third argument is the session's parse count while the parser is active, and 0
     * otherwise.
     */
    @Override
    public final WebMessage createMessage(long start, long end, int port) {
        return isActive() ? new FrameDecoder(start, end, getSession().getParseCount(), port)
                : new FrameDecoder(start, end, 0, port);
    }

    /**
     * Returns the first span whose limit equals the message's stream id, looking only when the
     * message has a positive stream id or the span is not yet ready; example: a message with
     * stream id 0 can match only a span that is not ready and has limit 0. Null arguments or no
     * match give null.
     */
    @Override
    public final SpanListener findSpan(WebMessage message, List<SpanListener> spanList) {
        if (message == null || spanList == null) {
            return null;
        }

        for (SpanListener s : spanList) {
            if (message.getStreamId() > 0 || !s.isReady()) {
                if (message.getStreamId() == s.getLimit()) {
                    return s;
                }
            }
        }

        return null;
    }

    /**
     * Builds a stream from the message's session id, its start and end times and its stream id.
     */
    @Override
    public final SpanListener createSpan(boolean isRequest, WebMessage message) {
        if (message == null) {
            return null;
        }

        return createStream(isRequest, message.getSessionId(),
                message.getStartTime(), message.getEndTime(), message.getStreamId());
    }

    @Override
    public final AbstractSpan createRequestSpan(int sid, long sTime, long eTime) {
        return createStream(true, sid, sTime, eTime);
    }

    @Override
    public final void parseRequestData(int tid, long sTime, long eTime, byte[] bytes) {
        parseRequestData(tid, sTime, eTime, bytes, 0);
    }

    @Override
    public final void parseRequestData(int tid, long sTime, long eTime, byte[] bytes, int offset) {
        // An offset at or past the end leaves nothing to parse.
        if (offset >= bytes.length) {
            return;
        }

        // skip the connection preface before the frames are parsed
        int prefaceLength = 0;
        if (!requestPrefaceSeen) {
            boolean isPreface = true;

            if (Http2Preface.hasPrefaceAt(bytes, offset)) {
                // The amount still to skip is the full preface length minus the bytes already
                // consumed; with nothing consumed, 24 bytes are skipped.
                prefaceLength = 24 - requestPrefaceLength;
            } else if (Http2Preface.hasPrefaceLiteralAt(bytes, offset)) {
                prefaceLength = 18 - requestPrefaceLength;
            } else {
                isPreface = false;
            }

            // A remainder of zero or less means the preface bytes were already counted, so the
            // segment goes to the frame parser from its own offset.
            if (isPreface && prefaceLength > 0) {
                int limit = bytes.length - offset;
                // This compares the bytes after offset with the remainder; a segment no
                // longer than the remainder is taken as all preface and nothing reaches the frame
                // parser.
                if (limit <= prefaceLength) {
                    this.requestPrefaceLength += limit;
                    if (limit == prefaceLength) {
                        requestPrefaceSeen = true;
                    }
                    return;
                }

                // Example: a 40-byte segment at offset 0 holds a full 24-byte preface and nothing
                // has been consumed yet; the count becomes 24, the flag is set, and the frame
                // parser gets the 16 bytes from offset 24.
                requestPrefaceLength += prefaceLength;
                requestPrefaceSeen = true;
            }
        }

        // prefaceLength stays 0 when no preface was matched, so the segment is parsed from the
        // given offset.
        super.parseRequestData(tid, sTime, eTime, bytes, offset + prefaceLength);
    }

    /**
     * Finds the open span for the message in that direction's list, or creates one and appends it,
     * then records the message on it; null or invalid messages get no span.
     */
    @Override
    public final SpanListener createSpanFor(boolean isRequest, WebMessage message) {
        if (message == null || !message.isValid()) {
            return null;
        }

        List<SpanListener> spanList = isRequest ? getRequestSpans() : getResponseSpans();

        SpanListener span = findSpan(message, spanList);
        if (span == null) {
            span = createSpan(isRequest, message);
            spanList.add(span);
        }

        span.onRecord(message);
        return span;
    }

    @Override
    public final AbstractSpan createResponseSpan(int sid, long sTime, long eTime) {
        return createStream(false, sid, eTime, eTime);
    }

    @Override
    public final void parseResponseData(int sid, long sTime, long eTime, byte[] bytes) {
        parseResponseData(sid, sTime, eTime, bytes, 0);
    }

    @Override
    public final void parseResponseData(int sid, long sTime, long eTime, byte[] bytes, int offset) {
        if (offset >= bytes.length) {
            return;
        }

        // skip the connection preface before the frames are parsed
        int prefaceLength = 0;
        if (!responsePrefaceSeen) {
            boolean isPreface = true;

            if (Http2Preface.hasPrefaceAt(bytes, offset)) {
                prefaceLength = 24 - responsePrefaceLength;
            } else if (Http2Preface.hasPrefaceLiteralAt(bytes, offset)) {
                prefaceLength = 18 - responsePrefaceLength;
            } else {
                isPreface = false;
            }

            if (isPreface && prefaceLength > 0) {
                int limit = bytes.length - offset;
                // As on the request side, the bytes after offset are compared with the remainder.
                if (limit <= prefaceLength) {
                    this.responsePrefaceLength += limit;
                    if (limit == prefaceLength) {
                        responsePrefaceSeen = true;
                    }
                    return;
                }

                this.responsePrefaceLength += prefaceLength;
                responsePrefaceSeen = true;
            }
        }

        super.parseResponseData(sid, sTime, eTime, bytes, offset + prefaceLength);
    }
}
