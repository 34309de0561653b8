package com.welvilio.fragment;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 持有 fragment 轨迹监听者，把 FragmentData 分发给它们
 */
public final class FragmentTracerHolder {
    public static final FragmentTracerHolder INSTANCE = new FragmentTracerHolder();

    private final CopyOnWriteArrayList<FragmentDataListener> listeners = new CopyOnWriteArrayList<FragmentDataListener>();

    private FragmentTracerHolder() {
    }

    public final void addListener(FragmentDataListener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void removeListener(FragmentDataListener listener) {
        listeners.remove(listener);
    }

    public final void dispatch(FragmentData data) {
        for (FragmentDataListener listener : listeners) {
            listener.onFragmentData(data);
        }
    }
}
