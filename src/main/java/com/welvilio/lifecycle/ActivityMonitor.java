package com.welvilio.lifecycle;

import com.welvilio.appstate.AppStateListener;
import com.welvilio.appstate.AppStateMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把 AppStateMonitor 的前后台与退出事件转给 LifecycleListener：
 * onForeground → onReset，onBackground → onBackground，onAppQuit → markLastActivityQuit
 */
public final class ActivityMonitor {
    private static final Map<LifecycleListener, AppStateListener> adapters =
            new ConcurrentHashMap<LifecycleListener, AppStateListener>();

    private ActivityMonitor() {
    }

    public static void register(final LifecycleListener listener) {
        AppStateListener adapter = new AppStateListener() {
            @Override
            public void onForeground() {
                listener.onReset();
            }

            @Override
            public void onBackground() {
                listener.onBackground();
            }

            @Override
            public void onAppQuit() {
                listener.markLastActivityQuit();
            }
        };
        if (adapters.put(listener, adapter) == null) {
            AppStateMonitor.register(adapter);
        }
    }

    public static void unregister(LifecycleListener listener) {
        AppStateListener adapter = adapters.remove(listener);
        if (adapter != null) {
            AppStateMonitor.unregister(adapter);
        }
    }
}
