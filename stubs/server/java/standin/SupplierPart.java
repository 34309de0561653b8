package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Part of the stand-in server: the purchase-side answers about a supplier beside PurchasePart — what the user's cart
 * holds of a supplier against its delivery floor (the amount popup), the delivery of an order (my orders, chat), and
 * the supplier's store page (its tabs, decorated pages and video zone).
 * Suppliers and products are data.json's; carts and orders are State's.
 */
public final class SupplierPart {
    private SupplierPart() {
    }

    /**
     * getUserProviderDeliveryInfo: for the supplier of the product (wholesaleId), its delivery floor and what the
     * user's cart holds of that supplier (BuyPopupWindow shows how much is still missing); an unknown product fails.
     */
    static JSONObject getUserProviderDeliveryInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject product = state.product(request.string("wholesaleId"));
        JSONObject provider = product == null ? null : state.provider(product.optString("providerId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
        }
        double total = 0;
        Map<Integer, JSONObject> cart = state.cart(user);
        synchronized (cart) {
            for (Map.Entry<Integer, JSONObject> line : cart.entrySet()) {
                JSONObject p = state.product("" + line.getKey());
                if (p != null && p.optInt("providerId") == provider.optInt("providerId")) {
                    total += p.optDouble("price") * line.getValue().optInt("amount");
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("deliveryFloor", provider.optDouble("deliveryFloor"));
        data.put("providerCartTotalPrice", PurchasePart.round(total));
        return Reply.ok(data);
    }

    /**
     * getDeliveryInfosV4_01: the delivery of one order of the user (orderId) as Model_DeliveryInfo reads it; its
     * track follows the order's state (submitted, paid: the supplier prepares it, received: signed for). Another's
     * or an unknown order fails.
     */
    static JSONObject getDeliveryInfosV4_01(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = state.order(request.string("orderId"));
        if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONObject provider = state.provider(order.optString("providerId"));
        JSONArray items = order.getJSONArray("items");
        int amount = 0;
        for (int i = 0; i < items.length(); i++) {
            amount += items.getJSONObject(i).optInt("amount");
        }
        String status = order.optString("status");
        String time = order.optString("time");
        // the track, newest first
        JSONArray track = new JSONArray();
        if ("received".equals(status)) {
            track.put(new JSONObject().put("time", time).put("status", "您已确认收货，订单完成"));
        }
        if ("paid".equals(status) || "received".equals(status)) {
            track.put(new JSONObject().put("time", time).put("status", "订单已付款，商家备货配送中"));
        }
        if ("cancelled".equals(status)) {
            track.put(new JSONObject().put("time", time).put("status", "订单已取消"));
        }
        track.put(new JSONObject().put("time", time).put("status", "订单已提交，等待付款"));
        JSONObject data = new JSONObject();
        data.put("orderId", order.optString("orderId"));
        data.put("orderSn", order.optString("sn"));
        data.put("placeTime", time);
        data.put("providerId", order.optInt("providerId"));
        data.put("providerFullName", order.optString("providerName"));
        data.put("providerName", provider == null ? "" : provider.optString("shortName"));
        data.put("providerLogoUrl", provider == null ? "" : provider.optString("logo", ""));
        data.put("kind", items.length());
        data.put("totalAmount", amount);
        data.put("totalCost", order.optDouble("total"));
        data.put("drugLogoUrl", items.length() > 0 ? items.getJSONObject(0).optString("logo") : "");
        data.put("isIM", true);
        data.put("wholesaleNote", new JSONObject().put("note", provider == null ? "" : provider.optString("note")).put("url", ""));
        // the supplier delivers itself: no carrier nor waybill (the view then hides the carrier row)
        data.put("logisticsInfoDTOList", new JSONArray().put(new JSONObject().put("logistics_name", "")
                .put("logistics_no", "").put("logistics_shipperCode", "").put("deliveryDetails", track)));
        return Reply.ok(data);
    }

    /**
     * getShopModelTypeList: the tabs of a supplier's store page (YCGBusinesStoreActivity): the pages the supplier
     * decorated (data.json's shopPages, CMS) and its all-products tab (pageId -1) under its sign board; none for a
     * supplier that keeps the classic store page (classicStore). An unknown supplier fails.
     */
    static JSONObject getShopModelTypeList(State state, Request request) throws Exception {
        JSONObject provider = state.provider(request.string("providerId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        JSONArray tabs = new JSONArray();
        JSONArray pages = provider.optJSONArray("shopPages");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            tabs.put(new JSONObject().put("pageTypeId", page.optInt("pageTypeId")).put("pageId", page.optInt("pageId"))
                    .put("pageTypeName", page.optString("pageTypeName")));
        }
        if (!provider.optBoolean("classicStore")) {
            tabs.put(new JSONObject().put("pageTypeId", 1).put("pageId", -1).put("pageTypeName", "全部商品"));
        }
        return Reply.ok(tabs);
    }

    /**
     * getCustomPageWithData: the components of a decorated page (providerId, pageId) as the CMS models read them,
     * each product component (wholesaleIds) with its products as they are now (wholesales); an unknown page fails.
     */
    static JSONObject getCustomPageWithData(State state, Request request) throws Exception {
        JSONObject provider = state.provider(request.string("providerId"));
        JSONObject page = provider == null ? null : State.find(provider.optJSONArray("shopPages"), "pageId", request.string("pageId"));
        if (page == null) {
            return Reply.fail(Reply.INVALID_PARAM, "页面已下架，可联系商家沟通");
        }
        JSONArray components = new JSONArray();
        JSONArray seeded = page.getJSONArray("components");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject component = new JSONObject(seeded.getJSONObject(i).toString());
            JSONArray ids = component.optJSONArray("wholesaleIds");
            if (ids != null) {
                JSONArray wholesales = new JSONArray();
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject product = state.product(ids.optString(j));
                    if (product != null) {
                        wholesales.put(PurchasePart.wholesale(state, state.user(request), product));
                    }
                }
                component.remove("wholesaleIds");
                component.put("wholesaleIdList", ids).put("wholesales", wholesales);
            }
            components.put(component);
        }
        return Reply.ok(components);
    }

    /** getVideoZoneTitle: the title of the classic store page's video zone, naming its videos; "" (no zone) without any. */
    static JSONObject getVideoZoneTitle(State state, Request request) throws Exception {
        JSONObject provider = state.provider(request.string("providerId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        int count = 0;
        JSONArray videos = state.list("videos");
        for (int i = 0; i < videos.length(); i++) {
            count += videos.getJSONObject(i).optInt("providerId") == provider.optInt("providerId") ? 1 : 0;
        }
        return Reply.ok(count == 0 ? "" : provider.optString("shortName") + "视频专区（" + count + "个视频）");
    }

    /** changeProviderFavor: the user follows (add 1) or stops following (add 0) the suppliers providerIds ("1,2"). */
    static JSONObject changeProviderFavor(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("providerIds");
        java.util.Set<Integer> followed = followed(state, user);
        for (int i = 0; i < ids.length(); i++) {
            JSONObject provider = state.provider(ids.optString(i));
            if (provider == null) {
                return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
            }
            if (request.integer("add", 1) == 1) {
                followed.add(provider.optInt("providerId"));
            } else {
                followed.remove(provider.optInt("providerId"));
            }
        }
        return Reply.ok(new JSONObject().put("count", followed.size())).put("message", request.integer("add", 1) == 1 ? "关注成功" : "已取消关注");
    }

    /** The suppliers the user follows, none on first use. */
    static java.util.Set<Integer> followed(State state, JSONObject user) {
        return state.followedProviders.computeIfAbsent(user.optString("userId"), k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }
}
