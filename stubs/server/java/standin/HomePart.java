package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The home screen, its ads, the update check and download, the about page and the system configuration (pelrino.cn.home, advertisement). */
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

    /**
     * checkUpdate: the latest version (seeded "latestVersion"); isLatestVersion is 1 when the app's version
     * ("appVersion") is not older. Its package is downloaded from DOWNLOAD_PATH + its packageUrl; url is that too.
     */
    static JSONObject checkUpdate(State state, Request request) throws Exception {
        JSONObject latest = new JSONObject(state.data.optJSONObject("latestVersion").toString());
        latest.put("isLatestVersion", compareVersions(request.string("appVersion"), latest.optString("appVersion")) >= 0 ? 1 : 0);
        latest.put("url", state.domain + DOWNLOAD_PATH + latest.optString("packageUrl"));
        return Reply.ok(latest);
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Where the app's installation packages are downloaded from. */
    static final String DOWNLOAD_PATH = "download/";

    /**
     * DOWNLOAD_PATH + name (GET): the installation package of the latest version when the name is its packageUrl
     * (an APK is a zip; this one holds the version's name and notes), else not found (404).
     */
    static void download(State state, HttpExchange exchange) throws IOException {
        JSONObject latest = state.data.optJSONObject("latestVersion");
        String name = exchange.getRequestURI().getPath().substring(1 + DOWNLOAD_PATH.length());
        byte[] body = new byte[0];
        int status = 404;
        if (!name.isEmpty() && name.equals(latest.optString("packageUrl"))) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("assets/version.txt"));
                out.write((latest.optString("appVersion") + "\n" + latest.optString("updateDec")).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            body = zip.toByteArray();
            status = 200;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * aboutUs: the about page (seeded "aboutUs": the company's introduction and the service agreement page, a URL on
     * this server) with the service phone of the system configuration; it has no pictures. AboutUsActivity reads the
     * fields from the top of the reply, so they stand there as well as in data.
     */
    static JSONObject aboutUs(State state, Request request) throws Exception {
        JSONObject about = state.data.optJSONObject("aboutUs");
        JSONObject data = new JSONObject().put("content", about.optString("content")).put("imgurl", "").put("qrCodeUrl", "");
        data.put("contactInfo", state.data.optJSONObject("sysconf").optString("SERVICE_PHONE"));
        data.put("agreementUrl", state.domain + about.optString("agreementPage"));
        JSONObject reply = Reply.ok(data);
        AuthPart.copy(data, reply);
        return reply;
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
