/*
 * Base class for span events that holds start and end times, byte and count totals, a status,
 * flags, and a current and previous state byte. Subclasses build on the default parse, header-size
 * and description hooks. setState records the state it replaces, and a span counts as ended once
 * its state is -1.
 */
package com.welvilio.http2.spi;

import com.welvilio.config2.AgentConfig;
import com.welvilio.debug.DebugHelper;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.log.Logger;
import com.welvilio.net.ConnectionInfo;

/**
 * @ClassName: AbstractSpan
 * @Description: Span事件抽象类
 */

public abstract class AbstractSpan implements Span {

    public long startTime = 0;
    public long endTime = 0;
    public int count = 0;
    public int totalBytes = 0;
    public int status = 0;
    public byte state = 0;
    public byte previousState = 0;
    public byte flags = 0;

    /**
     * 由设备信息构建的连接信息
     */
    public ConnectionInfo connection = null;

    public AbstractSpan(long startTime, long endTime, int count, int totalBytes, int status, byte flags) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.totalBytes = totalBytes;
        this.status = status;
        this.flags = flags;

        // In debug mode no connection info is built, so getConnection returns null.
        if (!DebugHelper.isDebug) {
            connection = new ConnectionInfo(DeviceInfoHolder.INSTANCE.getNetworkType(), DeviceInfoHolder.INSTANCE.getOperator(),
                    DeviceInfoHolder.INSTANCE.getRegion(), DeviceInfoHolder.INSTANCE.getCity());
        }

    }

    /**
     * Same as the full constructor, with totalBytes starting at 0.
     */
    public AbstractSpan(long startTime, long endTime, int count, int status, byte flags) {
        this(startTime, endTime, count, 0, status, flags);
    }

    private int getStatus() {
        return this.status;
    }

    private void setConnection(ConnectionInfo connection) {
        this.connection = connection;
    }

    private byte getPreviousState() {
        return previousState;
    }

    private void setFlags(byte flags) {
        this.flags = flags;
    }

    private int getCount() {
        return this.count;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    @Override
    public final int identity(int header) {
        return header;
    }

    @Override
    public int parse(byte[] data) {
        return parseFrom(data, 0);
    }

    /**
     * 返回从 offset 起剩余的数据量
     */
    @Override
    public int parseFrom(byte[] data, int offset) {
        // Null or empty data gives 0. Otherwise the result is the number of bytes from offset to
        // the end: length 10 with offset 4 gives 6. Offset 12 gives -2, which is logged when
        // AgentConfig's memoryEnabled flag is set and then clamped to 0.
        int size = 0;
        if (data != null && data.length != 0) {
            size = data.length - offset;
            if (size < 0) {
                if (AgentConfig.getInstance().memoryEnabled.get()) {
                    Logger.debug("parse data error,data.length:" + data.length + ",fromIndex:" + offset);
                }
                size = 0;
            }
        }
        return size;
    }

    public final void setState(byte state) {
        // Saves the replaced state first, so previousState holds the value from before the last
        // transition.
        this.previousState = this.state;
        this.state = state;
    }

    public final void setStartTime(long st) {
        startTime = st;
    }

    public final void addBytes(int tb) {
        this.totalBytes += tb;
    }

    public final void setEndTime(long et) {
        this.endTime = et;
    }

    public final void addCount(int c) {
        this.count += c;
    }

    @Override
    public int getHeaderSize() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isEnded() {
        // -1 marks the end; any other state, including the initial 0, means the span has not
        // ended.
        return this.state == -1;
    }

    public final ConnectionInfo getConnection() {
        return this.connection;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final int getDuration() {
        // The difference of the two timestamps, narrowed to int.
        return (int) (this.endTime - this.startTime);
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final int getTotalBytes() {
        return this.totalBytes;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final byte getState() {
        return state;
    }
}
