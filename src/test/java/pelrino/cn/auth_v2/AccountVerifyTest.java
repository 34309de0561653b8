package pelrino.cn.auth_v2;

import android.app.Activity;

import com.eltetor.utils.FastClickDetectUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.activity.AccountVerifyActivity;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A login that the server answers with 40030 and privCode 101 (account anomaly) goes through AccountVerifyActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifyTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void anAnomalousAccountSignsInAfterTheSmsCheck() throws Exception {
        // the seeded account that the server holds for an anomaly, copied so that this test may clear the mark
        String phone = Account.copyOf("13700137000");
        Account app = Account.openHome("", "");
        LoginActivity login = (LoginActivity) app.tapNavLeft(LoginActivity.class);
        login.edt_account.setText(phone);
        login.edt_password.setText(Account.PASSWORD);
        assertTrue(login.btn_login.performClick());
        AccountVerifyActivity verify = (AccountVerifyActivity) app.run.runUntil(AccountVerifyActivity.class, 4000);
        assertNotNull("the anomaly opens the account verification", verify);
        assertFalse(YSBAuthManager.isLogin());
        assertEquals("您的账号在新的设备上登录，请先完成短信验证", verify.VerifyTip.getText().toString());

        // a wrong code is refused
        verify.verifyCoder.et_input.setText("12345");
        int toasts = ShadowToast.shownToastCount();
        assertTrue(verify.bNext.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        FastClickDetectUtil.lastClickTime = 0;
        assertTrue(verify.verifyCoder.iv_code.performClick());
        app.run.waitFor(() -> Account.codeSentTo(phone, "APP_LOGIN") != null);
        verify.verifyCoder.et_input.setText(Account.codeSentTo(phone, "APP_LOGIN"));
        assertTrue(verify.bNext.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !verify.isFinishing(); ) {
            app.run.settle(100);
        }
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(YSBAuthManager.isLogin());

        shadowOf(login).receiveResult(verify.getIntent(), Activity.RESULT_OK, null);
        assertTrue("the login goes on to where it was opened from", login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
