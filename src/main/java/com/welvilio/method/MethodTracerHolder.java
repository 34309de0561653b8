/*
 * Holds the single MethodTracer that MethodTracer.getInstance() returns, built when this class is
 * first initialized.
 */
package com.welvilio.method;

public final class MethodTracerHolder {
    public static final MethodTracer tracker = new MethodTracer();

    public static MethodTracer getInstance() {
        return tracker;
    }

}
