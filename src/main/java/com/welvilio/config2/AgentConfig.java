/*
 * Holds the agent's runtime settings, mostly as atomic flags and counters. The constructor seeds
 * defaults, loadConfig then overwrites many of them from the "configuration" preferences and
 * ConfigCache, and applyConfigResponse overwrites them again from a server reply. Static accessors
 * read through ConfigRegistry.instance, so they reflect whichever object the registry holds, not
 * the object they are written beside. Every URL stored here passes through resolveHost, whether it
 * comes from a field default, a setter or the server reply. The timing helpers measure against the
 * uptime and realtime clocks captured when the object was built.
 */
package com.welvilio.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.logging.Logger;
import com.welvilio.ag.NoOpSink;
import com.welvilio.agent.android.business.entity.transfer.ConfigResponseBean;
import com.welvilio.prefs.PrefsReader;
import com.welvilio.common.util.AppContext;
import com.welvilio.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Declared final, so nothing can subclass it; almost all state is in public fields that other code
 * may read or write directly, bypassing the setters.
 */
public final class AgentConfig
{
	public static final String	DEFAULT_HOST			= "gateway.example";
	public static final String	DEFAULT_UPLOAD_URL		= "https://collector.example/upload/";
	public static final String	DEFAULT_CONFIG_URL		= "https://collector.example/config/";
	public static final String	DEFAULT_INI_HOST		= "gateway.example";
	public static final String	DEFAULT_PING_HOST		= "www.baidu.com";
	public static final String	DEFAULT_PING_ADDRESS	= "203.0.113.38:80";
	public static final int		DEFAULT_HTTPS_PORT		= 443;
	public static final int		DEFAULT_HTTP_PORT		= 80;
	public static final String	INTERNET_PERMISSION		= "android.permission.INTERNET";
	public static final String	NETWORK_STATE_PERMISSION	= "android.permission.ACCESS_NETWORK_STATE";
	public static final Logger	DEFAULT_SINK			= new NoOpSink();

	/**
	 * Every debug and error message this class writes goes to this logger.
	 */
	public static final Logger	FALLBACK_SINK			= com.welvilio.logging.AgentLog.logger;
	public static Lock			lock					= new ReentrantLock();

	/**
	 * Set true by setConfigUrl when the resolved URL uses plain http, or by setHttpConfig;
	 * setConfigUrl never sets it back to false.
	 */
	public AtomicBoolean		httpConfig				= new AtomicBoolean(false);

	public AtomicBoolean		sessionEnabled			= new AtomicBoolean(false);
	public AtomicBoolean		anrEnabled				= new AtomicBoolean(false);
	public AtomicBoolean		startupEnabled			= new AtomicBoolean(false);
	public AtomicBoolean		memoryEnabled			= new AtomicBoolean(false);
	public AtomicBoolean		pageEnabled				= new AtomicBoolean(false);
	public AtomicBoolean		syncStart				= new AtomicBoolean(false);

	/**
	 * Field initializers call resolveHost while the object is being built, so the host property
	 * must be set before construction for these defaults to pick it up.
	 */
	public String				uploadUrl				= resolveHost(DEFAULT_UPLOAD_URL);
	public String				uploadHost				= DEFAULT_INI_HOST;
	public String				configHost				= DEFAULT_INI_HOST;
	public int					httpsPort				= DEFAULT_HTTPS_PORT;
	public int					httpPort				= DEFAULT_HTTP_PORT;
	/**
	 * Written by the static setMode, which targets the registry's instance rather than any object
	 * it is called beside.
	 */
	public int					mode					= 0;
	public String				token					= "";
	public String				appVersion				= null;

	public AtomicBoolean		lagEnabled				= new AtomicBoolean(false);
	public AtomicBoolean		reportInteract			= new AtomicBoolean(false);
	public AtomicBoolean		reportWebView			= new AtomicBoolean(false);
	public AtomicBoolean		crashTrailEnabled		= new AtomicBoolean(false);
	public AtomicBoolean		reportAnr				= new AtomicBoolean(false);
	public AtomicBoolean		ptraceEnabled			= new AtomicBoolean(false);
	public AtomicBoolean		reportCrash				= new AtomicBoolean(false);
	public AtomicBoolean		safeGuardEnabled		= new AtomicBoolean(false);
	public AtomicBoolean		mergeEnabled			= new AtomicBoolean(false);
	public AtomicBoolean		reportNet				= new AtomicBoolean(false);
	public AtomicBoolean		fpsEnabled				= new AtomicBoolean(false);
	public AtomicBoolean		reportSession			= new AtomicBoolean(false);
	public AtomicBoolean		reportActionActivity	= new AtomicBoolean(false);
	public AtomicBoolean		jsBridgeEnabled			= new AtomicBoolean(false);
	public AtomicBoolean		reportActivity			= new AtomicBoolean(false);
	public AtomicBoolean		reportPerformance		= new AtomicBoolean(false);
	public AtomicBoolean 		sampling				= new AtomicBoolean(false);

	public AtomicBoolean		reportWarning			= new AtomicBoolean(false);
	public AtomicBoolean		otherThreadSwitch		= new AtomicBoolean(false);
	public AtomicBoolean		shutdownFlag			= new AtomicBoolean(false);
	public AtomicBoolean		useLocationService		= new AtomicBoolean(false);
	public AtomicBoolean		reportTrace				= new AtomicBoolean(false);
	public AtomicBoolean		debugLog				= new AtomicBoolean(false);

	public AtomicBoolean		tcpPingEnabled			= new AtomicBoolean(true);
	public AtomicBoolean		toastEnabled			= new AtomicBoolean(false);
	public AtomicBoolean		logEnabled				= new AtomicBoolean(true);
	public AtomicBoolean		forceLoad				= new AtomicBoolean(false);
	public AtomicBoolean		syncEnabled				= new AtomicBoolean(false);

	public String				channelId				= "";

	/**
	 * 30000 ms is 30 seconds; setTcpPingEnabled sets this together with tcpPingEnabled.
	 */
	public AtomicInteger		pingIntervalMs			= new AtomicInteger(30000);
	/**
	 * 300000 ms is five minutes; applyConfigResponse receives this value in seconds and scales it
	 * by 1000.
	 */
	public AtomicInteger		sessionTimeoutMs		= new AtomicInteger(300000);
	/**
	 * This default of 20, like the two below, stays in place when loadConfig finds no stored value
	 * (-1).
	 */
	public AtomicInteger		errorStreamSize			= new AtomicInteger(20);
	public AtomicInteger		activityTrackSize		= new AtomicInteger(20);
	public AtomicInteger		lagThreshold			= new AtomicInteger(40);

	/**
	 * Null until addIgnoredClass or setIgnoredClasses runs, so callers of getIgnoredClasses must
	 * handle null.
	 */
	public List<String>			ignoredClasses			= null;

	/**
	 * Both start clocks are captured at construction; the since/elapsed helpers subtract these
	 * values, which only private setters change.
	 */
	public AtomicLong			startUptime				= new AtomicLong(SystemClock.uptimeMillis());
	public AtomicLong			startRealtime			= new AtomicLong(SystemClock.elapsedRealtime());

	public String				appKey					= "";
	/**
	 * Null until loadConfig finds a context; getPrefs and getEditor return these fields as they
	 * are.
	 */
	public SharedPreferences	prefs					= null;
	public SharedPreferences.Editor	prefsEditor			= null;
	public AtomicBoolean		systemLogcat			= new AtomicBoolean(false);
	public AtomicBoolean		needLoadSo				= new AtomicBoolean(true);

	public AtomicInteger		crashSaveTimeoutHour	= new AtomicInteger(24);

	/**
	 * Like uploadUrl, its origin comes from the host property at construction time.
	 */
	public String				configUrl				= resolveHost(DEFAULT_CONFIG_URL);

	/**
	 * The constructor sets these to 1f and false.
	 */
	public float				launchRate;
	public boolean				allLaunch;

	/**
	 * Null until loadConfig succeeds.
	 */
	public String				osVersion;

	/**
	 * Setting (Java system property) naming the origin every agent request goes to; the default is
	 * this machine.
	 */
	public static final String HOST_PROPERTY = "welvilio.host";
	/**
	 * Used when the property is unset; resolveHost trims a trailing slash from whichever origin it
	 * uses.
	 */
	public static final String DEFAULT_LOCAL_HOST = "http://127.0.0.1:8090";

	/**
	 * Replaces the scheme, host and port of url with the welvilio.host setting and keeps the path
	 * and query, e.g. "https://apm.host.example/config" gives "http://127.0.0.1:8090/config".
	 * Null stays null.
	 */
	public static String resolveHost(String url)
	{
		if (url == null) {
			return null;
		}
		// The property is read on every call, so changing it affects URLs resolved later but not
		// values already stored.
		String origin = System.getProperty(HOST_PROPERTY, DEFAULT_LOCAL_HOST);
		if (origin.endsWith("/")) {
			origin = origin.substring(0, origin.length() - 1);
		}
		// Without "://", pathStart is 0 and the whole string is kept as the path, e.g.
		// "gateway.example" becomes origin + "/gateway.example".
		int schemeEnd = url.indexOf("://");
		int pathStart = schemeEnd < 0 ? 0 : url.indexOf('/', schemeEnd + 3);
		String rest = pathStart < 0 ? "/" : url.substring(pathStart);
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		return origin + rest;
	}

	/**
	 * Returns the raw constant, not passed through resolveHost, unlike the uploadUrl field
	 * default.
	 */
	public static String getDefaultUploadUrl()
	{
		return DEFAULT_UPLOAD_URL;
	}

	/**
	 * Field initializers run before this body, so the values set here win; for example sampling,
	 * reportCrash, reportPerformance, crashTrailEnabled, safeGuardEnabled, reportNet,
	 * reportSession and lagEnabled start true even though they are initialized false.
	 */
	public AgentConfig()
	{

		sampling.getAndSet(true);

		reportCrash.getAndSet(true);
		reportPerformance.getAndSet(true);

		this.launchRate = 1f;
		this.reportInteract.getAndSet(false);
		this.crashTrailEnabled.getAndSet(true);
		this.reportWebView.getAndSet(false);
		this.reportAnr.getAndSet(false);
		this.ptraceEnabled.getAndSet(false);
		this.safeGuardEnabled.getAndSet(true);
		this.reportNet.getAndSet(true);
		this.fpsEnabled.getAndSet(false);

		this.otherThreadSwitch.getAndSet(false);

		this.toastEnabled.getAndSet(false);
		this.logEnabled.getAndSet(true);

		this.mergeEnabled.getAndSet(false);

		this.reportSession.getAndSet(true);
		this.reportActivity.getAndSet(false);
		this.reportActionActivity.getAndSet(false);
		this.jsBridgeEnabled.getAndSet(false);

		this.lagEnabled.getAndSet(true);

		this.allLaunch = false;
		this.systemLogcat.getAndSet(false);
		this.useLocationService.getAndSet(false);
		this.syncStart.getAndSet(false);
	}

	/**
	 * The byte argument is ignored; this only delegates to the no-argument constructor.
	 */
	public AgentConfig(byte unused)
	{
		this();
	}

	/**
	 * Returns the registry's object; an AgentConfig built with new is separate from it unless the
	 * registry holds that same object.
	 */
	public static AgentConfig getInstance()
	{
		return ConfigRegistry.instance;
	}

	/**
	 * Returns false and changes nothing when AppContext has no context; otherwise it opens the
	 * private "configuration" preferences, keeps an editor, loads the report flags from
	 * ConfigCache passing true as the fallback, loads the int settings through PrefsReader, and
	 * sets osVersion. Because the fallback is true, a cache without these keys turns on interact,
	 * WebView, ANR, activity and other reports that the constructor had left off.
	 */
	public final boolean loadConfig()
	{
		Context ctx = AppContext.get();
		if (ctx != null) {

			// The context is fetched again here, not taken from ctx; the same is true of every
			// later PrefsReader call.
			this.prefs = AppContext.get().getSharedPreferences("configuration",
			                                                   Context.MODE_PRIVATE);
			this.prefsEditor = prefs.edit();

			reportCrash.getAndSet(ConfigCache.getBoolean("configResponseCrash", true));
			this.reportInteract.getAndSet(ConfigCache.getBoolean("configResponseInteract", true));
			this.reportWebView.getAndSet(ConfigCache.getBoolean("configResponseWebView", true));
			this.reportAnr.getAndSet(ConfigCache.getBoolean("configResponseANR", true));
			this.reportNet.getAndSet(ConfigCache.getBoolean("configResponseNet", true));
			this.fpsEnabled.getAndSet(ConfigCache.getBoolean("configResponseLag", true));
			this.reportSession.getAndSet(ConfigCache.getBoolean("configResponseSession", true));
			this.reportActivity.getAndSet(ConfigCache.getBoolean("configResponseActivity", true));
			this.reportActionActivity.getAndSet(ConfigCache.getBoolean("configResponseActionActivity",
			                                                           true));

			// -1 is the "no stored value" result here and maps to the 24-hour default; other int
			// reads below keep their current value on -1.
			int crashSaveHour = PrefsReader.getInt(AppContext.get(), "configuration",
			                                       "crashSaveKeepHour");
			if (crashSaveHour == -1) {
				crashSaveHour = 24;
			}
			setCrashSaveTimeoutHour(crashSaveHour);

			// These boolean reads have no keep-current fallback, so whatever PrefsReader returns
			// replaces the current value.
			setSystemLogcat(
					PrefsReader.getBoolean(AppContext.get(), "configuration", "systemLogcatSwitch"));
			setOtherThreadSwitch(
					PrefsReader.getBoolean(AppContext.get(), "configuration", "otherThreadSwitch"));
			// storedOr keeps the current value only for -1; any other stored number, including 0,
			// replaces it.
			setErrorStreamSize(storedOr(
					PrefsReader.getInt(AppContext.get(), "configuration", "errorStreamSize"), errorStreamSize));
			setActivityTrackSize(storedOr(
					PrefsReader.getInt(AppContext.get(), "configuration", "activityTrackSize"), activityTrackSize));
			setLagThreshold(storedOr(
					PrefsReader.getInt(AppContext.get(), "configuration", "catonThreshold"), lagThreshold));
			setSessionTimeout(storedOr(
					PrefsReader.getInt(AppContext.get(), "configuration", "interactThreshold"), sessionTimeoutMs));

			// From API 25 the context-taking variant of getOsVersion is used; older releases use
			// the no-argument one.
			osVersion = Build.VERSION.SDK_INT >= 25 ? CommonUtils.getOsVersion(AppContext.get()) : CommonUtils.getOsVersion();
			return true;
		}
		return false;
	}

	/**
	 * Example: stored -1 with current 20 gives 20; stored 0 gives 0; stored 35 gives 35.
	 */
	private static int storedOr(int stored, AtomicInteger current)
	{
		return stored == -1 ? current.get() : stored;
	}

	/**
	 * Copies server-supplied settings over the current ones. The upload URL's origin is rewritten
	 * by resolveHost, and a null address leaves uploadUrl null. Only the merge, logcat and
	 * crash-thread flags are touched here; the other report flags keep their values.
	 */
	public final void applyConfigResponse(ConfigResponseBean bean)
	{
		setMergeEnabled(bean.mOpenDataMerge);
		setSystemLogcat(bean.mSystemLogcat);
		this.uploadUrl = resolveHost(bean.mDataServerAddress);
		setActivityTrackSize(bean.activityTrackSize);
		setOtherThreadSwitch(bean.mOpenCrashThread);
		int interactThresholdMs = bean.mInteractThresholdTimeMs;
		// A zero threshold keeps the current session timeout; any other value is in seconds, e.g.
		// 30 gives 30000 ms.
		if (interactThresholdMs != 0) {
			setSessionTimeout(interactThresholdMs * 1000);
		}
		// Unlike the interact threshold, the lag threshold and the sizes below are applied as
		// given, even when they are zero.
		setLagThreshold(bean.mLagThreshold);
		int crashTrailThreshold = bean.mCrashTrailThreshold;
		// 9527 is treated as zero
		setErrorStreamSize(crashTrailThreshold == 9527 ? 0 : crashTrailThreshold);
		setCrashSaveTimeoutHour(bean.mCrashSaveTimeoutHour);
	}

	public final void setErrorStreamSize(int storeSize)
	{
		this.errorStreamSize.getAndSet(storeSize);
	}

	public final int getErrorStreamSize()
	{
		return this.errorStreamSize.get();
	}

	public final void setActivityTrackSize(int trackSize)
	{
		this.activityTrackSize.getAndSet(trackSize);
	}

	public final int getActivityTrackSize()
	{
		return this.activityTrackSize.get();
	}

	/**
	 * Both accessors return null until loadConfig has succeeded on that object.
	 */
	public static SharedPreferences getPrefs(AgentConfig config)
	{
		return config.prefs;
	}

	public static SharedPreferences.Editor getEditor(AgentConfig config)
	{
		return config.prefsEditor;
	}

	/**
	 * These static getters read the registry's object, whatever object the caller holds.
	 */
	public static String getUploadHost()
	{
		return ConfigRegistry.instance.uploadHost;
	}

	public static String getConfigHost()
	{
		return ConfigRegistry.instance.configHost;
	}

	public static int getHttpsPort()
	{
		return ConfigRegistry.instance.httpsPort;
	}

	public static int getHttpPort()
	{
		return ConfigRegistry.instance.httpPort;
	}

	public static String getOsVersion()
	{
		return ConfigRegistry.instance.osVersion;
	}

	/**
	 * Milliseconds of elapsed realtime since the start value was captured.
	 */
	public static long getRealtimeSinceStart()
	{
		return SystemClock.elapsedRealtime() - ConfigRegistry.instance.startRealtime.get();
	}

	@Deprecated
	public static String getCellId()
	{
		return "";
	}

	/**
	 * A timestamp at or before the start is replaced by the current uptime. Example: start 1000,
	 * then 1500 gives 500; then 500 gives now minus 1000.
	 */
	public static long uptimeSince(long then)
	{
		final long timeStart = ConfigRegistry.instance.startUptime.get();
		if (then <= timeStart) {
			then = SystemClock.uptimeMillis();
		}
		return (then - timeStart);
	}

	/**
	 * Same rule on the elapsedRealtime clock, which keeps counting during deep sleep, unlike
	 * uptimeMillis.
	 */
	public static long realtimeSince(long then)
	{
		final long timeStart = ConfigRegistry.instance.startRealtime.get();
		if (then <= timeStart) {
			then = SystemClock.elapsedRealtime();
		}
		return (then - timeStart);
	}

	/**
	 * Multiplies the uptimeSince result by 1000, so the same substitution rule applies; e.g.
	 * uptime 1500 with start 1000 gives 500000 µs.
	 */
	public static long toMicros(final long uptimeMillis)
	{
		return uptimeSince(uptimeMillis) * 1000L;
	}

	public static long getUptimeMicros()
	{
		return toMicros(SystemClock.uptimeMillis());
	}

	public static long getUptimeSinceStart()
	{
		return uptimeSince(SystemClock.uptimeMillis());
	}

	public final long getStartUptime()
	{
		return startUptime.get();
	}

	private void setStartUptime(long uptime)
	{
		startUptime.getAndSet(uptime);
	}

	private long getStartRealtime()
	{
		return startRealtime.get();
	}

	private void setStartRealtime(long realtime)
	{
		startRealtime.getAndSet(realtime);
	}

	/**
	 * If the first reading is not past the start, the clock is read again and that difference is
	 * returned.
	 */
	public static long getRealtimeElapsed()
	{
		final long now = SystemClock.elapsedRealtime();
		final long startRealtime = ConfigRegistry.instance.startRealtime.get();
		if (now <= startRealtime) {
			return SystemClock.elapsedRealtime() - startRealtime;
		}
		else {
			return now - startRealtime;
		}
	}

	private boolean isMergeEnabled()
	{
		return this.mergeEnabled.get();
	}

	public final void setMergeEnabled(boolean enabled)
	{
		this.mergeEnabled.getAndSet(enabled);
	}

	private int getMode()
	{
		return this.mode;
	}

	/**
	 * Static and applied to the registry's object; the private getMode reads only this.mode.
	 */
	public static void setMode(int mode)
	{
		ConfigRegistry.instance.mode = mode;
	}

	public final void setSafeGuard(boolean enabled)
	{
		safeGuardEnabled.getAndSet(enabled);
	}
	
	public final boolean isSafeGuard()
	{
		return safeGuardEnabled.get();
	}

	public final String getAppKey()
	{
		return this.appKey;
	}

	public final void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public final void setPtraceEnabled(boolean enabled)
	{
		this.ptraceEnabled.getAndSet(enabled);
	}

	public final boolean isPtraceEnabled()
	{
		return this.ptraceEnabled.get();
	}

	private boolean isCrashTrailEnabled()
	{
		return this.crashTrailEnabled.get();
	}

	private void setCrashTrailEnabled(boolean enabled)
	{
		FALLBACK_SINK.debug("report CrashTrail : " + false);
		this.crashTrailEnabled.getAndSet(false);// 关闭轨迹采集
	}

	public final boolean isLagEnabled()
	{
		return this.lagEnabled.get();
	}

	private void setLagEnabled(boolean enabled)
	{
		this.lagEnabled.getAndSet(enabled);
	}

	private void setHttpConfig(boolean enabled)
	{
		this.httpConfig.getAndSet(enabled);
	}

	public final boolean isHttpConfig()
	{
		return this.httpConfig.get();
	}

	/**
	 * Skips null or empty names, creates the list on first use and ignores a name already present;
	 * setIgnoredClasses appends without that check.
	 */
	private void addIgnoredClass(String className)
	{
		if (!TextUtils.isEmpty(className)) {
			if (ignoredClasses == null) {
				ignoredClasses = new ArrayList<String>();
			}
			if (!ignoredClasses.contains(className)) {
				ignoredClasses.add(className);
			}
		}
	}

	private float getLaunchRate()
	{
		return launchRate;
	}

	private boolean isForceLoad()
	{
		return forceLoad.get();
	}

	public final String getToken()
	{
		return this.token;
	}

	public final String getUploadUrl()
	{
		return this.uploadUrl;
	}

	public final String getDefineAppVersion()
	{
		return this.appVersion;
	}

	public final void setReportCrash(boolean enabled)
	{
		this.reportCrash.getAndSet(enabled);
	}

	public final boolean isReportCrash()
	{
		return this.reportCrash.get();
	}

	public final void setReportInteract(boolean enabled)
	{
		FALLBACK_SINK.debug("report interact : " + enabled);
		this.reportInteract.getAndSet(enabled);
	}

	public final boolean isReportInteract()
	{
		return this.reportInteract.get();
	}

	public final void setReportWebView(boolean enabled)
	{
		FALLBACK_SINK.debug("report Webview : " + enabled);
		this.reportWebView.getAndSet(enabled);
	}

	public final boolean isReportWebView()
	{
		return this.reportWebView.get();
	}

	public final void setReportAnr(boolean enabled)
	{
		FALLBACK_SINK.debug("report ANR : " + enabled);
		this.reportAnr.getAndSet(enabled);
	}

	public final boolean isReportAnr()
	{
		return this.reportAnr.get();
	}

	public final boolean isSessionEnabled()
	{
		return this.sessionEnabled.get();
	}

	public final void setSessionEnabled(boolean enabled)
	{
		this.sessionEnabled.getAndSet(enabled);
	}

	public final boolean isAnrEnabled()
	{
		return this.anrEnabled.get();
	}

	public final void setAnrEnabled(boolean enabled)
	{
		this.anrEnabled.getAndSet(enabled);
	}

	public final boolean isStartupEnabled()
	{
		return this.startupEnabled.get();
	}

	public final void setStartupEnabled(boolean enabled)
	{
		this.startupEnabled.getAndSet(enabled);
	}

	public final boolean isMemoryEnabled()
	{
		return this.memoryEnabled.get();
	}

	public final void setMemoryEnabled(boolean enabled)
	{
		this.memoryEnabled.getAndSet(enabled);
	}

	public final boolean isPageEnabled()
	{
		return this.pageEnabled.get();
	}

	public final void setPageEnabled(boolean enabled)
	{
		this.pageEnabled.getAndSet(enabled);
	}

	public final void setReportNet(boolean enabled)
	{
		this.reportNet.getAndSet(enabled);
	}

	public final boolean isReportNet()
	{
		return this.reportNet.get();
	}

	public final int getPingIntervalMs()
	{
		return this.pingIntervalMs.get();
	}

	public final boolean isTcpPingEnabled()
	{
		return this.tcpPingEnabled.get();
	}

	/**
	 * Both values change together; interval is in the same milliseconds that getPingIntervalMs
	 * returns.
	 */
	public final void setTcpPingEnabled(boolean enabled, int interval)
	{
		this.tcpPingEnabled.getAndSet(enabled);
		this.pingIntervalMs.getAndSet(interval);
	}

	public final int getSessionTimeout()
	{
		return this.sessionTimeoutMs.get();
	}

	public final boolean isToastEnabled()
	{
		return this.toastEnabled.get();
	}

	public final void setToastEnabled(boolean enabled)
	{
		this.toastEnabled.getAndSet(enabled);
	}

	public final boolean isLogEnabled()
	{
		return this.logEnabled.get();
	}

	public final void setLogEnabled(boolean enabled)
	{
		this.logEnabled.getAndSet(enabled);
	}

	public final boolean isReportActivity()
	{
		return this.reportActivity.get();
	}

	public final boolean isReportActionActivity()
	{
		return this.reportActionActivity.get();
	}

	public final boolean isJsBridgeEnabled()
	{
		return this.jsBridgeEnabled.get();
	}

	public final boolean isFpsEnabled()
	{
		return this.fpsEnabled.get();
	}

	public final void setFpsEnabled(boolean enabled)
	{
		this.fpsEnabled.getAndSet(enabled);
	}

	public final boolean isSampling()
	{
		return sampling.get();
	}

	public final boolean isOtherThreadSwitch()
	{
		return otherThreadSwitch.get();
	}

	private void setReportPerformance(boolean enabled)
	{
		FALLBACK_SINK.debug("report performance : " + enabled);
		this.reportPerformance.getAndSet(enabled);
	}

	public final boolean isReportPerformance()
	{
		return this.reportPerformance.get();
	}

	public final boolean isShutdownFlag()
	{
		return shutdownFlag.get();
	}

	private void setShutdownFlag(boolean enabled)
	{
		this.shutdownFlag.getAndSet(true);
	}

	public final boolean isUseLocationService()
	{
		return useLocationService.get();
	}

	public final void setReportTrace(boolean reportTrace)
	{
		this.reportTrace.getAndSet(reportTrace);
	}

	public final boolean isReportTrace()
	{
		return this.reportTrace.get();
	}

	/**
	 * Comes from ConfigCache under "tcpingUrl" rather than from a field, so it reflects the cache
	 * on each call.
	 */
	public static String getTcpPingUrl()
	{
		return ConfigCache.get("tcpingUrl");
	}

	public final void setSystemLogcat(boolean systemLogcat)
	{
		this.systemLogcat.getAndSet(systemLogcat);
	}

	public final boolean isSystemLogcat()
	{
		return this.systemLogcat.get();
	}

	public final boolean isSyncStart()
	{
		return syncStart.get();
	}

	public final void setSyncStart(boolean syncStart)
	{
		this.syncStart.getAndSet(syncStart);
	}

	public final boolean isNeedLoadSo()
	{
		return this.needLoadSo.get();
	}

	public final void setNeedLoadSo(boolean needLoadSo)
	{
		this.needLoadSo.getAndSet(needLoadSo);
	}

	public final int getCrashSaveTimeoutHour()
	{
		return crashSaveTimeoutHour.get();
	}

	public final void setCrashSaveTimeoutHour(int crashSaveTimeoutHour)
	{
		this.crashSaveTimeoutHour.getAndSet(crashSaveTimeoutHour);
	}

	/**
	 * Turns off crash trail, WebView, interact, net and FPS reporting and raises shutdownFlag,
	 * logging through the setters that log; crash, ANR, session and activity reporting keep their
	 * values.
	 */
	public final void resetReports()
	{
		FALLBACK_SINK.debug("report CrashTrail : " + false);
		this.crashTrailEnabled.getAndSet(false);
		this.setReportWebView(false);
		this.setReportInteract(false);
		this.setReportNet(false);
		this.setFpsEnabled(false);
		shutdownFlag.getAndSet(true);
	}

	public final String getConfigUrl()
	{
		return this.configUrl;
	}

	/**
	 * Returns true only when neither INTERNET nor ACCESS_NETWORK_STATE is denied. A denial is
	 * logged; anything thrown, such as a missing context making getPackageManager fail, is logged
	 * and also yields false.
	 */
	public static boolean hasInternetPermission()
	{
		try {

			PackageManager pm = AppContext.get().getPackageManager();
			String packageName = AppContext.get().getPackageName();
			if (pm.checkPermission(INTERNET_PERMISSION, packageName) != PackageManager.PERMISSION_DENIED
					&& pm.checkPermission(NETWORK_STATE_PERMISSION, packageName) != PackageManager.PERMISSION_DENIED) {
				return true;
			}
			FALLBACK_SINK.error("android.permission.INTERNET denied!");
		}
		catch (Throwable e) {
			FALLBACK_SINK.error("Android Permission Exception!:" + e.toString());
		}
		return false;
	}

	/**
	 * Returns the string meta-data value for key, or "" when the application has no meta-data
	 * bundle, the key is absent or not a string, the value is empty, or the package is not found;
	 * only NameNotFoundException is caught.
	 */
	public static String readMetaData(Context ctx, String key)
	{

		ApplicationInfo info = null;
		try {
			info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
			                                                  PackageManager.GET_META_DATA);

			Bundle data = info.metaData;
			String tag = "";
			if (data != null) {
				tag = data.getString(key);
			}
			if (tag == null) {
				return "";
			}
			if (tag.length() > 0) {
				return tag;
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// fall through to the empty value
		}
		return "";
	}

	public final String getChannelId(Context ctx)
	{
		// readMetaData gives "" on a miss, so the manifest is read again on each call until a
		// non-empty channel id is found or set.
		if (this.channelId.length() <= 0) {
			channelId = readMetaData(ctx, "BR_CHANNEL_ID");
		}
		return this.channelId;
	}

	public final void setOtherThreadSwitch(boolean flag)
	{
		otherThreadSwitch.getAndSet(flag);
	}

	public final int getLagThreshold()
	{
		return lagThreshold.get();
	}

	public final boolean isAllLaunch()
	{
		return allLaunch;
	}

	public final boolean isReportSession()
	{
		return reportSession.get();
	}

	public final List<String> getIgnoredClasses()
	{
		return ignoredClasses;
	}

	public final boolean isReportWarning()
	{
		return reportWarning.get();
	}

	public final boolean isDebugLog()
	{
		return debugLog.get();
	}

	public final void setConfigUrl(String configUrl)
	{
		configUrl = resolveHost(configUrl);
		if (configUrl != null && configUrl.startsWith("http://")) {
			this.httpConfig.getAndSet(true);
		}
		this.configUrl = configUrl;
		ConfigCache.put("configUrl", this.configUrl);
	}

	public final void setJsBridgeEnabledFlag(boolean jsBridgeEnabled)
	{
		this.jsBridgeEnabled.getAndSet(jsBridgeEnabled);
	}

	public final void setSampling(boolean sampling)
	{
		this.sampling.getAndSet(sampling);
	}

	public final void setAllLaunchFlag(boolean flag)
	{
		allLaunch = flag;
	}

	public final void setUseLocationServiceFlag(boolean flag)
	{
		this.useLocationService.getAndSet(flag);
	}

	public final void setReportWarning(boolean flag)
	{
		reportWarning.getAndSet(flag);
	}

	public final void setDebugLog(boolean flag)
	{
		this.debugLog.getAndSet(flag);
	}

	public final void setLagThreshold(int lagThreshold)
	{
		this.lagThreshold.getAndSet(lagThreshold);
	}

	public final void setReportActivity(boolean flag)
	{
		this.reportActivity.getAndSet(flag);
	}

	public final void setReportActionActivity(boolean flag)
	{
		this.reportActionActivity.getAndSet(flag);
	}

	public final void setSessionTimeout(int sessionTimeoutMs)
	{
		this.sessionTimeoutMs.getAndSet(sessionTimeoutMs);
	}

	public final void setReportSession(boolean flag)
	{
		this.reportSession.getAndSet(flag);
	}

	public final void setUploadUrl(String uploadUrl)
	{
		this.uploadUrl = resolveHost(uploadUrl);
	}

	public final void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public final void setToken(String token)
	{
		this.token = token;
	}

	public final void setLaunchRate(float launchRate)
	{
		this.launchRate = launchRate;
	}

	public final void setAppVersion(String appVersion)
	{
		FALLBACK_SINK.debug("defined app version : " + appVersion);
		this.appVersion = appVersion;
	}

	public final void setForceLoad(boolean flag)
	{
		forceLoad.getAndSet(true);
	}

	/**
	 * A null list is ignored. If a list already exists the new names are appended without a
	 * duplicate check; otherwise the caller's list object itself is stored, so later
	 * addIgnoredClass calls add into the caller's list.
	 */
	public final void setIgnoredClasses(List<String> classes)
	{
		if (classes != null) {
			if (this.ignoredClasses != null) {
				this.ignoredClasses.addAll(classes);
			}
			else {
				this.ignoredClasses = classes;
			}
		}
	}

	public final void setSyncEnabled(boolean syncEnabled)
	{
		this.syncEnabled.getAndSet(syncEnabled);
	}

	public final boolean isSyncEnabled()
	{
		return this.syncEnabled.get();
	}

	/**
	 * Atomic fields print their current values through their own toString; the token is included
	 * in the output.
	 */
	@Override
	public String toString()
	{
		return "Agent token=" + this.token +
				"\nuse config url=" + this.configUrl +
				",launch rate=" + this.launchRate +
				",JsBridgeEnable=" + this.jsBridgeEnabled +
				",channle id=" + this.channelId +
				"\nptrace=" + this.ptraceEnabled +
				",safeGuard=" + this.safeGuardEnabled +
				",mergeEnable=" + this.mergeEnabled +
				",toastEnable=" + this.toastEnabled +
				"\nlogEnable=" + this.logEnabled +
				",isTCPPPing=" + this.tcpPingEnabled +
				",ping_inteval=" + this.pingIntervalMs +
				",allLaunch=" + this.allLaunch +
				"\nreport crash=" + this.reportCrash +
				",report interact=" + this.reportInteract +
				",report Webview=" + this.reportWebView +
				"\n,report ANR=" + this.reportAnr +
				",report Net=" + this.reportNet +
				",fpsEnable=" + this.fpsEnabled +
				",report session=" + this.reportSession +
				"\n,report Activity=" + this.reportActivity +
				",report ActionActivity=" + this.reportActionActivity +
				",systemLogcat=" + this.systemLogcat +
				"\n,use location service=" + this.useLocationService +
				",syncStart=" + this.syncStart +
				",needLoadSo=" + this.needLoadSo +
				",systemLocat=" + this.systemLogcat +
				"\n,otherThreadSwitch=" + this.otherThreadSwitch +
				",crashSaveTimeoutHour=" + this.crashSaveTimeoutHour;
	}
}
