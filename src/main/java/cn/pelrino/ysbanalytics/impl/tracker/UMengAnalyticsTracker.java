/*
 * Starts UMeng analytics with the app key stored in the option under this class name and a channel
 * taken from ChannelUtil. It reports activity resume and pause to MobclickAgent, and trackEvent
 * ignores every event.
 */
package cn.pelrino.ysbanalytics.impl.tracker;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbTrackerOption;
import cn.pelrino.ysbanalytics.core.IYsbTracker;
import cn.pelrino.ysbanalytics.util.ChannelUtil;

import com.umeng.analytics.MobclickAgent;

public class UMengAnalyticsTracker implements IYsbTracker {

    @Override
    public void init(Context context, @Nullable BaseYsbTrackerOption option) {
        if(option == null) return;
        String mUMengAppKey = option.getKey(UMengAnalyticsTracker.class.getName());
        // The config is built on the first init only. Later calls start the agent again with that
        // first config, even if the key has changed.
        if(mUMengConfig == null){
            mUMengConfig = new MobclickAgent.UMAnalyticsConfig(
                    context,
                    mUMengAppKey,
                    ChannelUtil.getChannel(context,"PELRINO OFFICIAL"),
                    MobclickAgent.EScenarioType.E_UM_NORMAL
            );
        }
        MobclickAgent.startWithConfigure(mUMengConfig);
    }

    @Override
    public void screenTrack(@Nullable Activity activity, @Nullable Object fragment, @Nullable String action) {
        if(action == null) return;
        // Any action other than the two lifecycle names is ignored. The activity is passed on as
        // given, even when it is null.
        switch (action){
            case YsbTrackerConst.TRACKER_SCREEN_ONRESUME:{
                MobclickAgent.onResume(activity);
                break;
            }
            case YsbTrackerConst.TRACKER_SCREEN_ONPAUSE:{
                MobclickAgent.onPause(activity);
                break;
            }
        }
    }

    @Override
    public void trackEvent(BaseYsbEvent event) {

    }

    public MobclickAgent.UMAnalyticsConfig mUMengConfig;
}
