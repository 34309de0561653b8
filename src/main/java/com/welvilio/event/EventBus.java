package com.welvilio.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把生命周期通知分发给已注册的监听者，在调用者线程上执行
 */
public final class EventBus {
    public static final EventBus INSTANCE = new EventBus();

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    private EventBus() {
    }

    public final void register(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public final void post(Event event) {
        for (EventListener listener : listeners) {
            listener.onSettingChanged(event);
        }
    }
}
