package pelrino.cn.base.net;

import android.os.Looper;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.model.LoginDataModel;
import pelrino.cn.auth_v2.net.AuthWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What sendPostWithTranslate (over HttpHelper) hands the caller for each kind of reply from the server. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebHelperTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Records which callback the helper called, on the main looper as the screens get it. */
    static final class Outcome implements IModelResultListener<LoginDataModel> {
        String called;
        String code;
        String message;
        LoginDataModel model;
        boolean onMainThread;

        @Override
        public void onError(String exception) {
            done("error", null, exception);
        }

        @Override
        public boolean onGetResultModel(NetResultModel resultModel) {
            return true;
        }

        @Override
        public void onFail(String code, String message, String hint) {
            done("fail", code, message);
        }

        @Override
        public void onSuccess(String code, LoginDataModel model, List<LoginDataModel> list, String message, String hint) {
            this.model = model;
            done("success", code, message);
        }

        private void done(String called, String code, String message) {
            this.called = called;
            this.code = code;
            this.message = message;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        Outcome await() throws Exception {
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && called == null; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("a callback arrives", called);
            return this;
        }
    }

    @Test
    public void successEnvelopeGivesTheFilledModelOnTheMainThread() throws Exception {
        Outcome out = new Outcome();
        AuthWebHelper.login("13800138000", "123456", "", out);
        out.await();
        assertEquals("success", out.called);
        assertEquals("40001", out.code);
        assertEquals("10001", out.model.userId);
        assertTrue(out.model.token.length() > 0);
        assertTrue(out.onMainThread);
    }

    @Test
    public void failureCodeGivesTheServersMessage() throws Exception {
        Outcome out = new Outcome();
        AuthWebHelper.login("13800138000", "000000", "", out);
        out.await();
        assertEquals("fail", out.called);
        assertEquals("40003", out.code);
        assertEquals("账号或密码错误", out.message);
    }

    @Test
    public void unknownPathFailsAndNoServerIsAnError() throws Exception {
        Outcome out = new Outcome();
        new BaseWebHelper().sendPostWithTranslate(LoginDataModel.class, HttpConfig.DoMain + "noSuchInterface", new HashMap<String, Object>(), out);
        out.await();
        assertEquals("fail", out.called);
        assertTrue(out.message.contains("noSuchInterface"));

        Outcome none = new Outcome();
        new BaseWebHelper().sendPostWithTranslate(LoginDataModel.class, "http://127.0.0.1:1/login", new HashMap<String, Object>(), none);
        none.await();
        assertEquals("error", none.called);
    }

    @Test
    public void notLoggedInCodeSignsTheUserOut() throws Exception {
        final boolean[] signedIn = {false};
        AppRun.newProcess();
        YSBAuthManager.login("13800138000", "123456", (ok, msg) -> signedIn[0] = ok);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !signedIn[0]; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(YSBAuthManager.isLogin());

        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", "stale-token");
        Outcome out = new Outcome();
        new BaseWebHelper().sendPostWithTranslate(LoginDataModel.class, HttpConfig.URL_getUserInfo, params, out);
        out.await();
        assertEquals("fail", out.called);
        assertEquals("40020", out.code);
        assertFalse(YSBAuthManager.isLogin());
    }
}
