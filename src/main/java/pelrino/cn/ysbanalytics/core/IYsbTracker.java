package pelrino.cn.ysbanalytics.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import pelrino.cn.ysbanalytics.base.BaseYsbTrackerOption;

/*
 * 事件跟踪器必须实现的接口
 */
public interface IYsbTracker {
    /**
     * 投放事件统计接口
     * @param event
     */
    public void eventTracker(BaseYsbEvent event);
    /**
     * 初始化事件跟踪器接口
     * @param trackerOption
     */
    public void init(@Nullable Context context,@Nullable BaseYsbTrackerOption trackerOption);
    /**
     * 页面统计跟踪接口
     * @param activity
     * @param screenClass  screenLabel 页面标签名
     * @param mark  页面统计标记
     */
    public void screenTrack(@Nullable Activity activity, @Nullable Object screenClass, @Nullable String mark);
}
