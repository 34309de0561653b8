package pelrino.cn.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoActivity;
import pelrino.cn.yaomaimai.YaoMMActivity;
import pelrino.cn.yaoshitong.YaoShiTongActivity;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each of home's nine entries opens its screen; an entry that needs a signed-in user asks a signed-out one to log in. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    private AppRun run;
    private Activity home;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens the app as a returning user (no guide), signed in with the seed account or signed out, and waits for home. */
    private void openHome(boolean signedIn) throws Exception {
        YSBAuthManager.logout();
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        AppConfig.setUserDefault("account", signedIn ? "13800138000" : "");
        AppConfig.setUserDefault("password", signedIn ? "123456" : "");
        run = new AppRun(new File("target/test-screens"));
        run.launch();
        home = run.runUntil(YSBHomeActivity.class, 6000);
        assertNotNull("home is shown", home);
        run.waitFor(() -> YSBAuthManager.isLogin() == signedIn);
        assertEquals(signedIn, YSBAuthManager.isLogin());
        run.settle(600);
    }

    /** Taps entry i (0..8) of the grid and returns the screen of the class that it opens. */
    private Activity tap(int i, Class<? extends Activity> screen) throws Exception {
        View icon = home.findViewById(home.getResources().getIdentifier("ysb_home_iv_" + (i + 1), "id", home.getPackageName()));
        assertTrue(AppRun.reach(icon).performClick());
        Activity shown = null;
        for (int k = 0; k < 8 && shown == null; k++) {
            shown = run.runUntil(screen, 1000);
            Thread.sleep(50);
        }
        return shown;
    }

    /**
     * Taps entry i and returns the class of the screen that the app starts, without building it (the purchasing
     * screens are the purchasing part's to run).
     */
    private String tapStarts(int i) throws Exception {
        View icon = home.findViewById(home.getResources().getIdentifier("ysb_home_iv_" + (i + 1), "id", home.getPackageName()));
        assertTrue(AppRun.reach(icon).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
            run.settle(100);
            Thread.sleep(30);
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog shown (waiting for the server's reply a while), with a view of the text. */
    private View dialogButton(String text) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) == null); ) {
            run.settle(100);
            Thread.sleep(30);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        View button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog offers " + text, button);
        return button;
    }

    @Test
    public void bannerShowsTheAdsOfPositionOne() throws Exception {
        openHome(true);
        AdSlideBanner banner = home.findViewById(home.getResources().getIdentifier("home_adslidebanner", "id", home.getPackageName()));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && banner.getItemCount() == 0; ) {
            run.settle(100);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, banner.getItemCount());
        assertEquals("冬季常备药专场", banner.adListDetailModels.get(0).title);
        assertEquals("新店开业采购季", banner.adListDetailModels.get(1).title);
    }

    @Test
    public void learningOpensXuexiMain() throws Exception {
        openHome(true);
        assertNotNull(tap(0, XuexiMainActivity.class));
    }

    @Test
    public void globalPurchaseOpensGloGo() throws Exception {
        openHome(true);
        assertEquals(GloGoActivity.class.getName(), tapStarts(1));
    }

    @Test
    public void purchasingOpensYaoCaiGouForAJoinedStore() throws Exception {
        openHome(true);
        assertEquals(YaoCaiGouActivity.class.getName(), tapStarts(2));
    }

    @Test
    public void drugKnowledgeOpensTheH5PageTheServerGives() throws Exception {
        openHome(true);
        Activity web = tap(3, WebViewActivity.class);
        assertNotNull(web);
        assertEquals(AppRun.server().domain() + "mediwiki/index.html", web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }

    @Test
    public void messagesOpensYaoShiTong() throws Exception {
        openHome(true);
        assertNotNull(tap(4, YaoShiTongActivity.class));
    }

    @Test
    public void herbalMarketOpensCMMarket() throws Exception {
        openHome(true);
        assertEquals(CMMarketActivity.class.getName(), tapStarts(5));
    }

    @Test
    public void wealthOpensMyWealth() throws Exception {
        openHome(true);
        assertNotNull(tap(6, MyWealthActivity.class));
    }

    @Test
    public void scanToEarnOpensYaoMM() throws Exception {
        openHome(true);
        assertNotNull(tap(7, YaoMMActivity.class));
    }

    @Test
    public void brandsOpensTheH5PageTheServerGives() throws Exception {
        openHome(true);
        Activity web = tap(8, WebViewActivity.class);
        assertNotNull(web);
        assertEquals(AppRun.server().domain() + "brands/index.html", web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }

    @Test
    public void signedOutWealthAndDrugKnowledgeOpenLogin() throws Exception {
        openHome(false);
        assertNotNull(tap(6, LoginActivity.class));
        run.top().finish();
        run.settle(600);
        assertNotNull(tap(3, LoginActivity.class));
    }

    @Test
    public void signedOutBrandsAndLearningAskToLogIn() throws Exception {
        openHome(false);
        tap(8, YSBHomeActivity.class);
        assertTrue(dialogButton("马上登录").performClick());
        assertNotNull(run.runUntil(LoginActivity.class, 2000));
        run.top().finish();
        run.settle(600);

        tap(0, YSBHomeActivity.class);
        assertTrue(dialogButton("随便逛逛").performClick());
        assertNotNull(run.runUntil(XuexiMainActivity.class, 3000));
    }
}
