// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: small helpers its
// in-tree helpers use.
package com.chinaums.pppay.util;

import android.content.Context;
import android.provider.Settings;

public class Common {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The device's ANDROID_ID, or "" when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
