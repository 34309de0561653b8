package com.welvilio.device;

/**
 * Holds the single process-wide DeviceInfo, created eagerly when the class loads.
 */
public final class DeviceInfoHolder {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }
}
