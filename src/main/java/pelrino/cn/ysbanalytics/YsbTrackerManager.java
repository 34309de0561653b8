/*
 * A single shared facade sends analytics calls to a Google Analytics tracker and a UMeng tracker.
 * init creates both on its first call and passes the same option to each, so it must run before
 * the other methods; until then eventTracker and screenTrack do nothing. Events go to GA only.
 * Screen calls are routed by mark: a null or empty mark goes to GA, any other mark to UMeng.
 */
package pelrino.cn.ysbanalytics;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import pelrino.cn.ysbanalytics.base.BaseYsbTrackerOption;
import pelrino.cn.ysbanalytics.core.IYsbTracker;
import pelrino.cn.ysbanalytics.impl.GoogleAnalyticsTracker;
import pelrino.cn.ysbanalytics.impl.UMengAnalyticsTracker;

public class YsbTrackerManager implements IYsbTracker{
    private GoogleAnalyticsTracker trackerGA;
    private UMengAnalyticsTracker  trackerUM;

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static YsbTrackerManager mInstance = new YsbTrackerManager();

    public static YsbTrackerManager getInstance() {
        return mInstance;
    }

    @Override
    public void eventTracker(BaseYsbEvent event) {
        if (trackerGA != null && trackerUM != null) {
            trackerGA.eventTracker (event);        //投放GA统计event
        }
    }

    @Override
    public void init(Context context,@Nullable BaseYsbTrackerOption option) {
        if (trackerGA == null) {
            trackerGA = new GoogleAnalyticsTracker ();
        }
        if (trackerUM == null) {
            trackerUM = new UMengAnalyticsTracker ();
        }
        trackerGA.init (context,option);    //初始化GA
        trackerUM.init (context,option);    //初始化UM
    }

    @Override
    public void screenTrack(@Nullable Activity activity, @Nullable Object screenClass, @Nullable String mark) {
        if (trackerGA != null && trackerUM != null) {
            // For example, the mark "onResume" goes to UMeng only, and GA records no screen view
            // for it.
            if (mark == null || mark.equals("")) {
                trackerGA.screenTrack (activity, screenClass, null);    // 无统计标记时走GA页面统计
            } else {
                trackerUM.screenTrack (activity, screenClass, mark);
            }
        }
    }
}
