/*
 * A Handler that passes every message arriving on its Looper, together with the processor it was
 * built with, to WebViewProcessor.dispatchMessage, so that work runs on that looper's thread.
 */
package com.welvilio.agent.android.services.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class WebViewMessageHandler extends Handler {
    public WebViewProcessor processor;

    public WebViewMessageHandler(WebViewProcessor processor, Looper looper) {
        super(looper);
        this.processor = processor;
    }

    @Override
    public final void handleMessage(Message msg) {
        WebViewProcessor.dispatchMessage(processor, msg);
    }

}
