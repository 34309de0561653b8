package pelrino.cn.yaoshitong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brivovik.im.model.SocketMessageModel;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.IM.IMDispatchCenter;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.checkUpdate.UpdateHelper;
import pelrino.cn.home.checkUpdate.widget.UpdateDialog;
import pelrino.cn.home.fragmentsv2.BeGoingFragment;
import pelrino.cn.home.mainv2.ActivityOrderHistory;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM server's events as the socket hands them in: signed in on another device (the kicked-out dialog and
 * sign-out), a new version (the update check and its dialog), a system message about a payment (its notification
 * opens the order quote and delivery screen on its tab, where the store goes to deliver a paid order).
 */
@RunWith(RobolectricTestRunner.class)
public class IMEventsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Hands the message to the app's IM dispatch as the socket does (a new process's dispatch center). */
    private static void receive(String json) {
        SocketMessageModel message = new SocketMessageModel();
        message.setModelByJson(json);
        IMDispatchCenter.getInstance(RuntimeEnvironment.getApplication()).onReceiveMessage(message);
    }

    private static Dialog shownDialog(Account app, Class<? extends Dialog> type) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; app.run.settle(100)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The row of the delivery tab's list that shows the text, drawn as the list draws it, or null. */
    private static android.view.View goingRow(ActivityOrderHistory orders, String text) {
        BeGoingFragment going = (BeGoingFragment) orders.mTab02;
        for (int i = 0; i < going.adapter.getCount(); i++) {
            android.view.View row = going.adapter.getView(i, null, going.mLvOrderList);
            if (Account.findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** A payment message comes in, and its notification opens the orders. */
    private static ActivityOrderHistory ordersFromPaymentNotice(Account app) throws Exception {
        receive("{\"comtype\":1,\"data\":{\"msgid\":\"pay-" + System.nanoTime() + "\",\"msgtype\":2,\"fromid\":-2,\"toid\":10001,"
                + "\"title\":\"顾客付款提醒\",\"content\":\"王先生已付款，请尽快送货。\",\"ctime\":" + System.currentTimeMillis() + "}}");

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            Intent click = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (click != null && click.getComponent() != null && ActivityOrderHistory.class.getName().equals(click.getComponent().getClassName())) {
                notice = n;
            }
        }
        assertNotNull("the payment notification opens the orders", notice);
        notice.contentIntent.send();
        ActivityOrderHistory orders = (ActivityOrderHistory) app.run.runUntil(ActivityOrderHistory.class, 3000);
        assertNotNull(orders);
        return orders;
    }

    @Test
    public void signedInElsewhereShowsTheKickedDialogAndSignsOut() throws Exception {
        IMDispatchCenter.mInstance = null;
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        receive("{\"comtype\":1,\"data\":{\"msgid\":\"kick-" + System.nanoTime() + "\",\"msgtype\":9}}");
        assertFalse("signed out", YSBAuthManager.isLogin());
        assertEquals("the password is kept for signing in again", Account.PASSWORD, AppConfig.getUserDefault("password", String.class));
        AlertDialog dialog = (AlertDialog) shownDialog(app, AlertDialog.class);
        assertNotNull("the kicked-out dialog", dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.joinstore_dialog_tv_shop_name)).getText().toString().startsWith("您的账号已在别处登录"));
        assertTrue(dialog.findViewById(R.id.btn_sure).performClick());
        assertFalse(dialog.isShowing());
        assertNotNull("signing in again", app.run.runUntil(LoginActivity.class, 3000));
    }

    @Test
    public void theUpdateEventChecksForTheNewVersionAndOffersIt() throws Exception {
        JSONObject latest = AppRun.server().state.data.getJSONObject("latestVersion");
        String seeded = latest.getString("appVersion");
        UpdateHelper.bShowingUpdateDialog = false;
        IMDispatchCenter.mInstance = null;
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            app.run.settle(600);
            int checks = (int) AppRun.server().requests.stream().filter("checkUpdate"::equals).count();
            latest.put("appVersion", "1.2");
            receive("{\"comtype\":1,\"data\":{\"msgid\":\"update-" + System.nanoTime() + "\",\"msgtype\":15,\"eventid\":10}}");
            UpdateDialog dialog = (UpdateDialog) shownDialog(app, UpdateDialog.class);
            assertTrue("the app asked for the latest version", AppRun.server().requests.stream().filter("checkUpdate"::equals).count() > checks);
            assertNotNull("the update dialog", dialog);
            assertEquals("1.2", dialog.mUpdateModel.appVersion);
        } finally {
            latest.put("appVersion", seeded);
        }
    }

    @Test
    public void aPaymentMessageNotifiesAndOpensTheOrdersOnItsTabWhereOneGoesToBeDelivered() throws Exception {
        JSONObject paid = standin.State.find(AppRun.server().state.list("o2oOrders"), "orderId", "O2O-1003");
        System.setProperty("ysb.lat", "23.1295");
        System.setProperty("ysb.lon", "113.2650");
        try {
            IMDispatchCenter.mInstance = null;
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            // home locates the phone, near the store
            YaoShiBangApplication application = (YaoShiBangApplication) RuntimeEnvironment.getApplication();
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && application.getLocation()[0] == 0; ) {
                app.run.settle(100);
            }
            ActivityOrderHistory orders = ordersFromPaymentNotice(app);
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                    && (orders.mTvGoing == null || !"2".equals(orders.mTvGoing.getText().toString())
                    || !"1".equals(orders.mTvDone.getText().toString())); ) {
                app.run.settle(100);
            }
            assertEquals("the delivery tab", ActivityOrderHistory.TABINDEX_GOING, orders.mViewPager.getCurrentItem());
            assertEquals("the orders going", "2", orders.mTvGoing.getText().toString());
            assertEquals("the order done", "1", orders.mTvDone.getText().toString());
            assertNotNull("the going order's drug", goingRow(orders, "感冒灵颗粒"));
            assertNotNull("the done order's drug", Account.findText(orders.mViewPager, "布洛芬缓释胶囊"));
            // the paid order's row, as drawn first once the tab loads its orders again (as on resume), says what its
            // buyer paid: 14.50 for its drug and 3 for the errand
            String[] paidLine = new String[1];
            android.database.DataSetObserver loaded = new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    android.view.View row = goingRow(orders, "去送货");
                    paidLine[0] = row == null ? null : ((TextView) row.findViewById(R.id.orderlist_item_pharmasist)).getText().toString();
                }
            };
            BeGoingFragment going = (BeGoingFragment) orders.mTab02;
            going.adapter.registerDataSetObserver(loaded);
            going.getData();
            app.run.waitFor(() -> paidLine[0] != null);
            going.adapter.unregisterDataSetObserver(loaded);
            assertEquals("号外:买家已付款17.50元，请及时送货，交付货物后提醒买家确认收货，以确保货款及时进入您的百草园账户。", paidLine[0]);

            // 去送货 on the order its buyer paid: the buyer is told, and the order shows on its way
            assertTrue(Account.findText(goingRow(orders, "去送货"), "去送货").performClick());
            app.run.waitFor(() -> goingRow(orders, "正在送货") != null);
            assertNotNull(Account.findText(goingRow(orders, "连花清瘟胶囊"), "正在送货"));
            assertEquals("6", paid.getString("orderStatus"));

            // the tab 已完成 above the pager turns it to the orders done
            assertTrue(AppRun.reach(orders.mTabDone).performClick());
            assertEquals(ActivityOrderHistory.TABINDEX_DONE, orders.mViewPager.getCurrentItem());
        } finally {
            paid.put("orderStatus", "2");
            System.clearProperty("ysb.lat");
            System.clearProperty("ysb.lon");
        }
    }

    @Test
    public void theOrdersOpenOnTheirTabWithoutAPosition() throws Exception {
        IMDispatchCenter.mInstance = null;
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        ActivityOrderHistory orders = ordersFromPaymentNotice(app);
        app.run.settle(300);
        assertNotNull("the tabs are set up", orders.mViewPager);
        assertEquals("the delivery tab", ActivityOrderHistory.TABINDEX_GOING, orders.mViewPager.getCurrentItem());
        assertTrue(orders.ibtnHeaderBack.performClick());
        assertTrue("back closes the orders", orders.isFinishing());
    }
}
