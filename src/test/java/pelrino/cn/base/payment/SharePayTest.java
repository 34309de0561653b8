package pelrino.cn.base.payment;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.base.payment.widget.SharePayLayout;
import pelrino.cn.mywealth.MonthPayTest;
import pelrino.cn.mywealth.monthpay.MonthPayManager;
import pelrino.cn.mywealth.monthpay.MonthPayWebViewActivity;
import pelrino.cn.mywealth.monthpay.RePayActivity;
import pelrino.cn.mywealth.monthpay.payment.MonthPayPaymentActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 找人代付 at the month-pay cashier: the share strategies fetch what the server gives for the payment and hand it to the
 * share SDK, whose stand-in records it and answers that the user backed out; the payment then ends and the app goes
 * back to the month-pay page. SMS shares text, QQ a link card, and only where QQ is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePayTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private Account app;
    private MonthPayWebViewActivity page;
    private MonthPayPaymentActivity cashier;

    /** From the month-pay page, repays 100 of the supplier's bill and opens 找人代付's share ways at the cashier. */
    private SharePayLayout shareWays() throws Exception {
        MonthPayTest.follow(app, page, "{\"webType\":30,\"providerid\":\"3001\"}");
        RePayActivity repay = (RePayActivity) app.run.runUntil(RePayActivity.class, 3000);
        String shown = app.waitForText(repay, "康泰医药", 3000);
        assertTrue(shown, shown.contains("康泰医药"));
        repay.et_repay_money.setText("100");
        Thread.sleep(1100);
        assertTrue(repay.btn_repay.performClick());
        cashier = (MonthPayPaymentActivity) app.run.runUntil(MonthPayPaymentActivity.class, 6000);
        assertNotNull("the cashier is shown", cashier);
        app.waitForText(cashier, "找人代付", 3000);
        View row = Account.findText(cashier.findViewById(pelrino.cn.R.id.ll_month_payment_paytype), "找人代付");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        ViewGroup rows = (ViewGroup) row.getParent();
        SharePayLayout ways = (SharePayLayout) rows.getChildAt(rows.indexOfChild(row) + 1);
        assertEquals(View.VISIBLE, ways.getVisibility());
        app.run.settle(100); // the ways laid out as they open
        Thread.sleep(1100);
        return ways;
    }

    /** Waits until the payment has ended: the cashier and the repay screen close back to the month-pay page. */
    private void backOnThePage() throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !cashier.isFinishing(); ) {
            app.run.settle(200);
        }
        assertTrue("the cashier closes", cashier.isFinishing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFriendIsAskedToPayByTheSharesThatTheServerDescribes() throws Exception {
        Set<String> payments = new HashSet<>(AppRun.server().state.payments.keySet());
        JSONObject user = AppRun.server().state.account(Account.PHONE);
        Object status = user.opt("monthPayStatus");
        try {
            user.put("monthPayStatus", 2);
            app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MonthPayManager.enterMonthPayWebViewActivity(app.home, AppRun.server().domain() + "monthpay/index.html", false);
            page = (MonthPayWebViewActivity) app.run.runUntil(MonthPayWebViewActivity.class, 3000);

            int before = ShareAction.sent.size();
            assertTrue(AppRun.reach(shareWays().smilSMS).performClick());
            backOnThePage();
            assertEquals("one share is sent", before + 1, ShareAction.sent.size());
            String paymentId = null;
            for (String id : AppRun.server().state.payments.keySet()) {
                paymentId = payments.contains(id) ? paymentId : id;
            }
            assertNotNull("a repayment is made", paymentId);
            ShareAction sms = ShareAction.sent.get(before);
            assertEquals(SHARE_MEDIA.SMS, sms.platform);
            String link = AppRun.server().domain() + "h5/pay-" + paymentId + ".html";
            assertEquals("请您帮我代付，月结还款 ¥98.00，" + link, sms.text);

            // QQ only where its client is installed
            assertTrue(AppRun.reach(shareWays().smilQQ).performClick());
            backOnThePage();
            assertEquals("您还没有安装qq", ShadowToast.getTextOfLatestToast());
            assertEquals(before + 1, ShareAction.sent.size());
            PackageInfo qq = new PackageInfo();
            qq.packageName = "com.tencent.mobileqq";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
            assertTrue(AppRun.reach(shareWays().smilQQ).performClick());
            backOnThePage();
            assertEquals(before + 2, ShareAction.sent.size());
            ShareAction card = ShareAction.sent.get(before + 1);
            assertEquals(SHARE_MEDIA.QQ, card.platform);
            assertEquals("请您帮我代付", card.web.title);
            assertEquals("月结还款 ¥98.00", card.web.description);
            assertTrue(card.web.url, card.web.url.startsWith(AppRun.server().domain() + "h5/pay-"));
            assertEquals("the app's logo, as the server gives no picture", pelrino.cn.R.drawable.share_ysb_logo, card.web.thumb.resId);
        } finally {
            user.put("monthPayStatus", status);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mobileqq");
            AppRun.server().state.payments.keySet().retainAll(payments);
        }
    }
}
