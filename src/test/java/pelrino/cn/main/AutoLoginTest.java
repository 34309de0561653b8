package pelrino.cn.main;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash signs in with the stored account and password; a wrong stored password leaves the user signed out. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private void openWith(String account, String password) throws Exception {
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("account", account);
        AppConfig.setUserDefault("password", password);
        AppRun run = new AppRun(new File("target/test-screens"));
        run.launch();
        run.waitFor(() -> !YSBAuthManager.mInstance.bLoginOngoing);
    }

    @Test
    public void storedCredentialsSignIn() throws Exception {
        openWith("13800138000", "123456");
        assertTrue(YSBUserManager.getToken().length() > 0);
        assertEquals("康联大药房（人民路店）", YSBUserManager.getStoreFullName());
    }

    @Test
    public void wrongStoredPasswordLeavesUserSignedOut() throws Exception {
        openWith("13800138000", "654321");
        assertEquals("", YSBUserManager.getToken() == null ? "" : YSBUserManager.getToken());
    }
}
