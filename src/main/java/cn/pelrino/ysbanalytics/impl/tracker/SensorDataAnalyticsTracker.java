/*
 * Forwards events to the Sensors Data SDK. init configures the SDK's shared instance with the
 * server URL stored in the option under this class name. trackEvent then logs in a user, registers
 * super properties, or tracks a named event, and every SDK call is wrapped so that exceptions are
 * printed instead of thrown.
 */
package cn.pelrino.ysbanalytics.impl.tracker;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbTrackerOption;
import cn.pelrino.ysbanalytics.core.IYsbTracker;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class SensorDataAnalyticsTracker implements IYsbTracker {
    @Override
    public void init(@Nullable Context context, @Nullable BaseYsbTrackerOption option) {
        try {
            String SA_SERVER_URL = option.getKey(this.getClass().getName());
            // The SDK is set up again only when the URL differs from the last one stored; the
            // first call always passes because the field starts as null. A null option throws
            // above and is caught, which leaves the SDK unconfigured.
            if(this.SA_SERVER_URL == null ||(!this.SA_SERVER_URL.equals(SA_SERVER_URL))) {
                this.SA_SERVER_URL = SA_SERVER_URL;
                SAConfigOptions configOptions = new SAConfigOptions(SA_SERVER_URL);
                //predefined events
                int eventType = 3;
                configOptions.setAutoTrackEventType(eventType);
                SensorsDataAPI.sharedInstance(context, configOptions);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void screenTrack(@Nullable Activity activity, @Nullable Object fragment, @Nullable String action) { }

    @Override
    public void trackEvent(BaseYsbEvent event) {
        try {
            if (event instanceof SensorEvent) {
                // Login takes priority over super properties. A SensorEvent with userId "42" and
                // super properties only logs in, and neither branch goes on to track.
                if(!(((SensorEvent) event).getUserId()).equals("")){
                    SensorsDataAPI.sharedInstance().login(String.valueOf(((SensorEvent) event).getUserId()));
                    return;
                }else if(((SensorEvent) event).getSuperProperties() != null){
                    SensorsDataAPI.sharedInstance().registerSuperProperties((((SensorEvent) event).getSuperProperties()));
                    return;
                }
            }

            // Here the category becomes the event name.
            if (event.getEventType().equals("normal")||event.getEventType().equals(YsbTrackerConst.TRACKER_CHANNEL_SENSOR)) {
                SensorsDataAPI.sharedInstance().track(event.getCategory(), event.getProperties());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }




    public String SA_SERVER_URL;

}
