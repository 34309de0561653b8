// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: the context its
// helpers (the in-tree com.chinaums.pppay.helper) keep their settings with.
package com.chinaums.pppay.app;

import android.content.Context;

public class AppContext {
    public static Context appContext;
}
