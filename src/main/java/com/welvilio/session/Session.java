package com.welvilio.session;

/**
 * 本次运行的会话状态：最近一次配置应答的采集开关和应答码
 */
public final class Session {
    private static volatile boolean needTrace = true;
    private static volatile int responseCode;

    private Session() {
    }

    public static void onConfigResult(boolean trace, int code) {
        needTrace = trace;
        responseCode = code;
    }

    public static boolean isNeedTrace() {
        return needTrace;
    }

    public static int getResponseCode() {
        return responseCode;
    }
}
