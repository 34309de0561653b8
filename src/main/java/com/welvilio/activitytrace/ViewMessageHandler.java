/*
 * Runs on the ViewManager worker looper and turns each queued message back into an event for
 * ViewManager.
 */
package com.welvilio.activitytrace;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.fragment.FragmentEvent;

/**
 * activity和fragment事件接收处理
 */
public final class ViewMessageHandler extends Handler {
    public ViewManager manager;

    public ViewMessageHandler(final ViewManager manager, final Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // what values 1 and 2 match MSG_ACTIVITY and MSG_FRAGMENT, and other values are ignored. A
        // missing parcelable arrives as null, which dispatchActivityEvent skips.
        final Bundle data = msg.getData();
        if (data != null) {
            switch (msg.what) {
                case 1:
                    final ActivityEvent event =
                            (ActivityEvent) data.getParcelable("activity_data");
                    ViewManager.dispatchActivityEvent(manager, event);
                    break;
                case 2:
                    final FragmentEvent fragmentEvent =
                            (FragmentEvent) data.getParcelable("fragment_data");
                    ViewManager.dispatchActivityEvent(manager, fragmentEvent);
                    break;
            }
        }
    }
}
