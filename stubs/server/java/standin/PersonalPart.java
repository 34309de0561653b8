package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The personal center (pelrino.cn.personcenter): daily sign-in, invitation, profile, position in the store, phone
 * change, password, real name, pharmacist certification, the user's agency products, the e-prescription entry, and the
 * images that those screens upload.
 */
public final class PersonalPart {
    private PersonalPart() {
    }

    /** The signed-in user, or null. */
    private static JSONObject user(State state, Request request) {
        return state.user(request);
    }

    private static JSONObject notLogin() {
        return Reply.fail(Reply.NOT_LOGIN, "请先登录");
    }

    private static Set<String> signIns(State state, JSONObject user) {
        return state.signIns.computeIfAbsent(user.optString("userId"), k -> ConcurrentHashMap.newKeySet());
    }

    /** Days signed in one after another, ending with the day. */
    private static int streak(Set<String> days, LocalDate day) {
        int n = 0;
        while (days.contains(day.minusDays(n).toString())) {
            n++;
        }
        return n;
    }

    /** The points for the nth day of a streak (the seeded table; its last entry from then on). */
    private static int pointsOfDay(State state, int n) {
        JSONArray points = state.data.optJSONObject("signIn").optJSONArray("points");
        return points.optInt(Math.min(n, points.length()) - 1);
    }

    /** signUp: today's sign-in of a user of a joined store adds the day's points; a second one the same day is refused. */
    static JSONObject signUp(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        if (!"1".equals(user.optString("isjoindrugstore"))) {
            return Reply.fail(Reply.INVALID_PARAM, "加入药店即可签到赚积分");
        }
        Set<String> days = signIns(state, user);
        LocalDate today = LocalDate.now();
        synchronized (days) {
            if (!days.add(today.toString())) {
                return Reply.fail(Reply.INVALID_PARAM, "今日已签到");
            }
        }
        int got = pointsOfDay(state, streak(days, today));
        synchronized (state) {
            user.put("points", user.optInt("points") + got);
        }
        return Reply.ok(new JSONObject().put("todayHasGot", got)).put("message", "签到成功");
    }

    /**
     * showDaySign: the sign-in calendar of this month (SignUpModel): the days signed, whether today is, the points of
     * today and of tomorrow's sign-in, the user's points, the invitation's points and the rules.
     */
    static JSONObject showDaySign(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        Set<String> days = signIns(state, user);
        LocalDate today = LocalDate.now();
        JSONArray daySet = new JSONArray();
        for (LocalDate day = today.withDayOfMonth(1); !day.isAfter(today); day = day.plusDays(1)) {
            if (days.contains(day.toString())) {
                daySet.put(day.getDayOfMonth());
            }
        }
        boolean signed = days.contains(today.toString());
        int streak = signed ? streak(days, today) : streak(days, today.minusDays(1)) + 1;
        JSONObject conf = state.data.optJSONObject("signIn");
        JSONObject data = new JSONObject();
        data.put("daySet", daySet).put("isSigned", signed);
        data.put("todayPoint", pointsOfDay(state, streak)).put("todayHasGot", signed ? pointsOfDay(state, streak) : 0);
        data.put("nextDayPoint", pointsOfDay(state, streak + 1)).put("currentPoint", user.optInt("points"));
        data.put("invitePoint", conf.optInt("invitePoint")).put("note", conf.optString("note")).put("hint", "");
        return Reply.ok(data);
    }

    /**
     * getMyInviteCode: the user's invitation code, the points an invitation earns, and the invitation tasks, each
     * with the number of accounts the user invited (accounts whose "inviter" is the user).
     */
    static JSONObject getMyInviteCode(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        int invited = 0;
        JSONArray accounts = state.list("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            invited += user.optString("userId").equals(accounts.optJSONObject(i).optString("inviter")) ? 1 : 0;
        }
        JSONArray tasks = new JSONArray();
        JSONArray seeded = state.list("inviteTasks");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject task = new JSONObject(seeded.optJSONObject(i).toString());
            int done = Math.min(invited, task.optInt("targetNum"));
            tasks.put(task.put("completedNum", done).put("completeTimes", done + "/" + task.optInt("targetNum")));
        }
        JSONObject data = new JSONObject().put("myInviteCode", Integer.parseInt(user.optString("userId")));
        data.put("invitePoint", state.data.optJSONObject("signIn").optInt("invitePoint")).put("tasks", tasks);
        return Reply.ok(data);
    }

    /** The ID card number with all but its first and last two characters hidden. */
    private static String masked(String idNo) {
        return idNo.length() < 4 ? idNo : idNo.substring(0, 2) + "**************" + idNo.substring(idNo.length() - 2);
    }

    /**
     * getRealNameVerifyStatus: the user's real name as RealNameVerifyModel reads it; status 0 is none, 3 to 5 a
     * verified name (5 after the name, ID card and phone were checked together).
     */
    static JSONObject getRealNameVerifyStatus(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        JSONObject data = new JSONObject().put("status", user.optInt("realNameStatus"));
        data.put("name", user.optString("realname")).put("idNo", user.optString("idNo")).put("encryptIdNo", masked(user.optString("idNo")));
        data.put("phoneNo", user.optString("phone")).put("threeMetaWaitToast", "请填写与本机号码实名登记一致的姓名和身份证号");
        return Reply.ok(data);
    }

    /**
     * submitRealNameVerify: the name ("name") and ID card number ("idNo") checked with the user's phone; a valid pair
     * becomes the user's real name (status 5).
     */
    static JSONObject submitRealNameVerify(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        String message = AuthPart.checkNameAndId(request.string("name"), request.string("idNo"));
        if (message != null) {
            return Reply.fail(Reply.INVALID_PARAM, message);
        }
        user.put("realname", request.string("name")).put("idNo", request.string("idNo")).put("realNameStatus", 5);
        return Reply.ok(new JSONObject()).put("message", "实名认证成功");
    }

    /**
     * getBindPhonePageUserInfo: what the phone change shows of the user (masked name and ID card number, the phone),
     * and whether binding a phone of another person needs the purchase papers (a store manager's does).
     */
    static JSONObject getBindPhonePageUserInfo(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        String name = user.optString("realname");
        JSONObject data = new JSONObject().put("name", name.isEmpty() ? "" : "*" + name.substring(1));
        data.put("idNo", masked(user.optString("idNo"))).put("phone", user.optString("phone"));
        data.put("needUploadCert", "店长".equals(user.optString("position")));
        data.put("topToast", "为保障账号安全，请确认新手机号是否为" + name + "本人所有");
        return Reply.ok(data);
    }

    /**
     * oldPhoneUnbindCheck: the SEND_TO_OLD_PHONE code ("verifycode") sent to the user's phone gives a key for binding
     * the new phone; a user with a real name binds through the three-element check (name, ID card, phone).
     */
    static JSONObject oldPhoneUnbindCheck(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        if (!AuthPart.useCode(state, user.optString("phone"), "SEND_TO_OLD_PHONE", request.string("verifycode"))) {
            return Reply.fail(Reply.INVALID_PARAM, "验证码错误");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        state.phoneChangeKeys.put(key, user.optString("userId"));
        return Reply.ok(new JSONObject().put("secretKey", key).put("needThreeMetaCheck", user.optInt("realNameStatus") >= 3));
    }

    /** Why the user can't bind the phone with the code and key, or null; the code and key are used up when not. */
    private static String bindCheck(State state, JSONObject user, String phone, String code, String key) {
        if (!user.optString("userId").equals(state.phoneChangeKeys.get(key))) {
            return "请先验证原手机号";
        }
        if (state.account(phone) != null) {
            return "该手机号已绑定其他账号";
        }
        if (!AuthPart.useCode(state, phone, "CHANGE_PHONE", code)) {
            return "验证码错误";
        }
        state.phoneChangeKeys.remove(key);
        return null;
    }

    /** BindPhoneNum: the new phone ("phone") with its CHANGE_PHONE code ("verifycode") and the key ("secretKey"). */
    static JSONObject bindPhone(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        String message = bindCheck(state, user, request.string("phone"), request.string("verifycode"), request.string("secretKey"));
        if (message != null) {
            return Reply.fail(Reply.INVALID_PARAM, message);
        }
        state.changePhone(user, request.string("phone"));
        return Reply.ok(new JSONObject()).put("message", "绑定成功");
    }

    /**
     * bindNewPhone: the phone change of a user with a real name. With isSame 1 the new phone is the same person's;
     * with 0 it is another person's, whose name and ID card number ("name", "identity") become the account's, with
     * the purchase papers (uploaded images) where getBindPhonePageUserInfo asks for them.
     */
    static JSONObject bindNewPhone(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        boolean same = request.integer("isSame", 1) == 1;
        String message = same ? null : AuthPart.checkNameAndId(request.string("name"), request.string("identity"));
        if (message == null && !same && "店长".equals(user.optString("position"))
                && (!state.media.containsKey(request.string("purchaseAuthorityDbUrl")) || !state.media.containsKey(request.string("purchaseStaffIdDbUrl")))) {
            message = "请上传采购委托书和采购人员身份证";
        }
        if (message == null) {
            message = bindCheck(state, user, request.string("phone"), request.string("verifycode"), request.string("secretKey"));
        }
        if (message != null) {
            return Reply.fail(Reply.INVALID_PARAM, message);
        }
        if (!same) {
            user.put("realname", request.string("name")).put("idNo", request.string("identity"));
        }
        state.changePhone(user, request.string("phone"));
        return Reply.ok(new JSONObject().put("phone", request.string("phone"))).put("message", "换绑成功");
    }

    /** ResetPassword: the signed-in user's new password ("newPwd", MD5) after the old one ("originPwd") and a RESET_PW code. */
    static JSONObject resetPassword(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        if (!user.optString("passwordMd5").equalsIgnoreCase(request.string("originPwd"))) {
            return Reply.fail(Reply.INVALID_PARAM, "原密码错误");
        }
        if (!AuthPart.useCode(state, user.optString("phone"), "RESET_PW", request.string("verifyCode"))) {
            return Reply.fail(Reply.INVALID_PARAM, "验证码错误");
        }
        user.put("passwordMd5", request.string("newPwd"));
        return Reply.ok(new JSONObject()).put("message", "密码修改成功");
    }

    /**
     * UpdateUserInfo: the profile's name ("realname", kept once verified), nickname ("name"), sex ("male" or
     * "female") and avatar (an uploaded image's dbUrl in "url").
     */
    static JSONObject updateUserInfo(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        if (request.string("name").isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "昵称不能为空");
        }
        if (user.optInt("realNameStatus") < 3) {
            user.put("realname", request.string("realname"));
        }
        user.put("username", request.string("name")).put("sex", request.string("sex"));
        if (state.media.containsKey(request.string("url"))) {
            user.put("head_url", imageUrl(state, request.string("url")));
        }
        return Reply.ok(new JSONObject()).put("message", "修改成功");
    }

    /** Where an uploaded image is fetched from. */
    static String imageUrl(State state, String key) throws Exception {
        return key == null || key.isEmpty() ? "" : state.domain + MessagePart.MEDIA_PATH + "?key=" + URLEncoder.encode(key, "UTF-8");
    }

    /** uploadImage: an image (base64 in "img") of a signed-in user is kept; dbUrl names it, imageUrl fetches it. */
    static JSONObject uploadImage(State state, Request request) throws Exception {
        if (user(state, request) == null) {
            return notLogin();
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(request.string("img"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "图片上传失败");
        }
        String key = request.string("category").toLowerCase() + "/" + state.nextId() + ".jpg";
        state.media.put(key, image);
        return Reply.ok(new JSONObject().put("dbUrl", key).put("imageUrl", imageUrl(state, key)));
    }

    /** The user's pharmacist certification, kept on the account ("pharAuth"), empty when none was submitted. */
    private static JSONObject pharAuth(JSONObject user) throws Exception {
        JSONObject auth = user.optJSONObject("pharAuth");
        return auth == null ? new JSONObject().put("pharAuthention", 0) : auth;
    }

    /**
     * getPharAuth: the pharmacist certification as PharmaceutistAuthModel reads it: whether the user has a real name
     * (authention, needed first), the state (0 none, 1 under review, 3 certified) and what was submitted.
     */
    static JSONObject getPharAuth(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        JSONObject data = new JSONObject(pharAuth(user).toString());
        data.put("authention", user.optInt("realNameStatus") >= 3);
        data.put("realName", user.optString("realname")).put("identity", masked(user.optString("idNo")));
        return Reply.ok(data);
    }

    /**
     * submitPharAuth: a certification (certificate type, major 0 Chinese medicine, 1 medicine, 2 both, the area, and
     * for each major its certificate number and uploaded photo) of a user with a real name; it is then under review.
     */
    static JSONObject submitPharAuth(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        int major = request.integer("major", -1);
        boolean tcm = major == 0 || major == 2;
        boolean pha = major == 1 || major == 2;
        String message = null;
        if (user.optInt("realNameStatus") < 3) {
            message = "请先完成实名认证";
        } else if (major < 0 || major > 2 || request.integer("areaCode", 0) == 0) {
            message = "请补充完整信息";
        } else if ((tcm && (request.string("tcmNo").isEmpty() || !state.media.containsKey(request.string("tcmDbUrl"))))
                || (pha && (request.string("phaNo").isEmpty() || !state.media.containsKey(request.string("phaDbUrl"))))) {
            message = "请上传证书图片";
        }
        if (message != null) {
            return Reply.fail(Reply.INVALID_PARAM, message);
        }
        JSONObject auth = new JSONObject().put("pharAuthention", 1).put("certType", request.integer("certType", 0)).put("major", major);
        auth.put("areaCode", request.integer("areaCode", 0));
        if (tcm) {
            auth.put("tcmNo", request.string("tcmNo")).put("tcmDbUrl", request.string("tcmDbUrl")).put("tcmUrl", imageUrl(state, request.string("tcmDbUrl")));
        }
        if (pha) {
            auth.put("phaNo", request.string("phaNo")).put("phaDbUrl", request.string("phaDbUrl")).put("phaUrl", imageUrl(state, request.string("phaDbUrl")));
        }
        user.put("pharAuth", auth);
        return Reply.ok(new JSONObject()).put("message", "提交成功，请等待审核");
    }

    /**
     * getMyProxy: the products the user applied to promote as agent (the seeded "agencies" of the user), each
     * with its product's name, maker and picture, and the application's state (1 under review, 2 passed, 3 refused).
     */
    static JSONObject getMyProxy(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        JSONArray list = new JSONArray();
        JSONArray agencies = state.list("agencies");
        for (int i = 0; i < agencies.length(); i++) {
            JSONObject agency = agencies.optJSONObject(i);
            JSONObject product = state.product(agency.optString("wholesaleId"));
            if (product != null && agency.optString("userId").equals(user.optString("userId"))) {
                list.put(new JSONObject().put("wsId", product.optInt("wholesaleId")).put("name", product.optString("drugName"))
                        .put("factory", product.optString("manufacturer")).put("imageUrl", product.optString("imageUrl"))
                        .put("status", agency.optInt("status")));
            }
        }
        return Reply.ok(list);
    }

    /**
     * changePosition: the user's position in the store joined ("position" 0 店员, 1 店长), as the profile reads it in
     * data: success 0 changed, 1 failed (no store, no such position), 2 the store has another manager, whose name is
     * storemanagername.
     */
    static JSONObject changePosition(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        String position = request.string("position");
        JSONObject data = new JSONObject().put("storemanagername", "");
        synchronized (state) {
            if (!"1".equals(user.optString("isjoindrugstore")) || !position.matches("[01]")) {
                return Reply.ok(data.put("success", 1));
            }
            JSONObject manager = "1".equals(position) ? StorePart.manager(state, user, user.optString("drugstoreid")) : null;
            if (manager != null) {
                return Reply.ok(data.put("success", 2).put("storemanagername", manager.optString("realname")));
            }
            user.put("position", "1".equals(position) ? "店长" : "店员");
        }
        return Reply.ok(data.put("success", 0));
    }

    /**
     * showOnlineElec: the address of the e-prescription page (WebPart's) of the user's store, as the reply's data; ""
     * (the entry hidden) where the store has no e-prescriptions in data.json.
     */
    static JSONObject showOnlineElec(State state, Request request) throws Exception {
        JSONObject user = user(state, request);
        if (user == null) {
            return notLogin();
        }
        JSONObject store = "1".equals(user.optString("isjoindrugstore")) ? state.store(user.optString("drugstoreid")) : null;
        return Reply.ok(store == null || !store.has("elecPrescriptions") ? ""
                : state.domain + WebPart.PAGE_PATH + "elec-" + store.optString("storeId") + ".html");
    }
}
