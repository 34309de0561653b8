/*
 * Lists the share channels, with SHARE_TYPE_NONE meaning no channel.
 */
package pelrino.cn.base.payment.model;

public enum ShareType {
    SHARE_TYPE_NONE,
    SHARE_TYPE_WECHAT,
    SHARE_TYPE_EMAIL,
    SHARE_TYPE_QQ,
    SHARE_TYPE_SMS
}
