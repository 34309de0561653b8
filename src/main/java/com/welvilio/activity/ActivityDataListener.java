package com.welvilio.activity;

/**
 * 接收用户轨迹用的 activity 事件
 */
public interface ActivityDataListener {
    void onActivityData(ActivityData data);
}
