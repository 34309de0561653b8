/*
 * Keeps up to fifty member log entries, each stamped with the agent uptime in microseconds, in a
 * synchronized list that takeLogs copies and empties in one locked step.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.DefinedLogBean;
import com.welvilio.config2.AgentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogCache {

	public static final int MAX_SIZE = 50;
	public List<DefinedLogBean> logs = Collections.synchronizedList(new ArrayList<DefinedLogBean>());

	public LogCache() {
	}

	public final List<DefinedLogBean> takeLogs() {
		synchronized (logs) {
			List<DefinedLogBean> list = new ArrayList<DefinedLogBean>(logs);
			logs.clear();
			return list;
		}
	}

	public final void addLog(String memberId, String info) {
		// Entries with a null member id or info are ignored.
		if (memberId != null && info != null) {
			DefinedLogBean definedLogBean = new DefinedLogBean();
			definedLogBean.mMemberId = memberId;
			definedLogBean.mDefineInfo = info;
			definedLogBean.mStartTimeUs = AgentConfig.getUptimeMicros();
			synchronized (logs) {
				// Removing index 0 at the limit keeps the newest fifty entries.
				if (logs.size() >= MAX_SIZE) {
					logs.remove(0);
				}
				logs.add(definedLogBean);
			}
		}
	}

	public final void clear() {
		if (logs != null && logs.size() > 0) {
			logs.clear();
		}
	}
}
