/*
 * Copies network-provider location updates into the owning DeviceStateInfo's latitude and
 * longitude. When that provider is disabled, it unregisters itself through
 * DeviceStateInfo.removeNetworkUpdates.
 */
package com.welvilio.device;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class NetworkLocationListener implements LocationListener {
    public DeviceStateInfo deviceState;

    public NetworkLocationListener(DeviceStateInfo deviceStateInfo) {
        this.deviceState = deviceStateInfo;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.deviceState.latitude = location.getLatitude();
        this.deviceState.longitude = location.getLongitude();
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Only the network provider triggers removal, since that is the provider this listener is
        // registered for.
        if ("network".equals(provider)) {
            DeviceStateInfo.removeNetworkUpdates(this.deviceState);
        }
    }
}
