package pelrino.cn.yaoshitong;

import android.app.Activity;
import android.content.Intent;

import com.brivovik.im.third_party.HW.YSBHWPushRevicer;
import com.huawei.hms.support.api.push.PushReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pelrino.cn.IM.YSBIMOption;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.main.WelcomeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A push notification's tap (as Xiaomi's and Huawei's push services hand it to the app's receivers) opens the
 * screen that the message names: through the welcome screen when the app isn't running, through home when it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Signs in as in a new process: the IM start sets up the push, which keeps where its taps go. */
    private static Account signedIn() throws Exception {
        YSBIMOption.mOption = null;
        return Account.openHome(Account.PHONE, Account.PASSWORD);
    }

    private static String naming(Class<? extends Activity> screen) {
        return "{\"toActivity\":\"" + screen.getName() + "\"}";
    }

    /** Taps a Xiaomi push naming the screen while the app's screens are closed: it isn't running. */
    private static Account tapXiaomiPushNotRunning(Class<? extends Activity> screen) throws Exception {
        Account app = signedIn();
        for (ActivityController<? extends Activity> shown : app.run.controllers) {
            if (!shown.get().isDestroyed()) {
                shown.pause().stop().destroy();
            }
        }
        Intent tap = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        tap.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, PushMessageReceiver.MESSAGE_TYPE_CLICKED);
        tap.putExtra(PushMessageReceiver.EXTRA_CONTENT, naming(screen));
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        return app;
    }

    @Test
    public void aXiaomiPushTapStartsTheAppAtTheScreenItNames() throws Exception {
        Account app = tapXiaomiPushNotRunning(YaoShiTongActivity.class);
        assertNotNull("the screen the message names", app.run.runUntil(YaoShiTongActivity.class, 8000));
        assertTrue("through the welcome screen", app.run.shown.stream().anyMatch(a -> a instanceof WelcomeActivity && a != app.run.shown.get(0)));
    }

    @Test
    public void aXiaomiPushNamingThePurchaseHomeOpensItWithItsClassifyTab() throws Exception {
        Account app = tapXiaomiPushNotRunning(YaoCaiGouActivity.class);
        YaoCaiGouActivity shop = (YaoCaiGouActivity) app.run.runUntil(YaoCaiGouActivity.class, 8000);
        assertNotNull("the screen the message names", shop);
        app.run.settle(200);
        assertEquals("分类", shop.pagerAdapter.getPageTitle(shop.fragments.indexOf(shop.fragmentClassify)).toString());
    }

    @Test
    public void aHuaweiPushTapInTheRunningAppOpensTheScreenItNames() throws Exception {
        Account app = signedIn();
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), YSBHWPushRevicer.class).setAction(PushReceiver.ACTION_EVENT);
        tap.putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name());
        tap.putExtra("pushMsg", naming(YaoShiTongActivity.class));
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        assertNotNull("the screen the message names", app.run.runUntil(YaoShiTongActivity.class, 6000));
        assertTrue("no new start", app.run.shown.stream().filter(a -> a instanceof WelcomeActivity).count() == 1);
    }
}
