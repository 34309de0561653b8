package pelrino.cn.auth_v2;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.home.checkUpdate.widget.UpdateDialog;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on the login screen that home's avatar opens for a signed-out user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens the login screen from home, types the phone and password and taps the button. */
    private static LoginActivity typeAndTap(Account app, String phone, String password) throws Exception {
        LoginActivity login = (LoginActivity) app.tapNavLeft(LoginActivity.class);
        assertNotNull("login is shown", login);
        login.edt_account.setText(phone);
        login.edt_password.setText(password);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(login.btn_login.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !login.isFinishing() && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
            // the button checks for an update first; a user offered one declines it, and the login goes on
            if (ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ((UpdateDialog) ShadowDialog.getLatestDialog()).tv_reject.performClick();
            }
        }
        app.run.settle(300);
        return login;
    }

    @Test
    public void rightPasswordSignsInAndGoesOnToThePersonalCenter() throws Exception {
        Account app = Account.openHome("", "");
        LoginActivity login = typeAndTap(app, Account.PHONE, Account.PASSWORD);
        assertTrue("login closes", login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(YSBAuthManager.isLogin());
        assertEquals("康联大药房（人民路店）", YSBUserManager.getStoreFullName());

        shadowOf(app.home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        assertNotNull(app.run.runUntil(PersonalCenterActivity.class, 3000));
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStaysSignedOut() throws Exception {
        Account app = Account.openHome("", "");
        LoginActivity login = typeAndTap(app, Account.PHONE, "654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue("the button can be tapped again", login.btn_login.isEnabled());
        assertFalse(YSBAuthManager.isLogin());
    }

    @Test
    public void emptyPasswordAsksForBothWithoutCallingTheServer() throws Exception {
        Account app = Account.openHome("", "");
        int asked = AppRun.server().requests.size();
        LoginActivity login = typeAndTap(app, Account.PHONE, "");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppRun.server().requests.stream().skip(asked).anyMatch("login"::equals));
    }
}
