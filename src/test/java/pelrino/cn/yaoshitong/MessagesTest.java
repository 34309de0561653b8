package pelrino.cn.yaoshitong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import com.brivovik.im.service.IMService;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoshitong.util.ChatDBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的消息: the notices the server sends over IM after sign-in land in the 消息通知 session, whose list opens a
 * notice's detail (its click recorded on the server); a signed-out user has the one 消息通知 row.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private AppRun run;
    private Activity home;
    private ServiceController<IMService> im;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private void openHome(boolean signedIn) throws Exception {
        YSBAuthManager.logout();
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        AppConfig.setUserDefault("account", signedIn ? "13800138000" : "");
        AppConfig.setUserDefault("password", signedIn ? "123456" : "");
        run = new AppRun(new File("target/test-screens"));
        run.launch();
        home = run.runUntil(YSBHomeActivity.class, 6000);
        assertNotNull("home is shown", home);
    }

    /** What the system does with the app's startService calls: the IM service is created once and given each intent. */
    private void runStartedServices() {
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (IMService.class.getName().equals(s.getComponent().getClassName())) {
                if (im == null) {
                    im = Robolectric.buildService(IMService.class, s).create();
                }
                im.withIntent(s).startCommand(0, 1);
            }
        }
    }

    @After
    public void stopIM() throws Exception {
        if (im != null) {
            im.destroy();
            // the socket's closing reaches the main looper a moment later: it is handled within this test
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
    }

    private YaoShiTongActivity openMessages() throws Exception {
        View icon = home.findViewById(home.getResources().getIdentifier("ysb_home_iv_5", "id", home.getPackageName()));
        assertTrue(icon.performClick());
        YaoShiTongActivity messages = (YaoShiTongActivity) run.runUntil(YaoShiTongActivity.class, 3000);
        assertNotNull(messages);
        return messages;
    }

    /** Clicks the row of the list as a user's tap does. */
    private static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        assertTrue(list.performItemClick(row, position, list.getAdapter().getItemId(position)));
    }

    @Test
    public void noticesFromTheServerListUnderNoticesAndOpenTheirDetail() throws Exception {
        AppRun.server().state.ackedMessages.removeIf(k -> k.startsWith("10001:"));
        AppRun.server().state.clickedNotices.removeIf(k -> k.startsWith("10001:"));
        // the notices that other tests left in the app's database go: only the server's three are counted
        for (pelrino.cn.IM.model.SystemMessage left : new pelrino.cn.database.DBPicker.DBPicker().pickModelsWithModelCode(pelrino.cn.IM.model.SystemMessage.class)) {
            ChatDBHelper.deleteMessage(left);
        }
        openHome(true);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ChatDBHelper.getMessageTotalCount(-2) < 3; ) {
            runStartedServices();
            // the app's clock goes at half the real time's pace here at most: the IM service gathers what the socket
            // brings within 100 ms of real time into one block, handed on 100 ms later by the app's clock, and what
            // joins a block that is being handed on is lost (settle's faster clock lost the second and third notice)
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertEquals("the three notices arrived", 3, ChatDBHelper.getMessageTotalCount(-2));

        YaoShiTongActivity messages = openMessages();
        assertEquals("消息通知", messages.sessionAdapter.getItem(0).username);
        assertEquals("优惠促销", messages.sessionAdapter.getItem(1).username);
        View row = messages.sessionAdapter.getView(0, null, messages.lv_sessionList);
        assertEquals("the newest notice is shown on its session", "九州通满500减50优惠券可领取，先到先得。",
                ((TextView) row.findViewById(R.id.yaoshitong_main_cell_tv_content)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.yaoshitong_main_cell_tv_cursor)).getText().toString());

        tapRow(messages.lv_sessionList, 0);
        MsgListActivity list = (MsgListActivity) run.runUntil(MsgListActivity.class, 2000);
        assertNotNull(list);
        run.settle(300);
        assertEquals(3, list.adapter.getCount());
        assertEquals(0, ChatDBHelper.getMessageUnreadCount(-2));

        tapRow(list.lv_msg.getListView(), 0);
        MsgDetailActivity detail = (MsgDetailActivity) run.runUntil(MsgDetailActivity.class, 2000);
        assertNotNull(detail);
        assertEquals("优惠券到账提醒", detail.tv_title.getText().toString());
        assertTrue(detail.tv_content.getText().toString().contains("满500减50"));
        run.waitFor(() -> AppRun.server().state.clickedNotices.contains("10001:sys-0003"));
        assertTrue("the click is recorded", AppRun.server().state.clickedNotices.contains("10001:sys-0003"));
        run.waitFor(() -> AppRun.server().state.ackedMessages.contains("10001:sys-0003"));
        assertTrue("the app acknowledged the notice", AppRun.server().state.ackedMessages.contains("10001:sys-0003"));
    }

    @Test
    public void signedOutUserHasOnlyTheNoticesSession() throws Exception {
        openHome(false);
        YaoShiTongActivity messages = openMessages();
        assertEquals(1, messages.sessionAdapter.getCount());
        assertEquals("消息通知", messages.sessionAdapter.getItem(0).username);
    }
}
