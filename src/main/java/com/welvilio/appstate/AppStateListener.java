package com.welvilio.appstate;

/**
 * 应用前后台状态监听；各方法默认不做事，实现者只覆盖需要的
 */
public interface AppStateListener {
    /**
     * The first activity of the app became visible.
     */
    default void onForeground() {
    }

    /**
     * The last visible activity of the app stopped.
     */
    default void onBackground() {
    }

    /**
     * Called together with onForeground, after it.
     */
    default void onAppResumed() {
    }

    /**
     * The last activity of the app was destroyed.
     */
    default void onAppQuit() {
    }
}
