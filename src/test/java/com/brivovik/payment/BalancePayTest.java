package com.brivovik.payment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brivovik.payment.conponent.merchantbankaccountbalancepay.activity.MerchantBankAccountBalancePayActivity;
import com.brivovik.payment.conponent.ysb_balancepay.activity.YSBBalancePayActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import standin.State;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.base.payment.model.YsbPaymentConst;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.payment.YaoCaiGouSuccessActivity;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Balance pays from the cashier: the wallet balance (pay type 47) and, once the online-bank (网商) account is opened,
 * its balance (57). Each opens its confirm panel with what is available, the price and what is left; confirming pays
 * the order from that balance on the server, and back in the cashier the paid order shows the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class BalancePayTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();
    private JSONObject wsAccount;
    private String wsAccountBefore;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        State state = AppRun.server().state;
        wsAccount = state.data.getJSONArray("wsBankAccounts").getJSONObject(0);
        wsAccountBefore = wsAccount.toString();
    }

    /** Besides what KeptServer puts back: the online-bank account. */
    @After
    public void restore() throws Exception {
        State state = AppRun.server().state;
        synchronized (state) {
            state.data.getJSONArray("wsBankAccounts").put(0, new JSONObject(wsAccountBefore));
        }
    }

    private JSONObject newPayment() {
        for (JSONObject p : AppRun.server().state.payments.values()) {
            if (!kept.paymentIds.contains(p.optString("paymentId"))) {
                return p;
            }
        }
        return null;
    }

    /** Opens the cashier for two boxes (25.00) and taps the row of the pay type named. */
    private static QuickPaymentActivity choose(Account app, String name) throws Exception {
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        app.waitForText(cashier, name, 3000);
        ViewGroup types = cashier.payFragment.ll_payment_Paytype_opened;
        View row = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            row = Account.texts(types.getChildAt(i)).contains(name) ? types.getChildAt(i) : row;
        }
        assertNotNull(name, row);
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        assertTrue(row.performClick());
        return cashier;
    }

    /** What the system does when the pay panel closes: the cashier under it comes back. */
    private static void backTo(Account app, Activity cashier) throws Exception {
        app.run.waitFor(() -> app.run.top() == cashier);
        app.run.controllers.get(app.run.shown.indexOf(cashier)).pause().resume();
        assertNotNull("the success page is shown", app.run.runUntil(YaoCaiGouSuccessActivity.class, 4000));
    }

    @Test
    public void theWalletAndTheOnlineBankAccountPayTheOrderFromTheirBalance() throws Exception {
        State state = AppRun.server().state;
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        String offered = Account.texts(choose(app, "余额支付").payFragment.ll_payment_Paytype_opened);
        assertTrue("the online-bank account is not opened: " + offered, !offered.contains("网商银行余额支付"));
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.top();

        YSBBalancePayActivity wallet = (YSBBalancePayActivity) app.run.runUntil(YSBBalancePayActivity.class, 4000);
        assertNotNull("the balance pay panel is shown", wallet);
        assertEquals("1280.50", wallet.tv_balance.getText().toString());
        assertEquals("25.00", wallet.tv_needPay.getText().toString());
        assertEquals("1255.50", wallet.tv_remaining.getText().toString());
        assertTrue(wallet.btn_confirm.performClick());
        backTo(app, cashier);
        assertEquals(1255.5, state.account(Account.PHONE).optDouble("balance"), 0.001);
        JSONObject payment = newPayment();
        assertEquals("47", payment.optString("payType"));
        assertTrue("the server has it paid", payment.optBoolean("paid"));
        assertEquals("paid", state.order(payment.getJSONArray("orderIds").getString(0)).optString("status"));

        // the online-bank account, once opened, pays the next order from its own balance
        kept.paymentIds.add(payment.getString("paymentId"));
        wsAccount = state.data.getJSONArray("wsBankAccounts").getJSONObject(0).put("opened", true);
        cashier = choose(app, "网商银行余额支付");
        assertTrue(Account.texts(cashier.payFragment.ll_payment_Paytype_opened).contains("可用：500.00元"));
        MerchantBankAccountBalancePayActivity bank = (MerchantBankAccountBalancePayActivity) app.run.runUntil(MerchantBankAccountBalancePayActivity.class, 4000);
        assertNotNull("the online-bank pay panel is shown", bank);
        assertEquals("500.00", bank.tv_balance.getText().toString());
        assertEquals("475.00", bank.tv_remaining.getText().toString());
        assertTrue(bank.btn_confirm.performClick());
        backTo(app, cashier);
        assertEquals(475.0, wsAccount.optDouble("availAmt"), 0.001);
        assertEquals(1255.5, state.account(Account.PHONE).optDouble("balance"), 0.001);
        assertTrue("the server has it paid", newPayment().optBoolean("paid"));
    }
}
