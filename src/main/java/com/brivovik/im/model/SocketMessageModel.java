/*
 * Wraps one socket message: comtype and a few header fields, plus a data map from which every
 * getter pulls a named entry through JsonHelper. Getters do not let a bad or missing entry throw;
 * they fall back to null or -1. equals compares comtype and the msgid read from data.
 */
package com.brivovik.im.model;

import com.eltetor.common.JsonHelper;
import com.eltetor.core.BaseModel;
import com.brivovik.im.constants.MessageTypeConstants;

import java.util.Map;

/**
 * 接收消息对象
 *
 */
public class SocketMessageModel extends BaseModel implements ISocketMessageHelper {

	/**
	 * 通信类型
	 */
	public int comtype;
	public String di;
	public String hint;
	public int i;
	public int si;
	public int t;
	/**
	 * Payload read by all getters; the keys used are msgid, msgtype, mediatype, mediakey,
	 * mediaFilePath, eventid and eventtype.
	 */
	public Map data;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (o instanceof SocketMessageModel) {
			SocketMessageModel model = (SocketMessageModel) o;
			// A message without a msgid never matches another message.
			if (model.comtype == comtype && model.getMsgID() != null && model.getMsgID().equals(getMsgID())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getChatMsgMediaKey() {
		if (getMsgType() != MessageTypeConstants.MSG_TYPE_CHAT) {
			return null;
		}
		try {
			return (String) JsonHelper.getValueByName(data, "mediakey");
		} catch (Exception ex) {
			return null;
		}

	}

	@Override
	public String getChatMsgMediaPath() {
		if (getMsgType() != MessageTypeConstants.MSG_TYPE_CHAT) {
			return null;
		}
		try {
			return (String) JsonHelper.getValueByName(data, "mediaFilePath");
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public int getChatMsgMediaType() {
		if (getMsgType() != MessageTypeConstants.MSG_TYPE_CHAT) {
			return -1;
		}
		try {
			// A missing mediatype unboxes null and throws; the catch turns that into -1.
			return (Integer) JsonHelper.getValueByName(data, "mediatype");
		} catch (Exception ex) {}
		return -1;
	}

	@Override
	public String getMsgID() {
		Object msgId = JsonHelper.getValueByName(data, "msgid");
		if (msgId != null) {
			try {
				// A non-String msgid, such as a number, fails the cast, is logged and yields null.
				return (String) msgId;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	@Override
	public int getMsgType() {
		Object msgType = JsonHelper.getValueByName(data, "msgtype");
		int msgTypeId = -1;
		try {
			if (msgType != null) {
				msgTypeId = (Integer) msgType;
			}
		} catch (Exception e) {
			try {
				// Falls back to parsing the text when the value is not an Integer: a Long 4 or the
				// string "4" gives 4, while "x" leaves -1.
				msgTypeId = Integer.valueOf(msgType.toString());
			} catch (Exception ex) {}
		}
		return msgTypeId;
	}

	@Override
	public int getMsgEventID() {
		// Reads eventid with the same Integer-then-text parsing as getMsgType.
		Object msgType = JsonHelper.getValueByName(data, "eventid");
		int msgTypeId = -1;
		try {
			if (msgType != null) {
				msgTypeId = (Integer) msgType;
			}
		} catch (Exception e) {
			try {
				msgTypeId = Integer.valueOf(msgType.toString());
			} catch (Exception ex) {}
		}
		return msgTypeId;
	}

	@Override
	public int getMsgEventType() {
		Object msgType = JsonHelper.getValueByName(data, "eventtype");
		int msgTypeId = -1;
		try {
			if (msgType != null) {
				msgTypeId = (Integer) msgType;
			}
		} catch (Exception e) {
			try {
				msgTypeId = Integer.valueOf(msgType.toString());
			} catch (Exception ex) {}
		}
		return msgTypeId;
	}

}
