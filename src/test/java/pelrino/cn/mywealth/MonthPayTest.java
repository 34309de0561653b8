package pelrino.cn.mywealth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import com.brivovik.payment.conponent.ysb_balancepay.activity.YSBBalancePayActivity;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.dispatchcenter.DispatchCenterActivity;
import pelrino.cn.mywealth.monthpay.MonthPayWebViewActivity;
import pelrino.cn.mywealth.monthpay.RePayActivity;
import pelrino.cn.mywealth.monthpay.payment.MonthPayPaymentActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Month pay (月结) from My wealth: activated and viewed through its H5 pages, which lead on with the H5 router's
 * types 31 (activated) and 30 (repay a supplier); the repayment then goes to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthPayTest {
    /** Puts back the payments, the balance and the wallet records that a test made or changed. */
    @org.junit.Rule
    public final com.brivovik.payment.KeptServer kept = new com.brivovik.payment.KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The page follows a websupport.pelrino:// link: the system resolves it to DispatchCenterActivity by the manifest. */
    public static void follow(Account app, WebViewActivity web, String json) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what was started before is not what the link opens
        }
        String link = "websupport.pelrino://dispatch?params=" + URLEncoder.encode(json, "UTF-8");
        web.ysbWebView.getWebViewClient().shouldOverrideUrlLoading(web.ysbWebView, link);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(DispatchCenterActivity.class.getName(), target.activityInfo.name);
        view.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        app.run.shown.add(Robolectric.buildActivity(DispatchCenterActivity.class, view).setup().get());
    }

    @Test
    public void activateThroughTheH5PageThenRepayASupplierAtTheCashier() throws Exception {
        JSONObject user = AppRun.server().state.account(Account.PHONE);
        Set<String> payments = new HashSet<>(AppRun.server().state.payments.keySet());
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = MyWealthTest.openWealth(app);
            assertEquals(View.VISIBLE, wealth.ll_monthly_balance.getVisibility());
            assertEquals("not activated yet", View.VISIBLE, wealth.iv_circle_month_pay.getVisibility());
            assertTrue(wealth.ll_monthly_balance.performClick());
            MonthPayWebViewActivity activate = (MonthPayWebViewActivity) app.run.runUntil(MonthPayWebViewActivity.class, 3000);
            assertNotNull("the activation page is shown", activate);
            assertEquals(AppRun.server().domain() + "monthpay/activate.html", activate.getIntent().getStringExtra("url"));

            // the page activates month pay with the server, then tells the app (type 31), which closes it
            user.put("monthPayStatus", 2);
            follow(app, activate, "{\"webType\":31}");
            assertTrue(activate.isFinishing());
            app.run.controllers.get(app.run.shown.indexOf(wealth)).pause().resume();
            assertEquals(View.GONE, wealth.iv_circle_month_pay.getVisibility());

            Thread.sleep(1100);
            assertTrue(wealth.ll_monthly_balance.performClick());
            MonthPayWebViewActivity monthPay = (MonthPayWebViewActivity) app.run.runUntil(MonthPayWebViewActivity.class, 3000);
            assertNotNull(monthPay);
            assertEquals(AppRun.server().domain() + "monthpay/index.html", monthPay.getIntent().getStringExtra("url"));

            // the page's repay button of a supplier (type 30)
            follow(app, monthPay, "{\"webType\":30,\"providerid\":\"3001\"}");
            RePayActivity repay = (RePayActivity) app.run.runUntil(RePayActivity.class, 3000);
            assertNotNull("the repay screen is shown", repay);
            app.waitForText(repay, "康泰医药", 3000);
            assertEquals("120.00", repay.et_repay_money.getText().toString());
            assertEquals("350.00", repay.all_waite_pay.getText().toString());
            assertEquals("117.60", repay.tv_actual_repay_money.getText().toString());

            repay.et_repay_money.setText("400");
            assertEquals(View.VISIBLE, repay.tv_input_error.getVisibility());
            assertTrue(AppRun.reach(repay.btn_repay).performClick());
            assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
            assertEquals(1, app.run.shown.stream().filter(a -> a instanceof RePayActivity).count());

            repay.et_repay_money.setText("100");
            assertEquals("98.00", repay.tv_actual_repay_money.getText().toString());
            assertTrue(AppRun.reach(repay.btn_repay).performClick());
            MonthPayPaymentActivity cashier = (MonthPayPaymentActivity) app.run.runUntil(MonthPayPaymentActivity.class, 3000);
            assertNotNull("the cashier is shown", cashier);
            String shown = app.waitForText(cashier, "支付宝支付", 3000);
            assertTrue(shown, shown.contains("98.00"));
            View alipay = Account.findText(cashier.findViewById(pelrino.cn.R.id.ll_month_payment_paytype), "支付宝支付");
            while (!alipay.hasOnClickListeners()) {
                alipay = (View) alipay.getParent();
            }
            assertTrue(alipay.performClick());
            JSONObject payment = null;
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && payment == null; ) {
                app.run.settle(200);
                for (String id : AppRun.server().state.payments.keySet()) {
                    payment = payments.contains(id) ? payment : AppRun.server().state.payments.get(id);
                }
            }
            assertNotNull("a repayment is made", payment);
            assertEquals(9, payment.getInt("businessType"));
            assertEquals(98.0, payment.getDouble("price"), 0.001);
            assertFalse(payment.optBoolean("paid"));
        } finally {
            user.put("monthPayStatus", 1);
            AppRun.server().state.payments.keySet().retainAll(payments);
        }
    }

    /**
     * A repayment of 100.00 of the 350.00 owed, paid from the wallet (98.00 after the repay discount): back on the
     * month-pay page, the supplier's repay screen owes 250.00.
     */
    @Test
    public void aRepaymentPaidFromTheBalanceLowersWhatIsOwed() throws Exception {
        State state = AppRun.server().state;
        JSONObject user = state.account(Account.PHONE);
        JSONObject owed = state.list("monthPays").getJSONObject(0);
        user.put("monthPayStatus", 2);
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            assertTrue(MyWealthTest.openWealth(app).ll_monthly_balance.performClick());
            MonthPayWebViewActivity monthPay = (MonthPayWebViewActivity) app.run.runUntil(MonthPayWebViewActivity.class, 3000);
            assertNotNull(monthPay);
            follow(app, monthPay, "{\"webType\":30,\"providerid\":\"3001\"}");
            RePayActivity repay = (RePayActivity) app.run.runUntil(RePayActivity.class, 3000);
            app.waitForText(repay, "350.00", 3000);
            repay.et_repay_money.setText("100");
            assertTrue(AppRun.reach(repay.btn_repay).performClick());
            MonthPayPaymentActivity cashier = (MonthPayPaymentActivity) app.run.runUntil(MonthPayPaymentActivity.class, 3000);
            app.waitForText(cashier, "余额支付", 3000);
            View row = Account.findText(cashier.findViewById(pelrino.cn.R.id.ll_month_payment_paytype), "余额支付");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            assertTrue(row.performClick());
            YSBBalancePayActivity pay = (YSBBalancePayActivity) app.run.runUntil(YSBBalancePayActivity.class, 4000);
            assertNotNull("the balance pay panel is shown", pay);
            assertEquals("98.00", pay.tv_needPay.getText().toString());
            assertTrue(pay.btn_confirm.performClick());

            // paid, the cashier (back on top as the panel closes) goes back to the month-pay page, whose repay link opens the screen again
            app.run.waitFor(() -> app.run.top() == cashier);
            app.run.controllers.stream().filter(c -> c.get() == cashier).findFirst().get().pause().resume();
            app.run.waitFor(() -> repay.isFinishing());
            assertTrue(repay.isFinishing());
            follow(app, monthPay, "{\"webType\":30,\"providerid\":\"3001\"}");
            RePayActivity again = (RePayActivity) app.run.runUntil(RePayActivity.class, 3000);
            app.waitForText(again, "250.00", 3000);
            assertEquals("250.00", again.all_waite_pay.getText().toString());
            assertEquals(1182.5, user.optDouble("balance"), 0.001);
        } finally {
            user.put("monthPayStatus", 1);
            owed.put("all_waite_pay", 350.0);
        }
    }
}
