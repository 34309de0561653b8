package com.welvilio.method;

/**
 * Receiver of the woven click/item/page probes (g.a.a(view, X.class) ...); a is the shared tracer.
 */
public final class g {
    public static final MethodTracer a = MethodTracerHolder.tracker;

    private g() {
    }
}
