package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in server: messages and chat (pelrino.cn.yaoshitong, com.brivovik.im) — where the IM socket
 * server is (the ImRelay on 127.0.0.1), the acknowledgement of a received message, the supplier a chat is with, its
 * stickers, and the user's orders with that supplier that the chat shows and sends. Message sessions and notices
 * reach the app through the relay and its own database, not through this part; a notice's click is recorded here.
 * Chat media (images, voice) go up with an upload token to MEDIA_PATH and come down by key from there.
 * The legacy order quote and delivery screens read the store's buyer orders (data.json "o2oOrders") from here too.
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

    /** getProviderInfo: the supplier a chat is with (its introduction page, with its QR code picture); an unknown one fails. */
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
        JSONObject user = state.user(request);
        data.put("favor", user != null && SupplierPart.followed(state, user).contains(provider.optInt("providerId")));
        data.put("qrCode", state.domain + ScanPart.QR_PATH + "?providerId=" + provider.optString("providerId"));
        return Reply.ok(data);
    }

    /**
     * getHistoryOfwaitingForReponseOffer: the signed-in store's buyer orders (data.json "o2oOrders") still going
     * (status 1 offered, 2 accepted, 6 delivering), with their count.
     */
    static JSONObject getHistoryOfwaitingForReponseOffer(State state, Request request) throws Exception {
        JSONArray list = o2oOrders(state, request, "1", "2", "6");
        return list == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.ok(new JSONObject().put("count", list.length()).put("list", list));
    }

    /** getHistoryOfFinished: the signed-in store's buyer orders that are done (status 3). */
    static JSONObject getHistoryOfFinished(State state, Request request) throws Exception {
        JSONArray list = o2oOrders(state, request, "3");
        return list == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.ok(new JSONObject().put("list", list));
    }

    /**
     * The user's buyer orders in one of the statuses, each with what its buyer pays (total: the drugs at the store's
     * offers, and the errand fee), or null when no one is signed in.
     */
    private static JSONArray o2oOrders(State state, Request request, String... statuses) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        JSONArray orders = state.list("o2oOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order != null && order.optString("userId").equals(user.optString("userId"))
                    && java.util.Arrays.asList(statuses).contains(order.optString("orderStatus"))) {
                double total = order.optDouble("errands", 0);
                JSONArray drugs = order.optJSONArray("drugs");
                for (int j = 0; drugs != null && j < drugs.length(); j++) {
                    total += drugs.getJSONObject(j).optDouble("offerPrice", 0) * drugs.getJSONObject(j).optDouble("amount", 0);
                }
                list.put(new JSONObject(order.toString()).put("total", PurchasePart.money(total)));
            }
        }
        return list;
    }

    /**
     * notifyDispatchInfoToBuyer (配送中 → 去送货): the store's buyer order (orderid) that its buyer paid (status 2) is on
     * its way (6); the app reads data.success, "1" done, "0" (with the reason) for an order in another state.
     */
    static JSONObject notifyDispatchInfoToBuyer(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = State.find(state.list("o2oOrders"), "orderId", request.string("orderid"));
        if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        synchronized (state) {
            if (!"2".equals(order.optString("orderStatus"))) {
                return Reply.ok(new JSONObject().put("success", "0")).put("message", "买家未付款或订单已在配送");
            }
            order.put("orderStatus", "6");
        }
        return Reply.ok(new JSONObject().put("success", "1"));
    }

    /**
     * recordIMMessageState: the user clicked notices (msgids) of a notice list (fromid -2 消息通知, -3 优惠促销); each must
     * be a notice of data.json "messages" sent to the user from that list. A click (status 1) is kept in
     * State.clickedNotices.
     */
    static JSONObject recordIMMessageState(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("msgids");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject notice = State.find(state.list("messages"), "msgid", ids.optString(i));
            if (notice == null || !notice.optString("toUserId").equals(user.optString("userId"))
                    || notice.optInt("fromid", -2) != request.integer("fromid", 0)) {
                return Reply.fail(Reply.INVALID_PARAM, "消息不存在");
            }
        }
        for (int i = 0; request.integer("status", 0) == 1 && i < ids.length(); i++) {
            state.clickedNotices.add(user.optString("userId") + ":" + ids.optString(i));
        }
        return Reply.ok(new JSONObject());
    }

    /** GetStickers: the chat's stickers (data.json "stickers"), each with the address of its picture on this server. */
    static JSONObject getStickers(State state, Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray stickers = state.list("stickers");
        for (int i = 0; i < stickers.length(); i++) {
            JSONObject sticker = stickers.getJSONObject(i);
            list.put(new JSONObject().put("imgid", sticker.optString("imgid")).put("name", sticker.optString("name"))
                    .put("url", state.domain + PurchasePart.PICTURE_PATH + sticker.optString("file")));
        }
        return Reply.ok(list);
    }

    /**
     * getOrderDetail: the card (ReceiveOrderMsg) of the user's order (orderId) that a supplier sent in the chat;
     * another's or an unknown order fails.
     */
    static JSONObject getOrderDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = state.order(request.string("orderId"));
        if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        return Reply.ok(orderCard(order));
    }

    /**
     * getOrderDetails (the chat's quick entries): the user's orders with the supplier (providerId) that the entry
     * (type) is for, newest first, paged by page/pageSize, with their number (total): 3 订单跟踪 the paid ones not
     * received yet, with their track (processHistory, oldest first); 2 申请售后 the paid or received ones; 1 退运费 those
     * of them with a delivery fee (deliveryFee, which the orders here don't carry).
     */
    static JSONObject getOrderDetails(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (state.provider(request.string("providerId")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        int type = request.integer("type", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : chatOrders(state, user, request.string("providerId"))) {
            String status = order.optString("status");
            boolean paid = "paid".equals(status) || "received".equals(status);
            if (type == 3 ? "paid".equals(status) : type == 2 ? paid : type == 1 && paid && order.optDouble("deliveryFee", 0) > 0) {
                // the track that the order's delivery page shows (newest first)
                JSONArray track = SupplierPart.getDeliveryInfosV4_01(state, new Request("", new JSONObject().put("usertoken", request.token())
                        .put("orderId", order.optString("orderId")))).getJSONObject("data").getJSONArray("logisticsInfoDTOList")
                        .getJSONObject(0).getJSONArray("deliveryDetails");
                JSONArray history = new JSONArray();
                for (int i = track.length() - 1; i >= 0; i--) {
                    history.put(track.getJSONObject(i).optString("status"));
                }
                // OrderDetailModel's time placed is in milliseconds (InteractListCardView), the card's in seconds
                JSONObject card = orderCard(order);
                found.add(card.put("addTime", card.getLong("addTime") * 1000).put("deliverFee", order.optDouble("deliveryFee", 0))
                        .put("processHistory", history));
            }
        }
        return Reply.ok(new JSONObject().put("total", found.size())
                .put("detailDTOS", new JSONArray(PurchasePart.page(found, request.page(), request.integer("pageSize", 2)))));
    }

    /**
     * orderConsulted_v330 (the chat's 订单: an order to send): the user's orders with the supplier (providerId), newest
     * first, paged by page/pagesize, with the number of pages (totalPage) and of orders (queryNum).
     */
    static JSONObject orderConsulted(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (state.provider(request.string("providerId")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : chatOrders(state, user, request.string("providerId"))) {
            JSONObject card = orderCard(order);
            found.add(new JSONObject().put("orderId", card.getLong("orderId")).put("orderSn", card.getString("sn"))
                    .put("orderTime", order.optString("time")).put("totalCost", card.getDouble("totalCost"))
                    .put("wholesaleNum", card.getInt("categoryNum")).put("drugImageUrl", card.getString("drugLogo")));
        }
        int size = request.integer("pagesize", 20);
        return Reply.ok(new JSONObject().put("orders", new JSONArray(PurchasePart.page(found, request.page(), size)))
                .put("totalPage", PurchasePart.pages(found.size(), size)).put("queryNum", found.size()));
    }

    /** The user's orders with the supplier, newest first. */
    private static List<JSONObject> chatOrders(State state, JSONObject user, String providerId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (state) {
            for (int i = state.orders.size() - 1; i >= 0; i--) {
                JSONObject order = state.orders.get(i);
                if (order.optString("userId").equals(user.optString("userId")) && order.optString("providerId").equals(providerId)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /**
     * An order as the chat's cards read it: number, time placed (seconds), amount, the first product's picture, the
     * number of products and the supplier.
     */
    private static JSONObject orderCard(JSONObject order) throws Exception {
        JSONArray items = order.getJSONArray("items");
        long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(order.optString("time")).getTime() / 1000;
        return new JSONObject().put("orderId", order.optInt("orderId")).put("sn", order.optString("sn")).put("addTime", placed)
                .put("totalCost", order.optDouble("total")).put("drugLogo", items.length() > 0 ? items.getJSONObject(0).optString("logo") : "")
                .put("categoryNum", items.length()).put("providerFullName", order.optString("providerName"));
    }

    /** Where chat media are uploaded (POST, multipart token/key/file) and fetched (GET ?key=); StandInServer routes it here. */
    static final String MEDIA_PATH = "ysb/api-chat/media/v100";

    /**
     * getInteractList: the quick entries of the chat with a supplier (providerId), from the user's orders with it:
     * order tracking (3) once there is an order, after-sales (2) once one is paid, and the delivery fee back (1)
     * when the supplier charges one. An unknown supplier fails.
     */
    static JSONObject getInteractList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject provider = state.provider(request.string("providerId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        boolean ordered = false;
        boolean paid = false;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optString("userId").equals(user.optString("userId")) && order.optInt("providerId") == provider.optInt("providerId")) {
                    ordered |= !"cancelled".equals(order.optString("status"));
                    paid |= "paid".equals(order.optString("status")) || "received".equals(order.optString("status"));
                }
            }
        }
        JSONArray items = new JSONArray();
        if (ordered) {
            items.put(new JSONObject().put("type", 3).put("name", "订单跟踪").put("listorder", 1));
        }
        if (paid) {
            items.put(new JSONObject().put("type", 2).put("name", "申请售后").put("listorder", 2));
        }
        if (paid && provider.optDouble("deliveryFee", 0) > 0) {
            items.put(new JSONObject().put("type", 1).put("name", "退运费").put("listorder", 3));
        }
        return Reply.ok(new JSONObject().put("interactItems", items));
    }

    /** getProviderQAs: the supplier's (providerId) greeting and its common questions (data.json "providerQAs"). */
    static JSONObject getProviderQAs(State state, Request request) throws Exception {
        JSONObject provider = state.provider(request.string("providerId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray qas = state.list("providerQAs");
        for (int i = 0; i < qas.length(); i++) {
            JSONObject qa = qas.getJSONObject(i);
            if (qa.optInt("providerId") == provider.optInt("providerId")) {
                list.put(new JSONObject().put("qaId", qa.optString("qaId")).put("question", qa.optString("question")));
            }
        }
        JSONObject data = new JSONObject();
        data.put("imcsSystemMessage", "您好，欢迎咨询" + provider.optString("shortName") + "，请问有什么可以帮您？");
        data.put("qaList", list);
        return Reply.ok(data);
    }

    /** ysb/api-chat/getUpLoadToken/v100: a one-use token of the signed-in user and the address to upload to. */
    static JSONObject getUpLoadToken(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state.mediaTokens.put(token, user.optString("userId"));
        return Reply.ok(new JSONObject().put("token", token).put("url", state.domain + MEDIA_PATH));
    }

    /** ysb/api-chat/getDownLoadUrl/v100: where a signed-in user fetches an uploaded medium (key); an unknown key fails. */
    static JSONObject getDownLoadUrl(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String key = request.string("key");
        if (!state.media.containsKey(key)) {
            return Reply.fail(Reply.INVALID_PARAM, "文件不存在");
        }
        return Reply.ok(new JSONObject().put("url", state.domain + MEDIA_PATH + "?key=" + URLEncoder.encode(key, "UTF-8")));
    }

    /**
     * MEDIA_PATH: a POST (multipart: token, key, file) with an unused upload token keeps the file under key; a GET
     * with ?key= answers the file's bytes. A bad token is refused (403), an unknown key not found (404).
     */
    static void media(State state, HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(buffer);
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> fields = multipart(buffer.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
            String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
            String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : "";
            if (state.mediaTokens.remove(token) == null || key.isEmpty() || !fields.containsKey("file")) {
                status = 403;
                answer = Reply.fail(Reply.INVALID_PARAM, "上传凭证无效").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                state.media.put(key, fields.get("file"));
                answer = Reply.ok(new JSONObject(Map.of("key", key))).toString().getBytes(StandardCharsets.UTF_8);
            }
        } else {
            String query = exchange.getRequestURI().getQuery();
            byte[] file = query == null || !query.startsWith("key=") ? null : state.media.get(query.substring(4));
            status = file == null ? 404 : 200;
            answer = file == null ? new byte[0] : file;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The fields of a multipart/form-data body by name (a file's field holds its bytes). */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }
}
