package pelrino.cn.auth_v2;

import android.app.Activity;

import com.eltetor.utils.FastClickDetectUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.auth_v2.activity.RegisterActivity;
import pelrino.cn.auth_v2.activity.RegisterNextActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registering from the login screen: an SMS code from the stand-in server, a password, then signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens register from the login screen's "注册" and types the phone. */
    private static RegisterActivity openRegister(Account app, String phone) throws Exception {
        LoginActivity login = (LoginActivity) app.tapNavLeft(LoginActivity.class);
        assertNotNull(login);
        assertEquals("注册", login.navigationBar.getRightTextView().getText().toString());
        assertTrue(login.navigationBar.getRightLayout().performClick());
        RegisterActivity register = (RegisterActivity) app.run.runUntil(RegisterActivity.class, 3000);
        assertNotNull(register);
        register.etPhone.setText(phone);
        return register;
    }

    /** Taps "获取验证码" and waits for the server's answer. */
    private static void askCode(Account app, RegisterActivity register) throws Exception {
        FastClickDetectUtil.lastClickTime = 0;
        int toasts = ShadowToast.shownToastCount();
        assertTrue(register.verifyCoder.iv_code.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
        }
    }

    @Test
    public void theSmsCodeRegistersThePhoneAndTheNewAccountIsSignedIn() throws Exception {
        Account app = Account.openHome("", "");
        String phone = "135" + String.format("%08d", AppRun.server().state.nextId());
        RegisterActivity register = openRegister(app, phone);
        askCode(app, register);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = Account.codeSentTo(phone, "REGISTER");
        assertNotNull(code);

        register.verifyCoder.et_input.setText(code);
        register.cc_agreementCheck.setChecked(true);
        assertTrue(register.btn_next.performClick());
        RegisterNextActivity next = (RegisterNextActivity) app.run.runUntil(RegisterNextActivity.class, 3000);
        assertNotNull(next);
        next.et_new_password.setText("abc123");
        next.et_new_password_again.setText("abc123");
        assertTrue(next.btn_commit.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !YSBAuthManager.isLogin(); ) {
            app.run.settle(200);
        }
        assertTrue("the new account signs in", YSBAuthManager.isLogin());
        assertEquals(phone, YSBUserManager.getUserPhone());
        assertNull("the code is used up", Account.codeSentTo(phone, "REGISTER"));
    }

    @Test
    public void aWrongCodeIsRefusedAndARegisteredPhoneGetsNoCode() throws Exception {
        Account app = Account.openHome("", "");
        RegisterActivity register = openRegister(app, Account.PHONE);
        askCode(app, register);
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertNull(Account.codeSentTo(Account.PHONE, "REGISTER"));

        String phone = "13500009999";
        register.etPhone.setText(phone);
        askCode(app, register);
        register.verifyCoder.et_input.setText("000000".equals(Account.codeSentTo(phone, "REGISTER")) ? "111111" : "000000");
        register.cc_agreementCheck.setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(register.btn_next.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(app.run.top() instanceof RegisterNextActivity);
    }

    @Test
    public void theAgreementOpensTheRegisterProtocolPage() throws Exception {
        Account app = Account.openHome("", "");
        RegisterActivity register = openRegister(app, "");
        assertTrue(register.tv_agree.performClick());
        Activity web = app.run.runUntil(WebViewActivity.class, 3000);
        assertNotNull(web);
        assertEquals(AppRun.server().domain() + "agreement/register.html", web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }
}
