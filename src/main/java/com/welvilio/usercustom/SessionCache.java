/*
 * Records custom events with an id, name, start time and optional key-value data serialized to
 * JSON, keeping the newest two hundred in a synchronized list that takeEvents drains. An event is
 * skipped while the cache is disabled or when its id is null or empty.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.SessionBean;
import org.json.JSONException;
import org.json.JSONObject;
import com.welvilio.config2.AgentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionCache {

	public static final int MAX_SIZE = 200;
	public AtomicBoolean enabled = new AtomicBoolean(true);
	public List<SessionBean> events = Collections.synchronizedList(new ArrayList<SessionBean>());

	public SessionCache() {
	}

	/**
	 * Strings and numbers are stored in string form, so a value of 5 becomes "5" in the output,
	 * while other values go to JSONObject unchanged.
	 */
	public static String mapToJson(Map<String, Object> keyValue) {
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<String, Object> entry : keyValue.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			try {
				if (value instanceof String || value instanceof Number) {
					value = value.toString();
				}
				jsonObject.put(key, value);
			} catch (JSONException e) {
				// entries that cannot be stored are skipped
			}
		}
		return jsonObject.toString();
	}

	private boolean isEnabled() {
		return enabled.get();
	}

	public final void addEvent(String id, String name, Map<String, Object> keyValue) {
		if (isEnabled() && id != null && id.length() > 0) {
			SessionBean sessionBean = new SessionBean();
			sessionBean.mEventId = id;
			sessionBean.mEventName = name;
			// A null map stores an empty string rather than an empty JSON object.
			sessionBean.mKeyValue = keyValue != null ? mapToJson(keyValue) : "";
			sessionBean.mEventStartTimeUs = AgentConfig.getUptimeMicros();
			// keep at most MAX_SIZE events, dropping the oldest
			synchronized (events) {
				if (events.size() >= MAX_SIZE) {
					events.remove(0);
				}
				events.add(sessionBean);
			}
		}
	}

	public final List<SessionBean> takeEvents() {
		synchronized (events) {
			// Copy and clear share one lock, so an event added meanwhile is not lost between them.
			List<SessionBean> list = new ArrayList<SessionBean>(events);
			events.clear();
			return list;
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled.getAndSet(enabled);
	}

	public final void clear() {
		if (events != null && events.size() > 0) {
			events.clear();
		}
	}
}
