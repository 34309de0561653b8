package com.brivovik.payment;

import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.fragments.BankcardPayFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

/**
 * Bank-card quick pays from the cashier. With a bound card the cashier pays by the server's bankCardFastPayType (35,
 * the app's own bank quick pay YSBBankQuickPayPaymentStrategy) at once and shows the default card with its pay button;
 * that button hands the order to the pay plug-in (com.brinetec.cs), whose gateway can't be reached here, so the order
 * stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardPayTest {
    private int stock;
    private int orders;
    private Set<String> paymentIds;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        State state = AppRun.server().state;
        stock = state.product("40001").optInt("stock");
        synchronized (state) {
            orders = state.orders.size();
            // a bound card of the seed user, as binding one leaves it (QuickPayCardsTest binds through the screens)
            state.data.put("boundCards", new JSONArray().put(new JSONObject().put("id", 7701).put("userId", "10001")
                    .put("bankcardno", "6214830012345678").put("bankcardname", "王丽").put("identity", "440104198805061224")
                    .put("phone", "13800138000").put("isDefault", 1)));
        }
        paymentIds = new HashSet<>(state.payments.keySet());
    }

    /** Leaves the server as it was for the other tests of the run. */
    @After
    public void restore() throws Exception {
        State state = AppRun.server().state;
        synchronized (state) {
            while (state.orders.size() > orders) {
                state.orders.remove(state.orders.size() - 1);
            }
            state.product("40001").put("stock", stock);
            state.data.remove("boundCards");
        }
        state.payments.keySet().retainAll(paymentIds);
    }

    private JSONObject newPayment() {
        for (JSONObject p : AppRun.server().state.payments.values()) {
            if (!paymentIds.contains(p.optString("paymentId"))) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void theCashierPaysWithTheBoundCardThroughThePluginAndTheOrderStaysUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        String shown = app.waitForText(cashier, "招商银行", 3000);
        assertTrue("the default card is offered: " + shown, cashier.payFragment instanceof BankcardPayFragment
                && shown.contains("招商银行  储蓄卡(5678)") && shown.contains("单笔5万元，单日5万元"));
        JSONObject payment = newPayment();
        assertNotNull("the payment is made at once", payment);
        assertEquals(PaymentType.PAY_TYPE_YSBBQP.payType, payment.optString("payType"));

        Thread.sleep(1600); // the pay button ignores a tap within 1.5 s of the last one
        assertTrue(cashier.payFragment.bt_addbankcard_pay.performClick());
        String refused = "发生异常，错误码：2011，错误描述：网络有误，请检查后重试！";
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !ShadowToast.showedToast(refused); ) {
            app.run.settle(200);
        }
        assertTrue("the plug-in's message is shown; last toast: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(refused));
        assertEquals(PaymentType.PAY_TYPE_YSBBQP.payType, payment.optString("payType"));
        assertFalse("nobody paid it", payment.optBoolean("paid"));
        assertEquals("unpaid", AppRun.server().state.order(payment.getJSONArray("orderIds").getString(0)).optString("status"));
    }
}
