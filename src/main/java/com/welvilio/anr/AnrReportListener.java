/*
 * Links the watchdog to the monitor: it wraps each non-null ANR event in a type-2 ReportMessage,
 * sends it to the monitor's listeners, and then stops and clears the monitor's watchdog.
 */
package com.welvilio.anr;

import com.welvilio.event.AnrEvent;
import com.welvilio.report.ReportMessage;

public final class AnrReportListener implements AnrEventListener
{
	public AnrMonitor owner;

	public AnrReportListener(final AnrMonitor monitor) {
        super();
        owner = monitor;
    }
	
	@Override
	public final void onAnrDetected(final AnrEvent event) {
        if (event != null) {
            final ReportMessage reportMessage = new ReportMessage();
            reportMessage.setType((byte) 2);
            reportMessage.setAnrEvent(event);
            owner.dispatch(reportMessage);
            AnrMonitor.releaseWatchdog(owner);
        }
    }
}
