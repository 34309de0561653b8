/*
 * Creates one NativeCrashEngine when the class loads and shares it through a public static field
 * and a getter.
 */
package com.welvilio.agent.android.engine.crash;

public final class NativeCrashEngineHolder {
    public static final NativeCrashEngine engine = new NativeCrashEngine();
    public static NativeCrashEngine getEngine(){
        return engine;
    }
}
