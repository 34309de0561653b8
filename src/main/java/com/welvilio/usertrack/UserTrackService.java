/*
 * Connects the tracer holders and MonitorManager to the shared UserTrackManager. Listener
 * callbacks and static record methods forward each non-null record, which the manager queues to
 * its handler thread, and other static methods expose limits and bean retrieval. start begins the
 * thread and registers once per started period; stop unregisters, quits the thread and clears
 * stored data.
 */
package com.welvilio.usertrack;

import com.welvilio.activity.ActivityData;
import com.welvilio.activity.ActivityDataListener;
import com.welvilio.activity.ActivityTracerHolder;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.config2.AgentContext;
import com.welvilio.fragment.FragmentData;
import com.welvilio.fragment.FragmentDataListener;
import com.welvilio.fragment.FragmentTracerHolder;
import com.welvilio.method.MethodData;
import com.welvilio.method.MethodDataListener;
import com.welvilio.method.MethodTracerHolder;
import com.welvilio.monitor.MonitorListener;
import com.welvilio.monitor.MonitorManager;
import com.welvilio.service.BaseService;

import java.util.List;

public final class UserTrackService extends BaseService implements MethodDataListener, ActivityDataListener, FragmentDataListener, MonitorListener {

	public static void setCollectLimit(int collectLimit) {

		UserTrackManager.getInstance().setCollectLimit(collectLimit);
	}

	public static void setUploadLimit(int sendCount) {

		UserTrackManager.getInstance().setUploadLimit(sendCount);
	}

	public static List<UserTrackBean> fetchBeans() {
		return UserTrackManagerHolder.getInstance().fetchBeans();
	}

	public static UserTrackBean[] collectBeans() {
		return UserTrackManagerHolder.getInstance().collectBeans();
	}

	public static void clearAll() {
		UserTrackManagerHolder.getInstance().clearAll();
	}

	@Override
	public final synchronized boolean start() {
		logger.info("UserTrackService is start . isCollectorStarted = " + collectorStarted);
		// Repeated start calls register only once; stop clears the flag unconditionally, so a
		// later start registers again.
		if (!collectorStarted) {
			collectorStarted = true;

			// The thread starts before the listeners are added, so the first forwarded events find
			// a ready handler.
			UserTrackManagerHolder.getInstance().startThread();
			ActivityTracerHolder.INSTANCE.addListener(this);
			FragmentTracerHolder.INSTANCE.addListener(this);
			MethodTracerHolder.tracker.addService(this);
			MonitorManager.addListener(this);

		}

		return true;
	}

	@Override
	public final synchronized boolean stop() {
		logger.info("UserTrackService is stop .");
		collectorStarted = false;

		// clearAll follows the quit and discards queued beans and page state.
		UserTrackManagerHolder.getInstance().quitThread();
		ActivityTracerHolder.INSTANCE.removeListener(this);
		FragmentTracerHolder.INSTANCE.removeListener(this);
		MethodTracerHolder.tracker.removeService(this);
		MonitorManager.removeListener(this);
		UserTrackManagerHolder.getInstance().clearAll();

		return true;
	}

	/**
	 * Static entry points and listener callbacks share one path: null records are ignored and the
	 * rest go to the shared manager.
	 */
	public static void recordMethod(MethodData data) {
		if (data != null) {

			UserTrackManagerHolder.getInstance().recordMethod(data);
		}
	}

	@Override
	public final void onMethodData(MethodData data) {
		if (data != null) {

			UserTrackManagerHolder.getInstance().recordMethod(data);
		}
	}

	public static void recordActivity(ActivityData data) {
		if (data != null) {

			UserTrackManagerHolder.getInstance().recordActivity(data);
		}
	}

	@Override
	public final void onActivityData(ActivityData data) {
		if (data != null) {

			UserTrackManagerHolder.getInstance().recordActivity(data);
		}
	}

	public static void recordFragment(FragmentData data) {
		if (data != null) {

			UserTrackManagerHolder.getInstance().recordFragment(data);
		}
	}

	@Override
	public final void onFragmentData(FragmentData data) {
		if (data != null) {

			UserTrackManagerHolder.getInstance().recordFragment(data);
		}
	}

	public static UserTrackBean[] getRecentBeans() {
		return UserTrackManagerHolder.getInstance().getRecentBeans();
	}

	/**
	 * Read and written only inside the synchronized start and stop.
	 */
	public boolean collectorStarted;

	public UserTrackService(AgentContext mAgentContext) {
		super(mAgentContext);
	}

	@Override
	public final void release() {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void prepare() {
	}
}
