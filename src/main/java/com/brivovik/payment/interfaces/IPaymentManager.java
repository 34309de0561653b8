/*
 * Declares the payment operations a screen drives. A payment can start from an existing payment id
 * or from a request model. Callers forward the activity's resume, destroy and result callbacks,
 * toggle a loading indicator, and can reach the strategy factory and web helper.
 */
package com.brivovik.payment.interfaces;

import android.content.Intent;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.PaymentType;
import com.brivovik.payment.strategy.IPaymentStrategyFactory;

public interface IPaymentManager{

	public void pay(String paymentId, int activitResultCode, PaymentType payType);

	/**
	 * Takes the request model in place of an already known payment id.
	 */
	public void pay(BaseGetPaymentIdReqModel req, int activitResultCode, PaymentType payType);

	public void onResume();

	public void onDestroy();

	public void setOnPaymentListener(OnPaymentFinishListener listener);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void showLoading();

	public void hideLoading();

	public IPaymentStrategyFactory getPaymentStrategyFactory();

	public IPaymentWebHelper getPaymentWebHelper();

}
