/*
 * Reports a click as fast when it comes within the interval (default 1000 ms) of the last accepted
 * click, using one static timestamp. A fast click leaves the timestamp unchanged, so clicks at 0,
 * 600 and 1100 ms give false, true, false.
 */
package com.eltetor.utils;

/**
 * 防止双击的工具
 */
public class FastClickDetectUtil {
    public static long lastClickTime;
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public synchronized static boolean isFastClick(int timeInterval) {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < timeInterval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
