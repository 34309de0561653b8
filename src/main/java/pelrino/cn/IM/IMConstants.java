/*
 * Defines the integer codes the IM dispatcher compares against fields of incoming socket messages:
 * communication types, client types, message types and event IDs. Communication type, message type
 * and event ID are read from different fields, so equal values in different groups do not clash.
 * For example, MSGTYPE_GO_OFFLINE and EVENTID_APP_UPDATE are both 10.
 */
package pelrino.cn.IM;

/**
 * All fields are compile-time int constants, so IMDispatchCenter can use them directly as switch
 * case labels.
 */
public class IMConstants
{
    /**
     * Communication types are matched against the message's comtype field in
     * IMDispatchCenter.handleSocketMessage, which acts only on COMTYPE_MESSAGE and
     * COMTYPE_AUTH_FAILED.
     */
    public static final int COMTYPE_MESSAGE = 1;
    public static final int COMTYPE_CLIENT_ACK = 2;
    public static final int COMTYPE_CLIENT_HEARTBEAT = 3;
    /**
     * 握手确认
     */
    public static final int COMTYPE_SERVER_ACK = 5;
    /**
     * 认证
     */
    public static final int COMTYPE_AUTH = 6;
    /**
     * 服务器心跳
     */
    public static final int COMTYPE_SERVER_HEARTBEAT = 7;
    /**
     * 认证失败
     */
    public static final int COMTYPE_AUTH_FAILED = 9;

    /**
     * 客户端类型 章鱼-Pro
     */
    public static final int CLIENT_TYPE_PRO = 1;
    /**
     * 客户端类型 章鱼-公众号
     */
    public static final int CLIENT_TYPE_PUBLIC = 2;
    /**
     * 客户端类型 采购助手-SCM
     */
    public static final int CLIENT_TYPE_SCM = 3;

    @Deprecated
    public static final int MSGTYPE_ANNOUNCEMENT = 1;
    /**
     * 用户系统消息
     */
    public static final int MSGTYPE_SYS_TO_SINGLE_USER = 2;
    /**
     * 劝退/督促
     */
    public static final int MSGTYPE_HORTATION = 3;
    /**
     * 客户端聊天
     */
    public static final int MSGTYPE_CHAT = 4;
    /**
     * Although deprecated, this value is still routed to handleOrderMessage by
     * IMDispatchCenter.handleReceiveMessage.
     */
    @Deprecated
    public static final int MSGTYPE_ORDER_BROADCAST = 5;
    /**
     * 订单撤销
     */
    public static final int MSGTYPE_ORDER_CANCEL_BROADCAST = 6;
    /**
     * 商家报价
     */
    public static final int MSGTYPE_ORDER_PRICE_OFFER = 7;
    /**
     * 用户付款
     */
    public static final int MSGTYPE_ORDER_PAY_COMPLETE_BROADCAST = 8;
    /**
     * 在别处登陆
     */
    public static final int MSGTYPE_HAS_BEEN_KIT = 9;
    /**
     * 强制用户下线
     */
    public static final int MSGTYPE_GO_OFFLINE = 10;
    /**
     * 有未读消息
     */
    public static final int MSGTYPE_HAS_UNREAD_NOTIFICATION = 11;
    /**
     * 实名认证变更通知
     */
    public static final int MSGTYPE_REALNAME_BOUND_NOTIFICATION = 12;
    public static final int MSGTYPE_ASSIGN_TO_DELIVERY = 13;
    /**
     * 服务器聊天
     */
    public static final int MSGTYPE_SERVER_TO_USER_CHAT = 14;
    /**
     * 消息更新通知
     */
    public static final int MSGTYPE_UPDATE_NOTIFICATION = 15;

    /**
     * app提醒
     */
    public static final int EVENTID_APP_UPDATE = 10;
    /**
     * 友盟 修改销售单位权限
     */
    public static final int EVENTID_YCG_PERMISSION_CHANGED = 11;
    /**
     * 提醒分享OOS到备忘录
     */
    public static final int EVENTID_OOSMEMO_SHARE_NOTIFICATION = 12;
    /**
     * 购物车中是否显示盖子
     */
    public static final int EVENTID_SHOPPING_CART_COVER_IMG = 13;
    /**
     * 自动下载升级提醒
     */
    public static final int EVENTID_APP_AUTO_DOWNLOAD_UPDATE = 14;
    /**
     * 我的-》订单页第一次切换到盖子样式
     */
    public static final int EVENTID_RESET_MYORDER_COVER = 15;
}
