package pelrino.cn.yaoshitong;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.brivovik.im.IMManager;
import com.brivovik.im.service.IMService;

import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.Orders;
import pelrino.cn.yaoshitong.util.ChatDBHelper;
import pelrino.cn.yaoshitong.widget.InteractListCardView;
import pelrino.cn.yaoshitong.widget.InteractListPopupWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat with a supplier, opened as the store page's 联系客服 opens it (YaoShiTongManager.enterChat): a text the user
 * sends goes over the IM socket to the relay, is stored and shows as sent once the relay acknowledges it, and the
 * supplier's answer shows in the open chat; a text sent while the IM server can't be reached ends as failed, with its
 * resend mark; the IM connects again when the system restarts its service. The server's stickers show in their panel;
 * the chat shows the card of an order the supplier sends, tracks the user's orders with the supplier and sends one of
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final int SUPPLIER = 3001;
    private AppRun run;
    private ServiceController<IMService> im;
    private ActivityController<ChatActivity> chatScreen;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void stopIM() throws Exception {
        if (chatScreen != null) {
            chatScreen.pause().stop().destroy();
        }
        if (im != null) {
            im.destroy();
            // the socket's closing reaches the main looper a moment later: it is handled within this test
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
        AppRun.server().state.imPort = AppRun.server().imRelay.port();
    }

    private void openHomeSignedIn() throws Exception {
        // the user has had the server's notices (MessagesTest's part): only chat goes over the relay here
        JSONArray notices = AppRun.server().state.list("messages");
        for (int i = 0; i < notices.length(); i++) {
            AppRun.server().state.ackedMessages.add(notices.getJSONObject(i).optString("toUserId") + ":" + notices.getJSONObject(i).optString("msgid"));
        }
        YSBAuthManager.logout();
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        AppConfig.setUserDefault("account", "13800138000");
        AppConfig.setUserDefault("password", "123456");
        run = new AppRun(new File("target/test-screens"));
        run.launch();
        assertNotNull("home is shown", run.runUntil(YSBHomeActivity.class, 6000));
        run.waitFor(YSBAuthManager::isLogin);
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

    /**
     * Lets the app, its IM service and the clock (tick a step) go on until the condition holds or the real time (or
     * AppRun.WAIT if longer) is up.
     */
    private boolean waitFor(BooleanSupplier condition, long realMillis, Duration tick) throws Exception {
        for (long end = System.currentTimeMillis() + Math.max(realMillis, AppRun.WAIT); System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return true;
            }
            runStartedServices();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(tick);
        }
        return condition.getAsBoolean();
    }

    /** Opens the chat with the supplier as the store page's 联系客服 does, following the activity it starts. */
    private ChatActivity openChat() throws Exception {
        // what other tests left of the chat in the app's database goes: the messages sent here are drawn as they are sent
        ChatDBHelper.deleteChat(SUPPLIER);
        YaoShiTongManager.enterChat(YaoShiTongManager.createContact(SUPPLIER, 3, "广州康泰医药有限公司", "康泰医药", ""),
                null, null, YaoShiTongManager.ChatStyle.FROM_PROVIDER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chat is started", next);
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        chatScreen = Robolectric.buildActivity(ChatActivity.class, next).setup();
        ChatActivity chat = chatScreen.get();
        run.shown.add(chat);
        return chat;
    }

    /** Types the text and taps 发送. */
    private static void send(ChatActivity chat, String text) {
        chat.textInputEdit.setText(text);
        assertTrue(chat.textSendButton.performClick());
    }

    /** The message with the text as the chat list holds it, or null. */
    private static ChatMessage shown(ChatActivity chat, String text) {
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            ChatMessage message = (ChatMessage) chat.adapter.getItem(i);
            if (text.equals(message.content)) {
                return message;
            }
        }
        return null;
    }

    /**
     * The row that the chat list draws for the first message that matches: the chat is laid out as its next frame lays
     * it out, the app not going on meanwhile (a message drawn while it is sent stays so).
     */
    private static View drawn(ChatActivity chat, Predicate<ChatMessage> which, String what) {
        View screen = chat.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        for (int i = 0; i < chat.lv_message.getChildCount(); i++) {
            if (which.test((ChatMessage) chat.adapter.getItem(chat.lv_message.getFirstVisiblePosition() + i))) {
                return chat.lv_message.getChildAt(i);
            }
        }
        throw new AssertionError("the chat draws no " + what);
    }

    /** The row the chat list draws for the message with the text. */
    private static View row(ChatActivity chat, String text) {
        return drawn(chat, message -> text.equals(message.content), text);
    }

    /** The seed account's orders with the supplier on the server that are paid and not received yet. */
    private static int paidOrders(String providerId) {
        int paid = 0;
        synchronized (AppRun.server().state) {
            for (JSONObject order : AppRun.server().state.orders) {
                if ("10001".equals(order.optString("userId")) && providerId.equals(order.optString("providerId"))
                        && "paid".equals(order.optString("status"))) {
                    paid++;
                }
            }
        }
        return paid;
    }

    private static JSONObject relayed(String text) {
        for (JSONObject chat : AppRun.server().imRelay.chats) {
            if (text.equals(chat.optString("content"))) {
                return chat;
            }
        }
        return null;
    }

    private static boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void textGoesToTheSupplierAndTheAnswerShowsInTheOpenChat() throws Exception {
        openHomeSignedIn();
        assertTrue("IM connected", waitFor(IMManager::isConnected, 15000, Duration.ofMillis(100)));
        ChatActivity chat = openChat();

        String text = "请问感冒灵颗粒今天下单什么时候到？";
        send(chat, text);
        assertTrue("shown while it is sent", visible(row(chat, text), R.id.yaoshitong_chat_cell_pb_sending));
        assertTrue("the relay acknowledged it", waitFor(() -> shown(chat, text).issend, 15000, Duration.ofMillis(100)));

        JSONObject atServer = relayed(text);
        assertNotNull("the relay got the text", atServer);
        assertEquals(10001, atServer.optInt("fromid"));
        assertEquals(SUPPLIER, atServer.optInt("toid"));
        View sent = row(chat, text);
        assertFalse(visible(sent, R.id.yaoshitong_chat_cell_pb_sending));
        assertFalse(visible(sent, R.id.yaoshitong_chat_cell_iv_resend));
        ChatMessage stored = ChatDBHelper.getLastIMMsg(SUPPLIER);
        assertEquals(text, stored.content);
        assertTrue("stored as sent", stored.issend);

        String answer = "您好，今天16点前下单，明天上午送到。";
        String msgid = AppRun.server().imRelay.supplierWrites(SUPPLIER, "10001", answer);
        assertTrue("the answer shows", waitFor(() -> shown(chat, answer) != null, 15000, Duration.ofMillis(100)));
        assertEquals(answer, ((TextView) row(chat, answer).findViewById(R.id.yaoshitong_chat_cell_tv_content)).getText().toString());
        assertTrue(shown(chat, answer).isreceive);
        assertEquals("the answer is stored", answer, ChatDBHelper.getLastIMMsg(SUPPLIER).content);
        assertEquals("read in the open chat", 0, ChatDBHelper.getIMUnreadCount(SUPPLIER));
        assertTrue("the app acknowledged the answer",
                waitFor(() -> AppRun.server().state.ackedMessages.contains("10001:" + msgid), 5000, Duration.ofMillis(100)));
    }

    @Test
    public void textSentWhileTheImServerCantBeReachedEndsAsFailed() throws Exception {
        AppRun.server().state.imPort = 0; // getSocketServerConnectInfo answers 消息服务不可用: the socket stays down
        openHomeSignedIn();
        ChatActivity chat = openChat();
        assertFalse(IMManager.isConnected());

        String text = "在吗？";
        send(chat, text);
        // two resends of 10 s each, then the send counts as failed
        assertTrue("the send ends", waitFor(() -> !shown(chat, text).issending, 20000, Duration.ofSeconds(1)));
        View failed = row(chat, text);
        assertTrue("the resend mark shows", visible(failed, R.id.yaoshitong_chat_cell_iv_resend));
        assertFalse(visible(failed, R.id.yaoshitong_chat_cell_pb_sending));
        ChatMessage stored = ChatDBHelper.getLastIMMsg(SUPPLIER);
        assertEquals(text, stored.content);
        assertFalse("stored as not sent", stored.issend);
        assertFalse(stored.issending);
        assertNull("nothing reached the relay", relayed(text));
    }

    @Test
    public void theImServiceThatTheSystemRestartsConnectsAgain() throws Exception {
        openHomeSignedIn();
        assertTrue("IM connected", waitFor(IMManager::isConnected, 15000, Duration.ofMillis(100)));
        // the system kills the service and, as it is sticky, creates it again and starts it with no intent
        im.destroy();
        assertTrue("IM down", waitFor(() -> !IMManager.isConnected(), 5000, Duration.ofMillis(100)));
        im = Robolectric.buildService(IMService.class).create();
        im.get().onStartCommand(null, 0, 2);
        assertTrue("IM connected again", waitFor(IMManager::isConnected, 15000, Duration.ofMillis(100)));
    }

    /** The chat message of the media type that the chat list holds last, or null. */
    private static ChatMessage shownOfType(ChatActivity chat, int mediatype) {
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            ChatMessage message = (ChatMessage) chat.adapter.getItem(i);
            if (message.mediatype == mediatype) {
                return message;
            }
        }
        return null;
    }

    /** The row the chat list draws for the order card that the supplier sent. */
    private static View cardRow(ChatActivity chat) {
        return drawn(chat, message -> message.mediatype == 10, "order card");
    }

    /** The last message of the media type that the user sent through the relay, or null. */
    private static JSONObject relayedOfType(int mediatype) {
        JSONObject last = null;
        for (JSONObject chat : AppRun.server().imRelay.chats) {
            last = chat.optInt("mediatype") == mediatype && chat.optInt("fromid") == 10001 ? chat : last;
        }
        return last;
    }

    @Test
    public void theServersStickersShowInTheirPanelAndOneTappedGoesToTheSupplier() throws Exception {
        openHomeSignedIn();
        assertTrue("IM connected", waitFor(IMManager::isConnected, 15000, Duration.ofMillis(100)));
        ChatActivity chat = openChat();
        assertTrue("the stickers are synced", waitFor(() -> chat.sg_sticker.mData.size() == 2, 5000, Duration.ofMillis(100)));
        String url = AppRun.server().domain() + "img/sticker-s01.png";
        assertEquals("你好", chat.sg_sticker.mData.get(0).name);
        assertEquals(url, chat.sg_sticker.mData.get(0).url);
        assertEquals("its picture is served", 200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());

        assertTrue(chat.iv_sticker.performClick());
        assertEquals(View.VISIBLE, chat.sg_sticker.getVisibility());
        assertTrue(chat.sg_sticker.performItemClick(chat.sg_sticker.mAdapter.getView(0, null, chat.sg_sticker), 0, 0));
        assertTrue("the relay got the sticker", waitFor(() -> relayedOfType(9) != null, 15000, Duration.ofMillis(100)));
        assertEquals("你好", relayedOfType(9).optString("content"));
        assertEquals(url, relayedOfType(9).optString("mediakey"));
    }

    /** Taps the chat's 订单跟踪: the pop-up of my paid orders with the supplier. */
    private InteractListPopupWindow trackOrders(ChatActivity chat) throws Exception {
        assertTrue(waitFor(() -> Account.findText(chat.interactListLayout, "订单跟踪") != null, 5000, Duration.ofMillis(100)));
        View entry = Account.findText(chat.interactListLayout, "订单跟踪");
        while (!(entry.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            entry = (View) entry.getParent();
        }
        assertTrue(entry.performClick());
        assertTrue("the orders pop up", waitFor(() -> chat.interactListLayout.interactListPopupWindow != null, 5000, Duration.ofMillis(100)));
        return chat.interactListLayout.interactListPopupWindow;
    }

    @Test
    public void theChatShowsTheSuppliersOrderCardTracksMyOrdersAndSendsOne() throws Exception {
        JSONObject earlier = Orders.place("paid", 40002, 1);
        JSONObject order = Orders.place("paid", 40001, 2, 40002, 1);
        String sn = order.getString("sn");
        String total = String.format(java.util.Locale.US, "%.2f", order.getDouble("total"));
        try {
            openHomeSignedIn();
            assertTrue("IM connected", waitFor(IMManager::isConnected, 15000, Duration.ofMillis(100)));
            ChatActivity chat = openChat();

            // the supplier sends the order's card: drawn, it is filled from the server
            AppRun.server().imRelay.supplierSendsOrder(SUPPLIER, "10001", order.getString("orderId"));
            assertTrue("the card arrives", waitFor(() -> shownOfType(chat, 10) != null, 15000, Duration.ofMillis(100)));
            cardRow(chat);
            assertTrue("the card is filled", waitFor(() -> String.valueOf(shownOfType(chat, 10).mediaFilePath).contains(sn), 5000, Duration.ofMillis(100)));
            View card = cardRow(chat);
            assertEquals(sn, ((TextView) card.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_orderid)).getText().toString());
            assertEquals(order.getString("time"), ((TextView) card.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_order_date)).getText().toString());
            assertEquals("等2种商品", ((TextView) card.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_count)).getText().toString());
            assertTrue(((TextView) card.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_price)).getText().toString().endsWith(total));

            // 订单跟踪: my paid order with the supplier, with where it is
            InteractListPopupWindow popup = trackOrders(chat);
            InteractListCardView tracked = (InteractListCardView) popup.cardContainer.getChildAt(0);
            assertEquals("订单号：" + sn, tracked.tv_sn.getText().toString());
            assertEquals(order.getString("time").substring(0, 16), tracked.tv_time.getText().toString());
            assertEquals("订单已付款，商家备货配送中", tracked.tv_progress.getText().toString());
            // 更多订单 past the two drawn only (earlier tests may have left paid orders with the supplier)
            assertEquals(paidOrders(order.getString("providerId")) > 2 ? View.VISIBLE : View.GONE, popup.tvMoreOrders.getVisibility());
            // the earlier order's card stands under it, 10dp apart
            assertTrue(waitFor(() -> tracked.getHeight() > 0, 5000, Duration.ofMillis(100)));
            View next = popup.cardContainer.getChildAt(1);
            assertEquals(tracked.getLeft(), next.getLeft());
            assertEquals(tracked.getBottom() + AppConfig.dip2px(chat, 10), next.getTop());
            popup.dismiss();

            // 订单: pick the order and send it to the supplier
            assertTrue(chat.ll_order.performClick());
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(SearchProviderOrderActivity.class.getName(), pick.getComponent().getClassName());
            SearchProviderOrderActivity orders = Robolectric.buildActivity(SearchProviderOrderActivity.class, pick).setup().get();
            assertTrue("my orders with the supplier", waitFor(() -> orders.mAdapter.getCount() > 0, 5000, Duration.ofMillis(100)));
            android.widget.ListView list = orders.orderlist.getListView();
            assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0)));
            assertTrue(Account.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
            assertTrue(orders.isFinishing());
            shadowOf(chat).receiveResult(pick, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
            assertTrue("the relay got the order",
                    waitFor(() -> relayedOfType(5) != null && sn.equals(relayedOfType(5).optString("mediakey")), 15000, Duration.ofMillis(100)));
            assertEquals("[订单：" + sn + "]", relayedOfType(5).optString("content"));
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.remove(order);
                AppRun.server().state.orders.remove(earlier);
            }
        }
    }

    @Test
    public void orderTrackingOfThreePaidOrdersShowsItsCardsCloseAndMoreOrdersWithinTheWindow() throws Exception {
        JSONObject[] orders = {Orders.place("paid", 40002, 1), Orders.place("paid", 40001, 1), Orders.place("paid", 40001, 2, 40002, 1)};
        try {
            openHomeSignedIn();
            assertTrue("IM connected", waitFor(IMManager::isConnected, 15000, Duration.ofMillis(100)));
            ChatActivity chat = openChat();
            InteractListPopupWindow popup = trackOrders(chat);
            assertTrue(waitFor(() -> popup.cardContainer.getChildCount() == 2 && popup.cardContainer.getHeight() > 0, 5000, Duration.ofMillis(100)));
            InteractListCardView second = (InteractListCardView) popup.cardContainer.getChildAt(1);
            assertEquals("订单已付款，商家备货配送中", AppRun.reach(second.tv_progress).getText().toString());
            assertEquals("查看物流 >", AppRun.reach(second.tv_action).getText().toString());
            AppRun.reach(popup.delete);
            // 更多订单: my orders with the supplier
            assertTrue(AppRun.reach(popup.tvMoreOrders).performClick());
            Intent more = shadowOf(chat).getNextStartedActivity();
            assertEquals(pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchResultActivity.class.getName(), more.getComponent().getClassName());
            assertEquals(orders[2].getString("providerId"), more.getStringExtra("searchProvider"));
            assertFalse(popup.isShowing());
        } finally {
            synchronized (AppRun.server().state) {
                for (JSONObject order : orders) {
                    AppRun.server().state.orders.remove(order);
                }
            }
        }
    }
}
