package com.welvilio.agent.android.instrumentation;

import com.welvilio.interact.InteractiveService;
import com.welvilio.method.MethodTracerHolder;

/**
 * 织入调用的起止打点：以当前 activity 为类名交给 MethodTracer。
 * 类型 1 网络（与 OkHttpInstrumentation 相同），2 图片解码，3 JSON 序列化，4 数据库。
 */
final class TraceHelper {
    static final int TYPE_NETWORK = 1;
    static final int TYPE_BITMAP = 2;
    static final int TYPE_JSON = 3;
    static final int TYPE_DATABASE = 4;

    private TraceHelper() {
    }

    static void start(String methodName, int type) {
        MethodTracerHolder.tracker.recordEventStart(activityName(), methodName, type);
    }

    static void end(String methodName, int type) {
        MethodTracerHolder.tracker.recordEventEnd(activityName(), methodName, type);
    }

    /**
     * Before the first activity probe there is no current activity; an empty name is traced then.
     */
    private static String activityName() {
        String name = InteractiveService.currentActivity;
        return name != null ? name : "";
    }
}
