/*
 * The contract shared by every tracker and by the manager: init with a context and an option, then
 * receive screen lifecycle actions and events. The option and the arguments marked nullable may be
 * null.
 */
package cn.pelrino.ysbanalytics.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbTrackerOption;

public interface IYsbTracker {

    void init(@Nullable Context context , @Nullable BaseYsbTrackerOption option);

    void screenTrack(@Nullable Activity activity , @Nullable Object fragment, @Nullable String action);

    void trackEvent(BaseYsbEvent event);

}
