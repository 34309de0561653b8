package pelrino.cn.start;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.main.WelcomeActivity;

/**
 * The start command (README): starts the app as a user does, against the stand-in server, prints the name of each
 * activity that it shows and saves its picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        File[] old = screens.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        AppRun run = new AppRun(screens);
        WelcomeActivity welcome = (WelcomeActivity) run.launch();
        run.settle(500);
        run.screenshot(welcome);
        // the splash shows for 3 s; the first open then shows the guide pages, which the user swipes through
        run.settle(3000);
        if (welcome.viewPager.getVisibility() == View.VISIBLE && welcome.viewPager.getAdapter() != null) {
            for (int page = 0; page < welcome.viewPager.getAdapter().getCount(); page++) {
                welcome.viewPager.setCurrentItem(page);
                run.settle(500);
                run.screenshot(welcome);
            }
            AppRun.reach(welcome.btn_coming).performClick();
        }
        Activity home = run.runUntil(YSBHomeActivity.class, 8000);
        if (home == null) {
            run.screenshot(run.top());
            throw new AssertionError("the app did not reach its home screen; top: " + run.top());
        }
        run.settle(2000);
        run.screenshot(home);
        System.out.println("server was asked for: " + AppRun.server().requests);
    }
}
