/*
 * Huawei settings: an app id plus the activity used when connecting the agent.
 */
package com.brivovik.im.third_party.HW;

import android.app.Activity;

import com.brivovik.im.third_party.ThirdPartyPushOption;

public interface YSBHWPushOption extends ThirdPartyPushOption {
	String getAppId();

	Activity getStartActivity();
}
