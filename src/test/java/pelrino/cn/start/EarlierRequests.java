package pelrino.cn.start;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.Map;

/**
 * Robolectric's hook before it sets up a test's application and empties the main looper: the earlier test's requests
 * and payments still under way (HttpHelper's threads, a payment strategy's thread) are awaited there, so that what they
 * post after that test ended is dropped too. (Posted later, a screen of the earlier test was laid out while the next
 * one's application was not made yet; a payment's failure showed its toast in the next test.)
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

    /**
     * Awaits the app's request threads, and the threads of its payments under way (a payment strategy's call of its
     * pay SDK, whose answer it posts to the main looper), for up to AppRun.WAIT each.
     */
    static void await() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // not this thread, which runs the tests (the payment tests within the payment package too)
            boolean paying = thread.getKey() != Thread.currentThread() && paying(thread.getValue());
            if (thread.getKey().getName().startsWith("HttpHelper") || paying) {
                thread.getKey().join(AppRun.WAIT);
            }
        }
    }

    /** Whether the stack runs the payment package's code. */
    private static boolean paying(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().startsWith("com.brivovik.payment.")) {
                return true;
            }
        }
        return false;
    }
}
