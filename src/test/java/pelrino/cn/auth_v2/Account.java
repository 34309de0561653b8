package pelrino.cn.auth_v2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;

import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the account, wealth, store and payment tests share: the app opened to home as a returning user, signed in
 * (the splash's auto-login with the stored account) or signed out, and what a screen shows.
 */
public final class Account {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    public final AppRun run = new AppRun(new File("target/test-screens"));
    public Activity home;

    /** Opens the app to home with the stored account and password ("" for a signed-out user). */
    public static Account openHome(String phone, String password) throws Exception {
        YSBAuthManager.logout();
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        AppConfig.setUserDefault("account", phone);
        AppConfig.setUserDefault("password", password);
        Account account = new Account();
        account.run.launch();
        account.home = account.run.runUntil(YSBHomeActivity.class, 8000);
        assertNotNull("home is shown", account.home);
        account.run.settle(600);
        account.run.waitFor(() -> YSBAuthManager.isLogin() == !password.isEmpty());
        assertEquals(!password.isEmpty(), YSBAuthManager.isLogin());
        return account;
    }

    /** Taps home's navigation bar on the left (the user's avatar) and follows to the screen it opens. */
    public Activity tapNavLeft(Class<? extends Activity> screen) throws Exception {
        View left = ((ViewGroup) ((YSBHomeActivity) home).navHome.getChildAt(0)).getChildAt(0);
        assertTrue(left.performClick());
        return run.runUntil(screen, 4000);
    }

    /**
     * A test's own call: a new account on the stand-in server like the seeded one of the phone (same password,
     * store and profile), under a new phone and user id, so that a test may change it; returns its phone.
     */
    public static String copyOf(String phone) throws Exception {
        State state = AppRun.server().state;
        JSONObject account = new JSONObject(state.account(phone).toString());
        int id = state.nextId();
        account.put("phone", "136" + String.format("%08d", id)).put("userId", String.valueOf(id));
        synchronized (state) {
            state.data.getJSONArray("accounts").put(account);
        }
        return account.getString("phone");
    }

    /** The verification code that the stand-in server sent to the phone for the purpose, or null. */
    public static String codeSentTo(String phone, String type) {
        return AppRun.server().state.verifyCodes.get(phone + ":" + type);
    }

    /** Every text the view shows, one after another. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view under the root that shows exactly the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets the app go on until the screen shows the text (for up to the given time, or AppRun.WAIT if longer); returns
     * what it shows.
     */
    public String waitForText(Activity activity, String text, long millis) throws Exception {
        String shown = texts(activity.getWindow().getDecorView());
        for (long end = System.currentTimeMillis() + Math.max(millis, AppRun.WAIT); System.currentTimeMillis() < end && !shown.contains(text); ) {
            run.settle(200);
            shown = texts(activity.getWindow().getDecorView());
        }
        return shown;
    }
}
