/*
 * Turns activity, fragment and method trace records into UserTrackBean page visits and hands them
 * out. record* calls wrap each record in a Message for a HandlerThread, and TrackHandler passes it
 * to the static handle* methods, which keep page timing and capped function lists. When an
 * activity stops or a fragment visit ends, addTrackBean snapshots that state into pendingBeans,
 * bounded by the larger limit. fetchBeans hands out unsent beans in uploadLimit batches tracked by
 * sentCursor and overflowBeans, while getRecentBeans and collectBeans return the newest
 * collectLimit beans plus a live snapshot.
 */
package com.welvilio.usertrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.activity.ActivityData;
import com.welvilio.agent.android.business.entity.FunctionBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.base.ParcelFlags;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.AgentContextHolder;
import com.welvilio.fragment.FragmentData;
import com.welvilio.method.MethodData;
import com.welvilio.usercustom.UserCustomService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UserTrackManager {

	/**
	 * Cap on each function list in addFunction; adding to a full list drops its oldest entry.
	 */
	public static final int MAX_FUNCTION_COUNT = 50;

	/**
	 * Message what codes matched in TrackHandler.handleMessage, each paired with the Bundle key
	 * below.
	 */
	public static final byte ACTIVITY_MSG = 1;
	public static final byte FRAGMENT_MSG = 2;
	public static final byte METHOD_MSG = 3;
	public static final String ACTIVITY_DATA_KEY = "activity_data";
	public static final String FRAGMENT_DATA_KEY = "fragment_data";
	public static final String METHOD_DATA_KEY = "method_data";

	/**
	 * Set by startThread on the handler thread's looper; null before that.
	 */
	public Handler handler;

	// position in pendingBeans from which fetchBeans continues
	public volatile int sentCursor;

	/**
	 * Number of beans getRecentBeans and collectBeans return; 0 makes both return null.
	 */
	public AtomicInteger collectLimit = new AtomicInteger(20);
	/**
	 * Batch size for fetchBeans; the default 0 makes fetchBeans return an empty list, and with
	 * both limits 0 nothing is recorded.
	 */
	public AtomicInteger uploadLimit= new AtomicInteger(0);

	// 数据存储载体
	public HandlerThread handlerThread = new HandlerThread("UserTrack-HandlerThread");
	/**
	 * Finished visits, oldest first. Its own monitor guards the index work in addTrackBean,
	 * fetchBeans and getRecentBeans, as the first runs on the handler thread and the others on
	 * callers' threads.
	 */
	public final List<UserTrackBean> pendingBeans = Collections.synchronizedList(new LinkedList<UserTrackBean>());

	/**
	 * Beans evicted from pendingBeans before fetchBeans returned them; the next fetchBeans sends
	 * these first and removes the ones it sent.
	 */
	public List<UserTrackBean> overflowBeans = Collections.synchronizedList(new LinkedList<UserTrackBean>());
	// UserTrack 数据生成
	public int currentPageId;

	/**
	 * Name put on activity-level beans; back to Launcher after each activity stop.
	 */
	public String currentActivityName = "Launcher";
	public long activityStartTime;
	public long activityStopTime;

	/**
	 * Page states keyed by FragmentData page id; resetState only resets them, clearAll removes
	 * them.
	 */
	public Map<Integer, PageState> pageStates = new HashMap<Integer, PageState>();
	/**
	 * Activity-level functions, used when a method event matches no fragment name.
	 */
	public List<FunctionBean> functionBeans = new ArrayList<FunctionBean>();

	/**
	 * Dedupe keys: last event name followed by its type, and last method name followed by its
	 * status.
	 */
	public StringBuilder lastActivityEvent = new StringBuilder();
	public StringBuilder lastMethodEvent = new StringBuilder();

	public UserTrackManager() {
	}

	public static UserTrackManager getInstance() {
		return UserTrackManagerHolder.INSTANCE;
	}

	/**
	 * Converts with AgentConfig.toMicros; any result of 0 or less becomes 10000.
	 */
	public static long clampTime(long origin) {
		long reformed = AgentConfig.toMicros(origin);

		return reformed > 0 ? reformed : 10000L;
	}

	/**
	 * Appends to forReuse and returns its whole content, so the builder must start empty. Only
	 * type 5 gets extras: name onClick, extra btn, view id v1, tag t gives onClick(btn,v1#t); with
	 * no extra message the parentheses and comma are left out, giving onClickv1#t.
	 */
	public static String buildMethodName(MethodData data, StringBuilder forReuse) {
		boolean appended = false;
		forReuse.append(data.getMethodName());
		if (data.getMethodType() == 5) {
			if (data.getExtraMessage() != null) {
				appended = true;
				forReuse.append("(");
				forReuse.append(data.getExtraMessage());
				forReuse.append(",");
			}
			if (data.getViewId() != null) {
				forReuse.append(data.getViewId());
			}
			if (data.getTagInfo() != null) {
				forReuse.append("#");
				forReuse.append(data.getTagInfo());
			}
			if (appended) {
				forReuse.append(")");
			}
		}

		String res = forReuse.toString();

		return res;
	}

	private void sendMessage(byte type, String key, ParcelFlags data) {
		// The message is built even when the handler is not ready, but it is only sent if
		// isHandlerReady passes; otherwise it is dropped.
		Message message = handler.obtainMessage(type);
		Bundle bundle = new Bundle(1);
		bundle.putParcelable(key, data);
		message.setData(bundle);

		if (isHandlerReady()) {
			handler.sendMessage(message);
		}
	}

	/**
	 * A full list keeps its size: at 50 entries the index 0 entry goes and the new one is the
	 * 50th.
	 */
	public static void addFunction(long startTime, String className, String event, List<FunctionBean> list) {
		FunctionBean fun = new FunctionBean();
		fun.mStartTime = startTime;
		fun.mClassName = className;
		fun.mEvent = event;

		if (list != null && list.size() >= MAX_FUNCTION_COUNT) { //去掉前面的添加最新的
			list.remove(0);
		}
		list.add(fun);
	}

	/**
	 * Type 0 records set the resumed start time and log lifecycle functions; a type 1 stopped
	 * record closes the activity visit into a bean.
	 */
	public static void handleActivityEvent(UserTrackManager self, ActivityData data) {
		if (data == null) {
			return;
		}

		StringBuilder lastEvent = self.lastActivityEvent;
		String eventName = data.getEvent();
		int eventType = data.getType();
		// A record whose event name plus type equals the previous key, such as the same event with
		// type 0 twice in a row, is skipped before any field changes.
		if (lastEvent.toString().equals(eventName + eventType)) {

			return;
		}

		self.currentActivityName = data.getActivityName();
		if (data.getType() == 0) {

			if (ActivityData.RESUMED.equals(data.getEvent())) {

				self.activityStartTime = clampTime(data.getTime());
			}

			if (ActivityData.RESTART.equals(data.getEvent())
					|| ActivityData.PAUSED.equals(data.getEvent())
					|| ActivityData.RESUMED.equals(data.getEvent())
					|| ActivityData.STOPPED.equals(data.getEvent())) {
				addFunction(clampTime(data.getTime()), data.getActivityName(), data.getEvent(), self.functionBeans);
			}

		} else if (data.getType() == 1) {

			// Order matters: the stop time must be set before addTrackBean reads it, and
			// resetState must come after, since it clears the fields the bean is built from.
			if (ActivityData.STOPPED.equals(data.getEvent())) {

				self.activityStopTime = clampTime(data.getTime());
				self.addTrackBean((PageState) null);
				self.resetState();

			}

		}

		// lastEvent is the same builder, so this empties it.
		self.lastActivityEvent.delete(0, lastEvent.length());
		self.lastActivityEvent.append(eventName).append(eventType);
	}

	/**
	 * Same steps as handleActivityEvent, on this instance's fields.
	 */
	private void onActivityEvent(ActivityData data) {
		if (data == null) {
			return;
		}

		StringBuilder lastEvent = lastActivityEvent;
		String eventName = data.getEvent();
		int eventType = data.getType();
		if (lastEvent.toString().equals(eventName + eventType)) {

			return;
		}

		currentActivityName = data.getActivityName();
		if (data.getType() == 0) {

			if (ActivityData.RESUMED.equals(data.getEvent())) {

				activityStartTime = clampTime(data.getTime());
			}

			if (ActivityData.RESTART.equals(data.getEvent())
					|| ActivityData.PAUSED.equals(data.getEvent())
					|| ActivityData.RESUMED.equals(data.getEvent())
					|| ActivityData.STOPPED.equals(data.getEvent())) {
				addFunction(clampTime(data.getTime()), data.getActivityName(), data.getEvent(), functionBeans);
			}

		} else if (data.getType() == 1) {

			if (ActivityData.STOPPED.equals(data.getEvent())) {

				activityStopTime = clampTime(data.getTime());
				addTrackBean((PageState) null);
				resetState();

			}

		}

		lastActivityEvent.delete(0, lastEvent.length());
		lastActivityEvent.append(eventName).append(eventType);
	}

	/**
	 * Clears activity timing and functions and resets each page state; page names, ids and flags
	 * remain.
	 */
	private void resetState() {
		currentPageId = 0;

		currentActivityName = "Launcher";
		activityStartTime = 0;
		activityStopTime = 0;
		functionBeans.clear();
		for (PageState state : pageStates.values()) {
			state.reset();
		}
	}

	/**
	 * Creates the state with fragment name and empty function list on first sight of a page id;
	 * activityName is refreshed on every call.
	 */
	private PageState getOrCreatePageState(FragmentData data) {
		PageState state = pageStates.get(data.getPageId());
		if (state == null) {
			state = new PageState(this);
			state.pageId = data.getPageId();
			state.fragmentName = data.getFragmentName();
			state.functions = new ArrayList<FunctionBean>();
			pageStates.put(data.getPageId(), state);
		}

		state.activityName = data.getActivityName();
		return state;
	}

	/**
	 * A visit opens when startTime is set and fragmentPaused turns true, and closes when endTime
	 * is set and addTrackBean snapshots it. After the first visibility change sets
	 * fragmentStarted, resumed only refreshes startTime.
	 */
	public static void handleFragmentEvent(UserTrackManager self, FragmentData data) {
		if (data == null || data.getStatus() != 0) {
			return;
		}

		// Read by buildCurrentBean for the live snapshot.
		self.currentPageId = data.getPageId();

		PageState state = self.pageStates.get(data.getPageId());
		if (state == null) {
			state = new PageState(self);
			state.pageId = data.getPageId();
			state.fragmentName = data.getFragmentName();
			state.functions = new ArrayList<FunctionBean>();
			self.pageStates.put(data.getPageId(), state);
		}

		state.activityName = data.getActivityName();
		// These three events are also logged on the page's own function list.
		if (FragmentData.CREATED.equals(data.getEvent()) || FragmentData.RESUMED.equals(data.getEvent())
				|| FragmentData.PAUSED.equals(data.getEvent())) {

			addFunction(clampTime(data.getTime()), data.getFragmentName(), data.getEvent(), state.functions);
		}

		if (FragmentData.RESUMED.equals(data.getEvent())) {

			state.startTime = clampTime(data.getTime());
			// Before any visibility change, resumed opens the visit itself.
			if (!state.fragmentStarted) {

				state.fragmentPaused = true;
				return;
			}

		} else if (FragmentData.HIDDEN_CHANGED.equals(data.getEvent())) {
			// Showing reopens the visit; hiding closes it and emits a bean.
			if (!data.isHidden()) {

				state.startTime = clampTime(data.getTime());
				state.fragmentPaused = true;
				return;
			}

			state.endTime = clampTime(data.getTime());
			state.fragmentPaused = false;
			self.addTrackBean(state);

		} else if (FragmentData.VISIBILITY_CHANGED.equals(data.getEvent())) {
			// Both outcomes return, so the paused branch never sees this record.
			state.fragmentStarted = true;

			if (data.isVisible()) {

				state.startTime = clampTime(data.getTime());
				state.fragmentPaused = true;
				return;
			} else if (!data.isVisible()) {
				state.endTime = clampTime(data.getTime());
				state.fragmentPaused = false;
				self.addTrackBean(state);
				return;
			}

		} else if (FragmentData.PAUSED.equals(data.getEvent())) {
			// Emits only while a visit is open; fragmentPaused stays true here.
			if (state.fragmentPaused) {
				state.endTime = clampTime(data.getTime());
				self.addTrackBean(state);
			}
		}
	}

	/**
	 * Same steps as handleFragmentEvent on this instance.
	 */
	private void onFragmentEvent(FragmentData data) {
		if (data == null || data.getStatus() != 0) {
			return;
		}

		currentPageId = data.getPageId();

		PageState state = pageStates.get(data.getPageId());
		if (state == null) {
			state = new PageState(this);
			state.pageId = data.getPageId();
			state.fragmentName = data.getFragmentName();
			state.functions = new ArrayList<FunctionBean>();
			pageStates.put(data.getPageId(), state);
		}

		state.activityName = data.getActivityName();
		if (FragmentData.CREATED.equals(data.getEvent()) || FragmentData.RESUMED.equals(data.getEvent())
				|| FragmentData.PAUSED.equals(data.getEvent())) {
			addFunction(clampTime(data.getTime()), data.getFragmentName(), data.getEvent(), state.functions);
		}

		if (FragmentData.RESUMED.equals(data.getEvent())) {
			state.startTime = clampTime(data.getTime());
			if (!state.fragmentStarted) {
				state.fragmentPaused = true;
				return;
			}

		} else if (FragmentData.HIDDEN_CHANGED.equals(data.getEvent())) {
			if (!data.isHidden()) {
				state.startTime = clampTime(data.getTime());
				state.fragmentPaused = true;
				return;
			}

			state.endTime = clampTime(data.getTime());
			state.fragmentPaused = false;
			addTrackBean(state);

		} else if (FragmentData.VISIBILITY_CHANGED.equals(data.getEvent())) {
			state.fragmentStarted = true;
			if (data.isVisible()) {
				state.startTime = clampTime(data.getTime());
				state.fragmentPaused = true;
				return;
			} else if (!data.isVisible()) {
				state.endTime = clampTime(data.getTime());
				state.fragmentPaused = false;
				addTrackBean(state);
				return;
			}

		} else if (FragmentData.PAUSED.equals(data.getEvent())) {
			if (state.fragmentPaused) {
				state.endTime = clampTime(data.getTime());
				addTrackBean(state);
			}
		}
	}

	/**
	 * A type 5, status 0 record goes to the function list of a page whose fragment name contains
	 * the record's class name, or to functionBeans when no page matches.
	 */
	public static void handleMethodEvent(UserTrackManager self, MethodData data) {
		if (data != null && data.getMethodType() == 5 && data.getMethodStatus() == 0
				&& !self.lastMethodEvent.toString().equals(data.getMethodName() + data.getMethodStatus())) {

			StringBuilder builder = new StringBuilder();
			int count = 0;
			String methodName = data.getClassName();
			PageState matchedState = null;

			Iterator<PageState> iterator = self.pageStates.values().iterator();
			while (iterator.hasNext()) {
				PageState pageState = iterator.next();
				// With several matches, the last one in HashMap iteration order wins.
				if (pageState.fragmentName != null && pageState.fragmentName.contains(methodName)) {
					count++;
					matchedState = pageState;
				}
			}
			if (count > 0 && matchedState != null) {
				matchedState = self.pageStates.get(matchedState.pageId);
				if (matchedState != null) {
					UserTrackManager.addFunction(UserTrackManager.clampTime(data.getMethodTime()), data.getClassName(),
							buildMethodName(data, builder), matchedState.functions);
				}
			} else {
				UserTrackManager.addFunction(UserTrackManager.clampTime(data.getMethodTime()), data.getClassName(),
						buildMethodName(data, builder), self.functionBeans);
			}

			builder.delete(0, builder.length());
		}

		// The key is updated for every record, even skipped ones, so a record with another status
		// in between lets the same method name pass again.
		self.lastMethodEvent.delete(0, self.lastMethodEvent.length());
		self.lastMethodEvent.append(data.getMethodName()).append(data.getMethodStatus());
	}

	/**
	 * Same steps as handleMethodEvent on this instance.
	 */
	private void onMethodEvent(MethodData data) {
		if (data != null && data.getMethodType() == 5 && data.getMethodStatus() == 0
				&& !lastMethodEvent.toString().equals(data.getMethodName() + data.getMethodStatus())) {

			StringBuilder builder = new StringBuilder();
			int count = 0;
			String methodName = data.getClassName();
			PageState matchedState = null;

			Iterator<PageState> iterator = pageStates.values().iterator();
			while (iterator.hasNext()) {
				PageState pageState = iterator.next();
				if (pageState.fragmentName != null && pageState.fragmentName.contains(methodName)) {
					count++;
					matchedState = pageState;
				}
			}
			if (count > 0 && matchedState != null) {
				matchedState = pageStates.get(matchedState.pageId);
				if (matchedState != null) {
					UserTrackManager.addFunction(UserTrackManager.clampTime(data.getMethodTime()), data.getClassName(),
							buildMethodName(data, builder), matchedState.functions);
				}
			} else {
				UserTrackManager.addFunction(UserTrackManager.clampTime(data.getMethodTime()), data.getClassName(),
						buildMethodName(data, builder), functionBeans);
			}

			builder.delete(0, builder.length());
		}

		lastMethodEvent.delete(0, lastMethodEvent.length());
		lastMethodEvent.append(data.getMethodName()).append(data.getMethodStatus());
	}

	/**
	 * A null argument snapshots the activity fields; otherwise the given page state.
	 */
	private void addTrackBean(PageState pageState) {
		UserTrackBean bean;
		if (pageState == null) {
			bean = new UserTrackBean();
			// Start 5000 and stop 8000 give start 5000 and staying 3000; a missing or reversed
			// time gives 0 for both.
			if (activityStartTime > 0 && activityStopTime > 0 && activityStopTime - activityStartTime > 0) {
				bean.mStartTime = activityStartTime;
				bean.mStayingTime = (activityStopTime - activityStartTime);
			} else {
				bean.mStartTime = 0;
				bean.mStayingTime = 0;
			}
			bean.mActivityName = currentActivityName;
			bean.mFragmentName = "";
			// The list is copied, so later clears of the live list leave the bean's functions
			// intact.
			bean.mFunctions = new ArrayList<FunctionBean>();
			if (functionBeans != null && functionBeans.size() > 0) {
				bean.mFunctions.addAll(functionBeans);
			}

		} else {
			// A page with no activity name produces no bean.
			if (pageState.activityName == null) {
				return;
			}

			bean = new UserTrackBean();
			if (pageState.startTime > 0 && pageState.endTime > 0 && pageState.endTime - pageState.startTime > 0) {
				bean.mStartTime = pageState.startTime;
				bean.mStayingTime = (pageState.endTime - pageState.startTime);
			} else {
				bean.mStartTime = 0;
				bean.mStayingTime = 0;
			}
			bean.mActivityName = pageState.activityName;
			bean.mFragmentName = pageState.fragmentName;
			bean.mFunctions = new ArrayList<FunctionBean>();
			if (pageState.functions != null && pageState.functions.size() > 0) {
				bean.mFunctions.addAll(pageState.functions);
			}
		}
		AgentContext agentContext = AgentContextHolder.INSTANCE;
		bean.mMemberId = UserCustomService.getUserId();
		synchronized (pendingBeans) {
			// The head is dropped to make room and sentCursor shifts down with the indexes. Below
			// 0 means the head was never fetched, so it moves to overflowBeans: limit 20, 20
			// beans, cursor 0 gives cursor -1 and one overflow bean.
			if (pendingBeans.size() >= getMaxBeanCount()) {
				if (pendingBeans.size() > 0) {
					sentCursor--;
					if (sentCursor < 0) {
						overflowBeans.add(pendingBeans.get(0));
					}
					pendingBeans.remove(0);
				}
			}
			pendingBeans.add(bean);
		}
	}

	/**
	 * Uses the page state for currentPageId if one exists, otherwise the activity fields; staying
	 * time is set only when positive.
	 */
	private UserTrackBean buildCurrentBean() {
		UserTrackBean bean = new UserTrackBean();
		PageState pageState = pageStates.get(currentPageId);
		if (pageState != null) {
			if (pageState.activityName == null) {
				bean.mActivityName = "Launcher";
			} else {
				bean.mActivityName = pageState.activityName;
			}
			bean.mFragmentName = pageState.fragmentName;
			bean.mStartTime = pageState.startTime;
			if (pageState.endTime <= 0) {
				// A missing end time is filled with the current uptime and stored in the page
				// state, so later snapshots reuse it.
				pageState.endTime = clampTime(SystemClock.uptimeMillis());
			}
			if (pageState.endTime - pageState.startTime > 0) {
				bean.mStayingTime = (pageState.endTime - pageState.startTime);
			}
			bean.mFunctions = new ArrayList<FunctionBean>();
			if (pageState.functions != null && pageState.functions.size() > 0) {
				bean.mFunctions.addAll(pageState.functions);
			}
		} else {
			if (currentActivityName == null) {
				bean.mActivityName = "Launcher";
			} else {
				bean.mActivityName = currentActivityName;
			}
			bean.mFragmentName = "";
			bean.mStartTime = activityStartTime;
			// Same fill-in for the activity stop time.
			if (activityStopTime <= 0) {
				activityStopTime = clampTime(SystemClock.uptimeMillis());
			}
			if (activityStopTime - activityStartTime > 0) {
				bean.mStayingTime = (activityStopTime - activityStartTime);
			}
			bean.mFunctions = new ArrayList<FunctionBean>();
			if (functionBeans != null && functionBeans.size() > 0) {
				bean.mFunctions.addAll(functionBeans);
			}
		}

		return bean;
	}

	/**
	 * Collect 20 and upload 0 give 20, the cap on pendingBeans.
	 */
	private int getMaxBeanCount() {
		return (collectLimit.get() > uploadLimit.get() ? collectLimit : uploadLimit).get();
	}

	private int getCollectLimit() {
		return collectLimit.get();
	}

	private int getUploadLimit() {
		return uploadLimit.get();
	}

	/**
	 * Once the thread has ended, isAlive fails and messages are dropped.
	 */
	private boolean isHandlerReady() {
		return handler != null && handlerThread.isAlive() && handler.getLooper() != null && handlerThread.getLooper() != null;
	}

	/////////////////////////// final //////////////////////////

	public final void setCollectLimit(int collectLimit) {
		// Negative values are ignored.
		if (collectLimit >= 0) {

			this.collectLimit.getAndSet(collectLimit);
		}
	}

	public final void recordMethod(MethodData data) {
		// With both limits 0 records are never queued.
		if (getMaxBeanCount() > 0) {
			sendMessage(METHOD_MSG, METHOD_DATA_KEY, data);
		}
	}

	public final void recordActivity(ActivityData data) {
		if (getMaxBeanCount() > 0) {
			sendMessage(ACTIVITY_MSG, ACTIVITY_DATA_KEY, data);
		}
	}

	public final void recordFragment(FragmentData data) {
		if (getMaxBeanCount() > 0) {
			sendMessage(FRAGMENT_MSG, FRAGMENT_DATA_KEY, data);
		}
	}

	/**
	 * Returns up to uploadLimit beans not handed out before, under the pendingBeans lock so
	 * addTrackBean cannot shift indexes meanwhile.
	 */
	public final List<UserTrackBean> fetchBeans() {
		List<UserTrackBean> list = new ArrayList<UserTrackBean>();
		int maxCount = getUploadLimit();
		if (maxCount > 0) {
			synchronized (pendingBeans) {
				if (overflowBeans.size() > 0) {
					// Limit 10 and 12 overflow beans: the first 10 go, 2 stay, and sentCursor
					// resets to 0.
					if (overflowBeans.size() > maxCount) {
						for (int i = 0; i < maxCount; i += 1) {
							list.add(overflowBeans.remove(0));
						}
						sentCursor = 0;
					} else {
						// Limit 10, 3 overflow and 20 pending: sends the 3 plus pending 0 to 6,
						// sets sentCursor to 7 and empties overflowBeans.
						list.addAll(overflowBeans);
						int supplement = maxCount - overflowBeans.size();
						if (supplement > pendingBeans.size()) {
							list.addAll(pendingBeans);
							sentCursor = pendingBeans.size();
						} else {
							for (int i = 0; i < supplement; i += 1) {
								list.add(pendingBeans.get(i));
							}
							sentCursor = supplement;
						}
						overflowBeans.clear();
					}
				} else if (sentCursor >= 0) {
					if (pendingBeans.size() - sentCursor > maxCount) {
						for (int i = sentCursor; i < sentCursor + maxCount; i += 1) {

							list.add(pendingBeans.get(i));
						}
						sentCursor += maxCount;
					} else {
						for (int i = sentCursor; i < pendingBeans.size(); i += 1) {

							list.add(pendingBeans.get(i));
						}

						sentCursor = pendingBeans.size();
					}
				}
			}
		}

		return list;
	}

	/**
	 * 参数小于0，设置无效
	 */
	public final void setUploadLimit(int sendCount) {
		if (sendCount >= 0) {

			this.uploadLimit.getAndSet(sendCount);
		}
	}

	/**
	 * 25 pending with limit 20 returns indexes 5 to 24, oldest first.
	 */
	public final UserTrackBean[] getRecentBeans() {
		if (getCollectLimit() <= 0) {
			return null;
		}

		UserTrackBean[] beans;
		synchronized (pendingBeans) {
			if (pendingBeans.size() > getCollectLimit()) {
				int diff = pendingBeans.size() - getCollectLimit();
				beans = new UserTrackBean[getCollectLimit()];
				for (int i = diff; i < pendingBeans.size(); i += 1) {

					beans[i - diff] = pendingBeans.get(i);
				}
			} else {
				beans = new UserTrackBean[pendingBeans.size()];
				pendingBeans.toArray(beans);
			}
		}

		return beans;
	}

	public final UserTrackBean[] collectBeans() {
		if (getCollectLimit() <= 0) {
			return null;
		}

		UserTrackBean[] beans = getRecentBeans();

		UserTrackBean currentBean = buildCurrentBean();
		// A full array of 20 shifts left by one, dropping its oldest, and puts the snapshot last;
		// a shorter array grows by one.
		if (beans != null && beans.length > 0 && beans.length >= getCollectLimit()) {

			System.arraycopy(beans, 1, beans, 0, beans.length - 1);
			beans[beans.length - 1] = currentBean;
		} else if (beans != null) {

			UserTrackBean[] append = new UserTrackBean[beans.length + 1];
			System.arraycopy(beans, 0, append, 0, beans.length);
			append[beans.length] = currentBean;
			beans = append;
		}

		return beans;
	}

	/**
	 * The handler must be created after start(), because getLooper blocks until the thread's
	 * looper exists. A HandlerThread cannot be restarted after quit, so a new one is started.
	 */
	public final void startThread() {
		if (!handlerThread.isAlive()) {
			if (handlerThread.getState() != Thread.State.NEW) {
				handlerThread = new HandlerThread("UserTrack-HandlerThread");
			}
			handlerThread.start();
			handler = new TrackHandler(this, handlerThread.getLooper());
		}
	}

	/**
	 * The handler field is kept; isHandlerReady rejects it once the thread ends, and the next
	 * startThread builds a new thread and handler.
	 */
	public final void quitThread() {
		handlerThread.quit();
	}

	/**
	 * sentCursor, timing fields and dedupe keys are left as they are.
	 */
	public final void clearAll() {
		pendingBeans.clear();
		overflowBeans.clear();
		pageStates.clear();
		functionBeans.clear();
		currentPageId = 0;
	}
}
