package com.brivovik.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivovik.payment.baseviews.BaseWebViewActivity;
import com.brivovik.payment.more.ysb_bn.base.baseview.BaseBlankNoteActivity;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.activity.BQBNPaymentActivity;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNotePaymentActivity;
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
import java.util.List;
import java.util.Set;

import standin.State;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.base.payment.model.YsbPaymentConst;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Credit pays (白条) from the cashier: the line of the seed user, lent by 宝乾 (pay type 49), and the same line lent by
 * 富鑫 (42). Each opens the credit pay screen with the line's repayment plans and rate; paying asks the lender for the
 * loan, which can't be had here, so the order stays unpaid and the app goes on to the orders still to pay. Huabei (Alipay's
 * credit) is offered beside them, in one go or in instalments.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditPayTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();
    private int capitalType;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        capitalType = line().optInt("capitalType");
    }

    /** Besides what KeptServer puts back: the line's lender. */
    @After
    public void restore() throws Exception {
        synchronized (AppRun.server().state) {
            line().put("capitalType", capitalType);
        }
    }

    private static JSONObject line() throws Exception {
        return AppRun.server().state.data.getJSONArray("creditpayAccounts").getJSONObject(0);
    }

    /** Opens the cashier for two boxes and taps its credit row; returns the credit pay screen it opens, its subsidies shown. */
    private static BaseBlankNoteActivity openCredit(Account app, Class<? extends BaseBlankNoteActivity> screen) throws Exception {
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        app.waitForText(cashier, "白条支付", 3000);
        ViewGroup types = cashier.payFragment.ll_payment_Paytype_opened;
        // Huabei, Alipay's credit, is offered too, in one go or in instalments, whose row opens the instalments
        String offered = Account.texts(types);
        assertTrue(offered, offered.contains("花呗支付") && offered.contains("花呗分期") && !offered.contains("￥8.33 x 3期"));
        for (int i = 0; i < types.getChildCount(); i++) {
            if (Account.texts(types.getChildAt(i)).startsWith("花呗分期")) {
                assertTrue(types.getChildAt(i).performClick());
            }
        }
        offered = Account.texts(types);
        assertTrue(offered, offered.contains("￥8.33 x 3期") && offered.contains("￥4.17 x 6期") && offered.contains("￥2.08 x 12期"));
        View row = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            row = Account.texts(types.getChildAt(i)).contains("白条支付") ? types.getChildAt(i) : row;
        }
        assertTrue("what is left of the line: " + Account.texts(row), Account.texts(row).contains("48,000.00") || Account.texts(row).contains("48000.00"));
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        assertTrue(row.performClick());
        BaseBlankNoteActivity pay = (BaseBlankNoteActivity) app.run.runUntil(screen, 4000);
        assertNotNull("the credit pay screen is shown", pay);
        app.waitForText(pay, "日利率0.05%", 3000);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && pay.selectedOption == null; ) {
            app.run.settle(200);
        }
        assertEquals("the first of the line's three plans is chosen", 1, pay.selectedOption.period);
        assertEquals(3, pay.optionData.size());
        // the plans stand one under another, each with its due date; the suppliers' subsidies of the chosen one under them
        for (int i = 0; i < pay.repayoption.getChildCount(); i++) {
            View due = pay.repayoption.getChildAt(i).findViewById(pelrino.cn.R.id.blanknote_repayoption_diudate_tv);
            if (due != null) {
                AppRun.reach(due);
            }
        }
        app.waitForText(pay, "广州康泰医药有限公司", 3000);
        AppRun.reach(Account.findText(pay.providerSubsidy, "广州康泰医药有限公司"));
        return pay;
    }

    /** Pays on the credit pay screen that openCredit opens; returns it, closing. */
    private static BaseBlankNoteActivity chooseCredit(Account app, Class<? extends BaseBlankNoteActivity> screen) throws Exception {
        BaseBlankNoteActivity pay = openCredit(app, screen);
        // paying asks for the protocol first
        Thread.sleep(1100);
        assertTrue(pay.btnBNSubmit.performClick());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请同意"));
        pay.plBNProtocol.cbProtocol.setChecked(true);
        Thread.sleep(1100);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(pay.btnBNSubmit.performClick());
        app.run.waitFor(pay::isFinishing);
        return pay;
    }

    /** The payment made since the test began that is not in seen. */
    private JSONObject newPayment(Set<String> seen) {
        for (JSONObject p : AppRun.server().state.payments.values()) {
            if (!kept.paymentIds.contains(p.optString("paymentId")) && !seen.contains(p.optString("paymentId"))) {
                return p;
            }
        }
        return null;
    }

    /** Whether the app went on to the orders still to pay (waited for). */
    private static boolean ordersToPayOpened(Account app) throws Exception {
        Intent next;
        boolean toPay = false;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !toPay; app.run.settle(200)) {
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                toPay |= next.getComponent() != null && YaoCaiGouMyOrderActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }
        return toPay;
    }

    @Test
    public void theSubsidiesHeadTitlesTheirColumnsInOneLine() throws Exception {
        BaseBlankNoteActivity pay = openCredit(Account.openHome(Account.PHONE, Account.PASSWORD), BQBNPaymentActivity.class);
        ViewGroup head = (ViewGroup) pay.providerSubsidy.getChildAt(0);
        assertEquals("供应商|金额|天数|利息|", Account.texts(head));
        for (int i = 0; i < head.getChildCount(); i++) {
            View title = AppRun.reach(head.getChildAt(i));
            assertTrue("side by side, one line: " + title, title.getTop() == 0 && title.getHeight() == head.getHeight());
        }
    }

    @Test
    public void aCreditPayScreenLeftIsNoLongerHeldByThePayment() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BaseBlankNoteActivity pay = openCredit(app, BQBNPaymentActivity.class);
        assertTrue("the screen hears of the payment", PaymentProcessManager.mInstance.statusChangeListeners.contains(pay));
        pay.onBackPressed();
        app.run.controllers.get(app.run.shown.indexOf(pay)).pause().stop().destroy();
        List<?> held = PaymentProcessManager.mInstance.statusChangeListeners;
        assertTrue("the screen left is let go", held == null || !held.contains(pay));
    }

    @Test
    public void theCreditLinesAskTheirLenderForTheLoanAndTheOrderStaysUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        Set<String> seen = new HashSet<>();

        // 宝乾: the loan is asked for at once, and the app looks up the payment
        BaseBlankNoteActivity bq = chooseCredit(app, BQBNPaymentActivity.class);
        JSONObject payment = newPayment(seen);
        assertEquals("49", payment.optString("payType"));
        assertEquals("BT" + payment.getString("paymentId"), payment.optString("creditApplied"));
        assertTrue("the credit pay screen closes", bq.isFinishing());
        assertTrue("the orders to pay are opened", ordersToPayOpened(app));
        assertFalse("nobody paid it", payment.optBoolean("paid"));
        seen.add(payment.getString("paymentId"));

        // 富鑫: the loan is signed on the lender's page; back from it the cashier looks up the payment
        line().put("capitalType", 3);
        BaseBlankNoteActivity fx = chooseCredit(app, FXBlankNotePaymentActivity.class);
        payment = newPayment(seen);
        assertEquals("42", payment.optString("payType"));
        assertEquals("BT" + payment.getString("paymentId"), payment.optString("creditApplied"));
        Activity page = app.run.runUntil(BaseWebViewActivity.class, 3000);
        assertNotNull("the lender's page is shown", page);
        assertTrue(page.getIntent().getStringExtra(BaseWebViewActivity.INTENT_KEY_URL).endsWith("creditpay/loan.html?sn=BT" + payment.getString("paymentId")));
        assertTrue("the credit pay screen closes", fx.isFinishing());
        page.finish();
        QuickPaymentActivity cashier = null;
        for (Activity a : app.run.shown) {
            cashier = a instanceof QuickPaymentActivity ? (QuickPaymentActivity) a : cashier;
        }
        app.run.controllers.get(app.run.shown.indexOf(cashier)).pause().resume();
        assertTrue("the orders to pay are opened", ordersToPayOpened(app));
        assertFalse("nobody paid it", payment.optBoolean("paid"));
    }
}
