package com.brivovik.im.third_party.XM;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.eltetor.common.logger.LogUtil;
import com.brivovik.im.third_party.ThirdPartyNotifyActivity;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;
import com.brivovik.im.third_party.util.BroadcastHelper;

import java.util.List;

/**
 * 小米推送接收器：把注册结果和各类消息通过 BroadcastHelper 转给 YSBXMPushManager，
 * 点击通知时与华为推送一样经 ThirdPartyNotifyActivity 中转到处理页面
 */
public class YSBXMPushRevicer extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		LogUtil.LogErr(YSBXMPushRevicer.class, "", new Exception("收到透传消息->" + message.getContent()));
		BroadcastHelper.sendMsg(Constants.FLAG_PASS_THROUGH_MESSAGE, message.getContent(), null);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		BroadcastHelper.sendMsg(Constants.FLAG_NOTIFICATION_ARRIVED, message.getContent(), null);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		String msg = message.getContent();
		ThirdPartyPushModel model = new ThirdPartyPushModel();
		model.flag = Constants.FLAG_NOTIFICATION_CLICKED;
		model.msg = msg;
		model.extra = msg;
		Intent n = new Intent(context, ThirdPartyNotifyActivity.class);
		n.putExtra(ThirdPartyNotifyActivity.EXTRA_MESSAGE, model);
		n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(n);
		BroadcastHelper.sendMsg(Constants.FLAG_NOTIFICATION_CLICKED, msg, null);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		List<String> arguments = message.getCommandArguments();
		if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
				&& message.getResultCode() == 0
				&& arguments != null && arguments.size() > 0) {
			BroadcastHelper.sendMsg(Constants.FLAG_REGISTER, arguments.get(0), null);
		} else {
			LogUtil.LogErr(YSBXMPushRevicer.class, "", new Exception("小米推送注册失败，错误码->" + message.getResultCode()));
		}
	}
}
