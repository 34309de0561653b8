package com.welvilio.activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 持有 activity 轨迹监听者，把 ActivityData 分发给它们
 */
public final class ActivityTracerHolder {
    public static final ActivityTracerHolder INSTANCE = new ActivityTracerHolder();

    private final CopyOnWriteArrayList<ActivityDataListener> listeners = new CopyOnWriteArrayList<ActivityDataListener>();

    private ActivityTracerHolder() {
    }

    public final void addListener(ActivityDataListener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void removeListener(ActivityDataListener listener) {
        listeners.remove(listener);
    }

    public final void dispatch(ActivityData data) {
        for (ActivityDataListener listener : listeners) {
            listener.onActivityData(data);
        }
    }
}
