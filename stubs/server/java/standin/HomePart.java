package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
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
     * getEventDetail: one scan-to-earn event ("eventid") with what its detail page shows (the sales reward, its tags,
     * rules, dates in seconds, and for type 1 the supplier that it leads to); an unknown event fails.
     */
    static JSONObject getEventDetail(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject event = State.find(state.list("saomaEvents"), "eventid", request.string("eventid"));
        if (event == null) {
            return Reply.fail(Reply.INVALID_PARAM, "活动不存在");
        }
        JSONObject data = new JSONObject(event.toString());
        data.remove("codePrefix");
        return Reply.ok(data.put("isjoin", "1"));
    }

    /** The user's submitted scan-to-earn codes (ScanPart's drugPutaway2), oldest first. */
    private static java.util.List<JSONObject> scansOf(State state, String userId) {
        java.util.List<JSONObject> scans = new java.util.ArrayList<>();
        synchronized (state.drugScans) {
            for (JSONObject scan : state.drugScans) {
                if (scan.optString("userId").equals(userId)) {
                    scans.add(scan);
                }
            }
        }
        return scans;
    }

    /**
     * summaryPriceList: my earnings: the scan income of every code the user submitted, the sales-show income (none is
     * shown here) and their total, with one reward record a code (newest first).
     */
    static JSONObject summaryPriceList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        double saoma = 0;
        JSONArray list = new JSONArray();
        java.util.List<JSONObject> scans = scansOf(state, user.optString("userId"));
        java.util.Collections.reverse(scans);
        for (JSONObject scan : scans) {
            saoma += scan.optDouble("income", 0);
            list.put(new JSONObject().put("productName", scan.optString("drugname")).put("scanTime", scan.optString("time"))
                    .put("amount", "1").put("fee", scan.optString("income")).put("state", "1").put("note", "")
                    .put("s_auditime", scan.optString("time")).put("outwareid", scan.optString("drugcode")).put("paytime", "")
                    .put("auditstatus", "1").put("unitprice", scan.optString("income")).put("reason", "").put("logos", new JSONArray()));
        }
        JSONObject data = new JSONObject().put("saomaIncome", String.valueOf(saoma)).put("shaidanIncome", "0")
                .put("totalIncome", String.valueOf(saoma)).put("unpayPrice", "0").put("list", list);
        return Reply.ok(data);
    }

    /**
     * getBillboradTSWK: this week's scan leaderboard of the area: the seeded clerks ("saomaWeekRank") and the user, by
     * the codes each submitted this week, most first; the user's count, area and the share of the others it beat.
     */
    static JSONObject getBillboradTSWK(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        LocalDate monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        int mine = 0;
        for (JSONObject scan : scansOf(state, user.optString("userId"))) {
            mine += scan.optString("time").compareTo(monday.toString()) >= 0 ? 1 : 0;
        }
        JSONObject store = state.store(user.optString("drugstoreid"));
        String area = store == null ? "" : store.optString("city") + store.optString("district");
        JSONObject rank = state.data.optJSONObject("saomaWeekRank");
        java.util.List<JSONObject> sort = new java.util.ArrayList<>();
        JSONArray others = rank.optJSONArray("others");
        int beaten = 0;
        for (int i = 0; i < others.length(); i++) {
            sort.add(others.getJSONObject(i));
            beaten += others.getJSONObject(i).optInt("saomacount") < mine ? 1 : 0;
        }
        JSONObject me = new JSONObject().put("nickname", user.optString("username")).put("storetitle", store == null ? "" : store.optString("storetitle"))
                .put("area", area).put("saomacount", mine).put("saomaranking", (others.length() == 0 ? 0 : beaten * 100 / others.length()) + "%");
        if (mine > 0) {
            sort.add(me);
        }
        sort.sort((a, b) -> Integer.compare(b.optInt("saomacount"), a.optInt("saomacount")));
        JSONObject data = new JSONObject().put("saomamsg", rank.optString("msg")).put("saomapopulation", sort.size())
                .put("saomasort", new JSONArray(sort)).put("shaidanmsg", "").put("shaidanpopulation", 0)
                .put("shaidansort", new JSONArray()).put("userinfo", me);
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
