package com.welvilio.event;

import android.os.Looper;

/**
 * 主线程无响应：带着主线程当时的调用栈，可直接抛出
 */
public final class AnrEvent extends Error {

    private AnrEvent(StackTraceElement[] mainStack) {
        super("Application Not Responding");
        setStackTrace(mainStack);
    }

    public static AnrEvent create() {
        Thread mainThread = Looper.getMainLooper().getThread();
        return new AnrEvent(mainThread.getStackTrace());
    }

    /**
     * The stack of the main thread at detection, one "at " line per frame.
     */
    public final String getMainThreadStack() {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : getStackTrace()) {
            builder.append("at ").append(element).append("\r\n");
        }
        return builder.toString();
    }
}
