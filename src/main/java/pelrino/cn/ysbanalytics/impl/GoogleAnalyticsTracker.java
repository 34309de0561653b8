/*
 * Sends events and screen views to Google Analytics through one Tracker. init creates that tracker
 * from the option's GoogleAnalytics key the first time it gets a non-null option, and later calls
 * keep it. eventTracker and screenTrack both use the tracker, so they expect init to have created
 * it first.
 */
package pelrino.cn.ysbanalytics.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pelrino.cn.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import pelrino.cn.ysbanalytics.base.BaseYsbTrackerOption;
import pelrino.cn.ysbanalytics.core.IYsbTracker;

/*
 * GA事件跟踪器
 */
public class GoogleAnalyticsTracker implements IYsbTracker {
    //tracker - GA
    private Tracker mTracker;    //GA投放tracker

    /**
     * 投放GA事件跟踪器
     * @param event  GA event 事件
     */
    @Override
    public void eventTracker(BaseYsbEvent event) {
        if (event != null) {
            // Category, action, label and value all come from the event, and the value is sent as
            // a long.
            mTracker.send (
                    new HitBuilders.EventBuilder ()
                            .setCategory (event.getCategory ())
                            .setAction (event.getAction ())
                            .setLabel (event.getLabel ())
                            .setValue (event.getValue ().longValue ())
                            .build ());
        }
    }
    @Override
    public void init(Context context,@Nullable BaseYsbTrackerOption trackerOption) {
        if (trackerOption != null) {
            String trackID = trackerOption.getKey (YsbTrackerConst.TRACKER_CHANNEL_GA);
            // Locking on this keeps two concurrent init calls from each creating a tracker.
            synchronized (this) {
                //初始化GA策略 - GoogleAnalytics
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                //初始化GA策略 - tracker
                if (mTracker == null) {
                    mTracker = analytics.newTracker (trackID);
                }
            }
        }
    }
    @Override
    public void screenTrack(Activity activity, @Nullable Object screenClass, @Nullable String mark) {
        // The screen name is the string form of screenClass, so a null gives "null"; the mark is
        // ignored here.
        mTracker.setScreenName (String.valueOf (screenClass));
        mTracker.send (new HitBuilders.ScreenViewBuilder ().build ());
    }
}
