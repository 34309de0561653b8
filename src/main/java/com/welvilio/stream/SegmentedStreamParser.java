/*
 * Splits the traffic for each direction into frame messages and turns finished ones into spans.
 * Each data callback goes to parseSegment. It resumes the newest unfinished message in that
 * direction, or creates one through the subclass's createMessage, and lets it parse from an
 * offset. When the message is complete, createSpan builds a span and valid spans go to the
 * inherited onRequestSpan or onResponseSpan. Bytes left after a message are fed back through the
 * session's current parser at the later offset, and the recorded offset and length per direction
 * stop that loop when an offset repeats on the same array.
 */
package com.welvilio.stream;

import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.http2.spi.Http2Frame;
import com.welvilio.http2.spi.SpanListener;
import com.welvilio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class SegmentedStreamParser extends StreamParser {

    public List<SpanListener> requestSpans;

    public List<SpanListener> responseSpans;
    
    public List<Http2Frame> requestMessages;
    
    public List<Http2Frame> responseMessages;
    
    public SegmentedStreamParser(TcpSession session) {
        super(session);
    }
    
    public abstract SpanListener createSpan(boolean outbound, Http2Frame message);

    // Returns the most recent message that is not yet complete, or null.
    public static Http2Frame lastCompleteMessage(List<Http2Frame> messages) {
        // Walks backwards and clears lastMessage after each complete one, so an empty list, a null
        // list or an all-complete list yields null. For [A incomplete, B complete] the loop skips
        // B and returns A.
        Http2Frame lastMessage = null;
        if (messages != null) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                lastMessage = messages.get(i);
                if (!lastMessage.isComplete()) {
                    break;
                }
                lastMessage = null;
            }
        }
        return lastMessage;
    }
    
    /**
     * Creates the list on first use so callers never get null; the public field itself stays null
     * until then.
     */
    private List<Http2Frame> getRequestMessages() {
        if (requestMessages == null) {
            requestMessages = new ArrayList<Http2Frame>();
        }
        return requestMessages;
    }

    private List<Http2Frame> getResponseMessages() {
        if (responseMessages == null) {
            responseMessages = new ArrayList<Http2Frame>();
        }
        return responseMessages;
    }
    
    private Http2Frame getLastRequestMessage() {
        return lastCompleteMessage(getRequestMessages());
    }

    private Http2Frame getLastResponseMessage() {
        return lastCompleteMessage(getResponseMessages());
    }

    /**
     * parseSegment passes the segment's start as the message start for requests and the segment's
     * end for responses. Later segments extend the returned message's end time.
     */
    public abstract Http2Frame createMessage(long start, long end, int streamId);
    
    @Override
    public void onRequestData(int streamId, long start, long end, byte[] data, int offset) {
        parseSegment(true, streamId, start, end, data, offset);
    }

    /**
     * The four-argument forms start parsing at offset 0.
     */
    @Override
    public void onRequestData(int streamId, long start, long end, byte[] data) {
        onRequestData(streamId, start, end, data, 0);
    }

    @Override
    public void onResponseData(int streamId, long start, long end, byte[] data, int offset) {
        parseSegment(false, streamId, start, end, data, offset);
    }

    @Override
    public void onResponseData(int streamId, long start, long end, byte[] data) {
        onResponseData(streamId, start, end, data, 0);
    }

    /**
     * contains compares with equals, so a message equal to one already listed is not added again;
     * the other add methods follow the same rule.
     */
    private void addRequestMessage(Http2Frame message) {
        List<Http2Frame> messages = getRequestMessages();
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    private void addRequestSpan(SpanListener span) {
        List<SpanListener> spans = getRequestSpans();
        if (!spans.contains(span)) {
            spans.add(span);
        }
    }

    private void addResponseMessage(Http2Frame message) {
        List<Http2Frame> messages = getResponseMessages();
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }
    
    private void addResponseSpan(SpanListener span) {
        List<SpanListener> spans = getResponseSpans();
        if (!spans.contains(span)) {
            spans.add(span);
        }
    }
    
    /**
     * Offset recorded by isRetransmit for the current requestData array; 0 means nothing is
     * recorded yet.
     */
    public int requestSeq = 0;

    public int requestLen = 0;
    
    private boolean isRequestRetransmit(int seq, int len) {
        if (requestSeq == 0) {
            requestSeq = seq;
            requestLen = len;
        } else {
            if (requestSeq == seq && requestLen == len) {
                return true;
            }
        }
        
        return false;
    }

    public int responseSeq = 0;

    public int responseLen = 0;

    /**
     * The array whose leftover bytes are being re-parsed; a different array resets the recorded
     * offset and length for that direction.
     */
    private byte[] requestData;

    private byte[] responseData;

    private boolean isResponseRetransmit(int seq, int len) {
        if (responseSeq == 0) {
            responseSeq = seq;
            responseLen = len;
        } else {
            if (responseSeq == seq && responseLen == len) {
                return true;
            }
        }

        return false;
    }
    
    // Remembers the first offset/length seen per direction within the current segment; a repeat of both means the parse loop is stuck.
    private boolean isRetransmit(boolean outbound, int seq, int len) {
        // Zero doubles as the unset marker, so a call with offset 0 is only recorded and never
        // reported as a repeat. With 10 stored, a later call with 10 and the same length returns
        // true, while 20 returns false and leaves 10 stored.
        if (outbound) {
            if (requestSeq == 0) {
                requestSeq = seq;
                requestLen = len;
            } else {
                if (requestSeq == seq && requestLen == len) {
                    return true;
                }
            }
        } else {
            if (responseSeq == 0) {
                responseSeq = seq;
                responseLen = len;
            } else {
                if (responseSeq == seq && responseLen == len) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Requires non-null data, since data.length is read before anything else.
     */
    private void parseSegment(boolean outbound, int streamId, long start, long end, byte[] data, int offset) {
        // An offset at or past the end leaves nothing to parse, which also ends the re-dispatch
        // loop below.
        if (offset < 0 || offset >= data.length) {
            return;
        }

        // Resuming the newest incomplete message lets a message split across segments keep
        // parsing; when every message is complete, a new one is started.
        Http2Frame message = lastCompleteMessage(outbound ? getRequestMessages() : getResponseMessages());
        if (message == null) {
            message = createMessage(outbound ? start : end, end, streamId);
            if (outbound) {
                List<Http2Frame> messages = getRequestMessages();
                if (!messages.contains(message)) {
                    messages.add(message);
                }
            } else {
                List<Http2Frame> messages = getResponseMessages();
                if (!messages.contains(message)) {
                    messages.add(message);
                }
            }
        } else {
            message.setEnd(end);
        }

        // parse returns the offset after the bytes it consumed. No progress or a negative result
        // stops here, so the same bytes are not fed back again and again.
        int nextOffset = message.parse(offset, data);
        if (nextOffset == offset || nextOffset < 0) {
            Logger.error("tcp stream parser error! no need handle!");
            return;
        }
        
        // Only the first successful parse on an active parser deactivates it; every later parse
        // sets status 1 on the message instead.
        if (isActive()) {
            deactivate(false);
        } else {
            message.setStatus(1);
        }
        
        // Spans whose isValid is false are dropped, and the cast requires createSpan to return an
        // AbstractSpan.
        if (message.isComplete()) {
            SpanListener span = createSpan(outbound, message);
            if (span.isValid()) {
                if (outbound) {
                    onRequestSpan((AbstractSpan) span);
                } else {
                    onResponseSpan((AbstractSpan) span);
                }
            }
        }

        int dataLen = data.length;
        if (nextOffset < dataLen) {
            if (nextOffset < dataLen) {
                // The leftover bytes are fed back through session.parser, which may no longer be
                // this object; a request keeps the segment's start time, a response uses end for both.
                if (outbound && data != requestData) {
                    requestData = data;
                    requestSeq = 0;
                    requestLen = 0;
                } else if (!outbound && data != responseData) {
                    responseData = data;
                    responseSeq = 0;
                    responseLen = 0;
                }
                // The check uses the offset this call started from, not nextOffset. With offsets
                // 0, 40, 80 on one array, 0 is stored only as unset, 40 is then recorded, and a
                // later call that starts again at 40 with the same length stops the loop.
                boolean retransmit = isRetransmit(outbound, offset, dataLen);
                if (retransmit) {
                    Logger.error("parse tcp stream error! stop parse loop!");
                    return;
                }
                
                if (outbound) {
                    session.parser.onRequestData(streamId, start, end, data, nextOffset);
                } else {
                    session.parser.onResponseData(streamId, end, end, data, nextOffset);
                }
                return;
            }
            Logger.debug("去掉数据末尾的尾零字符后,不需要再次解析剩余字符!");
        }
    }
    
    public abstract SpanListener findSpan(Http2Frame message, List<SpanListener> spans);
    
    public abstract SpanListener createSpanFor(boolean outbound, Http2Frame message);

    public final List<SpanListener> getRequestSpans() {
        if (requestSpans == null) {
            requestSpans = new ArrayList<SpanListener>();
        }
        return requestSpans;
    }

    public final List<SpanListener> getResponseSpans() {
        if (responseSpans == null) {
            responseSpans = new ArrayList<SpanListener>();
        }
        return responseSpans;
    }
}
