package com.welvilio.event;

/**
 * activity 生命周期通知：类型 0 开始 / 1 结束，键为生命周期名（见 ActivityEvent），uptime 毫秒时间
 */
public final class Event {
    /**
     * The lifecycle whose end closes the current page for the lag collector.
     */
    public static final String TARGET_KEY = "onPause";

    public final int type;
    public final String key;
    public final long time;

    public Event(int type, String key, long time) {
        this.type = type;
        this.key = key;
        this.time = time;
    }

    public final int getType() {
        return type;
    }

    public final String getKey() {
        return key;
    }

    public final long getTime() {
        return time;
    }
}
