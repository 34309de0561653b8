/*
 * Holds one pending custom activity and turns it into a CustomActivityBean when it ends, keeping
 * finished beans in a bounded synchronized list. startActivity records the id, name and start
 * time, and a matching endActivity stamps the end time and saves. finishAndTakeActivities saves
 * whatever is pending as quit, then drains the list. The pending fields are plain fields shared by
 * these calls, and the foreground and background calls rewrite the quit flag of the newest saved
 * bean.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.CustomActivityBean;
import com.welvilio.config2.AgentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActivityCache {

	public static final int MAX_SIZE = 200;
	/**
	 * Gates only startActivity and endActivity; saving, draining and quit updates still run while
	 * it is false.
	 */
	public AtomicBoolean enabled = new AtomicBoolean(true);
	public List<CustomActivityBean> activities = Collections.synchronizedList(new ArrayList<CustomActivityBean>());

	public String activityId;
	public String activityName;
	public long startTime;
	public long endTime;
	public boolean quit;

	public ActivityCache() {
	}

	private boolean isEnabled() {
		return enabled.get();
	}

	public final void startActivity(String id, String name) {
		if (isEnabled() && id != null && id.length() > 0) {
			activityId = id;
			activityName = name;
			startTime = AgentConfig.getUptimeMicros();
		}
	}

	public final void endActivity(String id) {
		if (isEnabled() && id != null && id.length() > 0) {
			// An end whose id differs from the pending one is ignored, so the pending activity
			// stays open.
			if (id.equals(activityId)) {
				endTime = AgentConfig.getUptimeMicros();
				saveActivity();
			}
		}
	}

	private void saveActivity() {
		// nothing pending: never started, or already saved and reset
		if (activityId == null || activityId.length() == 0) {
			return;
		}
		CustomActivityBean customActivityBean = new CustomActivityBean();
		customActivityBean.mActivityId = activityId;
		customActivityBean.mActivityName = activityName;
		customActivityBean.mStartTimeUs = startTime;
		customActivityBean.mIsQuit = quit;
		// An end time of zero means endActivity never ran, as when finishAndTakeActivities saves
		// an open activity, so the current uptime is used.
		customActivityBean.mEndTimeUs = endTime == 0 ? AgentConfig.getUptimeMicros() : endTime;
		synchronized (activities) {
			// At 200 stored beans the oldest is dropped first, so the list never grows past
			// MAX_SIZE.
			if (activities.size() >= MAX_SIZE) {
				activities.remove(0);
			}
			activities.add(customActivityBean);
		}
		startTime = 0;
		endTime = 0;
		// An empty id makes a repeated save return early instead of storing the same activity
		// twice.
		activityId = "";
		activityName = "";
		quit = false;
	}

	private void updateLastQuit() {
		if (activities != null && activities.size() > 0) {
			synchronized (activities) {
				if (activities.size() > 0) {
					CustomActivityBean lastActivityMeasureBean = activities.get(activities.size() - 1);
					lastActivityMeasureBean.mIsQuit = quit;
				}
			}
		}
	}

	public final void onForeground() {
		quit = false;
		updateLastQuit();
	}

	public final void onBackground() {
		quit = true;
		updateLastQuit();
	}

	public final List<CustomActivityBean> takeActivities() {
		synchronized (activities) {
			List<CustomActivityBean> list = new ArrayList<CustomActivityBean>(activities);
			activities.clear();
			return list;
		}
	}

	public final List<CustomActivityBean> finishAndTakeActivities() {
		quit = true;
		saveActivity();
		synchronized (activities) {
			List<CustomActivityBean> list = new ArrayList<CustomActivityBean>(activities);
			activities.clear();
			return list;
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled.getAndSet(enabled);
	}

	public final void clear() {
		if (activities != null && activities.size() > 0) {
			activities.clear();
		}
	}
}
