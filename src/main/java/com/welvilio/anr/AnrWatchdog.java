/*
 * A background thread that checks whether the main thread still responds. Each round it posts
 * WatchdogTicker to the main looper, sleeps for timeoutMs, and then compares the shared tick
 * counter with its value before the post. An unchanged counter means the main thread did not run
 * the ticker. If no debugger is attached, or ignoreDebugger is set, the thread builds an AnrEvent,
 * passes it to listener and ends, so one thread reports at most once. shutdown is checked only at
 * the top of each round.
 */
package com.welvilio.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.welvilio.common.util.BaseThread;
import com.welvilio.event.AnrEvent;
import com.welvilio.logging.AgentLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnrWatchdog extends BaseThread
{
	public static final int DEFAULT_TIMEOUT_MS = 5000;
	
	public static final AnrHook DEFAULT_HOOK;
    
	
	public AnrEventListener listener;
	public final Handler handler;
	public int timeoutMs;
	public AnrHook hook;
	public AtomicInteger tickCounter;
	public AtomicBoolean stopped;
	public boolean ignoreDebugger;
	public final Runnable tickRunnable;
	
	public AnrWatchdog(final int timeoutMs) {
        super("");
        // The static initializer has already run before any constructor, so this default is never
        // null.
        listener = AnrWatchdog.DEFAULT_LISTENER;
        // Bound to the main looper, so tickRunnable runs on the thread being checked.
        handler = new Handler(Looper.getMainLooper());
        tickCounter = new AtomicInteger(0);
        stopped = new AtomicBoolean(false);
        ignoreDebugger = false;
        tickRunnable = new WatchdogTicker(this);
        this.timeoutMs = timeoutMs;
    }
	
	public AnrWatchdog() {
        this(5000);
    }
	
	public final AnrWatchdog setListener(final AnrEventListener listener) {
        this.listener = listener;
        return this;
    }
	
	private AnrWatchdog setIgnoreDebugger(final boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }
	
	private AnrWatchdog setHook(final AnrHook hook) {
        return this;
    }
	
	public final void shutdown() {
        stopped.compareAndSet(false, true);
    }
	
	private boolean isStopped() {
        return stopped.get();
    }
	
	// Posts a tick to the main thread and reports an ANR when it was not handled within the timeout
	@Override
	public final void run() {
        // Holds the counter value from the last debugger-ignored stall, so a stall that persists
        // is logged once rather than every round.
        int lastReportedTick = -1;
        while (!stopped.get() && !isInterrupted()) {
            final int tickBefore = tickCounter.get();
            handler.post(tickRunnable);
            try {
                Thread.sleep(timeoutMs);
            }
            catch (InterruptedException ex) {}
            // For example, the counter is 7 before the post; a responsive main thread makes it 8,
            // and a value still at 7 means the tick never ran.
            if (tickCounter.get() == tickBefore) {
                if (ignoreDebugger || !Debug.isDebuggerConnected()) {
                    final AnrEvent event = AnrEvent.create();
                    listener.onAnrDetected(event);
                    // The thread stops after the first report; detecting again needs a new
                    // AnrWatchdog.
                    break;
                }
                if (tickCounter.get() != lastReportedTick) {
                    AgentLog.logger.d("", "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                }
                lastReportedTick = tickCounter.get();
            }
        }
    }
    public static final AnrEventListener DEFAULT_LISTENER;
    
    static {
        DEFAULT_LISTENER = new ThrowingAnrHandler();
        DEFAULT_HOOK = new NoopAnrHook();
    }


    
    
    
    
    /**
     * A static accessor that lets WatchdogTicker reach the counter.
     */
    public static AtomicInteger getTickCounter(final AnrWatchdog anrWatchdog) {
        return anrWatchdog.tickCounter;
    }
}
