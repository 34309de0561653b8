package standin;

import org.json.JSONObject;

/**
 * Stand-in for the APM agent's servers (com.welvilio), which can't be had: its config (which collector to send to and
 * how often) and its collector, which records each report. The agent speaks its own JSON (the fields of its beans,
 * ConfigResponseBean and UploadDataResponseBean), not the app's envelope.
 */
public final class ApmPart {
    private ApmPart() {
    }

    private static String token(Request request) {
        JSONObject header = request.params.optJSONObject("mSdkProtoHeader");
        return header == null ? "" : header.optString("mApplicationToken");
    }

    /**
     * config: an application with a token is traced: the reply names this server's collector (the seeded path), the
     * upload cycle and the limits of the seeded apmConfig; without a token, mNeedTrace is false.
     */
    static JSONObject config(State state, Request request) throws Exception {
        String token = token(request);
        boolean trace = !token.isEmpty();
        if (trace) {
            state.apmTokens.add(token);
        }
        JSONObject seed = state.data.getJSONObject("apmConfig");
        return new JSONObject()
                .put("mResponseCode", 0)
                .put("mNeedTrace", trace)
                .put("mGrayID", "")
                .put("mDataServerAddress", state.domain + seed.getString("collectorPath"))
                .put("mDataBackCycleSec", seed.getJSONArray("dataBackCycleSec"))
                .put("activityTrackSize", seed.getInt("activityTrackSize"))
                .put("mCrashTrailThreshold", seed.getInt("crashTrailThreshold"))
                .put("mCrashSaveTimeoutHour", seed.getInt("crashSaveTimeoutHour"))
                .put("mLagThreshold", seed.getInt("lagThreshold"));
    }

    /**
     * apm/upload, the collector: a report (udr) from an application that took the config is recorded; any other
     * application is told to stop tracing.
     */
    static JSONObject upload(State state, Request request) throws Exception {
        String token = token(request);
        boolean known = state.apmTokens.contains(token);
        JSONObject report = request.params.optJSONObject("udr");
        if (known && report != null) {
            state.apmReports.add(new JSONObject().put("token", token).put("report", report));
        }
        return new JSONObject().put("mResponseCode", 0).put("mNeedTrace", known);
    }
}
