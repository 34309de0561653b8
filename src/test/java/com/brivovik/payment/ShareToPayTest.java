package com.brivovik.payment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.widgets.SharePayLayout;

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
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Someone else pays (找人代付): the cashier's share row opens its four ways, each shares the payment's link that the
 * server gives (getShareDetail) through its own channel. SMS and e-mail go to the share stand-in, which no client
 * takes, so the share ends cancelled; WeChat and QQ are not on this device and say so. Each way leaves the order
 * unpaid, and the app goes on to the orders still to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToPayTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }



    /** Opens the cashier for two boxes, opens the share row and taps the way given; returns the payment it made. */
    private JSONObject share(Account app, String way) throws Exception {
        Set<String> before = new HashSet<>(AppRun.server().state.payments.keySet());
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        app.waitForText(cashier, "找人代付", 3000);
        ViewGroup types = cashier.payFragment.ll_payment_Paytype_opened;
        SharePayLayout ways = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            if (row instanceof SharePayLayout) {
                ways = (SharePayLayout) row;
                assertTrue("the share row opens its ways", types.getChildAt(i - 1).performClick() && row.getVisibility() == View.VISIBLE);
            }
        }
        assertNotNull(ways);
        assertTrue(Account.texts(ways).contains("分享给好友，由好友完成支付"));
        app.run.settle(100); // the ways laid out as they open
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        assertTrue(AppRun.reach(ways.findViewById(way.equals("sms") ? R.id.smilSMS : way.equals("email") ? R.id.smilEmail
                : way.equals("wechat") ? R.id.smilWeixin : R.id.smilQQ)).performClick());

        // the share ends unpaid: the app goes on to the orders still to pay
        Intent next;
        boolean toPay = false;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !toPay; app.run.settle(200)) {
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                toPay |= next.getComponent() != null && YaoCaiGouMyOrderActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }
        assertTrue(way + ": the orders to pay are opened", toPay);
        JSONObject made = null;
        for (JSONObject p : AppRun.server().state.payments.values()) {
            made = before.contains(p.optString("paymentId")) ? made : p;
        }
        assertNotNull(way + ": a payment is made", made);
        assertEquals("21", made.optString("payType"));
        assertFalse("nobody paid it", made.optBoolean("paid"));
        return made;
    }

    @Test
    public void eachWayToShareAPaymentRunsItsOwnChannelAndLeavesItUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        for (String way : new String[]{"sms", "email"}) {
            share(app, way);
            assertFalse(way + " is no WeChat or QQ share", ShadowToast.showedToast("您还没有安装微信") || ShadowToast.showedToast("您还没有安装qq"));
        }
        share(app, "wechat");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        share(app, "qq");
        assertEquals("您还没有安装qq", ShadowToast.getTextOfLatestToast());
    }
}
