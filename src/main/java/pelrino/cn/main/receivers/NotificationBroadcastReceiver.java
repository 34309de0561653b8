/*
 * Handles a broadcast by removing the entry keyed by its notification id from the application's
 * shared notificationsMap.
 */
package pelrino.cn.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pelrino.cn.YaoShiBangApplication;

/**
 * 该类用于接收通知的广播信息
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// An intent without this extra yields 0, so key 0 is the one removed.
		int notificationId = intent.getIntExtra("notificationid", 0);
		YaoShiBangApplication.notificationsMap.remove(Integer.valueOf(notificationId));
	}

}
