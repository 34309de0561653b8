/*
 * Static entry points that open the wealth screens. The integral page, the credit store and the
 * integral rules page each go through StringUtils.startActivity with any Context. The Activity
 * overload with a request code starts CreditStoreActivity through startActivityForResult, so the
 * calling Activity later receives that code in onActivityResult.
 */
package pelrino.cn.mywealth.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.home.more.setting.help.IntergralRegulationActivity;
import pelrino.cn.mywealth.mycredit.activity.CreditStoreActivity;
import pelrino.cn.mywealth.myintegral.MyIntegralActivity;

public class MyWealthManager {
	/**
	 * 进入我的积分
	 */
	public static void enterMyIntegral(Context context){
		StringUtils.startActivity(context, MyIntegralActivity.class);
	}

	/**
	 * 进入积分商城
	 */
	public static void enterCreditStore(Context context){
		StringUtils.startActivity(context, CreditStoreActivity.class);
	}

	/**
	 * 进入积分商城
	 */
	public static void enterCreditStore(Activity context, int requestCode){
		Intent intent = new Intent(context, CreditStoreActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 进入积分规则
	 */
	public static void enterCreditRule(Context context){
		StringUtils.startActivity(context, IntergralRegulationActivity.class);
	}
}
