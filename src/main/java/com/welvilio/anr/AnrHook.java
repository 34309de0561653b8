package com.welvilio.anr;

/**
 * 看门狗空闲时的回调
 */
public interface AnrHook {
    void onIdle();
}
