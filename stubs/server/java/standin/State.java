package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The stand-in server's state, in memory, seeded from the data file. */
public class State {
    public final JSONObject data;
    /** Signed-in tokens and the phone of their account. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final AtomicInteger eventsReceived = new AtomicInteger();
    /** The server's own address, ending in "/". */
    public String domain = "";
    /** Each user's cart (by userId): wholesaleId -> {amount, isChosen}, in the order added. */
    public final Map<String, Map<Integer, JSONObject>> carts = new ConcurrentHashMap<>();
    /** Orders made from carts, newest last. */
    public final List<JSONObject> orders = new ArrayList<>();
    /** Payments (by payment id): {paymentId, userId, orderIds, price, businessType, paid; a month-pay repayment's providerId, repaid}. */
    public final Map<String, JSONObject> payments = new ConcurrentHashMap<>();
    /** Coupons claimed, as "userId:couponTypeId". */
    public final java.util.Set<String> claimedCoupons = ConcurrentHashMap.newKeySet();
    /** Favourite products of each user (by userId), in the order added. */
    public final Map<String, java.util.Set<Integer>> favourites = new ConcurrentHashMap<>();
    /** Products each user opened (by userId): wholesaleId -> the day of the last view (yyyy-MM-dd), the last viewed last. */
    public final Map<String, Map<Integer, String>> viewHistory = new ConcurrentHashMap<>();
    /** Course progress and favourites (by "userId:courseId"). */
    public final Map<String, JSONObject> courseProgress = new ConcurrentHashMap<>();
    /** Times each chapter was opened to play (by chapterId). */
    public final Map<String, Integer> chapterPlays = new ConcurrentHashMap<>();
    /** Seconds each user watched each chapter (by "userId:chapterId"). */
    public final Map<String, Integer> watchSeconds = new ConcurrentHashMap<>();
    /** Course comments (each {courseId, username, content, createtime}), oldest first. */
    public final List<JSONObject> courseComments = new ArrayList<>();
    /** Exam records made by submitting answers. */
    public final List<JSONObject> examRecords = new ArrayList<>();
    /** Messages the users acknowledged, as "userId:msgid" (the relay sends the others at sign-in). */
    public final java.util.Set<String> ackedMessages = ConcurrentHashMap.newKeySet();
    /** Chat media upload tokens handed out and not used yet: token -> userId. */
    public final Map<String, String> mediaTokens = new ConcurrentHashMap<>();
    /** Chat media uploaded (images, voice): key -> the file's bytes. */
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** Each user's wrong-answer book (by "userId:examid"): postId -> the wrong answer given, in the order first answered wrong. */
    public final Map<String, Map<Integer, String>> wrongAnswers = new ConcurrentHashMap<>();
    // scanning (ScanPart)
    /** PC logins by QR code (by qrLoginId): {state: "waiting" or "confirmed", userId once confirmed}. */
    public final Map<String, JSONObject> qrLogins = new ConcurrentHashMap<>();
    /** Scan-to-earn codes submitted, oldest first: {drugcode, eventid, drugname, income, userId, username, time}. */
    public final List<JSONObject> drugScans = new ArrayList<>();
    /** Codes scanned for brand scan tasks (by "userId:itemId"), each once. */
    public final Map<String, java.util.Set<String>> brandScans = new ConcurrentHashMap<>();
    /** Each user's study of the CPA courses (by "userId:courseId"): chapters finished, seconds watched, exam scores. */
    public final Map<String, JSONObject> cpaStudy = new ConcurrentHashMap<>();
    /** The port of the IM relay, 0 when none runs. */
    public int imPort;
    /** Verification codes issued by SMS or voice and not used up yet: "phone:type" -> code. */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** Days each user signed in on (by userId), as yyyy-MM-dd. */
    public final Map<String, java.util.Set<String>> signIns = new ConcurrentHashMap<>();
    /** Keys handed out when a user's old phone passed its check, for binding a new one: key -> userId. */
    public final Map<String, String> phoneChangeKeys = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100000);
    /** Suppliers each user follows (by userId). */
    public final Map<String, java.util.Set<Integer>> followedProviders = new ConcurrentHashMap<>();

    // after the order (OrderPart)
    /** The bank's e-receipt of each paid order (by orderId): {orderId, outTradeNo, tradeNo, backOrderNo, transactionStatus}. */
    public final Map<String, JSONObject> receipts = new ConcurrentHashMap<>();
    /** After-sales asked for, oldest first: {afterSaleId, userId, orderId, wholesaleId, amount, reason, descpt, status, applyTime, history}. */
    public final List<JSONObject> afterSales = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Complaints about orders and their replies, oldest first: {orderId, msgType, msgTitle, msgContent, opFrom, opName, opTime, read}. */
    public final List<JSONObject> feedback = new ArrayList<>();
    /** The orders whose store cash (suppliers' rebate) the user took, and when: orderId -> time. */
    public final Map<String, String> cashBackTaken = new ConcurrentHashMap<>();
    /** The stores' documents sent to suppliers: "storeId:providerId" -> time. */
    public final Map<String, String> sentDocs = new ConcurrentHashMap<>();
    // the APM agent (ApmPart)
    /** The application tokens that took the APM config. */
    public final java.util.Set<String> apmTokens = ConcurrentHashMap.newKeySet();
    /** What the APM collector received, oldest first: {token, report}. */
    public final List<JSONObject> apmReports = new java.util.concurrent.CopyOnWriteArrayList<>();
    // the order detail's shares and reminders (OrderPart)
    /** Mails and messages sent for the users, oldest first: {userId, orderId, way (email, phone or remind), to, documents or message, time}. */
    public final List<JSONObject> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
    // confirm order: the invoice and the cross-border buyer (PurchasePart)
    /** The invoice and tax number each store saved (by storeId), as UserStoreTaxNoInfo reads them. */
    public final Map<String, JSONObject> storeTaxInfo = new ConcurrentHashMap<>();
    /** The cross-border buyer's name and ID card number each user registered (by userId): {name, identity}. */
    public final Map<String, JSONObject> globalIdentities = new ConcurrentHashMap<>();
    // supplier videos (OrderPart)
    /** The watch records of supplier videos that saveVideoPlayInfo received, oldest first: the app's record and the userId. */
    public final List<JSONObject> videoPlays = new java.util.concurrent.CopyOnWriteArrayList<>();

    // account, learning and messages (PersonalPart, LearningPart, MessagePart)
    /** The notices each user clicked in the notice lists (recordIMMessageState), as "userId:msgid". */
    public final java.util.Set<String> clickedNotices = ConcurrentHashMap.newKeySet();
    /** The addresses the phones resolved the learning CDN to (isAliIp), oldest first: {userId, ip, isAliIp}. */
    public final List<JSONObject> cdnReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    State(Path file) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public JSONObject account(String phone) {
        JSONArray accounts = data.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("phone").equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** The account's phone changes; its signed-in tokens stay signed in. */
    public synchronized void changePhone(JSONObject account, String phone) throws Exception {
        String old = account.optString("phone");
        account.put("phone", phone);
        tokens.replaceAll((token, owner) -> owner.equals(old) ? phone : owner);
    }

    public String signIn(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** The account that the token belongs to, or null when it is no signed-in token. */
    public JSONObject user(Request request) {
        return user(request.token());
    }

    public JSONObject user(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : account(phone);
    }

    public JSONObject store(String storeId) {
        JSONArray stores = data.optJSONArray("stores");
        for (int i = 0; stores != null && i < stores.length(); i++) {
            if (stores.optJSONObject(i).optString("storeId").equals(storeId)) {
                return stores.optJSONObject(i);
            }
        }
        return null;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The seeded list under the key, never null. */
    public JSONArray list(String key) {
        JSONArray list = data.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    /** The item of the list whose field has the value (compared as text), or null. */
    public static JSONObject find(JSONArray list, String field, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString(field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    public JSONObject product(String wholesaleId) {
        return find(list("products"), "wholesaleId", wholesaleId);
    }

    public JSONObject provider(String providerId) {
        return find(list("providers"), "providerId", providerId);
    }

    /** The cart of the user, made empty on first use. */
    public Map<Integer, JSONObject> cart(JSONObject user) {
        return carts.computeIfAbsent(user.optString("userId"), k -> new LinkedHashMap<>());
    }

    /**
     * The payment counts as paid from now on (a balance pay, or a test's own call), its orders too; once, as it turns
     * paid, what it pays does its part on the wallet and month pay (WealthPart.paid).
     */
    public void markPaid(String paymentId) {
        JSONObject payment = payments.get(paymentId);
        if (payment != null) {
            synchronized (this) {
                try {
                    if (!payment.optBoolean("paid")) {
                        WealthPart.paid(this, payment);
                    }
                    payment.put("paid", true);
                    JSONArray orderIds = payment.optJSONArray("orderIds");
                    for (int i = 0; orderIds != null && i < orderIds.length(); i++) {
                        JSONObject order = order(orderIds.optString(i));
                        if (order != null) {
                            order.put("status", "paid");
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public synchronized JSONObject order(String orderId) {
        for (JSONObject order : orders) {
            if (order.optString("orderId").equals(orderId)) {
                return order;
            }
        }
        return null;
    }
}
