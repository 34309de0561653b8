/*
 * Integer codes from 1 to 17 for a message's msgtype field, covering announcements, chats, order
 * broadcasts, kick and offline notices, and read and sensitive-word notices.
 */
package com.brivovik.im.constants;

/**
 * 消息类型
 * 
 *
 */
public class MessageTypeConstants {
	public static final int MSG_TYPE_ANNOUNCEMENT = 1;
	public static final int MSG_TYPE_SYS_TO_SINGLE_USER = 2;
	public static final int MSG_TYPE_HORTATION = 3;
	/**
	 * Default msgtype of ChatMessageModel; SocketMessageModel's media getters read media fields
	 * only when msgtype equals this value, and otherwise return null or -1.
	 */
	public static final int MSG_TYPE_CHAT = 4;
	public static final int MSG_TYPE_ORDER_BROADCAST = 5;
	public static final int MSG_TYPE_ORDER_CANCEL_BROADCAST = 6;
	public static final int MSG_TYPE_ORDER_PRICE_OFFER = 7;
	public static final int MSG_TYPE_ORDER_PAY_COMPLETE_BROADCAST = 8;
	public static final int MSG_TYPE_HAS_BEEN_KIT = 9;// 被踢
	public static final int MSG_TYPE_GO_OFFLINE = 10;// 下线
	public static final int MSG_TYPE_HAS_UNREAD_NOTIFICATION = 11; // 你有未处理的通知(司机消息中心)
	public static final int MSG_TYPE_REALNAME_BOUND_NOTIFICATION = 12; // 平台认证通过(司机消息中心)
	public static final int MSG_TYPE_ASSIGN_TO_DELIVERY = 13;// 运单分单
	public static final int MSG_TYPE_SERVER_TO_USER_CHAT = 14;// 服务器推送聊天消息
	public static final int MSG_TYPE_UPDATE_NOTIFICATION = 15;; // 我有新的升级通知
	public static final int MSG_TYPE_SCM_ONLY_NOTIFY_MSG_READED = 16;// 消息已读
	public static final int MSG_TYPE_MSG_INCLUDE_DIRTY_WORD = 17;// 消息包含敏感词
}
