/*
 * Starts CrowdFundingPaymentActivity with the PaymentParamModel under the extra key "param_model";
 * nothing is returned to the caller.
 */
package pelrino.cn.crowdfunding.payment;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.base.payment.model.PaymentParamModel;

public class CFPaymentManager {

	public void startPay(Context context,final PaymentParamModel paramModel){
		Intent intent = new Intent(context,CrowdFundingPaymentActivity.class);
		intent.putExtra("param_model", paramModel);
		context.startActivity(intent);
	}
	
	
}
