package com.brivovik.payment;

import android.app.Activity;
import android.content.Intent;

import com.brivovik.payment.baseviews.BaseWebViewActivity;
import com.brivovik.payment.conponent.jdpay.activity.JdpayActivity;
import com.brivovik.payment.conponent.lianlian_authpay.activity.LLAuthPayBankCardActivity;
import com.brivovik.payment.conponent.lianlian_authpay.activity.LLAuthPayWebViewActivity;
import com.brivovik.payment.conponent.llpay.activity.LLPayWebViewActivity;
import com.brivovik.payment.conponent.unionpay_cloud_quick_pay.activity.UnionCloudQPayWebviewActivity;
import com.brivovik.payment.conponent.yeepay.activity.YeepayActivity;
import com.brivovik.payment.conponent.ysbyeebao.activity.YeeBaoPayActivity;
import com.brivovik.payment.constants.PaymentType;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.State;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebPayPaymentProcessActivity;
import pelrino.cn.webview.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay types that run in a web page: UnionPay's cloud quick pay (and its hand-off to the UnionPay app), JD pay,
 * LianLian (web and auth pay with a typed card), Yeepay and its quick pay (YeeBao), and Yiji. Each is chosen in the
 * cashier, gets its page from the server's pay info and comes back through the page's JavaScript or its return
 * address; the server has the payment unpaid, so the app goes on to the orders to pay. A web page's own pay
 * (WebPayPaymentProcessActivity) hands the page's callback the server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPaysTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }



    /** What a browser gets at the address. */
    private static String fetch(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The address of the page's link of the id. */
    private static String link(String html, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /** The pay page the server serves for the payment and pay type: it shows the amount, unpaid. */
    private static String page(JSONObject payment, String payType) throws Exception {
        String address = AppRun.server().domain() + "webpay/" + payType + "?paymentId=" + payment.getString("paymentId");
        String html = fetch(address);
        assertTrue(html, html.contains("应付¥25.00 未支付"));
        return address;
    }

    private static QuickPaymentActivity cashier(Account app) {
        QuickPaymentActivity cashier = null;
        for (Activity screen : app.run.shown) {
            cashier = screen instanceof QuickPaymentActivity && !screen.isFinishing() ? (QuickPaymentActivity) screen : cashier;
        }
        return cashier;
    }

    /** The page closes with its result, which the cashier gets as the answer to the page it started. */
    private static void closeWithResult(Account app, Activity page) throws Exception {
        assertTrue(page.isFinishing());
        shadowOf(cashier(app)).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void webPaysOpenTheServersPageAndComeBackUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);

        // UnionPay's cloud quick pay: its page hands on to the UnionPay app and closes itself from JavaScript
        JSONObject payment = PayAppsTest.choose(app, "云闪付");
        UnionCloudQPayWebviewActivity cloud = (UnionCloudQPayWebviewActivity) app.run.runUntil(UnionCloudQPayWebviewActivity.class, 3000);
        assertNotNull("the cloud quick pay page is shown", cloud);
        String address = page(payment, "59");
        assertEquals(address, shadowOf(cloud.wv_payment).getLastLoadedUrl());
        String upwrp = link(fetch(address), "app");
        assertTrue(upwrp, upwrp.startsWith("upwrp://"));
        shadowOf(cloud.wv_payment).getWebViewClient().shouldOverrideUrlLoading(cloud.wv_payment, upwrp);
        Intent handOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals(upwrp, handOff.getDataString());
        ((BaseWebViewActivity.PaymentJSInterface) shadowOf(cloud.wv_payment).getJavascriptInterface("Android")).closeWebview("YSB" + payment.getString("paymentId"));
        app.run.settle(300);
        assertTrue("the page closes", cloud.isFinishing());
        PayAppsTest.backToCashier(app);
        PayAppsTest.toPay(app, payment);

        // JD pay: its page gets the server's order; the page says it was started, the server says unpaid
        payment = PayAppsTest.choose(app, "京东支付");
        JdpayActivity jd = (JdpayActivity) app.run.runUntil(JdpayActivity.class, 3000);
        assertNotNull("the JD pay page is shown", jd);
        assertEquals("YSB" + payment.getString("paymentId"), jd.paymentInfoNetModel.tradeNum);
        assertEquals("2500", jd.paymentInfoNetModel.tradeAmount);
        assertTrue(jd.tv_close.performClick());
        closeWithResult(app, jd);
        PayAppsTest.toPay(app, payment);

        // LianLian: its page is posted the payment
        payment = PayAppsTest.choose(app, "连连支付");
        LLPayWebViewActivity ll = (LLPayWebViewActivity) app.run.runUntil(LLPayWebViewActivity.class, 3000);
        assertNotNull("the LianLian page is shown", ll);
        assertEquals(page(payment, "2"), ll.mModel.payUrl);
        assertTrue(ll.mModel.postData.contains("paymentId=" + payment.getString("paymentId")));
        assertTrue(ll.tv_close.performClick());
        closeWithResult(app, ll);
        PayAppsTest.toPay(app, payment);

        // LianLian's auth pay: the card is typed in (the holder is the user's real name), the server makes the page
        payment = PayAppsTest.choose(app, "连连认证支付");
        LLAuthPayBankCardActivity card = (LLAuthPayBankCardActivity) app.run.runUntil(LLAuthPayBankCardActivity.class, 3000);
        assertNotNull("the card form is shown", card);
        assertEquals("王丽", card.nameEt.getText().toString());
        card.idEt.setText("110101199001011234");
        card.cardEt.setText("62148300");
        assertTrue(card.submitBtn.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !ShadowToast.showedToast("持卡人或卡号不正确"); ) {
            app.run.settle(200);
        }
        assertTrue("a wrong card number is refused", ShadowToast.showedToast("持卡人或卡号不正确"));
        card.cardEt.setText("6214830012345678");
        assertTrue(card.submitBtn.performClick());
        LLAuthPayWebViewActivity auth = (LLAuthPayWebViewActivity) app.run.runUntil(LLAuthPayWebViewActivity.class, 3000);
        assertNotNull("the auth pay page is shown", auth);
        assertTrue(card.isFinishing());
        assertEquals(fetch(page(payment, "48")), shadowOf(auth.wv_payment).getLastLoadDataWithBaseURL().data);
        assertTrue(auth.tv_close.performClick());
        PayAppsTest.backToCashier(app);
        PayAppsTest.toPay(app, payment);

        // Yeepay: the page returns to the merchant's address, which the app takes as the page's end
        payment = PayAppsTest.choose(app, "易宝支付");
        YeepayActivity yee = (YeepayActivity) app.run.runUntil(YeepayActivity.class, 3000);
        assertNotNull("the Yeepay page is shown", yee);
        address = page(payment, "8");
        assertEquals(address, shadowOf(yee.wv_payment).getLastLoadedUrl());
        assertFalse(shadowOf(yee).getResultIntent().getBooleanExtra(YeepayActivity.INTENT_KEY_PAY_RESULT, true));
        String back = link(fetch(address), "back");
        shadowOf(yee.wv_payment).getWebViewClient().onPageStarted(yee.wv_payment, back, null);
        assertTrue(shadowOf(yee).getResultIntent().getBooleanExtra(YeepayActivity.INTENT_KEY_PAY_RESULT, false));
        assertTrue(yee.tv_close.performClick());
        closeWithResult(app, yee);
        PayAppsTest.toPay(app, payment);

        // Yeepay's quick pay (YeeBao) and Yiji: the cashier lists neither (no row for their pay types), so the test
        // chooses them as a row would; YeeBao waits for the card (the pay button), then opens its page
        QuickPaymentActivity cashier = PayAppsTest.open(app, "易宝支付");
        cashier.payFragment.goToPay(PaymentType.PAY_TYPE_YSBYEEBAO, null, null);
        payment = PayAppsTest.made(app);
        // the card's pay asks for the info of the payment whose id the app has once the server's answer is in
        app.run.waitFor(() -> PaymentProcessManager.mInstance.getPayment().getOrderId() != 0);
        assertEquals("no page before the card", null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        cashier.payFragment.bankcardPay(0);
        YeeBaoPayActivity yeeBao = (YeeBaoPayActivity) app.run.runUntil(YeeBaoPayActivity.class, 3000);
        assertNotNull("the YeeBao page is shown", yeeBao);
        address = page(payment, "36");
        assertEquals(address, shadowOf(yeeBao.wv_payment).getLastLoadedUrl());
        shadowOf(yeeBao.wv_payment).getWebViewClient().onPageStarted(yeeBao.wv_payment, link(fetch(address), "back"), null);
        assertTrue(shadowOf(yeeBao).getResultIntent().getBooleanExtra(YeeBaoPayActivity.INTENT_KEY_PAY_RESULT, false));
        assertTrue(yeeBao.tv_close.performClick());
        closeWithResult(app, yeeBao);
        PayAppsTest.backToCashier(app);
        PayAppsTest.toPay(app, payment);

        // Yiji does nothing with the payment: back in the cashier, the payment ends unpaid
        cashier = PayAppsTest.open(app, "易宝支付");
        cashier.payFragment.goToPay(PaymentType.PAY_TYPE_YIJI, null, null);
        payment = PayAppsTest.made(app);
        assertEquals("34", payment.optString("payType"));
        PayAppsTest.backToCashier(app);
        PayAppsTest.toPay(app, payment);

        // a web page pays (a credit line's repayment) with the cloud quick pay: WebPayPaymentProcessActivity runs the
        // pay type and hands the page's callback the server's answer
        app.home.startActivity(new Intent(app.home, WebViewActivity.class).putExtra(WebViewActivity.INTENT_KEY_URL, AppRun.server().domain() + "webpay/return"));
        WebViewActivity web = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 3000);
        assertNotNull("the web page is shown", web);
        Set<String> known = new HashSet<>(AppRun.server().state.payments.keySet());
        web.javaScriptInterface.inquiryPay("{\"businessType\":8,\"rechargeAmount\":\"100\",\"payType\":\"59\",\"_callFuncName\":\"onPaid\"}");
        WebPayPaymentProcessActivity process = (WebPayPaymentProcessActivity) app.run.runUntil(WebPayPaymentProcessActivity.class, 3000);
        assertNotNull(process);
        cloud = (UnionCloudQPayWebviewActivity) app.run.runUntil(UnionCloudQPayWebviewActivity.class, 3000);
        assertNotNull("the cloud quick pay page is shown", cloud);
        for (JSONObject p : AppRun.server().state.payments.values()) {
            payment = known.contains(p.optString("paymentId")) ? payment : p;
        }
        assertEquals(100.0, payment.getDouble("price"), 0.001);
        assertEquals(AppRun.server().domain() + "webpay/59?paymentId=" + payment.getString("paymentId"), shadowOf(cloud.wv_payment).getLastLoadedUrl());
        ((BaseWebViewActivity.PaymentJSInterface) shadowOf(cloud.wv_payment).getJavascriptInterface("Android")).closeWebview("");
        app.run.settle(300);
        app.run.controllers.get(app.run.shown.indexOf(process)).pause().resume();
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !process.isFinishing(); ) {
            app.run.settle(200);
        }
        assertTrue("the pay screen closes", process.isFinishing());
        shadowOf(web).receiveResult(process.getIntent(), shadowOf(process).getResultCode(), shadowOf(process).getResultIntent());
        app.run.settle(300);
        String callback = shadowOf(web.ysbWebView).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript: onPaid(") && callback.contains("\"state\":\"0\""));
        assertFalse(payment.optBoolean("paid"));
    }
}
