package pelrino.cn.mywealth;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.mybank.activity.ModifyBankcardActivityActivity;
import pelrino.cn.mywealth.mybank.activity.MyBankApplyWebViewActivity;
import pelrino.cn.mywealth.mybank.activity.MyWSAcountActivity;
import pelrino.cn.mywealth.mybank.activity.WsWithdrawActivity;
import pelrino.cn.mywealth.mybank.locationselector.LocationSelectorView;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The MYbank (网商) account from My wealth: opened through the bank's H5 page (its JavaScript calls made as the page
 * makes them, since no page runs under Robolectric), then its balance and records, a withdrawal and the change of card.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBankTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Calls a method of the page's "Android" JavaScript object, as the page's script does. */
    private static void callJs(WebView web, String method, String params) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, params);
    }

    @Test
    public void openTheAccountThroughTheBankPageThenWithdrawAndChangeTheCard() throws Exception {
        JSONObject account = AppRun.server().state.list("wsBankAccounts").getJSONObject(0);
        JSONArray records = account.getJSONArray("records");
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = MyWealthTest.openWealth(app);
            app.waitForText(wealth, "未开通", 3000);
            assertTrue(AppRun.reach(wealth.ll_wangshang).performClick());
            MyBankApplyWebViewActivity apply = (MyBankApplyWebViewActivity) app.run.runUntil(MyBankApplyWebViewActivity.class, 3000);
            assertNotNull("the bank's page is shown", apply);
            assertEquals(AppRun.server().domain() + "mybank/apply.html", shadowOf(apply.webView).getLastLoadedUrl());

            // the page asks for the store's location: the app's picker lists the server's areas level by level
            callJs(apply.webView, "uploadLocation", "{\"_callFuncName\":\"onLocation\"}");
            app.run.settle(300);
            LocationSelectorView picker = (LocationSelectorView) apply.getSupportFragmentManager().findFragmentByTag(apply.getString(pelrino.cn.R.string.join_store_location));
            assertNotNull("the area picker is shown", picker);
            for (String area : new String[]{"浙江省", "杭州市", "西湖区"}) {
                ListView list = (ListView) picker.getView().findViewById(pelrino.cn.R.id.location_selector_province_lv);
                for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                        && (list.getAdapter().getCount() == 0 || !Account.texts(list).contains(area)); ) {
                    app.run.settle(200);
                }
                assertTrue(Account.texts(list), Account.texts(list).contains(area));
                // the level still to choose is the tab 请选择, over the list
                AppRun.reach(Account.findText(picker.getView().findViewById(pelrino.cn.R.id.location_selector_tab), "请选择"));
                int at = 0;
                while (!Account.texts(list.getAdapter().getView(at, null, list)).contains(area)) {
                    at++;
                }
                // a finger draws the list to the row and taps it where it is drawn
                list.setSelection(at);
                app.run.settle(100);
                list.performItemClick(AppRun.reach(list.getChildAt(at - list.getFirstVisiblePosition())), at, 0);
            }
            app.run.settle(600);
            String answer = shadowOf(apply.webView).getLastLoadedUrl();
            assertTrue(answer, answer.startsWith("javascript: onLocation(") && answer.contains("西湖区") && answer.contains("330106"));

            // the bank opens the account behind its page; the page closes itself
            account.put("opened", true);
            callJs(apply.webView, "confirmCashier", "{}");
            assertTrue(apply.isFinishing());
            app.run.controllers.get(app.run.shown.indexOf(wealth)).pause().resume();
            app.waitForText(wealth, "可用：500.00", 3000);
            assertEquals("可用：500.00", wealth.tv_ws_status.getText().toString());

            assertTrue(AppRun.reach(wealth.ll_wangshang).performClick());
            MyWSAcountActivity ws = (MyWSAcountActivity) app.run.runUntil(MyWSAcountActivity.class, 3000);
            assertNotNull("the account is shown", ws);
            // the three pages load apart; the whole list holds both records, newest first
            app.run.waitFor(() -> Account.texts(ws.allFragment.getView()).contains("账户充值"));
            String shown = Account.texts(ws.allFragment.getView());
            assertEquals("500.00", ws.id_totalbalance.getText().toString());
            assertTrue(shown, shown.indexOf("采购付款") < shown.indexOf("账户充值") && shown.contains("-100.00"));

            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            assertTrue(ws.ll_Withdraw.performClick());
            WsWithdrawActivity withdraw = (WsWithdrawActivity) app.run.runUntil(WsWithdrawActivity.class, 3000);
            assertNotNull("withdraw is shown", withdraw);
            app.waitForText(withdraw, "招商银行", 3000);
            assertTrue(withdraw.tv_bankCardTail.getText().toString().contains("6688"));
            // more than the balance is cut to the balance
            withdraw.edt_inputMoney.setText("800");
            assertEquals("500.00", withdraw.edt_inputMoney.getText().toString());
            withdraw.edt_inputMoney.setText("120");
            assertTrue(withdraw.btn_apply.performClick());
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !withdraw.isFinishing(); ) {
                app.run.settle(200);
            }
            assertTrue("the withdrawal is confirmed", withdraw.isFinishing());
            assertEquals(380.0, account.getDouble("availAmt"), 0.001);
            Intent asked = shadowOf(ws).getNextStartedActivityForResult().intent;
            shadowOf(ws).receiveResult(asked, Activity.RESULT_OK, null);
            String spent = app.waitForText(ws, "提现到招商银行(6688)", 3000);
            assertTrue(spent, spent.contains("-120.00"));
            // the total comes with the account's own reply
            app.run.waitFor(() -> "380.00".equals(ws.id_totalbalance.getText().toString()));
            assertEquals("380.00", ws.id_totalbalance.getText().toString());

            // change of card: the bank's page at the configured address, its messages shown by the app
            Thread.sleep(1100);
            assertTrue(withdraw.withdraw_tv_changeCard.performClick());
            ModifyBankcardActivityActivity change = (ModifyBankcardActivityActivity) app.run.runUntil(ModifyBankcardActivityActivity.class, 3000);
            assertNotNull("the change-card page is shown", change);
            assertEquals(AppRun.server().domain() + "mybank/modifycard.html", shadowOf(change.webView).getLastLoadedUrl());
            callJs(change.webView, "showToast", "{\"type\":\"1\",\"text\":\"银行卡修改成功\"}");
            app.run.settle(200);
            assertTrue(ShadowToast.getLatestToast() instanceof pelrino.cn.yaocaigou.widgets.ImageToast);
            callJs(change.webView, "closeWebview", "{}");
            assertTrue(change.isFinishing());
        } finally {
            account.put("opened", false).put("availAmt", 500.0).remove("withdrawOrders");
            while (records.length() > 2) {
                records.remove(records.length() - 1);
            }
        }
    }

    @Test
    public void aLonePointIsNoAmountToWithdraw() throws Exception {
        JSONObject account = AppRun.server().state.list("wsBankAccounts").getJSONObject(0);
        account.put("opened", true);
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = MyWealthTest.openWealth(app);
            app.waitForText(wealth, "可用：500.00", 3000);
            assertTrue(AppRun.reach(wealth.ll_wangshang).performClick());
            MyWSAcountActivity ws = (MyWSAcountActivity) app.run.runUntil(MyWSAcountActivity.class, 3000);
            assertNotNull("the account is shown", ws);
            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            assertTrue(ws.ll_Withdraw.performClick());
            WsWithdrawActivity withdraw = (WsWithdrawActivity) app.run.runUntil(WsWithdrawActivity.class, 3000);
            assertNotNull("withdraw is shown", withdraw);
            app.waitForText(withdraw, "招商银行", 3000);
            withdraw.edt_inputMoney.setText(".");
            assertTrue(withdraw.btn_apply.performClick());
            assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        } finally {
            account.put("opened", false);
        }
    }
}
