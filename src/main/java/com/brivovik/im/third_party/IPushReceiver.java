/*
 * Contract for anything that wants pushed message models delivered to it.
 */
package com.brivovik.im.third_party;

import com.brivovik.im.third_party.model.ThirdPartyPushModel;

public interface IPushReceiver {
	void onReceiveMessage(ThirdPartyPushModel message);
}
