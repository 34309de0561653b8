package pelrino.cn.start;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import pelrino.cn.home.main.YSBHomeActivity;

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
        AppRun run = new AppRun(new File("target/screens"));
        run.launch();
        // the splash shows for 3 s; the first open shows the guide pages, which the user swipes through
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
