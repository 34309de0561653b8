package com.welvilio.lifecycle;

/**
 * 应用生命周期监听：回到前台时重置，退到后台，最后一个 activity 退出
 */
public interface LifecycleListener {
    void onReset();

    void onBackground();

    void markLastActivityQuit();
}
