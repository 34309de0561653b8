package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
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
        JSONObject manager = manager(state, user, store.optString("storeId"));
        JSONObject reply = Reply.ok(new JSONObject());
        reply.put("success", manager == null ? 0 : 1);
        reply.put("storemanagername", manager == null ? "" : manager.optString("realname"));
        return reply;
    }

    /** The account other than the user that manages the store (joined it as 店长), or null. */
    static JSONObject manager(State state, JSONObject user, String storeId) {
        JSONObject manager = null;
        JSONArray accounts = state.list("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.optJSONObject(i);
            if (a != user && "1".equals(a.optString("isjoindrugstore")) && "店长".equals(a.optString("position"))
                    && storeId.equals(a.optString("drugstoreid"))) {
                manager = a;
            }
        }
        return manager;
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

    // ---- stores used before ----

    /** getUserHistoryWholesaleStore: the stores the user was in before (historyStoreIds), the current one left out. */
    static JSONObject getUserHistoryWholesaleStore(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray infos = new JSONArray();
        JSONArray history = user.optJSONArray("historyStoreIds");
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject store = state.store(history.optString(i));
            if (store != null && !history.optString(i).equals(user.optString("drugstoreid"))) {
                infos.put(new JSONObject().put("storeid", store.optInt("storeId")).put("storetitle", store.optString("storetitle"))
                        .put("address", store.optString("address")));
            }
        }
        return Reply.ok(new JSONObject().put("storeInfos", infos));
    }

    /** checkPurchaseAuthWhenSwitchStore: whether the store targetStoreId may purchase (data true or false). */
    static JSONObject checkPurchaseAuthWhenSwitchStore(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (state.store(request.string("targetStoreId")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "门店不存在");
        }
        return Reply.ok(permission(state, request.string("targetStoreId")).optInt("permission") >= GRANTED);
    }

    // ---- purchase permission (pelrino.cn.joinstore.storepermission) ----

    /** The permission state of a store that may purchase; 0 is not applied for, 3 under review (AUTH_STATE_*). */
    static final int GRANTED = 5;

    /** The kinds of purchaser (DrugStoreInfo.typeMap) and the certificates each sends: type, name, needed. */
    private static final String[][][] CERTS = {
            {{"4", "营业执照", "1"}, {"2", "药品经营许可证", "1"}, {"3", "GSP证书", "1"}, {"6", "法人身份证", "0"}, {"7", "采购委托书", "0"}},
            {{"4", "医疗机构执业许可证", "1"}, {"6", "法人身份证", "1"}, {"7", "采购委托书", "0"}},
    };
    private static final String[] KINDS = {"零售药店", "医疗机构"};

    /**
     * The purchase permission of the store (data.json "purchasePermissions", by store id), made on first use for a
     * store that has none: not applied for, its certificate name the store's full name, no register address.
     */
    static JSONObject permission(State state, String storeId) throws Exception {
        synchronized (state) {
            JSONObject all = state.data.optJSONObject("purchasePermissions");
            if (all == null) {
                all = new JSONObject();
                state.data.put("purchasePermissions", all);
            }
            JSONObject record = all.optJSONObject(storeId);
            if (record == null) {
                JSONObject store = state.store(storeId);
                record = new JSONObject().put("permission", 0).put("companyType", 0).put("registerAddress", "")
                        .put("certName", store == null ? "" : store.optString("storeFullName")).put("threeMetaStatus", 0)
                        .put("certs", new JSONObject());
                all.put(storeId, record);
            }
            return record;
        }
    }

    /**
     * What hasProviders answers instead of the suppliers for a store that may not purchase: 40030 with privCode
     * 400 (apply for the permission), 401 (under review) or 410 (a core certificate to renew); null for one that may.
     */
    static JSONObject purchaseRefusal(State state, JSONObject user) throws Exception {
        if (!"1".equals(user.optString("isjoindrugstore"))) {
            return null;
        }
        JSONObject record = permission(state, user.optString("drugstoreid"));
        int permission = record.optInt("permission");
        String code = permission == 3 ? "401" : permission < GRANTED ? "400" : renewalDue(record) ? "410" : null;
        if (code == null) {
            return null;
        }
        JSONObject reply = Reply.fail("40030", "410".equals(code) ? "请更新过期的证件" : permission == 3 ? "采购资质审核中" : "您的门店还没有采购资质");
        return reply.put("data", new JSONObject().put("privCode", code));
    }

    /** The user's store's permission, or null when the user is in no store. */
    private static JSONObject ownPermission(State state, JSONObject user) throws Exception {
        return "1".equals(user.optString("isjoindrugstore")) ? permission(state, user.optString("drugstoreid")) : null;
    }

    /** getDrugStoreInfo: the base information of the user's store for its purchase permission. */
    static JSONObject getDrugStoreInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject record = ownPermission(state, user);
        if (record == null) {
            return Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONObject kinds = new JSONObject();
        for (int i = 0; i < KINDS.length; i++) {
            kinds.put("" + i, KINDS[i]);
        }
        JSONObject store = state.store(user.optString("drugstoreid"));
        return Reply.ok(new JSONObject().put("certName", record.optString("certName")).put("storeId", store.optInt("storeId"))
                .put("areaId", store.optInt("cityid")).put("registerAddress", record.optString("registerAddress"))
                .put("companyType", record.optInt("companyType")).put("typeMap", kinds)
                .put("storeStatus", !record.optString("certName").isEmpty() && !record.optString("registerAddress").isEmpty()));
    }

    /**
     * getPurchasePermissionApplyInfo: the user's store's permission state and the certificates a purchaser of the
     * kind companyType sends, each with its state (0 valid, 1 refused, 2 under review, 3 not sent) and picture.
     */
    static JSONObject getPurchasePermissionApplyInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject record = ownPermission(state, user);
        int kind = request.integer("companyType", 0);
        if (record == null || kind < 0 || kind >= KINDS.length) {
            return Reply.fail(Reply.INVALID_PARAM, record == null ? "请先加入门店" : "没有该单位类型");
        }
        JSONArray certs = new JSONArray();
        JSONObject sent = record.getJSONObject("certs");
        for (String[] cert : CERTS[kind]) {
            JSONObject has = sent.optJSONObject(cert[0]);
            certs.put(new JSONObject().put("certType", Integer.parseInt(cert[0])).put("certName", cert[1]).put("need", "1".equals(cert[2]))
                    .put("status", has == null ? 3 : has.optInt("status")).put("dbUrl", has == null ? "" : has.optString("dbUrl"))
                    .put("imageUrl", has == null ? "" : PersonalPart.imageUrl(state, has.optString("dbUrl"))).put("unAcceptReason", new JSONArray()));
        }
        JSONObject rep = state.data.optJSONObject("storeRep");
        int permission = record.optInt("permission");
        return Reply.ok(new JSONObject().put("permission", permission).put("certs", certs).put("repInfo", rep)
                .put("twiceCheck", true).put("threeMetaStatus", record.optInt("threeMetaStatus"))
                .put("allowFourMetaCheck", true).put("fourMetaFirst", false)
                .put("storeCertToast", "请上传清晰完整、加盖公章的证照图片").put("idCertToast", "请上传法人身份证正反面")
                .put("thirdTerminalCertToast", "请上传在有效期内的医疗机构执业许可证")
                .put("topToast3", "您的采购资质已提交，我们将在 1 个工作日内审核")
                .put("threeMetaWaitToast", "请完成采购人实名认证").put("threeMetaFailToast", "实名信息与采购人不一致，请核对后重新提交")
                .put("threeMetaExplainText", "姓名、身份证号与本机号码需属于同一人").put("fourMetaExplainText", "姓名、身份证号与银行卡需属于同一人")
                .put("fourMetaFailToast", "实名信息与银行卡不一致，请核对后重新提交").put("fourMetaBottomText", "")
                .put("storeInfoToast", record.optString("registerAddress").isEmpty() ? "门店注册地址未填写，请先修正门店信息" : ""));
    }

    /**
     * savePurchaseCertInfo: the user's store sends its certificates (certs, each needed one with an uploaded
     * picture, dbUrl) and, when basicInfoChange, its base information; the permission is then under review (3).
     */
    static JSONObject savePurchaseCertInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject record = ownPermission(state, user);
        if (record == null) {
            return Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONObject basic = request.params.optJSONObject("basicInfo");
        boolean change = request.params.optBoolean("basicInfoChange");
        if (change && (basic == null || basic.optString("certName").trim().isEmpty() || basic.optString("registerAddress").trim().isEmpty())) {
            return Reply.fail(Reply.INVALID_PARAM, "请填写证件名称和注册地址");
        }
        if (!change && record.optString("registerAddress").isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "您需要填写注册地址才能提交");
        }
        JSONArray certs = request.array("certs");
        for (int i = 0; i < certs.length(); i++) {
            JSONObject cert = certs.optJSONObject(i);
            if (cert != null && cert.optBoolean("need") && !state.media.containsKey(cert.optString("dbUrl"))) {
                return Reply.fail(Reply.INVALID_PARAM, "请上传" + cert.optString("certName"));
            }
        }
        synchronized (state) {
            for (int i = 0; i < certs.length(); i++) {
                JSONObject cert = certs.optJSONObject(i);
                if (cert != null && state.media.containsKey(cert.optString("dbUrl"))) {
                    record.getJSONObject("certs").put(cert.optString("certType"), new JSONObject().put("dbUrl", cert.optString("dbUrl")).put("status", 2));
                }
            }
            if (change) {
                record.put("certName", basic.optString("certName").trim()).put("registerAddress", basic.optString("registerAddress").trim())
                        .put("companyType", basic.optInt("companyType"));
            }
            record.put("permission", 3);
        }
        return Reply.ok(JSONObject.NULL).put("message", "提交成功，请耐心等待审核");
    }

    /**
     * submitThreeMetaCheckInfo, submitFourMetaCheckInfo: the real name of the purchaser; it passes (data 1) when
     * the name is the account's real name (any Chinese name for an account without one), phoneNo the account's
     * phone, the purchase entrustment (cert) uploaded and, for four factors, bankCardNo a card number with a right
     * check digit; else data 2. The entrustment is kept as the store's certificate 7.
     */
    static JSONObject submitMetaCheckInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject record = ownPermission(state, user);
        JSONObject cert = request.params.optJSONObject("cert");
        if (record == null || cert == null || !state.media.containsKey(cert.optString("dbUrl"))) {
            return Reply.fail(Reply.INVALID_PARAM, "请上传采购委托书");
        }
        String name = request.string("name");
        boolean pass = (user.optString("realname").isEmpty() ? name.matches("[\u4e00-\u9fa5]{2,12}") : name.equals(user.optString("realname")))
                && request.string("phoneNo").equals(user.optString("phone")) && request.string("idNo").length() == 18;
        if (request.path.contains("Four")) {
            pass = pass && luhn(request.string("bankCardNo"));
        }
        synchronized (state) {
            record.getJSONObject("certs").put("7", new JSONObject().put("dbUrl", cert.optString("dbUrl")).put("status", 2));
            record.put("threeMetaStatus", pass ? 1 : 2);
        }
        return Reply.ok(pass ? 1 : 2).put("message", pass ? "实名认证通过" : "实名认证未通过");
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = number.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = number.charAt(i) - '0';
            sum += k % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /**
     * showTempLicience: the certificates of the store pharmacyId (the user's own) as its certificate page shows
     * them, with what it lacks.
     */
    static JSONObject showTempLicience(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject store = state.store(request.string("pharmacyId"));
        if (store == null || !store.optString("storeId").equals(user.optString("drugstoreid"))) {
            return Reply.fail(Reply.INVALID_PARAM, "只能查看您所在门店的资质");
        }
        JSONObject record = permission(state, store.optString("storeId"));
        JSONObject sent = record.getJSONObject("certs");
        JSONArray list = new JSONArray();
        List<String> lack = new ArrayList<>();
        for (String[] cert : CERTS[record.optInt("companyType")]) {
            JSONObject has = sent.optJSONObject(cert[0]);
            String dbUrl = has == null ? "" : has.optString("dbUrl");
            list.put(new JSONObject().put("type", cert[0]).put("typeName", cert[1]).put("necessary", "1".equals(cert[2]))
                    .put("typeImgUrl", PersonalPart.imageUrl(state, dbUrl)).put("dbImgUrl", dbUrl).put("certHint", "需加盖公章"));
            if (dbUrl.isEmpty() && "1".equals(cert[2])) {
                lack.add("《" + cert[1] + "》");
            }
        }
        return Reply.ok(new JSONObject().put("pharmacyName", store.optString("storeFullName")).put("pharmacyAddress", store.optString("address"))
                .put("gsp_certification", sent.has("3") ? 1 : 0).put("whole_certification", lack.isEmpty() ? 1 : 0).put("licienceList", list)
                .put("lackLicience", lack.isEmpty() ? "" : "您的门店还缺少" + String.join("", lack) + "，请尽快上传"));
    }

    /** saveImageUrlToDB: pictures (urlList: type, url the uploaded key) become certificates of the user's store branchdId. */
    static JSONObject saveImageUrlToDB(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (!request.string("branchdId").equals(user.optString("drugstoreid")) || state.store(request.string("branchdId")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "只能修改您所在门店的资质");
        }
        JSONArray urls = request.array("urlList");
        JSONObject record = permission(state, request.string("branchdId"));
        synchronized (state) {
            for (int i = 0; i < urls.length(); i++) {
                JSONObject url = urls.optJSONObject(i);
                if (url != null && state.media.containsKey(url.optString("url"))) {
                    record.getJSONObject("certs").put(url.optString("type"), new JSONObject().put("dbUrl", url.optString("url")).put("status", 2));
                }
            }
        }
        return Reply.ok(JSONObject.NULL).put("message", "保存成功！");
    }

    // ---- licence renewal: the core certificates and their validity ----

    /** The core certificates of a kind of purchaser: type, name. */
    private static final String[][][] CORE_CERTS = {
            {{"4", "营业执照"}, {"2", "药品经营许可证"}, {"3", "GSP证书"}},
            {{"4", "医疗机构执业许可证"}},
    };

    /** A certificate's validity as the app reads it: 0 out of date, 1 valid, 2 not filled in, 3 without end (长期). */
    private static int validity(JSONObject cert) {
        String date = cert == null ? "" : cert.optString("expireDate").replace('/', '-');
        if (date.isEmpty() || cert.optString("dbUrl").isEmpty()) {
            return 2;
        }
        if ("长期".equals(date)) {
            return 3;
        }
        return date.compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date())) < 0 ? 0 : 1;
    }

    /** The core certificates (of coreCerts, or of the pending renewal) as LicenseCertModel reads them. */
    private static JSONArray coreCerts(State state, JSONObject record, JSONObject certs) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] type : CORE_CERTS[record.optInt("companyType")]) {
            JSONObject cert = certs.optJSONObject(type[0]);
            list.put(new JSONObject().put("certType", Integer.parseInt(type[0])).put("certName", type[1])
                    .put("certDbUrl", cert == null ? "" : cert.optString("dbUrl")).put("certUrl", PersonalPart.imageUrl(state, cert == null ? "" : cert.optString("dbUrl")))
                    .put("expireDate", cert == null ? "" : cert.optString("expireDate")).put("certStatus", validity(cert)));
        }
        return list;
    }

    /** Whether a core certificate of the store's is out of date while no renewal waits for review. */
    private static boolean renewalDue(JSONObject record) {
        if (record.has("coreRenewal")) {
            return false;
        }
        for (String[] type : CORE_CERTS[record.optInt("companyType")]) {
            JSONObject certs = record.optJSONObject("coreCerts");
            if (validity(certs == null ? null : certs.optJSONObject(type[0])) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * getCoreCertsInfo: the user's store's core certificates; picDealFlag 1 when one is due, auditStatus 0 while a
     * renewal waits for review (3 else).
     */
    static JSONObject getCoreCertsInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONObject store = state.store(user.optString("drugstoreid"));
        JSONObject rep = state.data.optJSONObject("storeRep");
        JSONArray certs = coreCerts(state, record, record.has("coreCerts") ? record.getJSONObject("coreCerts") : new JSONObject());
        boolean due = renewalDue(record);
        boolean filled = true;
        for (int i = 0; i < certs.length(); i++) {
            filled &= certs.getJSONObject(i).optInt("certStatus") != 2;
        }
        return Reply.ok(new JSONObject().put("pharmacyName", store.optString("storeFullName")).put("pharmacyAddress", store.optString("address"))
                .put("picDealFlag", due ? 1 : 0).put("auditStatus", record.has("coreRenewal") ? 0 : 3).put("storeVerify", filled)
                .put("repName", rep.optString("rName")).put("repPhone", rep.optString("rPhone")).put("allCerts", certs)
                .put("topTip", due ? "您的门店有核心证件已过期，更新前无法采购" : record.has("coreRenewal") ? "您的证件修改申请正在审核" : ""));
    }

    /** getCoreCertsLackInfo: the core certificates to edit: those of the renewal under review, else the store's. */
    static JSONObject getCoreCertsLackInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONObject certs = record.has("coreRenewal") ? record.getJSONObject("coreRenewal")
                : record.has("coreCerts") ? record.getJSONObject("coreCerts") : new JSONObject();
        return Reply.ok(new JSONObject().put("allCerts", coreCerts(state, record, certs)).put("tips", "请上传最新的证件并填写有效期"));
    }

    /** getCoreCertsLackTip: the core certificates that the user's store lacks or has out of date. */
    static JSONObject getCoreCertsLackTip(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONArray tips = new JSONArray();
        JSONArray certs = coreCerts(state, record, record.has("coreCerts") ? record.getJSONObject("coreCerts") : new JSONObject());
        for (int i = 0; i < certs.length(); i++) {
            JSONObject cert = certs.getJSONObject(i);
            if (cert.optInt("certStatus") == 0 || cert.optInt("certStatus") == 2) {
                tips.put(new JSONObject().put("certTitle", cert.optString("certName"))
                        .put("tips", cert.optInt("certStatus") == 0 ? "已于 " + cert.optString("expireDate") + " 过期" : "未上传"));
            }
        }
        return Reply.ok(new JSONObject().put("topTip", tips.length() == 0 ? "" : "以下证件需要更新").put("certsTip", tips));
    }

    /**
     * submitCoreCerts: the renewal (allCerts) of the user's store's core certificates waits for review; each needs
     * an uploaded picture and a validity that has not ended, and one out of date a new picture.
     */
    static JSONObject submitCoreCerts(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONObject renewal = new JSONObject();
        JSONObject old = record.has("coreCerts") ? record.getJSONObject("coreCerts") : new JSONObject();
        JSONArray certs = request.array("allCerts");
        for (int i = 0; i < certs.length(); i++) {
            JSONObject cert = certs.getJSONObject(i);
            JSONObject kept = old.optJSONObject(cert.optString("certType"));
            boolean known = state.media.containsKey(cert.optString("certDbUrl")) || (kept != null && kept.optString("dbUrl").equals(cert.optString("certDbUrl")));
            JSONObject renewed = new JSONObject().put("dbUrl", known ? cert.optString("certDbUrl") : "").put("expireDate", cert.optString("expireDate"));
            int validity = validity(renewed);
            boolean samePicture = kept != null && kept.optString("dbUrl").equals(renewed.optString("dbUrl"));
            if (validity == 0 || validity == 2 || (samePicture && validity(kept) == 0)) {
                return Reply.fail(Reply.INVALID_PARAM, cert.optString("certName") + (validity == 2 ? "需上传图片且填写有效期" : "已过期，请上传新的证件"));
            }
            renewal.put(cert.optString("certType"), renewed);
        }
        synchronized (state) {
            record.put("coreRenewal", renewal);
        }
        return Reply.ok(JSONObject.NULL);
    }

    /** cancelCoreCertModify: the renewal under review is withdrawn; none fails. */
    static JSONObject cancelCoreCertModify(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null || !record.has("coreRenewal")) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "没有待审核的修改申请");
        }
        synchronized (state) {
            record.remove("coreRenewal");
        }
        return Reply.ok(JSONObject.NULL);
    }

    // ---- certificates mailed to a supplier, and those a product's business scope asks for ----

    /**
     * getExpressCompanyOptions: where the user's store mails its certificates to the supplier providerId
     * (data.json "certMailing"), the couriers it may use, and what the store sent already.
     */
    static JSONObject getExpressCompanyOptions(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject provider = state.provider(request.string("providerId"));
        JSONObject mailing = state.data.optJSONObject("certMailing") == null ? null : state.data.getJSONObject("certMailing").optJSONObject(request.string("providerId"));
        if (provider == null || mailing == null) {
            return Reply.fail(Reply.INVALID_PARAM, "该供应商无需邮寄证件");
        }
        JSONObject sent = mailing.optJSONObject("sent") == null ? null : mailing.getJSONObject("sent").optJSONObject(user.optString("drugstoreid"));
        return Reply.ok(new JSONObject().put("name", provider.optString("name")).put("contact", mailing.optString("contact"))
                .put("address", mailing.optString("address")).put("feeType", mailing.optInt("feeType"))
                .put("deliverFeePaidType", mailing.optString("deliverFeePaidType")).put("is_appoint_express", mailing.optInt("appoint"))
                .put("express", mailing.getJSONArray("express")).put("uploaded", sent == null ? 0 : 1)
                .put("expressCompany", sent == null ? "" : sent.optString("company")).put("expressNumber", sent == null ? "" : sent.optString("number"))
                .put("dbUrl", sent == null ? "" : sent.optString("dbUrl")).put("imageUrl", sent == null ? "" : PersonalPart.imageUrl(state, sent.optString("dbUrl"))));
    }

    /**
     * saveExpressRelatedInfo: the user's store mailed its certificates to provider_id by express_company under
     * express_number, with a photo of the receipt (img_url, an uploaded one); each is needed.
     */
    static JSONObject saveExpressRelatedInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject mailing = state.data.optJSONObject("certMailing") == null ? null : state.data.getJSONObject("certMailing").optJSONObject(request.string("provider_id"));
        if (mailing == null) {
            return Reply.fail(Reply.INVALID_PARAM, "该供应商无需邮寄证件");
        }
        String company = request.string("express_company").trim();
        String number = request.string("express_number").trim();
        if (company.isEmpty() || (mailing.optInt("appoint") == 1 && !mailing.getJSONArray("express").toString().contains("\"" + company + "\""))) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择快递公司");
        }
        if (!number.matches("[A-Za-z0-9]{8,20}")) {
            return Reply.fail(Reply.INVALID_PARAM, "请填写正确的快递单号");
        }
        if (!state.media.containsKey(request.string("img_url"))) {
            return Reply.fail(Reply.INVALID_PARAM, "请上传邮寄凭证");
        }
        synchronized (state) {
            if (mailing.optJSONObject("sent") == null) {
                mailing.put("sent", new JSONObject());
            }
            mailing.getJSONObject("sent").put(user.optString("drugstoreid"), new JSONObject().put("company", company).put("number", number)
                    .put("dbUrl", request.string("img_url")));
        }
        return Reply.ok(JSONObject.NULL);
    }

    /**
     * getDrugstorePicType: the kinds of certificate a store may send for a business scope; one the store has
     * (isEdit 0) comes with its picture, the others (isEdit 1) are to be photographed.
     */
    static JSONObject getDrugstorePicType(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONArray types = new JSONArray();
        for (String[] cert : CERTS[record.optInt("companyType")]) {
            JSONObject has = record.getJSONObject("certs").optJSONObject(cert[0]);
            types.put(new JSONObject().put("type", cert[0]).put("typeName", cert[1]).put("isEdit", has == null ? 1 : 0)
                    .put("typeImgUrl", has == null ? "" : PersonalPart.imageUrl(state, has.optString("dbUrl"))));
        }
        JSONArray more = state.data.optJSONArray("scopeCertTypes");
        for (int i = 0; more != null && i < more.length(); i++) {
            types.put(new JSONObject(more.getJSONObject(i).toString()).put("isEdit", 1).put("typeImgUrl", ""));
        }
        return Reply.ok(types);
    }

    /**
     * savePicTypes: certificates (list: type, typeName, url the picture's address) that the user's store sends
     * for the business scopes busiScopes; those scopes of its business scope then wait for review.
     */
    static JSONObject savePicTypes(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONArray pics = request.array("list");
        JSONArray scopes = request.array("busiScopes");
        if (pics.length() == 0 || scopes.length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "请先上传证件");
        }
        synchronized (state) {
            JSONArray sent = record.optJSONArray("scopeCerts") == null ? new JSONArray() : record.getJSONArray("scopeCerts");
            for (int i = 0; i < pics.length(); i++) {
                JSONObject pic = pics.getJSONObject(i);
                sent.put(new JSONObject().put("type", pic.optString("type")).put("typeName", pic.optString("typeName"))
                        .put("dbUrl", pic.optString("dbImgUrl")).put("scopes", scopes));
            }
            record.put("scopeCerts", sent);
        }
        return Reply.ok(JSONObject.NULL);
    }

    // ---- business scope (pelrino.cn.joinstore.business_scope) ----

    /** The business-scope block of the id (data.json "businessScopeBlocks"), or null. */
    private static JSONObject scopeBlock(State state, String id) {
        return State.find(state.list("businessScopeBlocks"), "id", id);
    }

    /** The ids of the scopes the store may sell (its permission's "scope"). */
    private static JSONArray openedScopes(JSONObject record) {
        JSONArray opened = record.optJSONArray("scope");
        return opened == null ? new JSONArray() : opened;
    }

    private static boolean contains(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The names of the block's scopes that are (or are not) among the ids, joined with 、. */
    private static String scopeNames(JSONObject block, JSONArray ids, boolean among) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray items = block.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (contains(ids, items.getJSONObject(i).optString("id")) == among) {
                names.add(items.getJSONObject(i).optString("name"));
            }
        }
        return String.join("、", names);
    }

    /** The block's certificates (of the dated ones given) as the business-scope models read them; long-term counts as valid. */
    private static JSONArray scopeCerts(State state, JSONObject block, JSONObject dated) throws Exception {
        JSONArray certs = new JSONArray();
        List<String[]> types = new ArrayList<>();
        types.add(new String[]{block.optString("certType"), block.optString("certName")});
        if (block.optBoolean("gsp")) {
            types.add(new String[]{"3", "GSP证书"});
        }
        for (String[] type : types) {
            JSONObject cert = dated.optJSONObject(type[0]);
            int validity = validity(cert);
            certs.put(new JSONObject().put("certType", Integer.parseInt(type[0])).put("certName", type[1])
                    .put("certDbUrl", cert == null ? "" : cert.optString("dbUrl")).put("certUrl", PersonalPart.imageUrl(state, cert == null ? "" : cert.optString("dbUrl")))
                    .put("expireDate", cert == null ? "" : cert.optString("expireDate")).put("certStatus", validity == 3 ? 1 : validity)
                    .put("gspStatus", cert == null ? 0 : cert.optInt("gspStatus")));
        }
        return certs;
    }

    /** A block as BsMainBlock and BSMainBlock read it: its scopes open or not, its certificates, 0 while a change waits for review. */
    private static JSONObject mainBlock(State state, JSONObject record, JSONObject block) throws Exception {
        JSONArray opened = openedScopes(record);
        JSONObject dated = record.optJSONObject("coreCerts") == null ? new JSONObject() : record.getJSONObject("coreCerts");
        boolean outOfDate = validity(dated.optJSONObject(block.optString("certType"))) == 0;
        JSONObject audits = record.optJSONObject("scopeAudits");
        return new JSONObject().put("id", block.optInt("id")).put("scopeType", block.optString("scopeType")).put("iconUrl", "")
                .put("openedBS", scopeNames(block, opened, true)).put("unOpenedBS", scopeNames(block, opened, false))
                .put("outOfDateBS", outOfDate ? scopeNames(block, opened, true) : "").put("mtime", "")
                .put("blockStatus", audits != null && audits.has(block.optString("id")) ? 0 : 1)
                .put("allBSCerts", scopeCerts(state, block, dated));
    }

    /** getBusinessScopePageInfo: the user's store's business scope, block by block. */
    static JSONObject getBusinessScopePageInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        if (record == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONArray blocks = new JSONArray();
        List<String> opened = new ArrayList<>();
        JSONArray all = state.list("businessScopeBlocks");
        for (int i = 0; i < all.length(); i++) {
            JSONObject block = mainBlock(state, record, all.getJSONObject(i));
            blocks.put(block);
            if (!block.optString("openedBS").isEmpty()) {
                opened.add(block.optString("openedBS"));
            }
        }
        return Reply.ok(new JSONObject().put("storeName", state.store(user.optString("drugstoreid")).optString("storeFullName"))
                .put("openedBusinessScope", String.join("、", opened)).put("allMainBlock", blocks));
    }

    /** getBusinessScopeModifyPageInfo: a block (blockType) to change: its scopes, ticked where open, and its certificates. */
    static JSONObject getBusinessScopeModifyPageInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        JSONObject block = scopeBlock(state, request.string("blockType"));
        if (record == null || block == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, record == null ? "请先加入门店" : "没有该经营范围");
        }
        JSONArray boxes = new JSONArray();
        JSONArray items = block.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            boxes.put(new JSONObject().put("id", items.getJSONObject(i).optInt("id")).put("name", items.getJSONObject(i).optString("name"))
                    .put("bsType", block.optInt("id")).put("chose", contains(openedScopes(record), items.getJSONObject(i).optString("id"))));
        }
        return Reply.ok(new JSONObject().put("topToast", "经营范围以证件上核准的范围为准").put("bsInfoToast", "勾选证件上核准的经营范围")
                .put("mainBlock", mainBlock(state, record, block)).put("bsListBox", boxes));
    }

    /**
     * submitBusinessScopeModifyInfo: the change of a block (mainBlock.id) waits for review: the scopes ticked
     * (bsListBox) and the block's certificates, which need an uploaded picture in date for any scope ticked; a block
     * whose change waits already, or a change of nothing, fails.
     */
    static JSONObject submitBusinessScopeModifyInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        JSONObject main = request.params.optJSONObject("mainBlock");
        JSONObject block = main == null ? null : scopeBlock(state, main.optString("id"));
        if (record == null || block == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, record == null ? "请先加入门店" : "没有该经营范围");
        }
        if (record.optJSONObject("scopeAudits") != null && record.getJSONObject("scopeAudits").has(block.optString("id"))) {
            return Reply.fail(Reply.INVALID_PARAM, "该经营范围有待审核的修改申请");
        }
        JSONArray chose = new JSONArray();
        JSONArray boxes = request.array("bsListBox");
        for (int i = 0; i < boxes.length(); i++) {
            JSONObject box = boxes.getJSONObject(i);
            if (box.optBoolean("chose") && box.optString("bsType").equals(block.optString("id"))) {
                chose.put(box.optString("id"));
            }
        }
        JSONObject dated = record.optJSONObject("coreCerts") == null ? new JSONObject() : record.getJSONObject("coreCerts");
        JSONObject certs = new JSONObject();
        boolean changed = !scopeNames(block, chose, true).equals(scopeNames(block, openedScopes(record), true));
        JSONArray sent = main.optJSONArray("allBSCerts");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject cert = sent.getJSONObject(i);
            JSONObject kept = dated.optJSONObject(cert.optString("certType"));
            boolean known = state.media.containsKey(cert.optString("certDbUrl")) || (kept != null && kept.optString("dbUrl").equals(cert.optString("certDbUrl")));
            JSONObject renewed = new JSONObject().put("dbUrl", known ? cert.optString("certDbUrl") : "").put("expireDate", cert.optString("expireDate").replace('/', '-'))
                    .put("gspStatus", cert.optInt("gspStatus"));
            int validity = validity(renewed);
            boolean waitsForReceipt = "3".equals(cert.optString("certType")) && cert.optInt("gspStatus") == 1;
            if (chose.length() > 0 && !waitsForReceipt && validity != 1 && validity != 3) {
                return Reply.fail(Reply.INVALID_PARAM, "请上传在有效期内的" + cert.optString("certName"));
            }
            changed |= kept == null || !kept.optString("dbUrl").equals(renewed.optString("dbUrl"))
                    || !kept.optString("expireDate").equals(renewed.optString("expireDate"));
            certs.put(cert.optString("certType"), renewed);
        }
        if (!changed) {
            return Reply.fail(Reply.INVALID_PARAM, "您未修改任何内容，无法提交修改");
        }
        synchronized (state) {
            if (record.optJSONObject("scopeAudits") == null) {
                record.put("scopeAudits", new JSONObject());
            }
            record.getJSONObject("scopeAudits").put(block.optString("id"), new JSONObject().put("chose", chose).put("certs", certs));
        }
        return Reply.ok(JSONObject.NULL).put("message", "提交成功，请耐心等待审核");
    }

    /**
     * getBusinessScopeAuditingPageInfo: the change of the block (blockType) under review (auditStatus 0): the
     * scopes it opens and closes, its certificates; with none under review, auditStatus -1 (withdrawn).
     */
    static JSONObject getBusinessScopeAuditingPageInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        JSONObject block = scopeBlock(state, request.string("blockType"));
        if (record == null || block == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, record == null ? "请先加入门店" : "没有该经营范围");
        }
        JSONObject audit = record.optJSONObject("scopeAudits") == null ? null : record.getJSONObject("scopeAudits").optJSONObject(block.optString("id"));
        JSONObject data = new JSONObject().put("blockType", block.optInt("id")).put("scopeType", block.optString("scopeType")).put("iconUrl", "");
        if (audit == null) {
            return Reply.ok(data.put("auditStatus", -1));
        }
        JSONArray chose = audit.getJSONArray("chose");
        JSONArray opened = openedScopes(record);
        List<String> opens = new ArrayList<>();
        List<String> closes = new ArrayList<>();
        JSONArray items = block.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            String id = items.getJSONObject(i).optString("id");
            if (contains(chose, id) && !contains(opened, id)) {
                opens.add(items.getJSONObject(i).optString("name"));
            }
            if (!contains(chose, id) && contains(opened, id)) {
                closes.add(items.getJSONObject(i).optString("name"));
            }
        }
        return Reply.ok(data.put("auditStatus", 0).put("bsCerts", scopeCerts(state, block, audit.getJSONObject("certs")))
                .put("certChangeTips", "您的经营范围修改申请正在审核").put("bsOpenTips", String.join("、", opens)).put("bsCloseTips", String.join("、", closes)));
    }

    /** cancelBusinessScopeModify: the change of the block (blockType) under review is withdrawn; none fails. */
    static JSONObject cancelBusinessScopeModify(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject record = user == null ? null : ownPermission(state, user);
        JSONObject audits = record == null ? null : record.optJSONObject("scopeAudits");
        if (audits == null || !audits.has(request.string("blockType"))) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "没有待审核的修改申请");
        }
        synchronized (state) {
            audits.remove(request.string("blockType"));
        }
        return Reply.ok(JSONObject.NULL).put("message", "已取消修改申请");
    }

    /** The scope (its item of a block) a product (data.json "productScopes", by wholesaleId) needs, or null for none. */
    private static JSONObject productScope(State state, String wholesaleId) {
        JSONObject scopes = state.data.optJSONObject("productScopes");
        String id = scopes == null ? "" : scopes.optString(wholesaleId);
        JSONArray blocks = state.list("businessScopeBlocks");
        for (int i = 0; i < blocks.length() && !id.isEmpty(); i++) {
            JSONObject item = State.find(blocks.optJSONObject(i).optJSONArray("items"), "id", id);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** Whether the user's store may sell the product: it needs no scope, or one the store has open. */
    static boolean busiScopeInStore(State state, JSONObject user, String wholesaleId) throws Exception {
        JSONObject scope = productScope(state, wholesaleId);
        JSONObject record = user == null || scope == null ? null : ownPermission(state, user);
        return scope == null || (record != null && contains(openedScopes(record), scope.optString("id")));
    }

    /** wsBusiScopeTip: what the user's store lacks to buy the product wholesaleId (the app shows data as the text). */
    static JSONObject wsBusiScopeTip(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (state.product(request.string("wholesaleId")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在");
        }
        JSONObject scope = productScope(state, request.string("wholesaleId"));
        return Reply.ok(busiScopeInStore(state, user, request.string("wholesaleId")) ? "该商品在您门店的经营范围内"
                : "该商品属于“" + scope.optString("name") + "”经营范围，您的门店尚未开通，请上传相关证件修改经营范围后购买");
    }

    // ---- joining a chain's head office or the platform ----

    /**
     * getChainStoreHist: the page where the user joins a chain's head office, for the head office the user's store
     * belongs to (its own page when the store is none's).
     */
    static JSONObject getChainStoreHist(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject store = state.store(user.optString("drugstoreid"));
        return Reply.ok(new JSONObject().put("url", state.domain + "h5/joinChain.html?userId=" + user.optString("userId")
                + (store == null ? "" : "&storeId=" + store.optString("storeId"))));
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
