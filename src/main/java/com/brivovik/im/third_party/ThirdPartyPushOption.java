/*
 * Settings every push manager needs: the application and the click-handler activity class.
 */
package com.brivovik.im.third_party;

import android.app.Application;

public interface ThirdPartyPushOption {
	Application getApplication();

	Class<? extends ThirdPartyMessageClickIntentActivity> getMessageClickIntentActivityClass();
}
