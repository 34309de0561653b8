/*
 * Receives battery-change broadcasts and writes the charge, as a whole percentage, into the
 * DeviceStateInfo that registered it.
 */
package com.welvilio.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public final class BatteryStateReceiver extends BroadcastReceiver {
    public DeviceStateInfo deviceState;

    public BatteryStateReceiver(DeviceStateInfo deviceStateInfo) {
        this.deviceState = deviceStateInfo;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Integer maths truncates: level 45 on scale 50 gives 90. A missing scale counts as 100.
        this.deviceState.batteryLevel = (level * 100) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
