// Stand-in for Xiaomi's MiPush SDK, which the registry does not serve: the receiver the app extends
// for MiPush's results and messages, declared in the manifest for ACTION_RECEIVE_MESSAGE. It gets
// MiPushClient's register result; MiPush's service, which would send the messages, is not on this
// device, so a message comes only from a test's own broadcast: ACTION_RECEIVE_MESSAGE with
// EXTRA_MESSAGE_TYPE MESSAGE_TYPE_CLICKED (a notification tapped) and the message's EXTRA_CONTENT.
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
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_CONTENT = "content";
    public static final int MESSAGE_TYPE_CLICKED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        if (intent.hasExtra(EXTRA_MESSAGE_TYPE)) {
            if (intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0) == MESSAGE_TYPE_CLICKED) {
                onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
            }
            return;
        }
        if (!intent.hasExtra(EXTRA_COMMAND)) {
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
