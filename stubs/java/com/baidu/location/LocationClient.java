// Stand-in for the Baidu location SDK, which the registry does not serve. The position is the one in
// the Java system properties ysb.lat and ysb.lon (degrees; 0 when unset or not a number). Once
// started, the client reports it to its listeners on the main thread, then again every scan span
// (when that is 1000 ms or more) until stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(setting("ysb.lat"), setting("ysb.lon"));
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    private static double setting(String name) {
        try {
            return Double.parseDouble(System.getProperty(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
