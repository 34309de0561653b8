/*
 * Shared constants: channel keys for looking up each tracker's id in BaseYsbTrackerOption, and
 * marks that pick UMeng's resume or pause call.
 */
package pelrino.cn.ysbanalytics;

public class YsbTrackerConst {
    /**
     * 统计渠道-GA
     */
    public static final String TRACKER_CHANNEL_GA     = "GoogleAnalytics";
    /**
     * 统计渠道-UM
     */
    public static final String TRACKER_CHANNEL_UMENG  = "UMeng";
    /**
     * 统计埋点-UM-onResume
     */
    public static final String TRACKER_SCREEN_ONRESUME = "onResume";
    /**
     * 统计埋点-UM-onPause
     */
    public static final String TRACKER_SCREEN_ONPAUSE = "onPause";
}
