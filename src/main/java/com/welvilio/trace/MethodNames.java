package com.welvilio.trace;

/**
 * 方法名常量
 */
public final class MethodNames {
    /**
     * The method whose end closes an interaction and collects its result.
     */
    public static final String TRIGGER_METHOD = "onPause";

    private MethodNames() {
    }
}
