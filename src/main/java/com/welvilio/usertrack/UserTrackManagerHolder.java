/*
 * Builds eagerly the single UserTrackManager that both getInstance methods return.
 */
package com.welvilio.usertrack;

public final class UserTrackManagerHolder {

	public static final UserTrackManager INSTANCE = new UserTrackManager();

	public static UserTrackManager getInstance() {
		return INSTANCE;
	}
}
