package com.welvilio.interact;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前activity名称以及上一轮采集保存的 URL 轨迹
 */
public final class InteractiveService {
    /**
     * Set by the lifecycle probes on create and resume; null until the first activity starts.
     */
    public static volatile String currentActivity;

    private static final List<String> traces = new ArrayList<String>();

    private InteractiveService() {
    }

    public static List<String> getTraceList() {
        synchronized (traces) {
            return new ArrayList<String>(traces);
        }
    }

    public static void saveTraces(List<String> urls) {
        synchronized (traces) {
            traces.clear();
            if (urls != null) {
                traces.addAll(urls);
            }
        }
    }
}
