/*
 * Parses one HTTP/2 frame bit by bit from byte arrays that may arrive in pieces, using the numeric
 * state field as the step. consume passes bytes one at a time through state 1 (three length
 * bytes), 2 (type), 3 (flags) and 4 (four stream id bytes). It then hands the rest to readPayload
 * in state 5 until the declared length is reached, and state 0 marks the frame complete. Length
 * and stream id are kept as raw bytes in ByteSequence buffers and decoded on demand. The timing
 * and count fields are set and read through the Http2Frame methods and play no part in parsing.
 */
package com.welvilio.http2;

import com.welvilio.buffer.ByteSequence;
import com.welvilio.http2.spi.Http2Frame;

public final class Http2FrameParser implements Http2Frame {
    public ByteSequence lengthBuffer;
    public ByteSequence streamIdBuffer;
    public ByteSequence payload;
    public byte flags;
    public byte type;
    /**
     * Parsing step: 1 length, 2 type, 3 flags, 4 stream id, 5 payload, 0 complete. Both
     * constructors start at 1.
     */
    public byte state;
    public int frameSize;
    public long startTime;
    public long endTime;
    public int count;
    /**
     * Counts payload bytes consumed so far, including bytes that appendPayload does not store.
     */
    public int payloadRead;

    public Http2FrameParser(int frameSize, long startTime, long endTime) {
        this(startTime, endTime, 0, frameSize);
    }

    public Http2FrameParser(long startTime, long endTime, int count, int frameSize) {
        this.state = 1;
        this.frameSize = frameSize;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
    }

    private int getPayloadRead() {
        return this.payloadRead;
    }

    /**
     * Bytes are stored only when hasType() is true. For type 0 frames, readPayload still counts
     * the bytes but payload stays null.
     */
    private void appendPayload(int offset, int length, byte[] data) {
        if (!this.hasType()) {
            return;
        }
        if (this.payload == null) {
            this.payload = new ByteSequence();
        }
        this.payload.appendRange(data, length, offset);
    }

    private int readPayload(int offset, byte[] data) {
        // Remaining bytes of the declared length. Example: length 10 with 4 already read and 20
        // bytes available from offset: the first branch takes 6, sets state 0 and returns 6. With
        // only 3 bytes available, all 3 are taken and the frame stays in state 5 for the next
        // buffer.
        int expectedLength = this.getLength() - this.payloadRead;
        int maximumLength = data.length - offset;
        if (expectedLength <= maximumLength) {
            this.appendPayload(offset, expectedLength, data);
            this.payloadRead += expectedLength;

            this.state = 0;

            return expectedLength;
        }

        this.appendPayload(offset, maximumLength, data);
        this.payloadRead += maximumLength;

        return maximumLength;
    }

    private boolean hasFlag(byte flag) {
        return (this.flags & flag) == flag;
    }

    /**
     * Takes one stream id byte per call and returns 1 so consume advances one position. The fourth
     * byte moves to payload, or straight to complete when getLength is 0, since a zero-length
     * frame has no payload bytes to wait for.
     */
    private int readStreamIdByte(byte lastByte) {
        if (this.streamIdBuffer == null) {
            this.streamIdBuffer = new ByteSequence();
        }

        if (this.streamIdBuffer.getBytes() == null || this.streamIdBuffer.getBytes().length < 4) {
            this.streamIdBuffer.append(lastByte);
        }

        if (this.streamIdBuffer.getBytes().length >= 4) {
            this.state = 5;

            if(this.getLength() == 0) {
                this.state =  0;
            }
        }

        return 1;
    }

    private int countStreamIdBytes(byte lastByte) {
        if (this.streamIdBuffer == null) {
            this.streamIdBuffer = new ByteSequence();
        }

        if (this.streamIdBuffer.getBytes() == null || this.streamIdBuffer.getBytes().length < 4) {
            this.streamIdBuffer.append(lastByte);
        }

        return this.streamIdBuffer.getBytes().length;
    }

    private int readFlags(byte flags) {
        this.flags = flags;
        this.state = 4;
        return 1;
    }

    /**
     * Setting state 3 makes the next byte be read as flags.
     */
    private int readType(byte type) {
        this.type = type;
        this.state = 3;
        return 1;
    }

    /**
     * Appends one length byte per call and moves to state 2 once three are held. getLength returns
     * 0 until then.
     */
    private int readLengthByte(byte lastByte) {
        if (this.lengthBuffer == null) {
            this.lengthBuffer = new ByteSequence();
        }

        if (this.lengthBuffer.getBytes() == null || this.lengthBuffer.getBytes().length < 3) {
            this.lengthBuffer.append(lastByte);
        }

        if (this.lengthBuffer.getBytes().length >= 3) {
            this.state = 2;
        }

        return 1;
    }

    private int countLengthBytes(byte lastByte) {
        if (this.lengthBuffer == null) {
            this.lengthBuffer = new ByteSequence();
        }

        if (this.lengthBuffer.getBytes() == null || this.lengthBuffer.getBytes().length < 3) {
            this.lengthBuffer.append(lastByte);
        }

        return this.lengthBuffer.getBytes().length;
    }

    @Override
    public final int getType() {
        return this.type & 0xFF;
    }

    @Override
    public final int consume(int offset, byte[] buffer) {
        // Returns the index just past the last byte used, not a count, so a caller can pass it
        // back as the offset for the next frame in the same array. Each read method reports how
        // many bytes it took. The loop stops at the buffer end or once state is 0, leaving later
        // bytes untouched. Example: a 9-byte header declaring length 0 at offset 0 returns 9 with
        // the frame complete.
        int i = offset;
        int bytesProcessed = 0;

        int bufferLength = buffer.length;

        while (i < bufferLength && !this.isComplete()) {
            switch (this.state) {
                case 1:
                    bytesProcessed = this.readLengthByte(buffer[i]);
                    break;
                case 2:
                    bytesProcessed = this.readType(buffer[i]);
                    break;
                case 3:
                    bytesProcessed = this.readFlags(buffer[i]);
                    break;
                case 4:
                    bytesProcessed = this.readStreamIdByte(buffer[i]);
                    break;
                case 5:
                    bytesProcessed = this.readPayload(i, buffer);
            }
            i += bytesProcessed;
            bytesProcessed = 0;
        }

        return i;
    }

    @Override
    public final void setState(byte state) {
        this.state = state;
    }

    @Override
    public final void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    @Override
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final byte getRawType() {
        return this.type;
    }

    @Override
    public final void incrementCount(int count) {
        this.count++;
    }

    @Override
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public final byte getFlags() {
        return this.flags;
    }

    public final int getLength() {
        if (this.lengthBuffer != null && this.lengthBuffer.getBytes().length == 3) {
            byte[] data = this.lengthBuffer.getBytes();
            // Big-endian 24-bit decode: bytes 00 01 00 give 256.
            return (data[0] & 0xFF) << 16 | (data[1] & 0xFF) << 8 | (data[2] & 0xFF);
        }
        return 0;
    }

    public final int getStreamId() {
        if (this.streamIdBuffer != null && this.streamIdBuffer.getBytes().length == 4) {
            byte[] data = this.streamIdBuffer.getBytes();
            // Shifting left by 25 drops the top bit of the first byte. The arithmetic right shift
            // then copies that byte's bit 6 into the sign, so a first byte of 0x40 gives a
            // negative int and -2 is returned, while a first byte of 0x80 adds nothing.
            int streamId = (data[0] & 0xFF) << 25 >> 1 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
            return streamId >= 0 ? streamId : -2;
        }
        return -1;
    }

    /**
     * Reads the first stored payload byte as an unsigned pad length without checking isPadded. It
     * returns 0 when no payload was stored.
     */
    public final int getPadLength() {
        if (this.payload == null) {
            return 0;
        }
        return this.payload.getBytes()[0] & 0xFF;
    }

    /**
     * The bit tests use the FLAG_* values 1, 32, 4 and 8. END_STREAM and ACK share bit 1, and
     * END_HEADERS and END_PUSH_PROMISE share bit 4, so the meaning depends on the frame type.
     */
    public final boolean isEndStream() {
        return this.hasFlag((byte) 1);
    }

    public final boolean hasPriority() {
        return this.hasFlag((byte) 32);
    }

    public final boolean isEndHeaders() {
        return this.hasFlag((byte) 4);
    }

    public final boolean isEndPushPromise() {
        return this.hasFlag((byte) 4);
    }

    public final boolean isAck() {
        return this.hasFlag((byte) 1);
    }

    public final boolean isPadded() {
        return this.hasFlag((byte) 8);
    }

    public final boolean hasPriorityFlag() {
        return this.hasFlag((byte) 32);
    }

    @Override
    public final int getTotalLength() {
        // Reports the bytes accounted for at each step. When complete it is length plus the 9-byte
        // header. While reading the stream id it is 5 header bytes plus those collected, and
        // during the payload it is 9 plus payloadRead. Example: length 100 with 40 payload bytes
        // read returns 49.
        switch (this.state) {
            case 0:
                return this.getLength() + 9;
            case 1:
                return this.lengthBuffer == null ? 0 : this.lengthBuffer.size();
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return this.streamIdBuffer == null ? 5 : this.streamIdBuffer.size() + 5;
            case 5:
                return this.payloadRead + 9;
        }
        return 0;
    }

    @Override
    public final byte getState() {
        return this.state;
    }

    @Override
    public final int getFrameSize() {
        return this.frameSize;
    }

    @Override
    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public final long getEndTime() {
        return this.endTime;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final ByteSequence toHeaderBuffer() {
        // Returns null until a length byte has been read. Otherwise the header is rebuilt from the
        // parts read so far, with type and flags appended as 0 if they are not yet read.
        if (this.lengthBuffer == null) {
            return null;
        }

        ByteSequence headerBuffer = new ByteSequence();
        headerBuffer.appendAll(this.lengthBuffer.getBytes());
        headerBuffer.append(this.type);
        headerBuffer.append(this.flags);
        if (this.streamIdBuffer != null) {
            headerBuffer.appendAll(this.streamIdBuffer.getBytes());
        }
        return headerBuffer;
    }

    @Override
    public final ByteSequence getPayload() {
        return this.payload;
    }

    @Override
    public final boolean hasType() {
        // Type 0 is DATA, so a DATA frame reports false here and its payload bytes are not stored.
        return this.type != 0;
    }

    @Override
    public final boolean isKnownType() {
        // The signed byte test type > 1 rejects 0, 1 and every byte from 0x80 up, so this is true
        // only for types 2 to 8.
        return this.type > 1 && (this.type & 255) < 9;
    }

    @Override
    public final boolean isComplete() {
        return this.state == 0;
    }

    @Override
    public final int getDefaultValue() {
        return 0;
    }

    @Override
    public final int getStreamIdValue() {
        // Decodes the same way as getStreamId, with the same -1 for an incomplete id and -2 for a
        // negative result.
        if (this.streamIdBuffer != null && this.streamIdBuffer.getBytes().length == 4) {
            byte[] stream = this.streamIdBuffer.getBytes();
            int id = (stream[0] & 255) << 25 >> 1 | (stream[1] & 255) << 16 | (stream[2] & 255) << 8 | stream[3] & 255;
            return id >= 0 ? id : -2;
        }
        return -1;
    }
}
