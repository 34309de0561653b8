/*
 * Integer media type codes 1 to 6 for chat messages, numbered the same as the first six in
 * MediaTypeConstants.
 */
package com.brivovik.im.constants;

/**
 * 聊天消息的多媒体类型
 * 
 *
 */
public class ChatMessageMediaTypeConstants {
	public static final int PICTURE = 1;
	public static final int VIDEO = 2;
	public static final int AUDIO = 3;
	public static final int TEXT = 4;
	/**
	 * 订单IM消息
	 */
	public static final int ORDER = 5;
	/**
	 * 服务提示
	 */
	public static final int HINT = 6;
}
