package com.brivovik.payment.model;

/**
 * 支付状态
 */
public enum PayStatus {
	/**
	 * 初始化
	 */
	NOSTART,


	/**
	 * 支付中
	 */
	PAYING,
	/**
	 * 支付成功
	 */
	SUCCESS,
	/**
	 * 支付失败
	 */
	FAIL,
	/**
	 * 支付结束
	 */
	FINISH
}
