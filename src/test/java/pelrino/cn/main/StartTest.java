package pelrino.cn.main;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.home.widget.HomeIconView;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start job: launcher, splash, the guide on the first open, then home with its nine entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void firstOpenGoesThroughTheGuideToHomeWithNineEntries() throws Exception {
        AppRun run = new AppRun(new File("target/test-screens"));
        WelcomeActivity welcome = (WelcomeActivity) run.launch();
        run.settle(3500);
        ViewPager guide = welcome.viewPager;
        assertNotNull(guide.getAdapter());
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        run.settle(500);
        run.screenshot(welcome); // the last page, with its 立即体验 over the picture
        assertTrue(AppRun.reach(welcome.btn_coming).performClick());

        Activity home = run.runUntil(YSBHomeActivity.class, 3000);
        assertNotNull("home is shown", home);
        String[] labels = {"药学习", "全球购", "药采购", "药知识", "我的消息", "中药馆", "我的财富", "药赚钱", "药品牌"};
        for (int i = 0; i < labels.length; i++) {
            HomeIconView icon = (HomeIconView) home.findViewById(
                    home.getResources().getIdentifier("ysb_home_iv_" + (i + 1), "id", home.getPackageName()));
            assertEquals(labels[i], icon.tv_text.getText().toString());
        }
    }
}
