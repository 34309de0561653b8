package com.brivovik.payment;

import android.view.ViewGroup;

import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.fragments.BankcardPayFragment;
import com.brivovik.payment.more.ysb_quickpass.fragments.BaoFuBankPayFragment;
import com.brivovik.payment.more.ysb_quickpass.widgets.BaoFuConfirmDialog;

import com.juhe.juhesdk.JuHeAliPay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import standin.State;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.base.payment.model.YsbPaymentConst;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bank-card quick pays from the cashier. With a bound card the cashier pays by the server's bankCardFastPayType (35,
 * the app's own bank quick pay YSBBankQuickPayPaymentStrategy) at once and shows the default card with its pay button;
 * that button hands the order to the pay plug-in (com.brinetec.cs), whose gateway can't be reached here, so the order
 * stays unpaid. A card of a bank that goes through BaoFoo (45) is bound with BaoFoo, then paid, each step confirmed by the
 * code sent to the card's phone; BaoFoo is not stood in, so that order stays unpaid too. BaoFoo's own pay (37) goes
 * through its SDK's stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardPayTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        State state = AppRun.server().state;
        synchronized (state) {
            // a bound card of the seed user, as binding one leaves it (QuickPayCardsTest binds through the screens)
            state.data.put("boundCards", new JSONArray().put(card(7701, "6214830012345678")));
        }
    }

    private static JSONObject card(int id, String cardNo) throws Exception {
        return new JSONObject().put("id", id).put("userId", "10001").put("bankcardno", cardNo).put("bankcardname", "王丽")
                .put("identity", "440104198805061224").put("phone", "13800138000").put("isDefault", 1);
    }

    /** Leaves the server as it was for the other tests of the run. */
    @After
    public void restore() throws Exception {
        State state = AppRun.server().state;
        synchronized (state) {
            state.data.remove("boundCards");
        }
    }

    private JSONObject newPayment() {
        for (JSONObject p : AppRun.server().state.payments.values()) {
            if (!kept.paymentIds.contains(p.optString("paymentId")) && !p.optBoolean("seen")) {
                return p;
            }
        }
        return null;
    }

    private static QuickPaymentActivity openCashier(Account app) throws Exception {
        // a cashier opened before closes once the app has its payment's state from the server
        app.run.waitFor(() -> !(app.run.top() instanceof QuickPaymentActivity));
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        return cashier;
    }

    @Test
    public void theCashierPaysWithTheBoundCardThroughItsBanksChannelAndTheOrderStaysUnpaid() throws Exception {
        State state = AppRun.server().state;
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        QuickPaymentActivity cashier = openCashier(app);
        String shown = app.waitForText(cashier, "招商银行", 3000);
        assertTrue("the default card is offered: " + shown, cashier.payFragment instanceof BankcardPayFragment
                && shown.contains("招商银行  储蓄卡(5678)") && shown.contains("单笔5万元，单日5万元"));
        // the pay button asks for the info of the payment, whose id the app has once the server's answer is in
        app.run.waitFor(() -> newPayment() != null && PaymentProcessManager.mInstance.getPayment().getOrderId() != 0);
        JSONObject payment = newPayment();
        assertNotNull("the payment is made at once", payment);
        assertEquals(PaymentType.PAY_TYPE_YSBBQP.payType, payment.optString("payType"));

        Thread.sleep(1600); // the pay button ignores a tap within 1.5 s of the last one
        assertTrue(AppRun.reach(cashier.payFragment.bt_addbankcard_pay).performClick());
        String refused = "发生异常，错误码：2011，错误描述：网络有误，请检查后重试！";
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !ShadowToast.showedToast(refused); ) {
            app.run.settle(200);
        }
        assertTrue("the plug-in's message is shown; last toast: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(refused));
        assertEquals(PaymentType.PAY_TYPE_YSBBQP.payType, payment.optString("payType"));
        assertFalse("nobody paid it", payment.optBoolean("paid"));
        assertEquals("unpaid", state.order(payment.getJSONArray("orderIds").getString(0)).optString("status"));
        payment.put("seen", true);

        // a card of a bank that goes through BaoFoo: the cashier pays by 45, binding the card with BaoFoo first
        JSONObject icbc = card(7702, "6222020012345678");
        state.data.put("boundCards", new JSONArray().put(icbc));
        cashier = openCashier(app);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && !(cashier.payFragment instanceof BaoFuBankPayFragment && newPayment() != null
                && PaymentProcessManager.mInstance.getPayment().getOrderId() != 0); ) {
            app.run.settle(200);
        }
        assertTrue(cashier.payFragment instanceof BaoFuBankPayFragment);
        BaoFuBankPayFragment baoFu = (BaoFuBankPayFragment) cashier.payFragment;
        payment = newPayment();
        assertEquals(PaymentType.PAY_TYPE_BAOFU_BANK_CARD.payType, payment.optString("payType"));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && baoFu.ed_phone.getText().length() == 0; ) {
            app.run.settle(100);
        }
        assertEquals("13800138000", baoFu.ed_phone.getText().toString());
        baoFu.pay_agreementCheck.setChecked(true);
        assertTrue(AppRun.reach(baoFu.btn_sendVerifyCode).performClick());
        // the pay sends the binding's code with what the server's answer to the sending gave (its uniqueCode)
        app.run.waitFor(() -> state.verifyCodes.containsKey("13800138000:BAOFU_BIND") && baoFu.preBindCardResultModel != null);
        baoFu.edt_verifyCode.setText(state.verifyCodes.get("13800138000:BAOFU_BIND"));
        assertTrue(AppRun.reach(baoFu.bt_addbankcard_pay).performClick());
        app.run.waitFor(() -> baoFu.confirmDialog != null && baoFu.confirmDialog.isShowing() && state.verifyCodes.containsKey("13800138000:BAOFU_PAY"));
        assertTrue("the card is bound with BaoFoo", icbc.optBoolean("hasBindBaoFoo"));
        BaoFuConfirmDialog confirm = baoFu.confirmDialog;
        assertTrue("the pay is confirmed by code", confirm != null && confirm.isShowing());
        assertEquals("支付25.00元", confirm.btn_confirm.getText().toString());
        confirm.edt_code.setText("000000".equals(state.verifyCodes.get("13800138000:BAOFU_PAY")) ? "111111" : "000000");
        assertTrue(confirm.btn_confirm.performClick());
        app.run.waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        confirm.edt_code.setText(state.verifyCodes.get("13800138000:BAOFU_PAY"));
        assertTrue(confirm.btn_confirm.performClick());
        // the app goes on to the orders still to pay
        PayAppsTest.toPay(app, payment);
        assertTrue("the pay went to BaoFoo", payment.optBoolean("baoFooSubmitted"));
        payment.put("seen", true);

        // BaoFoo's own pay: its SDK's window pays through Alipay, which is not on this device; back in the cashier
        // the SDK's result and the server's both say unpaid
        state.data.remove("boundCards");
        cashier = openCashier(app);
        app.waitForText(cashier, "宝付支付", 3000);
        ViewGroup types = cashier.payFragment.ll_payment_Paytype_opened;
        for (int i = 0; i < types.getChildCount(); i++) {
            if (Account.texts(types.getChildAt(i)).contains("宝付支付")) {
                Thread.sleep(1100); // the app ignores a tap within a second of the last one
                assertTrue(types.getChildAt(i).performClick());
            }
        }
        app.run.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof JuHeAliPay));
        payment = newPayment();
        assertEquals(PaymentType.PAY_TYPE_BAOFU.payType, payment.optString("payType"));
        assertTrue("BaoFoo's window was shown", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof JuHeAliPay));
        app.run.settle(2000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.run.controllers.get(app.run.shown.indexOf(cashier)).pause().resume();
        app.run.waitFor(() -> ShadowToast.showedToast("支付未完成"));
        assertTrue(ShadowToast.showedToast("支付未完成"));
        // the app goes on to the orders still to pay
        PayAppsTest.toPay(app, payment);
    }
}
