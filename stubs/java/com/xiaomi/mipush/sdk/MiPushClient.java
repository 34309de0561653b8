// Stand-in for Xiaomi's MiPush SDK, which the registry does not serve. MiPush's service is not on this
// device, so registering fails: the app's PushMessageReceiver (the receivers of this package for
// PushMessageReceiver.ACTION_RECEIVE_MESSAGE) gets onReceiveRegisterResult with command register,
// result code ERROR_SERVICE_UNAVAILABLE and no registration id. Unregistering has nothing to undo.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final long ERROR_SERVICE_UNAVAILABLE = -1;

    public static void registerPush(Context context, String appId, String appKey) {
        Intent result = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        result.setPackage(context.getPackageName());
        result.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
        result.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, ERROR_SERVICE_UNAVAILABLE);
        result.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>());
        context.sendBroadcast(result);
    }

    public static void unregisterPush(Context context) {
    }
}
