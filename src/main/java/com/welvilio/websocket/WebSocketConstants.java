/*
 * Holds the frame opcodes, close status codes and parser state numbers shared by the frame parser
 * and the message aggregator, plus two checks. isValidCloseCode accepts codes in [1000,5000) and
 * only warns for reserved ones, while isValidFrame runs a fresh WebSocketFrame over a buffer and
 * accepts it only when exactly one frame spans the whole buffer.
 */
package com.welvilio.websocket;

import com.welvilio.log.Logger;

public final class WebSocketConstants
{
    public static final int OPCODE_CONTINUATION = 0;
    public static final int OPCODE_TEXT = 1;
    public static final int OPCODE_BINARY = 2;
    public static final int OPCODE_CLOSE = 8;
    public static final int OPCODE_PING = 9;
    public static final int OPCODE_PONG = 10;

    /**
     * Close status codes, read big-endian from the first two payload bytes of a close frame by
     * WebSocketFrame.getCloseCode.
     */
    public static final int CLOSE_NORMAL = 1000;
    public static final int CLOSE_GOING_AWAY = 1001;
    public static final int CLOSE_PROTOCOL_ERROR = 1002;
    public static final int CLOSE_UNSUPPORTED_DATA = 1003;
    public static final int CLOSE_RESERVED = 1004;
    public static final int CLOSE_NO_STATUS = 1005;
    public static final int CLOSE_ABNORMAL = 1006;
    public static final int CLOSE_INVALID_DATA = 1007;
    public static final int CLOSE_POLICY_VIOLATION = 1008;
    public static final int CLOSE_MESSAGE_TOO_BIG = 1009;
    public static final int CLOSE_MANDATORY_EXTENSION = 1010;
    public static final int CLOSE_INTERNAL_ERROR = 1011;
    public static final int CLOSE_SERVICE_RESTART = 1012;
    public static final int CLOSE_TRY_AGAIN_LATER = 1013;
    public static final int CLOSE_BAD_GATEWAY = 1014;
    public static final int CLOSE_TLS_HANDSHAKE = 1015;
    public static final String HANDSHAKE_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /**
     * Parser states in the order a frame is read; the values must keep increasing because
     * WebSocketFrame.isComplete compares state with STATE_READ_PAYLOAD, and DONE being 0 is what
     * isIdle tests.
     */
    public static final byte STATE_DONE = 0;
    public static final byte STATE_READ_HEADER = STATE_DONE + 1;
    public static final byte STATE_READ_LENGTH = STATE_READ_HEADER + 1;
    public static final byte STATE_READ_LENGTH_EXT = STATE_READ_LENGTH + 1;
    public static final byte STATE_READ_MASK = STATE_READ_LENGTH_EXT + 1;
    public static final byte STATE_READ_PAYLOAD = STATE_READ_MASK + 1;
    public static final byte MASK_KEY_SIZE = 4;

    public static boolean isValidCloseCode(int code)
    {
        boolean valid = true;
        // Codes outside [1000,5000), e.g. 999 or 5000, fail; codes in 1004-1006 or 1012-2999 are
        // logged as reserved but still return true, so 1005 passes.
        if (code < 1000 || code >= 5000)
        {
            Logger.error("Code must be in range [1000,5000): " + code);
            valid = false;
        }
        else if ((code >= 1004 && code <= 1006) || (code >= 1012 && code <= 2999))
        {
            Logger.warn("Code " + code + " is reserved and may not be used.");
        }

        return valid;
    }

    public static boolean isValidFrame(byte[] buf)
    {
        WebSocketFrame frame = new WebSocketFrame();
        try
        {
            int offset = frame.consume(0, buf);

            // Passes only when some bytes were read, the headers are complete and the frame ended
            // exactly at the buffer end; e.g. {0x81, 0x00} is a done empty frame at offset 2,
            // while a trailing byte leaves offset short because consume stops once the frame is
            // done.
            if (offset > 0 && frame.isComplete())
            {
                return offset == buf.length;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
