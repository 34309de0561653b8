/*
 * Builds a crash record from an error name, cause and dump, adding device state, the last app
 * version and recent user-track beans. It keeps the newest twenty records in a synchronized list
 * until takeCrashLogs drains it. The enabled flag starts off and only decides whether logcat
 * output is attached.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.AgentContextHolder;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.usertrack.UserTrackService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashLogCache {

	public AtomicBoolean enabled = new AtomicBoolean(false);
	public List<DefinedCrashLogBean> crashLogs = Collections.synchronizedList(new ArrayList<DefinedCrashLogBean>());

	public static final int MAX_SIZE = 20;

	public CrashLogCache() {
	}

	private boolean isEnabled() {
		return enabled.get();
	}

	public final void addCrashLog(String errorName, String causeBy, String errorDump) {
		// The prefixed cause also becomes the first line of the dump: cause "x" and dump "trace"
		// give a dump of "Cause by: x", CRLF, "trace".
		causeBy = "Cause by: " + causeBy;
		errorDump = causeBy + "\r\n" + errorDump;
		DefinedCrashLogBean crashLogBean = new DefinedCrashLogBean();
		// Wall-clock milliseconds times 1000 give the crash time in microseconds.
		crashLogBean.mCrashTime = System.currentTimeMillis() * 1000L;
		crashLogBean.mCausedBy = causeBy;
		crashLogBean.mCrashId = UUID.randomUUID().toString();
		crashLogBean.mErrorDump = errorDump;
		crashLogBean.mErrorName = errorName;
		crashLogBean.mDeviceStateInfo = DeviceInfoHolder.INSTANCE.createDeviceState();
		// logcat is only attached when enabled
		crashLogBean.mLogcatInfo = isEnabled() ? CommonUtils.getLogcat(1000) : "";
		crashLogBean.mLastAppVersion = AgentContext.getLastAppVersion();
		AgentContext context = AgentContextHolder.INSTANCE;
		crashLogBean.mUserTrack = UserTrackService.getRecentBeans();
		synchronized (crashLogs) {
			// With MAX_SIZE 20, the twenty-first record evicts the oldest one.
			if (crashLogs.size() >= MAX_SIZE) {
				crashLogs.remove(0);
			}
			crashLogs.add(crashLogBean);
		}
	}

	public final List<DefinedCrashLogBean> takeCrashLogs() {
		synchronized (crashLogs) {
			List<DefinedCrashLogBean> list = new ArrayList<DefinedCrashLogBean>(crashLogs);
			crashLogs.clear();
			return list;
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled.getAndSet(enabled);
	}

	public final void clear() {
		if (crashLogs != null && crashLogs.size() > 0) {
			crashLogs.clear();
		}
	}
}
