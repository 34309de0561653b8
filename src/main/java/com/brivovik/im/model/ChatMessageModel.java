/*
 * Plain data holder for one chat message: sender and receiver IDs, types and profiles, the
 * original sender's details, media type, content, media key, location and times.
 */
package com.brivovik.im.model;

import com.eltetor.core.BaseModel;
import com.brivovik.im.constants.MessageTypeConstants;

import java.util.Date;

public class ChatMessageModel extends BaseModel {

	public double longitude = -1, latitude = -1;
	/**
	 * t_chatmessage_?? store的值
	 */
	public String store;
	public int msgtype = MessageTypeConstants.MSG_TYPE_CHAT;// 消息类型
	public String msgid;
	public int fromid;
	public int fromsi;
	public String fromdi;
	public int fromtype;// 消息发送者类型 @see ClientTypeConstants
	public String headurl;
	public String nickname = "";
	public int oritoid;
	public String oritoheadurl;
	public String oritonickname;
	public String oritostore;
	public int oritotype;// 默认： 原始基本信息的发送者类型
	public int toid;
	public int tosi;
	public String todi;
	public int totype;// 默认： 消息接收者类型, 群聊时为群聊ID
	public int mediatype;
	public String content;
	public String mediakey;
	/**
	 * Boxed so it can be null when no group is set, while the int fields default to 0.
	 */
	public Integer chatgroupid;
	public Date rtime;// 默认：客户端为消息每个操作请求发起时间
	public Date ctime;// 默认：客户端为消息创建时间
}
