/*
 * Callback contract for Huawei push events, adding token delivery and notification clicks to plain
 * message receipt.
 */
package com.brivovik.im.third_party.HW;

import com.brivovik.im.third_party.IPushReceiver;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;

public interface IHWPushReceiver extends IPushReceiver {
	void onToken(String token);
	void onNotificationClicked(ThirdPartyPushModel message);
}
