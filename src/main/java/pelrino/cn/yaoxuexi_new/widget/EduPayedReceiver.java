/*
 * A broadcast receiver whose onReceive is empty, so any intent delivered to it has no effect.
 */
package pelrino.cn.yaoxuexi_new.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EduPayedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
