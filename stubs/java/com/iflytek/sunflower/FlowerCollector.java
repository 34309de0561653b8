// Stand-in for the iFlytek statistics SDK (sunflower), which the registry does not serve. It would
// send page and session statistics to iFlytek; nothing is collected or sent here.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
