package com.brivovik.im.third_party.model;

import java.io.Serializable;

/**
 * 第三方推送消息：flag 区分消息种类（见各推送的 Constants），msg 为消息内容，extra 为附加数据
 */
public class ThirdPartyPushModel implements Serializable {
	public int flag;
	public String msg;
	public Serializable extra;
}
