package com.welvilio.activity;

/**
 * 接收activity生命周期事件
 */
public interface ActivityEventListener {
    void onActivityEvent(ActivityEvent event);
}
