package com.brivovik.im.third_party.XM;

import com.brivovik.im.third_party.ThirdPartyPushOption;

public interface YSBXMPushOption extends ThirdPartyPushOption {
	String getAppId();

	String getAppKey();
}
