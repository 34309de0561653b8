/*
 * Once started, listens for activity, fragment and app-state events and forwards lifecycle events
 * to the ViewManager worker after dropping repeats. A stage-0 event whose key matches the previous
 * event's key is not posted, and it raises a counter. A stage-1 event is posted only while that
 * counter is 0; otherwise it lowers the counter, so each suppressed start also suppresses one
 * later end. The constructor builds the ViewManager caches, while start and stop toggle
 * registration and the worker thread.
 */
package com.welvilio.activitytrace;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityEventDispatcher;
import com.welvilio.activity.ActivityEventListener;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.appstate.AppStateListener;
import com.welvilio.appstate.AppStateMonitor;
import com.welvilio.config2.AgentContext;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.fragment.FragmentEventDispatcher;
import com.welvilio.fragment.FragmentEventListener;
import com.welvilio.service.BaseService;

import java.util.List;

/**
 * activity和fragment生命周期管理服务
 */
public final class ViewService extends BaseService implements ActivityEventListener, FragmentEventListener, AppStateListener {
    /**
     * Counts stage-0 repeats still waiting for a stage-1 event to cancel against; it goes back to
     * 0 whenever a stage-0 event is posted.
     */
    public int activityDuplicateCount;
    public int fragmentDuplicateCount;
    /**
     * Key of the last activity event, its name followed by its stage. It starts empty, so the
     * first event never matches.
     */
    public StringBuilder lastActivityKey;
    /**
     * Key of the last fragment event, its lifecycle followed by its hash code but not its stage. A
     * stage-0 event that follows the stage-1 event of the same lifecycle and fragment therefore
     * counts as a repeat.
     */
    public StringBuilder lastFragmentKey;
    public boolean started;

    /**
     * 检测activity生命周期hook功能是否支持
     *
     * @return 返回是否支持
     */
    public static boolean isSupported() {
        //所有sdk均支持
        return true;
    }

    @Override
    public final void init() {
    }

    /**
     * Only the first call after construction or stop does any work. The worker thread starts
     * before registration so the first forwarded event finds the handler ready, and the method
     * always returns true.
     */
    @Override
    public final synchronized boolean start() {
        logger.info("ViewService is start . mServiceStarted = " + started);
        if (!started) {
            started = true;
            ViewManager.getInstance().startHandler();
            ActivityEventDispatcher.INSTANCE.register(this);
            FragmentEventDispatcher.INSTANCE.register(this);
            AppStateMonitor.register(this);
        }
        return true;
    }

    @Override
    public final synchronized boolean stop() {
        logger.info("ViewService is stop .");
        started = false;
        ViewManager.getInstance().stopHandler();
        AppStateMonitor.unregister(this);
        ActivityEventDispatcher.INSTANCE.unregister(this);
        FragmentEventDispatcher.INSTANCE.unregister(this);
        ViewManager.getInstance().clearAllData();
        return true;
    }

    /**
     * 获取当前activity数据
     */
    public static ActivityResultBean getLatestActivityResult() {
        return ViewManager.getInstance().getLatestActivityResult();
    }

    /**
     * @return ActivityResultBean列表
     */
    public static List<ActivityResultBean> getCachedActivityResults() {
        return ViewManager.getInstance().getCachedActivityResults();
    }

    /**
     * @return ActivityResultBean列表
     */
    public static List<ActivityResultBean> getActivityResults() {
        return ViewManager.getInstance().getActivityResults();
    }

    public static void clearAllData() {
        ViewManager.getInstance().clearAllData();
    }

    @Override
    public final void onActivityEvent(final ActivityEvent event) {
        if (event != null) {
            if (event.getStage() == 0) {
                // A stage 0 posts and sets the key A0; a second A stage 0 matches and makes the
                // count 1. The next stage 1 only lowers the count to 0, and a further stage 1 is
                // posted. The key is rewritten after every event, stage 1 included.
                if (!lastActivityKey.toString().equals(event.getName() + event.getStage())) {
                    ViewManager.getInstance().postActivityEvent(event);
                    activityDuplicateCount = 0;
                } else {
                    activityDuplicateCount++;
                }
            }
            if (event.getStage() == 1) {
                if (activityDuplicateCount == 0) {
                    ViewManager.getInstance().postActivityEvent(event);
                } else {
                    activityDuplicateCount--;
                }
            }

            lastActivityKey.delete(0, lastActivityKey.length());
            lastActivityKey.append(event.getName()).append(event.getStage());
        }
    }

    @Override
    public final void onFragmentEvent(final FragmentEvent event) {
        if (event != null) {
            if (event.getStage() == 0) {
                if (!lastFragmentKey.toString().equals(event.getLifecycle() + event.getHashCode())) {
                    ViewManager.getInstance().postActivityEvent(event);
                    fragmentDuplicateCount = 0;
                } else {
                    fragmentDuplicateCount++;
                }
            } else if (event.getStage() == 1) {
                if (fragmentDuplicateCount == 0) {
                    ViewManager.getInstance().postActivityEvent(event);
                } else {
                    fragmentDuplicateCount--;
                }
            }

            lastFragmentKey.delete(0, lastFragmentKey.length());
            lastFragmentKey.append(event.getLifecycle()).append(event.getHashCode());
        }
    }

    public ViewService(final AgentContext cfg) {
        super(cfg);
        // Builds the ViewManager caches before start can route any event to them.
        ViewManager.init(cfg);
        lastActivityKey = new StringBuilder();
        lastFragmentKey = new StringBuilder();
    }

    @Override
    public final void onAppResumed() {
        ViewManager.getInstance().flushActivityData();
    }

    @Override
    public final void onAppQuit() {
        ViewManager.getInstance().resetActivityData();
    }

    /**
     * Same filtering as onActivityEvent but without the null check, so the event must not be null.
     */
    private void recordActivityEvent(final ActivityEvent event) {
        if (event.getStage() == 0) {
            if (!lastActivityKey.toString().equals(event.getName() + event.getStage())) {
                ViewManager.getInstance().postActivityEvent(event);
                activityDuplicateCount = 0;
            } else {
                activityDuplicateCount++;
            }
        }
        if (event.getStage() == 1) {
            if (activityDuplicateCount == 0) {
                ViewManager.getInstance().postActivityEvent(event);
            } else {
                activityDuplicateCount--;
            }
        }

        lastActivityKey.delete(0, lastActivityKey.length());
        lastActivityKey.append(event.getName()).append(event.getStage());
    }

    /**
     * Fragment version of the method above; it also needs a non-null event.
     */
    private void recordActivityEvent(final FragmentEvent event) {
        if (event.getStage() == 0) {
            if (!lastFragmentKey.toString().equals(event.getLifecycle() + event.getHashCode())) {
                ViewManager.getInstance().postActivityEvent(event);
                fragmentDuplicateCount = 0;
            } else {
                ++fragmentDuplicateCount;
            }
        } else if (event.getStage() == 1) {
            if (fragmentDuplicateCount == 0) {
                ViewManager.getInstance().postActivityEvent(event);
            } else {
                --fragmentDuplicateCount;
            }
        }

        lastFragmentKey.delete(0, lastFragmentKey.length());
        lastFragmentKey.append(event.getLifecycle()).append(event.getHashCode());
    }
}
