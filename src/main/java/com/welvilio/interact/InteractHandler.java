/*
 * Runs on the worker thread's Looper and forwards each message to the InteractManager it was built
 * with: what 0 goes to the start handler, what 1 to the end handler, and any other what is
 * ignored. One Looper delivers messages in queue order, so a start queued before its end is stored
 * first.
 */
package com.welvilio.interact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class InteractHandler extends Handler {
    public InteractManager manager;

    /**
     * The byte argument is ignored; both constructors behave the same.
     */
    public InteractHandler(InteractManager manager, Looper looper, byte unused) {
        super(looper);
        this.manager = manager;
    }

    public InteractHandler(InteractManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    // what 0 carries method start info, what 1 carries the method end time
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                InteractManager.handleMethodInfoOn(manager, msg);
                break;
            case 1:
                InteractManager.handleMethodEndOn(manager, msg);
                break;
        }
    }
}
