package pelrino.cn.auth_v2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.personcenter.Photos;
import pelrino.cn.start.AppRun;
import pelrino.cn.verfication.VerifyManager;
import pelrino.cn.verfication.activity.PhoneVerifyActivity;
import pelrino.cn.verfication.activity.RealNameVerifyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The verification before redeeming points, through VerifyManager as the points store calls it: the real-name state,
 * then the phone's code (PhoneVerifyActivity), then the name, ID card number and both sides of the card
 * (RealNameVerifyActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The real-name state that VerifyManager reports (-1 when it can't be read). */
    private static int verifyState(Account app) throws Exception {
        int[] state = {-2};
        VerifyManager.getRealNameVerifyState((name, verifyState) -> state[0] = verifyState);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && state[0] == -2; ) {
            app.run.settle(100);
        }
        return state[0];
    }

    private static void tapAndWaitForToast(Account app, View button) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        assertTrue(button.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
        }
    }

    @Test
    public void thePhoneCodeThenTheIdCardVerifyTheRealName() throws Exception {
        String phone = Account.copyOf("13900139000");
        Account app = Account.openHome(phone, Account.PASSWORD);
        assertEquals("not verified", 0, verifyState(app));

        VerifyManager.enterPhoneVerify(app.home, 7, "WITHDRAW", null);
        PhoneVerifyActivity phoneVerify = (PhoneVerifyActivity) app.run.runUntil(PhoneVerifyActivity.class, 3000);
        assertNotNull(phoneVerify);
        assertEquals("验证码将发送至：" + phone, phoneVerify.tv_phone.getText().toString());
        assertTrue(phoneVerify.btn_getVerifyCode.performClick());
        app.run.waitFor(() -> Account.codeSentTo(phone, "WITHDRAW") != null);
        String code = Account.codeSentTo(phone, "WITHDRAW");
        assertNotNull(code);
        phoneVerify.edt_verifyCode.setText(code.equals("000000") ? "111111" : "000000");
        tapAndWaitForToast(app, phoneVerify.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneVerify.isFinishing());
        phoneVerify.edt_verifyCode.setText(code);
        assertTrue(phoneVerify.btn_next.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !phoneVerify.isFinishing(); ) {
            app.run.settle(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(phoneVerify).getResultCode());

        // the points store goes on to the real name when the phone passed
        VerifyManager.enterRealNameVerification(app.home, 8);
        RealNameVerifyActivity realName = (RealNameVerifyActivity) app.run.runUntil(RealNameVerifyActivity.class, 3000);
        assertNotNull(realName);
        realName.edt_realName.setText("李明");
        realName.edt_IDCardNo.setText("110101199003071234");
        tapAndWaitForToast(app, realName.btn_next);
        assertEquals("请选择身份证正面照", ShadowToast.getTextOfLatestToast());

        assertTrue(realName.iv_IDCardFront.performClick());
        Photos.pick(realName, realName.mPhotoPopupWindow, Photos.file("id-front", Color.BLUE));
        assertTrue(realName.iv_IDCardBack.performClick());
        Photos.pick(realName, realName.mPhotoPopupWindow, Photos.file("id-back", Color.GREEN));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && (realName.cardPositivePath == null || realName.cardBackPath == null); ) {
            app.run.settle(100);
        }
        assertTrue("both sides uploaded", AppRun.server().state.media.containsKey(realName.cardPositivePath));
        assertTrue(AppRun.server().state.media.containsKey(realName.cardBackPath));

        assertTrue(realName.btn_next.performClick());
        assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !realName.bSuccess; ) {
            app.run.settle(100);
        }
        assertEquals(View.VISIBLE, realName.ll_success.getVisibility());
        realName.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(realName).getResultCode());
        assertEquals("李明", shadowOf(realName).getResultIntent().getStringExtra("resultRealName"));
        assertEquals("verified", 120, verifyState(app));
    }
}
