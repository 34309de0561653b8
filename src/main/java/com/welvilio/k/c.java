package com.welvilio.k;

import android.os.SystemClock;

import com.welvilio.activity.ActivityData;
import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityEventDispatcher;
import com.welvilio.activity.ActivityTracerHolder;
import com.welvilio.event.Event;
import com.welvilio.event.EventBus;
import com.welvilio.interact.InteractiveService;

/**
 * activity生命周期探针：a/b onCreate，c/d onStart，e/f onResume，g/h onPause（开始/结束），
 * i onRestart，j finish。每个阶段交给 activity 追踪（ViewService）、用户轨迹（UserTrackService）
 * 和 EventBus（卡顿采集）。
 */
public final class c {

    public final void a(String className) {
        InteractiveService.currentActivity = className;
        trace(className, ActivityEvent.CREATE, ActivityData.CREATED, 0);
    }

    public final void b(String className) {
        trace(className, ActivityEvent.CREATE, ActivityData.CREATED, 1);
    }

    public final void c(String className) {
        trace(className, ActivityEvent.START, ActivityData.STARTED, 0);
    }

    public final void d(String className) {
        trace(className, ActivityEvent.START, ActivityData.STARTED, 1);
    }

    public final void e(String className) {
        InteractiveService.currentActivity = className;
        trace(className, ActivityEvent.RESUME, ActivityData.RESUMED, 0);
    }

    public final void f(String className) {
        trace(className, ActivityEvent.RESUME, ActivityData.RESUMED, 1);
    }

    public final void g(String className) {
        trace(className, ActivityEvent.PAUSE, ActivityData.PAUSED, 0);
    }

    public final void h(String className) {
        trace(className, ActivityEvent.PAUSE, ActivityData.PAUSED, 1);
    }

    /**
     * onRestart has a single probe, so its start and end are sent together.
     */
    public final void i(String className) {
        trace(className, ActivityEvent.RESTART, ActivityData.RESTART, 0);
        trace(className, ActivityEvent.RESTART, ActivityData.RESTART, 1);
    }

    /**
     * finish has a single probe; its end closes the page in the user track.
     */
    public final void j(String className) {
        trace(className, ActivityEvent.FINISH, ActivityData.STOPPED, 0);
        trace(className, ActivityEvent.FINISH, ActivityData.STOPPED, 1);
    }

    private static void trace(String className, String lifecycle, String event, int stage) {
        long time = SystemClock.uptimeMillis();
        ActivityEventDispatcher.INSTANCE.dispatch(new ActivityEvent(className, lifecycle, stage, time));
        ActivityTracerHolder.INSTANCE.dispatch(new ActivityData(className, event, stage, time));
        EventBus.INSTANCE.post(new Event(stage, lifecycle, time));
    }
}
