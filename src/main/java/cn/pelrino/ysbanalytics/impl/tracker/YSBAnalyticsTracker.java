/*
 * Hands events to the YSBAnalyticsEventManager singleton: init passes it the whole option, and
 * trackEvent adds YSB and normal events. A pause action calls submitEvents, while resume is
 * matched but does nothing.
 */
package cn.pelrino.ysbanalytics.impl.tracker;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbTrackerOption;
import cn.pelrino.ysbanalytics.core.IYsbTracker;
import cn.pelrino.ysbanalytics.impl.event.YSBAnalyticsEvent;
import cn.pelrino.ysbanalytics.ysbanalytics.YSBAnalyticsEventManager;

public class YSBAnalyticsTracker implements IYsbTracker {

    @Override
    public void init(@Nullable Context context, @Nullable BaseYsbTrackerOption option) {
        YSBAnalyticsEventManager.mInstance.init(option);
    }

    @Override
    public void screenTrack(@Nullable Activity activity, @Nullable Object fragment, @Nullable String action) {
        if(action == null) return;
        switch (action){
            // This is the only place this tracker calls submitEvents, so submission follows each
            // onPause reported through screenTrack.
            case YsbTrackerConst.TRACKER_SCREEN_ONPAUSE:{
                YSBAnalyticsEventManager.mInstance.submitEvents();
                break;
            }
            case YsbTrackerConst.TRACKER_SCREEN_ONRESUME:
        }
    }

    @Override
    public void trackEvent(BaseYsbEvent event) {
        // A SensorEvent is not added, because it is not a YSBAnalyticsEvent and its type is the
        // Sensors channel rather than "normal".
        if(event instanceof YSBAnalyticsEvent || event.getEventType().equals("normal")){
            YSBAnalyticsEventManager.mInstance.addEvent(event);
        }
    }
}
