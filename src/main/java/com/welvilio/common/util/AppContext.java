package com.welvilio.common.util;

import android.content.Context;

/**
 * 探针持有的应用 Context，由 Welvilio.start 设置
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void set(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }
}
