/*
 * Parses WebSocket traffic, turning each frame into a WebSocketFrame message and grouping the
 * fragments of one data message into a WebSocketMessage span. The inherited segmented parser
 * builds messages through createMessage and asks createSpanFor which span each message belongs to.
 * For each direction, unfinished spans sit in a list until their final fragment arrives.
 */
package com.welvilio.parser;

import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.http2.spi.SpanListener;
import com.welvilio.span.WebMessage;
import com.welvilio.stream.SegmentedStreamParser;
import com.welvilio.stream.TcpSession;
import com.welvilio.websocket.WebSocketFrame;
import com.welvilio.websocket.WebSocketMessage;

import java.util.List;

public final class WebSocketParser extends SegmentedStreamParser {

    public WebSocketParser(TcpSession session) {
        super(session);
    }

    @Override
    public final WebMessage createMessage(long start, long end, int port) {
        // The frame takes the session's parse count while the parser is active, and 0 otherwise.
        return isActive() ? new WebSocketFrame(port, start, end, getSession()
                .getParseCount()) : new WebSocketFrame(port, start, end, 0);
    }

    @Override
    public final SpanListener findSpan(WebMessage message,
                                          List<SpanListener> spanList)
    {
        if (spanList == null) {
            return null;
        }

        // Scans from the newest span back and returns the latest one that is not yet ready; the
        // message itself is not examined.
        for (int i = spanList.size() - 1; i >= 0; i--) {
            if (!spanList.get(i).isReady()) {
                return spanList.get(i);
            }
        }

        return null;
    }

    @Override
    public final SpanListener createSpan(boolean isRequest,
                                            WebMessage message)
    {
        return new WebSocketMessage(isRequest, message);
    }

    @Override
    public final AbstractSpan createRequestSpan(int tid, long sTime, long eTime)
    {
        return new WebSocketMessage(true, tid, sTime, eTime);
    }

    @Override
    public final SpanListener createSpanFor(boolean isRequest,
                                            WebMessage message)
    {
        // Null or invalid frames get no span.
        if (message == null || !message.isValid()) {
            return null;
        }

        SpanListener span = null;
        List<SpanListener> spanList = isRequest ? getRequestSpans()
                : getResponseSpans();

        // A final data frame completes a fragmented message already in progress and takes it off
        // the list; a control frame, which may come between fragments, or a final frame with no
        // message in progress gets a new span that is not added to the list.
        if (message.isFinal()) {
            span = ((WebSocketFrame) message).isControlFrame() ? null : findSpan(message, spanList);
            if (span == null) {
                span = createSpan(isRequest, message);
            } else {
                spanList.remove(span);
            }
        } else {
            span = findSpan(message, spanList);
            if (span == null) {
                span = createSpan(isRequest, message);
                spanList.add(span);
            }
        }

        // Every accepted frame is recorded on its span before the span is returned, including a
        // span that was just taken off the list.
        span.onRecord(message);
        return span;
    }

    @Override
    public final AbstractSpan createResponseSpan(int tid, long sTime, long eTime)
    {
        return new WebSocketMessage(false, tid, sTime, eTime);
    }
}
