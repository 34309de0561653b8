package pelrino.cn.joinstore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Joining a chain's head office and joining the platform: the server names the page for the user's store, and it
 * opens in the app's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinPagesTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void theChainsAndThePlatformsPagesOpenInTheWebView() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        String page = AppRun.server().domain() + "h5/joinChain.html?userId=10001&storeId=2001";

        JoinStoreHelper.enterJoinChainHeadoffice(app.home);
        WebViewActivity chain = (WebViewActivity) Stores.follow(app, WebViewActivity.class, 2000);
        assertNotNull("the head office's page is shown", chain);
        assertEquals(page, chain.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
        chain.finish();

        JoinStoreHelper.enterJoinYSB(app.home);
        WebViewActivity platform = (WebViewActivity) Stores.follow(app, WebViewActivity.class, 2000);
        assertNotNull("the platform's page is shown", platform);
        assertEquals(page, platform.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }
}
