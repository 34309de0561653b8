package pelrino.cn.mywealth;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.myintegral.MyIntegralActivity;
import pelrino.cn.mywealth.mymoney.MyMoneyActivity;
import pelrino.cn.mywealth.mymoney.activity.ApplyWithdrawOk;
import pelrino.cn.mywealth.mymoney.activity.WithdrawActivity;
import pelrino.cn.start.AppRun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My wealth from home's 我的财富 entry, and the wallet it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyWealthTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    static MyWealthActivity openWealth(Account app) throws Exception {
        View entry = app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_7", "id", app.home.getPackageName()));
        assertTrue(AppRun.reach(entry).performClick());
        MyWealthActivity wealth = (MyWealthActivity) app.run.runUntil(MyWealthActivity.class, 3000);
        assertNotNull("my wealth is shown", wealth);
        app.waitForText(wealth, "1280.50", 3000);
        return wealth;
    }

    private static String text(android.app.Activity screen, String id) {
        return ((android.widget.TextView) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())))
                .getText().toString();
    }

    /** What a list page shows once it shows the text (its records come from the server a while after it opens). */
    private static String shownOnce(Account app, java.util.function.Supplier<View> page, String text) throws Exception {
        String shown = Account.texts(page.get());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !shown.contains(text); ) {
            app.run.settle(200);
            shown = Account.texts(page.get());
        }
        return shown;
    }

    @Test
    public void wealthShowsTheBalanceAndPointsOfTheServer() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        MyWealthActivity wealth = openWealth(app);
        assertEquals("1280.50", wealth.tvBalanceHead.getText().toString());
        assertEquals("360", wealth.tvIntegralHead.getText().toString());
        // the online-bank row shows the user's account state from the server (none opened)
        app.waitForText(wealth, "未开通", 3000);
        assertEquals(View.VISIBLE, wealth.ll_wangshang.getVisibility());
        assertEquals("未开通", wealth.tv_ws_status.getText().toString());
    }

    @Test
    public void walletShowsTheBalanceAndTheRecordsNewestFirst() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        MyWealthActivity wealth = openWealth(app);
        assertTrue(wealth.llBalace.performClick());
        MyMoneyActivity money = (MyMoneyActivity) app.run.runUntil(MyMoneyActivity.class, 3000);
        assertNotNull("the wallet is shown", money);
        app.waitForText(money, "活动奖励", 3000);
        app.waitForText(money, "余额支付订单", 3000);
        String shown = app.waitForText(money, "订单返现", 3000);
        app.waitForText(money, "1280.50", 3000);
        assertEquals("1280.50", money.id_availablebalance.getText().toString());
        assertTrue(shown, shown.contains("活动奖励") && shown.contains("余额支付订单") && shown.contains("订单返现"));
        // the three pages load apart; the whole list shows the records newest first, the month's under one header
        String all = shownOnce(app, () -> money.allFragment.getView(), "余额支付订单");
        assertTrue(all, all.indexOf("活动奖励") < all.indexOf("余额支付订单"));
        assertTrue(all, all.contains("-86.00"));
        assertTrue(all, all.startsWith("202612|") && all.indexOf("202612|") == all.lastIndexOf("202612|"));
        String spent = shownOnce(app, () -> money.spendFragment.getView(), "余额支付订单");
        assertTrue(spent, spent.contains("余额支付订单") && !spent.contains("活动奖励"));
        String income = shownOnce(app, () -> money.incomeFragment.getView(), "订单返现");
        assertTrue(income, income.contains("活动奖励") && income.contains("订单返现") && !income.contains("余额支付订单"));
    }

    @Test
    public void pointsShowTheTotalsAndTheGainedAndSpentRecords() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        MyWealthActivity wealth = openWealth(app);
        assertTrue(wealth.llIntegral.performClick());
        MyIntegralActivity points = (MyIntegralActivity) app.run.runUntil(MyIntegralActivity.class, 3000);
        assertNotNull("my points are shown", points);
        app.waitForText(points, "每日签到", 3000);
        shownOnce(app, () -> points.findViewById(points.getResources().getIdentifier("id_user_sum_point", "id", points.getPackageName())), "400");
        assertEquals("360", text(points, "integral"));
        assertEquals("400", text(points, "id_user_sum_point"));
        assertEquals("40", text(points, "id_user_used_point"));
        String gained = shownOnce(app, () -> points.incomeFragment.getView(), "每日签到");
        String spent = shownOnce(app, () -> points.expendFragment.getView(), "医用口罩");
        assertTrue(gained, gained.contains("每日签到") && gained.contains("+300") && !gained.contains("医用口罩"));
        assertTrue(spent, spent.contains("积分兑换 医用口罩") && spent.contains("-40") && !spent.contains("每日签到"));
    }

    @Test
    public void withdrawTakesTheAmountFromTheBalanceAndMoreIsRefused() throws Exception {
        JSONObject user = AppRun.server().state.account(Account.PHONE);
        JSONArray records = AppRun.server().state.data.getJSONObject("wallet").getJSONArray("records");
        int recordCount = records.length();
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = openWealth(app);
            assertTrue(wealth.llBalace.performClick());
            MyMoneyActivity money = (MyMoneyActivity) app.run.runUntil(MyMoneyActivity.class, 3000);
            app.waitForText(money, "1280.50", 3000);
            // the withdraw button answers once the user's verification state has come
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !money.ll_Withdraw.hasOnClickListeners(); ) {
                app.run.settle(200);
            }
            assertTrue(money.ll_Withdraw.performClick());
            WithdrawActivity withdraw = (WithdrawActivity) app.run.runUntil(WithdrawActivity.class, 3000);
            assertNotNull("withdraw is shown", withdraw);
            app.waitForText(withdraw, "提现账户：" + Account.PHONE, 3000);

            withdraw.edt_money.setText("1300");
            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            assertTrue(withdraw.btn_submit.performClick());
            app.run.waitFor(() -> "提现金额不能超过可提现金额".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("提现金额不能超过可提现金额", ShadowToast.getTextOfLatestToast());
            assertEquals(1280.5, user.getDouble("balance"), 0.001);

            withdraw.edt_money.setText("80.50");
            Thread.sleep(1100);
            assertTrue(withdraw.btn_submit.performClick());
            ApplyWithdrawOk ok = (ApplyWithdrawOk) app.run.runUntil(ApplyWithdrawOk.class, 3000);
            assertNotNull("the withdrawal is applied", ok);
            assertEquals("交易号：T" + records.getJSONObject(recordCount).getInt("recordId"), text(ok, "tv_barginNumber"));
            assertEquals(1200.0, user.getDouble("balance"), 0.001);
            assertTrue(ok.findViewById(ok.getResources().getIdentifier("btn_ok", "id", ok.getPackageName())).performClick());
            assertTrue(withdraw.isFinishing() && ok.isFinishing());

            // back in the wallet the balance is the server's; opened again, it lists the withdrawal
            app.run.controllers.get(app.run.shown.indexOf(money)).pause().resume();
            app.waitForText(money, "1200.00", 3000);
            assertEquals("1200.00", money.id_availablebalance.getText().toString());
            money.finish();
            assertTrue(wealth.llBalace.performClick());
            MyMoneyActivity again = (MyMoneyActivity) app.run.runUntil(MyMoneyActivity.class, 3000);
            String spent = shownOnce(app, () -> again.spendFragment.getView(), "余额提现");
            assertTrue(spent, spent.indexOf("余额提现") < spent.indexOf("余额支付订单") && spent.contains("-80.50"));
        } finally {
            user.put("balance", 1280.5);
            while (records.length() > recordCount) {
                records.remove(records.length() - 1);
            }
        }
    }
}
