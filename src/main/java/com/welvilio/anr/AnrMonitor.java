/*
 * Starts ANR detection when the first CrashEngineListener registers, and stops it when the last
 * one is removed. initMonitors uses a TraceFileObserver when the monitored path exists and is
 * readable. Otherwise it uses an AnrWatchdog thread with a 5000 ms timeout. Both sources send a
 * ReportMessage to dispatch, which passes it to every registered listener. After a watchdog
 * report, AnrReportListener clears the watchdog, so a new one starts only after the listeners drop
 * to zero and one registers again.
 */
package com.welvilio.anr;

import android.os.FileObserver;

import com.welvilio.logging.AgentLog;
import com.welvilio.agent.android.engine.crash.CrashEngineListener;
import com.welvilio.base.ServiceDispatcher;
import com.welvilio.report.ReportMessage;

import java.io.File;

public final class AnrMonitor extends ServiceDispatcher<ReportMessage, CrashEngineListener>
{
	public FileObserver fileObserver;
    public AnrWatchdog watchdog;
    public static final String TRACE_NAME = "trace";
    public static final String EMPTY_PATH = "";
    
    /**
     * AnrMonitorHolder uses this to build the shared instance; the byte argument is not read.
     */
    public AnrMonitor(final byte ignored) {
    }

    public AnrMonitor() {
    }

	private void prepareMonitors() {
        try {
            final File monitor = new File("");
            if (!monitor.exists() || !monitor.canRead()) {
                if (watchdog == null) {
                    (watchdog = new AnrWatchdog(5000)).setListener(new AnrReportListener(this));
                    watchdog.start();
                }
                return;
            }
            if (fileObserver == null) {
                fileObserver = new TraceFileObserver(this, "", 8);
                fileObserver.startWatching();
            }
        }
        catch (Throwable t) {
            AgentLog.logger.e("", "AnrEngine init error", t);
            watchdog = null;
            fileObserver = null;
        }
    }

	// Watches the trace file when it is readable, otherwise falls back to the watchdog thread
	private void initMonitors() {
        try {
            final File monitor = new File("");
            if (!monitor.exists() || !monitor.canRead()) {
                // The null checks stop repeated calls from starting a second watchdog or observer.
                if (watchdog == null) {
                    (watchdog = new AnrWatchdog(5000)).setListener(new AnrReportListener(this));
                    watchdog.start();
                }
                return;
            }
            if (fileObserver == null) {
                fileObserver = new TraceFileObserver(this, "", 8);
                fileObserver.startWatching();
            }
        }
        catch (Throwable t) {
            AgentLog.logger.e("", "AnrEngine init error", t);
            watchdog = null;
            fileObserver = null;
        }
    }
    
    private void startFileObserver() {
        if (fileObserver != null) {
            return;
        }
        (fileObserver = new TraceFileObserver(this, "", 8)).startWatching();
    }
    
    private void startWatchdog() {
        if (watchdog != null) {
            return;
        }
        (watchdog = new AnrWatchdog(5000)).setListener(new AnrReportListener(this));
        watchdog.start();
    }
    
    private void stopAll() {
        stopFileObserver();
        stopWatchdogThread();
    }
    
    public final void stopFileObserver() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
            fileObserver = null;
        }
    }
    
    private void stopWatchdogThread() {
        if (watchdog != null) {
            // shutdown only sets a flag, so the thread leaves its loop after its current sleep of
            // up to 5000 ms.
            watchdog.shutdown();
            watchdog = null;
        }
    }
    
    public static AnrMonitor getInstance()
    {
        return AnrMonitorHolder.INSTANCE;
    }

    public final void addService(final CrashEngineListener service) {
        super.addService(service);
        // This runs only when this call took the list from empty to one entry; adding a listener
        // that is already registered leaves the size at one and starts nothing.
        if (services.size() == 1) {
            initMonitors();
        }
    }
    
    public final void removeService(final CrashEngineListener service) {
        super.removeService(service);
        // Both sources stop once no listener remains.
        if (services.isEmpty()) {
            stopFileObserver();
            stopWatchdogThread();
        }
    }
    
    @Override
	public final void dispatch(final ReportMessage data) {
        // The read lock lets several dispatches run at once but blocks addService and
        // removeService meanwhile; listeners run on the caller's thread.
        lock.readLock().lock();
        try {
            for (final CrashEngineListener service : services) {
                service.onReport(data);
            }
        }
        finally {
            lock.readLock().unlock();
        }
    }
    
    /**
     * A static entry point so AnrReportListener can reach the private stopWatchdogThread.
     */
    public static void releaseWatchdog(final AnrMonitor anrMonitor) {
        anrMonitor.stopWatchdogThread();
    }
}
