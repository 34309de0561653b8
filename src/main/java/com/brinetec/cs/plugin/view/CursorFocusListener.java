/*
 * Starts the password cursor blinking when the field gains focus and stops it when focus is lost.
 * On gain it sets the cursor colour and stores a new Timer in the popup, which runs
 * CursorBlinkTask at once and every 500 ms. On loss it sets the other colour and cancels that
 * timer.
 */
package com.brinetec.cs.plugin.view;

import android.os.Handler;
import android.view.View;

import java.util.Timer;

public class CursorFocusListener implements View.OnFocusChangeListener {

    public final CaptchaKeyboardPopup popup;
    public final Handler handler;

    public CursorFocusListener(CaptchaKeyboardPopup popup, Handler handler) {
        this.popup = popup;
        this.handler = handler;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String info = "hasFocus" + hasFocus;
            CaptchaKeyboardPopup.getPasswordView(popup).setCursor(0xff818b90);
            popup.timer = new Timer();
            popup.timer.schedule(new CursorBlinkTask(CursorFocusListener.this), 0, 500);
        } else {
            String info = "hasFocus" + hasFocus;
            CaptchaKeyboardPopup.getPasswordView(popup).setCursor(0x818b90);
            if (popup.timer != null) {
                popup.timer.cancel();
            }
        }
    }
}
