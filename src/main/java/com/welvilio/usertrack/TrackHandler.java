/*
 * Runs on the UserTrack handler thread. Each message's what code picks the Bundle key to read and
 * the static UserTrackManager handler to call, so page and function state is changed on this one
 * thread.
 */
package com.welvilio.usertrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.activity.ActivityData;
import com.welvilio.fragment.FragmentData;
import com.welvilio.method.MethodData;

public final class TrackHandler extends Handler {
	public UserTrackManager manager;

	public TrackHandler(UserTrackManager tgt, Looper looper) {
		super(looper);

		this.manager = tgt;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// Messages without a Bundle are dropped, and what codes other than the three listed fall
		// out of the switch unhandled.
		if (data == null) {

			return;
		}

		switch (msg.what) {
			case UserTrackManager.ACTIVITY_MSG:
				ActivityData activityData =
						(ActivityData) data.getParcelable(UserTrackManager.ACTIVITY_DATA_KEY);

				UserTrackManager.handleActivityEvent(manager, activityData);

				break;
			case UserTrackManager.FRAGMENT_MSG:
				FragmentData fragmentData =
						(FragmentData) data.getParcelable(UserTrackManager.FRAGMENT_DATA_KEY);

				UserTrackManager.handleFragmentEvent(manager, fragmentData);

				break;
			case UserTrackManager.METHOD_MSG:
				MethodData methodData =
						(MethodData) data.getParcelable(UserTrackManager.METHOD_DATA_KEY);

				UserTrackManager.handleMethodEvent(manager, methodData);

				break;
		}
	}
}
