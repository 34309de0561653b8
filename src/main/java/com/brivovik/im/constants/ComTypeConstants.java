/*
 * Integer codes for the comtype field of socket messages; receiveMessageCallback sends
 * COMTYPE_CLIENT_ACK, and no constant here takes the values 4 or 8.
 */
package com.brivovik.im.constants;

/**
 * 接口消息通信类型
 *
 */
public class ComTypeConstants {
	public static final int COMTYPE_MESSAGE = 1;
	public static final int COMTYPE_CLIENT_ACK = 2;
	public static final int COMTYPE_CLIENT_HEARTBEAT = 3;
	public static final int COMTYPE_SERVER_ACK = 5;
	public static final int COMTYPE_AUTH = 6;
	public static final int COMTYPE_SERVER_HEARTBEAT = 7;
	public static final int COMTYPE_AUTH_FAILED = 9;
}
