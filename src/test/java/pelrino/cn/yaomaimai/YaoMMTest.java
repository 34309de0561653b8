package pelrino.cn.yaomaimai;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Scan-to-earn 药赚钱: home's entry opens the events page, which lists the server's events with their rewards. */
@RunWith(RobolectricTestRunner.class)
public class YaoMMTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void homeEntryListsTheEventsWithTheirRewards() throws Exception {
        YSBAuthManager.logout();
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        AppConfig.setUserDefault("account", "13800138000");
        AppConfig.setUserDefault("password", "123456");
        AppRun run = new AppRun(new File("target/test-screens"));
        run.launch();
        Activity home = run.runUntil(YSBHomeActivity.class, 6000);
        assertNotNull(home);
        run.settle(600);
        run.waitFor(YSBAuthManager::isLogin);
        View icon = home.findViewById(home.getResources().getIdentifier("ysb_home_iv_8", "id", home.getPackageName()));
        assertTrue(AppRun.reach(icon).performClick());
        YaoMMActivity events = (YaoMMActivity) run.runUntil(YaoMMActivity.class, 3000);
        assertNotNull(events);
        run.waitFor(() -> events.productsListAdapter.getCount() == 2);

        assertEquals(View.VISIBLE, events.yaomaimaiContentLayout.getVisibility());
        assertEquals(2, events.productsListAdapter.getCount());
        View row = events.productsListAdapter.getView(0, null, events.productsList.getListView());
        assertEquals("板蓝根颗粒 10g*20袋", ((TextView) row.findViewById(R.id.yaomaimai_main_listitem_drugname)).getText().toString());
        assertEquals("1.50", ((TextView) row.findViewById(R.id.yaomaimai_main_listitem_award)).getText().toString());
    }
}
