package standin;

import org.json.JSONObject;

/**
 * Part of the stand-in server: messages and chat (pelrino.cn.yaoshitong, com.brivovik.im) — where the IM socket
 * server is (the ImRelay on 127.0.0.1), the acknowledgement of a received message, the supplier a chat is with.
 * Message sessions and notices reach the app through the relay and its own database, not through this part.
 */
public final class MessagePart {
    private MessagePart() {
    }

    /** ysb/api-chat/getSocketServerConnectInfo/v100: host and port (both text, as IMOption reads them) of the relay. */
    static JSONObject getSocketServerConnectInfo(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (state.imPort == 0) {
            return Reply.fail(Reply.UNKNOWN, "消息服务不可用");
        }
        return Reply.ok(new JSONObject().put("host", "127.0.0.1").put("port", "" + state.imPort));
    }

    /** ysb/servlet/messages/ack: a client's receipt of a message (data.msgid) of its own (data.usertoken): it is not sent again. */
    static JSONObject ack(State state, Request request) throws Exception {
        JSONObject data = request.params.optJSONObject("data");
        if (data == null || data.optString("msgid").isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "缺少消息编号");
        }
        JSONObject user = state.user(data.optString("usertoken"));
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        state.ackedMessages.add(user.optString("userId") + ":" + data.optString("msgid"));
        return Reply.ok(new JSONObject().put("msgid", data.optString("msgid")));
    }

    /** getProviderInfo: the supplier a chat is with (its introduction page); an unknown one fails. */
    static JSONObject getProviderInfo(State state, Request request) throws Exception {
        JSONObject provider = state.provider(request.string("providerId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        JSONObject data = new JSONObject();
        data.put("name", provider.optString("shortName"));
        data.put("full_name", provider.optString("name"));
        data.put("allLogoUrl", provider.optString("logo", ""));
        data.put("description", provider.optString("name") + "，" + provider.optString("openTime") + "入驻。");
        data.put("delivery_policy", provider.optString("note"));
        data.put("favor", false);
        return Reply.ok(data);
    }
}
