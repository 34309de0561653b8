package com.welvilio.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登记 MonitorListener；探针停止时通知它们释放资源
 */
public final class MonitorManager {
    private static final CopyOnWriteArrayList<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorListener>();

    private MonitorManager() {
    }

    public static void addListener(MonitorListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(MonitorListener listener) {
        listeners.remove(listener);
    }

    public static void releaseAll() {
        for (MonitorListener listener : listeners) {
            listener.release();
        }
    }
}
