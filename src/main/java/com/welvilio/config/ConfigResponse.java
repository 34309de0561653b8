/*
 * Applies a configuration reply from the server to the running agent and keeps the reply's values
 * for later reads. applyResponse takes a ConfigResponseBean and records its response code and
 * trace flag. Unless the code is 14, it then saves settings to shared preferences and ConfigCache,
 * pushes them into the context's AgentConfig and sets the reporting switches from the module list.
 * Finally it either stops the agent by posting message 10 to the context handler, or initialises
 * modules and starts the collector. The getters return the stored values, and any throwable during
 * applying is logged and swallowed, which can leave the fields partly updated.
 */
package com.welvilio.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;
import com.welvilio.agent.android.business.entity.transfer.ConfigResponseBean;
import com.welvilio.prefs.PrefsReader;
import com.welvilio.session.Session;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.ConfigCache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public final class ConfigResponse {
    /**
     * Set only by a reply with response code 14; any other reply leaves the earlier value, or
     * null, in place.
     */
    public String ipAddress;

    public static final String MODULE_NET = "Net";
    public static final String MODULE_CRASH = "Crash";
    public static final String MODULE_WEBVIEW = "Webview";
    public static final String MODULE_INTERACT = "Interact";
    public static final String MODULE_ANR = "ANR";
    public static final String MODULE_LAG = "Lag";
    public static final String MODULE_ACTIVITY = "Activity";
    public static final String MODULE_ACTION_ACTIVITY = "ActionActivity";
    public static final String MODULE_SESSION = "Session";
    public Logger log;
    /**
     * Stays 0 until a non-null bean is applied.
     */
    public int responseCode = 0;
    /**
     * Defaults to true, so isNeedTrace reports true before any reply has arrived.
     */
    public boolean needTrace = true;
    public String statMainId = "";
    /**
     * Null until a reply with a ping address is accepted, so getRecoveryCycles can return null;
     * toString copes because Arrays.toString prints null.
     */
    public int[] dataBackCycles;
    public long monitorTime = 0;
    /**
     * Derived at apply time as monitorTime minus the elapsed realtime, so adding the current
     * elapsed realtime to it reproduces the server's monitor time.
     */
    public long timeOffset = 0;
    public String resultAddress = "";
    public AgentCore agent;
    public AgentContext sdkContext;
    public long deviceIp = 0;
    /**
     * Starts as an empty array, so the first non-empty array passed to updateParamsIfChanged
     * counts as a change by length alone.
     */
    public String[] previousParams = new String[0];

    /**
     * Reads the agent context once here; applyResponse later uses it for preferences,
     * configuration, the handler and the collector, so agentCore must not be null.
     */
    public ConfigResponse(AgentCore agentCore) {
        this.log = AgentLog.logger;
        this.needTrace = true;

        this.agent = agentCore;
        this.sdkContext = agent.getAgentContext();
    }

    /**
     * Callers should expect no exception: every failure inside is caught and logged below.
     */
    public final void applyResponse(ConfigResponseBean configResponseBean) {
        final AgentContext sdkContext = this.sdkContext;
        try {
            // A null bean is logged to both sinks, and the method returns without changing any
            // field.
            if (configResponseBean == null) {
                log.error("Server Error, ConfigResponseBean is null!!!");
                AgentConfig.DEFAULT_SINK.info("Server Error, ConfigResponse is null!!!");
                return;
            }
            responseCode = configResponseBean.mResponseCode;
            needTrace = configResponseBean.mNeedTrace;
            // Session hears the code and flag before any branch, so it is told even when the reply
            // is code 14 or is rejected for a missing ping address.
            Session.onConfigResult(needTrace, responseCode);
            // Code 14 stores only the IP address; nothing is persisted, no switch changes and the
            // collector is not started.
            if (responseCode == 14) {
                ipAddress = configResponseBean.mGetIpAddress;
                log.info("---responseCode = 14 , send---");
            } else {
                // A reply without a ping address is rejected here, but responseCode and needTrace
                // have already been overwritten above.
                if (TextUtils.isEmpty(configResponseBean.mPingAddress)) {
                    log.error("Server err : pingAddress null");
                    return;
                }
                final Context appContext = sdkContext.getContext();
                AgentConfig.DEFAULT_SINK.info("BRAgent connect server success");
                log.info("BRAgent connect server success");
                // The gray ID goes to its own preferences file, while the other settings share the
                // "configuration" file.
                PrefsReader.save(sdkContext.getContext(), "GrayID", "mGrayID", configResponseBean.mGrayID);
                PrefsReader.save(appContext, "configuration", "rateOfLaunch", configResponseBean.mRateOfLaunch);
                PrefsReader.save(appContext, "configuration", "rateOfLaunchValidTime", configResponseBean.mRateOfLaunchValidTime);
                int temp = configResponseBean.mCrashSaveTimeoutHour;
                if (temp > 0) {
                    PrefsReader.save(appContext, "configuration", "crashSaveKeepHour", temp);
                }
                PrefsReader.save(appContext, "configuration", "systemLogcatSwitch", configResponseBean.mSystemLogcat);
                PrefsReader.save(appContext, "configuration", "otherThreadSwitch", configResponseBean.mOpenCrashThread);
                PrefsReader.save(appContext, "configuration", "errorStreamSize", configResponseBean.mCrashTrailThreshold);
                PrefsReader.save(appContext, "configuration", "activityTrackSize", configResponseBean.activityTrackSize);
                ConfigCache.put("uploadUrl", configResponseBean.mDataServerAddress);
                ConfigCache.put("tcpingUrl", configResponseBean.mPingAddress);

                long currentTime = System.currentTimeMillis();
                // commit writes synchronously, so startTime, the wall-clock time of this accepted
                // reply, is on disk before the agent is configured.
                SharedPreferences.Editor editor = appContext.getSharedPreferences("configuration", Context.MODE_PRIVATE).edit();
                editor.putLong("startTime", currentTime);
                editor.commit();

                // These repeat what was read at the top, so the fields match the bean even though
                // Session was told earlier.
                needTrace = configResponseBean.mNeedTrace;
                responseCode = configResponseBean.mResponseCode;
                setDeviceIp(configResponseBean.mDeviceIp);
                monitorTime = configResponseBean.mMonitorTime;
                dataBackCycles = configResponseBean.mDataBackCycleSec;
                resultAddress = configResponseBean.mDataServerAddress;
                statMainId = configResponseBean.mStatmainId;

                // Example: a monitorTime of 1,000,000 with an elapsed realtime of 400,000 gives an
                // offset of 600,000.
                timeOffset = monitorTime - AgentConfig.getRealtimeElapsed();
                AgentConfig agentConfig = sdkContext.getAgentConfig();
                agentConfig.setMergeEnabled(configResponseBean.mOpenDataMerge);
                agentConfig.setSystemLogcat(configResponseBean.mSystemLogcat);
                agentConfig.setUploadUrl(configResponseBean.mDataServerAddress);
                agentConfig.setActivityTrackSize(configResponseBean.activityTrackSize);
                agentConfig.setOtherThreadSwitch(configResponseBean.mOpenCrashThread);
                int iTime = configResponseBean.mInteractThresholdTimeMs;
                // Zero leaves the session timeout unchanged; other values are multiplied by 1000,
                // so 30 becomes 30000, and int arithmetic wraps for inputs above 2,147,483.
                if (iTime != 0) {
                    agentConfig.setSessionTimeout(iTime * 1000);
                }
                agentConfig.setLagThreshold(configResponseBean.mLagThreshold);

                agentConfig.setErrorStreamSize(configResponseBean.mCrashTrailThreshold == 9527 ? 0 : configResponseBean.mCrashTrailThreshold);
                agentConfig.setCrashSaveTimeoutHour(configResponseBean.mCrashSaveTimeoutHour);

                List<String> modules = configResponseBean.mModulesControl;
                // A null or empty list leaves every switch as it was; a non-empty list turns off
                // each module it does not name. Names match exactly, case included, through
                // List.contains.
                if (modules != null && modules.size() > 0) {
                    boolean isNetEnable = modules.contains(MODULE_NET);
                    AgentConfig.getInstance().setReportNet(isNetEnable);
                    ConfigCache.put("configResponseNet", isNetEnable);

                    boolean isCrashEnable = modules.contains(MODULE_CRASH);
                    AgentConfig.getInstance().setReportCrash(isCrashEnable);
                    ConfigCache.put("configResponseCrash", isCrashEnable);

                    boolean isWebviewEnable = modules.contains(MODULE_WEBVIEW);
                    AgentConfig.getInstance().setReportWebView(isWebviewEnable);
                    ConfigCache.put("configResponseWebView", isWebviewEnable);

                    boolean isINTENable = modules.contains(MODULE_INTERACT);
                    AgentConfig.getInstance().setReportInteract(isINTENable);
                    ConfigCache.put("configResponseInteract", isINTENable);

                    boolean isANREnable = modules.contains(MODULE_ANR);
                    AgentConfig.getInstance().setReportAnr(isANREnable);
                    ConfigCache.put("configResponseANR", isANREnable);

                    boolean isLAGEnable = modules.contains(MODULE_LAG);
                    AgentConfig.getInstance().setFpsEnabled(isLAGEnable);
                    ConfigCache.put("configResponseLag", isLAGEnable);

                    boolean isActivityEnable = modules.contains(MODULE_ACTIVITY);
                    AgentConfig.getInstance().setReportActivity(isActivityEnable);
                    ConfigCache.put("configResponseActivity", isActivityEnable);

                    boolean isActionActivityEnable = modules.contains(MODULE_ACTION_ACTIVITY);
                    AgentConfig.getInstance().setReportActionActivity(isActionActivityEnable);
                    ConfigCache.put("configResponseActionActivity", isActionActivityEnable);

                    boolean isSessionEnable = modules.contains(MODULE_SESSION);
                    AgentConfig.getInstance().setReportSession(isSessionEnable);
                    ConfigCache.put("configResponseSession", isSessionEnable);
                }

                // Code 72 with tracing off stops the agent just as the next branch does; the only
                // difference is a notice-level message instead of an info-level one.
                if (responseCode == 72
                        && !needTrace) {
                    AgentConfig.DEFAULT_SINK.notice("No need to trace and gray from Config !!!");
                    log.error("sdk is about to stop... cause: gray && !needTrace");
                    // Clearing every pending callback and message first means no queued work runs
                    // ahead of message 10.
                    sdkContext.getHandler().removeCallbacksAndMessages(null);
                    sdkContext.getHandler().sendEmptyMessage(10);
                    return;
                }

                if (!needTrace) {
                    AgentConfig.DEFAULT_SINK.info("No need to trace from Config");
                    log.error("sdk is about to stop... cause: No need to trace from Config !!!");
                    sdkContext.getHandler().removeCallbacksAndMessages(null);
                    sdkContext.getHandler().sendEmptyMessage(10);
                    return;
                }

                // Reached only when tracing is on; modules are initialised before the net hook is
                // checked and before the collector starts.
                sdkContext.initModules();

                // With net reporting on, a failed net hook shows a message to the user and stops
                // the agent the same way, so the collector never starts.
                if (AgentConfig.getInstance().isReportNet()) {
                    boolean hookNetSuccess = agent.getAgentContext().getNetHook().isHooked();
                    if (!hookNetSuccess) {
                        AgentConfig.DEFAULT_SINK.info("BRAgent parse config response,net is enable, but hook exception!");
                        CommonUtils.showMessage("SDK启动失败\nso初始化异常");
                        log.error("sdk is about to stop... cause:BRAgent parse config response, but hook exception !!!");
                        sdkContext.getHandler().removeCallbacksAndMessages(null);
                        sdkContext.getHandler().sendEmptyMessage(10);
                        return;
                    }
                }

                // The collector starts only after the reply passes every check above.
                sdkContext.getCollector().start();
                AgentConfig.DEFAULT_SINK.notice("CR OK");
            }
        } catch (final Throwable throwable) {
            // Catching Throwable keeps configuration errors from reaching the caller, so fields
            // assigned before the failure keep their new values.
            log.logException("parse configResponse exception:", throwable);
        }
    }

    private void setDeviceIp(long value) {
        this.deviceIp = value;
    }

    /**
     * Performs the same persistence steps that applyResponse runs inline for an accepted reply.
     * The gray ID uses the agent context's Context, and every other value uses the context
     * argument.
     */
    private void saveConfiguration(ConfigResponseBean configResponseBean, Context context) {
        AgentConfig.DEFAULT_SINK.info("BRAgent connect server success");
        log.info("BRAgent connect server success");
        PrefsReader.save(sdkContext.getContext(), "GrayID", "mGrayID", configResponseBean.mGrayID);
        PrefsReader.save(context, "configuration", "rateOfLaunch", configResponseBean.mRateOfLaunch);
        PrefsReader.save(context, "configuration", "rateOfLaunchValidTime", configResponseBean.mRateOfLaunchValidTime);
        int temp = configResponseBean.mCrashSaveTimeoutHour;
        if (temp > 0) {
            PrefsReader.save(context, "configuration", "crashSaveKeepHour", temp);
        }
        PrefsReader.save(context, "configuration", "systemLogcatSwitch", configResponseBean.mSystemLogcat);
        PrefsReader.save(context, "configuration", "otherThreadSwitch", configResponseBean.mOpenCrashThread);
        PrefsReader.save(context, "configuration", "errorStreamSize", configResponseBean.mCrashTrailThreshold);
        PrefsReader.save(context, "configuration", "activityTrackSize", configResponseBean.activityTrackSize);
        ConfigCache.put("uploadUrl", configResponseBean.mDataServerAddress);
        ConfigCache.put("tcpingUrl", configResponseBean.mPingAddress);

        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences("configuration", Context.MODE_PRIVATE).edit();
        editor.putLong("startTime", currentTime);
        editor.commit();
    }

    /**
     * 根据配置更新模块开关
     */
    public static void applyModuleSwitches(List<String> modules) {
        // Same rules as the module block in applyResponse: a null or empty list changes nothing,
        // and each module missing from a non-empty list is switched off in both AgentConfig and
        // ConfigCache.
        if (modules == null || modules.size() <= 0) return;

        boolean isNetEnable = modules.contains(MODULE_NET);
        AgentConfig.getInstance().setReportNet(isNetEnable);
        ConfigCache.put("configResponseNet", isNetEnable);

        boolean isCrashEnable = modules.contains(MODULE_CRASH);
        AgentConfig.getInstance().setReportCrash(isCrashEnable);
        ConfigCache.put("configResponseCrash", isCrashEnable);

        boolean isWebviewEnable = modules.contains(MODULE_WEBVIEW);
        AgentConfig.getInstance().setReportWebView(isWebviewEnable);
        ConfigCache.put("configResponseWebView", isWebviewEnable);

        boolean isINTENable = modules.contains(MODULE_INTERACT);
        AgentConfig.getInstance().setReportInteract(isINTENable);
        ConfigCache.put("configResponseInteract", isINTENable);

        boolean isANREnable = modules.contains(MODULE_ANR);
        AgentConfig.getInstance().setReportAnr(isANREnable);
        ConfigCache.put("configResponseANR", isANREnable);

        boolean isLAGEnable = modules.contains(MODULE_LAG);
        AgentConfig.getInstance().setFpsEnabled(isLAGEnable);
        ConfigCache.put("configResponseLag", isLAGEnable);

        boolean isActivityEnable = modules.contains(MODULE_ACTIVITY);
        AgentConfig.getInstance().setReportActivity(isActivityEnable);
        ConfigCache.put("configResponseActivity", isActivityEnable);

        boolean isActionActivityEnable = modules.contains(MODULE_ACTION_ACTIVITY);
        AgentConfig.getInstance().setReportActionActivity(isActionActivityEnable);
        ConfigCache.put("configResponseActionActivity", isActionActivityEnable);

        boolean isSessionEnable = modules.contains(MODULE_SESSION);
        AgentConfig.getInstance().setReportSession(isSessionEnable);
        ConfigCache.put("configResponseSession", isSessionEnable);
    }

    /**
     * Returns true and keeps the new array, by reference, when its length differs or any stored
     * entry is missing from it. For stored [a,b], [b,a] gives false and [a,a] gives true, but for
     * stored [a,a], [a,b] gives false because only stored entries are checked. A null array
     * throws.
     */
    private boolean updateParamsIfChanged(final String[] mParams) {
        boolean flag = false;
        if (this.previousParams.length != mParams.length) {// 长度改变了
            this.previousParams = mParams;
            flag = true;
        } else {
            List<String> mParamArray = Arrays.asList(mParams);
            for (String param : this.previousParams) {
                if (!mParamArray.contains(param)) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                this.previousParams = mParams;
            }
        }

        return flag;
    }

    /**
     * Assigns the same fields that applyResponse sets for an accepted reply, but writes deviceIp
     * directly and touches no preferences, configuration or Session.
     */
    private void applyBasicFields(final ConfigResponseBean targetEntity) {
        this.needTrace = targetEntity.mNeedTrace;
        this.responseCode = targetEntity.mResponseCode;
        this.deviceIp = targetEntity.mDeviceIp;
        this.monitorTime = targetEntity.mMonitorTime;
        this.dataBackCycles = targetEntity.mDataBackCycleSec;
        this.resultAddress = targetEntity.mDataServerAddress;
        this.statMainId = targetEntity.mStatmainId;
        // Must run after monitorTime is assigned above, or the offset would use the old monitor
        // time.
        this.timeOffset = this.monitorTime - AgentConfig.getRealtimeElapsed();
    }

    public final long getTimeOffset() {
        return this.timeOffset;
    }

    /**
     * The URL constructor serves only as a check; a malformed address, including the initial empty
     * string, is logged, and the default upload URL is returned instead.
     */
    public final String getResultAddress() {
        try {
            new URL(this.resultAddress);
        } catch (MalformedURLException e) {
            log.logException("Exception", e);
            return AgentConfig.getDefaultUploadUrl();
        }

        return this.resultAddress;
    }

    public final long getDeviceIp() {
        return this.deviceIp;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final String getStatMainId() {
        return this.statMainId;
    }

    public final long getMonitorTime() {
        return this.monitorTime;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this object's state.
     */
    public final int[] getRecoveryCycles() {
        return this.dataBackCycles;
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    public final boolean isNeedTrace() {
        return this.needTrace;
    }

    @Override
    public final String toString() {
        // Omits ipAddress, deviceIp and timeOffset.
        return "ConfigResponse { " + "responseCode='" + responseCode + "', " + "statMainId='" + statMainId + "', " + "monitorTime='" + monitorTime + "', " + "resultAddress='" + resultAddress + "', " + "recoveryCycle='" + Arrays.toString(dataBackCycles) + "', " + "needTrace='" + needTrace + "' }";
    }
}
