/*
 * Gives the app static entry points to record custom session events, crash logs, logs, info and
 * activities, and each one forwards to one of five static caches shared by every instance. The
 * take methods return a cache's buffered records and empty it. start registers the service with
 * AppStateMonitor once, so foreground and background changes reach the activity cache's quit flag.
 * stop unregisters the service and empties all caches.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;
import com.welvilio.agent.android.business.entity.DefinedLogBean;
import com.welvilio.agent.android.business.entity.SessionBean;
import com.welvilio.appstate.AppStateListener;
import com.welvilio.appstate.AppStateMonitor;
import com.welvilio.config2.AgentContext;
import com.welvilio.service.BaseService;

import java.util.List;
import java.util.Map;

public final class UserCustomService extends BaseService implements AppStateListener {

    /**
     * These are static, so records added before start or after stop still reach them, and clearAll
     * empties them for every caller.
     */
    public static SessionCache sessionCache = new SessionCache();
    public static CrashLogCache crashLogCache = new CrashLogCache();
    public static LogCache logCache = new LogCache();
    public static InfoCache infoCache = new InfoCache();
    public static ActivityCache activityCache = new ActivityCache();

    /**
     * Guarded by the synchronized start and stop, so repeated start calls register with
     * AppStateMonitor only once.
     */
    public boolean started;

    public UserCustomService(AgentContext context) {
        super(context);
    }

    public static void addSessionEvent(String id, String name) {
        sessionCache.addEvent(id, name, null);
    }

    public static List<SessionBean> takeSessionEvents() {
        return sessionCache.takeEvents();
    }

    public static void setUserId(String userId) {
        infoCache.setUserId(userId);
    }

    public static void addCrashLog(String errorName, String causeBy, String errorDump) {
        crashLogCache.addCrashLog(errorName, causeBy, errorDump);
    }

    public static void addSessionEvent(String id, String name, Map<String, Object> keyValue) {
        sessionCache.addEvent(id, name, keyValue);
    }

    public static void addInfo(String customerUniqueFlag, String busniessContent, boolean flag) {
        infoCache.addInfo(customerUniqueFlag, busniessContent, flag);
    }

    public static void updateExtra(Map<String, Object> keyValue) {
        infoCache.updateExtra(keyValue);
    }

    public static void setCrashLogEnabled(boolean enabled) {
        crashLogCache.setEnabled(enabled);
    }

    public static List<CustomActivityBean> takeActivities() {
        return activityCache.takeActivities();
    }

    public static void setExtraJson(String json) {
        infoCache.setExtraJson(json);
    }

    public static void startActivity(String id, String name) {
        activityCache.startActivity(id, name);
    }

    public static void setSessionEnabled(boolean enabled) {
        sessionCache.setEnabled(enabled);
    }

    public static void endActivity(String id, String name) {
        // Only the id is passed on, and the activity cache matches an end to the pending start by
        // id alone.
        activityCache.endActivity(id);
    }

    public static void setActivityEnabled(boolean enabled) {
        activityCache.setEnabled(enabled);
    }

    public static void addLog(String memberId, String info) {
        logCache.addLog(memberId, info);
    }

    public static List<CustomActivityBean> takeActivitiesAndQuit() {
        // Saves any still-open activity as quit, even without a matching end, before draining the
        // list.
        return activityCache.finishAndTakeActivities();
    }

    public static List<DefinedCrashLogBean> takeCrashLogs() {
        return crashLogCache.takeCrashLogs();
    }

    public static List<DefinedLogBean> takeLogs() {
        return logCache.takeLogs();
    }

    public static String getUserId() {
        // A user id that was never set comes back as an empty string.
        if (infoCache.getUserId() == null) {
            return "";
        }
        return infoCache.getUserId();
    }

    public static String getExtraJson() {
        // Extra JSON that was never set comes back as an empty string.
        if (infoCache.getExtraJson() == null) {
            return "";
        }
        return infoCache.getExtraJson();
    }

    public static List<DefinedInfoBean> takeAllInfos() {
        return infoCache.takeAllInfos();
    }

    public static void clearAll() {
        // ActivityCache.clear empties only the saved list and leaves a pending activity's fields
        // as they are.
        sessionCache.clear();
        crashLogCache.clear();
        logCache.clear();
        infoCache.clear();
        activityCache.clear();
    }

    @Override
    public final synchronized boolean start() {
        logger.debug("UserCustomService is start . mServiceStarted = " + this.started);
        if (!this.started) {
            this.started = true;
            AppStateMonitor.register(this);
        }
        return true;
    }

    @Override
    public final synchronized boolean stop() {
        logger.debug("UserCustomService is stop .");
        // Resetting the flag lets a later start register the listener again.
        this.started = false;
        AppStateMonitor.unregister(this);
        // Every buffered record that has not been taken is dropped when the service stops.
        clearAll();
        return true;
    }
    @Override
    public final void onForeground() {
        // Called by AppStateMonitor while registered; sets the quit flag to false and writes that
        // flag onto the newest saved activity.
        activityCache.onForeground();
    }

    @Override
    public final void onBackground() {
        activityCache.onBackground();
    }
}
