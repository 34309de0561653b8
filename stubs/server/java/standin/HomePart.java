package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** The home screen, its ads, the update check and the system configuration (pelrino.cn.home, advertisement). */
public final class HomePart {
    private HomePart() {
    }

    /** getADInfo: the ads of the positions asked for ("types"); one position gives its own list. */
    static JSONObject getADInfo(State state, Request request) throws Exception {
        JSONArray types = request.params.optJSONArray("types");
        JSONObject data = new JSONObject();
        JSONArray list = new JSONArray();
        JSONArray ads = state.data.optJSONArray("ads");
        for (int i = 0; types != null && i < types.length(); i++) {
            int type = types.optInt(i);
            data.put("type", type);
            for (int j = 0; ads != null && j < ads.length(); j++) {
                if (ads.optJSONObject(j).optInt("type") == type) {
                    list.put(ads.optJSONObject(j));
                }
            }
        }
        data.put("adList", list);
        return Reply.ok(data);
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

    /** checkUpdate: the latest version, which is newer when its name differs from the app's. */
    static JSONObject checkUpdate(State state, Request request) throws Exception {
        JSONObject latest = new JSONObject(state.data.optJSONObject("latestVersion").toString());
        latest.put("hasNewVersion", !latest.optString("versionName").equals(request.string("appVersion")));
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
                    data.put(key, conf.get(key));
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
