// Stand-in for the Baidu map SDK, which the registry does not serve: the map here is a plain view
// that needs no native engine, so there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
