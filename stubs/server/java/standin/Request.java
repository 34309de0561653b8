package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** One call to the stand-in server: its path and its parameters. */
public class Request {
    public final String path;
    public final JSONObject params;

    Request(String path, JSONObject params) {
        this.path = path;
        this.params = params;
    }

    public String string(String key) {
        return params.optString(key, "");
    }

    /** A whole number; a parameter sent both in the query string and in the body counts once. */
    public int integer(String key, int fallback) {
        Object value = params.opt(key);
        try {
            return Integer.parseInt((value instanceof JSONArray ? ((JSONArray) value).optString(0) : params.optString(key, "" + fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The token that the app sends as "usertoken" in a body or "token" in a query string. */
    public String token() {
        return params.has("usertoken") ? string("usertoken") : string("token");
    }

    /** A list parameter: a JSON array, or text split at commas; empty when absent. */
    public JSONArray array(String key) {
        Object value = params.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        JSONArray list = new JSONArray();
        if (value != null && value != JSONObject.NULL) {
            for (String part : value.toString().replace("[", "").replace("]", "").split(",")) {
                if (!part.trim().isEmpty()) {
                    list.put(part.trim());
                }
            }
        }
        return list;
    }

    /** The page asked for, counted from 1. */
    public int page() {
        return Math.max(1, integer("page", 1));
    }
}
