package pelrino.cn.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.eltetor.web.serverselector.DevModeManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.home.more.AboutUsActivity;
import pelrino.cn.home.more.DisclaimerActivity;
import pelrino.cn.home.more.SettingActivity;
import pelrino.cn.home.more.main.VC_more;
import pelrino.cn.home.more.setting.SettingHelpActivity;
import pelrino.cn.home.more.setting.help.IntergralRegulationActivity;
import pelrino.cn.main.WelcomeActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** "More" from the personal center: settings (push, help, points rules, log out), disclaimer, about us and its developer mode. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static VC_more openMore(Account app) throws Exception {
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(center.more.performClick());
        VC_more more = (VC_more) app.run.runUntil(VC_more.class, 3000);
        assertNotNull(more);
        return more;
    }

    private static View button(Dialog dialog, String text) {
        View button = Account.findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        return button;
    }

    @Test
    public void settingsTogglePushShowTheHelpAndLogOut() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        VC_more more = openMore(app);
        assertTrue(more.llSetting.performClick());
        SettingActivity setting = (SettingActivity) app.run.runUntil(SettingActivity.class, 3000);
        assertNotNull(setting);
        assertTrue("push is on after start", setting.PUSH_STATE);
        assertTrue(setting.pushCheckBtn.performClick());
        assertFalse(AppConfig.getUserDefault(AppConfig.flag_isAccessPushNotification, boolean.class));
        assertEquals(R.drawable.more_setting_check_normal, shadowOf(setting.pushCheckBtn.getDrawable()).getCreatedFromResId());

        assertTrue(setting.helpLayout.performClick());
        SettingHelpActivity help = (SettingHelpActivity) app.run.runUntil(SettingHelpActivity.class, 3000);
        assertNotNull("the help center opens", help);
        assertTrue(help.integralRegulationLayout.performClick());
        IntergralRegulationActivity rules = (IntergralRegulationActivity) app.run.runUntil(IntergralRegulationActivity.class, 3000);
        assertNotNull(rules);
        assertTrue(rules.stopContent.getText().toString().startsWith("用户获取的积分永久有效"));
        rules.finish();
        help.finish();

        assertTrue(setting.exitLogin.performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(dialog.getWindow().getDecorView(), "确定退出吗？"));
        assertTrue(button(dialog, "退出").performClick());
        assertFalse("signed out", YSBAuthManager.isLogin());
        assertTrue(setting.isFinishing() && more.isFinishing());
        assertFalse(app.home.isFinishing());
        assertTrue(app.home instanceof YSBHomeActivity);
    }

    @Test
    public void theDisclaimerShowsTheServersDeclaration() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        VC_more more = openMore(app);
        assertTrue(more.llDisclaimer.performClick());
        DisclaimerActivity disclaimer = (DisclaimerActivity) app.run.runUntil(DisclaimerActivity.class, 3000);
        assertNotNull(disclaimer);
        app.waitForText(disclaimer, "本应用所载药品信息", 3000);
        assertTrue(disclaimer.disclaimerContent.getText().toString().startsWith("本应用所载药品信息仅供药店采购与药学学习参考"));
    }

    /** Lets the app's restart reach System.exit, which the test refuses instead of ending the JVM. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void aboutUsShowsTheCompanyAndItsHiddenDeveloperModeRestartsOnTheChosenServer() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        VC_more more = openMore(app);
        assertTrue(more.llAboutus.performClick());
        AboutUsActivity about = (AboutUsActivity) app.run.runUntil(AboutUsActivity.class, 3000);
        assertNotNull(about);
        app.waitForText(about, "400-000-0000", 3000);
        assertTrue(about.companyIntroContent.getText().toString().startsWith("康联宝是面向药店的一站式服务平台"));
        assertEquals("400-000-0000", about.serviceNumber.getText().toString());
        assertTrue(about.serviceAgreementTextView.performClick());
        Activity agreement = app.run.runUntil(WebViewActivity.class, 3000);
        assertEquals(AppRun.server().domain() + "agreement/service.html", agreement.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
        agreement.finish();

        // six taps are not enough; the seventh activates the developer mode
        for (int i = 0; i < 6; i++) {
            assertTrue(about.ysbNavigationBar.getRightLayout().performClick());
        }
        assertTrue(about.aboutImage.performClick());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(about.ysbNavigationBar.getRightLayout().performClick());
        assertEquals("dev activated", ShadowToast.getTextOfLatestToast());
        assertTrue(about.aboutImage.performClick());
        Dialog servers = ShadowDialog.getLatestDialog();
        assertNotNull(servers);
        for (String name : new String[]{"开发服", "RC服", "正式服"}) {
            button(servers, name);
        }

        String chosen = AppRun.server().domain();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            assertTrue(button(servers, "测试服").performClick());
            try {
                app.run.settle(600);
                fail("the restart ends the process");
            } catch (SecurityException expected) {
                assertEquals("exit 0", expected.getMessage());
            }
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse("the user's data is cleared", YSBAuthManager.isLogin());
        assertTrue("the screens close", about.isFinishing() && more.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());

        // the new process sets up its domain as the app does when it starts
        AppConfig.init();
        assertFalse(DevModeManager.isDefault());
        assertEquals(chosen, DevModeManager.getCurrentDomain());
        assertTrue("off the default server the log is on", AppConfig.isLogOn());
    }
}
