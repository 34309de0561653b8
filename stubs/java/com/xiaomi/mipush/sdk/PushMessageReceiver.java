// Stand-in for Xiaomi's MiPush SDK, which the registry does not serve: the receiver the app extends
// for MiPush's results and messages, declared in the manifest for ACTION_RECEIVE_MESSAGE. The only
// broadcast it gets here is MiPushClient's register result; MiPush's service, which would send the
// messages, is not on this device.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_RESULT_CODE = "resultCode";
    static final String EXTRA_ARGUMENTS = "arguments";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) || !intent.hasExtra(EXTRA_COMMAND)) {
            return;
        }
        ArrayList<String> arguments = intent.getStringArrayListExtra(EXTRA_ARGUMENTS);
        MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                intent.getLongExtra(EXTRA_RESULT_CODE, MiPushClient.ERROR_SERVICE_UNAVAILABLE),
                arguments == null ? new ArrayList<String>() : arguments);
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            onReceiveRegisterResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
