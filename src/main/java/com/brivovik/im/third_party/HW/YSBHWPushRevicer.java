/*
 * Receives Huawei push callbacks and relays them. A token goes to the single static listener and,
 * like a pushed payload, is broadcast with its flag for the manager to dispatch. A notification
 * tap cancels the notification, opens the relay activity with a serialized model and also
 * broadcasts the click. The static listener is read and written only under CALLBACK_LOCK, so
 * registration and token delivery never overlap.
 */
package com.brivovik.im.third_party.HW;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.eltetor.common.logger.LogUtil;
import com.brivovik.im.third_party.ThirdPartyNotifyActivity;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;
import com.brivovik.im.third_party.util.BroadcastHelper;

public class YSBHWPushRevicer extends PushReceiver{
	public static final String TAG = "HuaweiPushRevicer";

	public final static String ACTION_UPDATEUI = "action.updateUI";


	/**
	 * Guards _listener, which holds only one listener, so a second registration replaces the
	 * first.
	 */
	public static final Object CALLBACK_LOCK = new Object();
	public static OnGetTokenListener _listener;
	@Override
	public void onToken(Context context, String token, Bundle extras) {
		synchronized (CALLBACK_LOCK) {
			if (null != _listener) {
				_listener.onGetToken(token);
			}
		}
		String belongId = extras.getString("belongId");

		LogUtil.LogErr(YSBHWPushRevicer.class,"",new Exception(""+token));

		// Broadcasting after the direct callback lets the manager's receivers see the token too,
		// with no extra payload.
		BroadcastHelper.sendMsg(Constants.FLAG_TOKEN,token,null);
	}
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try{
			// CP可以自己解析消息内容，然后做相应的处理
			String content = new String(msg, "UTF-8");
			String extStr=bundle != null? bundle.toString() : null;
			LogUtil.LogErr(this.getClass(),"",new Exception("收到推送消息->"+content+"\nbundle->"+extStr));

			BroadcastHelper.sendMsg(Constants.FLAG_PUSH_MESSAGE_RECEIVED,content,null);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Returns false for every message, including after a failure caught above.
		return false;
	}
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		String msg=extras.getString("pushMsg");
		// Only opened-notification and button-click events are handled; any other event is ignored
		// after pushMsg is read.
		if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			int notifyId = extras.getInt("pushNotifyId", 0);
			// 0 is the default when pushNotifyId is absent, so only a real id is cancelled.
			if (0 != notifyId) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notifyId);
			}
			LogUtil.LogErr(YSBHWPushRevicer.class,"",new Exception(""+msg));
			Intent n=new Intent(context, ThirdPartyNotifyActivity.class);
				// msg fills both msg and extra, and the model travels as a serializable intent
				// extra to the relay activity.
				ThirdPartyPushModel model=new ThirdPartyPushModel();
				model.flag = Constants.FLAG_MESSAGE_CLICKED;
				model.msg = msg;
				model.extra = msg;
			n.putExtra(ThirdPartyNotifyActivity.EXTRA_MESSAGE,model);
			// NEW_TASK is needed because the activity is started from the application context
			// rather than from an activity.
			n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(n);
			LogUtil.LogErr(YSBHWPushRevicer.class,"",new Exception( ""+ThirdPartyNotifyActivity.class.getName()));
			// The click is delivered twice: through the relay activity and as a broadcast to the
			// manager's receivers.
			BroadcastHelper.sendMsg(Constants.FLAG_MESSAGE_CLICKED,msg,null);
		}
	}
	@Override
	public void onPushState(Context context, boolean pushState) {
		LogUtil.LogErr(YSBHWPushRevicer.class,"",new Exception("" + pushState));
	}

	/**
	 * Replaces any earlier listener; unRegisterPushCallback sets it back to null.
	 */
	public static void registerPushCallback(OnGetTokenListener listener) {
		synchronized (CALLBACK_LOCK) {
			_listener = listener;
		}
	}

	public static void unRegisterPushCallback() {
		synchronized (CALLBACK_LOCK) {
			_listener = null;
		}
	}


	interface OnGetTokenListener {
		void onGetToken(String token);
	}
}
