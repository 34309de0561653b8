package com.welvilio.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通过 ActivityLifecycleCallbacks 统计可见与存活的 activity 数，判断应用前后台与退出，
 * 通知已注册的监听者
 */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private static final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<AppStateListener>();

    private int startedCount;
    private int createdCount;
    private boolean installed;

    private AppStateMonitor() {
    }

    /**
     * Installing twice on one application does nothing.
     */
    public static synchronized void install(Application application) {
        if (application != null && !INSTANCE.installed) {
            INSTANCE.installed = true;
            application.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public static void register(AppStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregister(AppStateListener listener) {
        listeners.remove(listener);
    }

    public static boolean isBackground() {
        return INSTANCE.startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (AppStateListener listener : listeners) {
                listener.onForeground();
                listener.onAppResumed();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStateListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (createdCount > 0 && --createdCount == 0) {
            for (AppStateListener listener : listeners) {
                listener.onAppQuit();
            }
        }
    }
}
