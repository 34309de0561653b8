/*
 * Collects the fields of an InteractData through chainable setters, and build() passes the builder
 * to the InteractData constructor, which copies the values held at that moment. The builder can be
 * reused, because later setter calls do not change records already built. The static getters read
 * a given builder's fields.
 */
package com.welvilio.interact;

public class InteractDataBuilder {

    public final InteractData build() {
        return new InteractData(this);
    }

    public int threadId;
    public String threadName;
    public String className;
    public String methodName;
    public String url;
    public long startMethodTimeMs;
    public long endMethodTimeMs;
    /**
     * Like threadId, the times and isMain, this stays 0 when its setter is never called; the
     * strings stay null.
     */
    public int methodType = 0;
    public int isMain;



    public final InteractDataBuilder setThreadId(int threadId) {
        this.threadId = threadId;
        return this;
    }

    public static int getThreadId(InteractDataBuilder builder) {
        return builder.threadId;
    }

    public final InteractDataBuilder setThreadName(String threadName) {
        this.threadName = threadName;
        return this;
    }

    public static String getThreadName(InteractDataBuilder builder) {
        return builder.threadName;
    }

    public final InteractDataBuilder setClassName(String className) {
        this.className = className;
        return this;
    }

    public static String getClassName(InteractDataBuilder builder) {
        return builder.className;
    }

    public final InteractDataBuilder setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public static String getMethodName(InteractDataBuilder builder) {
        return builder.methodName;
    }

    public final InteractDataBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public static String getUrl(InteractDataBuilder builder) {
        return builder.url;
    }

    public final InteractDataBuilder setStartMethodTimeMs(long startMethodTimeMs) {
        this.startMethodTimeMs = startMethodTimeMs;
        return this;
    }

    public static long getStartMethodTimeMs(InteractDataBuilder builder) {
        return builder.startMethodTimeMs;
    }

    /**
     * This setter is private, so the end time cannot be set from outside; records get it later
     * through InteractData.setEndMethodTimeMs.
     */
    private InteractDataBuilder setEndMethodTimeMs(long endMethodTimeMs) {
        this.endMethodTimeMs = endMethodTimeMs;
        return this;
    }

    public static long getEndMethodTimeMs(InteractDataBuilder builder) {
        return builder.endMethodTimeMs;
    }

    public static int getMethodType(InteractDataBuilder builder) {
        return builder.methodType;
    }

    public final InteractDataBuilder setMethodType(int type) {
        this.methodType = type;
        return this;
    }

    /**
     * Stored unchanged; InteractManager treats 0 as the main thread.
     */
    public final InteractDataBuilder setMain(int main) {
        this.isMain = main;
        return this;
    }

    public static int getIsMain(InteractDataBuilder builder) {
        return builder.isMain;
    }
}
