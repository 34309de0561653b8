/*
 * Watches a path for close-write events; the constructor always passes mask 8,
 * FileObserver.CLOSE_WRITE, and ignores its mask argument. For each event with a name that
 * contains "trace", it sends a type-1 ReportMessage carrying that name to the monitor's listeners.
 */
package com.welvilio.anr;

import android.os.FileObserver;

import com.welvilio.report.ReportMessage;

import unnamed.StringUtils;

public final class TraceFileObserver extends FileObserver
{
	public AnrMonitor owner;
	
	
	public TraceFileObserver(final AnrMonitor monitor, final String path, final int mask) {
        super(path, 8);
        owner = monitor;
    }
	
	@Override
	public final void onEvent(final int event, final String path) {
        // FileObserver passes a null path for events on the watched item itself, and such events
        // are skipped.
        if (path == null) {
            return;
        }
        final String traceFile = StringUtils.concat("", path);
        if (traceFile.contains("trace")) {
            final ReportMessage reportMessage = new ReportMessage();
            reportMessage.setType((byte) 1);
            reportMessage.setTraceFile(traceFile);
            owner.dispatch(reportMessage);
        }
    }
}
