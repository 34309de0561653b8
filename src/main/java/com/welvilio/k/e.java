package com.welvilio.k;

/**
 * Receiver of the woven activity lifecycle probes (e.a.a(className) ... e.a.j(className)).
 */
public final class e {
    public static final c a = new c();

    private e() {
    }
}
