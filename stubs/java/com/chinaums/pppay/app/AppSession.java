// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: the pay session with
// the UMS server, which hands out the seed and seed key that payments are sealed with. That server
// cannot be reached here, so no session ever becomes ready: the registered handler is never called
// and the seed and seed key stay null (callers then wait until they time out).
package com.chinaums.pppay.app;

public class AppSession {
    public interface SessionListener {
        void onSessionReady();
    }

    private static final AppSession INSTANCE = new AppSession();
    private static String seed;
    private static String seedKey;
    private AppEventHandler handler;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public static String getSeed() {
        return seed;
    }

    public static String getSeedKey() {
        return seedKey;
    }

    public synchronized void register(AppEventHandler handler) {
        this.handler = handler;
    }

    public synchronized void unregister() {
        handler = null;
    }
}
