/*
 * Shared string keys: two lifecycle action names that trackers compare in screenTrack, and three
 * channel names that are the trackers' fully qualified class names. Because of this, one string
 * serves as the option key, as the class YsbTrackerManager instantiates and as an event type.
 */
package cn.pelrino.ysbanalytics;

import cn.pelrino.ysbanalytics.impl.tracker.SensorDataAnalyticsTracker;
import cn.pelrino.ysbanalytics.impl.tracker.UMengAnalyticsTracker;
import cn.pelrino.ysbanalytics.impl.tracker.YSBAnalyticsTracker;

public class YsbTrackerConst {
    public static final String TRACKER_SCREEN_ONRESUME = "onResume";
    public static final String TRACKER_SCREEN_ONPAUSE  = "onPause";
    public static final String TRACKER_CHANNEL_UMENG = UMengAnalyticsTracker.class.getName();
    public static final String TRACKER_CHANNEL_YSB = YSBAnalyticsTracker.class.getName();
    public static final String TRACKER_CHANNEL_SENSOR = SensorDataAnalyticsTracker.class.getName();
}
