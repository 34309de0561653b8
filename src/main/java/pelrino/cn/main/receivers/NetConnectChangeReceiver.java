/*
 * Relays each broadcast it receives as a new broadcast with the NET_CHANGED action and no extras,
 * whatever the incoming intent held.
 */
package pelrino.cn.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetConnectChangeReceiver extends BroadcastReceiver {

	public static final String NET_CHANGED = "yaoshibang_netchange";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent networkChange = new Intent();
		networkChange.setAction(NET_CHANGED);
		context.sendBroadcast(networkChange);
	}

}
