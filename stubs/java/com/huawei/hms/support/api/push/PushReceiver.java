// Stand-in for Huawei's HMS push SDK, which the registry does not serve: the receiver the app extends
// for tokens, messages, notification events and push state. HMS is not on this device, so nothing is
// delivered to it: the broadcasts it would get never come, and each callback does nothing unless the
// app overrides it.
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

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only HMS sends the broadcasts this receiver listens for.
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
