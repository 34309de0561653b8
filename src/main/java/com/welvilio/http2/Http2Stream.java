/*
 * Tracks a single HTTP/2 stream by taking frames through onRecord and updating a byte-valued
 * state, byte counters and a reassembled HPACK header block. HEADERS, PUSH_PROMISE and
 * CONTINUATION frames append their fragment to headerBlock and then call setConnection, which
 * decodes the block once the state reaches 3 and pulls out :status, :method, :scheme, :authority
 * and :path. DATA frames only add to dataBytes, and RST_STREAM and GOAWAY may overwrite statusCode
 * with a nonzero error code. SETTINGS frames stage values on the decoder's Http2Settings, and an
 * empty ACK promotes some of them. The span getters then expose the results: getLabel builds a URL
 * from the pseudo-headers, and isEnded reports state -1 or any state of 5 and above.
 */
package com.welvilio.http2;

import com.welvilio.bytes.ByteSequence;
import com.welvilio.bytes.IpUtils;
import com.welvilio.log.Logger;
import com.welvilio.hpack.Header;
import com.welvilio.hpack.HpackDecoder;
import com.welvilio.hpack.Http2Settings;
import com.welvilio.common.util.FrameDecoder;
import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.http2.spi.Http2Frame;
import com.welvilio.http2.spi.SpanListener;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both the frame listener and the span that reports on the stream, so the same object
 * collects frames and answers the getters. Most fields are public and mutable, and callers read
 * the counters directly.
 */
public final class Http2Stream extends AbstractSpan implements SpanListener {
    /**
     * Stays null until a decode succeeds, then holds each decoded header's toString followed by
     * CRLF, in decode order. setConnection also uses the null value as its decode-once guard.
     */
    public String headers;
    /**
     * Sum of HEADERS and PUSH_PROMISE frame lengths after padding is removed; CONTINUATION frames
     * never add to it.
     */
    public int headerBytes;
    /**
     * HPACK fragments concatenated across frames in arrival order; appendHeaderBlock creates it on
     * first use.
     */
    public ByteSequence headerBlock;
    /**
     * DATA frame lengths summed after padding is removed.
     */
    public int dataBytes;
    /**
     * Holds the parsed :status value, but a nonzero RST_STREAM or GOAWAY error code replaces it,
     * so whichever arrives last wins.
     */
    public int statusCode;
    /**
     * Header-bearing frames in arrival order; DATA and control frames are not stored.
     */
    public List<FrameDecoder> frames = new ArrayList<>();
    /**
     * This field and the three below are filled from pseudo-headers by setConnection and stay null
     * when the header is absent.
     */
    public String method = null;
    public String scheme = null;
    public String authority = null;
    public String path = null;
    /**
     * Reported through getLimit; setStatus also writes this field.
     */
    public int streamId;
    /**
     * Decodes the header block and also holds the Http2Settings that SETTINGS frames write into.
     */
    public HpackDecoder decoder;
    /**
     * Set by the constructor and setActive, read by isActive.
     */
    public boolean client;

    /**
     * Handles a HEADERS frame the same way as type 1 in onRecord: it moves the state, counts
     * unpadded bytes, appends the fragment, records the frame and tries to decode.
     */
    private void handleHeaders(FrameDecoder o) {
        Logger.info("http2 TYPE_HEADERS");
        // States below 3 mean the header block is still open. A HEADERS frame arriving later only
        // logs a warning, but the rest of the method still runs.
        if (getState() < 3) {

            setState((byte) 1);
        } else {
            Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has TYPE_HEADERS !!!");
        }

        int length = o.getLength();
        boolean padded = o.hasFlagEight();
        if (padded) {
            int paddedlength = o.getPayloadByte();
            if (paddedlength >= 0) {
                // A padded frame spends one byte on the pad length and paddedlength bytes on
                // padding, so length 100 with pad length 10 leaves 89. A negative pad length only
                // logs and keeps the full length.
                length -= 1 + paddedlength;
            } else {
                Logger.warn("error h2Frame! paddedlength is less than 0.");

            }
        }

        headerBytes += length;
        if (o.getPayload() != null) {
            // Offset 1 skips the pad-length byte, and len excludes trailing padding.
            // appendHeaderBlock drops the fragment if len would overrun the array.
            appendHeaderBlock(o.getPayload().toBytes(), length, padded ? 1 : 0);
        }


        // The end-headers flag moves the state to 3 first, then the end-stream flag may move it to
        // 5. A frame with both flags ends at 5, and decoding still happens because 5 is at least
        // 3.
        if (o.hasFlagFour()) {
            setState((byte) 3);
        }
        if (o.hasFlagOneAlt()) {
            setState((byte) 5);
        }

        frames.add(o);
        // Decoding waits until the state is at least 3, so earlier fragments only accumulate.
        setConnection(decoder);
    }


    /**
     * Handles a CONTINUATION frame by marking the header block as continuing (state 2) and
     * appending the payload from offset 0. headerBytes is left unchanged.
     */
    private void handleContinuation(FrameDecoder o) {
        Logger.info("http2 TYPE_CONTINUATION");
        if (getState() < 3) {

            setState((byte) 2);
        } else {
            Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has PARSE_H2_CONTINUATION !!!");
        }

        appendHeaderBlock(o.getPayload().toBytes(), o.getPayloadByte(), 0);

        if (o.hasFlagFour()) {
            setState((byte) 3);
        }

        frames.add(o);
        setConnection(decoder);
    }

    /**
     * Handles PUSH_PROMISE exactly like handleHeaders, including the offset and length it appends
     * and the flags it checks.
     */
    private void handlePushPromise(FrameDecoder o) {
        Logger.info("http2 TYPE_PUSH_PROMISE");
        if (getState() < 3) {

            setState((byte) 1);
        } else {
            Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has TYPE_PUSH_PROMISE !!!");
        }

        int length = o.getLength();
        boolean padded = o.hasFlagEight();
        if (padded) {
            int paddedlength = o.getPayloadByte();
            if (paddedlength >= 0) {
                length -= 1 + paddedlength;
            } else {
                Logger.warn("error h2Frame! paddedlength is less than 0.");

            }
        }

        headerBytes += length;
        if (o.getPayload() != null) {
            appendHeaderBlock(o.getPayload().toBytes(), length, padded ? 1 : 0);
        }


        if (o.hasFlagFour()) {
            setState((byte) 3);
        }
        if (o.hasFlagOneAlt()) {
            setState((byte) 5);
        }

        frames.add(o);
        setConnection(decoder);
    }

    /**
     * Main entry point. It casts every frame to FrameDecoder, so any other Http2Frame
     * implementation throws ClassCastException, and then switches on the type byte. PRIORITY,
     * PING, WINDOW_UPDATE, ALTSVC, BLOCKED and unknown types only log.
     */
    @Override
    public final void onRecord(Http2Frame o) {
        byte type = ((FrameDecoder) o).getType();
        switch (type) {
            case 0:
                Logger.info("http2 TYPE_DATA");
                // A DATA frame after state 5 (stream ended or reset) is logged, but its bytes are
                // still counted.
                if (getState() < 5) {

                    setState((byte) 4);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_ENDSTREAM should not has PARSE_H2_DATA !!!");
                }

                int length = ((FrameDecoder) o).getLength();
                boolean padded = ((FrameDecoder) o).hasFlagEight();
                if (padded) {
                    int paddedlength = ((FrameDecoder) o).getPayloadByte();
                    if (paddedlength >= 0) {
                        length -= 1 + paddedlength;
                    } else {
                        Logger.warn("error h2Frame! paddedlength is less than 0.");

                    }
                }

                dataBytes += length;
                // The end-stream flag sets state 5, which makes isEnded and isReady return true.
                if (((FrameDecoder) o).hasFlagOneAlt()) {
                    setState((byte) 5);
                }

                break;
            case 1:
                Logger.info("http2 TYPE_HEADERS");
                // Same steps as handleHeaders.
                if (getState() < 3) {

                    setState((byte) 1);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has TYPE_HEADERS !!!");
                }

                int length1 = ((FrameDecoder) o).getLength();
                boolean padded1 = ((FrameDecoder) o).hasFlagEight();
                if (padded1) {
                    int paddedlength = ((FrameDecoder) o).getPayloadByte();
                    if (paddedlength >= 0) {
                        length1 -= 1 + paddedlength;
                    } else {
                        Logger.warn("error h2Frame! paddedlength is less than 0.");

                    }
                }

                headerBytes += length1;
                if (((FrameDecoder) o).getPayload() != null) {
                    appendHeaderBlock(((FrameDecoder) o).getPayload().toBytes(), length1, padded1 ? 1 : 0);
                }


                if (((FrameDecoder) o).hasFlagFour()) {
                    setState((byte) 3);
                }
                if (((FrameDecoder) o).hasFlagOneAlt()) {
                    setState((byte) 5);
                }

                frames.add((FrameDecoder) o);
                setConnection(decoder);

                break;
            case 2:
                Logger.info("http2 TYPE_PRIORITY");
                break;
            case 3:
                Logger.info("http2 TYPE_RST_STREAM");
                // The state is set to 6 before the payload is read, so the stream counts as ended
                // even when the error code is malformed.
                setState((byte) 6);

                // The payload must be exactly 4 bytes. A zero code leaves statusCode alone and any
                // other value replaces it, so code 8 makes getCount return 8.
                byte[] errorCodeBytes = ((FrameDecoder) o).getPayload().toBytes();
                if (errorCodeBytes != null && errorCodeBytes.length == 4) {
                    long errorCode = IpUtils.bytesToLong(errorCodeBytes);
                    if (errorCode != 0) {
                        statusCode = (int) errorCode;
                    }
                    Logger.info("http2 parsed RST_STREAM streamId:" + streamId + ", error code:" + errorCode);
                } else {
                    Logger.warn("http2 TYPE_RST_STREAM error code illegal! errorCodeBytes:" + (errorCodeBytes == null ? null : errorCodeBytes.length));
                }
                break;
            case 4:
                Logger.info("http2 TYPE_SETTINGS");

                ByteSequence settings = ((FrameDecoder) o).getPayload();
                // A frame without the ACK flag stores its values in the pending fields through
                // applySettings. An ACK with an empty payload copies header table size, enable
                // push, max concurrent streams and initial window size into the active fields. An
                // ACK that carries a payload changes nothing.
                if (!((FrameDecoder) o).hasFlagOne()) {
                    applySettings(((FrameDecoder) o).getPayload());
                } else {
                    if (settings == null || settings.toBytes() == null || settings.toBytes().length <= 0) {
                        Http2Settings s = decoder.getSettings();
                        s.headerTableSize = s.pendingHeaderTableSize;
                        s.enablePush = s.pendingEnablePush;
                        s.maxConcurrentStreams = s.pendingMaxConcurrentStreams;
                        s.initialWindowSize = s.pendingInitialWindowSize;
                    }
                }
                break;
            case 5:
                Logger.info("http2 TYPE_PUSH_PROMISE");
                if (getState() < 3) {

                    setState((byte) 1);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has TYPE_PUSH_PROMISE !!!");
                }

                int length2 = ((FrameDecoder) o).getLength();
                boolean padded2 = ((FrameDecoder) o).hasFlagEight();
                if (padded2) {
                    int paddedlength = ((FrameDecoder) o).getPayloadByte();
                    if (paddedlength >= 0) {
                        length2 -= 1 + paddedlength;
                    } else {
                        Logger.warn("error h2Frame! paddedlength is less than 0.");

                    }
                }

                headerBytes += length2;
                if (((FrameDecoder) o).getPayload() != null) {
                    // Skips the optional pad-length byte and the 4-byte promised stream id. For
                    // length 20 with pad length 3, length2 becomes 16 and 12 bytes are appended
                    // from offset 5; headerBytes still includes the 4 id bytes.
                    appendHeaderBlock(((FrameDecoder) o).getPayload().toBytes(), length2 - 4, padded2 ? 5 : 4);
                }


                if (((FrameDecoder) o).hasFlagFour()) {
                    setState((byte) 3);
                }
                if (((FrameDecoder) o).hasFlagOneAlt()) {
                    setState((byte) 5);
                }

                frames.add((FrameDecoder) o);
                setConnection(decoder);

                break;
            case 6:
                Logger.info("http2 TYPE_PING");
                break;
            case 7:
                Logger.info("http2 TYPE_GOAWAY");

                // GOAWAY needs at least 8 bytes: 4 for the last stream id, then 4 for the error
                // code. Length 8 passes both checks; length 7 leaves 3 after the first subtraction
                // and breaks.
                int otherLength = ((FrameDecoder) o).getLength();
                // 4 bytes lastStreamId
                if (otherLength < 4) {
                    break;
                }

                // 4 bytes error code
                otherLength = otherLength - 4;
                if (otherLength < 4) {
                    break;
                }

                // Reads the error code from bytes 4 to 8 and applies the same zero rule as
                // RST_STREAM.
                byte[] errorCodeBytes1 = ((FrameDecoder) o).getPayload().subBytes(4, 8);
                if (errorCodeBytes1 != null && errorCodeBytes1.length == 4) {
                    long code1 = IpUtils.bytesToLong(errorCodeBytes1);
                    if (code1 != 0) {
                        statusCode = (int) code1;
                    }
                } else {
                    Logger.warn("http2 TYPE_GOAWAY error code illegal! errorCodeBytes:" + (errorCodeBytes1 == null ? null : errorCodeBytes1.length));
                }

                break;
            case 8:
                Logger.info("http2 TYPE_WINDOW_UPDATE");
                break;
            case 9:
                Logger.info("http2 TYPE_CONTINUATION");
                if (getState() < 3) {

                    setState((byte) 2);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has PARSE_H2_CONTINUATION !!!");
                }

                // CONTINUATION has no padding or prefix fields, so the whole frame length is
                // appended from offset 0.
                appendHeaderBlock(((FrameDecoder) o).getPayload().toBytes(), ((FrameDecoder) o).getLength(), 0);

                if (((FrameDecoder) o).hasFlagFour()) {
                    setState((byte) 3);
                }

                frames.add((FrameDecoder) o);
                setConnection(decoder);

                break;
            case 10:
                Logger.info("http2 TYPE_ALTSVC");
                break;
            case 11:
                Logger.info("http2 TYPE_BLOCKED");
                break;
            default:
                Logger.info("http2 TYPE_UNKNOW!!!");
        }
    }

    /**
     * Runs the per-type handling on a frame already typed as FrameDecoder, so no cast is needed in
     * the switch.
     */
    private void dispatchFrame(FrameDecoder frameDecoder) {

        handleHeaders(frameDecoder.getEndTime());
        handleHeaders(frameDecoder.getHeaderSize());
        handleContinuation(frameDecoder.getCount());

        byte type = frameDecoder.getType();

        // The cases follow onRecord, except PUSH_PROMISE appends the way handlePushPromise does
        // and CONTINUATION takes its length the way handleContinuation does.
        switch (type) {
            case 0:
                Logger.info("http2 TYPE_DATA");

                if (getState() < 5) {
                    setState((byte) 4);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_ENDSTREAM should not has PARSE_H2_DATA !!!");
                }

                int length = frameDecoder.getLength();
                boolean padded = frameDecoder.hasFlagEight();
                if (padded) {
                    int paddedlength = frameDecoder.getPayloadByte();
                    if (paddedlength >= 0) {
                        length -= 1 + paddedlength;
                    } else {
                        Logger.warn("error h2Frame! paddedlength is less than 0.");
                    }
                }

                dataBytes += length;
                if (frameDecoder.hasFlagOneAlt()) {
                    setState((byte) 5);
                }
                break;
            case 1:
                Logger.info("http2 TYPE_HEADERS");

                if (getState() < 3) {
                    setState((byte) 1);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has TYPE_HEADERS !!!");
                }

                int length0 = frameDecoder.getLength();
                boolean padded0 = frameDecoder.hasFlagEight();
                if (padded0) {
                    int paddedlength = frameDecoder.getPayloadByte();
                    if (paddedlength >= 0) {
                        length0 -= 1 + paddedlength;
                    } else {
                        Logger.warn("error h2Frame! paddedlength is less than 0.");
                    }
                }

                headerBytes += length0;
                if (frameDecoder.getPayload() != null) {
                    appendHeaderBlock(frameDecoder.getPayload().toBytes(), length0, padded0 ? 1 : 0);
                }

                if (frameDecoder.hasFlagFour()) {
                    setState((byte) 3);
                }
                if (frameDecoder.hasFlagOneAlt()) {
                    setState((byte) 5);
                }

                frames.add(frameDecoder);
                setConnection(decoder);

                break;
            case 2:
                Logger.info("http2 TYPE_PRIORITY");
                break;
            case 4:
                Logger.info("http2 TYPE_SETTINGS");

                // set settings
                ByteSequence settings = frameDecoder.getPayload();
                if (!frameDecoder.hasFlagOne()) {
                    applySettings(frameDecoder.getPayload());
                } else {
                    // ACK settings, flags=1
                    // settings apply
                    if (settings == null || settings.toBytes() == null || settings.toBytes().length <= 0) {
                        Http2Settings s = decoder.getSettings();
                        s.headerTableSize = s.pendingHeaderTableSize;
                        s.enablePush = s.pendingEnablePush;
                        s.maxConcurrentStreams = s.pendingMaxConcurrentStreams;
                        s.initialWindowSize = s.pendingInitialWindowSize;
                    }
                }
                break;
            case 5:
                Logger.info("http2 TYPE_PUSH_PROMISE");

                if (getState() < 3) {
                    setState((byte) 1);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has TYPE_PUSH_PROMISE !!!");
                }

                int length1 = frameDecoder.getLength();
                boolean padded1 = frameDecoder.hasFlagEight();
                if (padded1) {
                    int paddedlength = frameDecoder.getPayloadByte();
                    if (paddedlength >= 0) {
                        length1 -= 1 + paddedlength;
                    } else {
                        Logger.warn("error h2Frame! paddedlength is less than 0.");
                    }
                }

                headerBytes += length1;
                if (frameDecoder.getPayload() != null) {
                    appendHeaderBlock(frameDecoder.getPayload().toBytes(), length1, padded1 ? 1 : 0);
                }

                if (frameDecoder.hasFlagFour()) {
                    setState((byte) 3);
                }
                if (frameDecoder.hasFlagOneAlt()) {
                    setState((byte) 5);
                }

                frames.add(frameDecoder);
                setConnection(decoder);

                break;
            case 6:
                Logger.info("http2 TYPE_PING");
                break;
            case 7:
                Logger.info("http2 TYPE_GOAWAY");

                int otherLength = frameDecoder.getLength();
                // 4 bytes lastStreamId
                if (otherLength < 4) {
                    break;
                }

                // 4 bytes error code
                otherLength = otherLength - 4;
                if (otherLength < 4) {
                    break;
                }

                byte[] errorCodeBytes1 = frameDecoder.getPayload().subBytes(4, 8);
                if (errorCodeBytes1 != null && errorCodeBytes1.length == 4) {
                    long code1 = IpUtils.bytesToLong(errorCodeBytes1);
                    if (code1 != 0) {
                        statusCode = (int) code1;
                    }
                } else {
                    Logger.warn("http2 TYPE_GOAWAY error code illegal! errorCodeBytes:" + (errorCodeBytes1 == null ? null : errorCodeBytes1.length));
                }

                break;
            case 8:
                Logger.info("http2 TYPE_WINDOW_UPDATE");
                break;
            case 9:
                Logger.info("http2 TYPE_CONTINUATION");

                if (getState() < 3) {
                    setState((byte) 2);
                } else {
                    Logger.warn("h2stream may error, after PARSE_H2_END_HEADERS should not has PARSE_H2_CONTINUATION !!!");
                }

                appendHeaderBlock(frameDecoder.getPayload().toBytes(), frameDecoder.getPayloadByte(), 0);

                if (frameDecoder.hasFlagFour()) {
                    setState((byte) 3);
                }

                frames.add(frameDecoder);
                setConnection(decoder);

                break;
            case 10:
                Logger.info("http2 TYPE_ALTSVC");
                break;
            case 11:
                Logger.info("http2 TYPE_BLOCKED");
                break;
            // Case order inside a switch does not change matching, so RST_STREAM is handled here
            // like the other labels.
            case 3:
                Logger.info("http2 TYPE_RST_STREAM");

                setState((byte) 6);

                // 4 bytes error code
                byte[] errorCodeBytes = frameDecoder.getPayload().toBytes();
                if (errorCodeBytes != null && errorCodeBytes.length == 4) {
                    long errorCode = IpUtils.bytesToLong(errorCodeBytes);
                    if (errorCode != 0) {
                        statusCode = (int) errorCode;
                    }

                    Logger.info("http2 parsed RST_STREAM streamId:" + streamId + ", error code:" + errorCode);
                } else {
                    Logger.warn("http2 TYPE_RST_STREAM error code illegal! errorCodeBytes:" + (errorCodeBytes == null ? null : errorCodeBytes.length));
                }
                break;
            default:
                Logger.info("http2 TYPE_UNKNOW!!!");
                break;
        }
    }

    /**
     * Stores SETTINGS entries into the decoder's pending fields, which take effect only on a later
     * empty ACK. A null or empty payload, or one whose length is not a multiple of 6, is ignored
     * entirely.
     */
    private void applySettings(ByteSequence settings) {
        if (settings == null) {
            return;
        }

        byte[] data = settings.toBytes();
        if (data == null || data.length <= 0 || data.length % 6 != 0) {
            return;
        }

        // A 12-byte payload gives two entries, at i = 0 and i = 6. Because the length is a
        // multiple of 6, i + 5 always stays inside the array.
        for (int i = 0; i < data.length; i += 6) { // every setting is 6 bytes, 2 bytes for id, 4 bytes for value
            // 2 bytes setting id
            byte[] idBytes = {data[i], data[i + 1]};
            // 4 bytes setting value
            byte[] valueBytes = {data[i + 2], data[i + 3], data[i + 4], data[i + 5]};

            short id = IpUtils.bytesToShort(idBytes);
            int value = IpUtils.bytesToInt(valueBytes);

            Http2Settings s = decoder.getSettings();
            // Ids 1 to 6 each map to one pending field; any other id is skipped without logging.
            switch (id) {
                case 1:
                    s.pendingHeaderTableSize = value;
                    break;
                case 2:
                    s.pendingEnablePush = value;
                    break;
                case 3:
                    s.pendingMaxConcurrentStreams = value;
                    break;
                case 4:
                    s.pendingInitialWindowSize = value;
                    break;
                case 5:
                    s.pendingMaxFrameSize = value;
                    break;
                case 6:
                    s.pendingMaxHeaderListSize = value;
                    break;
            }
        }
    }

    /**
     * Stores the stream id, decoder and client flag, and passes the timing and count to
     * AbstractSpan with the remaining arguments fixed.
     */
    public Http2Stream(boolean client, HpackDecoder decoder, long startTime, long endTime, int count, int streamId) {
        super(startTime, endTime, 0, 0, count, (byte) 3);
        this.streamId = streamId;
        this.decoder = decoder;
        this.client = client;
    }

    /**
     * Overwrites streamId, the value getLimit returns.
     */
    private void setStatus(int i) {
        streamId = i;
    }

    /**
     * Handles a DATA frame the same way as type 0 in onRecord: it counts unpadded bytes and closes
     * the stream on the end-stream flag.
     */
    private void handleData(FrameDecoder o) {
        Logger.info("http2 TYPE_DATA");

        if (getState() < 5) {
            setState((byte) 4);
        } else {
            Logger.warn("h2stream may error, after PARSE_H2_ENDSTREAM should not has PARSE_H2_DATA !!!");
        }

        int length = o.getLength();
        boolean padded = o.hasFlagEight();
        if (padded) {
            int paddedlength = o.getPayloadByte();
            if (paddedlength >= 0) {
                length -= 1 + paddedlength;
            } else {
                Logger.warn("error h2Frame! paddedlength is less than 0.");
            }
        }

        dataBytes += length;
        if (o.hasFlagOneAlt()) {
            setState((byte) 5);
        }
    }

    /**
     * Handles GOAWAY the same way as onRecord, returning early when the frame is shorter than 8
     * bytes.
     */
    private void handleGoaway(FrameDecoder o) {
        Logger.info("http2 TYPE_GOAWAY");

        int otherLength = o.getLength();
        // 4 bytes lastStreamId
        if (otherLength < 4) {
            return;
        }

        // 4 bytes error code
        otherLength = otherLength - 4;
        if (otherLength < 4) {
            return;
        }

        byte[] errorCodeBytes = o.getPayload().subBytes(4, 8);
        if (errorCodeBytes != null && errorCodeBytes.length == 4) {
            long code = IpUtils.bytesToLong(errorCodeBytes);
            if (code != 0) {
                statusCode = (int) code;
            }
        } else {
            Logger.warn("http2 TYPE_GOAWAY error code illegal! errorCodeBytes:" + (errorCodeBytes == null ? null : errorCodeBytes.length));
        }
    }

    /**
     * Handles RST_STREAM the same way as onRecord: the state goes to 6 first, then a nonzero
     * 4-byte code replaces statusCode.
     */
    private void handleRstStream(FrameDecoder o) {
        Logger.info("http2 TYPE_RST_STREAM");

        setState((byte) 6);

        // 4 bytes error code
        byte[] errorCodeBytes = o.getPayload().toBytes();
        if (errorCodeBytes != null && errorCodeBytes.length == 4) {
            long errorCode = IpUtils.bytesToLong(errorCodeBytes);
            if (errorCode != 0) {
                statusCode = (int) errorCode;
            }

            Logger.info("http2 parsed RST_STREAM streamId:" + streamId + ", error code:" + errorCode);
        } else {
            Logger.warn("http2 TYPE_RST_STREAM error code illegal! errorCodeBytes:" + (errorCodeBytes == null ? null : errorCodeBytes.length));
        }
    }

    /**
     * Handles SETTINGS the same way as onRecord: values are staged as pending, and an empty ACK
     * promotes four of them.
     */
    private void handleSettings(FrameDecoder o) {
        Logger.info("http2 TYPE_SETTINGS");

        // set settings
        ByteSequence settings = o.getPayload();
        if (!o.hasFlagOne()) {
            applySettings(o.getPayload());
        } else {
            // ACK settings, flags=1
            // settings apply
            if (settings == null || settings.toBytes() == null || settings.toBytes().length <= 0) {
                Http2Settings s = decoder.getSettings();
                s.headerTableSize = s.pendingHeaderTableSize;
                s.enablePush = s.pendingEnablePush;
                s.maxConcurrentStreams = s.pendingMaxConcurrentStreams;
                s.initialWindowSize = s.pendingInitialWindowSize;
            }
        }
    }

    private int getHeaderBytes() {
        return headerBytes;
    }

    private int getDataBytes() {
        return dataBytes;
    }

    /**
     * Retries the header decode; it has no effect unless the state is at least 3 and headers is
     * still null.
     */
    private void parsePendingHeaders() {
        setConnection(decoder);
    }

    /**
     * This and the four methods below are static loggers for frame types this stream does not
     * track; they touch no instance state.
     */
    public static void logPing() {
        Logger.info("http2 TYPE_PING");
    }

    public static void logPriority() {
        Logger.info("http2 TYPE_PRIORITY");
    }

    public static void logWindowUpdate() {
        Logger.info("http2 TYPE_WINDOW_UPDATE");
    }

    public static void logAltsvc() {
        Logger.info("http2 TYPE_ALTSVC");
    }

    public static void logBlocked() {
        Logger.info("http2 TYPE_BLOCKED");
    }

    /**
     * Decodes the whole headerBlock with the given decoder, but only when the state is at least 3,
     * headers is still null and the decoder is non-null. A failed or empty decode leaves headers
     * null, so a later call decodes the entire block again.
     */
    public final void setConnection(HpackDecoder connection) {
        if (getState() >= 3 &&
                headers == null &&
                connection != null) {
            List<Header> h2Header = null;
            try {
                // A null headerBlock throws inside this try and is logged like any other decode
                // failure.
                h2Header = connection.decode(headerBlock.toBytes());
            } catch (Exception e) {

                Logger.warn("http2 parsed headers exception, header:" + (headerBlock == null || headerBlock.toBytes() == null ? null : new String(headerBlock.toBytes())) + "\ndetail exception:" + e);

                e.printStackTrace();
            }

            if (h2Header != null && !h2Header.isEmpty()) {
                Iterator it = h2Header.iterator();

                while (it.hasNext()) {
                    Header header = (Header) it.next();
                    // :status is parsed from the UTF-8 text first, then from toString as a
                    // fallback. If both fail, statusCode keeps its earlier value.
                    if (Header.PSEUDO_STATUS.equals(header.name)) {
                        try {
                            statusCode = Integer.parseInt(header.value.utf8());
                        } catch (Exception e) {
                            Logger.warn("http2 parsing header(:status),header.value.utf8() Exception:" + e + ",value:" + header.value.utf8());

                            try {
                                statusCode = Integer.parseInt(header.value.toString());
                            } catch (Exception e1) {
                                Logger.warn("http2 parsing header(:status), header.value.toString() Exception:" + e1 + ",value:" + header.value.toString());
                            }
                        }
                    } else if (Header.PSEUDO_METHOD.equals(header.name)) {
                        method = header.value.utf8();
                    } else if (Header.PSEUDO_SCHEME.equals(header.name)) {
                        scheme = header.value.utf8();
                    } else if (Header.PSEUDO_AUTHORITY.equals(header.name)) {
                        authority = header.value.utf8();
                    } else if (Header.PSEUDO_PATH.equals(header.name)) {
                        path = header.value.utf8();
                    }


                    // Each header adds its toString and CRLF, so two headers a and b give
                    // "a\r\nb\r\n".
                    if (headers == null) {
                        headers = new StringBuilder().append(header.toString()).append("\r\n").toString();
                    } else {
                        headers = new StringBuilder().append(headers).append(header.toString()).append("\r\n").toString();
                    }
                }

                Logger.info("http2 parsed header:" + headers);

            } else {
                Logger.warn("http2 parsed headers is empty!!! header:" + (headerBlock == null || headerBlock.toBytes() == null ? null : new String(headerBlock.toBytes())));
            }
        }
    }

    @Override
    public final void setActive(boolean flag) {
        client = flag;
    }

    /**
     * Creates headerBlock even when the bounds check then fails, so it is non-null after the first
     * call. A rejected fragment is only logged, and later fragments are joined without it.
     */
    public final void appendHeaderBlock(byte[] bytes, int len, int offset) {
        if (headerBlock == null) {
            headerBlock = new ByteSequence();
        }
        if (!isInBounds(bytes, len, offset)) {
            Logger.warn("error h2Frame! header block length illegal, len:" + len + ", offset:" + offset + ", bytes:" + (bytes == null ? null : bytes.length));
            return;
        }
        headerBlock.append(bytes, len, offset);
    }

    /**
     * Requires len bytes to fit after offset: with a 10-byte array and offset 1, len 9 passes and
     * len 10 fails.
     */
    private static boolean isInBounds(byte[] bytes, int len, int offset) {
        return bytes != null && len >= 0 && offset >= 0 && offset <= bytes.length && len <= bytes.length - offset;
    }

    /**
     * Releases any existing block and starts a new one holding the first len bytes of the array.
     * If the bounds check fails, an empty block is left in place.
     */
    public final void setHeaderBlock(byte[] bytes, int len, int offset, boolean flag) {
        if (headerBlock != null) {
            headerBlock.release();
            headerBlock = null;
        }
        if (headerBlock == null) {
            headerBlock = new ByteSequence();
        }
        if (!isInBounds(bytes, len, 0)) {
            Logger.warn("error h2Frame! header block length illegal, len:" + len + ", bytes:" + (bytes == null ? null : bytes.length));
            return;
        }
        headerBlock.append(bytes, len, 0);
    }


    /**
     * isActive returns the client flag and isReady reports the same value as isEnded.
     */
    @Override
    public final boolean isActive() {
        return client;
    }

    @Override
    public final boolean isReady() {
        return isEnded();
    }

    /**
     * The span name is the :method value, null until headers are decoded.
     */
    @Override
    public final String getName() {
        return method;
    }

    @Override
    public final String getLabel() {
        String url = null;
        if (scheme != null && authority != null) {
            if (!scheme.endsWith("://")) {
                url = StringUtils.toStringBuilder(StringUtils.appendSuffix(scheme, "://")).append(authority).toString();
            } else {
                url = StringUtils.toStringBuilder(scheme).append(authority).toString();
            }
        }

        if (path != null) {
            if (url == null) {
                url = path;
            } else {
                if (!url.endsWith("/") && !path.startsWith("/")) {
                    url = StringUtils.appendSuffix(url, "/");
                }

                url = StringUtils.toStringBuilder(url).append(path).toString();
            }
        }
        return url;
    }

    /**
     * getCount and getHeaderSize both return statusCode, so they report the :status value or the
     * last nonzero reset or GOAWAY code.
     */
    @Override
    public final int getCount() {
        return statusCode;
    }

    /**
     * The span limit is the HTTP/2 stream id.
     */
    @Override
    public final int getLimit() {
        return streamId;
    }

    @Override
    public final int getHeaderSize() {
        return statusCode;
    }

    /**
     * Returns the CRLF-joined header text, null until decoding succeeds.
     */
    @Override
    public final String getDescription() {
        return headers;
    }

    /**
     * State 5 comes from end-of-stream and state 6 from RST_STREAM, so both count as ended, as
     * does -1.
     */
    @Override
    public final boolean isEnded() {
        return getState() == -1 || getState() >= 5;
    }
}
