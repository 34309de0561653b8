// Stand-in for the Umeng share SDK, which the registry does not serve: the application context the
// share classes (and the in-tree com.umeng.socialize.cache) work with; UMShareAPI and ShareAction set it.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        return context;
    }
}
