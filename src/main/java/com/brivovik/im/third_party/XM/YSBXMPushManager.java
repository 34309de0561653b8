package com.brivovik.im.third_party.XM;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.eltetor.common.logger.LogUtil;
import com.brivovik.im.third_party.ThirdPartyPushManager;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;
import com.brivovik.im.third_party.util.BroadcastHelper;

/**
 * 小米推送：start 时注册推送，YSBXMPushRevicer 收到的结果经 BroadcastHelper 回到主线程分发给监听
 */
public class YSBXMPushManager extends ThirdPartyPushManager<YSBXMPushOption, IXMPushReceiver> {
	public String regId = null;

	public YSBXMPushManager(YSBXMPushOption option) {
		super(option);
	}

	@Override
	public void onMessageToUIThread(ThirdPartyPushModel model) {
		switch (model.flag) {
			case Constants.FLAG_REGISTER: {
				regId = model.msg;
				for (IXMPushReceiver listener : _receiverListeners) {
					listener.onBind(model.msg);
				}
				break;
			}
			case Constants.FLAG_PASS_THROUGH_MESSAGE: {
				for (IXMPushReceiver listener : _receiverListeners) {
					listener.onReceivePassThroughMessage(model);
					listener.onReceiveMessage(model);
				}
				break;
			}
			case Constants.FLAG_NOTIFICATION_ARRIVED: {
				for (IXMPushReceiver listener : _receiverListeners) {
					listener.onReceiveNotificationMessage(model);
				}
				break;
			}
			case Constants.FLAG_NOTIFICATION_CLICKED: {
				for (IXMPushReceiver listener : _receiverListeners) {
					listener.onClickNotificationMessage(model);
				}
				break;
			}
		}
	}

	@Override
	public void start() {
		super.start();
		MiPushClient.registerPush(getOption().getApplication(), getOption().getAppId(), getOption().getAppKey());
		LogUtil.LogErr(YSBXMPushManager.class, "", new Exception("连接到小米推送"));
	}

	@Override
	public void stop() {
		BroadcastHelper.destroy();
		MiPushClient.unregisterPush(getOption().getApplication());
		LogUtil.LogErr(YSBXMPushManager.class, "", new Exception("断开小米推送"));
	}
}
