/*
 * Holds shared payment constants: string codes for a pay state, an action string for the WeChat
 * pay callback, and integer codes for a payment result.
 */
package com.brivovik.payment.model;

/**
 * 支付常量.
 */
public class PaymentConst {
	public static final String PAY_STATE_TOBEPAY = "0";
	public static final String PAY_STATE_PAYED = "1";
	public static final String PAY_STATE_CONFIRM = "10";
	/**
	 * 微信支付回调
	 */
	public static final String ACTION_PAY_RESULT_WECHAT = "ysb_wechat_ACTION_PAY_RESULT";

	/**
	 * 支付结果：成功
	 */
	public static final int PAYMENT_RESULT_SUCCESS = 233;
	/**
	 * 支付结果：支付未完成，处理中
	 */
	public static final int PAYMENT_RESULT_TOBECONFIRMED = 69;
	/**
	 * 支付结果：未支付
	 */
	public static final int PAYMENT_RESULT_NOTPAY = 67;
}
