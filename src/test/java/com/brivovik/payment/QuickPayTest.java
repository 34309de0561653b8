package com.brivovik.payment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.brinetec.cs.plugin.BrinetecVedioActivity;
import com.brinetec.cs.plugin.view.LoadingDialog;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_quickpass.activity.AddNewBankCardActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.brivovik.payment.more.ysb_quickpass.fragments.AddCardStepOneFragment;
import com.brivovik.payment.more.ysb_quickpass.widgets.PaySwitchAddMoreBankCardLayout;
import com.brivovik.payment.more.ysb_quickpass.widgets.PayTypeListLayout;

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

import java.io.File;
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
 * Bank-card quick pay from the cashier: the pay type hands the server's order to the in-tree pay plug-in
 * (com.brinetec.cs), which shows its wait dialog and talks to its own gateway. No gateway is reachable in a test,
 * so the plug-in gives up with its message and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
    @org.junit.Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }



    /** The payment made since the test began, or null. */
    private JSONObject newPayment() {
        for (JSONObject p : AppRun.server().state.payments.values()) {
            if (!kept.paymentIds.contains(p.optString("paymentId"))) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void bankCardQuickPayOpensThePluginAndItsUnreachableGatewayLeavesTheOrderUnpaid() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
        QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
        assertNotNull("the cashier is shown", cashier);
        app.waitForText(cashier, "微信支付", 3000);

        // what a bound bank card's row of the cashier chooses (PayTypeListLayout): the payment is made with pay type
        // 35; then its pay button pays with the card (the stand-in lists no card, so the test takes both steps)
        cashier.payFragment.goToPay(PaymentType.PAY_TYPE_YSBBQP, null, null);
        // the card's pay asks for the info of the payment, whose id the app has once the server's answer is in
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && (newPayment() == null || PaymentProcessManager.mInstance.getPayment().getOrderId() == 0); ) {
            app.run.settle(200);
        }
        assertNotNull("a payment is made", newPayment());
        cashier.payFragment.bankcardPay(1);
        String refused = "发生异常，错误码：2011，错误描述：网络有误，请检查后重试！";
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !ShadowToast.showedToast(refused); ) {
            app.run.settle(200);
        }

        LoadingDialog wait = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog) {
                wait = (LoadingDialog) dialog;
            }
        }
        assertNotNull("the plug-in's wait dialog was shown; last toast: " + ShadowToast.getTextOfLatestToast(), wait);
        assertEquals("正在进入银联手机支付\n信息已加密传送", wait.loadingText.getText().toString());
        assertFalse("and is gone", wait.isShowing());
        assertTrue("the plug-in's message is shown", ShadowToast.showedToast(refused));

        JSONObject payment = newPayment();
        assertEquals(PaymentType.PAY_TYPE_YSBBQP.payType, payment.optString("payType"));
        assertFalse("nobody paid it", payment.optBoolean("paid"));
        JSONObject order = AppRun.server().state.order(payment.getJSONArray("orderIds").getString(0));
        assertEquals("unpaid", order.optString("status"));
    }

    /**
     * With a default card, the cashier's 更换 → 添加新卡: the number typed is looked up, its bank, card type and limits
     * (by its first digits) fill the next step; a number that no bank of the list issues is refused there.
     */
    @Test
    public void aNewCardsNumberIsLookedUpFromTheCashier() throws Exception {
        AppRun.server().state.data.put("boundCards", new JSONArray().put(new JSONObject().put("id", 91).put("userId", "10001")
                .put("bankcardno", "6225880212345678").put("bankcardname", "王丽").put("identity", "440104198805061224")
                .put("phone", "13800138000").put("isDefault", 1)));
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            new YCGPaymentManager().startPay(app.home, YsbPaymentConst.BUSINESSTYPE_DRUG_WHOLESALE, 25.0, CashierTest.twoBoxes(), true);
            QuickPaymentActivity cashier = (QuickPaymentActivity) app.run.runUntil(QuickPaymentActivity.class, 3000);
            assertNotNull("the cashier is shown", cashier);
            app.run.waitFor(() -> cashier.payFragment != null && cashier.payFragment.cardInfoWidgets.getVisibility() == android.view.View.VISIBLE);
            assertTrue(AppRun.reach(cashier.payFragment.cardInfoWidgets.quickpay_bank_change).performClick());
            PayTypeListLayout ways = cashier.payFragment.cardInfoWidgets.popwindow.paytype_list;
            android.view.View add = null;
            for (int i = 0; i < ways.getChildCount(); i++) {
                add = ways.getChildAt(i) instanceof PaySwitchAddMoreBankCardLayout ? ways.getChildAt(i) : add;
            }
            assertNotNull("添加新卡 is offered", add);
            Thread.sleep(1100);
            assertTrue(add.performClick());
            AddNewBankCardActivity newCard = (AddNewBankCardActivity) app.run.runUntil(AddNewBankCardActivity.class, 3000);
            assertNotNull("adding a new card is shown", newCard);
            AddCardStepOneFragment number = newCard.stepOneFragment;

            number.quickpay_ed_cardnumber_input.setText("6200000000000000");
            ShadowToast.reset();
            assertTrue(number.bt_addbankcard_nextstep.performClick());
            app.run.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("暂不支持该银行卡", ShadowToast.getTextOfLatestToast());

            number.quickpay_ed_cardnumber_input.setText("6222020012345678");
            assertTrue(number.bt_addbankcard_nextstep.performClick());
            app.run.waitFor(() -> newCard.stepTwoFragment != null && newCard.stepTwoFragment.getView() != null
                    && Account.texts(newCard.stepTwoFragment.getView()).contains("中国工商银行"));
            String shown = Account.texts(newCard.stepTwoFragment.getView());
            assertTrue(shown, shown.contains("中国工商银行") && shown.contains("储蓄卡") && shown.contains("单笔1万元，单日5万元"));
            assertEquals("6222020012345678", newCard.reqModel.cardModel.bankcardno);
        } finally {
            AppRun.server().state.data.remove("boundCards");
        }
    }

    /**
     * The plug-in's video screen, which its page's startVedio opens (nothing in the app starts it, so the test starts
     * it as that caller would): 录像 records for the seconds asked into the app's storage, and 播放 plays that file.
     */
    @Test
    public void thePluginsVideoScreenRecordsIntoTheAppsStorageAndPlaysThatFile() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        app.home.startActivity(new Intent(app.home, BrinetecVedioActivity.class).putExtra("vedioTime", 1));
        BrinetecVedioActivity video = (BrinetecVedioActivity) app.run.runUntil(BrinetecVedioActivity.class, 3000);
        assertNotNull("the video screen is shown", video);
        assertTrue(AppRun.reach(video.luXiang).performClick());
        app.run.waitFor(() -> video.queren.isEnabled());
        assertTrue("the recording ended; last toast: " + ShadowToast.getTextOfLatestToast(), video.recordSuccess);

        assertTrue(AppRun.reach(video.bofang).performClick());
        Uri played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("file", played.getScheme());
        assertTrue(played.getPath(), new File(played.getPath()).isFile()
                && played.getPath().startsWith(video.getExternalCacheDir().getPath()));
    }

    /** A recording that can't start (the app's storage takes no file) leaves 录像 and 退出 usable. */
    @Test
    public void aRecordingThatCannotStartLeavesTheVideoScreenUsable() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        app.home.startActivity(new Intent(app.home, BrinetecVedioActivity.class).putExtra("vedioTime", 1));
        BrinetecVedioActivity video = (BrinetecVedioActivity) app.run.runUntil(BrinetecVedioActivity.class, 3000);
        assertNotNull("the video screen is shown", video);
        File cache = video.getExternalCacheDir();
        for (File f : cache.listFiles()) {
            f.delete();
        }
        assertTrue(cache.delete() && cache.createNewFile());
        try {
            assertTrue(AppRun.reach(video.luXiang).performClick());
            app.run.settle(200);
            assertEquals("视频录制失败...", ShadowToast.getTextOfLatestToast());
            assertTrue("录像 can be tapped again", video.luXiang.isEnabled());
            assertTrue("退出 can be tapped", video.exit.isEnabled());
        } finally {
            cache.delete();
            cache.mkdirs();
        }
    }
}
