package com.welvilio.agent.android.harvest;

import android.app.Activity;
import android.os.SystemClock;

import com.welvilio.fragment.FragmentData;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.fragment.FragmentEventDispatcher;
import com.welvilio.fragment.FragmentTracerHolder;

/**
 * fragment生命周期探针：织入 fragment 的 onCreate、onStart、onResume、onPause、onHiddenChanged 和
 * setUserVisibleHint，把各阶段交给 activity 追踪（FragmentEvent）和用户轨迹（FragmentData）。
 */
public final class ActivityInfo {

    private ActivityInfo() {
    }

    public static void startCreateFragment(Activity activity, Object fragment) {
        event(fragment, FragmentEvent.CREATE, 0, false);
        data(activity, fragment, FragmentData.CREATED, 0, false, true);
    }

    public static void endCreateFragment(Activity activity, Object fragment) {
        event(fragment, FragmentEvent.CREATED, 0, false);
        data(activity, fragment, FragmentData.CREATED, 1, false, true);
    }

    public static void startOnStartFragment(Activity activity, Object fragment) {
        event(fragment, FragmentEvent.START, 0, false);
    }

    public static void endOnStartFragment(Activity activity, Object fragment) {
        event(fragment, FragmentEvent.START, 1, false);
    }

    public static void startOnResumeFragment(Activity activity, Object fragment) {
        event(fragment, FragmentEvent.VISIBLE, 0, false);
        data(activity, fragment, FragmentData.RESUMED, 0, false, true);
    }

    /**
     * The end of onResume closes the visible stage, from which the load time is worked out.
     */
    public static void endOnResumeFragment(Activity activity, Object fragment) {
        event(fragment, FragmentEvent.VISIBLE, 1, false);
        data(activity, fragment, FragmentData.RESUMED, 1, false, true);
    }

    public static void pauseFragment(Activity activity, Object fragment) {
        event(fragment, FragmentEvent.DESTROY, 0, false);
        data(activity, fragment, FragmentData.PAUSED, 0, false, false);
    }

    public static void startOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        event(fragment, hidden ? FragmentEvent.HIDE : FragmentEvent.SHOW, 0, hidden);
        data(activity, fragment, FragmentData.HIDDEN_CHANGED, 0, hidden, !hidden);
    }

    public static void endOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        event(fragment, hidden ? FragmentEvent.HIDE : FragmentEvent.SHOW, 1, hidden);
        data(activity, fragment, FragmentData.HIDDEN_CHANGED, 1, hidden, !hidden);
    }

    /**
     * Only a fragment becoming visible opens a visible stage; becoming invisible is passed to the
     * user track alone.
     */
    public static void startUserVisibleHint(Activity activity, Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            event(fragment, FragmentEvent.VISIBLE, 0, false);
        }
        data(activity, fragment, FragmentData.VISIBILITY_CHANGED, 0, !isVisibleToUser, isVisibleToUser);
    }

    public static void endUserVisibleHint(Activity activity, Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            event(fragment, FragmentEvent.VISIBLE, 1, false);
        }
        data(activity, fragment, FragmentData.VISIBILITY_CHANGED, 1, !isVisibleToUser, isVisibleToUser);
    }

    private static void event(Object fragment, String lifecycle, int stage, boolean hidden) {
        if (fragment == null) {
            return;
        }
        FragmentEventDispatcher.INSTANCE.dispatch(new FragmentEvent(fragment.getClass().getName(), lifecycle, stage,
                SystemClock.uptimeMillis(), System.identityHashCode(fragment), hidden));
    }

    private static void data(Activity activity, Object fragment, String name, int status, boolean hidden, boolean visible) {
        if (fragment == null) {
            return;
        }
        // A fragment not yet attached has no activity; its page is then filed under no activity name.
        String activityName = activity != null ? activity.getClass().getName() : null;
        FragmentTracerHolder.INSTANCE.dispatch(new FragmentData(activityName, fragment.getClass().getName(),
                System.identityHashCode(fragment), name, status, SystemClock.uptimeMillis(), hidden, visible));
    }
}
