/*
 * Tracks one TCP connection. Connection, write and data callbacks update a state code, the error
 * fields and time offsets measured from getStart(), and pass request and response bytes to a
 * StreamHandler. Until a parser is chosen, bytes are buffered per direction; createParser picks an
 * HTTP/2 or HTTP/1 parser from the buffered headers. Once a parser exists, data arriving in one
 * direction replays the other direction's buffer into it first. Each construction raises a static
 * counter that supplies sessionId and registers the session with SessionRegistry.
 */
package com.welvilio.stream;

import com.welvilio.common.util.Chunk;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.monitor.SessionRegistry;
import com.welvilio.net.ByteSequence;
import com.welvilio.net.NetRecord;
import com.welvilio.net.ParserContext;
import com.welvilio.net.StreamHandler;
import com.welvilio.parser.Http1ReceiveParser;
import com.welvilio.parser.Http1SendParser;
import com.welvilio.parser.Http2ReceiveParser;
import com.welvilio.parser.Http2SendParser;

import java.util.ArrayList;
import java.util.List;

public final class TcpSession extends NetRecord implements ParserContext, SessionEvents {

    public int processId;
    
    public String processName;
    
    public int remotePort;
    
    public int protocol;
    
    public String host;
    
    public short state;
    
    public boolean closed;
    
    public long lastTimestamp;
    
    /**
     * Null until createParser finds a match. SegmentedStreamParser re-dispatches leftover bytes
     * through this field, so replacing it redirects that re-parse.
     */
    public StreamHandler parser;
    
    public int parseCount = 0;
    
    /**
     * Accumulates request bytes while no parser exists; resetParser clears it, and so does
     * recording a request span.
     */
    public ByteSequence requestBuffer;
    
    public ByteSequence responseBuffer;
    
    public int firstByteOffset;
    
    public int firstOffset;
    
    public int responseLatency;
    
    public int requestOffset;
    
    public int sessionId;
    
    /**
     * streamId and streamEnd follow the latest buffered segment, while streamStart keeps the first
     * one's time; replays use all three.
     */
    public int streamId = 0;
    
    public int requestHeaderLength;
    
    public int responseHeaderLength;
    
    public long streamStart = 0L;
    
    public long streamEnd = 0L;
    
    public boolean local = false;
    
    public boolean reserved;
    
    public int responseChunkCount;
    
    public int requestBytes;
    
    public int responseBytes;
    
    public int requestChunkCount;
    
    /**
     * Filled by onSegment after the first segment and by addChunk; null until first use.
     */
    public List<Chunk> chunks = null;
    
    public Chunk requestChunk = null;
    
    public Chunk responseChunk = null;
    
    /**
     * Counts constructed sessions; the first session gets sessionId 1.
     */
    public static int sessionCount;
    
    public String hostPort = null;
    
    public boolean responseTimeout = false;
    
    public boolean connectionReset = false;
    
    /**
     * STATE_INITIAL has no initializer and is 0. The methods below assign the same numbers as
     * literals, for example 5 for request data and 9 for complete.
     */
    public static short STATE_INITIAL;
    public static short STATE_CONNECTING = 1;
    public static short STATE_CONNECTED = 2;
    public static short STATE_WRITING = 3;
    public static short STATE_WRITTEN = 4;
    public static short STATE_REQUEST_DATA = 5;
    public static short STATE_RESPONSE_DATA = 6;
    public static short STATE_FAILED = 7;
    public static short STATE_RESET = 8;
    public static short STATE_COMPLETE = 9;

    public TcpSession(int processId, long localIp, long localPort, long remoteIp, String processName, int remotePort, String host, int protocol) {
        super((short) 2, localIp, localPort, remoteIp);
        this.processId = processId;
        this.processName = processName;
        this.remotePort = remotePort;
        this.host = host;
        this.protocol = protocol;
        sessionCount++;
        sessionId = sessionCount;
        resetParser();
        SessionRegistry.INSTANCE.register(this);
    }

    public final int getProcessId() {
        return processId;
    }

    public final int getRemotePort() {
        return remotePort;
    }

    public final int getProtocol() {
        return protocol;
    }

    public final String getHost() {
        return host;
    }

    public final short getState() {
        return state;
    }
    
    /**
     * True from connected (2) onward, which also covers failed, reset and complete.
     */
    public final boolean isStarted() {
        return state >= 2;
    }

    /**
     * Complete (9), failed (7) or reset (8).
     */
    public final boolean isDone() {
        return state == 9 || state == 7 || state == 8;
    }

    public final void markComplete() {
        state = 9;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final long getLastTimestamp() {
        return lastTimestamp;
    }

    public final AbstractSpan getRequestSpan() {
        return parser != null ? parser.getRequestSpan() : null;
    }

    public final AbstractSpan getResponseSpan() {
        return parser != null ? parser.getResponseSpan() : null;
    }
    
    public final boolean isLocal() {
        // Once set, local stays true even if host changes later. Any host containing "127.0"
        // counts, not only one that begins with it.
        if (this.host == null || "".equals(host) || this.host.contains("127.0")) {
            this.local = true;
        }

        return this.local;
    }

    public final int getParseCount() {
        return parseCount;
    }
    
    public final String getHostName() {
        // Returns the text before the first colon, so "db:5432" gives "db"; without a colon, or
        // when null, the value is returned as is.
        if (hostPort != null && hostPort.contains(":"))
            return hostPort.substring(0, hostPort.indexOf(":"));
        else
            return hostPort;
    }
    
    public final String getHostPort() {
        return hostPort;
    }
    
    public final boolean isResponseTimeout() {
        return responseTimeout;
    }
    
    public final boolean isConnectionReset() {
        return connectionReset;
    }

    public final boolean isHttp1() {
        return this.parser != null && parser instanceof Http1SendParser;
    }
    
    public final boolean isHttp2() {
        return this.parser != null && parser instanceof Http2SendParser;
    }
    
    @Override
    public final StreamHandler getParser() {
        return parser;
    }
    
    @Override
    public final StreamHandler createParser(ByteSequence headers, boolean isRequest) {
        // With isRequest true a parser is always returned, falling back to HTTP/1; the data
        // callbacks use this when they replay a buffered direction.
        if (isRequest) {
            if (isHttp2Request(headers)) {
                return new Http2ReceiveParser(this);
            } else if (isHttp2Response(headers)) {
                return new Http2SendParser(this);
            }
            return new Http1ReceiveParser(this);
        }
        
        // With isRequest false only requestBuffer is examined, and only once it holds more than 10
        // bytes. Returning null makes the data callbacks keep buffering.
        if (requestBuffer != null) {
            if (requestBuffer.length() > 10 && isHttp2Request(requestBuffer)) {
                return new Http2ReceiveParser(this);
            }
        } else if (responseBuffer != null) {
        }
        
        return null;
    }

    @Override
    public final void onRequestEnd(int length, int result, long time) {
        long offset = time - getStart();
        requestChunk = new Chunk(offset, result, null, length);
        // A result of 0 marks the session failed (7).
        if (result == 0) {
            state = 7;
        }
        updateLastOffset(offset);
    }

    @Override
    public final void onSegment(int length, int result, byte[] data, long time) {
        int offset = (int) (time - getStart());
        // The first segment while firstByteOffset is 0 sets the first-byte offset and the error
        // fields; later segments become chunks. Since onConnect sets firstByteOffset to 1000,
        // segments that follow it go straight to chunks.
        if (firstByteOffset == 0) {
            firstByteOffset = offset;
            setErrorCode(result);
            setErrno(result);
        } else {
            long timestamp = offset;
            if (chunks == null) {
                chunks = new ArrayList<Chunk>();
            }
            chunks.add(new Chunk(timestamp, result, data, length));
        }
        // A zero or negative offset leaves the last offset untouched.
        if (offset > 0) {
            updateLastOffset((long) offset);
        }
    }

    @Override
    public final void onResponseData(int streamId, long start, long end, byte[] data) {
        // Null or empty data is ignored entirely, including the counters and the state.
        if (data != null && data.length != 0) {
            responseChunkCount++;
            responseBytes += data.length;
            // Times become offsets from the session start before any parser sees them.
            start -= getStart();
            end -= getStart();
            
            if (parser == null) {
                // Request bytes already buffered decide the parser and are replayed with the
                // stored stream id and times before this response reaches it.
                if (requestBuffer != null) {
                    parser = createParser(requestBuffer, true);
                    if (parser != null) {
                        parser.onRequestData(this.streamId, streamStart, streamEnd, requestBuffer.getBytes());
                    }
                } else {
                    // streamStart keeps the first buffered segment's time; 0 means none yet.
                    if (streamStart == 0L) {
                        streamStart = start;
                    }

                    if (responseBuffer == null) {
                        responseBuffer = new ByteSequence(data);
                    } else {
                        responseBuffer.append(data);
                    }
                    
                    parser = createParser(responseBuffer, false);
                    parseCount++;
                    streamEnd = end;
                    this.streamId = streamId;
                    
                    // With no parser yet, the bytes stay buffered for a later call.
                    if (parser == null) {
                        return;
                    }
                    
                    data = responseBuffer.getBytes();
                    start = streamStart;
                }
            }
            
            if (parser != null) {
                parser.onResponseData(streamId, start, end, data);
            }
            
            state = 6;
            updateLastOffset(end);
        }
    }

    @Override
    public final void onRequestData(int streamId, long start, long end, byte[] data) {
        if (data != null && data.length != 0) {
            requestChunkCount++;
            requestBytes += data.length;
            start -= getStart();
            end -= getStart();

            if (parser == null) {
                // Mirrors onResponseData: buffered response bytes choose the parser and are
                // replayed to it first.
                if (responseBuffer != null) {
                    parser = createParser(responseBuffer, true);
                    if (parser != null) {
                        parser.onResponseData(this.streamId, streamStart, streamEnd, responseBuffer.getBytes());
                    }
                } else {
                    if (streamStart == 0L) {
                        streamStart = start;
                    }

                    if (requestBuffer == null) {
                        requestBuffer = new ByteSequence(data);
                    } else {
                        requestBuffer.append(data);
                    }

                    // This yields Http2ReceiveParser only once the buffer exceeds 10 bytes and
                    // looks like an HTTP/2 request; otherwise the method returns and keeps
                    // buffering.
                    parser = createParser(requestBuffer, false);
                    parseCount++;
                    streamEnd = end;
                    this.streamId = streamId;
                    
                    if (parser == null) {
                        return;
                    }
                    
                    // The parser then gets every buffered byte, starting at the first segment's
                    // time. For example, segments of 6 and 8 bytes starting at offsets 5 and 9
                    // reach it as 14 bytes starting at 5.
                    data = requestBuffer.getBytes();
                    start = streamStart;
                }
            }

            if (parser != null) {
                parser.onRequestData(streamId, start, end, data);
            }

            state = 5;
            updateLastOffset(end);
        }
    }
    
    @Override
    public final void onConnect(long time, int error) {
        // A non-zero error sets error type 2; with 0 the existing error fields are kept.
        if (error != 0) {
            setErrorCode(error);
            setErrno(error);
            setErrorType((short) 2);
        }
        firstByteOffset = 1000;
        updateLastOffset(time - getStart());
        state = 2;
    }

    /**
     * Shares the chunks list with onSegment; seq and tsval fill the chunk's first two constructor
     * arguments.
     */
    public final void addChunk(long seq, int tsval, byte[] data, int length) {
        if (chunks == null) {
            chunks = new ArrayList<Chunk>();
        }
        
        chunks.add(new Chunk(seq, tsval, data, length));
    }
    
    @Override
    public final void onSend(long startTime, long endTime, int error) {
        onWrite(startTime, endTime, error);
    }
    
    @Override
    public final void onWrite(long startTime, long endTime, int error) {
        updateLastOffset(endTime - getStart());

        // Latency is computed only while it is still 0. firstOffset, taken from onWriteStart or
        // else from this call's startTime, is subtracted from the last offset after endTime is
        // recorded. A result of 0 lets the next write compute it again.
        if (responseLatency == 0) {
            if (firstOffset == 0) {
                firstOffset = (int) (startTime - getStart());
            }

            long first = firstOffset;
            responseLatency = (int) (getLastOffset() - first);
        }
        // The error fields are overwritten on every write, including with 0.
        setErrorCode(error);
        setErrno(error);
        state = 4;
    }
    
    @Override
    public final void setParser(StreamHandler parser) {
        this.parser = parser;
    }

    @Override
    public final void onResponseEnd(int length, int result, long time) {
        // Ends in state 9 (complete) whatever result is; only onRequestEnd marks failure.
        long offset = time - getStart();
        responseChunk = new Chunk(offset, result, null, length);
        updateLastOffset(offset);
        state = 8;
        state = 9;
    }
    
    @Override
    public final void onConnectResult(long time, int error) {
        // Unlike onConnect, a successful result clears the error fields explicitly.
        if (error != 0) {
            setErrorCode(error);
            setErrno(error);
            setErrorType((short) 2);
        } else {
            setErrorCode(0);
            setErrno(0);
        }
        updateLastOffset(time - getStart());
        firstByteOffset = (int) getLastOffset();
        state = 2;
    }

    @Override
    public final void onConnectError(long time, int error) {
        // A non-positive error leaves the error fields alone; the state ends as connecting (1)
        // either way.
        if (error > 0) {
            setErrorCode(error);
            setErrno(error);
            // 110: connection timed out
            if (error == 110) {
                state = 1;
            }
        }
        updateLastOffset(time - getStart());
        firstByteOffset = (int) getLastOffset();
        state = 1;
    }

    @Override
    public final void onConnectComplete(long time, int error) {
        updateLastOffset(time - getStart());
        short current = state;
        // Only a session still initial (0) or connecting (1) takes the completion time as its
        // first-byte offset.
        if (current == 1 || current == 0) {
            firstByteOffset = (int) getLastOffset();
        }
        // Error 110 keeps the earlier state.
        if (error != 110) {
            state = 2;
        }
        int errorCode = getErrorCode();
        // An earlier error other than 0 or 110 is kept. Otherwise this error replaces it, even
        // when this error is 0.
        if (errorCode == 0 || errorCode == 110) {
            setErrorCode(error);
            setErrno(error);
        }
        // A positive error sets error type 2; anything else resets the type to 0.
        if (error > 0) {
            setErrorType((short) 2);
            return;
        }
        setErrorType((short) 0);
    }

    @Override
    public final void onWriteStart(long time, int error) {
        // Only the first write start is recorded; onWrite subtracts it when computing latency.
        if (firstOffset == 0) {
            firstOffset = (int) (time - getStart());
        }
        setErrorCode(error);
        setErrno(error);
        state = 3;
        updateLastOffset(time - getStart());
    }

    public final void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public final void setHostPortIfAbsent(String hostPort) {
        // An empty string counts as absent and is replaced.
        if (this.hostPort == null || this.hostPort.isEmpty()) {
            this.hostPort = hostPort;
        }
    }
    
    public final void setState(short state) {
        this.state = state;
    }
    
    public final void markClosed(boolean closed) {
        this.closed = true;
    }

    public final void markResponseTimeout(boolean added) {
        responseTimeout = true;
    }

    public final void markConnectionReset(boolean connectionReset) {
        this.connectionReset = true;
    }

    public final void setHost(String host) {
        this.host = host;
    }
    
    public final void setFirstByteOffset(int firstByteOffset) {
        this.firstByteOffset = firstByteOffset;
    }
    
    public final void setFirstOffset(int firstOffset) {
        this.firstOffset = firstOffset;
    }
    
    public final void setResponseLatency(int responseLatency) {
        this.responseLatency = responseLatency;
    }
    
    public final void resetParser() {
        // The next data callback buffers again and chooses a parser afresh.
        parser = null;
        requestBuffer = null;
        responseBuffer = null;
    }

    public final int getSessionId() {
        return sessionId;
    }
    
    public final int getRequestOffset() {
        return requestOffset;
    }
    
    public final int getFirstByteOffset() {
        return firstByteOffset;
    }

    public final int getFirstOffset() {
        return firstOffset;
    }

    public final int getResponseLatency() {
        return responseLatency;
    }

    private String getProcessName() {
        return processName;
    }
    
    private int getRequestHeaderLength() {
        return requestHeaderLength;
    }

    private int getResponseHeaderLength() {
        return responseHeaderLength;
    }

    private List<Chunk> getChunks() {
        return chunks;
    }

    private int getRequestBytes() {
        return requestBytes;
    }

    private int getResponseBytes() {
        return responseBytes;
    }
    
    private int getRequestChunkCount() {
        return requestChunkCount;
    }

    private void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The same create-or-append step as the inline buffering in onRequestData; returns the buffer.
     */
    private ByteSequence appendRequestBuffer(byte[] data) {
        if (requestBuffer == null) {
            requestBuffer = new ByteSequence(data);
        } else {
            requestBuffer.append(data);
        }

        return requestBuffer;
    }

    private void setRequestOffset(int requestOffset) {
        this.requestOffset = requestOffset;
    }

    private void addRequestHeaderLength(int length) {
        requestHeaderLength += length;
    }

    private int getResponseChunkCount() {
        return responseChunkCount;
    }

    private Chunk getRequestChunk() {
        return requestChunk;
    }

    private Chunk getResponseChunk() {
        return responseChunk;
    }

    private ByteSequence appendResponseBuffer(byte[] data) {
        if (responseBuffer == null) {
            responseBuffer = new ByteSequence(data);
        } else {
            responseBuffer.append(data);
        }

        return responseBuffer;
    }

    private void addResponseHeaderLength(int length) {
        responseHeaderLength += length;
    }
    
    // Formats an IPv4 address stored lowest byte first as dotted decimal.
    public static String formatIp(long ip) {
        // The masks keep only the low 32 bits, so any higher bits of ip are ignored.
        return ((0x000000FFL & ip)) + "." + ((0x0000FF00L & ip) >> 8) + "." + ((0x00FF0000L & ip) >> 16) + "."
                + ((0xFF000000L & ip) >> 24 & 0xFF);
    }
}
