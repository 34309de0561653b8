package pelrino.cn.personcenter;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.eltetor.utils.FastClickDetectUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.base.PasswordEncryption;
import pelrino.cn.personcenter.activity.PersonCenterMyDataActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.personcenter.activity.PharmaceutistAuthActivity;
import pelrino.cn.personcenter.activity.RealVerityActivity;
import pelrino.cn.personcenter.activity.RealVerityThreeActivity;
import pelrino.cn.personcenter.activity.ResetPasswordActivity;
import pelrino.cn.personcenter.widget.SingleSelectDialog;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile that the personal center opens, and what it leads to: password, real name, pharmacist certification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Signs in with a copy of the seeded account and opens the profile from the personal center. */
    private static PersonCenterMyDataActivity openProfile(Account app) throws Exception {
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertNotNull(center);
        assertTrue(center.infoLayout.performClick());
        PersonCenterMyDataActivity profile = (PersonCenterMyDataActivity) app.run.runUntil(PersonCenterMyDataActivity.class, 3000);
        assertNotNull(profile);
        return profile;
    }

    private static void tap(View view) {
        FastClickDetectUtil.lastClickTime = 0;
        assertTrue(AppRun.reach(view).performClick());
    }

    private static void tapAndWaitForToast(Account app, View view) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        tap(view);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.shownToastCount() == toasts; ) {
            app.run.settle(100);
        }
    }

    @Test
    public void theProfileShowsTheUserAndSavesTheNewNicknameAndSex() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        Account app = Account.openHome(phone, Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        assertEquals("王丽", profile.et_name.getText().toString());
        assertFalse("a verified name can't be edited", profile.et_name.isEnabled());
        assertEquals("王药师", profile.et_nickname.getText().toString());
        assertTrue(profile.rb_female.isChecked());
        assertEquals("康联大药房", profile.tv_drugstore.getText().toString());
        assertEquals(phone, profile.tv_connect_phone.getText().toString());

        profile.et_nickname.setText("王店长");
        profile.rb_male.performClick();
        assertFalse(profile.rb_female.isChecked());
        tap(profile.ysbNavigationBar.getRightLayout());
        app.run.waitFor(() -> ShadowDialog.getLatestDialog() != null && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "资料修改成功") != null);
        JSONObject account = AppRun.server().state.account(phone);
        assertEquals("王店长", account.getString("username"));
        assertEquals("male", account.getString("sex"));
        assertEquals("王店长", YSBUserManager.getUserName());
        assertNotNull(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "资料修改成功"));
    }

    @Test
    public void thePositionIsOneOfTheTwoAndTheStoreKeepsItsOneManager() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        Account app = Account.openHome(phone, Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        assertEquals("店长", profile.tv_position.getText().toString());
        tap(profile.rl_position);
        PersonCenterMyDataActivity.PositionSelectDialog dialog = (PersonCenterMyDataActivity.PositionSelectDialog) ShadowDialog.getLatestDialog();
        dialog.rb_shop_manager.performClick();
        dialog.rb_shop_assistant.performClick();
        assertFalse("店员 and 店长 are one choice", dialog.rb_shop_manager.isChecked());
        tapAndWaitForToast(app, dialog.btn);
        assertEquals("职位修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("店员", profile.tv_position.getText().toString());
        assertEquals("店员", AppRun.server().state.account(phone).getString("position"));

        // 店长 again: the store has its manager, the seeded account
        tap(profile.rl_position);
        dialog = (PersonCenterMyDataActivity.PositionSelectDialog) ShadowDialog.getLatestDialog();
        dialog.rb_shop_manager.performClick();
        tapAndWaitForToast(app, dialog.btn);
        assertEquals("该门店已有店长：王丽", ShadowToast.getTextOfLatestToast());
        assertEquals("店员", profile.tv_position.getText().toString());
        assertEquals("店员", AppRun.server().state.account(phone).getString("position"));
    }

    @Test
    public void aManagersPositionDialogOpensOnManager() throws Exception {
        Account app = Account.openHome(Account.copyOf(Account.PHONE), Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        assertEquals("店长", profile.tv_position.getText().toString());
        tap(profile.rl_position);
        PersonCenterMyDataActivity.PositionSelectDialog dialog = (PersonCenterMyDataActivity.PositionSelectDialog) ShadowDialog.getLatestDialog();
        assertTrue("the stored position is chosen", dialog.rb_shop_manager.isChecked());
    }

    @Test
    public void backAfterSwitchingToMaleAsksBeforeLeaving() throws Exception {
        Account app = Account.openHome(Account.copyOf(Account.PHONE), Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        assertTrue(profile.rb_female.isChecked());
        profile.rb_male.performClick();
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.text_not_save_data)));
        assertFalse("the edit stays until the user leaves", profile.isFinishing());
    }

    @Test
    public void theNewPasswordNeedsTheOldOneAndTheCodeAndSignsOut() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        Account app = Account.openHome(phone, Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        tap(profile.rl_reset_password);
        ResetPasswordActivity reset = (ResetPasswordActivity) app.run.runUntil(ResetPasswordActivity.class, 3000);
        assertNotNull(reset);
        tapAndWaitForToast(app, reset.vcbCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        reset.edtVerificationCode.setText(Account.codeSentTo(phone, "RESET_PW"));
        reset.edtOldPassword.setText("654321");
        reset.edtNewPassword.setText("abcdef");
        reset.edtConfirmPassword.setText("abcdef");
        tapAndWaitForToast(app, reset.confirmResetBtn);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(YSBAuthManager.isLogin());

        reset.edtOldPassword.setText(Account.PASSWORD);
        tapAndWaitForToast(app, reset.confirmResetBtn);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse("signed out", YSBAuthManager.isLogin());
        assertNotNull(app.run.runUntil(LoginActivity.class, 3000));
        assertEquals(PasswordEncryption.md5("abcdef"), AppRun.server().state.account(phone).getString("passwordMd5"));
    }

    @Test
    public void theRealNameIsCheckedWithThePhoneAndShownAfterwards() throws Exception {
        String phone = Account.copyOf("13900139000");
        Account app = Account.openHome(phone, Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        tap(profile.rl_real_name_authentication);
        RealVerityThreeActivity submit = (RealVerityThreeActivity) app.run.runUntil(RealVerityThreeActivity.class, 3000);
        assertNotNull("no real name yet: the form", submit);
        submit.edt_name.setText("李明");
        submit.edt_identity_card.setText("110101199003071234");
        tap(submit.btn_submit);
        RealVerityActivity shown = (RealVerityActivity) app.run.runUntil(RealVerityActivity.class, 3000);
        assertNotNull(shown);
        assertEquals("李明", shown.tv_name.getText().toString());
        assertEquals(5, AppRun.server().state.account(phone).getInt("realNameStatus"));
        shown.finish();

        tap(profile.rl_real_name_authentication);
        app.run.settle(800);
        RealVerityActivity again = (RealVerityActivity) app.run.runUntil(RealVerityActivity.class, 3000);
        assertNotNull("a real name: its page", again);
        assertEquals(View.VISIBLE, again.ll_top_success.getVisibility());
        assertEquals("11**************34", again.tv_id_card.getText().toString());
    }

    @Test
    public void thePharmacistCertificationGoesToReviewWithItsCertificatePhoto() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        Account app = Account.openHome(phone, Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        tap(profile.rl_pharmaceutist_authentication);
        PharmaceutistAuthActivity auth = (PharmaceutistAuthActivity) app.run.runUntil(PharmaceutistAuthActivity.class, 3000);
        assertNotNull(auth);
        app.run.waitFor(() -> "王丽".equals(auth.tv_name.getText().toString()));
        assertEquals(View.VISIBLE, auth.scroll_before_auth_wrap.getVisibility());
        assertEquals("王丽", auth.tv_name.getText().toString());

        tap(auth.rl_certificate_type);
        ((SingleSelectDialog) ShadowDialog.getLatestDialog()).btnOk.performClick();
        tap(auth.rl_major_type);
        ((SingleSelectDialog) ShadowDialog.getLatestDialog()).btnOk.performClick();
        assertEquals("执业药师", auth.tv_certificate_selected.getText().toString());
        assertEquals("药学", auth.tv_major_selected.getText().toString());
        auth.edt_medical_no.setText("ZY44010012345");

        tap(auth.rl_area);
        PopupWindow areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] lists = {R.id.lv_province, R.id.lv_city, R.id.lv_area};
        String[] names = {"广东省", "广州市", "越秀区"};
        for (int i = 0; i < lists.length; i++) {
            ListView list = areas.getContentView().findViewById(lists[i]);
            int at = -1;
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && at < 0; ) {
                app.run.settle(100);
                for (int row = 0; row < list.getAdapter().getCount() && at < 0; row++) {
                    at = Account.texts(list.getAdapter().getView(row, null, list)).contains(names[i]) ? row : -1;
                }
            }
            if (i > 0) {
                // the level still to choose says 请选择 over its list
                TextView label = areas.getContentView().findViewById(i == 1 ? R.id.tv_selected_city : R.id.tv_selected_area);
                assertEquals("请选择", AppRun.reach(label).getText().toString());
            }
            // a finger draws the list to the row and taps it where it is drawn
            list.setSelection(at);
            app.run.settle(100);
            View row = list.getChildAt(at - list.getFirstVisiblePosition());
            assertNotNull(names[i] + " is drawn", row);
            list.performItemClick(AppRun.reach(row), at, 0);
        }
        assertEquals("广东省广州市越秀区", auth.tv_area_selected.getText().toString());

        tap(auth.certification_medicine_image_proxy);
        Photos.pick(auth, auth.mTakePhotoPopupWindow, Photos.file("certificate", Color.YELLOW));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && auth.mLocalModelData.phaDbUrl == null; ) {
            app.run.settle(100);
        }
        assertTrue("the photo is uploaded and shown", AppRun.server().state.media.containsKey(auth.mLocalModelData.phaDbUrl));

        tap(auth.btn_pharmaceutist_authority_submit);
        app.run.waitFor(() -> auth.ll_authing.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, auth.ll_authing.getVisibility());
        JSONObject submitted = AppRun.server().state.account(phone).getJSONObject("pharAuth");
        assertEquals(1, submitted.getInt("pharAuthention"));
        assertEquals(190104, submitted.getInt("areaCode"));
        assertEquals("ZY44010012345", submitted.getString("phaNo"));
    }

    @Test
    public void withoutARealNameThePharmacistCertificationAsksForItFirst() throws Exception {
        Account app = Account.openHome(Account.copyOf("13900139000"), Account.PASSWORD);
        PersonCenterMyDataActivity profile = openProfile(app);
        tap(profile.rl_pharmaceutist_authentication);
        Activity auth = app.run.runUntil(PharmaceutistAuthActivity.class, 3000);
        app.run.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "药师认证前，需先完成实名认证哦") != null);
        assertNotNull(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "药师认证前，需先完成实名认证哦"));
        tap(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去实名认证"));
        assertTrue(auth.isFinishing());
        assertNotNull(app.run.runUntil(RealVerityThreeActivity.class, 3000));
    }
}
