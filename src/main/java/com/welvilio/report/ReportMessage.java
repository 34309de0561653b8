package com.welvilio.report;

import com.welvilio.event.AnrEvent;

/**
 * ANR 报告：类型 1 为系统 trace 文件，2 为看门狗检测到的卡死
 */
public final class ReportMessage {
    public static final byte TYPE_TRACE_FILE = 1;
    public static final byte TYPE_WATCHDOG = 2;

    public byte type;
    public AnrEvent anrEvent;
    public String traceFile;

    public final void setType(byte type) {
        this.type = type;
    }

    public final byte getType() {
        return type;
    }

    public final void setAnrEvent(AnrEvent anrEvent) {
        this.anrEvent = anrEvent;
    }

    public final AnrEvent getAnrEvent() {
        return anrEvent;
    }

    public final void setTraceFile(String traceFile) {
        this.traceFile = traceFile;
    }

    public final String getTraceFile() {
        return traceFile;
    }
}
