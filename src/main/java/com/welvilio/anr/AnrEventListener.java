package com.welvilio.anr;

import com.welvilio.event.AnrEvent;

/**
 * 主线程无响应时收到 AnrEvent
 */
public interface AnrEventListener {
    void onAnrDetected(AnrEvent event);
}
