/*
 * Connection settings and auth identity read by SocketClient and SocketClientHandler; intervals
 * are in milliseconds.
 */
package com.brivovik.im.socket;

public interface SocketClientOption {
  String getHost();

  int getPort();

  boolean syncHostPort();

  int getReconnectMillions();

  int getHeartBeatMillions();

  String getVersionName();

  String getPlatformName();

  int getUserID();

  String getUserToken();

  int getProviderID();

  String getDeviceID();

  int getClientType();
}
