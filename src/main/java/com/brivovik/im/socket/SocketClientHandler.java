/*
 * Netty inbound handler for one connection attempt: on activation it sends an auth line, starts a
 * self-rescheduling heartbeat, and reports the connection. Afterwards it forwards received
 * messages, unregistration and exceptions to a single SocketClientStateListener. The auth and
 * heartbeat lines are JSON built from the option's getters, in a layout picked by client type. The
 * listener may be set to null at any time, and each callback checks for that before forwarding.
 */
package com.brivovik.im.socket;

import com.eltetor.common.logger.LogUtil;
import com.brivovik.im.IMManager;
import com.brivovik.im.constants.ClientTypeConstants;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import unnamed.StringUtils;

public class SocketClientHandler extends ChannelInboundHandlerAdapter {

  public SocketClientStateListener socketClientStateListener;
  /**
   * Read from IMManager when the handler is created; SocketClient creates one per attempt, so each
   * attempt reads the option current at that time.
   */
  public SocketClientOption clientOption = IMManager.getOption();

  @Override public void channelActive(ChannelHandlerContext ctx) {
    ctx.fireChannelActive();
    String str = getAuthString();
    // Sent first on every new connection; the string already ends with CRLF, so nothing is
    // appended here.
    ctx.writeAndFlush(str);
    // the auth string carries the user token, so it is not written to the log
    LogUtil.LogMsg(SocketClientHandler.class, "已建立IM服务器连接，发送验证信息");

    startHeartbeat(ctx.channel());

    if (socketClientStateListener != null) {
      socketClientStateListener.onConnected();
    }
  }

  private synchronized String getAuthString() {
    // The types differ in id fields: PRO puts the user ID in i, while SCM puts the provider ID in
    // i and adds the user ID as si and the device ID as di; any other type gets an empty string.
    if (clientOption.getClientType() == ClientTypeConstants.CLIENT_TYPE_PRO) {
      return "{\"comtype\":" + SocketClientConstants.COMTYPE_AUTH + ",\"i\":" + clientOption.getUserID()
          + ",\"t\":"
          + clientOption.getClientType() + ",\"os\":\"" + clientOption.getPlatformName() + "\",\"version\":\""
          + clientOption.getVersionName() + "\",\"data\":{\"token\":\""
          + clientOption.getUserToken() + "\"}}" + "\r\n";
    } else if (clientOption.getClientType() == ClientTypeConstants.CLIENT_TYPE_SCM) {
      return "{\"comtype\":" + SocketClientConstants.COMTYPE_AUTH + ",\"i\":" + clientOption.getProviderID()
          + ",\"t\":"
          + clientOption.getClientType() + ",\"si\":" + clientOption.getUserID() + ",\"di\":\""
          + clientOption.getDeviceID() + "\",\"os\":\"" + clientOption.getVersionName()
          + "\",\"version\":\""
          + clientOption.getVersionName() + "\",\"data\":{\"token\":\"" + clientOption.getUserToken()
          + "\"}}"
          + "\r\n";
    } else {
      return "";
    }
  }

  /**
   * Same id layout per client type as the auth string, with the heartbeat comtype and no token.
   */
  private synchronized String getHeartbeatString() {
    if (clientOption.getClientType() == ClientTypeConstants.CLIENT_TYPE_PRO) {
      return "{\"comtype\":" + SocketClientConstants.COMTYPE_CLIENT_HEARTBEAT
          + ",\"i\":" + clientOption.getUserID() + ",\"t\":" + clientOption.getClientType()
          + "}" + "\r\n";
    } else if (clientOption.getClientType() == ClientTypeConstants.CLIENT_TYPE_SCM) {
      return "{\"comtype\":" + SocketClientConstants.COMTYPE_CLIENT_HEARTBEAT
          + ",\"i\":" + clientOption.getProviderID() + ",\"t\":" + clientOption.getClientType()
          + ",\"si\":" + clientOption.getUserID() + ",\"di\":\"" + clientOption.getDeviceID() + "\""
          + "}" + "\r\n";
    } else {
      return "";
    }
  }

  /**
   * Each run writes a heartbeat and schedules the next on the channel's event loop, so with 30000
   * ms heartbeats go out at about 30 s, 60 s and so on; the chain ends at the first call that
   * finds the channel inactive.
   */
  private void startHeartbeat(final Channel channel) {
    if (channel != null && channel.isActive()) {
      Runnable heartBeatRunnable = new Runnable() {
        public void run() {
          channel.writeAndFlush(getHeartbeatString());
          startHeartbeat(channel);
        }
      };
      channel.eventLoop()
          .schedule(heartBeatRunnable, clientOption.getHeartBeatMillions(), TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Only logs; the client learns of the loss in channelUnregistered.
   */
  @Override public void channelInactive(ChannelHandlerContext ctx) {
    StringBuilder sBuilder = StringUtils.newBuilder("Disconnected from: ").append(ctx.channel().remoteAddress());
    LogUtil.LogMsg(SocketClientHandler.class, sBuilder.toString());

  }

  @Override public void channelRead(ChannelHandlerContext ctx, Object msg)
      throws UnsupportedEncodingException {
    // Strings come from the StringDecoder in SocketClient's pipeline; a ByteBuf reaching here is
    // read in full and decoded as UTF-8.
    if (msg instanceof String) {
      if (socketClientStateListener != null) {
        socketClientStateListener.onReceiveMsg((String) msg);
      }
    } else {
      ByteBuf result = (ByteBuf) msg;
      byte[] result1 = new byte[result.readableBytes()];
      result.readBytes(result1);
      String resultStr = new String(result1, "utf-8");
      if (socketClientStateListener != null) {
        socketClientStateListener.onReceiveMsg(resultStr);
      }
    }
  }

  /**
   * This callback drives SocketClient's reconnect through onDisconnected.
   */
  @Override public void channelUnregistered(ChannelHandlerContext ctx) {
    if (socketClientStateListener != null) {
      socketClientStateListener.onDisconnected();
    }
  }

  /**
   * Only the message text is passed on; the channel is not closed here.
   */
  @Override public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    if (socketClientStateListener != null) {
      socketClientStateListener.onException(cause.getMessage());
    }
  }

  public void setSocketClientStateListener(SocketClientStateListener socketClientStateListener) {
    this.socketClientStateListener = socketClientStateListener;
  }

  @Override
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
    // Only reader-idle events close the channel, and other events are ignored; closing unregisters
    // the channel, so channelUnregistered reports the disconnect.
    if(!(evt instanceof IdleStateEvent)) {
      return;
    }
    IdleStateEvent e = (IdleStateEvent) evt;
    if (e.state() == IdleState.READER_IDLE) {
      LogUtil.LogMsg(SocketClientHandler.class, "Socket disconnecting due to no inbound traffic");
      ctx.close();
    }
  }

}
