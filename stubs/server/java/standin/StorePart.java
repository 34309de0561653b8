package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
            if (all.getJSONObject(i).optInt("storeType") == 0) {
                stores.add(all.getJSONObject(i));
            }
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
     * userName in position; storeId 0 creates the store of storeInfo first, which needs its licence picture
     * (licenseUrlPath, an uploaded one) and its position. An unknown store fails. A change keeps the store left
     * among the user's stores used before (historyStoreIds). Answers state 0 with the new user info.
     */
    static JSONObject joinDrugStore(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject info = request.params.optJSONObject("storeInfo");
        JSONObject store = info == null ? null : state.store(info.optString("storeId"));
        if (info != null && info.optInt("storeId", -1) == 0) {
            JSONObject region = State.find(state.list("regions"), "cityid", info.optString("cityId"));
            JSONObject area = region == null ? null : State.find(region.getJSONArray("areas"), "districtid", info.optString("districtId"));
            JSONObject street = area == null ? null : State.find(area.getJSONArray("streets"), "streetid", info.optString("streetId"));
            if (area == null || info.optString("storeTitle").trim().isEmpty() || info.optString("address").trim().isEmpty()) {
                return Reply.fail(Reply.INVALID_PARAM, "请填写药店名称、地址和所在地区");
            }
            if (!state.media.containsKey(request.string("licenseUrlPath"))) {
                return Reply.fail(Reply.INVALID_PARAM, "请上传营业执照");
            }
            if (info.optDouble("lat", 0) == 0 && info.optDouble("lon", 0) == 0) {
                return Reply.fail(Reply.INVALID_PARAM, "请选择药店的定位地址");
            }
            store = new JSONObject().put("storeId", "" + state.nextId()).put("storetitle", info.optString("storeTitle").trim())
                    .put("storeFullName", info.optString("storeTitle").trim()).put("province", region.optString("provincename"))
                    .put("city", region.optString("cityname")).put("district", area.optString("districtname"))
                    .put("provinceid", region.optInt("provinceid")).put("cityid", region.optInt("cityid"))
                    .put("districtid", area.optInt("districtid")).put("streetid", street == null ? 0 : street.optInt("streetid"))
                    .put("street", street == null ? "" : street.optString("streetname")).put("address", info.optString("address").trim())
                    .put("terminalcode", "").put("storelon", info.optDouble("lon")).put("storelat", info.optDouble("lat"))
                    .put("letter", "#").put("storeType", info.optInt("type")).put("licenseUrlPath", request.string("licenseUrlPath"));
            synchronized (state) {
                state.data.getJSONArray("stores").put(store);
            }
        }
        if (store == null) {
            return Reply.fail(Reply.INVALID_PARAM, "门店不存在，请重新选择");
        }
        if ("1".equals(user.optString("isjoindrugstore")) && store.optString("storeId").equals(user.optString("drugstoreid"))
                && request.integer("operationType", 0) == 0) {
            return Reply.fail(Reply.UNKNOWN, "您已加入该门店");
        }
        synchronized (state) {
            if (request.integer("operationType", 0) == 1 && "1".equals(user.optString("isjoindrugstore"))) {
                JSONArray history = new JSONArray().put(user.optString("drugstoreid"));
                JSONArray before = user.optJSONArray("historyStoreIds");
                for (int i = 0; before != null && i < before.length(); i++) {
                    if (!before.optString(i).equals(store.optString("storeId")) && !before.optString(i).equals(history.optString(0))) {
                        history.put(before.optString(i));
                    }
                }
                user.put("historyStoreIds", history).put("hasLongClickForChangeStore", true);
            }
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

    /** getCityList: the cities of data.json "regions", the hot ones first, the others grouped by their letter. */
    static JSONObject getCityList(State state, Request request) throws Exception {
        JSONArray hot = new JSONArray();
        Map<String, JSONArray> groups = new TreeMap<>();
        JSONArray regions = state.list("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.getJSONObject(i);
            JSONObject city = new JSONObject().put("cityid", region.optInt("cityid")).put("cityname", region.optString("cityname"));
            if (region.optBoolean("hot")) {
                hot.put(city);
            }
            groups.computeIfAbsent(region.optString("letter"), k -> new JSONArray()).put(city);
        }
        JSONArray citys = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            citys.put(new JSONObject().put("letter", group.getKey()).put("cityList", group.getValue()));
        }
        return Reply.ok(new JSONObject().put("hotcity", hot).put("citys", citys).put("cityletter", new JSONArray(groups.keySet())));
    }

    /** getAreaList: the districts of the city cityid; an unknown city fails. */
    static JSONObject getAreaList(State state, Request request) throws Exception {
        JSONObject region = State.find(state.list("regions"), "cityid", request.string("cityid"));
        if (region == null) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该城市");
        }
        JSONArray list = new JSONArray();
        JSONArray areas = region.getJSONArray("areas");
        for (int i = 0; i < areas.length(); i++) {
            list.put(new JSONObject().put("districtid", areas.getJSONObject(i).optString("districtid"))
                    .put("districtname", areas.getJSONObject(i).optString("districtname"))
                    .put("cityid", region.optString("cityid")).put("cityname", region.optString("cityname")));
        }
        return Reply.ok(list);
    }

    /** getStreetList: the streets of the district districtid grouped by their letter; an unknown district fails. */
    static JSONObject getStreetList(State state, Request request) throws Exception {
        JSONObject area = area(state, request.string("districtid"));
        if (area == null) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该区域");
        }
        Map<String, JSONArray> groups = new TreeMap<>();
        JSONArray streets = area.getJSONArray("streets");
        for (int i = 0; i < streets.length(); i++) {
            JSONObject street = streets.getJSONObject(i);
            groups.computeIfAbsent(street.optString("letter"), k -> new JSONArray())
                    .put(new JSONObject().put("streetid", street.optInt("streetid")).put("streetname", street.optString("streetname")));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            list.put(new JSONObject().put("letter", group.getKey()).put("streetList", group.getValue()));
        }
        return Reply.ok(new JSONObject().put("streets", list).put("streetletter", new JSONArray(groups.keySet()))
                .put("otherstreet", new JSONObject().put("streetid", 0).put("streetname", "其他街道")));
    }

    /**
     * getStoreList: the stores of the district districtid (and of the street streetid unless empty) of the kind
     * type (0 pharmacies, 1 chain head offices, 2 trading companies), grouped by their letter.
     */
    static JSONObject getStoreList(State state, Request request) throws Exception {
        if (area(state, request.string("districtid")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该区域");
        }
        String street = request.string("streetid");
        Map<String, JSONArray> groups = new TreeMap<>();
        JSONArray stores = state.list("stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject store = stores.getJSONObject(i);
            if (store.optString("districtid").equals(request.string("districtid")) && store.optInt("storeType") == request.integer("type", 0)
                    && (street.isEmpty() || store.optString("streetid").equals(street))) {
                groups.computeIfAbsent(store.optString("letter", "#"), k -> new JSONArray()).put(new JSONObject()
                        .put("storeid", store.optInt("storeId")).put("storetitle", store.optString("storetitle"))
                        .put("storeFullName", store.optString("storeFullName")).put("address", store.optString("address"))
                        .put("streetid", store.optString("streetid")).put("streetname", store.optString("street"))
                        .put("lon", store.optDouble("storelon")).put("lat", store.optDouble("storelat")));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            list.put(new JSONObject().put("letter", group.getKey()).put("storeList", group.getValue()));
        }
        return Reply.ok(new JSONObject().put("stores", list).put("storeletter", new JSONArray(groups.keySet())));
    }

    /**
     * checkStoreName: whether a store of the name searchStoreName stands in the city of the district areaId; if
     * so the same store, for the user to join it; if not, whether a pharmacy (storeType 0) is to choose its kind.
     */
    static JSONObject checkStoreName(State state, Request request) throws Exception {
        JSONObject region = null;
        JSONArray regions = state.list("regions");
        for (int i = 0; i < regions.length() && region == null; i++) {
            if (State.find(regions.getJSONObject(i).getJSONArray("areas"), "districtid", request.string("areaId")) != null) {
                region = regions.getJSONObject(i);
            }
        }
        if (region == null) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该区域");
        }
        String name = request.string("searchStoreName").trim();
        JSONObject data = new JSONObject().put("exsitSameStore", false).put("showSubTypeWin", request.integer("storeType", 0) == 0);
        JSONArray stores = state.list("stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject store = stores.getJSONObject(i);
            if (store.optString("cityid").equals(region.optString("cityid"))
                    && (name.equals(store.optString("storetitle")) || name.equals(store.optString("storeFullName")))) {
                data.put("exsitSameStore", true).put("errorMsg", region.optString("cityname") + "已有药店“" + name + "”，您可以直接加入");
                data.put("checkTheCitySameStoreInfoOut", new JSONObject().put("storeId", store.optInt("storeId"))
                        .put("storeName", store.optString("storetitle")).put("address", store.optString("address"))
                        .put("provinceId", store.optInt("provinceid")).put("provinceName", store.optString("province"))
                        .put("cityId", store.optInt("cityid")).put("cityName", store.optString("city"))
                        .put("districtId", store.optInt("districtid")).put("districtName", store.optString("district"))
                        .put("streetId", store.optInt("streetid")).put("streetName", store.optString("street")));
            }
        }
        return Reply.ok(data);
    }

    /**
     * checkStoreBusinessInfo: a new store's name passes (data.success true) when it is the full name of a business,
     * i.e. at least four characters and not yet a store anywhere; the app reads data.success beside the code.
     */
    static JSONObject checkStoreBusinessInfo(State state, Request request) throws Exception {
        String name = request.string("searchStoreName").trim();
        JSONArray stores = state.list("stores");
        for (int i = 0; i < stores.length(); i++) {
            if (name.equals(stores.getJSONObject(i).optString("storeFullName"))) {
                return Reply.fail(Reply.UNKNOWN, "“" + name + "”已经入驻，请返回选择该药店加入");
            }
        }
        if (name.length() < 4) {
            return Reply.fail(Reply.INVALID_PARAM, "请输入营业执照上的药店全称");
        }
        return Reply.ok(new JSONObject().put("success", true));
    }

    /**
     * uploadImage: the picture img (base64) of the category is kept among the media; answers where it shows
     * (imageUrl) and the key a later request names it by (dbUrl). No picture fails.
     */
    static JSONObject uploadImage(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(request.string("img"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "图片上传失败，请重新选择图片");
        }
        String key = "cert/" + request.string("category") + "/" + user.optString("userId") + "-" + state.nextId() + ".jpg";
        state.media.put(key, image);
        return Reply.ok(new JSONObject().put("dbUrl", key)
                .put("imageUrl", state.domain + MessagePart.MEDIA_PATH + "?key=" + URLEncoder.encode(key, "UTF-8")));
    }

    /** The district of data.json "regions" of the id, with its streets, or null. */
    private static JSONObject area(State state, String districtId) {
        JSONArray regions = state.list("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject area = State.find(regions.optJSONObject(i).optJSONArray("areas"), "districtid", districtId);
            if (area != null) {
                return area;
            }
        }
        return null;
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
