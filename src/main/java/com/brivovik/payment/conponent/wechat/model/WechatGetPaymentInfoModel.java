/*
 * Carries the fields a WeChat pay request needs, filled from a server map by the base class.
 */
package com.brivovik.payment.conponent.wechat.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

import java.util.Map;

public class WechatGetPaymentInfoModel extends BaseGetPaymentInfoModel {

	/**
	 * 微信签名
	 */
	public String sign = "";

	/**
	 * appid
	 */
	public String appid = "";
	/**
	 * partnerid
	 */
	public String partnerid = "";
	/**
	 * prepayid
	 */
	public String prepayid = "";
	/**
	 * noncestr
	 */
	public String noncestr = "";
	/**
	 * timestamp
	 */
	public String timestamp = "";
	/**
	 * package
	 */
	public String packageValue = "";

	@Override
	public void setModelByMap(Map map) {
		super.setModelByMap(map);
		// The server key "package" is a Java keyword and cannot name a field, so it is copied by
		// hand into packageValue; without this step it would stay empty.
		if (map.containsKey("package")) {
			this.packageValue = (String) map.get("package");
		}
	}

}
