/*
 * Builds one WebSocket message span from parsed frames: onRecord casts each incoming frame to
 * WebSocketFrame and folds its byte length, count, position and opcode into the span. A data frame
 * without FIN sets state 1 and keeps the message open for continuation frames; a final data frame
 * or any control frame sets state -1, which isEnded and isReady report. The masked flag from the
 * constructor or setActive is what isActive returns.
 */
package com.welvilio.websocket;

import com.welvilio.http2.spi.AbstractSpan;
import com.welvilio.http2.spi.Http2Frame;
import com.welvilio.http2.spi.SpanListener;

public final class WebSocketMessage extends AbstractSpan implements SpanListener
{
    public boolean masked;
    public int opcode;
    public int closeCode;
    public WebSocketFrame frame = null;

    public WebSocketMessage(boolean isReq, int index, long timestamp, long position)
    {
        // The index travels as the last argument, which the next constructor passes to the
        // superclass in its status position, with sequence 0.
        this(isReq, timestamp, position, 0, index);
    }

    public WebSocketMessage(boolean isReq, long timestamp, long position, int sequence, int statueCode)
    {
        super(timestamp, position, 0, statueCode, (byte) 2);
        this.masked = isReq;
    }

    public WebSocketMessage(boolean isReq, final Http2Frame record)
    {
        this(isReq, record.getTimestamp(), record.getPosition(), 0, record.getSequence());
    }

    public final WebSocketFrame getFrame()
    {
        return frame;
    }

    private int getOpcode()
    {
        return opcode;
    }

    @Override
    public final void setActive(boolean isReq)
    {
        this.masked = isReq;
    }

    @Override
    public final int getCount()
    {
        return getHeaderSize();
    }

    @Override
    public final int getLimit()
    {
        return 0;
    }

    @Override
    public final int getHeaderSize()
    {
        // A normal close (1000) is reported as 0 and any other stored close code as is; getCount
        // returns the same value.
        return closeCode == WebSocketConstants.CLOSE_NORMAL ? 0 : closeCode;
    }

    @Override
    public final boolean isActive()
    {
        return masked;
    }

    @Override
    public final boolean isReady()
    {
        return isEnded();
    }

    @Override
    public final boolean isEnded()
    {
        return this.getState() == -1;
    }

    @Override
    public final void onRecord(Http2Frame record)
    {
        if (record == null)
        {
            return;
        }

        recordFrame((WebSocketFrame) record);
    }

    /**
     * Continuation frame must between text/binary and last frame
     *
     * @param record frame
     */
    private void recordFrame(WebSocketFrame record)
    {
        if (record == null)
        {
            return;
        }

        // Every frame, data or control, moves the end time to its position and adds its consumed
        // bytes and count.
        setEndTime(record.getPosition());
        addBytes(record.getLength());
        addCount(record.getCount());
        int opcode = record.getOpcode();
        boolean isOpcodeReady = false;

        // A control frame ends the message at once and replaces the opcode; for a close frame the
        // decoded close code, 0 when out of range, is kept.
        if (record.isControlFrame())
        {
            this.opcode = opcode;

            if (this.opcode == WebSocketConstants.OPCODE_CLOSE)
            {
                closeCode = record.getCloseCode();
            }

            setState((byte) -1);
        }
        else
        {
            boolean isFin = record.getFinBit() != 0;

            if (!isFin)
            {
                // Continuation frames keep the opcode of the first fragment, so only a frame
                // carrying its own opcode overwrites it.
                if (opcode != WebSocketConstants.OPCODE_CONTINUATION)
                {
                    this.opcode = opcode;
                    isOpcodeReady = true;
                }

                setState((byte) 1);
            }
            else
            {
                setState((byte) -1);

                if (opcode != WebSocketConstants.OPCODE_CONTINUATION)
                {
                    this.opcode = opcode;
                    isOpcodeReady = true;
                }
            }

            // Start time comes only from a frame with its own opcode, so text (no FIN),
            // continuation, continuation (FIN) starts at the text frame's timestamp and ends at
            // the last frame's position.
            if (isOpcodeReady)
            {
                setStartTime(record.getTimestamp());
            }
        }

        // The most recent frame stays available through getFrame.
        frame = record;
    }

    @Override
    public final String getName()
    {
        return null;
    }

    @Override
    public final String getLabel()
    {
        return null;
    }
}
