/*
 * Watches frame timestamps in one-second windows, counts the frames dropped in each window, and
 * when a window's frame rate falls to the configured baseline or below, captures the main-thread
 * stack, device state and network standard as a pending lag. Only the lowest-fps pending lag is
 * kept, keyed by its fps. fetchLags or a matching setting-change event moves pending lags into a
 * history of at most 50 entries, adding user-track data and the latest activity result, and
 * drainLags hands that history out and empties it. start registers with the frame engine, event
 * bus and activity monitor once, and stop undoes this and clears the history.
 */
package com.welvilio.lag;

import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.LagResultBean;
import com.welvilio.agent.android.business.upload.ConfigUploader;
import com.welvilio.activitytrace.ViewService;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.event.Event;
import com.welvilio.event.EventBus;
import com.welvilio.event.EventListener;
import com.welvilio.fps.FpsEngine;
import com.welvilio.fps.FrameListener;
import com.welvilio.interact.InteractiveService;
import com.welvilio.lifecycle.ActivityMonitor;
import com.welvilio.lifecycle.LifecycleListener;
import com.welvilio.log.Logger;
import com.welvilio.service.BaseService;
import com.welvilio.usertrack.UserTrackService;

import unnamed.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供监听被测 APP 的帧率并收集卡顿的功能
 * 卡顿数据包括：触发卡顿时主线程的堆栈、发生时间、设备状态和网络制式
 * 使用入口：
 * 开始监听：start();
 * 停止监听：stop();
 * 获取数据：
 * fetchLags() 先保存待处理的卡顿事件，再取出全部卡顿数据
 * drainLags() 取出并清除已有的卡顿事件缓存
 */
public final class LagsService extends BaseService implements FrameListener, EventListener, LifecycleListener
{
    /**
     * Upper bound on stored lags; when full, fillAndStoreLags evicts the oldest entry before
     * adding.
     */
    public final static int  MAX_LAG_HISTORY     = 50;
    /**
     * Compared against whole-millisecond frame intervals, so a 17 ms interval counts as over
     * budget and a 16 ms one does not.
     */
    public static final float FRAME_BUDGET_MS     = 16.6f;  // 60FPS
    public static final int  TARGET_FPS           = 60;
    public static final int  SAMPLE_WINDOW_MS     = 1000;

    /**
     * Guards start so repeated calls register only once; stop resets it unconditionally.
     */
    public boolean mServiceStarted;
    public AgentContext    mConfig;
    /**
     * A zero in mLastFrameTimeNs means no frame has been seen yet, which makes the next
     * onFrameTime call only seed the window.
     */
    public long            mCurFrameTimeNs; // 当前帧获得的时间戳
    public long            mLastFrameTimeNs;
    /**
     * Keyed by the measured fps; every insert clears the map first, so it holds at most one lag,
     * the lowest-fps one of the current period.
     */
    public Map<Integer, LagResultBean> mPendingLags;
    /**
     * Synchronized list whose own monitor is also taken explicitly for compound steps such as
     * check-then-get, copy-then-clear and evict-then-add.
     */
    public List<LagResultBean> mLagHistory;
    /**
     * With the default 40, a window needs 60 - 40 = 20 dropped frames to be recorded; a baseline
     * above 60 makes the threshold negative, so every window qualifies.
     */
    public AtomicInteger   mFpsBaseline = new AtomicInteger(40);// 最小帧率基准值
    public int mDroppedFrames;
    public long mLastSampleMs;
    public long mWindowStartMs ;

    public LagsService(AgentContext agentConfig)
    {
        super(agentConfig);
        mLastFrameTimeNs = 0;
        mCurFrameTimeNs = 0;
        mWindowStartMs = 0;
        mLastSampleMs = 0;
        mDroppedFrames = 0;

        mConfig = agentConfig;
        mPendingLags = new HashMap<Integer, LagResultBean>();
        mLagHistory = Collections.synchronizedList(new ArrayList<LagResultBean>());
    }

    /**
     * Records a lag for the given fps with the same filtering and keep-the-lowest rules as the
     * end-of-window branch of onFrameTime, but leaves mDroppedFrames untouched.
     */
    private void collectLag(int fps)
    {
        String currentStack = ConfigUploader.getMainThreadStack();
        String causedBy = ConfigUploader.firstLine( currentStack );

        if ( isRelevantCause(causedBy, currentStack ) )
            return ;

        if ( mPendingLags != null && mPendingLags.size() > 0 )
        {
            for ( int prevFps : mPendingLags.keySet() )
            {
                if ( fps > prevFps )
                {
                    return ;
                }
            }
        }

        LagResultBean newLags = new LagResultBean();
        newLags.mStartTimeUs = mLastSampleMs * 1000;
        newLags.mCrashGuid = UUID.randomUUID().toString();
        newLags.mErrorDump = StringUtils.concat("Caused by: ", currentStack );
        newLags.mCausedBy = causedBy;
        newLags.mDeviceStateInfo = DeviceInfoHolder.INSTANCE.createDeviceState();
        newLags.mNetworkStandard = DeviceInfoHolder.INSTANCE.getNetworkStandard();

        mPendingLags.clear();
        mPendingLags.put(fps, newLags);

        Logger.debug("collect lags occur !");
    }

    /**
     * Called per frame; frames inside the current window add to mDroppedFrames, and the first
     * frame at or past one second closes the window and may record a lag.
     */
    @Override
    public final void onFrameTime(long timeNano)
    {
        // 首帧: 还不能计算帧间隔，只记录帧时间戳和窗口起始时间
        if (mLastFrameTimeNs == 0)
        {
            mLastFrameTimeNs = timeNano;
            mWindowStartMs = System.currentTimeMillis();
            return;
        }

        mCurFrameTimeNs = timeNano;
        mLastSampleMs = System.currentTimeMillis();
        // Conversion truncates, so 16.9 ms becomes 16 ms and is not counted as dropped.
        long intervalMs = TimeUnit.MILLISECONDS.convert(mCurFrameTimeNs - mLastFrameTimeNs, TimeUnit.NANOSECONDS);

        // elapsed = last - startTime = 窗口内已经过去的时间，还没到1秒，直接统计掉帧
        final long FRAME_WINDOW_MS = 1000;
        long elapsed = mLastSampleMs - mWindowStartMs;
        if (elapsed < FRAME_WINDOW_MS)
        {
            if (intervalMs > FRAME_BUDGET_MS)
            {
                // Each whole budget the interval spans counts as one dropped frame, e.g. 50 ms /
                // 16.6 = 3.01, adding 3.
                mDroppedFrames += (int) (intervalMs / FRAME_BUDGET_MS);
            }
            // The baseline moves to this frame only inside the window; at window end it is shifted
            // back by the overshoot instead.
            mLastFrameTimeNs = mCurFrameTimeNs;
            return ;
        }

        // 1. 当前窗口已经过去的时间 elapsed，减去满1秒所需要的时间： elapsed - 1000ms = 窗口尾部多出的时间
        // 2. 帧间隔减去窗口尾部多出的时间，累加窗口内的掉帧数
        long residueTimeMs = elapsed - FRAME_WINDOW_MS;
        // Only the part of the interval that falls before the one-second mark is charged to this
        // window: elapsed 1020 ms gives residue 20, and a 40 ms interval charges 40 - 20 = 20 ms,
        // which adds 1 frame.
        if (intervalMs - residueTimeMs > FRAME_BUDGET_MS)
        {
            mDroppedFrames += (int) ((intervalMs - residueTimeMs) / FRAME_BUDGET_MS);
        }

        // 重置窗口时间为当前帧开始时间（ms）：采样窗口已经过去的时间 - 超过1秒的时间， 正好可以作为一个新窗口头部时间
        // => LastFrameTime = 当前帧时间 - 窗口尾部多出的时间（纳秒）
        mLastFrameTimeNs = (long)( mCurFrameTimeNs - residueTimeMs * Math.pow( 10, 6 ));
        // Both the frame baseline and the window start are moved back by the residue, so the next
        // window begins exactly where this one reached one second (20 ms back in the example
        // above).
        mWindowStartMs = mLastSampleMs - residueTimeMs;

        // 一次采样时间窗口（1秒）结束的时候
        final int MAX_FPS_DROP_FRAMES = TARGET_FPS - getFpsBaseline();
        if (mDroppedFrames >= MAX_FPS_DROP_FRAMES)
        {
            int fps = TARGET_FPS;
            // Clamping to 60 makes the computed fps 0, which the next check treats as no
            // recordable lag.
            if ( mDroppedFrames >= TARGET_FPS)
            {
                mDroppedFrames = TARGET_FPS;
            }

            if ( TARGET_FPS - mDroppedFrames > 0 )
            {
                // E.g. 25 dropped frames give fps 35, recorded with the default baseline because
                // 25 >= 20.
                fps = TARGET_FPS - mDroppedFrames;

                String currentStack = ConfigUploader.getMainThreadStack();
                String causedBy = ConfigUploader.firstLine( currentStack );

                // A true result means the stack is skipped, not recorded.
                boolean isRelevantCause = isRelevantCause(causedBy, currentStack );

                // 卡顿原因来自系统框架或 SDK 自身时不记录
                if ( isRelevantCause )
                {
                    mDroppedFrames = 0;
                    return ;
                }

                // 只保留帧率最低的一次卡顿
                if ( mPendingLags != null && mPendingLags.size() > 0 )
                {
                    for ( int prevFps : mPendingLags.keySet() )
                    {
                        // Any stored lag with a lower fps wins; equal fps replaces the stored lag
                        // with this newer one.
                        if ( fps > prevFps )
                        {
                            mDroppedFrames = 0;
                            return ;
                        }
                    }
                }

                LagResultBean newLags = new LagResultBean();
                // Wall-clock milliseconds of this frame, multiplied by 1000 to give microseconds.
                newLags.mStartTimeUs = mLastSampleMs * 1000;
                newLags.mCrashGuid = UUID.randomUUID().toString();
                newLags.mErrorDump = StringUtils.concat("Caused by: ", currentStack );
                newLags.mCausedBy = causedBy;
                newLags.mDeviceStateInfo = DeviceInfoHolder.INSTANCE.createDeviceState();
                newLags.mNetworkStandard = DeviceInfoHolder.INSTANCE.getNetworkStandard();

                mPendingLags.clear();
                mPendingLags.put(fps, newLags);

                Logger.debug("collect lags occur !");
            }
        }

        // Every closed window starts counting dropped frames from zero, whether or not a lag was
        // recorded.
        mDroppedFrames = 0;
    }

    @Override
    public final synchronized boolean start()
    {
        Logger.debug("LagsService is start . mServiceStarted = " + mServiceStarted );
        // The frame engine is given this listener before it is started.
        if ( !mServiceStarted )
        {
            mServiceStarted = true;
            FpsEngine.getInstance().addService(this);
            EventBus.INSTANCE.register(this);
            FpsEngine.getInstance().start();
            ActivityMonitor.register(this);
        }
        return true;
    }

    @Override
    public final synchronized boolean stop()
    {
        Logger.debug("LagsService is stop .");
        mServiceStarted = false;
        FpsEngine.getInstance().removeService(this);
        EventBus.INSTANCE.unregister(this);
        FpsEngine.getInstance().stop();
        ActivityMonitor.unregister(this);
        // Stopping discards all stored lags; pending lags in mPendingLags are kept.
        clearLagHistory();
        return true;
    }

    @Override
    public final void markLastActivityQuit()
    {
        // Frame tracking stops before the activity is flagged; onBackground starts it again.
        FpsEngine.getInstance().stop();
        if (mLagHistory != null && mLagHistory.size() > 0)
        {
            synchronized (mLagHistory)
            {
                // Size is checked again under the lock because another thread may have drained the
                // list after the unlocked check.
                if (mLagHistory.size() > 0)
                {
                    LagResultBean lagResult = mLagHistory.get(mLagHistory.size() - 1);

                    // Only the newest stored lag is flagged, and only if its activity is the
                    // current one or is named "Launcher".
                    if (lagResult != null && lagResult.mActivityResult != null
                            && (lagResult.mActivityResult.mActivityName.equals(InteractiveService.currentActivity)
                            || "Launcher".equals(lagResult.mActivityResult.mActivityName)))
                    {
                        lagResult.mActivityResult.mIsQuit = true;
                    }
                }
            }
        }
    }

    /**
     * Same check-and-flag logic as markLastActivityQuit, without stopping the frame engine.
     */
    private void markLastActivityQuitLocked(boolean active)
    {
        if (mLagHistory != null && mLagHistory.size() > 0)
        {
            synchronized (mLagHistory)
            {
                if (mLagHistory.size() > 0)
                {
                    LagResultBean lagResult = mLagHistory.get(mLagHistory.size() - 1);

                    if (lagResult != null && lagResult.mActivityResult != null
                            && (lagResult.mActivityResult.mActivityName.equals(InteractiveService.currentActivity)
                            || "Launcher".equals(lagResult.mActivityResult.mActivityName)))
                    {
                        lagResult.mActivityResult.mIsQuit = true;
                    }
                }
            }
        }
    }

    @Override
    public final void onBackground()
    {
        FpsEngine.getInstance().start();
    }

    @Override
    public final void onReset()
    {

    }

    /**
     * Stores pending lags with the full user-track collection and no end time, clears them so they
     * are not stored twice, then returns and empties the history.
     */
    public final List<LagResultBean> fetchLags()
    {
        fillAndStoreLags(true, 0);
        mPendingLags.clear();
        return drainLags();
    }

    private void flushPendingLags(boolean finalFlush)
    {
        fillAndStoreLags(true, 0);
    }

    /**
     * Reads mPendingLags while holding the history lock; the entries stay in the map, so calling
     * it twice without clearing adds the same bean twice.
     */
    private void fillAndStoreLags(boolean finalFlush, long endTimeUs)
    {
        // Pending lags stay in mPendingLags after being stored; fetchLags and onSettingChanged clear them.
        synchronized(mLagHistory) {
            for ( Integer lastFps : mPendingLags.keySet() )
            {
                LagResultBean lags = mPendingLags.get( lastFps );

                // 将收集到的用户行为追加到卡顿事件中
                if (finalFlush)
                {
                    // The final flush takes the full collection; the other path waits 5 ms and
                    // takes only recent entries.
                    lags.mUserTrack = UserTrackService.collectBeans();
                }
                else
                {
                    // 休眠 5ms 后再取最近的用户行为
                    SystemClock.sleep(5);
                    lags.mUserTrack = UserTrackService.getRecentBeans();
                }

                lags.mActivityResult = ViewService.getLatestActivityResult();
                // An endTimeUs of zero or less leaves the activity result's end time unchanged.
                if (lags.mActivityResult != null && endTimeUs > 0)
                {
                    lags.mActivityResult.mEndTimeUs = endTimeUs;
                }

                // Add lagResultBean into the cache list
                if (mLagHistory.size() >= MAX_LAG_HISTORY)
                {
                    // Evicts from the front, so the history keeps the 50 most recent lags.
                    mLagHistory.remove(0);
                }
                mLagHistory.add(lags);
            }
        }
    }
    /**
     * 判断卡顿原因是否来自系统框架（Activity、support 库、View）或 SDK 自身
     */
    private boolean isRelevantCause(String causedBy, String currentStack)
    {
        // Entries are matched by substring against the first stack line: an Activity class, a
        // support library package, or the view package.
        List<String> filters = new ArrayList<String>(Arrays.asList("android.app.Activity", "android.support.v", "android.view."));
        if (!CommonUtils.isEmpty(causedBy))
        {
            // Framework-caused lags are skipped.
            if (causedBy.contains(filters.get(0)) || causedBy.contains(filters.get(1)) || causedBy.contains(filters.get(2)))
            {
                return true;
            }
            else if ( !causedBy.contains("com.welvilio.") &&  !currentStack.contains("welvilio-exception") )
            {
                // Stacks with no link to the SDK's own package or marker are recorded.
                return false;
            }
            else if (AgentConfig.getInstance().isPageEnabled())
            {
                Logger.debug( "welvilio.lags dump %s ", currentStack );
            }

            // SDK-related stacks are skipped after the optional debug dump.
            return true;
        }

        // An empty first line is never filtered, so such lags are recorded.
        return false;
    }


    /**
     * Returns the value from AgentConfig.toMicros, or 10000 when that value is zero or negative.
     */
    public static long safeDurationMs( long durationMs) {
        long micros = AgentConfig.toMicros(durationMs);
        // 转换结果无效时使用默认值 10000
        if (micros <= 0) {
            micros = 10 * 1000;
        }
        return micros;
    }


    private int getFpsBaseline()
    {
        return mFpsBaseline.get();
    }


    public static void stopFrameTracking()
    {
        FpsEngine.getInstance().stop();
    }

    public static void startFrameTracking()
    {
        FpsEngine.getInstance().start();
    }

    /**
     * Callers that hold the list's monitor can call this, because the synchronized list's clear
     * takes that same reentrant lock.
     */
    private void clearLagHistory()
    {
        // 清空本地卡顿缓存
        if (mLagHistory != null && mLagHistory.size() > 0)
        {
            mLagHistory.clear();
        }
    }

    /**
     * Copying and clearing under one lock means no lag added in between is lost or returned twice.
     */
    public final List<LagResultBean> drainLags()
    {
        // 取出全部卡顿数据并清空缓存
        synchronized(mLagHistory)
        {
            List<LagResultBean> allData = new ArrayList<LagResultBean>( mLagHistory );
            clearLagHistory();
            return allData;
        }
    }

    public final void setFpsBaseline(int fpsBaseline)
    {
        // Negative baselines are ignored and the previous value stays.
        if (fpsBaseline >= 0)
        {
            mFpsBaseline.getAndSet(fpsBaseline);
        }
    }


    @Override
    public final void onSettingChanged(Event event)
    {
        // Only type-1 events with the target key flush pending lags; others are ignored.
        if (event != null && event.getType() == 1)
        {
            if (Event.TARGET_KEY.equals(event.getKey()) )
            {

                // Stores pending lags with recent user-track data and the event time as the
                // activity end time, then clears them so a later fetchLags does not store them
                // again.
                fillAndStoreLags(false, safeDurationMs( event.getTime() ) );
                mPendingLags.clear();// 清空待处理的卡顿事件
            }
        }
    }

}
