// Stand-in for Huawei's HMS push SDK, which the registry does not serve: the receiver the app extends
// for tokens, messages, notification events and push state. HMS is not on this device, so only a
// test's own broadcast reaches it: ACTION_EVENT with EXTRA_EVENT (an Event's name) and the event's
// extras (pushMsg, pushNotifyId) is handed to onEvent. Each callback does nothing unless the app
// overrides it.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.EVENT";
    public static final String EXTRA_EVENT = "event";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_EVENT.equals(intent.getAction()) && intent.hasExtra(EXTRA_EVENT)) {
            onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), intent.getExtras());
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
