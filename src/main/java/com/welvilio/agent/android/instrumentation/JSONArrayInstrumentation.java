package com.welvilio.agent.android.instrumentation;

import org.json.JSONArray;

/**
 * 织入 JSONArray.toString 调用
 */
public final class JSONArrayInstrumentation {

    private JSONArrayInstrumentation() {
    }

    public static String toString(JSONArray jsonArray) {
        TraceHelper.start("JSONArray#toString", TraceHelper.TYPE_JSON);
        try {
            return jsonArray.toString();
        } finally {
            TraceHelper.end("JSONArray#toString", TraceHelper.TYPE_JSON);
        }
    }
}
