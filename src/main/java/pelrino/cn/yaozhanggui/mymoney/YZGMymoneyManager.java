/*
 * Builds recharge payment requests and opens the payment and wallet screens. getPaymentParamModel
 * packs a price and a payment type into a request model, and startPay hands that model to
 * YZGPaymentActivity as an intent extra.
 */
package pelrino.cn.yaozhanggui.mymoney;

import android.content.Context;
import android.content.Intent;

import com.brivovik.payment.model.PaymentType;

import pelrino.cn.yaozhanggui.mymoney.model.YZGGetPaymentIdReqModel;

public class YZGMymoneyManager {

	
	public void startPay(Context context,YZGGetPaymentIdReqModel model){
		Intent intent = new Intent(context,YZGPaymentActivity.class);
		// The key is the same constant YZGPaymentActivity reads in onCreate.
		intent.putExtra(YZGPaymentActivity.INTENT_KEY_PARAMMODEL, model);
		context.startActivity(intent);
	}
	
	/**
	 * 构造支付请求参数
	 * @param price 支付价格
	 * @param payType 支付方式
	 */
	public static YZGGetPaymentIdReqModel getPaymentParamModel(String price,PaymentType payType){
		YZGGetPaymentIdReqModel model = new YZGGetPaymentIdReqModel();
		model.price = price;
		model.paymentType = payType;
		return model;
	}
	
	/**
	 * 进入我的钱包界面
	 * @param context
	 */
	public static void enterMyMoney(Context context){
		Intent intent = new Intent(context,YZGMyMoneyActivity.class);
		context.startActivity(intent);
	}
}
