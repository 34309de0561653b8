/*
 * Holds one page's fragment visit (ids, names, start and end times, two visit flags, a function
 * list), kept in UserTrackManager.pageStates by page id.
 */
package com.welvilio.usertrack;

import com.welvilio.agent.android.business.entity.FunctionBean;

import java.util.List;

public final class PageState {

	public PageState(UserTrackManager self) {
	}

	public int pageId;
	public String activityName;
	public String fragmentName;
	public long startTime;
	public long endTime;

	public boolean fragmentStarted;
	public boolean fragmentPaused;

	public List<FunctionBean> functions;

	/**
	 * Clears only times and functions; ids, names and both flags survive.
	 */
	public final void reset() {
		startTime = 0;
		endTime = 0;

		if (functions != null && functions.size() > 0) {
			functions.clear();
		}
	}

	public UserTrackManager manager;
}
