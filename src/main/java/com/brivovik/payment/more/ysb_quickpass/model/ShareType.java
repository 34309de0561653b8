package com.brivovik.payment.more.ysb_quickpass.model;

/**
 * Share targets, with SHARE_TYPE_NONE as the default when no channel is chosen.
 */
public enum ShareType {

	SHARE_TYPE_NONE, // 默认
	SHARE_TYPE_WECHAT, // 微信分享
	SHARE_TYPE_EMAIL, // 邮件分享
	SHARE_TYPE_QQ, // qq分享
	SHARE_TYPE_SMS;// 短信

}
