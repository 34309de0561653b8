package pelrino.cn.auth_v2;

import com.eltetor.utils.FastClickDetectUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.activity.ForgetPasswordActivity;
import pelrino.cn.auth_v2.activity.ForgetPasswordNextActivity;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Forgot password, from the login screen: the phone's RESET_PW code sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Types the account and password on the login screen and taps the button; true when it signed in. */
    private static boolean login(Account app, LoginActivity login, String phone, String password) throws Exception {
        login.edt_account.setText(phone);
        login.edt_password.setText(password);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(login.btn_login.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !login.isFinishing() && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
        }
        return YSBAuthManager.isLogin();
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        Account app = Account.openHome("", "");
        LoginActivity login = (LoginActivity) app.tapNavLeft(LoginActivity.class);
        assertTrue(login.tv_forgetPassword.performClick());
        ForgetPasswordActivity forget = (ForgetPasswordActivity) app.run.runUntil(ForgetPasswordActivity.class, 3000);
        assertNotNull(forget);
        forget.etPhone.setText(phone);
        FastClickDetectUtil.lastClickTime = 0;
        assertTrue(forget.verifyCoder.iv_code.performClick());
        app.run.waitFor(() -> Account.codeSentTo(phone, "RESET_PW") != null);
        String code = Account.codeSentTo(phone, "RESET_PW");
        assertNotNull("the server sent a code", code);

        forget.verifyCoder.et_input.setText(code);
        assertTrue(forget.bNext.performClick());
        ForgetPasswordNextActivity next = (ForgetPasswordNextActivity) app.run.runUntil(ForgetPasswordNextActivity.class, 3000);
        assertNotNull(next);
        next.tv_new.setText("newpass1");
        next.tv_again.setText("newpass1");
        assertTrue(next.btn_commit.performClick());
        app.run.waitFor(() -> next.isFinishing() && forget.isFinishing());
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue("back on the login screen", next.isFinishing() && forget.isFinishing());

        assertFalse(login(app, login, phone, Account.PASSWORD));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login(app, login, phone, "newpass1"));
    }

    @Test
    public void theVoiceCodeUnderTheSmsCodeIsReachedAndSent() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        Account app = Account.openHome("", "");
        LoginActivity login = (LoginActivity) app.tapNavLeft(LoginActivity.class);
        assertTrue(login.tv_forgetPassword.performClick());
        ForgetPasswordActivity forget = (ForgetPasswordActivity) app.run.runUntil(ForgetPasswordActivity.class, 3000);
        forget.etPhone.setText(phone);
        assertTrue(AppRun.reach(forget.soundVerifyCoder.code_layout).performClick());
        app.run.waitFor(() -> Account.codeSentTo(phone, "RESET_PW") != null);
        assertNotNull("the server calls with a code", Account.codeSentTo(phone, "RESET_PW"));
    }
}
