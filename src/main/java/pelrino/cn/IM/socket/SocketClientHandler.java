/*
 * Netty handler shared by every connection. On activation it sends the auth string and starts a
 * heartbeat loop. On each inbound line it records the response time, then either takes a server
 * heartbeat as proof the channel is current or forwards the raw text to the listener. A
 * reader-idle event or any exception closes the channel, and unregistration schedules a reconnect
 * unless the client was stopped. A lost connection therefore goes through close, unregister, wait,
 * reconnect and authenticate.
 */
package pelrino.cn.IM.socket;

import com.eltetor.common.JsonHelper;
import com.eltetor.common.logger.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoop;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pelrino.cn.IM.model.InputCommunicationPackage;

@ChannelHandler.Sharable
public class SocketClientHandler extends SimpleChannelInboundHandler<String> {


    static String authToken;

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, String msg) throws Exception {
        LogUtil.LogMsg(SocketClientHandler.class, "msg received:");
        LogUtil.LogMsg(SocketClientHandler.class, msg + " from: " + channelHandlerContext.channel().toString());
        // Any inbound message, heartbeat or not, counts toward isServerResponding.
        SocketClient.lastServerResponseTime = new Date().getTime();
        String json = msg;
        // The text is parsed as a JSON list and only its first element supplies comtype; a parse
        // failure or an empty list throws, and exceptionCaught then closes the channel.
        InputCommunicationPackage comPack = InputCommunicationPackage.fromMap((Map) JsonHelper.json2List(json).get(0));

        if (comPack.getComtype() == SocketClientConstants.COMTYPE_SERVER_HEART_BEAT) {
            LogUtil.LogMsg(SocketClientHandler.class, "server heart beat received.");
            // 收到服务器心跳时更新当前channel
            SocketClient.channel = channelHandlerContext.channel();
        } else if(SocketClient.messageReceivedListener != null) {
            // The raw text is forwarded, not the parsed package.
            SocketClient.messageReceivedListener.onMessageReceived(msg);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (!(evt instanceof IdleStateEvent)) {
            return;
        }

        IdleStateEvent e = (IdleStateEvent) evt;
        if (e.state() == IdleState.READER_IDLE)
        {
            LogUtil.LogMsg(SocketClientHandler.class, "Socket disconnecting due to no inbound traffic");
            // Cleared before closing, so send drops messages until a server heartbeat arrives on a
            // new channel.
            SocketClient.channel = null;
            ctx.close();
        }
    }

    // 只在这一个地方做连接重连的事情

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        // shutdown()或stopWorking()之后不再重连
        if(SocketClient.functionStopped)
            return;

        // 此处我们通过连接断开来处理重连的问题
        final EventLoop loop = ctx.channel().eventLoop();
        // Scheduled on the dead channel's event loop, which is also handed to the new bootstrap.
        // With RECONNECT_DELAY at 8000 the retry starts 8 seconds after the unregister.
        loop.schedule(new Runnable() {

            @Override
            public void run() {
                LogUtil.LogMsg(SocketClientHandler.class, "Reconnecting to: " + SocketClient.getInstance().host + ":" + SocketClient.getInstance().port);
                // 重新生成bootstrap执行connect
                SocketClient.getInstance().reconnect(SocketClient.getInstance().configureBootstrap(new Bootstrap(), loop));
            }
        }, SocketClientConstants.RECONNECT_DELAY, TimeUnit.MILLISECONDS); // RECONNECT_DELAY后重新链接
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        LogUtil.LogMsg(SocketClientHandler.class, "sending authentication to: " + ctx.channel().toString());

        // Authentication is the first write on every new channel, reconnects included, so the
        // token reaches the server before any heartbeat.
        ctx.channel().writeAndFlush(SocketClient.getInstance().getAuthString() + "\r\n");

        heartBeatInChannel(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx)
    {
        LogUtil.LogMsg(SocketClientHandler.class, "Disconnected from: " + ctx.channel().remoteAddress());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
    {
        // Closing here sends the channel through the same unregister and reconnect path as an idle
        // timeout.
        LogUtil.LogMsg(SocketClientHandler.class, cause.getMessage());
        ctx.close();
    }


    /**
     * Each run schedules the next, so a heartbeat goes out every HEARTBEAT_INTERVAL ms while the
     * channel is active; once it is inactive the chain ends, and the next channel starts its own.
     */
    private void heartBeatInChannel(final Channel channel)
    {
        channel.eventLoop().schedule(new Runnable()
        {
            @Override
            public void run()
            {
                if (channel.isActive())
                {
                    channel.writeAndFlush(SocketClient.getHeartBeatString());
                    heartBeatInChannel(channel);
                }
            }
        }, SocketClientConstants.HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
    }


}
