/*
 * Parses one WebSocket frame incrementally as a byte-driven state machine: consume hands bytes to
 * the reader for the current state, moving through the first header byte, the length byte, 2 or 8
 * extended length bytes, 4 mask key bytes and the payload until the state reaches done. Because
 * all progress lives in the fields, consume can be called again with later chunks and resumes
 * where it stopped. Header bytes are kept in buffers, while payload bytes are only counted, except
 * for close frames whose payload is stored so getCloseCode can decode the status. getLength and
 * isComplete report progress from the same fields.
 */
package com.welvilio.websocket;

import com.welvilio.log.Logger;
import com.welvilio.buffer.ByteSequence;
import com.welvilio.http2.spi.Http2Frame;

/**
 * <pre>
 *            0               1               2               3
 *            0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
 *            -+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *            |I|S|S|S|  (4)  |A|     (7)     |             (16/63)           |
 *            |N|V|V|V|       |S|             |   (if payload len==126/127)   |
 *            | |1|2|3|       |K|             |                               |
 *            -+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *            |     Extended payload length continued, if payload len == 127  |
 *            +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *            |                               |Masking-key, if MASK set to 1  |
 *            +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *            | Masking-key (continued)       |          Payload Data         |
 *            +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *            :                     Payload Data continued ...                :
 *            + - - - - - - - - - - - - - - - +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *            |                     Payload Data continued ...                |
 *            +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *            bit0: FIN: set on the final fragment of a message;
 *            bit1-3: RSV1-3: must be 0 unless negotiated;
 *            bit4-7: OpCode: 0 = continuation frame. 1 = text frame, 2 = binary frame.
 *                    8 = connection close. 9 = ping. A = pong;
 *            second byte bit0: MASK: set when the payload is masked;
 *            0-125: length value is real length; 126: extend length, 2 bytes; 127: 8 bytes;
 * </pre>
 */
public final class WebSocketFrame implements Http2Frame
{
    /**
     * extLengthSize stays 0 until the length byte selects 2 or 8 extended length bytes; sequence
     * and count are only exposed through the Http2Frame accessors.
     */
    public int sequence, extLengthSize, count;
    public long timestamp;
    public long position;
    /**
     * A new frame starts by waiting for its first header byte; the no-argument constructor relies
     * on this too.
     */
    public byte state = WebSocketConstants.STATE_READ_HEADER;
    /**
     * header is the first frame byte (FIN in 0x80, opcode in the low four bits); lengthByte is the
     * second (mask flag in 0x80, 7-bit length below it).
     */
    public byte lengthByte, header;
    /**
     * payloadLength is the declared size from the length byte or extended bytes; receivedLength
     * counts payload bytes consumed so far and drives readPayload and getLength.
     */
    public long payloadLength, receivedLength;
    public ByteSequence extLengthBuf;
    /**
     * payloadBuf stays null except for close frames that carry a payload, see appendPayload.
     */
    public ByteSequence maskBuf, payloadBuf;

    public WebSocketFrame()
    {
        this.extLengthSize = 0;
    }

    public WebSocketFrame(int index, long timestamp, long position)
    {
        this(index, timestamp, position, 0);
    }

    public WebSocketFrame(int index, long timestamp, long position, int count)
    {
        this.sequence = index;
        this.timestamp = timestamp;
        this.position = position;
        this.count = count;
    }

    private void appendPayload(int offset, int dataLength, byte[] data)
    {
        // Only close frame payloads are kept, since getCloseCode decodes them; data frame bytes
        // are counted by readPayload but not stored.
        if (!isCloseFrame())
        {
            return;
        }

        if (payloadBuf == null)
        {
            payloadBuf = new ByteSequence();
        }

        payloadBuf.write(data, dataLength, offset);
    }

    /**
     * Big-endian, the high byte first
     *
     * @param data array
     * @return 64 bit length
     */
    public static long bytesToLong(byte[] data)
    {
        if (data == null)
        {
            return 0;
        }

        int offset = data.length;
        long value = 0;

        // Each byte is shifted by 8 times its distance from the end, so {0x01, 0x2C} gives (0x01
        // << 8) + 0x2C = 300; the last byte is added unshifted.
        for (int b : data)
        {
            if (offset > 1)
            {
                value += (long) (b & 0xFF) << (((offset - 1) << 3));
            }
            else if (offset == 1)
            {
                value += b & 0xFF;
            }

            offset--;
        }

        return value;
    }

    private int readExtendedLength(byte data)
    {
        if (extLengthBuf == null)
        {
            extLengthBuf = new ByteSequence();
        }

        extLengthBuf.write(data);

        // Once all 2 or 8 bytes have arrived the length is decoded big-endian and parsing moves to
        // the mask key if the mask flag is set, else to the payload; each call consumes exactly
        // one byte.
        if (extLengthBuf.size() >= extLengthSize)
        {
            payloadLength = bytesToLong(extLengthBuf.toArray());
            state = isMasked() ? WebSocketConstants.STATE_READ_MASK : WebSocketConstants.STATE_READ_PAYLOAD;
        }

        return 1;
    }

    /**
     * Decodes the second header byte; e.g. 0xFE is masked with length 126, so two extended length
     * bytes follow, while 0x05 is unmasked and sets payloadLength to 5 directly.
     */
    private int readLengthByte(byte data)
    {
        lengthByte = data;
        final int len = getPayloadLen();

        if (len == 126)
        {
            extLengthSize = 2;
            state = WebSocketConstants.STATE_READ_LENGTH_EXT;
        }
        else if (len == 127)
        {
            extLengthSize = 8;
            state = WebSocketConstants.STATE_READ_LENGTH_EXT;
        }
        else
        {
            if (len < 126)
            {
                payloadLength = len;
            }
            else
            {
                Logger.error(len + " is error PayloadLen,web socket frame parse fail!!!");
            }

            if (isMasked())
            {
                state = WebSocketConstants.STATE_READ_MASK;
            }
            else
            {
                // An unmasked frame with length 0 has nothing after its header, so it finishes
                // here; a masked one still needs its 4 key bytes.
                state = len == 0 ? WebSocketConstants.STATE_DONE : WebSocketConstants.STATE_READ_PAYLOAD;
            }
        }

        return 1;
    }

    private int readMask(byte data)
    {
        if (maskBuf == null)
        {
            maskBuf = new ByteSequence();
        }

        maskBuf.write(data);

        // After the fourth key byte the payload follows, unless the declared length is 0, in which
        // case the frame is already done.
        if (maskBuf.size() >= WebSocketConstants.MASK_KEY_SIZE)
        {
            state = payloadLength > 0 ? WebSocketConstants.STATE_READ_PAYLOAD : WebSocketConstants.STATE_DONE;
        }

        return 1;
    }

    private int readOpcode(byte data)
    {
        header = data;
        state = WebSocketConstants.STATE_READ_LENGTH;
        return 1;
    }

    private int readPayload(int offset, byte[] data)
    {
        if (data == null || data.length <= offset)
        {
            return 0;
        }

        // Takes all available bytes up to what is still owed; e.g. payloadLength 10 with 4
        // received and 20 bytes left from offset consumes 6 and finishes, leaving 14 bytes for the
        // next frame, while 3 available bytes are all taken and the state stays.
        final int readLength = data.length - offset;
        final long remaining = payloadLength - receivedLength;

        if (remaining <= readLength)
        {
            receivedLength += remaining;
            state = WebSocketConstants.STATE_DONE;
            // The cast fits in int because remaining is at most readLength in this branch.
            final int outLength = (int) remaining;
            appendPayload(offset, outLength, data);
            return outLength;
        }
        else
        {
            appendPayload(offset, readLength, data);
            receivedLength += readLength;
            return readLength;
        }
    }

    private boolean isMasked()
    {
        return (lengthByte & 0x80) == 0x80;
    }

    private int getPayloadLen()
    {
        return lengthByte & 0x7F;
    }

    @Override
    public final byte getReserved()
    {
        return 0;
    }

    @Override
    public final int getReservedBits()
    {
        return 0;
    }

    public final int getOpcode()
    {
        return header & 0xF;
    }

    /**
     * Returns 0x80, not 1, when FIN is set, so callers compare against 0.
     */
    public final int getFinBit()
    {
        return header & 0x80;
    }

    @Override
    public final boolean isControlFrame()
    {
        // Opcodes 8 and above (close, ping, pong) count as control frames.
        return (header & 0xF) >= 8;
    }

    @Override
    public final boolean isCloseFrame()
    {
        return (header & 0xF) == 8;
    }

    @Override
    public final int getCloseCode()
    {
        if ((header & 0xF) == 8)
        {
            // No payload yields CLOSE_ABNORMAL (1006); a lone byte yields CLOSE_NO_STATUS (1005).
            if (payloadBuf == null || payloadBuf.size() == 0)
            {
                return WebSocketConstants.CLOSE_ABNORMAL;
            }

            final int length = payloadBuf.size();

            if (length < 2)
            {
                Logger.error("websocket close frame, is not full payload data!");
                return WebSocketConstants.CLOSE_NO_STATUS;
            }

            byte[] stateBytes = payloadBuf.toArray();
            int statueCode = 0;

            //Statue code is in Big-endian,high byte first
            statueCode |= (stateBytes[0] & 0xFF) << 8;
            // The status is the first two payload bytes big-endian, e.g. 0x03 0xE8 gives 1000; any
            // further bytes are only logged as text.
            statueCode |= stateBytes[1] & 0xFF;

            if (length > 2)
            {
                Logger.error("websocket close frame, statueCode:" + statueCode + ". info:" + new String(stateBytes));
            }

            //validate the status code
            boolean isValid = true;
            // Same range rule as WebSocketConstants.isValidCloseCode, except that an out-of-range
            // code is returned as 0.
            if (statueCode < 1000 || statueCode >= 5000)
            {
                Logger.error("Code must be in range [1000,5000): " + statueCode);
                isValid = false;
            }
            else if ((statueCode >= 1004 && statueCode <= 1006) || (statueCode >= 1012 && statueCode <= 2999))
            {
                Logger.warn("Code " + statueCode + " is reserved and may not be used.");
            }

            return isValid ? statueCode : 0;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public final long getPosition()
    {
        return position;
    }


    @Override
    public final void setPosition(long position)
    {
        this.position = position;
    }


    @Override
    public final long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public final int getSequence()
    {
        return sequence;
    }

    @Override
    public final void setSequence(int index)
    {
        this.sequence = index;
    }

    @Override
    public final int getCount()
    {
        return count;
    }

    @Override
    public final void incrementCount(int increment)
    {
        this.count++;
    }

    @Override
    /**
     * @return number of frame bytes read so far
     */
    public final int getLength()
    {
        // Adds up the parts already read for the current state; e.g. a done masked frame with two
        // extended length bytes and 300 payload bytes gives 2 + 2 + 4 + 300 = 308.
        long length = 0;

        switch (state)
        {
            case WebSocketConstants.STATE_READ_HEADER:
                break;

            case WebSocketConstants.STATE_READ_LENGTH:
                length = 1;
                break;

            case WebSocketConstants.STATE_READ_LENGTH_EXT:
                // While the extended length is being read, the two fixed header bytes plus the
                // extended bytes collected so far have been consumed.
                length = 2 + (extLengthBuf != null ? extLengthBuf.size() : 0);
                break;

            case WebSocketConstants.STATE_READ_MASK:
                length = 2;

                if (extLengthBuf != null)
                {
                    length += extLengthBuf.size();
                }

                if (maskBuf != null)
                {
                    length += maskBuf.size();
                }

                break;

            case WebSocketConstants.STATE_READ_PAYLOAD:
            case WebSocketConstants.STATE_DONE:
                length = 2;

                if (extLengthBuf != null)
                {
                    length += extLengthBuf.size();
                }

                if (maskBuf != null)
                {
                    length += maskBuf.size();
                }

                length += receivedLength;
                break;
        }

        return (int) length;
    }

    public final boolean isComplete()
    {
        // Frames still in a header state are incomplete; from the payload state on, including
        // mid-payload, the checks below only test whether the extended length and mask key were
        // fully read.
        if (!isIdle() && state < WebSocketConstants.STATE_READ_PAYLOAD)
        {
            return false;
        }

        // check the extended length and mask key against the 7-bit payload length
        final int len = lengthByte & 0x7F;
        if (len <= 0x7F && len >= 0x00)
        {
            // A 126 marker needs both extended bytes and a positive length; a 127 marker needs all
            // 8 bytes and a length above 0xFFFF.
            if (len == 0x7E)
            {
                if (payloadLength <= 0 || extLengthBuf == null || extLengthBuf.size() < 2)
                {
                    return false;
                }
            }
            else if (len == 0x7F)
            {
                if (payloadLength <= 0xFFFF || (extLengthBuf == null) || extLengthBuf.size() < 8)
                {
                    return false;
                }
            }

            if (isMasked())
            {
                // A masked frame additionally needs all 4 key bytes.
                return maskBuf != null && maskBuf.size() >= 4;
            }

            return true;
        }

        return false;
    }

    @Override
    public final boolean isIdle()
    {
        return state == WebSocketConstants.STATE_DONE;
    }

    @Override
    public final int getPending()
    {
        return 0;
    }

    @Override
    public final byte getState()
    {
        return state;
    }

    @Override
    public final void setState(byte state)
    {
        this.state = state;
    }

    @Override
    public final int consume(int offset, byte[] data)
    {
        // Null input consumes nothing and reports offset 0.
        if (data == null)
        {
            return 0;
        }

        int length = data.length;

        // Header readers return 1 and readPayload returns a run; the loop stops at the end of data
        // or as soon as the frame is done, so the returned offset is where the next frame begins.
        while (offset < length)
        {
            // A finished frame takes no more bytes, so calling consume on it again returns the
            // given offset unchanged.
            if (isIdle())
            {
                break;
            }
            
            int readLength = 0;
            switch (state)
            {
                case WebSocketConstants.STATE_READ_HEADER:
                    readLength = readOpcode(data[offset]);
                    break;

                case WebSocketConstants.STATE_READ_LENGTH:
                    readLength = readLengthByte(data[offset]);
                    break;

                case WebSocketConstants.STATE_READ_LENGTH_EXT:
                    readLength = readExtendedLength(data[offset]);
                    break;

                case WebSocketConstants.STATE_READ_MASK:
                    readLength = readMask(data[offset]);
                    break;

                case WebSocketConstants.STATE_READ_PAYLOAD:
                    readLength = readPayload(offset, data);
                    break;
            }

            offset += readLength;
        }

        return offset;
    }

    @Override
    public final ByteSequence getHeaderCopy()
    {
        ByteSequence headerBuf = new ByteSequence();
        headerBuf.write(header);
        headerBuf.write(lengthByte);

        if (extLengthBuf != null)
        {
            headerBuf.write(extLengthBuf.toArray());
        }

        if (maskBuf != null)
        {
            headerBuf.write(maskBuf.toArray());
        }

        return null;
    }

    @Override
    public final ByteSequence getPayloadBuffer()
    {
        // Null unless this is a close frame that carried payload bytes.
        return payloadBuf;
    }
}
