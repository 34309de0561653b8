/*
 * Gives every caller of getInstance the same DataCollector, created once at class load.
 */
package com.welvilio.device;

public final class DeviceInfoHolder {
    public static final DataCollector INSTANCE = new DataCollector();

    public static DataCollector getInstance() {
        return INSTANCE;
    }
}
