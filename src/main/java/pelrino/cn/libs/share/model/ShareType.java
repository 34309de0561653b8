package pelrino.cn.libs.share.model;

/**
 * Share targets the dialog reports through its select callback.
 */
public enum ShareType {
	SHARE_TYPE_NONE,//无分享类型
	SHARE_TYPE_WECHAT,//微信好友分享
	SHARE_TYPE_EMAIL,//邮件分享
	SHARE_TYPE_QQ,//QQ好友分享
	SHARE_TYPE_SMS//短信分享
}
