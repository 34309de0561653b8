/*
 * An event typed with the YSB channel name. YSBAnalyticsTracker adds it, while
 * SensorDataAnalyticsTracker skips it because its type is neither "normal" nor the Sensors
 * channel.
 */
package cn.pelrino.ysbanalytics.impl.event;

import cn.pelrino.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;

public class YSBAnalyticsEvent extends BaseYsbEvent{
    @Override
    public String getEventType() {
        return YsbTrackerConst.TRACKER_CHANNEL_YSB;
    }

    public static class Builder extends BaseYsbEvent.Builder{
        public Builder(){
            super();
            mEvent = new YSBAnalyticsEvent();
        }

        @Override
        public YSBAnalyticsEvent build() {
            return (YSBAnalyticsEvent) super.build();
        }
    }
}
