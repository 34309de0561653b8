package com.welvilio.j;

import com.welvilio.method.MethodTracer;
import com.welvilio.method.MethodTracerHolder;

/**
 * Same probe receiver as com.welvilio.method.g, named fully qualified by some woven classes.
 */
public final class g {
    public static final MethodTracer a = MethodTracerHolder.tracker;

    private g() {
    }
}
