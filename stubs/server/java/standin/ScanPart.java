package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server: what the scan screens ask for (pelrino.cn.scanner and the screens built on it): the
 * PC login that a scanned QR code confirms; scan-to-earn (yaomaimai.scan): a drug's code (a 20-digit trace code whose
 * first digits are the codePrefix of its event in data.json "saomaEvents") is checked, submitted for the event's
 * reward (subsidized1 a box, at most "saomaDailyLimit" codes a user a day, each code once) and listed by month; brand
 * scan tasks (data.json "brandScanTasks": each new code of the task's drugs counts, until scanTimes are reached); the
 * drug that a product's bar code names (data.json "products", "barcode"); a supplier store's QR code picture; the
 * out-of-stock book's notes (data.json "wsNotes", each with the products registered in it), as far as its scan import
 * needs them.
 */
public final class ScanPart {
    private ScanPart() {
    }

    /** A PC's login page asks for a login code (a test's own call, as the PC's browser would): its new qrLoginId. */
    public static String newPcLogin(State state) throws Exception {
        String id = "QL" + state.nextId();
        state.qrLogins.put(id, new JSONObject().put("state", "waiting"));
        return id;
    }

    /**
     * qrLogin (the link in the PC's login code, ?qrLoginId=): the signed-in user confirms that login, and the PC is
     * signed in as that user. An unknown or already confirmed code is out of date.
     */
    static JSONObject qrLogin(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject login = state.qrLogins.get(request.string("qrLoginId"));
        if (login == null || !"waiting".equals(login.optString("state"))) {
            return Reply.fail(Reply.INVALID_PARAM, "二维码已失效");
        }
        login.put("state", "confirmed").put("userId", user.optString("userId"));
        return Reply.ok(new JSONObject().put("state", "confirmed"));
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The scan-to-earn event whose drugs carry the code, or null. */
    private static JSONObject event(State state, String drugcode) {
        JSONArray events = state.list("saomaEvents");
        for (int i = 0; drugcode.matches("[0-9]{20}") && i < events.length(); i++) {
            if (drugcode.startsWith(events.optJSONObject(i).optString("codePrefix", "-"))) {
                return events.optJSONObject(i);
            }
        }
        return null;
    }

    /** The submission of the code, or null while it was never submitted. */
    private static JSONObject submitted(State state, String drugcode) {
        synchronized (state.drugScans) {
            for (JSONObject scan : state.drugScans) {
                if (scan.optString("drugcode").equals(drugcode)) {
                    return scan;
                }
            }
        }
        return null;
    }

    /**
     * getScanDrugCodeValidate: what a scanned code ("drugcode") is worth: status "0" (it may be submitted, with its
     * event, drug and reward), "1" (it was submitted before: by whom and when) or "2" (no event has that drug).
     */
    static JSONObject getScanDrugCodeValidate(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String drugcode = request.string("drugcode").trim();
        JSONObject event = event(state, drugcode);
        JSONObject scan = submitted(state, drugcode);
        JSONObject data = new JSONObject().put("drugcode", drugcode);
        if (event == null) {
            return Reply.ok(data.put("status", "2").put("msg", "该药品不在扫码有奖活动中"));
        }
        data.put("eventid", event.optString("eventid")).put("drugid", event.optString("drugid"))
                .put("cnname", event.optString("cnname")).put("subsidized1", event.optString("subsidized1"));
        if (scan != null) {
            return Reply.ok(data.put("status", "1").put("msg", "该药品码已提交过，不能重复扫码")
                    .put("username", scan.optString("username")).put("scantime", scan.optString("time")));
        }
        return Reply.ok(data.put("status", "0"));
    }

    /**
     * drugPutaway2: the codes scanned ("list" of {drugcode, drugid, eventid}) are submitted; each new code of its event
     * earns the event's reward, up to the daily limit. Answers today's count, what is left of it, this submission's
     * income and counts, and why each failed code failed.
     */
    static JSONObject drugPutaway2(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray list = request.array("list");
        int limit = state.data.optInt("saomaDailyLimit");
        String today = LocalDate.now().toString();
        double income = 0;
        int success = 0;
        JSONArray failures = new JSONArray();
        synchronized (state.drugScans) {
            int daily = 0;
            for (JSONObject scan : state.drugScans) {
                daily += scan.optString("userId").equals(user.optString("userId")) && scan.optString("time").startsWith(today) ? 1 : 0;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i) == null ? new JSONObject() : list.optJSONObject(i);
                String drugcode = item.optString("drugcode");
                JSONObject event = event(state, drugcode);
                String reason = event == null || !event.optString("eventid").equals(item.optString("eventid")) ? "该药品不在扫码有奖活动中"
                        : submitted(state, drugcode) != null ? "该药品码已提交过" : daily >= limit ? "今日扫码次数已用完" : null;
                if (reason != null) {
                    failures.put(new JSONObject().put("drugcode", drugcode).put("reason", reason)
                            .put("drugname", event == null ? "" : event.optString("cnname")));
                    continue;
                }
                double reward = event.optDouble("subsidized1", 0);
                state.drugScans.add(new JSONObject().put("drugcode", drugcode).put("eventid", event.optString("eventid"))
                        .put("drugname", event.optString("cnname")).put("income", reward).put("userId", user.optString("userId"))
                        .put("username", user.optString("username")).put("time", LocalDateTime.now().format(TIME)));
                income += reward;
                success++;
                daily++;
            }
            JSONObject data = new JSONObject();
            data.put("daysaoma", daily).put("residue", Math.max(0, limit - daily)).put("totalincome", income);
            data.put("submitcount", list.length()).put("successcount", success).put("failurecount", failures.length());
            data.put("msg", "").put("failuredetail", failures);
            return Reply.ok(data);
        }
    }

    /**
     * getScanHistory: the user's submitted codes of a month ("month", yyyyMM): the month's income, and its weeks (newest
     * first, each with its income) of days (newest first, date yyyyMMdd) listing each drug with its boxes and income.
     */
    static JSONObject getScanHistory(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String month = request.string("month");
        Map<Integer, Map<String, Map<String, JSONObject>>> weeks = new LinkedHashMap<>();
        Map<Integer, Double> weekIncome = new LinkedHashMap<>();
        double monthIncome = 0;
        synchronized (state.drugScans) {
            for (int i = state.drugScans.size() - 1; i >= 0; i--) {
                JSONObject scan = state.drugScans.get(i);
                LocalDate day = LocalDateTime.parse(scan.optString("time"), TIME).toLocalDate();
                if (!scan.optString("userId").equals(user.optString("userId")) || !day.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(month)) {
                    continue;
                }
                int week = day.get(WeekFields.of(Locale.CHINA).weekOfMonth());
                JSONObject drug = weeks.computeIfAbsent(week, k -> new LinkedHashMap<>())
                        .computeIfAbsent(day.format(DateTimeFormatter.BASIC_ISO_DATE), k -> new LinkedHashMap<>())
                        .computeIfAbsent(scan.optString("drugname"), k -> new JSONObject());
                drug.put("drugname", scan.optString("drugname")).put("amount", drug.optInt("amount") + 1)
                        .put("income", drug.optDouble("income", 0) + scan.optDouble("income"));
                weekIncome.merge(week, scan.optDouble("income"), Double::sum);
                monthIncome += scan.optDouble("income");
            }
        }
        JSONArray allweek = new JSONArray();
        for (Map.Entry<Integer, Map<String, Map<String, JSONObject>>> week : weeks.entrySet()) {
            JSONArray days = new JSONArray();
            for (Map.Entry<String, Map<String, JSONObject>> day : week.getValue().entrySet()) {
                days.put(new JSONObject().put("date", day.getKey()).put("list", new JSONArray(day.getValue().values())));
            }
            allweek.put(new JSONObject().put("weekincome", weekIncome.get(week.getKey())).put("weeklist", days));
        }
        return Reply.ok(new JSONObject().put("monthincome", monthIncome).put("allweek", allweek));
    }

    /**
     * brandsGetScanResult: a code ("drugCode") scanned for a brand scan task ("itemId"). A new code of the task's drugs
     * counts (scanStatus 1; taskStatus 1 once the task's scanTimes are reached); another code, or one counted before,
     * does not (scanStatus 0, with why). An unknown task fails.
     */
    static JSONObject brandsGetScanResult(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject task = State.find(state.list("brandScanTasks"), "itemId", request.string("itemId"));
        if (task == null) {
            return Reply.fail(Reply.INVALID_PARAM, "品牌任务不存在");
        }
        String code = request.string("drugCode").trim();
        java.util.Set<String> codes = state.brandScans.computeIfAbsent(user.optString("userId") + ":" + task.optString("itemId"),
                k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        JSONObject data = new JSONObject().put("scanStatus", 0).put("taskStatus", codes.size() >= task.optInt("scanTimes") ? 1 : 0);
        if (!code.matches("[0-9]{20}") || !code.startsWith(task.optString("codePrefix"))) {
            return Reply.ok(data.put("msg", "该商品不属于" + task.optString("name")));
        }
        if (!codes.add(code)) {
            return Reply.ok(data.put("msg", "该商品码已扫过，请扫描其他商品"));
        }
        return Reply.ok(data.put("scanStatus", 1).put("taskStatus", codes.size() >= task.optInt("scanTimes") ? 1 : 0).put("msg", ""));
    }

    /** getMWikiDrugInfoByBarcode: the drug (id, cn_name) that a product's bar code ("barcode") names; an unknown code fails. */
    static JSONObject getMWikiDrugInfoByBarcode(State state, Request request) throws Exception {
        JSONObject product = State.find(state.list("products"), "barcode", request.string("barcode").trim());
        if (product == null || request.string("barcode").trim().isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "未找到该条形码对应的药品");
        }
        return Reply.ok(new JSONObject().put("id", product.optLong("drugId")).put("cn_name", product.optString("drugName")));
    }

    /** Where a supplier store's QR code picture is fetched (GET ?providerId=); StandInServer routes it here. */
    static final String QR_PATH = "ysb/web/app/supplierstore/qrcode.png";

    /** The address of a supplier store's page, which its QR code holds. */
    static String storeAddress(State state, String providerId) {
        return state.domain + "ysb/web/app/supplierstore/storeBarcode.html?providerId=" + providerId;
    }

    /** QR_PATH: a PNG of the QR code of the store's address; an unknown supplier is not found (404). */
    static void storeQrCode(State state, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String providerId = query == null || !query.startsWith("providerId=") ? "" : query.substring(11);
        byte[] answer = new byte[0];
        if (state.provider(providerId) != null) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(storeAddress(state, providerId), BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                answer = png.toByteArray();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(answer.length == 0 ? 404 : 200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * getDrugInfoByBarcode: the drug that a scanned bar code ("barcode") names (matched 1), with the boxes already
     * registered for it in the note ("noteId"; exists 1 then); matched 0 when no drug has that code.
     */
    static JSONObject getDrugInfoByBarcode(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject note = OosMemoPart.note(state, user, request.string("noteId"));
        if (note == null) {
            return Reply.fail(Reply.INVALID_PARAM, "补货登记本不存在");
        }
        String barcode = request.string("barcode").trim();
        JSONObject product = barcode.isEmpty() ? null : State.find(state.list("products"), "barcode", barcode);
        if (product == null) {
            return Reply.ok(new JSONObject().put("matched", 0).put("barcode", barcode));
        }
        JSONObject registered = State.find(note.optJSONArray("details"), "barcode", barcode);
        return Reply.ok(new JSONObject().put("matched", 1).put("barcode", barcode).put("drugId", product.optInt("drugId"))
                .put("name", product.optString("drugName")).put("specification", product.optString("specification"))
                .put("factory", product.optString("manufacturer")).put("approval", product.optString("approval"))
                .put("logo", product.optString("imageUrl")).put("exists", registered == null ? 0 : 1)
                .put("num", registered == null ? 0 : registered.optInt("num")));
    }

}
