/*
 * Connection state and incoming-message callbacks, implemented inside SocketClient and by its
 * subscribers.
 */
package com.brivovik.im.socket;

public interface SocketClientStateListener {
  void onConnecting();

  void onConnected();

  void onDisconnecting();

  void onDisconnected();

  void onException(String ex);

  void onReceiveMsg(String message);
}
