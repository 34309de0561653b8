package standin;

import org.json.JSONObject;

/** The envelope that BaseWebHelper reads; the codes are those of YSBNetConst. */
public final class Reply {
    public static final String SUCCESS = "40001";
    public static final String EXCEPTION = "40002";
    public static final String UNKNOWN = "40003";
    public static final String INVALID_PARAM = "40004";
    public static final String NOT_LOGIN = "40020";

    private Reply() {
    }

    public static JSONObject ok(Object data) {
        return envelope(SUCCESS, "", data);
    }

    public static JSONObject fail(String code, String message) {
        return envelope(code, message, JSONObject.NULL);
    }

    private static JSONObject envelope(String code, String message, Object data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code);
            reply.put("message", message);
            reply.put("hint", "");
            reply.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }
}
