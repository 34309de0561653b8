package com.brivovik.im.third_party.XM;

import com.brivovik.im.third_party.IPushReceiver;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;

public interface IXMPushReceiver extends IPushReceiver {
	void onBind(String regId);

	void onReceivePassThroughMessage(ThirdPartyPushModel message);

	void onReceiveNotificationMessage(ThirdPartyPushModel message);

	void onClickNotificationMessage(ThirdPartyPushModel message);
}
