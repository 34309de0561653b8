/*
 * Holds the single AnrMonitor, built once when this class initializes.
 */
package com.welvilio.anr;

public final class AnrMonitorHolder
{
    public static final AnrMonitor INSTANCE;
    
    public static AnrMonitor get() {
        return AnrMonitorHolder.INSTANCE;
    }
    
    static {
        INSTANCE = new AnrMonitor((byte)0);
    }
}
