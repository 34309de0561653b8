/*
 * Reports page resume and pause to UMeng. init builds the analytics config once from the option's
 * UMeng key and the app channel. It then starts UMeng with that config unless the channel lookup
 * returns the "PELRINO TEST" fallback itself. screenTrack maps the onResume and onPause marks to
 * the matching MobclickAgent calls, and other marks do nothing.
 */
package pelrino.cn.ysbanalytics.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;

import cn.pelrino.ysbanalytics.util.ChannelUtil;
import pelrino.cn.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import pelrino.cn.ysbanalytics.base.BaseYsbTrackerOption;
import pelrino.cn.ysbanalytics.core.IYsbTracker;

/*
 * UM事件跟踪器
 */
public class UMengAnalyticsTracker implements IYsbTracker{
    //tracker 配置参数
    private MobclickAgent.UMAnalyticsConfig mUMengConfig;

    @Override
    public void eventTracker(BaseYsbEvent event) {
    }
    @Override
    public void init(Context context,@Nullable BaseYsbTrackerOption trackerOption) {
        // A null option skips both building the config and starting UMeng.
        if (trackerOption != null) {
            String trackID = trackerOption.getKey (YsbTrackerConst.TRACKER_CHANNEL_UMENG);
            //初始化友盟策略- UMAnalyticsConfig
            if (mUMengConfig == null) {
                // The config is built once, using the app channel with "PELRINO TEST" as the
                // fallback.
                mUMengConfig = new MobclickAgent.UMAnalyticsConfig (context,trackID,ChannelUtil.getChannel (context, "PELRINO TEST"),MobclickAgent.EScenarioType.E_UM_NORMAL);
            }
            //特定渠道不启动友盟数据统计
            if (!ChannelUtil.getChannel (context, "PELRINO TEST").equals ("PELRINO TEST")) {
                // Runs on every init with a non-null option, but always with the config built on
                // the first call.
                MobclickAgent.startWithConfigure (mUMengConfig);
            }
        }
    }
    @Override
    public void screenTrack(@Nullable Activity activity, @Nullable Object screenClass, @Nullable String mark) {
        // Checked first because switching on a null String throws NullPointerException.
        if (mark != null) {
            // A String switch compares with equals, so the mark must match a constant exactly,
            // case included.
            switch (mark) {
                case YsbTrackerConst.TRACKER_SCREEN_ONRESUME:
                    MobclickAgent.onResume (activity);
                    break;
                case YsbTrackerConst.TRACKER_SCREEN_ONPAUSE:
                    MobclickAgent.onPause (activity);
                    break;
                default:
                    break;
            }
        }
    }
}
