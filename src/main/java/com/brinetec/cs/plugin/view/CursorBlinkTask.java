/*
 * Runs on a Timer thread and alternately sends messages 4 and 3 to the listener's handler, so the
 * password cursor changes colour on the handler's thread. timerCount starts at 1, so the first run
 * sends 4.
 */
package com.brinetec.cs.plugin.view;

import android.os.Message;

import java.util.TimerTask;

public class CursorBlinkTask extends TimerTask {
    public final CursorFocusListener listener;
    public int timerCount = 1;

    public CursorBlinkTask(CursorFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (timerCount % 2 == 0) {
            Message message = new Message();
            message.what = 3;
            listener.handler.sendMessage(message);
            timerCount = 1;
        } else {
            Message message = new Message();
            message.what = 4;
            listener.handler.sendMessage(message);
            timerCount = 2;
        }
    }
}
