package pelrino.cn.start;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric's hook before it sets up a test's application and empties the main looper: the earlier test's requests
 * still under way (HttpHelper's threads) are awaited there, so that what they post after that test ended is dropped
 * too. (Posted later, a screen of the earlier test was laid out while the next one's application was not made yet.)
 */
public final class EarlierRequests implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Awaits the app's request threads, for up to AppRun.WAIT each. */
    static void await() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("HttpHelper")) {
                thread.join(AppRun.WAIT);
            }
        }
    }
}
