package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the purchasing tests share: the app run to home, signing in with the seed account, and what a screen shows. */
final class Shop {
    static final String ACCOUNT = "13800138000";
    static final String PASSWORD = "123456";

    final AppRun run = new AppRun(new File("target/test-screens"));
    Activity home;

    /** Starts the app as a returning user (guide seen) and follows it to home. */
    Shop open() throws Exception {
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        run.launch();
        home = run.runUntil(YSBHomeActivity.class, 8000);
        assertNotNull("home is shown", home);
        return this;
    }

    /** Signs in through the app's own login with the seed account and lets the result settle. */
    Shop signIn() throws Exception {
        final boolean[] result = new boolean[2];
        YSBAuthManager.login(ACCOUNT, PASSWORD, new YSBAuthManager.OnLoginResultListener() {
            @Override
            public void onLoginResult(boolean isSuccess, String errMessage) {
                result[0] = true;
                result[1] = isSuccess;
            }
        });
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !result[0]; ) {
            run.settle(100);
        }
        assertTrue("signed in", result[1]);
        run.settle(500);
        return this;
    }

    /** Signs out through the app's own logout. */
    Shop signOut() throws Exception {
        YSBAuthManager.logout();
        run.settle(300);
        return this;
    }

    /**
     * AppRun.runUntil without its screenshots (software drawing of some screens trips over
     * Robolectric): follows each activity the app starts until one of the class is on top (for up to the given time, or
     * AppRun.WAIT if longer).
     */
    Activity follow(Class<? extends Activity> wanted, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + Math.max(millis, AppRun.WAIT); System.currentTimeMillis() < end; ) {
            Activity top = run.top();
            if (top != null && wanted.isInstance(top)) {
                return top;
            }
            run.settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                run.shown.add(Robolectric.buildActivity(cls, next).setup().get());
            }
        }
        Activity top = run.top();
        return top != null && wanted.isInstance(top) ? top : null;
    }

    /**
     * Taps the view as a user does: more than the 500 ms (of real time) after the last tap that FastClickDetectUtil
     * takes for a double tap and drops.
     */
    static boolean tap(View view) throws InterruptedException {
        Thread.sleep(520);
        return view.performClick();
    }

    /** Every text the view shows, one after another. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, false);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, boolean drawnOnly) {
        if (view == null || view.getVisibility() != View.VISIBLE || drawnOnly && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, drawnOnly);
            }
        }
    }

    /** The texts that the view draws: those of its shown TextViews that have a size, one after another. */
    static String drawnTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, true);
        return out.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Lets the app go on until the latest dialog shows the text (for up to AppRun.WAIT); returns what it shows. */
    String waitForDialog(String text) throws Exception {
        String said = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !said.contains(text); ) {
            run.settle(100);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            said = dialog == null ? "" : texts(dialog.getWindow().getDecorView());
        }
        return said;
    }

    /**
     * Lets the app go on until the top screen shows the text (for up to the given time, or AppRun.WAIT if longer);
     * returns what it shows.
     */
    String waitForText(Activity activity, String text, long millis) throws Exception {
        String shown = texts(activity);
        for (long end = System.currentTimeMillis() + Math.max(millis, AppRun.WAIT); System.currentTimeMillis() < end && !shown.contains(text); ) {
            run.settle(200);
            shown = texts(activity);
        }
        return shown;
    }
}
