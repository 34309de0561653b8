package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;

/** Sign-in, the user's profile, registering, verification codes and passwords (pelrino.cn.auth_v2, verfication). */
public final class AuthPart {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The code of a refused request for which BaseWebHelper looks at privCode (YSBNetConst.RESULT_CODE_INVALID_PERMISSION). */
    static final String INVALID_PERMISSION = "40030";

    private AuthPart() {
    }

    /**
     * login: phone and the MD5 of the password, as AuthWebHelper sends them. An account marked "anomaly" is refused
     * with privCode 101 (account verification) until the login carries an SMS code of type APP_LOGIN sent to its
     * phone ("smsCode"); that clears the mark.
     */
    static JSONObject login(State state, Request request) throws Exception {
        JSONObject account = state.account(request.string("phone"));
        if (account == null || !account.optString("passwordMd5").equalsIgnoreCase(request.string("pw"))) {
            return Reply.fail(Reply.UNKNOWN, "账号或密码错误");
        }
        if (account.optBoolean("anomaly")) {
            if (!request.string("smsCode").isEmpty() && !useCode(state, account.optString("phone"), "APP_LOGIN", request.string("smsCode"))) {
                return Reply.fail(Reply.INVALID_PARAM, "验证码错误");
            }
            if (request.string("smsCode").isEmpty()) {
                JSONObject data = new JSONObject().put("privCode", "101").put("privTips", "您的账号在新的设备上登录，请先完成短信验证");
                return Reply.fail(INVALID_PERMISSION, "账号异常，请先验证").put("data", data);
            }
            account.remove("anomaly");
        }
        JSONObject data = new JSONObject();
        data.put("userId", account.optString("userId"));
        data.put("token", state.signIn(account.optString("phone")));
        return Reply.ok(data);
    }

    /** getUserInfo: the account of the token, with its store. */
    static JSONObject getUserInfo(State state, Request request) throws Exception {
        JSONObject account = state.user(request);
        if (account == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject info = new JSONObject();
        copy(account, info);
        info.remove("passwordMd5");
        JSONObject store = state.store(account.optString("drugstoreid"));
        if (store != null) {
            copy(store, info);
            info.remove("storeId");
        }
        // the app reads the user's verifystate on the real-name scale (that of queryVerifyState)
        info.put("verifystate", realNameVerifyState(account));
        // and the position in the store as 1 (店长) or 0 (店员)
        info.put("position", "店长".equals(account.optString("position")) ? "1" : "店员".equals(account.optString("position")) ? "0" : "");
        info.put("success", 1);
        return Reply.ok(info);
    }

    /**
     * VerifyCode_NEW / SoundVerifyCode_NEW: a new six-digit code for the phone and purpose ("phoneNo", "type"), kept
     * until it is used. A phone that is no mobile number is refused; so is a registered phone for REGISTER or
     * CHANGE_PHONE, and an unregistered one for the purposes of an existing account.
     */
    static JSONObject sendCode(State state, Request request) throws Exception {
        String phone = request.string("phoneNo");
        String type = request.string("type");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(Reply.INVALID_PARAM, "请输入正确手机号");
        }
        boolean registered = state.account(phone) != null;
        if (registered && ("REGISTER".equals(type) || "CHANGE_PHONE".equals(type))) {
            return Reply.fail(Reply.INVALID_PARAM, "REGISTER".equals(type) ? "该手机号已注册，请直接登录" : "该手机号已绑定其他账号");
        }
        if (!registered && !"REGISTER".equals(type) && !"CHANGE_PHONE".equals(type)) {
            return Reply.fail(Reply.INVALID_PARAM, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.verifyCodes.put(phone + ":" + type, code);
        boolean voice = request.path.startsWith("Sound");
        return Reply.ok(new JSONObject()).put("message", voice ? "语音验证码已发送，请留意来电" : "验证码已发送");
    }

    /** CheckIdentifyCode_NEW: whether the code ("code") is the one sent to the phone for the purpose; it stays usable. */
    static JSONObject checkCode(State state, Request request) throws Exception {
        String code = state.verifyCodes.get(request.string("phoneNo") + ":" + request.string("type"));
        if (code == null || !code.equals(request.string("code"))) {
            return Reply.fail(Reply.INVALID_PARAM, "验证码错误");
        }
        return Reply.ok(new JSONObject());
    }

    /** Whether the code is the one sent to the phone for the purpose; a right code is used up. */
    static boolean useCode(State state, String phone, String type, String code) {
        return !code.isEmpty() && state.verifyCodes.remove(phone + ":" + type, code);
    }

    /**
     * register: a new account for the phone ("phoneNo") with the MD5 of its password ("pw"), when the REGISTER code
     * ("verificationCode") is right and the phone has no account yet. The account belongs to no store.
     */
    static JSONObject register(State state, Request request) throws Exception {
        String phone = request.string("phoneNo");
        if (state.account(phone) != null) {
            return Reply.fail(Reply.INVALID_PARAM, "该手机号已注册，请直接登录");
        }
        if (!useCode(state, phone, "REGISTER", request.string("verificationCode"))) {
            return Reply.fail(Reply.INVALID_PARAM, "验证码错误");
        }
        JSONObject account = new JSONObject();
        account.put("phone", phone).put("passwordMd5", request.string("pw")).put("userId", String.valueOf(state.nextId()));
        account.put("username", "用户" + phone.substring(7)).put("realname", "").put("sex", "").put("type", 1);
        account.put("drugstoreid", "0").put("isjoindrugstore", "0").put("verifystate", 0).put("position", "");
        account.put("balance", 0.0).put("freezeMoney", 0.0).put("points", 0).put("usedPoints", 0);
        synchronized (state) {
            state.data.getJSONArray("accounts").put(account);
        }
        return Reply.ok(new JSONObject()).put("message", "注册成功");
    }

    /** reset: a forgotten password; the phone's RESET_PW code ("verificationCode") sets the new one ("newPw", MD5). */
    static JSONObject reset(State state, Request request) throws Exception {
        JSONObject account = state.account(request.string("phone"));
        if (account == null) {
            return Reply.fail(Reply.INVALID_PARAM, "该手机号未注册");
        }
        if (!useCode(state, account.optString("phone"), "RESET_PW", request.string("verificationCode"))) {
            return Reply.fail(Reply.INVALID_PARAM, "验证码错误");
        }
        account.put("passwordMd5", request.string("newPw"));
        return Reply.ok(new JSONObject()).put("message", "密码修改成功");
    }

    /**
     * queryVerifyState: the signed-in user's real-name state, as a list of one as MyMoneyActivity, IMDispatchCenter and
     * VerifyManager read it: realname and verifystate (0 none, 100 under review, 120 verified), from the account's
     * realNameStatus (that of getRealNameVerifyStatus).
     */
    static JSONObject queryVerifyState(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        int verifystate = realNameVerifyState(user);
        return Reply.ok(new JSONArray().put(new JSONObject().put("verifystate", verifystate).put("realname", user.optString("realname"))
                .put("statedesc", verifystate == 0 ? "未认证" : verifystate == 100 ? "审核中" : "已认证")));
    }

    /** The account's real-name state as the app's verifystate: 0 none, 100 under review, 120 verified. */
    static int realNameVerifyState(JSONObject account) {
        int status = account.optInt("realNameStatus");
        return status == 0 ? 0 : status < 3 ? 100 : 120;
    }

    /**
     * verifyRealName: the signed-in user's name ("realname", 2 to 12 Chinese characters) and ID card number
     * ("identity", 18 characters) with both sides of the card uploaded (uploadImage's dbUrl in "frontsideimg",
     * "backsideimg"); the name and number are then the user's verified real name.
     */
    static JSONObject verifyRealName(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String message = checkNameAndId(request.string("realname"), request.string("identity"));
        if (message == null && (!state.media.containsKey(request.string("frontsideimg")) || !state.media.containsKey(request.string("backsideimg")))) {
            message = "请上传身份证正反面照片";
        }
        if (message != null) {
            return Reply.fail(Reply.INVALID_PARAM, message);
        }
        user.put("realname", request.string("realname")).put("idNo", request.string("identity")).put("realNameStatus", 3);
        return Reply.ok(new JSONObject()).put("message", "实名认证成功");
    }

    /** Why the name and ID card number can't be a real name, or null. */
    static String checkNameAndId(String name, String idNo) {
        if (!name.matches("[\\u4e00-\\u9fa5]{2,12}")) {
            return "请输入真实姓名";
        }
        if (!idNo.matches("\\d{17}[\\dXx]")) {
            return "请输入正确的身份证号";
        }
        return null;
    }

    static void copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
