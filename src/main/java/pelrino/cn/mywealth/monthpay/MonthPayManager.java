/*
 * Static helpers that start month-pay screens. The web view opens only for URLs beginning with
 * http: or https, and nothing happens otherwise. The provider id is handed to RePayActivity under
 * its own EXTRA_PROVIDER_ID key, and startPay passes the request model and the amount to
 * MonthPayPaymentActivity under fixed keys.
 */
package pelrino.cn.mywealth.monthpay;

import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.mywealth.monthpay.payment.MonthPayGetPaymentIdReqModel;
import pelrino.cn.mywealth.monthpay.payment.MonthPayPaymentActivity;

public class MonthPayManager {
	
	/**
	 * 进入月账期账户
	 */
	public static void enterMonthPayWebViewActivity(Context context, String url, Boolean isFromOrderPay){
		if(url != null && !url.equals("") && url.length() >= 5)
		{
			//只有域名以http开头的才可以
			String httpStr = url.substring(0, 5);
			if(httpStr.equals("http:") || httpStr.equals("https"))
			{
				Intent intent = StringUtils.newIntent(context, MonthPayWebViewActivity.class, "url", url);
				intent.putExtra("right_text", ""+isFromOrderPay);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 进入补款页
	 */
	public static void enterRePaymentActivity(Context context,int providerId){
		StringUtils.startActivityWithExtra(context, RePayActivity.class, RePayActivity.EXTRA_PROVIDER_ID, providerId);
	}

	/**
	 * 开始月账期支付过程
	 */
	public static void startPay(Context context, MonthPayGetPaymentIdReqModel monthPayGetPaymentIdReqModel,double realPayMoney) {
		Intent intent = new Intent(context, MonthPayPaymentActivity.class);
		intent.putExtra("param_payment_req", monthPayGetPaymentIdReqModel);
		intent.putExtra("param_realPayMoney", realPayMoney);
		context.startActivity(intent);
	}
}
