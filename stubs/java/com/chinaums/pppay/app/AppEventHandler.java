// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: hands the session's
// events to a listener.
package com.chinaums.pppay.app;

public class AppEventHandler {
    private final AppSession.SessionListener listener;

    public AppEventHandler(AppSession.SessionListener listener) {
        this.listener = listener;
    }

    public void onSessionReady() {
        if (listener != null) {
            listener.onSessionReady();
        }
    }
}
