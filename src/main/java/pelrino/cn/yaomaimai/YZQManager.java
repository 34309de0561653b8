/*
 * Opens YaoMMActivity from any Context by setting its class on an explicit Intent.
 */
package pelrino.cn.yaomaimai;

import android.content.Context;
import android.content.Intent;

public class YZQManager {
	//跳转到YaoMMActivity
	public static void enterYaoMMActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, YaoMMActivity.class);
		context.startActivity(intent);
	}
}
