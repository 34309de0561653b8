package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in server: the out-of-stock book 补货 (pelrino.cn.personcenter.oosmemo). Each user's restock notes
 * are data.json "wsNotes" (by userId): a title and its products (name, pack, maker, quantity, barcode). A deleted note
 * or product goes to its recycle bin ("deleted") until recovered or emptied. A note can be quoted by suppliers, mailed,
 * and shared with the users of other stores by phone ("wsNoteShares"); a note quoted has its products locked. The product catalogue that names are looked up
 * in is data.json "products". As the app reads them, "success" 0 is done, other values are refused ("isexits" 1: the
 * title is in use).
 */
public final class OosMemoPart {
    private OosMemoPart() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static JSONArray all(State state) throws Exception {
        if (!state.data.has("wsNotes")) {
            state.data.put("wsNotes", new JSONArray());
        }
        return state.data.getJSONArray("wsNotes");
    }

    /** The user's notes, in the bin or not, newest first. */
    private static List<JSONObject> notes(State state, JSONObject user, boolean deleted) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray notes = all(state);
        for (int i = notes.length() - 1; i >= 0; i--) {
            JSONObject n = notes.getJSONObject(i);
            if (n.optString("userId").equals(user.optString("userId")) && n.optBoolean("deleted") == deleted) {
                found.add(n);
            }
        }
        return found;
    }

    static JSONObject note(State state, JSONObject user, String wsNoteId) throws Exception {
        for (JSONObject n : notes(state, user, false)) {
            if (n.optString("wsNoteId").equals(wsNoteId)) {
                return n;
            }
        }
        return null;
    }

    private static List<JSONObject> details(JSONObject note, boolean deleted) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray details = note.optJSONArray("details");
        for (int i = 0; details != null && i < details.length(); i++) {
            if (details.optJSONObject(i).optBoolean("deleted") == deleted) {
                found.add(details.optJSONObject(i));
            }
        }
        return found;
    }

    /** The user's product (wsNoteDetailId) in any of the user's notes, with its note, or null. */
    private static JSONObject[] detail(State state, JSONObject user, String wsNoteDetailId) throws Exception {
        for (JSONObject n : notes(state, user, false)) {
            JSONArray details = n.optJSONArray("details");
            for (int i = 0; details != null && i < details.length(); i++) {
                if (details.getJSONObject(i).optString("wsNoteDetailId").equals(wsNoteDetailId)) {
                    return new JSONObject[]{n, details.getJSONObject(i)};
                }
            }
        }
        return null;
    }

    private static JSONObject noteItem(JSONObject user, JSONObject n) {
        try {
            return new JSONObject().put("wsNoteId", n.optInt("wsNoteId")).put("title", n.optString("title"))
                    .put("updateTime", n.optString("updateTime")).put("userName", user.optString("username"))
                    .put("kind", details(n, false).size());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject done(String msg) throws Exception {
        return Reply.ok(new JSONObject().put("success", 0).put("msg", msg)).put("message", msg);
    }

    private static JSONObject notSignedIn() {
        return Reply.fail(Reply.NOT_LOGIN, "请先登录");
    }

    /** getWsNoteList: the user's notes, newest first, paged (page 0 is the first page too). */
    static JSONObject getWsNoteList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : notes(state, user, false)) {
            items.add(noteItem(user, n));
        }
        return Reply.ok(new JSONArray(PurchasePart.page(items, Math.max(1, request.integer("page", 1)), request.integer("pageSize", 10))));
    }

    /** getWsNoteOtherInfo: how many notes are in the bin and how many users the book is shared with. */
    static JSONObject getWsNoteOtherInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        return Reply.ok(new JSONObject().put("wsNoteRecycleNum", notes(state, user, true).size())
                .put("shareNum", shares(state, user).size()).put("helpInfo", "记下缺货的商品，一键向供应商询价"));
    }

    /** addNewWsNote: a new empty note of the title; a title the user has already is refused (isexits 1). */
    static JSONObject addNewWsNote(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        String title = request.string("title").trim();
        synchronized (state) {
            for (JSONObject n : notes(state, user, false)) {
                if (n.optString("title").equals(title)) {
                    return Reply.ok(new JSONObject().put("success", 1).put("isexits", 1).put("msg", "补货单名称已存在"));
                }
            }
            if (title.isEmpty()) {
                return Reply.fail(Reply.INVALID_PARAM, "请输入补货单名称");
            }
            JSONObject n = new JSONObject().put("wsNoteId", state.nextId()).put("userId", user.optString("userId"))
                    .put("title", title).put("updateTime", now()).put("details", new JSONArray());
            all(state).put(n);
            return Reply.ok(new JSONObject().put("success", 0).put("msg", "新建成功").put("wsNoteInfo", noteItem(user, n)));
        }
    }

    /** updateWsNoteTitle: renames the note. */
    static JSONObject updateWsNoteTitle(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("wsNoteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        n.put("title", request.string("title")).put("updateTime", now());
        return done("修改成功");
    }

    /** deleteWsNote: moves the note to the bin. */
    static JSONObject deleteWsNote(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("wsNoteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        n.put("deleted", true).put("updateTime", now());
        return done("已移入回收站");
    }

    /** getRecycleWsNoteList: the notes in the bin, newest first, paged. */
    static JSONObject getRecycleWsNoteList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : notes(state, user, true)) {
            items.add(noteItem(user, n));
        }
        return Reply.ok(new JSONArray(PurchasePart.page(items, Math.max(1, request.integer("page", 1)), request.integer("pageSize", 10))));
    }

    /** wsNoteRecovery: takes the note out of the bin, under the title given; a title in use by a live note is refused (isexits 1). */
    static JSONObject wsNoteRecovery(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        synchronized (state) {
            JSONObject n = null;
            for (JSONObject d : notes(state, user, true)) {
                n = d.optString("wsNoteId").equals(request.string("wsNoteId")) ? d : n;
            }
            if (n == null) {
                return Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
            }
            String title = request.string("title").isEmpty() ? n.optString("title") : request.string("title");
            for (JSONObject live : notes(state, user, false)) {
                if (live.optString("title").equals(title)) {
                    return Reply.ok(new JSONObject().put("success", 1).put("isexits", 1).put("msg", "补货单名称已存在"));
                }
            }
            n.put("deleted", false).put("title", title).put("updateTime", now());
        }
        return done("恢复成功");
    }

    /** getWsNoteDetailList: the products of the note, in the order added. */
    static JSONObject getWsNoteDetailList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("wsNoteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject d : details(n, false)) {
            items.add(new JSONObject().put("wsNoteId", n.optInt("wsNoteId")).put("wsNoteDetailId", d.optInt("wsNoteDetailId"))
                    .put("memoTitle", n.optString("title")).put("userName", user.optString("username")).put("num", d.optInt("num"))
                    .put("cnName", d.optString("cnName")).put("fullName", d.optString("cnName")).put("pack", d.optString("pack"))
                    .put("factoryName", d.optString("factoryName")).put("barcode", d.optString("barcode"))
                    .put("searchkey", d.optString("cnName")).put("updateTime", d.optString("updateTime"))
                    .put("isLock", n.optBoolean("quoted")));
        }
        return Reply.ok(new JSONArray(PurchasePart.page(items, Math.max(1, request.integer("page", 1)), request.integer("pageSize", 10))));
    }

    /** upsertWsNoteDetail: adds the product (name, specification, factory, num, barcode) to the note (noteId); the same product there gets the quantity added. */
    static JSONObject upsertWsNoteDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("noteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        String name = request.string("name").trim();
        if (name.isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "请输入产品名称");
        }
        int num = Math.max(1, request.integer("num", 1));
        synchronized (state) {
            for (JSONObject d : details(n, false)) {
                if (d.optString("cnName").equals(name) && d.optString("pack").equals(request.string("specification"))
                        && d.optString("factoryName").equals(request.string("factory"))) {
                    d.put("num", d.optInt("num") + num).put("updateTime", now());
                    n.put("updateTime", now());
                    return done("已添加到补货登记");
                }
            }
            n.getJSONArray("details").put(new JSONObject().put("wsNoteDetailId", state.nextId()).put("cnName", name)
                    .put("pack", request.string("specification")).put("factoryName", request.string("factory")).put("num", num)
                    .put("barcode", request.string("barcode")).put("updateTime", now()));
            n.put("updateTime", now());
        }
        return done("已添加到补货登记");
    }

    /** updateWsNoteDetail: changes a product's name, pack, maker and quantity. */
    static JSONObject updateWsNoteDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject[] found = user == null ? null : detail(state, user, request.string("wsNoteDetailId"));
        if (found == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "商品不存在");
        }
        found[1].put("cnName", request.string("cnName")).put("pack", request.string("pack"))
                .put("factoryName", request.string("factoryName")).put("num", request.integer("num", found[1].optInt("num"))).put("updateTime", now());
        return done("修改成功");
    }

    /** deleteWsNoteDetail: moves the product to its note's bin. */
    static JSONObject deleteWsNoteDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject[] found = user == null ? null : detail(state, user, request.string("wsNoteDetailId"));
        if (found == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "商品不存在");
        }
        found[1].put("deleted", true).put("deletedTime", now());
        return done("已移入回收站");
    }

    /** getRecycleDetailNum: how many of the note's products are in its bin. */
    static JSONObject getRecycleDetailNum(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("wsNoteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        return Reply.ok(new JSONObject().put("recycleNum", details(n, true).size()));
    }

    /** getRecycleDetailList: the note's products in its bin, paged. */
    static JSONObject getRecycleDetailList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("wsNoteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject d : details(n, true)) {
            items.add(new JSONObject().put("wsNoteDetailId", d.optInt("wsNoteDetailId")).put("fullName", d.optString("cnName"))
                    .put("factoryName", d.optString("factoryName")).put("num", d.optInt("num"))
                    .put("deleteInfo", user.optString("username") + " " + d.optString("deletedTime") + " 删除"));
        }
        return Reply.ok(new JSONArray(PurchasePart.page(items, Math.max(1, request.integer("page", 1)), request.integer("pageSize", 10))));
    }

    /** recoveryDetailInfo: takes a product out of its note's bin. */
    static JSONObject recoveryDetailInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject[] found = user == null ? null : detail(state, user, request.string("wsNoteDetailId"));
        if (found == null || !found[1].optBoolean("deleted")) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "商品不在回收站");
        }
        found[1].put("deleted", false).remove("deletedTime");
        return Reply.ok(new JSONObject().put("success", 0));
    }

    /** cleanDetailInfo: empties the note's bin. */
    static JSONObject cleanDetailInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("wsNoteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        synchronized (state) {
            JSONArray details = n.getJSONArray("details");
            for (int i = details.length() - 1; i >= 0; i--) {
                if (details.getJSONObject(i).optBoolean("deleted")) {
                    details.remove(i);
                }
            }
        }
        return Reply.ok(new JSONObject().put("success", 0));
    }

    /** getDrugInfoList: the catalogue's products ("drugs") whose name holds the name typed, paged, with their maker and pack. */
    static JSONObject getDrugInfoList(State state, Request request) throws Exception {
        String name = request.string("name").trim();
        List<JSONObject> found = new ArrayList<>();
        JSONArray products = state.list("products");
        for (int i = 0; !name.isEmpty() && i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.optString("drugName").contains(name)) {
                found.add(new JSONObject().put("drugId", p.optInt("wholesaleId")).put("name", p.optString("drugName"))
                        .put("specification", p.optString("specification")).put("factory", p.optString("manufacturer"))
                        .put("barcode", p.optString("barcode")).put("num", 1).put("logo", ""));
            }
        }
        return Reply.ok(new JSONObject().put("name", name)
                .put("drugs", new JSONArray(PurchasePart.page(found, Math.max(1, request.integer("page", 1)), request.integer("pageSize", 10)))));
    }

    /** checkUserHasPurchaseform: whether the user has asked suppliers for a quote before. */
    static JSONObject checkUserHasPurchaseform(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        return Reply.ok(new JSONObject().put("userHasPurchaseForm", quotes(state, user).length() > 0));
    }

    private static JSONArray quotes(State state, JSONObject user) throws Exception {
        JSONArray quotes = state.list("wsNoteQuotes");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < quotes.length(); i++) {
            if (quotes.getJSONObject(i).optString("userId").equals(user.optString("userId"))) {
                mine.put(quotes.getJSONObject(i));
            }
        }
        return mine;
    }

    /** getProvidersForWsNote: the suppliers the user's store buys from whose name holds searchKey. */
    static JSONObject getProvidersForWsNote(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        JSONArray list = new JSONArray();
        JSONArray providers = state.list("providers");
        for (int i = 0; i < providers.length(); i++) {
            JSONObject p = providers.getJSONObject(i);
            if (p.optString("name").contains(request.string("searchKey"))
                    && p.optJSONArray("dqAcctStoreIds") != null && p.getJSONArray("dqAcctStoreIds").toString().contains("\"" + user.optString("drugstoreid") + "\"")) {
                list.put(new JSONObject().put("providerId", p.optInt("providerId")).put("providerName", p.optString("name")).put("kind", 0).put("isFavor", 0));
            }
        }
        return Reply.ok(list);
    }

    /**
     * getMyPurchaseForm: asks the suppliers chosen (providerIds) to quote the note's products; none chosen is refused.
     * The products asked about are locked then (shown, no longer edited).
     */
    static JSONObject getMyPurchaseForm(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("wsNoteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        JSONArray providers = request.array("providerIds");
        if (providers.length() == 0 || details(n, false).isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, providers.length() == 0 ? "请选择询价的供应商" : "补货单没有商品");
        }
        synchronized (state) {
            if (!state.data.has("wsNoteQuotes")) {
                state.data.put("wsNoteQuotes", new JSONArray());
            }
            state.data.getJSONArray("wsNoteQuotes").put(new JSONObject().put("userId", user.optString("userId"))
                    .put("wsNoteId", n.optInt("wsNoteId")).put("providerIds", providers).put("products", details(n, false).size()).put("time", now()));
            n.put("quoted", true);
        }
        return Reply.ok(new JSONObject());
    }

    private static List<JSONObject> shares(State state, JSONObject user) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray shares = state.list("wsNoteShares");
        for (int i = 0; i < shares.length(); i++) {
            JSONObject s = shares.getJSONObject(i);
            if (s.optString("fromUserId").equals(user.optString("userId")) || s.optString("toPhone").equals(user.optString("phone"))) {
                mine.add(s);
            }
        }
        return mine;
    }

    /**
     * getWsNoteShareList: the users the book is shared with (alreadyJoin: accepted, either way) and the invitations
     * waiting for this user (invite).
     */
    static JSONObject getWsNoteShareList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        JSONArray joined = new JSONArray();
        JSONArray invited = new JSONArray();
        for (JSONObject s : shares(state, user)) {
            boolean mine = s.optString("fromUserId").equals(user.optString("userId"));
            JSONObject other = mine ? state.account(s.optString("toPhone")) : State.find(state.list("accounts"), "userId", s.optString("fromUserId"));
            JSONObject store = other == null ? null : state.store(other.optString("drugstoreid"));
            JSONObject item = new JSONObject().put("id", s.optInt("id")).put("phone", other == null ? s.optString("toPhone") : other.optString("phone"))
                    .put("userName", other == null ? "" : other.optString("username")).put("storeTitle", store == null ? "" : store.optString("storetitle")).put("logo", "");
            if (s.optBoolean("accepted") || mine) {
                joined.put(item);
            } else {
                invited.put(item);
            }
        }
        return Reply.ok(new JSONObject().put("alreadyJoin", joined).put("invite", invited));
    }

    /** shareWsNote: invites the user of the phone to share the book; an unknown phone, oneself or one invited already is refused. */
    static JSONObject shareWsNote(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return notSignedIn();
        }
        String phone = request.string("phone");
        JSONObject other = state.account(phone);
        if (other == null || phone.equals(user.optString("phone"))) {
            return Reply.fail(Reply.INVALID_PARAM, other == null ? "该手机号尚未注册" : "不能分享给自己");
        }
        synchronized (state) {
            for (JSONObject s : shares(state, user)) {
                if (s.optString("toPhone").equals(phone)) {
                    return Reply.fail(Reply.INVALID_PARAM, "已分享给该用户");
                }
            }
            if (!state.data.has("wsNoteShares")) {
                state.data.put("wsNoteShares", new JSONArray());
            }
            state.data.getJSONArray("wsNoteShares").put(new JSONObject().put("id", state.nextId())
                    .put("fromUserId", user.optString("userId")).put("toPhone", phone).put("accepted", false));
        }
        return done("分享成功，等待对方接受");
    }

    private static JSONObject share(State state, JSONObject user, Request request) throws Exception {
        for (JSONObject s : shares(state, user)) {
            if (s.optString("id").equals(request.string("groupId"))) {
                return s;
            }
        }
        return null;
    }

    /** acceptWsNoteShare: the invited user accepts an invitation (groupId). */
    static JSONObject acceptWsNoteShare(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject s = user == null ? null : share(state, user, request);
        if (s == null || !s.optString("toPhone").equals(user.optString("phone"))) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "邀请不存在");
        }
        s.put("accepted", true);
        return done("已接受");
    }

    /** cancelWsNoteShare: either side ends a share or declines an invitation (groupId). */
    static JSONObject cancelWsNoteShare(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject s = user == null ? null : share(state, user, request);
        if (s == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "分享不存在");
        }
        synchronized (state) {
            JSONArray shares = state.data.getJSONArray("wsNoteShares");
            for (int i = shares.length() - 1; i >= 0; i--) {
                if (shares.getJSONObject(i) == s) {
                    shares.remove(i);
                }
            }
        }
        return done("已取消分享");
    }

    /** getForwardURL: the page of the note (noteId) to send on (WeChat, QQ), with its title and a summary. */
    static JSONObject getForwardURL(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("noteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        return Reply.ok(new JSONObject().put("title", n.optString("title")).put("content", "共" + details(n, false).size() + "种商品待补货")
                .put("logo", "").put("note", "").put("url", state.domain + "oosmemo/note.html?id=" + n.optInt("wsNoteId")));
    }

    /** emailWsNote: mails the note (noteId) to the address (kept in the note's "mails"). */
    static JSONObject emailWsNote(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject n = user == null ? null : note(state, user, request.string("noteId"));
        if (n == null) {
            return user == null ? notSignedIn() : Reply.fail(Reply.INVALID_PARAM, "补货单不存在");
        }
        String email = request.string("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]+")) {
            return Reply.fail(Reply.INVALID_PARAM, "邮箱格式不正确");
        }
        synchronized (state) {
            if (!n.has("mails")) {
                n.put("mails", new JSONArray());
            }
            n.getJSONArray("mails").put(email);
        }
        return done("已发送至" + email);
    }
}
