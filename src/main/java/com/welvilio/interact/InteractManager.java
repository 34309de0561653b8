/*
 * Times instrumented method calls and packages slow interactions into InteractResultBean reports.
 * sendMethodInfo and sendMethodEnd post start and end records from any thread to one
 * HandlerThread, where each start waits in methodInfoMap under a class_method_threadId key until
 * its end arrives. A completed pair becomes a MethodInfoBean plus a ThreadInfoBean added once per
 * thread, and a main-thread call longer than the threshold sets interactOccurred. Ending the
 * trigger method while not paused, or calling collectInteract, saves a flagged window into
 * interactResults, which drainResults hands off. Sends are dropped before start() and after
 * stop().
 */
package com.welvilio.interact;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.activitytrace.ViewService;
import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.ThreadInfoBean;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.AgentContextHolder;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.logging.AgentLog;
import com.welvilio.trace.MethodNames;
import com.welvilio.usertrack.UserTrackService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class InteractManager {

    /**
     * All pairing work runs on this thread; start() launches it once and stop() quits it, and a
     * Java thread cannot be started again after that.
     */
    public final HandlerThread workerThread = new HandlerThread("Interact-HandlerThread");
    public Handler handler;
    /**
     * Holds pending starts under the same key that sendMethodEnd builds; the handler thread fills
     * and empties it, and reset() clears it.
     */
    public Map<String, InteractData> methodInfoMap;
    public static final int MAX_RESULT_COUNT = 50;
    /**
     * 10,000,000 µs, which is ten seconds; longer calls have their end time cut to the start time
     * plus this amount.
     */
    public static final long MAX_METHOD_DURATION_US = 10 * 1000 * 1000L;
    /**
     * Volatile because the handler thread sets it while collectInteractResult, which may run on
     * any thread, reads and clears it.
     */
    public volatile boolean interactOccurred;
    /**
     * All three lists are wrapped in synchronizedList in the constructor, so single calls are
     * atomic; several methods also lock the list object around reads that take more than one step.
     */
    public final List<InteractResultBean> interactResults;
    public final List<MethodInfoBean> methodInfos;
    public final List<ThreadInfoBean> threadInfos;
    /**
     * This is the activity used for the next report; when it is null, collectInteractResult falls
     * back to ViewService.getLatestActivityResult().
     */
    public ActivityResultBean currentActivity;
    public String currentActivityName = "Launcher";
    /**
     * Defaults to 300,000; handleMethodEnd divides it by 1000, so main-thread calls longer than
     * 300 ms between start and end count as an interaction.
     */
    public AtomicInteger thresholdMs = new AtomicInteger(5 * 60 * 1000);
    public volatile boolean paused;
    
    /**
     * Supplies memory and CPU info in collectInteractResult; only initWithCollector sets it, so it
     * must be set before a report with an activity is collected.
     */
    public AgentContext collector;

    public static final String KEY_METHOD_INFO = "method_info";
    public static final String KEY_METHOD_KEY = "method_key";
    public static final String KEY_METHOD_TIME = "method_time";
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_ONE = 1;
    
    public InteractManager() {
        this.interactOccurred = false;
        this.methodInfoMap = new HashMap<>();
        this.interactResults = Collections.synchronizedList(new ArrayList<>());
        this.methodInfos = Collections.synchronizedList(new ArrayList<>());
        this.threadInfos = Collections.synchronizedList(new ArrayList<>());
    }

    public InteractManager(byte unused) {
        this();
    }
    
    public static InteractManager getInstance() {
        return InteractManagerHolder.instance;
    }
    
    /**
     * A null argument leaves any earlier collector in place; the shared instance is returned
     * either way.
     */
    public static InteractManager initWithCollector(AgentContext c) {
        if (c != null) {
            InteractManager.getInstance().collector = c;
        }
        return InteractManager.getInstance();
    }
    
    private int getThresholdMs() {
        return this.thresholdMs.get();
    }
    
    /**
     * Non-positive values are ignored. Values under 1000 divide down to 0, so any positive
     * duration counts, and 1500 becomes 1 ms.
     */
    public final void setThresholdMs(int thresholdMs) {
        if (thresholdMs > 0) {
            this.thresholdMs.getAndSet(thresholdMs);
        }
    }

    public final void setCurrentActivity(final ActivityResultBean activityResultBean) {
        this.currentActivity = activityResultBean;
    }
    
    /**
     * Sets mIsQuit on the newest report when its activity name equals
     * InteractiveService.currentActivity or is "Launcher"; the size is checked again under the
     * lock because another thread may drain the list in between.
     */
    public final void markLastActivityQuit(boolean paused) {
        if (this.interactResults != null && this.interactResults.size() > 0) {
            synchronized (interactResults) {
                if (interactResults.size() > 0) {
                    InteractResultBean lastBean = this.interactResults.get(interactResults.size() - 1);
                    if (lastBean != null && lastBean.mActivityResult != null) {
                        if (lastBean.mActivityResult.mActivityName.equals(InteractiveService.currentActivity)
                                || "Launcher".equals(lastBean.mActivityResult.mActivityName)) {
                            lastBean.mActivityResult.mIsQuit = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues a what 0 message with the record in a Bundle; when isReady() is false, the record is
     * dropped without any notice.
     */
    public final void sendMethodInfo(InteractData data) {
        if (isReady()) {
            Message msg = handler.obtainMessage(0);
            Bundle bundle = new Bundle(1);
            bundle.putParcelable(KEY_METHOD_INFO, data);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Queues a what 1 message with the end time and the pairing key; it is dropped the same way
     * when the worker is not ready.
     */
    public final void sendMethodEnd(String className, String methodName, long methodTime, int threadId) {
        if (isReady()) {
            Message msg = handler.obtainMessage(1);
            Bundle bundle = new Bundle(2);
            bundle.putLong(KEY_METHOD_TIME, methodTime);
            // The key joins class, method and thread id with "_", e.g. "A_run_12";
            // handleMethodInfo must build it the same way.
            bundle.putString(KEY_METHOD_KEY, className + "_" + methodName + "_" + threadId);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Stores a start under its key; while a start with the same key is still pending, a new one is
     * dropped, so an end pairs with the earliest unfinished start for that class, method and
     * thread.
     */
    private void handleMethodInfo(Message msg) {
        Bundle bundle = msg.getData();
        InteractData data = bundle.getParcelable(KEY_METHOD_INFO);
        if (data != null) {
            String key = data.getClassName() + "_" + data.getMethodName() + "_" + data.getThreadId();
            if (!this.methodInfoMap.containsKey(key)) {
                this.methodInfoMap.put(key, data);
            }
        }
    }

    public static void handleMethodInfoOn(InteractManager manager, Message msg) {
        manager.handleMethodInfo(msg);
    }
    
    /**
     * Pairs an end with its pending start, and does nothing when no start is pending. The start is
     * removed from the map before anything is recorded, so a repeated end is ignored.
     */
    private void handleMethodEnd(Message msg) {
        Bundle bundle = msg.getData();
        long endTime = bundle.getLong(KEY_METHOD_TIME);
        String methodKey = bundle.getString(KEY_METHOD_KEY);
        InteractData data = this.methodInfoMap.get(methodKey);
        if (data != null) {
            data.setEndMethodTimeMs(endTime);
            this.methodInfoMap.remove(methodKey);
            MethodInfoBean mib = new MethodInfoBean();
            // Zero-length calls are logged and not recorded, except the trigger method, which is
            // recorded even when its two times are equal; the threshold and trigger checks below
            // still run for every paired call.
            if (data.getStartMethodTimeMs() == data.getEndMethodTimeMs() && !MethodNames.TRIGGER_METHOD.equals(data.getMethodName())) {
                AgentLog.logger.log("method is invalid causeby st == et,classname is %s method is %s .", data.getClassName(), data.getMethodName());
            } else {
                mib.mStartTimeUs = normalizeDuration(data.getStartMethodTimeMs());
                // Caps long calls: a start of 1,000 ms and an end of 15,000 ms give 14,000,000 µs,
                // which is above the cap, so the end becomes the normalized start plus ten
                // seconds.
                mib.mEndTimeUs = (data.getEndMethodTimeMs() - data.getStartMethodTimeMs()) * 1000L > MAX_METHOD_DURATION_US
                        ? (mib.mStartTimeUs + MAX_METHOD_DURATION_US) : normalizeDuration(data.getEndMethodTimeMs());
                mib.mName = getSimpleClassName(data.getClassName()) + "/" + data.getMethodName();
                mib.mThreadId = data.getThreadId();
                mib.mRequestUrl = data.getUrl();
                mib.mRequestGuid = "";
                mib.mResponseGuid = "";
                this.methodInfos.add(mib);
                // Adds the thread once for each distinct combination of name, id and main flag.
                if (!this.containsThread(this.threadInfos, data)) {
                    ThreadInfoBean tib = new ThreadInfoBean();
                    tib.mStartTimeUs = 0L;
                    tib.mEndTimeUs = 0L;
                    tib.mName = data.getThreadName();
                    tib.mId = data.getThreadId();
                    tib.mType = data.getMain();
                    this.threadInfos.add(tib);
                }
            }

            // Only main-thread calls (isMain 0) can flag an interaction, and the current activity
            // name is captured when the flag is set.
            if (data.getMain() == 0) {
                if (data.getEndMethodTimeMs() - data.getStartMethodTimeMs() > getThresholdMs() / 1000) {
                    this.interactOccurred = true;
                    this.currentActivityName = InteractiveService.currentActivity;
                }
            }

            // Ending the trigger method closes a window: unless paused, any flagged interaction is
            // saved and the per-window map and lists are cleared.
            if (MethodNames.TRIGGER_METHOD.equals(data.getMethodName())) {
                if (paused == false) {
                    collectInteractResult(paused);
                    reset();
                    paused = false;
                }
            }
        }
    }

    public static void handleMethodEndOn(InteractManager manager, Message msg) {
        manager.handleMethodEnd(msg);
    }

    /**
     * Applies the same threshold rule as handleMethodEnd, but without the main-thread test.
     */
    private void checkInteractThreshold(InteractData data) {
        if (data.getEndMethodTimeMs() - data.getStartMethodTimeMs() > getThresholdMs() / 1000) {
            this.interactOccurred = true;
            this.currentActivityName = InteractiveService.currentActivity;
        }
    }

    /**
     * Repeats the recording steps of handleMethodEnd and returns early for zero-length calls other
     * than the trigger method.
     */
    private void recordMethodInfo(InteractData data) {
        MethodInfoBean mib = new MethodInfoBean();
        if (data.getStartMethodTimeMs() == data.getEndMethodTimeMs() && !MethodNames.TRIGGER_METHOD.equals(data.getMethodName())) {
            AgentLog.logger.log("method is invalid causeby st == et,classname is %s method is %s .", data.getClassName(), data.getMethodName());
            return;
        }
        mib.mStartTimeUs = normalizeDuration(data.getStartMethodTimeMs());
        mib.mEndTimeUs = (data.getEndMethodTimeMs() - data.getStartMethodTimeMs()) * 1000L > MAX_METHOD_DURATION_US
                ? (mib.mStartTimeUs + MAX_METHOD_DURATION_US) : normalizeDuration(data.getEndMethodTimeMs());
        mib.mName = getSimpleClassName(data.getClassName()) + "/" + data.getMethodName();
        mib.mThreadId = data.getThreadId();
        mib.mRequestUrl = data.getUrl();
        mib.mRequestGuid = "";
        mib.mResponseGuid = "";
        this.methodInfos.add(mib);
        if (!this.containsThread(this.threadInfos, data)) {
            ThreadInfoBean tib = new ThreadInfoBean();
            tib.mStartTimeUs = 0L;
            tib.mEndTimeUs = 0L;
            tib.mName = data.getThreadName();
            tib.mId = data.getThreadId();
            tib.mType = data.getMain();
            this.threadInfos.add(tib);
        }
    }
    
    /**
     * Converts the time with AgentConfig.toMicros and replaces any result of zero or below with
     * 10,000, so a report never carries a non-positive time.
     */
    public static long normalizeDuration(long timeMs) {
        long du = AgentConfig.toMicros(timeMs);
        return (du <= 0L) ? 10 * 1000 : du;
    }
    
    /**
     * Keeps the text after the last dot, so "a.b.Foo" gives "Foo"; a name without dots is returned
     * as it is.
     */
    public static String getSimpleClassName(String className) {
        return className.contains(".") ? className.substring(className.lastIndexOf(".") + 1) : className;
    }
    
    /**
     * Returns false for a null or empty list or for null data; otherwise returns true when an
     * entry matches on a non-null name, the id and the main flag. It locks threadInfos, which is
     * the list every caller passes.
     */
    private boolean containsThread(List<ThreadInfoBean> list, InteractData data) {
        if (list != null && list.size() > 0) {
            if (data != null) {
                synchronized (threadInfos) {
                    for (ThreadInfoBean b : list) {
                        if (b.mName != null && b.mName.equals(data.getThreadName())
                                && b.mId == data.getThreadId() && b.mType == data.getMain()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    private List<MethodInfoBean> copyMethodInfos() {
        synchronized (methodInfos) {
            return new ArrayList<>(methodInfos);
        }
    }
    
    private List<ThreadInfoBean> copyThreadInfos() {
        return new ArrayList<>(threadInfos);
    }
    
    /**
     * True once start() has created the handler and the worker thread is alive with a Looper; it
     * turns false after stop() once the thread exits.
     */
    private boolean isReady() {
        return (handler != null) && workerThread.isAlive() && (workerThread.getLooper() != null) && (handler.getLooper() != null);
    }
    
    /**
     * Clears the pending starts and the method and thread lists, and resets the shared resource
     * monitor; interactResults and interactOccurred are left unchanged.
     */
    public final void reset() {
        AgentContextHolder.INSTANCE.getResourceMonitor().reset();
        if (methodInfoMap != null && methodInfoMap.size() > 0) {
            this.methodInfoMap.clear();
        }
        if (methodInfos != null && methodInfos.size() > 0) {
            this.methodInfos.clear();
        }
        if (threadInfos != null && threadInfos.size() > 0) {
            this.threadInfos.clear();
        }
    }
    
    /**
     * Does nothing unless interactOccurred is set. Otherwise it builds one report from copies of
     * the method and thread lists plus device, user-track, activity, memory, CPU and network data,
     * then clears the flag. fromOther chooses UserTrackService.collectBeans() over
     * getRecentBeans().
     */
    public final void collectInteractResult(boolean fromOther) {
        synchronized (interactResults) {
            if (this.interactOccurred) {
                InteractResultBean resultBean = new InteractResultBean();
                resultBean.mMethodInfo = copyMethodInfos();
                resultBean.mThreadInfo = copyThreadInfos();
                resultBean.mDeviceStateInfo = DeviceInfoHolder.INSTANCE.createDeviceState();
                // The sleep happens while holding the interactResults lock, so drains and other
                // collects wait these 5 ms.
                SystemClock.sleep(5);
                if (fromOther) {
                    resultBean.mUserTrack = UserTrackService.collectBeans();
                    AgentLog.logger.log("collect interact occur, type is 60s over !");
                } else {
                    resultBean.mUserTrack = UserTrackService.getRecentBeans();
                    AgentLog.logger.log("collect interact occur, type is onpause !");
                }

                resultBean.mActivityResult = currentActivity != null ? currentActivity : ViewService.getLatestActivityResult();
                if (resultBean.mActivityResult != null) {
                    resultBean.mMemoryCpuInfo = collector.getResourceMonitor().getMemoryCpuInfo(resultBean.mActivityResult.mCreateTimeUs);
                }
                resultBean.mNetworkStandard = DeviceInfoHolder.INSTANCE.getNetworkStandard();

                // When 50 reports are stored, the oldest one is removed before adding, which keeps
                // the list at 50.
                if (interactResults.size() >= MAX_RESULT_COUNT) {
                    interactResults.remove(0);
                }
                interactResults.add(resultBean);
                this.interactOccurred = false;
            }
        }
    }
    
    private void clearInteractResults() {
        if (this.interactResults != null && this.interactResults.size() > 0) {
            this.interactResults.clear();
        }
    }
    
    /**
     * Starts the worker only while its state is NEW, so repeat calls do nothing.
     */
    public final void start() {
        if (workerThread.getState() == Thread.State.NEW) {
            workerThread.start();
            // HandlerThread.getLooper() waits until the new thread has prepared its Looper, so the
            // handler can be bound right after start().
            if (workerThread.getLooper() != null) {
                this.handler = new InteractHandler(this, workerThread.getLooper(), (byte) 0);
            }
        }
    }
    
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Quitting the Looper drops queued messages; stored reports are discarded too, but the method
     * and thread lists are not cleared.
     */
    public final void stop() {
        workerThread.quit();
        clearInteractResults();
    }
    
    /**
     * Copying and clearing happen under one lock, so a report added by collectInteractResult lands
     * in either this batch or the next.
     */
    public final List<InteractResultBean> drainResults() {
        synchronized (interactResults) {
            List<InteractResultBean> copiedResults = new ArrayList<>(interactResults);
            clearInteractResults();
            return copiedResults;
        }
    }
    
    /**
     * Saves any flagged interaction not yet collected, through the recent user-track path, then
     * drains all reports.
     */
    public final List<InteractResultBean> collectInteract() {
        collectInteractResult(false);
        List<InteractResultBean> beans = drainResults();
        return beans;
    }
    
    public final MethodInfoBean getLastMethodInfo() {
        synchronized (methodInfos) {
            return methodInfos.size() > 0 ? methodInfos.get(methodInfos.size() - 1) : null;
        }
    }
    
    public final boolean isInteractOccurred() {
        return this.interactOccurred;
    }
    
    public final String getCurrentActivityName() {
        return this.currentActivityName;
    }
}
