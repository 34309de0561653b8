// Stand-in for Xiaomi's MiPush SDK, which the registry does not serve: the (obfuscated) class the
// in-tree HelpActivity hands its intent to. The intent would carry a push message from MiPush's
// service to the app's push receiver; that service is not on this device, so no intent of it ever
// arrives and there is nothing to hand on.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class p {
    public static void a(Context context, Intent intent, Object extra) {
    }
}
