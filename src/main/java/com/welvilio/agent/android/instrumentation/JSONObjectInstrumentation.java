package com.welvilio.agent.android.instrumentation;

import org.json.JSONObject;

/**
 * 织入 JSONObject.toString 调用
 */
public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject jsonObject) {
        TraceHelper.start("JSONObject#toString", TraceHelper.TYPE_JSON);
        try {
            return jsonObject.toString();
        } finally {
            TraceHelper.end("JSONObject#toString", TraceHelper.TYPE_JSON);
        }
    }
}
