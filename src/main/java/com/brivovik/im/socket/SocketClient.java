/*
 * Keeps one TLS-wrapped, line-framed TCP connection to an IM server open with Netty and passes its
 * events on to registered listeners. executeConnect() prepares the event loop group and executor,
 * then connect() runs an attempt on the executor. Each attempt builds a fresh Bootstrap and
 * SocketClientHandler, whose inner listener logs events, forwards them and, on disconnect, calls
 * reconnect(); that closes the old channel and schedules connect() again after the reconnect
 * interval. The flags isConnecting and isDisConnecting are shared by caller, executor and event
 * loop threads; they keep a single attempt in flight and stop retries during disconnect().
 * mInstance holds the latest client for the static sendMessage().
 */
package com.brivovik.im.socket;

import pelrino.cn.libs.JsonFormatter;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslHandler;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLParameters;

public final class SocketClient extends BaseObject {

  /**
   * Two-thread pool that runs connect attempts and delayed retries; disconnect() shuts it down and
   * executeConnect() replaces it.
   */
  public ScheduledExecutorService executorService;
  /**
   * Counts messages in the current receive burst for log throttling in onReceiveMsg; it restarts
   * once more than 50 ms pass between messages.
   */
  public int stCount = 0;
  public long lastReceiveTime = 0;
  /**
   * True while an attempt is between starting and its outcome, so a second concurrent attempt
   * returns early.
   */
  public AtomicBoolean isConnecting = new AtomicBoolean(false);
  /**
   * True from the start of disconnect() until its group shutdown completes; connect() and
   * reconnect() do nothing while it is set.
   */
  public AtomicBoolean isDisConnecting = new AtomicBoolean(false);
  public Collection<SocketClientStateListener> socketClientStateListeners;
  /**
   * Handler of the current attempt, replaced by each initBootStrap().
   */
  public SocketClientHandler socketClientHandler;
  public volatile SocketClientOption clientOption;
  public SslContext sslContext;
  /**
   * Event loop group reused across attempts; it is null after a completed disconnect() until
   * executeConnect() creates a new one.
   */
  public EventLoopGroup group;
  public Bootstrap bootstrap;

  /**
   * Set in initChannel when an attempt's channel is registered, so it can be non-null before the
   * connection is active; reconnect() and disconnect() null it after closing.
   */
  public NioSocketChannel mChannel;

  /**
   * Building a client sets up the executor, group and TLS context but opens no connection;
   * executeConnect() starts that.
   */
  public SocketClient(SocketClientOption option) {
    this.clientOption = option;
    init();
    mInstance = this;
  }

  /**
   * Latest client: set by the constructor and on each successful connection, cleared by
   * disconnect(), read by the static sendMessage().
   */
  public static SocketClient mInstance;

  @Override public void logErr(Exception e) {
    LogUtil.LogErr(SocketClient.class, "", e);
  }

  @Override public void logMsg(String msg) {
    LogUtil.LogMsg(SocketClient.class, msg);
  }

  //连接网络
  private void connect() {
    // These checks run on the caller's thread, so no task is queued while disconnecting, without a
    // live group, or while a channel from an earlier attempt still exists.
    if (isDisConnecting.get()) {
      return;
    }
    if (group == null || group.isShutdown() || group.isShuttingDown() || group.isTerminated()) {
      return;
    }
    if (mChannel != null) {
      return;
    }
    executorService.execute(new Runnable() {
      public void run() {
        if (isDisConnecting.get()) {
          return;
        }
        // getAndSet checks and claims in one step: of two tasks racing here, only the one that
        // sees false continues, and every exit below clears the flag.
        if (isConnecting.getAndSet(true)) {
          return;
        }
        // When syncHostPort() is false, the else branch waits the reconnect interval on this
        // executor thread and then tries again.
        if (clientOption.syncHostPort()) {
          // Checked again because disconnect() may have shut the group down between queuing and
          // running this task.
          if (group == null || group.isShutdown() || group.isShuttingDown() || group.isTerminated()) {
            return;
          }
          try {
            // A new bootstrap and handler per attempt; the previous handler's listener is
            // detached, so its channel's late events no longer reach this client.
            initBootStrap();
            // The listener only handles failure; success is reported by the handler's
            // channelActive through onConnected.
            bootstrap.connect(clientOption.getHost(), clientOption.getPort())
                .addListener(new GenericFutureListener<Future<? super Void>>() {
                  public void operationComplete(Future<? super Void> future) {
                    // Cleared on both outcomes, before any retry is scheduled.
                    isConnecting.set(false);
                    if (!future.isSuccess()) {
                      logMsg(new StringBuilder().append("登录IM服务器过程中出现错误->\n")
                          .append(future.cause().getMessage())
                          .append("\n")
                          .toString());
                      for (SocketClientStateListener listener : socketClientStateListeners) {
                        listener.onException(future.cause().getMessage());
                      }
                      // reconnect() schedules the next attempt after the reconnect interval.
                      reconnect();
                    }
                  }
                });
            logMsg(new StringBuilder().append(Thread.currentThread().getId())
                .append("正在登陆IM服务器(host:")
                .append(clientOption.getHost())
                .append("    port:")
                .append(clientOption.getPort())
                .append(")")
                .toString());
            // Fires right after the connect call is issued, before its outcome is known.
            for (SocketClientStateListener listener : socketClientStateListeners) {
              listener.onConnecting();
            }
          } catch (Exception e) {
            logErr(e);
            for (SocketClientStateListener listener : socketClientStateListeners) {
              listener.onException(e.getMessage());
            }
            // Cleared before reconnect() so the scheduled connect() can proceed.
            isConnecting.set(false);
            reconnect();
          }
        } else {
          isConnecting.set(false);
          // Example: 5000 ms logs 5 seconds (integer division, so 1500 would log 1), then the
          // thread sleeps 5000 ms and calls connect(), which queues a new task.
          long reconnectMillions = clientOption.getReconnectMillions();
          logMsg(String.format("获取 IP:Port 失败，将在 %d秒 后重连。", reconnectMillions / 1000));
          try {
            TimeUnit.MILLISECONDS.sleep(reconnectMillions);
            connect();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  private void init() {
    // Copy-on-write, so callbacks on the event loop and executor threads iterate a snapshot while
    // listeners are added or removed elsewhere.
    socketClientStateListeners = new CopyOnWriteArrayList<>();
    try {
      // On failure the error is only logged and sslContext stays null.
      sslContext = SslContext.newClientContext();
    } catch (Exception e) {
      logErr(e);
    }
    // With two threads a scheduled retry can still run while another task sleeps in connect().
    executorService = Executors.newScheduledThreadPool(2);
    group = new NioEventLoopGroup();
  }

  private void initBootStrap() {
    bootstrap = new Bootstrap();
    initSocketHandler();
    // A connect that takes longer than 30 * 1000 = 30000 ms fails; that failure reaches the
    // listener in connect() and triggers reconnect().
    bootstrap.group(group)
        .channel(NioSocketChannel.class)
        .option(ChannelOption.SO_KEEPALIVE, true)
        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 30 * 1000)
        .handler(new ChannelInitializer<SocketChannel>() {
          public void initChannel(SocketChannel ch) {
            // Stored during channel registration, which comes before the TCP connection completes.
            mChannel = (NioSocketChannel) ch;
            ChannelPipeline pipeline = ch.pipeline();
            // Host and port let the TLS engine send the host name and, with HTTPS endpoint
            // identification set next, check the server certificate against it.
            SslHandler sslHandler = sslContext.newHandler(ch.alloc(), clientOption.getHost(), clientOption.getPort());
            SSLParameters sslParameters = sslHandler.engine().getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslHandler.engine().setSSLParameters(sslParameters);
            // Order matters: inbound bytes are decrypted, split on line endings, then decoded to
            // String for the handler; outbound strings are encoded, then encrypted.
            pipeline.addLast(sslHandler);
            // Frames longer than MAX_ACCEPTED_LENGTH fail, and the delimiter is stripped, so the
            // handler gets each message without its line ending.
            pipeline.addLast(new DelimiterBasedFrameDecoder(SocketClientConstants.MAX_ACCEPTED_LENGTH, true, true,
                Delimiters.lineDelimiter()));
            pipeline.addLast(new StringDecoder());
            pipeline.addLast(new StringEncoder());
            pipeline.addLast(socketClientHandler);
          }
        });
  }

  private void initSocketHandler() {
    // Detaching the previous handler's listener means any event that handler gets afterwards, such
    // as its channel's unregister, no longer logs, notifies listeners or reconnects through this
    // client.
    if (socketClientHandler != null) {
      socketClientHandler.setSocketClientStateListener(null);
    }
    socketClientHandler = new SocketClientHandler();
    socketClientHandler.setSocketClientStateListener(new SocketClientStateListener() {
      public void onConnecting() {}

      public void onConnected() {
        mInstance = SocketClient.this;//防止实例被置空
        logMsg(new StringBuilder().append(Thread.currentThread().getId())
            .append("(socketClient线程)--已登陆IM服务器(host:")
            .append(clientOption.getHost())
            .append("    port:")
            .append(clientOption.getPort())
            .append(")")
            .toString());
        for (SocketClientStateListener listener : socketClientStateListeners) {
          listener.onConnected();
        }
      }

      public void onDisconnecting() {}

      public void onDisconnected() {
        logMsg(new StringBuilder().append( Thread.currentThread().getId())
            .append("已断开与IM服务器(host:")
            .append(clientOption.getHost())
            .append("    port:")
            .append(clientOption.getPort())
            .append(")的连接")
            .toString());
        for (SocketClientStateListener listener : socketClientStateListeners) {
          listener.onDisconnected();
        }
        // A dropped connection is retried after the reconnect interval unless disconnect() is in
        // progress, when reconnect() returns early.
        reconnect();
      }

      // Exceptions are only logged and forwarded; reconnecting happens through the disconnect
      // path.
      public void onException(String ex) {
        logMsg(new StringBuilder().append( Thread.currentThread().getId() )
            .append("IM服务器(host:")
            .append(clientOption.getHost())
            .append("    port:")
            .append(clientOption.getPort())
            .append(")连接异常\n异常信息为：")
            .append(ex)
            .toString());
        for (SocketClientStateListener listener : socketClientStateListeners) {
          listener.onException(ex);
        }
      }

      public void onReceiveMsg(String message) {
        // Messages closer than 50 ms apart form one burst, with the first 20 logged in full and
        // then only every 100th as a count; at 10 ms spacing, 1 to 20 are logged, 21 to 99 are
        // not, and 100, 200 and so on log a count.
        long millions = System.currentTimeMillis();
        if(millions-lastReceiveTime > 50){
          stCount = 0;
        }
        lastReceiveTime = System.currentTimeMillis();
        ++stCount;
        if (stCount <= 20) {
          logMsg(new StringBuilder().append( Thread.currentThread().getId() )
              .append("从IM服务器(host:")
              .append(clientOption.getHost())
              .append("    port:")
              .append(clientOption.getPort())
              .append(")收到消息\n消息内容为：")
              .append(JsonFormatter.format(message))
              .toString());
        }else if(stCount%100 == 0){
          logMsg(String.format("已从IM服务器(host:%s    port:%s)收到消息 %d 条", clientOption.getHost(),
                  clientOption.getPort(), stCount));
        }
        // Listeners get every message, logged or not.
        for (SocketClientStateListener listener : socketClientStateListeners) {
          listener.onReceiveMsg(message);
        }
      }
    });
  }

  private void reconnect() {
    // Returning here keeps a channel closed by disconnect() from scheduling new attempts.
    if (isDisConnecting.get()) {
      return;
    }
    if (mChannel != null)
      try {
        // closeFuture() only returns a future, so this call has no effect. The channel is closed
        // and the group stays up, because initBootStrap reuses it for the next attempt.
        mChannel.closeFuture();
        mChannel.close();
        // Nulled so the next connect() does not stop at its mChannel check.
        mChannel = null;
      } catch (Exception e) {
        logMsg(new StringBuilder().append(Thread.currentThread().getId())
            .append("--关闭旧通道错误！！！错误信息->").append(e.getMessage()).toString());
      }
    // Example: 3000 ms logs 3 seconds and runs connect() 3000 ms later.
    long reconnectMillions = clientOption.getReconnectMillions();
    logMsg(String.format("连接失败，将在 %d秒 后重连。", reconnectMillions / 1000));
    // The next attempt runs on the executor after the reconnect interval, so the calling thread
    // is not blocked.
    executorService.schedule(new Runnable() {
      public void run() {
        connect();
      }
    }, reconnectMillions, TimeUnit.MILLISECONDS);
  }

  /**
   * Sends through mInstance only while its channel is active; otherwise the message is dropped
   * without logging or error.
   */
  public static void sendMessage(final String message) {
    // Read once into a local so a concurrent disconnect() nulling mInstance cannot cause a null
    // dereference between the checks.
    SocketClient instance = mInstance;
    if (instance == null) {
      return;
    }
    if (!instance.isConnected()) {
      return;
    }
    // Re-read and rechecked because reconnect() or disconnect() can null mChannel after
    // isConnected() returned true.
    NioSocketChannel channel = instance.mChannel;
    if (channel == null || !channel.isActive()) {
      return;
    }
    // CRLF ends the line, the same terminator the auth and heartbeat strings carry.
    channel.writeAndFlush(message+"\r\n");
  }

  public void addSocketClientStateListener(SocketClientStateListener socketClientStateListener) {
    socketClientStateListeners.add(socketClientStateListener);
  }

  /**
   * Removes every listener, including ones added by other callers.
   */
  public void clearSocketClientStateListener() {
    socketClientStateListeners.clear();
  }

  public void disconnect() {
    // Only the first of concurrent calls proceeds; the flag stays set until the group shutdown
    // completes.
    if (isDisConnecting.getAndSet(true)) {
      return;
    }
    // Cleared first so sendMessage() stops using this client at once.
    mInstance = null;
    // Queued and delayed connect tasks are dropped. executeConnect() creates a new executor.
    executorService.shutdownNow();
    if(group == null){
      return;
    }
    logMsg(new StringBuilder().append( Thread.currentThread().getId() )
        .append("--正在断开与IM服务器(host:")
        .append(clientOption.getHost())
        .append("    port:")
        .append(clientOption.getPort())
        .append(")的连接")
        .toString());
    for (SocketClientStateListener listener : socketClientStateListeners) {
      listener.onDisconnecting();
    }
    try {
      if (mChannel != null) {
        mChannel.closeFuture();
        mChannel.close();
        mChannel = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Kept in finals because executeConnect() may replace group, and a new attempt may replace
    // socketClientHandler, before this shutdown finishes.
    final EventLoopGroup closingGroup = group;
    final SocketClientHandler closingHandler = socketClientHandler;
    closingGroup.shutdownGracefully().addListener(new GenericFutureListener<Future<Object>>() {
      @Override public void operationComplete(Future<Object> future) {
        if (closingHandler != null) {
          // Detached so later events from the old handler no longer reach this client's listeners.
          closingHandler.setSocketClientStateListener(null);
        }
        // Set to null so executeConnect() creates a new group, unless it has already replaced it.
        // connect() returns early until that happens.
        if (group == closingGroup) {
          group = null;
        }
        isDisConnecting.set(false);
      }
    });
  }

  //执行连接，启动连接操作
  public void executeConnect() {
    // Clears a pending disconnect. A group that is still shutting down is replaced, and its
    // listener leaves the new group in place.
    isDisConnecting.set(false);
    if (group == null || group.isShutdown() || group.isShuttingDown() || group.isTerminated()) {
      group = new NioEventLoopGroup();
    }
    if (executorService.isShutdown()) {
      executorService = Executors.newScheduledThreadPool(2);
    }
    connect();
  }

  /**
   * mChannel is read once so the null check and isActive() see the same channel; a registered but
   * not yet connected channel reports false.
   */
  public boolean isConnected() {
    NioSocketChannel channel = mChannel;
    return channel != null && channel.isActive();
  }

  public void removeSocketClientStateListener(SocketClientStateListener socketClientStateListener) {
    socketClientStateListeners.remove(socketClientStateListener);
  }

  /**
   * Unlike sendMessage(), works on this instance and logs each sent message formatted by
   * JsonFormatter; it drops the message when the channel is absent or inactive.
   */
  public void sendMsg(String msg) {
    if (mChannel != null && mChannel.isActive()) {
      mChannel.writeAndFlush(msg+"\r\n");
      logMsg(new StringBuilder().append(Thread.currentThread().getId())
          .append("--发送IM消息\n内容是：").append(JsonFormatter.format(msg)).toString());
    }
  }



}
