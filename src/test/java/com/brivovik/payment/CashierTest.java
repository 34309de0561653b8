package com.brivovik.payment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.State;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.base.payment.model.YsbPaymentConst;
import pelrino.cn.start.AppRun;
import pelrino.cn.wxapi.WXPayEntryActivity;
import pelrino.cn.yaocaigou.component.payment.YaoCaiGouSuccessActivity;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cashier that a confirmed purchase opens (YCGPaymentManager.startPay with quick pass): it offers the server's
 * pay types; choosing one makes the order and its payment on the server, which stays unpaid (the pay SDK stand-ins
 * answer unpaid or cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }



    /** Two boxes of 感冒灵颗粒 (wholesale 40001, provider 3001, 12.50 each), as the confirm screen sends them. */
    static pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel twoBoxes() {
        YCGGetPaymentIdReqModel.WholeSaleOrderItem item = new YCGGetPaymentIdReqModel.WholeSaleOrderItem();
        item.wholeSaleId = "40001";
        item.amount = "2";
        YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem provider = new YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem();
        provider.providerId = "3001";
        provider.wholeSaleOrderList.add(item);
        provider.wholeSaleIds.add("40001");
        pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel req = new pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel();
        req.providerWholeSaleOrderList.add(provider);
        return req;
    }

    /** The payments of the seed user on the server. */
    private static List<JSONObject> payments() {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : AppRun.server().state.payments.values()) {
            if ("10001".equals(p.optString("userId"))) {
                found.add(p);
            }
        }
        return found;
    }

    /** A phone with WeChat: the pay SDK finds WeChat's package, the open SDK version and the pay screen that it declares. */
    public static void wechatInstalled() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /**
     * Waits till the app has asked WeChat to pay (the app then waits for WeChat's answer); WeChat's pay screen, not on
     * this phone's class path, is taken off the screens to open.
     */
    public static void wechatAsked(AppRun run) throws Exception {
        run.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
        });
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("WeChat is asked to pay", asked != null && asked.getComponent() != null && "com.tencent.mm".equals(asked.getComponent().getPackageName()));
    }

    /** Opens the cashier for two boxes, checks the pay types offered, taps 微信支付; returns the payment it made. */
    private static JSONObject payWithWechat(Account app) throws Exception {
        wechatInstalled();
        java.util.Set<String> before = new java.util.HashSet<>(AppRun.server().state.payments.keySet());
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        String shown = app.waitForText(cashier, "微信支付", 3000);
        assertTrue(shown, shown.contains("¥25.00") && shown.contains("支付宝支付") && shown.contains("微信支付"));

        ViewGroup types = cashier.payFragment.ll_payment_Paytype_opened;
        View wechat = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            if (Account.texts(types.getChildAt(i)).contains("微信支付")) {
                wechat = types.getChildAt(i);
            }
        }
        assertNotNull(wechat);
        assertTrue(wechat.performClick());
        // the app has the payment and its pay info once it has asked WeChat to pay
        wechatAsked(app.run);

        List<JSONObject> made = payments();
        made.removeIf(p -> before.contains(p.optString("paymentId")));
        assertEquals("one payment is made", 1, made.size());
        return made.get(0);
    }

    /** What WeChat does when the user has paid there: it opens the app's entry activity with a successful answer. */
    private static void wechatAnswersPaid(Account app) throws Exception {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        app.run.settle(1500);
    }

    @Test
    public void cashierOffersTheServersPayTypesAndAWechatPaymentStaysUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        JSONObject payment = payWithWechat(app);
        assertEquals(25.0, payment.optDouble("price"), 0.001);
        assertEquals("1", payment.optString("payType"));
        assertFalse("nobody paid it", payment.optBoolean("paid"));
        JSONObject order = AppRun.server().state.order(payment.getJSONArray("orderIds").getString(0));
        assertEquals("unpaid", order.optString("status"));
    }

    @Test
    public void aPaymentTheServerHasPaidShowsTheSuccessPage() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        JSONObject payment = payWithWechat(app);
        AppRun.server().state.markPaid(payment.getString("paymentId"));
        wechatAnswersPaid(app);
        assertNotNull("the success page is shown", app.run.runUntil(YaoCaiGouSuccessActivity.class, 3000));
    }

    @Test
    public void wechatSayingPaidIsNotTrustedWhileTheServerHasItUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        JSONObject payment = payWithWechat(app);
        wechatAnswersPaid(app);
        // the app goes on to the orders still to pay, never to the success page
        PayAppsTest.toPay(app, payment);
    }

    @Test
    public void withoutWechatOnThePhoneTheCashierSaysSoAndGoesOnToTheOrdersToPay() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        JSONObject payment = PayAppsTest.choose(app, "微信支付");
        app.run.waitFor(() -> ShadowToast.showedToast("微信支付失败"));
        assertTrue("the cashier says WeChat pay failed", ShadowToast.showedToast("微信支付失败"));
        PayAppsTest.toPay(app, payment);
    }

    @Test
    public void anOrderTheServerDoesNotKnowIsRefusedAndTheCashierCloses() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGPaymentManager.startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, "999999");
        // the refusal may come while the cashier is still being set up, so it is looked up among the screens opened
        app.run.runUntil(QuickPaymentActivity.class, 3000);
        app.run.waitFor(() -> ShadowToast.showedToast("订单不存在"));
        QuickPaymentActivity cashier = null;
        for (android.app.Activity screen : app.run.shown) {
            cashier = screen instanceof QuickPaymentActivity ? (QuickPaymentActivity) screen : cashier;
        }
        assertNotNull("the cashier was opened", cashier);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertTrue("the cashier closes", cashier.isFinishing());
    }
}
