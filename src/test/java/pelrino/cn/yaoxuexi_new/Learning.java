package pelrino.cn.yaoxuexi_new;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import java.io.File;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.home.widget.HomeIconView;
import pelrino.cn.main.WelcomeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The way into learning for the tests: launcher, guide, home, then home's 药学习 entry (slot 0). */
final class Learning {
    final AppRun run = new AppRun(new File("target/test-screens"));
    YSBHomeActivity home;

    /** Starts the app and goes through the guide to home; signed in with the seed account when asked. */
    static Learning start(boolean signedIn) throws Exception {
        Learning l = new Learning();
        YSBAuthManager.logout();
        WelcomeActivity welcome = (WelcomeActivity) l.run.launch();
        l.run.settle(3500);
        ViewPager guide = welcome.viewPager;
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        l.run.settle(500);
        assertTrue(AppRun.reach(welcome.btn_coming).performClick());
        l.home = (YSBHomeActivity) l.run.runUntil(YSBHomeActivity.class, 8000);
        assertNotNull("home is shown", l.home);
        if (signedIn) {
            final boolean[] ok = {false};
            YSBAuthManager.login("13800138000", "123456", (success, message) -> ok[0] = success);
            l.run.waitFor(() -> ok[0]);
            assertTrue("signed in", ok[0] && YSBAuthManager.isLogin());
        }
        return l;
    }

    /** Taps home's 药学习 entry. */
    void tapLearning() {
        HomeIconView icon = home.findViewById(home.getResources().getIdentifier("ysb_home_iv_1", "id", home.getPackageName()));
        assertTrue(icon.performClick());
    }

    /** The learning home already open, else taps home's 药学习 entry; waits for its pages. */
    XuexiMainActivity openLearning() throws Exception {
        for (Activity a : run.shown) {
            if (a instanceof XuexiMainActivity && !a.isFinishing() && !a.isDestroyed()) {
                return (XuexiMainActivity) a;
            }
        }
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null || next.getComponent() == null || !XuexiMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            tapLearning();
        }
        XuexiMainActivity main = (XuexiMainActivity) run.runUntil(XuexiMainActivity.class, 8000);
        assertNotNull("learning home is shown", main);
        waitFor(() -> main.pagerAdapter.getCount() > 0);
        run.settle(1000);
        return main;
    }

    /** Taps the button of the dialog on top that reads the text given. */
    static void tapDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        android.view.View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("dialog button " + text, button);
        assertTrue(button.performClick());
    }

    /** The view under root that shows the text given. */
    static android.view.View find(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All the text shown under root. */
    static String text(android.view.View root) {
        if (root instanceof android.widget.TextView) {
            return ((android.widget.TextView) root).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(text(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Taps the row of a list as a user would. */
    static void tapRow(android.widget.AbsListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        assertTrue(list.performItemClick(row, position, list.getAdapter().getItemId(position)));
    }

    /** Taps the row of a list as the list draws it, once it is drawn. */
    void tapDrawnRow(android.widget.AbsListView list, int position) throws Exception {
        waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is drawn", row);
        assertTrue(list.performItemClick(row, position, list.getAdapter().getItemId(position)));
    }

    /** Lets the app and the network go on until the condition holds (at most AppRun.WAIT of real time). */
    void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        run.waitFor(condition);
    }

    /** Follows the app to the next screen of the class asked for. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> cls) throws Exception {
        T a = (T) run.runUntil(cls, 8000);
        assertNotNull(cls.getSimpleName() + " is shown", a);
        run.settle(1000);
        return a;
    }
}
