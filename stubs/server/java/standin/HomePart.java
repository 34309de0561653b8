package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** The home screen, its ads, the update check and the system configuration (pelrino.cn.home, advertisement). */
public final class HomePart {
    private HomePart() {
    }

    /**
     * getADInfo: the ads of each position asked for ("types"), as a list of {type, adList} in the order asked
     * (AdHelper reads the list and, for one position, its first entry; a position without ads gives an empty adList).
     */
    static JSONObject getADInfo(State state, Request request) throws Exception {
        JSONArray types = request.array("types");
        JSONArray positions = new JSONArray();
        JSONArray ads = state.list("ads");
        for (int i = 0; i < types.length(); i++) {
            int type = types.optInt(i);
            JSONArray list = new JSONArray();
            for (int j = 0; j < ads.length(); j++) {
                if (ads.optJSONObject(j).optInt("type") == type) {
                    list.put(ads.optJSONObject(j));
                }
            }
            positions.put(new JSONObject().put("type", type).put("adList", list));
        }
        return Reply.ok(positions);
    }

    /**
     * getAD2Info: the ads of one position ("type") for one page ("refId": the product on product detail, 45, the
     * supplier on its store page, 26), from the same ads as getADInfo; an ad naming refIds shows on those pages
     * only. AdHelper.getAd2Data reads a list of {type, adList} and takes an empty list as "no ads".
     */
    static JSONObject getAD2Info(State state, Request request) throws Exception {
        int type = request.integer("type", -1);
        int refId = request.integer("refId", -1);
        JSONArray list = new JSONArray();
        JSONArray ads = state.list("ads");
        for (int j = 0; j < ads.length(); j++) {
            JSONObject ad = ads.optJSONObject(j);
            JSONArray refIds = ad.optJSONArray("refIds");
            if (ad.optInt("type") == type && (refIds == null || refIds.toString().matches(".*\\b" + refId + "\\b.*"))) {
                list.put(ad);
            }
        }
        JSONArray positions = new JSONArray();
        if (list.length() > 0) {
            positions.put(new JSONObject().put("type", type).put("adList", list));
        }
        return Reply.ok(positions);
    }

    /** decideShowMessageOrNot: the wealth badge is shown to a signed-in user while a message waits. */
    static JSONObject decideShowMessageOrNot(State state, Request request) throws Exception {
        JSONObject data = new JSONObject();
        String message = state.data.optString("wealthMessage", "");
        data.put("mark", state.user(request) != null && !message.isEmpty());
        data.put("message", message);
        return Reply.ok(data);
    }

    /** getHomeIconTarget: the H5 page of a home icon ("pos"), its URL as data; a signed-in user is needed. */
    static JSONObject getHomeIconTarget(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String page = state.data.optJSONObject("homeIconTargets").optString(request.string("pos"), "");
        if (page.isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该入口");
        }
        // YSBHomeActivity reads data itself as the URL text
        return Reply.ok(state.domain + page);
    }

    /** getSaomaListByPage: the scan-to-earn events (yaomaimai), a page ("page", "pagesize") at a time; a signed-in user is needed. */
    static JSONObject getSaomaListByPage(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray events = state.list("saomaEvents");
        int size = Math.max(1, request.integer("pagesize", 10));
        JSONArray page = new JSONArray();
        for (int i = (request.page() - 1) * size; i < events.length() && page.length() < size; i++) {
            page.put(events.optJSONObject(i));
        }
        JSONObject data = new JSONObject();
        data.put("count", events.length());
        data.put("location_tips", "");
        data.put("list", page);
        return Reply.ok(data);
    }

    /** checkUpdate: the latest version; isLatestVersion is 1 when the app already has it. */
    static JSONObject checkUpdate(State state, Request request) throws Exception {
        JSONObject latest = new JSONObject(state.data.optJSONObject("latestVersion").toString());
        latest.put("isLatestVersion", latest.optString("appVersion").equals(request.string("appVersion")) ? 1 : 0);
        return Reply.ok(latest);
    }

    /** getSysconf / getSysconfs: the values of the keys asked for. */
    static JSONObject getSysconf(State state, Request request) throws Exception {
        JSONObject conf = state.data.optJSONObject("sysconf");
        JSONObject data = new JSONObject();
        Object keys = request.params.opt("keys");
        JSONArray list = keys instanceof JSONArray ? (JSONArray) keys : new JSONArray().put(keys == null ? "" : keys);
        for (int i = 0; i < list.length(); i++) {
            for (String key : list.optString(i).split(",")) {
                if (conf.has(key)) {
                    // a page of the stand-in server is written "{domain}path"
                    data.put(key, conf.get(key) instanceof String ? conf.getString(key).replace("{domain}", state.domain) : conf.get(key));
                }
            }
        }
        return Reply.ok(data);
    }

    /** submitEvents: the analytics events are counted. */
    static JSONObject submitEvents(State state, Request request) throws Exception {
        JSONArray events = request.params.optJSONArray("events");
        state.eventsReceived.addAndGet(events == null ? 1 : events.length());
        return Reply.ok(new JSONObject());
    }
}
