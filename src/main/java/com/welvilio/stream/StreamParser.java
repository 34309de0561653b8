/*
 * Base for protocol parsers bound to one TcpSession. It keeps the session, the latest request and
 * response spans and an active flag, and offers helpers that scan bytes. When a subclass reports a
 * finished span, onRequestSpan or onResponseSpan adds it to the session and discards the session's
 * buffered bytes for that direction.
 */
package com.welvilio.stream;

import com.welvilio.http.HttpBytes;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.log.Logger;
import com.welvilio.net.StreamHandler;

public abstract class StreamParser implements StreamHandler {

    public TcpSession session;

    public AbstractSpan requestSpan;

    public AbstractSpan responseSpan;
    
    public StreamParser(TcpSession session) {
        this.session = session;
    }
    
    public final TcpSession getSession() {
        return session;
    }
    
    // 处理完整数据结尾多余的空字符
    public static int skipLeadingZeros(byte[] data, int offset) {
        // A null array returns offset unchanged. Otherwise the result is the index of the first
        // non-zero byte, or data.length; for example {0, 0, 'G'} scanned from 0 gives 2.
        if (data == null) {
            return offset;
        }
        for (; offset < data.length; offset++) {
            if (data[offset] == '\0') {
                Logger.debug("处理完整数据结尾多余的空字符.");
            } else {
                break;
            }
        }
        return offset;
    }

    // 处理响应数据末尾多余字符: skips bytes until one that can start the next message
    public static int findResponseEnd(byte[] data, int offset) {
        // Returns the first index whose byte matches MESSAGE_START[0] or MESSAGE_START[1] and is
        // neither zero nor SEPARATORS[0] or SEPARATORS[1]. If no byte qualifies it returns
        // data.length, and a null array returns offset.
        if (data == null) {
            return offset;
        }
        for (; offset < data.length; offset++) {
            if (data[offset] != 0
                    && data[offset] != HttpBytes.SEPARATORS[0]
                    && data[offset] != HttpBytes.SEPARATORS[1]
                    && (data[offset] == HttpBytes.MESSAGE_START[0] || data[offset] == HttpBytes.MESSAGE_START[1])) {
                return offset;
            }
            Logger.debug("处理响应数据末尾多余字符.");
        }
        return offset;
    }

    public abstract AbstractSpan createRequestSpan(int streamId, long start, long end);

    public abstract AbstractSpan createResponseSpan(int streamId, long start, long end);
    
    @Override
    public final AbstractSpan getRequestSpan() {
        return requestSpan;
    }

    @Override
    public final void onRequestSpan(AbstractSpan requestSpan) {
        if (session != null && requestSpan != null) {
            session.addRequestSpan(requestSpan);
            // Dropping the buffer once the span is recorded keeps TcpSession from replaying those
            // request bytes into a parser later.
            if (session.requestBuffer != null) {
                session.requestBuffer.clear();
                session.requestBuffer = null;
            }
        }
    }

    public final void deactivate(boolean flag) {
        active = false;
    }

    /**
     * Starts true; SegmentedStreamParser clears it through deactivate on its first successful
     * parse.
     */
    public boolean active = true;
    
    public final boolean isActive() {
        return active;
    }
    
    @Override
    public final AbstractSpan getResponseSpan() {
        return responseSpan;
    }

    @Override
    public void onResponseSpan(AbstractSpan responseSpan) {
        if (session != null && responseSpan != null) {
            session.addResponseSpan(responseSpan);
            if (session.responseBuffer != null) {
                session.responseBuffer.clear();
                session.responseBuffer = null;
            }
        }
    }
}
