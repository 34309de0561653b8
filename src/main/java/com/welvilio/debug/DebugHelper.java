package com.welvilio.debug;

/**
 * 探针调试开关，默认全部关闭
 */
public final class DebugHelper {
    /**
     * Debug mode: network results skip the device-state reads and the web view resource cache.
     */
    public static volatile boolean debugMode;
    public static volatile boolean isDebug;
    public static volatile boolean disabled;
    /**
     * Time URL records by the wall clock instead of the uptime clock.
     */
    public static volatile boolean useSystemTime;

    private DebugHelper() {
    }
}
