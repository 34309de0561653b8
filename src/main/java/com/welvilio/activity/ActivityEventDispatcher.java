package com.welvilio.activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 activity 生命周期事件分发给已注册的监听者，在调用者线程上执行
 */
public final class ActivityEventDispatcher {
    public static final ActivityEventDispatcher INSTANCE = new ActivityEventDispatcher();

    private final CopyOnWriteArrayList<ActivityEventListener> listeners = new CopyOnWriteArrayList<ActivityEventListener>();

    private ActivityEventDispatcher() {
    }

    public final void register(ActivityEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void unregister(ActivityEventListener listener) {
        listeners.remove(listener);
    }

    public final void dispatch(ActivityEvent event) {
        for (ActivityEventListener listener : listeners) {
            listener.onActivityEvent(event);
        }
    }
}
