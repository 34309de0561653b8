/*
 * Numeric constants shared by the socket client: packet types carried in the comtype field, types
 * of server broadcast messages, user and client type codes, and timing and size limits.
 */
package pelrino.cn.IM.socket;

/**
 * 一些常量
 */
public final class SocketClientConstants {

    /**
     * Not final, so it can be changed at run time; the handler reads it each time it schedules a
     * reconnect.
     */
    public static      int RECONNECT_DELAY = 8000;                       // 重连间隔
    public static final int USER_TYPE_SERVER_PRO     = 8;       // 服务器用户类型,药品端
    public static final int USER_TYPE_SERVER_PUBLIC  = 9;       // 服务器用户类型, 产品端
    public static final int USER_ID_SERVER = 0;                          // 服务器用户id
    public static final int CLIENT_TYPE_PRO = 1;                         // 客户端类型, 药品
    public static final int CLIENT_TYPE_PUBLIC = 2;                      // 客户端类型, 产品
    public static final int CLIENT_TYPE_SCM = 3;                      // 客户端类型, 供应链


    // 服务端广播信息类型
    public static final int MSG_TYPE_ORDER   = 5;        // 发送过来的新订单信息
    public static final int MSG_TYPE_CANCEL_ORDER = 6;   // 有取消的订单
    public static final int MSG_TYPE_PRICE_ORDER = 7;   // 有新的报价通知
    public static final int MSG_TYPE_COMPLETE_PAY = 8;   // 支付完成


    // 通信协议数据包类型
    public static final int COMTYPE_MSG = 1;   // 消息通信包
    /**
     * The handler treats packets of this type as proof the channel is live and does not forward
     * them to the listener.
     */
    public static final int COMTYPE_SERVER_HEART_BEAT = 7;   // 服务器心跳包
    /**
     * Used as the comtype of the auth string sent when each channel becomes active.
     */
    public static final int COMTYPE_AUTHENTICATION = 6;   // 认证包
    public static final int COMTYPE_SERVER_ACK = 5;     // 客户端服务器应答包

    /**
     * Milliseconds between heartbeats; the handler starts sending them right after authentication.
     */
    public static final int HEARTBEAT_INTERVAL        = 8000;   // 心跳间隔
    public static final int SERVER_RESPONSE_TIMEOUT  = 20000;   // 服务器响应超时
    public static final String SOCKET_ERR_TAG = "SOCKET_ERR";
    public static final String SOCKET_DEBUG_TAG = "SOCKET_DEBUG";

    public static final int READ_TIMEOUT_IN_SECOND = 20;

    public static final int MAX_ACCEPTED_LENGTH = 32 * 1024;


}
