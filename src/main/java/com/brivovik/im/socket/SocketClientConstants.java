/*
 * Integer codes for the comtype field of IM JSON messages, from client messages and acks to
 * heartbeats and auth, plus the 32 × 1024 = 32768-byte limit on one inbound line frame.
 */
package com.brivovik.im.socket;

public class SocketClientConstants {

  /**
   * 通信类型
   */
  //客户端主动发送的“普通消息”
  public static final int COMTYPE_MESSAGE = 1;

  //接收到服务端的消息之后，主动发送的“回执消息”
  public static final int COMTYPE_CLIENT_ACK = 2;

  //客户端心跳包
  public static final int COMTYPE_CLIENT_HEARTBEAT = 3;

  //服务端回复“接收到xxx”确认消息
  public static final int COMTYPE_SERVER_ACK = 5;

  //客户端认证信息,登陆IM服务器
  public static final int COMTYPE_AUTH = 6;

  //服务端心跳包
  public static final int COMTYPE_SERVER_HEARTBEAT = 7;

  //认证失败，请重新登陆
  public static final int COMTYPE_AUTH_FAILED = 9;

  //最大长度限制（字节）
  public static final int MAX_ACCEPTED_LENGTH = 32 * 1024;

}
