package standin;

import org.json.JSONObject;

import java.util.Iterator;

/** Sign-in and the user's profile (pelrino.cn.auth_v2). */
public final class AuthPart {
    private AuthPart() {
    }

    /** login: phone and the MD5 of the password, as AuthWebHelper sends them. */
    static JSONObject login(State state, Request request) throws Exception {
        JSONObject account = state.account(request.string("phone"));
        if (account == null || !account.optString("passwordMd5").equalsIgnoreCase(request.string("pw"))) {
            return Reply.fail(Reply.UNKNOWN, "账号或密码错误");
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
        info.put("success", 1);
        return Reply.ok(info);
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
