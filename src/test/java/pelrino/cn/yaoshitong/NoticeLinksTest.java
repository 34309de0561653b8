package pelrino.cn.yaoshitong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivovik.im.model.SocketMessageModel;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import pelrino.cn.IM.IMDispatchCenter;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each kind of notice (its linktype) that arrives over IM opens, when tapped in 消息通知, the screen it links to. */
@RunWith(RobolectricTestRunner.class)
public class NoticeLinksTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static Intent nextStarted(Account app) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; app.run.settle(100)) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void eachKindOfNoticeOpensTheScreenItLinksTo() throws Exception {
        String page = AppRun.server().domain() + "agreement/service.html";
        // linktype, linkid (or the link of a web page) -> the screen it opens
        Map<String, String> kinds = new LinkedHashMap<>();
        kinds.put("1 " + page, "WebViewActivity");
        kinds.put("2 3001", "YCGBusinesStoreActivity");
        kinds.put("3 40001", "YCGProductDetailActivity");
        kinds.put("4 ", "MyMoneyActivity");
        kinds.put("5 20001", "YCGOrderDetailActivity");
        kinds.put("6 101", "YXXCoursePlayActivity");
        kinds.put("7 20001&1", "AfterSaleDetailActivityV2");
        kinds.put("8 ", "GloGoActivity");
        kinds.put("9 ", "CMMarketActivity");
        kinds.put("10 ", "YCGCouponCenterActivity");
        kinds.put("11 ", "YaoCaiGouMyOrderActivity");
        kinds.put("12 ", "YaoCaiGouAddressEditActivity");
        kinds.put("13 ", "CertificateActivity");
        kinds.put("14 5&感冒药", "YaoCaiGouSearchResultActivity");
        kinds.put("16 ", "GrouponActivity");
        kinds.put("17 40001", "GrouponProductDetailActivity");
        kinds.put("18 20001", "YCGGroupBuyOrderDetailActivity");
        kinds.put("20 3001", "YCGVideoPlayerActivity");
        kinds.put("0 " + page, "WebViewActivity");
        kinds.put("23 ", "YaoCaiGouActivity");

        IMDispatchCenter.mInstance = null;
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        long ctime = System.currentTimeMillis();
        for (String kind : kinds.keySet()) {
            String[] link = kind.split(" ", 2);
            JSONObject data = new JSONObject().put("msgid", "link-" + link[0] + "-" + ctime).put("msgtype", 2).put("fromid", -2)
                    .put("toid", 10001).put("title", "链接" + link[0]).put("content", "点击查看").put("linktype", Integer.parseInt(link[0]))
                    .put("ctime", ctime--);
            data.put(link[0].equals("1") || link[0].equals("0") ? "linkurl" : "linkid", link[1]);
            SocketMessageModel message = new SocketMessageModel();
            message.setModelByJson(new JSONObject().put("comtype", 1).put("data", data).toString());
            IMDispatchCenter.getInstance(RuntimeEnvironment.getApplication()).onReceiveMessage(message);
        }

        assertTrue(app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_5", "id", app.home.getPackageName())).performClick());
        YaoShiTongActivity messages = (YaoShiTongActivity) app.run.runUntil(YaoShiTongActivity.class, 3000);
        assertEquals("消息通知", messages.sessionAdapter.getItem(0).username);
        View row = messages.sessionAdapter.getView(0, null, messages.lv_sessionList);
        assertTrue(messages.lv_sessionList.performItemClick(row, 0, 0));
        MsgListActivity list = (MsgListActivity) app.run.runUntil(MsgListActivity.class, 2000);
        assertNotNull(list);
        app.run.settle(300);
        ListView rows = list.lv_msg.getListView();
        assertEquals(kinds.size(), list.adapter.getCount());

        for (String kind : kinds.keySet()) {
            String type = kind.split(" ", 2)[0];
            int position = -1;
            for (int i = 0; i < list.adapter.getCount(); i++) {
                if (list.adapter.getItem(i).msgid.startsWith("link-" + type + "-")) {
                    position = i;
                }
            }
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // what an earlier tap started
            }
            assertTrue(rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position));
            Intent opened = nextStarted(app);
            if ("0".equals(type)) {
                // a plain notice opens its detail, which hands its link on to the web page
                assertEquals(MsgDetailActivity.class.getName(), opened.getComponent().getClassName());
                Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, opened).setup().get();
                assertTrue(detail.isFinishing());
                opened = nextStarted(app);
            }
            assertNotNull("linktype " + type + " opens a screen", opened);
            assertTrue("linktype " + type + " opens " + kinds.get(kind) + ", not " + opened.getComponent().getClassName(),
                    opened.getComponent().getClassName().endsWith("." + kinds.get(kind)));
        }
    }

    @Test
    public void aVideoNoticeWithoutItsSecondIdDoesNothingWhenTapped() throws Exception {
        IMDispatchCenter.mInstance = null;
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        JSONObject data = new JSONObject().put("msgid", "gap-22-" + System.currentTimeMillis()).put("msgtype", 2).put("fromid", -2)
                .put("toid", 10001).put("title", "视频").put("content", "点击查看").put("linktype", 22).put("linkid", "3001&")
                .put("ctime", System.currentTimeMillis());
        SocketMessageModel message = new SocketMessageModel();
        message.setModelByJson(new JSONObject().put("comtype", 1).put("data", data).toString());
        IMDispatchCenter.getInstance(RuntimeEnvironment.getApplication()).onReceiveMessage(message);

        assertTrue(app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_5", "id", app.home.getPackageName())).performClick());
        YaoShiTongActivity messages = (YaoShiTongActivity) app.run.runUntil(YaoShiTongActivity.class, 3000);
        View row = messages.sessionAdapter.getView(0, null, messages.lv_sessionList);
        assertTrue(messages.lv_sessionList.performItemClick(row, 0, 0));
        MsgListActivity list = (MsgListActivity) app.run.runUntil(MsgListActivity.class, 2000);
        app.run.settle(300);
        ListView rows = list.lv_msg.getListView();
        int position = -1;
        for (int i = 0; i < list.adapter.getCount(); i++) {
            if (list.adapter.getItem(i).msgid.equals(data.getString("msgid"))) {
                position = i;
            }
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what opening the list started
        }
        // the tap neither crashes nor opens a player without the second id
        assertTrue(rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position));
        app.run.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
