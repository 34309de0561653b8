package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server: what follows an order (pelrino.cn.yaocaigou after the order is placed) — my orders'
 * search and buy again, confirm receipt. The orders are those State keeps (PurchasePart makes them).
 */
public final class OrderPart {
    private OrderPart() {
    }

    /** The user's order named by the parameter (orderId or orderid), or null. */
    static JSONObject order(State state, JSONObject user, Request request) {
        String id = request.string("orderId").isEmpty() ? request.string("orderid") : request.string("orderId");
        JSONObject order = state.order(id);
        return order == null || !order.optString("userId").equals(user.optString("userId")) ? null : order;
    }

    // ---------------------------------------------------------------- my orders

    /** getOrderConditions: what my orders' search offers, i.e. the suppliers the user bought from, latest first. */
    static JSONObject getOrderConditions(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        Map<Integer, JSONObject> providers = new LinkedHashMap<>();
        synchronized (state) {
            for (int i = state.orders.size() - 1; i >= 0; i--) {
                JSONObject order = state.orders.get(i);
                if (order.optString("userId").equals(user.optString("userId")) && !providers.containsKey(order.optInt("providerId"))) {
                    providers.put(order.optInt("providerId"), new JSONObject().put("providerId", order.optInt("providerId"))
                            .put("providerName", order.optString("providerName")));
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("historyProviderListDTOList", new JSONArray(providers.values()));
        data.put("uniqueConditionListDTOList", new JSONArray());
        data.put("userStoreListDTOList", new JSONArray());
        data.put("fileTips", "");
        return Reply.ok(data);
    }

    /** purchaseAgain: the products of the user's order (orderId) go into the cart again, those still in stock. */
    static JSONObject purchaseAgain(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        Map<Integer, JSONObject> cart = state.cart(user);
        int joined = 0;
        JSONArray items = order.getJSONArray("items");
        synchronized (cart) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject product = state.product(item.optString("wholesaleId"));
                if (product == null || product.optInt("stock") <= 0) {
                    continue;
                }
                JSONObject line = cart.get(product.optInt("wholesaleId"));
                int amount = Math.min(product.optInt("stock"), (line == null ? 0 : line.optInt("amount")) + item.optInt("amount"));
                cart.put(product.optInt("wholesaleId"), new JSONObject().put("amount", amount).put("isChosen", 1));
                joined++;
            }
        }
        JSONObject reply = Reply.ok(new JSONObject().put("isJoined", joined > 0));
        return reply.put("message", joined > 0 ? "已将" + joined + "种商品加入购物车" : "订单中的商品已售完，去看看其他商品吧");
    }

    // ---------------------------------------------------------------- confirm receipt and review

    /** getOrderInfos: the products of the user's order (orderid), as confirm receipt lists them. */
    static JSONObject getOrderInfos(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            list.put(new JSONObject().put("wholesaleId", item.optInt("wholesaleId")).put("drugName", item.optString("drugName"))
                    .put("unit", item.optString("unit")).put("leaveAmount", item.optInt("amount")));
        }
        return Reply.ok(list);
    }
}
