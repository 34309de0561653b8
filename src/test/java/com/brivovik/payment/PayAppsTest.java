package com.brivovik.payment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import standin.State;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.base.payment.model.YsbPaymentConst;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.myorder.model.MyorderTab;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;
import pelrino.cn.yaocaigou.component.payment.YaoCaiGouSuccessActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay apps that the cashier offers: Alipay (the served SDK), Alipay and a WeChat mini program through China UMS,
 * and the Bank of China's WeChat mini program. Each is chosen in the cashier, gets its order from the server and
 * reaches its SDK; no pay app is installed, so each payment stays unpaid and the app goes on to the orders to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAppsTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }



    /** Opens the cashier for two boxes; waits for the pay type of the name. */
    static QuickPaymentActivity open(Account app, String payName) throws Exception {
        before = new HashSet<>(AppRun.server().state.payments.keySet());
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        app.waitForText(cashier, payName, 3000);
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        return cashier;
    }

    private static Set<String> before;

    /** The payment made since the cashier was opened. */
    static JSONObject made(Account app) throws Exception {
        JSONObject made = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && made == null; ) {
            app.run.settle(200);
            for (JSONObject p : AppRun.server().state.payments.values()) {
                made = before.contains(p.optString("paymentId")) ? made : p;
            }
        }
        assertNotNull("a payment is made", made);
        return made;
    }

    /** Opens the cashier and taps the pay type of the name; returns the payment it made. */
    static JSONObject choose(Account app, String payName) throws Exception {
        ViewGroup types = open(app, payName).payFragment.ll_payment_Paytype_opened;
        View row = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            row = Account.texts(types.getChildAt(i)).startsWith(payName) ? types.getChildAt(i) : row;
        }
        assertNotNull(payName + " is offered", row);
        assertTrue(row.performClick());
        return made(app);
    }

    /** The screens the app went on to since the last call: the orders to pay, never the success page; the payment unpaid. */
    static void toPay(Account app, JSONObject payment) throws Exception {
        Intent next;
        Intent orders = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && orders == null; ) {
            app.run.settle(200);
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String screen = next.getComponent() == null ? "" : next.getComponent().getClassName();
                assertFalse(YaoCaiGouSuccessActivity.class.getName().equals(screen));
                orders = YaoCaiGouMyOrderActivity.class.getName().equals(screen) ? next : orders;
            }
        }
        assertNotNull("the orders to pay are opened", orders);
        assertEquals(MyorderTab.TOPAY, orders.getSerializableExtra("page_index"));
        assertFalse("nobody paid it", payment.optBoolean("paid"));
        assertEquals("unpaid", AppRun.server().state.order(payment.getJSONArray("orderIds").getString(0)).optString("status"));
    }

    /** What the user does when back from a pay app: the cashier comes to the front again. */
    static void backToCashier(Account app) throws Exception {
        for (int i = app.run.shown.size() - 1; i >= 0; i--) {
            if (app.run.shown.get(i) instanceof QuickPaymentActivity && !app.run.shown.get(i).isFinishing()) {
                app.run.controllers.get(i).pause().resume();
                return;
            }
        }
    }

    @Test
    public void payAppsGetTheServersOrderAndLeaveItUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);

        // Alipay through China UMS: the UMS SDK gets the server's pay data; no Alipay is installed, so it answers so
        JSONObject payment = choose(app, "银联支付宝");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !ShadowToast.showedToast("支付宝未安装"); ) {
            app.run.settle(200);
        }
        assertTrue("UMS answers that Alipay is not installed", ShadowToast.showedToast("支付宝未安装"));
        assertEquals("3", payment.optString("payType"));
        toPay(app, payment);

        // the WeChat mini programs (through UMS, and the Bank of China's): WeChat is asked to open the mini program;
        // the user comes back and the app asks the server, which has the payment unpaid
        for (String[] mini : new String[][]{{"微信小程序支付", "56"}, {"中行微信小程序", "64"}}) {
            payment = choose(app, mini[0]);
            app.run.settle(1000);
            assertEquals(mini[1], payment.optString("payType"));
            assertTrue("the cashier waits for the user", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                    || !YaoCaiGouMyOrderActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
            backToCashier(app);
            toPay(app, payment);
        }
    }
}
