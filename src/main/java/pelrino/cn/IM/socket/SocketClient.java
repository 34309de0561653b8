/*
 * Singleton Netty client that keeps one TLS text connection to the push server. connect stores the
 * address and identity, builds a new event loop group and bootstrap, and publishes the channel
 * once connecting succeeds. SocketClientHandler then authenticates, sends heartbeats and schedules
 * reconnects through configureBootstrap and reconnect. Much of the state is static and shared with
 * the handler: the current channel, the stop flag, the last server response time and the message
 * listener. shutdown and stopWorking set functionStopped, so no further reconnect is scheduled.
 */
package pelrino.cn.IM.socket;

import android.util.Log;

import com.eltetor.common.logger.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslContext;

import java.util.Date;

import pelrino.cn.auth_v2.YSBUserManager;

public class SocketClient
{
    /**
     * Read by the handler each time a channel unregisters, and reset to false by every connect.
     */
    static volatile Boolean functionStopped = false;    // true的时候不去主动重连

    private static SslContext sslCtx;
    /**
     * One handler instance goes into every pipeline, which its Sharable annotation permits.
     */
    private static final SocketClientHandler handler = new SocketClientHandler();
    NioEventLoopGroup group;
    /**
     * Static so the handler can replace it when a server heartbeat arrives or clear it on read
     * idle; send writes only while it is non-null and active.
     */
    volatile static Channel channel;
    volatile String host;
    volatile int port;
    /**
     * Static so the static heartbeat builder can read them, although connect sets them through
     * this.
     */
    volatile static int userId;
    volatile static int userType;
    private String version;


    /**
     * Written by the handler on every inbound message; isServerResponding measures time since this
     * value.
     */
    static long        lastServerResponseTime = 0;      // 上次收到服务端消息时间
    /**
     * Cleared by connect, so the next heartbeat is rebuilt with the new user id and type.
     */
    private static volatile String heartBeatString = null;  // 缓存心跳字符串
    private volatile String authString = null;         // 缓存认证字符串

    static volatile SocketClientReceivedListener messageReceivedListener;


    static volatile String authToken;


    private SocketClient()
    {
        // If creating the context throws, the message is only logged and sslCtx remains null when
        // later passed to the initializer.
        try
        {
            // Configure SSL.
            sslCtx = SslContext.newClientContext();
        }
        catch (Exception ex) {
            Log.d(SocketClientConstants.SOCKET_ERR_TAG, ex.getMessage());
        }
    }

    // singleton

    public static SocketClient getInstance()
    {
        // The holder class is initialized on the first getInstance call, so the instance is built
        // lazily and only once.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        public static final SocketClient instance = new SocketClient();
    }

    // public method supported

    // 默认配置Bootstrap
    Bootstrap configureBootstrap(Bootstrap b)
    {
        // Uses the group made by the latest connect; before any connect it is null.
        return configureBootstrap(b, group);
    }


    // 用于配置Bootstrap
    Bootstrap configureBootstrap(Bootstrap b, EventLoopGroup g)
    {
        try
        {

            // Each bootstrap gets a new initializer, but all of them share the static handler and
            // SSL context.
            b.group(g).channel(NioSocketChannel.class).remoteAddress(host, port).handler(new SocketClientInitializer(sslCtx, host, port, handler));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

    public void send(String token, String msg)
    {
        // Messages are dropped without notice while no active channel exists; the CRLF ends each
        // message, as the auth and heartbeat strings also do.
        if (channel != null && channel.isActive())
            channel.writeAndFlush(msg + "\r\n");
    }

    /*
    初始化推送服务器连接信息
     */
    public synchronized void connect(String host, int port, int userId, int userType, String authToken, String version)
    {
        LogUtil.LogMsg(SocketClient.class, "connect(), SocketClient.channel: " + (channel != null ? channel.toString() : "null"));
        heartBeatString = null;
        authString = null;
        // Re-enables reconnection after an earlier shutdown or stopWorking.
        functionStopped = false;

        this.host = host;
        this.port = port;
        this.userId = userId;
        this.userType = userType;
        this.version = version;

        // Each connect creates a new event loop group, and shutdown later closes whichever one is
        // current.
        group = new NioEventLoopGroup();

        // 配置client bootstrap
        Bootstrap b = configureBootstrap(new Bootstrap());

        // 连接服务器,成功后更新channel
        b.connect().addListener(new ChannelFutureListener()
        {
            @Override
            public void operationComplete(final ChannelFuture arg0) throws Exception
            {
                // Only a successful connect publishes the channel; a failed one leaves the static
                // channel unchanged.
                if (arg0.isSuccess())
                {
                    // update static big channel
                    channel = arg0.channel();
                }
            }
        });
    }


    /**
     * Called by the handler's scheduled retry with a bootstrap bound to the old channel's event
     * loop. The new channel is not stored here; the handler stores it when a server heartbeat
     * arrives on it.
     */
    void reconnect(final Bootstrap b)
    {
        b.connect().addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(final ChannelFuture f) throws Exception {
                if (f.cause() != null) {
                    LogUtil.LogMsg(SocketClient.class, "Failed to reconnect: " + f.cause());
                }
            }
        });
    }

    synchronized String getAuthString() {

        // Built fresh on each call with the current token; userId, userType and version come from
        // the last connect. Example: with userId 42 and userType 1 it yields
        // {"comtype":6,"i":42,"t":1,"os":"a","version":"…","data":{"token":"…"}}, and the caller
        // appends CRLF.
        return "{" +
                "\"comtype\":" + SocketClientConstants.COMTYPE_AUTHENTICATION +
                ",\"i\":" + userId +
                ",\"t\":" + userType +
                ",\"os\":\"" + "a" + "\"" +
                ",\"version\":\"" + version + "\"" +
                ",\"data\":{\"token\":\""+ YSBUserManager.getToken() +"\"}" +
                "}";
    }

    // 心跳数据缓存一下
    synchronized static String getHeartBeatString() {
        if (heartBeatString == null) {
            // Example: userId 42 and userType 1 give {"comtype":3,"i":42,"t":1} followed by CRLF,
            // already terminated, unlike the auth string.
            heartBeatString = "{" +
                    "\"comtype\":3" +
                    ",\"i\":" + userId +
                    ",\"t\":" + userType +
                    "}" + "\r\n";
        }
        return heartBeatString;
    }

    public synchronized void stopWorking() {
        // Only stops future reconnects; the current channel stays open.
        functionStopped = true;
    }

    public boolean isServerResponding() {
        // Example: a last response 25000 ms ago gives false. Before any message arrives the
        // timestamp is 0, so the result is also false.
        long diff  = new Date().getTime() - lastServerResponseTime;
        return  diff < 20000;
    }

    public synchronized void shutdown()
    {
        LogUtil.LogMsg(SocketClient.class, "调用shutdown(), SocketClient.channel: " + (channel != null ? channel.toString() : "null"));
        // Set before closing, so the unregister caused by the close does not schedule a reconnect.
        functionStopped = true;
        if(channel != null) {
            channel.close();
            channel = null;
        }
        // group is null until connect has been called.
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    // message received listener
    public static void setMessageReceivedListener(SocketClientReceivedListener listener) {
        // The handler calls this listener for every inbound message except server heartbeats.
        messageReceivedListener = listener;
    }
}
