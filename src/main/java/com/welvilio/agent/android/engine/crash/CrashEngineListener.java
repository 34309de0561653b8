package com.welvilio.agent.android.engine.crash;

import com.welvilio.report.ReportMessage;

/**
 * 接收 AnrMonitor 分发的报告
 */
public interface CrashEngineListener {
    void onReport(ReportMessage message);
}
