package pelrino.cn.personcenter;

import android.view.View;

import com.eltetor.utils.FastClickDetectUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.personcenter.activity.PersonCenterMyDataActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.personcenter.activity.PhoneBindActivity;
import pelrino.cn.personcenter.activity.PhoneBindThreeActivity;
import pelrino.cn.personcenter.activity.PhoneUnbindActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Changing the bound phone from the profile: the old phone's code first (PhoneUnbindActivity), then the new phone's
 * (PhoneBindActivity; PhoneBindThreeActivity for a user with a real name, who also confirms it is the same person).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static String newPhone() {
        return "137" + String.format("%08d", AppRun.server().state.nextId());
    }

    private static void tapAndWaitForToast(Account app, View view) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        FastClickDetectUtil.lastClickTime = 0;
        assertTrue(view.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
        }
    }

    /** Opens the phone change from the profile and passes the old phone's code; a wrong code is refused first. */
    private static void unbind(Account app, String phone) throws Exception {
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(center.infoLayout.performClick());
        PersonCenterMyDataActivity profile = (PersonCenterMyDataActivity) app.run.runUntil(PersonCenterMyDataActivity.class, 3000);
        assertTrue(AppRun.reach(profile.rl_connect_phone).performClick());
        PhoneUnbindActivity unbind = (PhoneUnbindActivity) app.run.runUntil(PhoneUnbindActivity.class, 3000);
        assertNotNull(unbind);
        assertEquals(phone, unbind.connectPhoneNumber.getText().toString());
        assertTrue(unbind.replaceBtn.performClick());
        tapAndWaitForToast(app, unbind.sendRegisterCodeBtn);
        String code = Account.codeSentTo(phone, "SEND_TO_OLD_PHONE");
        assertNotNull(code);
        unbind.registerCodeEditText.setText(code.equals("000000") ? "111111" : "000000");
        tapAndWaitForToast(app, unbind.ysbNavigationBar.getRightLayout());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        unbind.registerCodeEditText.setText(code);
        assertTrue(unbind.ysbNavigationBar.getRightLayout().performClick());
    }

    @Test
    public void withoutARealNameTheNewPhoneIsBoundWithItsCode() throws Exception {
        String phone = Account.copyOf("13900139000");
        Account app = Account.openHome(phone, Account.PASSWORD);
        unbind(app, phone);
        PhoneBindActivity bind = (PhoneBindActivity) app.run.runUntil(PhoneBindActivity.class, 3000);
        assertNotNull(bind);

        bind.editPhoneNumber.setText(Account.PHONE);
        tapAndWaitForToast(app, bind.sendRegisterCodeBtn);
        assertEquals("a phone of another account gets no code", "该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());

        String newPhone = newPhone();
        bind.editPhoneNumber.setText(newPhone);
        tapAndWaitForToast(app, bind.sendRegisterCodeBtn);
        bind.registerCodeEditText.setText(Account.codeSentTo(newPhone, "CHANGE_PHONE"));
        assertTrue(bind.btn_connect.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !bind.isFinishing(); ) {
            app.run.settle(100);
        }
        assertTrue(bind.isFinishing());
        assertEquals(newPhone, YSBUserManager.getUserPhone());
        assertNull(AppRun.server().state.account(phone));
        assertNotNull(AppRun.server().state.account(newPhone));
    }

    @Test
    public void withARealNameTheSamePersonsNewPhoneIsBound() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        Account app = Account.openHome(phone, Account.PASSWORD);
        unbind(app, phone);
        PhoneBindThreeActivity bind = (PhoneBindThreeActivity) app.run.runUntil(PhoneBindThreeActivity.class, 3000);
        assertNotNull(bind);
        app.run.waitFor(() -> "*丽".equals(bind.tv_real_name.getText().toString()));
        assertEquals("*丽", bind.tv_real_name.getText().toString());
        assertEquals("44**************24", bind.tv_id_card.getText().toString());
        assertTrue(bind.rb_equal.isChecked());

        String newPhone = newPhone();
        bind.edt_equal_new_phone.setText(newPhone);
        tapAndWaitForToast(app, bind.btn_equal_verify_code);
        bind.edt_equal_verify_code.setText(Account.codeSentTo(newPhone, "CHANGE_PHONE"));
        FastClickDetectUtil.lastClickTime = 0;
        assertTrue(bind.btn_submit.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !bind.isFinishing(); ) {
            app.run.settle(100);
        }
        assertEquals("换绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals(newPhone, YSBUserManager.getUserPhone());
        assertEquals("王丽", AppRun.server().state.account(newPhone).getString("realname"));
    }
}
