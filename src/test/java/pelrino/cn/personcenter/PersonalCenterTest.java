package pelrino.cn.personcenter;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal center that home's avatar opens for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void avatarOpensThePersonalCenterWithTheUsersNameAndItsWealthEntry() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertNotNull("the personal center is shown", center);
        app.run.waitFor(() -> "王药师".equals(center.name.getText().toString()));
        assertEquals("王药师", center.name.getText().toString());

        assertTrue(center.myZhanggui.performClick());
        Activity wealth = app.run.runUntil(MyWealthActivity.class, 3000);
        assertNotNull(wealth);
    }

    @Test
    public void theStoresEPrescriptionsShowAsAnEntryThatOpensTheirPage() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        app.run.waitFor(() -> center.ll_elec.getVisibility() == View.VISIBLE);
        assertEquals("the store has e-prescriptions", View.VISIBLE, center.ll_elec.getVisibility());
        assertTrue(AppRun.reach(center.ll_elec).performClick());
        WebViewActivity page = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 3000);
        assertNotNull(page);
        String url = AppRun.server().domain() + "h5/elec-2001.html";
        app.run.settle(200);
        assertEquals(url, shadowOf(page.ysbWebView).getLastLoadedUrl());
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("康联大药房（人民路店） 电子处方") && html.contains("阿莫西林胶囊 0.25g*24粒 ×2盒"));
    }
}
