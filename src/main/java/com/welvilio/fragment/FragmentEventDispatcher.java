package com.welvilio.fragment;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 fragment 生命周期事件分发给已注册的监听者，在调用者线程上执行
 */
public final class FragmentEventDispatcher {
    public static final FragmentEventDispatcher INSTANCE = new FragmentEventDispatcher();

    private final CopyOnWriteArrayList<FragmentEventListener> listeners = new CopyOnWriteArrayList<FragmentEventListener>();

    private FragmentEventDispatcher() {
    }

    public final void register(FragmentEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void unregister(FragmentEventListener listener) {
        listeners.remove(listener);
    }

    public final void dispatch(FragmentEvent event) {
        for (FragmentEventListener listener : listeners) {
            listener.onFragmentEvent(event);
        }
    }
}
