/*
 * Singleton that moves activity and fragment events onto a background HandlerThread and sends them
 * to an ActivityRecorder or a FragmentCache. The post methods wrap an event in a one-entry Bundle
 * with a message type. ViewMessageHandler unpacks it on the worker looper and calls
 * dispatchActivityEvent, whose overload is chosen by the event's static type. init must run before
 * any post or query, because the caches are null until then. startHandler must run before posting,
 * because messages go out only while the worker thread is alive.
 */
package com.welvilio.activitytrace;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.ActivityResultBean.FragmentResultBean;
import com.welvilio.config2.AgentContext;
import com.welvilio.event.BaseEvent;
import com.welvilio.fragment.FragmentEvent;

import java.util.List;

/**
 * Activity和fragment生命周期采集数据处理管理类
 */
public final class ViewManager {
    /**
     * Must match the cases in ViewMessageHandler.handleMessage, just as the keys below must match
     * its getParcelable keys.
     */
    public static final byte MSG_ACTIVITY = 1;
    public static final byte MSG_FRAGMENT = 2;

    public static final String activityEventKey = "activity_data";
    public static final String fragmentEventKey = "fragment_data";

    /**
     * One worker thread at a time per singleton. A thread cannot be started again once it has quit.
     */
    public HandlerThread handlerThread = new HandlerThread("View-HandlerThread");
    public AgentContext agentConfig;
    public Handler workHandler;
    public ActivityRecorder activityCache;
    public FragmentCache fragmentCache;

    public ViewManager() {
    }

    /**
     * 获取单例实例
     */
    public static ViewManager getInstance() {
        return ViewManagerHolder.INSTANCE;
    }

    /**
     * 初始化管理类，并返回单例
     *
     * @param config agentConfig
     */
    public static ViewManager init(final AgentContext config) {
        // The caches are built only while one of the three is missing, so a second call with
        // another config keeps the first config and its caches.
        final ViewManager instance = ViewManagerHolder.INSTANCE;
        if (config != null && (instance.agentConfig == null || instance.fragmentCache == null
                || instance.activityCache == null)) {
            instance.agentConfig = config;
            instance.activityCache = new ActivityRecorder(config);
            instance.fragmentCache = new FragmentCache();
        }
        return ViewManagerHolder.INSTANCE;
    }

    private void initialize(final AgentContext config) {
        if (config != null && (agentConfig == null || fragmentCache == null || activityCache == null)) {
            agentConfig = config;
            activityCache = new ActivityRecorder(config);
            fragmentCache = new FragmentCache();
        }
    }

    private static void sendMessage(final ViewManager manager, final byte what, final String key,
                                    final BaseEvent target) {
        final Message message = manager.workHandler.obtainMessage(what);
        final Bundle data = new Bundle(1);
        data.putParcelable(key, target);
        message.setData(data);

        // Posts made before startHandler or after stopHandler are dropped here, not queued.
        if (manager.isHandlerReady()) {
            manager.workHandler.sendMessage(message);
        }
    }

    private void handleActivityEvent(final ActivityEvent event) {
        if (event != null) {
            activityCache.onEvent(event);
        }
    }

    private void handleActivityEvent(final FragmentEvent event) {
        if (event != null) {
            fragmentCache.onFragmentEvent(event);
        }
    }

    public static void dispatchActivityEvent(final ViewManager manager, final ActivityEvent event) {
        if (event != null) {
            manager.handleActivityEvent(event);
        }
    }

    /**
     * The FragmentEvent overload goes to the fragment cache.
     */
    public static void dispatchActivityEvent(final ViewManager manager, final FragmentEvent event) {
        if (event != null) {
            manager.handleActivityEvent(event);
        }
    }

    /**
     * False after stopHandler, because a thread that has quit is no longer alive.
     */
    private boolean isHandlerReady() {
        return workHandler != null && handlerThread.isAlive() && handlerThread.getLooper() != null
                && workHandler.getLooper() != null;
    }

    private String getCurrentActivityName() {
        if (activityCache != null) {
            return activityCache.getActivityName();
        }
        return null;
    }

    public final void postActivityEvent(final ActivityEvent target) {
        sendMessage(this, MSG_ACTIVITY, activityEventKey, target);
    }

    public final void postActivityEvent(final FragmentEvent target) {
        sendMessage(this, MSG_FRAGMENT, fragmentEventKey, target);
    }

    /**
     * These readers call the caches directly on the caller's thread, not through the handler.
     */
    public final ActivityResultBean getLatestActivityResult() {
        return activityCache.buildCurrentBean();
    }

    public final List<FragmentResultBean> getFragmentResults() {
        return fragmentCache.getLatestFragments();
    }

    public final List<ActivityResultBean> getCachedActivityResults() {
        return activityCache.snapshotAndClear();
    }

    public final List<ActivityResultBean> getActivityResults() {
        return activityCache.collectResults();
    }

    public final List<FragmentRecord> getFragmentList() {
        return fragmentCache.getFragmentList();
    }

    public final FragmentCache getFragmentCache() {
        return fragmentCache;
    }

    /**
     * A thread that has quit is no longer NEW and cannot start again, so a fresh one replaces it.
     * HandlerThread.getLooper waits until the new thread has prepared its looper.
     */
    public final void startHandler() {
        if (!handlerThread.isAlive()) {
            if (handlerThread.getState() != Thread.State.NEW) {
                handlerThread = new HandlerThread("View-HandlerThread");
            }
            handlerThread.start();
            if (handlerThread.getLooper() != null) {
                workHandler = new ViewMessageHandler(this, handlerThread.getLooper());
            }
        }
    }

    /**
     * Quitting drops any queued events; startHandler starts a new thread after a quit.
     */
    public final void stopHandler() {
        handlerThread.quit();
    }

    public final void flushActivityData() {
        activityCache.markResumed();
    }

    public final void resetActivityData() {
        activityCache.markQuit();
    }

    /**
     * Clears completed activity data and every fragment record; the worker thread keeps running.
     */
    public final void clearAllData() {
        activityCache.clearCompleted();
        fragmentCache.clear();
    }
}
