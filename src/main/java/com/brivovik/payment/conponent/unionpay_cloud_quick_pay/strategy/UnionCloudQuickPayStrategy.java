/*
 * Opens the server's payment URL in a web view activity and stops the payment flow at that point.
 */
package com.brivovik.payment.conponent.unionpay_cloud_quick_pay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.unionpay_cloud_quick_pay.activity.UnionCloudQPayWebviewActivity;
import com.brivovik.payment.conponent.unionpay_cloud_quick_pay.model.UnionCloudQuickPayGetPaymentInfoModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;

public class UnionCloudQuickPayStrategy  extends BasePaymentStrategy<UnionCloudQuickPayGetPaymentInfoModel>{

	/**
	 * 获取服务器返回支付信息的类(解析的结果)
	 * @return
     */
	@Override
	public Class<UnionCloudQuickPayGetPaymentInfoModel> getPaymentInfoClass() {
		return UnionCloudQuickPayGetPaymentInfoModel.class;
	}

	/**
	 * 获取支付信息之后调用支付
	 * @param paymentInfo 获取支付信息的结果
	 * @return 是否继续流程
     */
	@Override
	public boolean onAfterGetPaymentInfo(UnionCloudQuickPayGetPaymentInfoModel paymentInfo, @Nullable Activity activity) {
		// The passed activity is used as the intent's context when it is not null; otherwise the
		// one held by the base strategy is used. The launch itself always goes through
		// this.activity.
		Intent i = new Intent(activity != null ? activity : this.activity, UnionCloudQPayWebviewActivity.class);
		i.putExtra("INTENT_KEY_URL", paymentInfo.payUrl);
		this.activity.startActivity(i);
		// Returning false stops the flow here; the web view activity takes over the rest of the
		// payment.
		return false;
	}

	@Override
	public void onDestroy() {

	}

}
