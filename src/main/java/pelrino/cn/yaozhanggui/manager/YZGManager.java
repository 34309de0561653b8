/*
 * Static entry points for the integral screens: one starts YaoZhangGuiIntegral directly, the other
 * hands off to MyWealthManager's integral store.
 */
package pelrino.cn.yaozhanggui.manager;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.mywealth.MyWealthManager;
import pelrino.cn.yaozhanggui.YaoZhangGuiIntegral;

public class YZGManager {
	
	/**   我的积分页面 */
	public static void enterMyIntegral(Context context) {
		context.startActivity(new Intent(context, YaoZhangGuiIntegral.class));
	}
	
	/**   积分商城   */
	public static void enterShopActivity(Context context) {
		MyWealthManager.enterIntegralStore(context);
	}
	
}
