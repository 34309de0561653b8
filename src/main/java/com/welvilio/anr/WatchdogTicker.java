/*
 * Runs on the main thread to show AnrWatchdog that the looper is still handling posts.
 */
package com.welvilio.anr;

public final class WatchdogTicker implements Runnable
{
    public AnrWatchdog owner;
    
    public WatchdogTicker(final AnrWatchdog watchdog) {
        super();
        this.owner = watchdog;
    }
    
    @Override
    public final void run() {
        // The counter wraps to 0 instead of overflowing: incrementAndGet from MAX_VALUE - 1 gives
        // MAX_VALUE, and MAX_VALUE % MAX_VALUE is 0.
        AnrWatchdog.getTickCounter(this.owner).getAndSet(AnrWatchdog.getTickCounter(this.owner).incrementAndGet() % Integer.MAX_VALUE);
    }
}
