package com.welvilio.event;

/**
 * 接收 EventBus 的生命周期通知
 */
public interface EventListener {
    void onSettingChanged(Event event);
}
