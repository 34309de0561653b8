package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server: joining a store (pelrino.cn.joinstore) — the stores near a position, the user's
 * store, joining or changing store. The stores are data.json "stores"; joining changes the account in State.
 */
public final class StorePart {
    private StorePart() {
    }

    /** getNearStore: the store nearest to lat/lon, with the others by distance as pushstores. */
    static JSONObject getNearStore(State state, Request request) throws Exception {
        double lat = request.params.optDouble("lat", 0);
        double lon = request.params.optDouble("lon", 0);
        if (lat == 0 && lon == 0) {
            return Reply.ok(new JSONObject().put("isErrorLonLat", true).put("pushstores", new JSONArray()));
        }
        List<JSONObject> stores = new ArrayList<>();
        JSONArray all = state.list("stores");
        for (int i = 0; i < all.length(); i++) {
            stores.add(all.getJSONObject(i));
        }
        stores.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
        if (stores.isEmpty()) {
            return Reply.fail(Reply.UNKNOWN, "附近没有药店");
        }
        JSONObject nearest = nearestStore(stores.get(0));
        JSONArray push = new JSONArray();
        for (JSONObject store : stores) {
            push.put(nearestStore(store));
        }
        nearest.put("pushstores", push);
        nearest.put("isauto", true);
        return Reply.ok(nearest);
    }

    /** getStoreJoinState: the store the user belongs to (storeid 0 when none). */
    static JSONObject getStoreJoinState(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject store = "1".equals(user.optString("isjoindrugstore")) ? state.store(user.optString("drugstoreid")) : null;
        return Reply.ok(store == null ? new JSONObject().put("storeid", 0) : nearestStore(store));
    }

    /**
     * joinDrugStore: the user joins (operationType 0) or changes to (1) the store of storeInfo.storeId, as
     * userName in position; an unknown store fails. Answers state 0 with the new user info.
     */
    static JSONObject joinDrugStore(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject info = request.params.optJSONObject("storeInfo");
        JSONObject store = info == null ? null : state.store(info.optString("storeId"));
        if (store == null) {
            return Reply.fail(Reply.INVALID_PARAM, "门店不存在，请重新选择");
        }
        if ("1".equals(user.optString("isjoindrugstore")) && store.optString("storeId").equals(user.optString("drugstoreid"))
                && request.integer("operationType", 0) == 0) {
            return Reply.fail(Reply.UNKNOWN, "您已加入该门店");
        }
        synchronized (state) {
            user.put("drugstoreid", store.optString("storeId"));
            user.put("isjoindrugstore", "1");
            if (!request.string("userName").isEmpty()) {
                user.put("realname", request.string("userName"));
            }
            user.put("position", request.integer("position", 1) == 0 ? "店员" : "店长");
        }
        JSONObject userInfo = AuthPart.getUserInfo(state, request).optJSONObject("data");
        JSONObject data = new JSONObject();
        data.put("state", 0);
        data.put("reason", "");
        data.put("userInfo", userInfo);
        data.put("storeid", store.optString("storeId"));
        data.put("storename", store.optString("storetitle"));
        return Reply.ok(data);
    }

    /**
     * storeMangerValidate: whether another account already manages the store (drugstoreinfo.drugstoreid); the app
     * reads "success" (1: managed) and "storemanagername" beside the envelope's code.
     */
    static JSONObject storeMangerValidate(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject info = request.params.optJSONObject("drugstoreinfo");
        JSONObject store = info == null ? null : state.store(info.optString("drugstoreid"));
        if (store == null) {
            return Reply.fail(Reply.INVALID_PARAM, "门店不存在，请重新选择");
        }
        JSONObject manager = null;
        JSONArray accounts = state.list("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a != user && "1".equals(a.optString("isjoindrugstore")) && "店长".equals(a.optString("position"))
                    && store.optString("storeId").equals(a.optString("drugstoreid"))) {
                manager = a;
            }
        }
        JSONObject reply = Reply.ok(new JSONObject());
        reply.put("success", manager == null ? 0 : 1);
        reply.put("storemanagername", manager == null ? "" : manager.optString("realname"));
        return reply;
    }

    /** A seeded store as NearestStore reads it. */
    private static JSONObject nearestStore(JSONObject store) throws Exception {
        return new JSONObject().put("storeid", store.optInt("storeId")).put("storetitle", store.optString("storetitle"))
                .put("address", store.optString("address")).put("provincename", store.optString("province"))
                .put("cityname", store.optString("city")).put("districtname", store.optString("district"))
                .put("streetname", store.optString("street")).put("provinceid", store.optInt("provinceid"))
                .put("cityid", store.optInt("cityid")).put("districtid", store.optInt("districtid"))
                .put("streetid", store.optInt("streetid")).put("lon", store.optDouble("storelon"))
                .put("lat", store.optDouble("storelat"));
    }

    private static double distance(JSONObject store, double lat, double lon) {
        double dLat = store.optDouble("storelat") - lat;
        double dLon = (store.optDouble("storelon") - lon) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }
}
