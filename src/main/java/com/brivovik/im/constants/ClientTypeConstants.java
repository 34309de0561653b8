/*
 * Integer codes 1 to 3 naming the kind of client that sends a message.
 */
package com.brivovik.im.constants;

/**
 * 消息发送者的类型-客户端类型
 *
 */
public class ClientTypeConstants {
	public static final int CLIENT_TYPE_PRO = 1;
	public static final int CLIENT_TYPE_PUBLIC = 2;
	public static final int CLIENT_TYPE_SCM = 3;//供应商
}
