/*
 * Static entry points that open the points-rules screen or the points-store screen from any
 * caller's Context. Neither keeps any state, and each one starts its activity through an explicit
 * Intent.
 */
package pelrino.cn.mywealth;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.mywealth.myintegral.activity.IntegralObtainWayActivity;
import pelrino.cn.mywealth.myintegral.activity.IntegralStoreActivity;

public class MyWealthManager {

	/**
	 * 进入积分规则 界面
	 * @param context
	 */
	public static void enterIntegralRule(Context context) {
		Intent intent = new Intent(context, IntegralObtainWayActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入积分商城 界面
	 * @param context
	 */
	public static void enterIntegralStore(Context context) {
		Intent intent = new Intent(context, IntegralStoreActivity.class);
		context.startActivity(intent);
	}
}
