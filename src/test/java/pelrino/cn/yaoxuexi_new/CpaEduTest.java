package pelrino.cn.yaoxuexi_new;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.dispatchcenter.DispatchCenterActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity.EduPaymentsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * CPA continuing education: the learning home's 继续教育 tab follows the user's state on the server (register on the
 * web, pay the fee, study); the fee goes through the cashier, and the H5 router's type 21 brings the paid user's
 * course list.
 */
@RunWith(RobolectricTestRunner.class)
public class CpaEduTest {
    private Set<String> payments;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() {
        payments = new HashSet<>(AppRun.server().state.payments.keySet());
    }

    /** Leaves the server as it was for the other tests of the run: no new payments, no study. */
    @After
    public void restore() {
        AppRun.server().state.payments.keySet().retainAll(payments);
        AppRun.server().state.cpaStudy.clear();
    }

    /** Taps the learning home's 继续教育 tab. */
    static void tapCpa(XuexiMainActivity main) {
        assertTrue(main.findViewById(R.id.yaoxuexi_nipples_5).performClick());
    }

    /** On the payment page, pays the fee with WeChat in the cashier; returns the payment made. */
    static JSONObject payWithWechat(Learning l, EduPaymentsActivity page) throws Exception {
        Set<String> before = new HashSet<>(AppRun.server().state.payments.keySet());
        l.waitFor(() -> page.fee > 0);
        assertTrue(page.payments_brief.getText().toString(), page.payments_brief.getText().toString().contains("300.0元"));
        assertTrue(page.bt_pay.performClick());
        QuickPaymentActivity cashier = l.next(QuickPaymentActivity.class);
        ViewGroup types = null;
        for (int t = 0; t < 30 && types == null; t++) {
            l.run.settle(100);
            types = cashier.payFragment == null ? null : cashier.payFragment.ll_payment_Paytype_opened;
        }
        assertNotNull("the cashier offers its pay types", types);
        View wechat = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            wechat = Account.texts(types.getChildAt(i)).contains("微信支付") ? types.getChildAt(i) : wechat;
        }
        assertTrue(wechat.performClick());
        l.run.settle(2000);
        JSONObject made = null;
        for (JSONObject p : AppRun.server().state.payments.values()) {
            made = before.contains(p.optString("paymentId")) ? made : p;
        }
        assertNotNull("a payment is made", made);
        return made;
    }

    /** Signs the seed user in, pays the fee through the cashier and has it paid on the server; leaves the learning home on top. */
    static XuexiMainActivity paidUser(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        tapCpa(main);
        JSONObject payment = payWithWechat(l, l.next(EduPaymentsActivity.class));
        AppRun.server().state.markPaid(payment.getString("paymentId"));
        CourseBuyTest.wechatAnswersPaid(l);
        return main;
    }

    /** What the H5 page does with a websupport.pelrino:// link of the type given: the system opens the dispatcher. */
    static void h5Router(Learning l, int type) throws Exception {
        String link = "websupport.pelrino://dispatch?params=" + URLEncoder.encode("{\"webType\":" + type + "}", "UTF-8");
        Robolectric.buildActivity(DispatchCenterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        l.run.settle(1000);
    }

    @Test
    public void aUserNotRegisteredIsSentToTheEventsRegistrationPage() throws Exception {
        Learning l = Learning.start(false);
        final boolean[] ok = {false};
        YSBAuthManager.login("13900139000", "123456", (success, message) -> ok[0] = success);
        l.waitFor(() -> ok[0]);
        XuexiMainActivity main = l.openLearning();
        tapCpa(main);
        WebViewActivity web = l.next(WebViewActivity.class);
        assertEquals(AppRun.server().domain() + "cpa/regist.html?cpaEventId=61", web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }

    @Test
    public void theFeeUnpaidOnTheServerLeadsBackToThePaymentPage() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        tapCpa(main);
        EduPaymentsActivity page = l.next(EduPaymentsActivity.class);
        JSONObject payment = payWithWechat(l, page);
        assertEquals(300.0, payment.optDouble("price"), 0.001);
        assertEquals(61, payment.optInt("cpaEventId"));
        CourseBuyTest.wechatAnswersPaid(l); // WeChat says paid, the server does not
        assertNotEquals("缴费成功", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.optBoolean("paid"));
        page.finish();
        l.run.settle(300);
        tapCpa(main);
        assertNotNull(l.run.runUntil(EduPaymentsActivity.class, 5000));
        assertFalse("the course list is not shown", main.pagerAdapter.mFragments.contains(main.cpaFragment));
    }

    @Test
    public void theFeePaidOnTheServerOpensTheCourseListOnTheRoutersType21() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = paidUser(l);
        assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
        h5Router(l, 21);
        l.waitFor(() -> main.pagerAdapter.mFragments.contains(main.cpaFragment) && main.cpaFragment.cpaAdapter != null
                && main.cpaFragment.cpaAdapter.getCount() > 0);
        assertEquals(1, main.pagerAdapter.getCount());
        assertEquals(2, main.cpaFragment.cpaAdapter.getCount());
        assertEquals("药品管理法律法规解读", main.cpaFragment.cpaAdapter.getItem(0).title);
        assertEquals("（完成：0/2）", ((android.widget.TextView) main.cpaFragment.ll_yxx_cpa_filter.findViewById(R.id.tv_cpa_filter_tips)).getText().toString());
    }
}
