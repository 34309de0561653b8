/*
 * Parses a binary frame, a 9-byte header followed by a payload, one piece at a time. All progress
 * is kept in its own fields, so a frame split across several byte arrays can be fed in through
 * successive parse calls. The state byte drives the parser: 1 reads a 3-byte big-endian length, 2
 * the type, 3 the flags, 4 a 4-byte value held in extLengthBytes, and 5 the payload. State 0 means
 * idle and is reached once the payload, possibly empty, is complete. getHeaderSize, toHeader and
 * the length getters report what has been collected so far.
 */
package com.welvilio.common.util;

import com.welvilio.bytes.ByteSequence;
import com.welvilio.http2.spi.Http2Frame;

public class FrameDecoder implements Http2Frame {
    public ByteSequence payload;
    public ByteSequence lengthBytes;
    public ByteSequence extLengthBytes;
    public byte type;
    public byte flags;
    public byte state;
    public int count;
    public int sequence;
    public long startTime;
    public long endTime;
    public int offset;


    public FrameDecoder() {
    }

    /**
     * Delegates with count 0 and stores streamId as the sequence.
     */
    public FrameDecoder(int streamId, long start, long end) {
        this(start, end, 0, streamId);
    }

    /**
     * State 1 makes parse begin with the length bytes. The no-argument constructor leaves the
     * state at 0, so parse consumes nothing until setState(1) is called.
     */
    public FrameDecoder(long start, long end, int count, int streamId) {
        this.state = 1;
        this.sequence = streamId;
        this.startTime = start;
        this.endTime = end;
        this.count = count;
    }

    public static int schemeForHttps(String scheme) {
        if(CommonUtils.isEmpty(scheme)) {
           return 1;
        }
        if (scheme.startsWith("https://")) {
            return 2;
        }
        return 1;
    }

    public static int schemeForH2(String scheme) {
        if(CommonUtils.isEmpty(scheme)) {
          return 3;
        }
        if (scheme.startsWith("https://") || scheme.startsWith("h2://")) {
            return 4;
        }
        return 3;
    }

    public static int schemeForWss(String scheme) {
        if(CommonUtils.isEmpty(scheme)) {
            return 5;
        }
        if (scheme.startsWith("https://") || scheme.startsWith("wss://")) {
            return 6;
        }
        return 5;
    }

    /**
     * True only when every bit of flag is set in this.flags. Example: with flags 0x05, hasFlagOne
     * and hasFlagFour are true and hasFlagEight is false.
     */
    private boolean hasFlag(byte flag) {
        return flag == (flag & this.flags);
    }

    public boolean hasFlagOne() {
        return this.hasFlag((byte) 1);
    }

    public boolean hasFlagThirtyTwo() {
        return this.hasFlag((byte) 32);
    }

    public boolean hasFlagFour() {
        return this.hasFlag((byte) 4);
    }

    public boolean hasFlagFourAlt() {
        return this.hasFlag((byte) 4);
    }

    public boolean hasFlagOneAlt() {
        return this.hasFlag((byte) 1);
    }

    public boolean hasFlagEight() {
        return this.hasFlag((byte) 8);
    }

    public boolean hasFlagThirtyTwoAlt() {
        return this.hasFlag((byte) 32);
    }

    @Override
    public int getHeaderSize() {
        switch (this.state) {
            case 0:
                return this.getLength() + 9;
            case 1:
                return this.lengthBytes == null ? 0 : this.lengthBytes.size();
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return this.extLengthBytes == null ? 5 : 5 + this.extLengthBytes.size();
            case 5:
                return 9 + this.offset;
            default:
                return 0;
        }
    }

    @Override
    public byte getState() {
        return this.state;
    }

    @Override
    public int getSequence() {
        return this.sequence;
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public int getTypeValue() {
        return this.type & 255;
    }

    @Override
    public byte getFlags() {
        return this.flags;
    }

    @Override
    public int getReserved() {
        return 0;
    }

    public byte getType() {
        return this.type;
    }

    @Override
    public ByteSequence toHeader() {
        if (this.lengthBytes == null) {
            return null;
        } else {
            ByteSequence header = new ByteSequence();
            header.appendBytes(this.lengthBytes.toByteArray());
            header.append(this.type);
            header.append(this.flags);
            if (this.extLengthBytes != null) {
                header.appendBytes(this.extLengthBytes.toByteArray());
            }

            return header;
        }
    }

    public int getLength() {
        // Decodes the three length bytes as a big-endian unsigned 24-bit value; for example, 0x00
        // 0x01 0x00 gives 256. Returns 0 until all three are present.
        int length = 0;
        if (this.lengthBytes != null && this.lengthBytes.toByteArray().length == 3) {
            byte[] bytes = this.lengthBytes.toByteArray();
            length = (bytes[0] & 255) << 16 | (bytes[1] & 255) << 8 | bytes[2] & 255;
        }

        return length;
    }

    public int getExtLength() {
        // -1 means fewer than four extended bytes have been collected.
        int length = -1;
        if (this.extLengthBytes != null && this.extLengthBytes.toByteArray().length == 4) {
            // Shifting left by 25 and then unsigned right by 1 keeps only the low 7 bits of the
            // first byte, in bits 24..30; for example, 0xFF 0x00 0x00 0x01 decodes to 0x7F000001.
            byte[] bytes = this.extLengthBytes.toByteArray();
            // the top bit is reserved and dropped
            length = (bytes[0] & 255) << 25 >>> 1;
            length = length | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8;
            length |= bytes[3] & 255;
            if (length < 0) {
                return -2;
            }
        }

        return length;
    }

    @Override
    public int getFrameLength() {
        // Returns the value built from the extended bytes, not the 24-bit length that getLength
        // returns.
        return this.getExtLength();
    }

    public int getPayloadByte() {
        // Unsigned value of the first stored payload byte, or 0 when no payload is stored.
        return this.payload != null ? this.payload.toByteArray()[0] & 255 : 0;
    }

    @Override
    public ByteSequence getPayload() {
        return this.payload;
    }

    private int getOffset() {
        return this.offset;
    }

    @Override
    public boolean isTypeSet() {
        return this.getType() != 0;
    }

    @Override
    public boolean isValidType() {
        // Accepts types 2 through 8. The signed check rejects 0, 1 and bytes 0x80 and above, and
        // the unsigned check rejects 9 and up.
        return this.getType() > 1 && this.getTypeValue() < 9;
    }

    @Override
    public boolean isIdle() {
        return this.state == 0;
    }

    @Override
    public void setState(byte state) {
        this.state = state;
    }

    @Override
    public void setSequence(int streamId) {
        this.sequence = streamId;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void incrementCount(int count) {
        ++this.count;
    }

    @Override
    public int parse(int offset, byte[] bytes) {
        int limit = bytes.length;
        int remainIndex = offset;

        // Each header reader consumes exactly one byte per pass; only readPayload can take several
        // at once.
        while (remainIndex < limit && !this.isIdle()) {
            byte curState = this.state;
            switch (curState) {
                case 1: // read the 3-byte length.
                    remainIndex += this.readLengthBytes(bytes[remainIndex]);
                    break;
                case 2: // length is complete. Read type.
                    remainIndex += this.readType(bytes[remainIndex]);
                    break;
                case 3: // type is complete. Read flags.
                    remainIndex += this.readFlags(bytes[remainIndex]);
                    break;
                case 4: // flags are complete. Read the 4-byte extended length.
                    remainIndex += this.readExtLength(bytes[remainIndex]);
                    break;
                case 5: // header is complete. Read payload.
                    remainIndex += this.readPayload(remainIndex, bytes);
                    break;
                default:
                    break;
            }
        }
        return remainIndex;
    }

    /**
     * Moves to state 2 after the third length byte, and the size check stops a fourth byte from
     * being appended.
     */
    private int readLengthBytes(byte length) {
        if (this.lengthBytes == null) {
            this.lengthBytes = new ByteSequence();
        }

        if (this.lengthBytes.toByteArray() == null || this.lengthBytes.toByteArray().length < 3) {
            this.lengthBytes.append(length);
        }

        if (this.lengthBytes.toByteArray().length >= 3) {
            this.setState((byte) 2);
        }

        return 1;
    }

    /**
     * Appends a length byte the same way as readLengthBytes but leaves the state alone, and
     * returns how many length bytes are held rather than how many were consumed.
     */
    private int readLengthSize(byte length) {
        if (this.lengthBytes == null) {
            this.lengthBytes = new ByteSequence();
        }
        //读取长度延长标识
        if (this.lengthBytes.toByteArray() == null || this.lengthBytes.toByteArray().length < 3) {
            this.lengthBytes.append(length);
        }
        return this.lengthBytes.toByteArray().length;
    }

    private int readType(byte type) {
        this.type = type;
        this.setState((byte) 3);
        return 1;
    }

    private int readFlags(byte flag) {
        this.flags = flag;
        this.setState((byte) 4);
        return 1;
    }

    /**
     * Works like readLengthSize, but on the 4-byte extended field; it returns the number of
     * extended bytes held and leaves the state unchanged.
     */
    private int readExtLengthSize(byte extLengthByte) {
        if (this.extLengthBytes == null) {
            this.extLengthBytes = new ByteSequence();
        }
        //读取扩展长度数组
        if (this.extLengthBytes.toByteArray() == null || this.extLengthBytes.toByteArray().length < 4) {
            this.extLengthBytes.append(extLengthByte);
        }
        return this.extLengthBytes.toByteArray().length;
    }

    /**
     * After the fourth extended byte the header is complete. A zero length skips state 5 and goes
     * straight to idle, since readPayload would have nothing to consume.
     */
    private int readExtLength(byte payload) {
        if (this.extLengthBytes == null) {
            this.extLengthBytes = new ByteSequence();
        }

        if (this.extLengthBytes.toByteArray() == null || this.extLengthBytes.toByteArray().length < 4) {
            this.extLengthBytes.append(payload);
        }
        if (this.extLengthBytes.toByteArray().length >= 4) {
            this.setState((byte) 5);
            if (getLength() == 0) {
                this.setState((byte) 0);
            }
        }
        return 1;
    }

    /**
     * limit is the index of the first unread byte. It takes the smaller of what the frame still
     * needs and what the array holds, and offset counts payload bytes across calls. Example: with
     * length 10, 4 bytes already read and 3 available, it takes 3 and stays in state 5. With 6 or
     * more available, it takes 6 and goes idle.
     */
    private int readPayload(int limit, byte[] bytes) {
        int remaining = getLength() - this.offset;
        int available = bytes.length - limit;
        if (remaining <= available) {
            this.appendPayload(limit, remaining, bytes);
            this.offset += remaining;
            this.setState((byte) 0);
            return remaining;
        } else {
            this.appendPayload(limit, available, bytes);
            this.offset += available;
            return available;
        }
    }

    /**
     * Bytes are kept only when the type is non-zero. For type 0, readPayload still counts and
     * skips them, but nothing is stored.
     */
    private void appendPayload(int offset, int remaining, byte[] bytes) {
        if (this.isTypeSet()) {
            if (this.payload == null) {
                this.payload = new ByteSequence();
            }

            this.payload.appendRange(bytes, remaining, offset);
        }
    }
}
