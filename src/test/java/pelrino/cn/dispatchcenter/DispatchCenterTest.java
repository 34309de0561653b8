package pelrino.cn.dispatchcenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 page (home's 药知识) asks for a native screen with a websupport.pelrino:// link; DispatchCenterActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class DispatchCenterTest {
    private AppRun run;
    private WebViewActivity web;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @org.junit.Before
    public void openTheH5Page() throws Exception {
        YSBAuthManager.logout();
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        AppConfig.setUserDefault("account", "13800138000");
        AppConfig.setUserDefault("password", "123456");
        run = new AppRun(new File("target/test-screens"));
        run.launch();
        Activity home = run.runUntil(YSBHomeActivity.class, 6000);
        assertNotNull(home);
        run.settle(600);
        View icon = home.findViewById(home.getResources().getIdentifier("ysb_home_iv_4", "id", home.getPackageName()));
        assertTrue(icon.performClick());
        web = (WebViewActivity) run.runUntil(WebViewActivity.class, 8000);
        assertNotNull(web);
    }

    /**
     * The page follows the link: the web view's client hands it to the system, which resolves it to
     * DispatchCenterActivity by the manifest; returns the intent of the screen that it then starts, or null.
     */
    private Intent follow(String json) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the page's screen asked for before (permissions) is not what the link opens
        }
        String link = "websupport.pelrino://dispatch?params=" + URLEncoder.encode(json, "UTF-8");
        web.ysbWebView.getWebViewClient().shouldOverrideUrlLoading(web.ysbWebView, link);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(DispatchCenterActivity.class.getName(), target.activityInfo.name);
        view.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        DispatchCenterActivity dispatch = Robolectric.buildActivity(DispatchCenterActivity.class, view).setup().get();
        run.settle(300);
        assertTrue("the dispatcher closes itself", dispatch.isFinishing());
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && RuntimeEnvironment.getApplication().getPackageName().equals(next.getComponent().getPackageName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void newWebPageOpensTheUrlInAWebView() throws Exception {
        Intent next = follow("{\"webType\":180,\"url\":\"" + AppRun.server().domain() + "brands/index.html\"}");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppRun.server().domain() + "brands/index.html", next.getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }

    @Test
    public void orderListTypeOpensMyOrders() throws Exception {
        Intent next = follow("{\"webType\":\"38\"}");
        assertEquals(YaoCaiGouMyOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginTypeClosesTheWebViewAndOpensLogin() throws Exception {
        Intent next = follow("{\"webType\":20}");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void unknownTypeOpensNothing() throws Exception {
        assertNull(follow("{\"webType\":\"abc\"}"));
    }
}
