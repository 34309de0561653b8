package standin;

import org.json.JSONObject;

/**
 * Part of the stand-in server: what the scan screens ask for (pelrino.cn.scanner and the screens built on it): the
 * PC login that a scanned QR code confirms.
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
}
