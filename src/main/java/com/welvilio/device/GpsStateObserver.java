/*
 * Content observer that refreshes the owning DeviceStateInfo's GPS-enabled flag whenever the
 * watched setting changes.
 */
package com.welvilio.device;

import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;

public final class GpsStateObserver extends ContentObserver {
    public DeviceStateInfo deviceState;

    public GpsStateObserver(DeviceStateInfo deviceStateInfo, Handler handler) {
        super(null);
        this.deviceState = deviceStateInfo;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Relies on locationManager already being set; readGpsState sets it before creating this
        // observer.
        this.deviceState.gpsEnabled = this.deviceState.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
