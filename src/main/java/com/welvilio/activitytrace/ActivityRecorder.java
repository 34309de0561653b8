package com.welvilio.activitytrace;

import android.os.SystemClock;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;

import java.util.ArrayList;
import java.util.List;

/**
 * activity事件缓存以及数据构建类：跟踪当前 activity，离开或结束时把结果放入已完成列表。
 * 只在 View-HandlerThread 上调用 onEvent；读取方法在其他线程调用，所以都加锁。
 */
public final class ActivityRecorder {
    public static final int DEFAULT_TRACK_SIZE = 20;

    public final AgentContext agentContext;
    public ActivityResultBean current;
    /**
     * Uptime milliseconds of the current activity's onCreate start and onResume start; 0 when
     * not seen.
     */
    public long createTime;
    public long resumeTime;
    public final List<ActivityResultBean> completed = new ArrayList<ActivityResultBean>();

    public ActivityRecorder(AgentContext agentContext) {
        this.agentContext = agentContext;
    }

    /**
     * Stage 0 of onCreate, onRestart or onResume of another activity starts a new record; the end of
     * onResume sets the load time (from onCreate, or from onResume when the activity was only brought
     * back); finish closes the record as quit.
     */
    public final synchronized void onEvent(ActivityEvent event) {
        String lifecycle = event.getLifecycle();
        long time = event.getTime();
        if (event.getStage() == 0) {
            if (ActivityEvent.CREATE.equals(lifecycle)
                    || (current == null || !event.getName().equals(current.mActivityName))
                    && (ActivityEvent.RESTART.equals(lifecycle) || ActivityEvent.RESUME.equals(lifecycle))) {
                startRecord(event.getName(), time, ActivityEvent.CREATE.equals(lifecycle));
            }
            if (ActivityEvent.RESUME.equals(lifecycle) && current != null) {
                resumeTime = time;
                current.mStartTimeUs = AgentConfig.toMicros(time);
            }
            if (ActivityEvent.FINISH.equals(lifecycle) && current != null && event.getName().equals(current.mActivityName)) {
                current.mIsQuit = true;
                closeRecord(time);
            }
        } else if (event.getStage() == 1 && ActivityEvent.RESUME.equals(lifecycle) && current != null
                && current.mLoadTimeUs == 0) {
            long from = createTime > 0 ? createTime : resumeTime;
            if (from > 0 && time >= from) {
                // For example onCreate at 1000 ms and onResume done at 1250 ms give 250000 us.
                current.mLoadTimeUs = (time - from) * 1000L;
            }
        }
    }

    private void startRecord(String name, long time, boolean created) {
        if (current != null) {
            closeRecord(time);
        }
        current = new ActivityResultBean();
        current.mActivityName = name;
        createTime = created ? time : 0;
        resumeTime = 0;
        current.mCreateTimeUs = created ? AgentConfig.toMicros(time) : 0;
    }

    /**
     * Moves the current record to the completed list; the oldest is dropped past the track size
     * (20 while the config holds no positive size).
     */
    private void closeRecord(long time) {
        if (current.mEndTimeUs == 0) {
            current.mEndTimeUs = AgentConfig.toMicros(time);
        }
        completed.add(current);
        int max = agentContext != null ? agentContext.getAgentConfig().getActivityTrackSize() : 0;
        if (max <= 0) {
            max = DEFAULT_TRACK_SIZE;
        }
        while (completed.size() > max) {
            completed.remove(0);
        }
        current = null;
        createTime = 0;
        resumeTime = 0;
    }

    public final synchronized String getActivityName() {
        return current != null ? current.mActivityName : null;
    }

    /**
     * A copy of the open record with its end set to now; null when no activity is open.
     */
    public final synchronized ActivityResultBean buildCurrentBean() {
        if (current == null) {
            return null;
        }
        ActivityResultBean bean = copy(current);
        if (bean.mEndTimeUs == 0) {
            bean.mEndTimeUs = AgentConfig.toMicros(SystemClock.uptimeMillis());
        }
        return bean;
    }

    /**
     * The completed records; the cache is emptied.
     */
    public final synchronized List<ActivityResultBean> snapshotAndClear() {
        List<ActivityResultBean> list = new ArrayList<ActivityResultBean>(completed);
        completed.clear();
        return list;
    }

    /**
     * The completed records; the cache is kept.
     */
    public final synchronized List<ActivityResultBean> collectResults() {
        return new ArrayList<ActivityResultBean>(completed);
    }

    /**
     * The app came back to the foreground: the open activity is no longer counted as quit.
     */
    public final synchronized void markResumed() {
        if (current != null) {
            current.mIsQuit = false;
        }
    }

    /**
     * The app quit: the open activity is closed as quit.
     */
    public final synchronized void markQuit() {
        if (current != null) {
            current.mIsQuit = true;
            closeRecord(SystemClock.uptimeMillis());
        }
    }

    public final synchronized void clearCompleted() {
        completed.clear();
        current = null;
        createTime = 0;
        resumeTime = 0;
    }

    private static ActivityResultBean copy(ActivityResultBean source) {
        ActivityResultBean bean = new ActivityResultBean();
        bean.mActivityName = source.mActivityName;
        bean.mCreateTimeUs = source.mCreateTimeUs;
        bean.mStartTimeUs = source.mStartTimeUs;
        bean.mLoadTimeUs = source.mLoadTimeUs;
        bean.mEndTimeUs = source.mEndTimeUs;
        bean.mIsQuit = source.mIsQuit;
        return bean;
    }
}
