package pelrino.cn.yaoxuexi_new;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.wxapi.WXPayEntryActivity;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.CourseBuyingActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.YXXCouponDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Buying a paid course: the player's 购买 → the buying page → the cashier; the course opens only once the server has it paid. */
@RunWith(RobolectricTestRunner.class)
public class CourseBuyTest {
    private Set<String> payments;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() {
        payments = new HashSet<>(AppRun.server().state.payments.keySet());
    }

    /** Leaves the server as it was for the other tests of the run: the payments made here are dropped. */
    @After
    public void restore() {
        AppRun.server().state.payments.keySet().retainAll(payments);
    }

    /** Opens the paid course 中药饮片调剂实务 (the library's third row) in the player. */
    static YXXCoursePlayActivity openPaidCourse(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        l.waitFor(() -> main.videoLibraryFragment.adpter != null && main.videoLibraryFragment.adpter.getCount() > 2);
        Learning.tapRow(main.videoLibraryFragment.lvVideo.getListView(), 2);
        YXXCoursePlayActivity play = l.next(YXXCoursePlayActivity.class);
        l.waitFor(() -> play.chapterNetModel != null);
        l.run.settle(500);
        return play;
    }

    /** The player's buy button, from the course introduction. */
    static TextView buyButton(Activity play) {
        return play.findViewById(R.id.btnYXXCourseBuy);
    }

    /** Taps 购买 in the player, then 支付 on the buying page, then 微信支付 in the cashier; returns the payment made. */
    static JSONObject buyWithWechat(Learning l, YXXCoursePlayActivity play) throws Exception {
        return payWithWechat(l, tapBuy(l, play));
    }

    /** Taps 购买 in the player: the buying page of the course. */
    static CourseBuyingActivity tapBuy(Learning l, YXXCoursePlayActivity play) throws Exception {
        // 简介 (its tab's page, at once): the course's teacher and 购买
        ((ViewPager) play.findViewById(R.id.vpYXXCoursePlay)).setCurrentItem(1, false);
        l.run.settle(300);
        AppRun.reach(Learning.find(play.findViewById(R.id.llYXXCourseTeacher), "中药师，饮片调剂带教老师"));
        assertEquals("+购买", buyButton(play).getText().toString());
        assertTrue(AppRun.reach(buyButton(play)).performClick());
        CourseBuyingActivity buying = l.next(CourseBuyingActivity.class);
        assertTrue(Account.texts(buying.getWindow().getDecorView()).contains("中药饮片调剂实务"));
        assertEquals("¥30.00", AppRun.reach((TextView) buying.findViewById(R.id.tvYXXPrice)).getText().toString());
        return buying;
    }

    /** Taps 支付 on the buying page, then 微信支付 in the cashier; returns the payment made. */
    static JSONObject payWithWechat(Learning l, CourseBuyingActivity buying) throws Exception {
        com.brivovik.payment.CashierTest.wechatInstalled();
        Set<String> before = new HashSet<>(AppRun.server().state.payments.keySet());
        assertTrue(buying.findViewById(R.id.btYXXPay).performClick());
        QuickPaymentActivity cashier = l.next(QuickPaymentActivity.class);
        ViewGroup types = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && types == null; ) {
            l.run.settle(100);
            types = cashier.payFragment == null ? null : cashier.payFragment.ll_payment_Paytype_opened;
        }
        assertNotNull("the cashier offers its pay types", types);
        View wechat = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            wechat = Account.texts(types.getChildAt(i)).contains("微信支付") ? types.getChildAt(i) : wechat;
        }
        assertNotNull(wechat);
        assertTrue(wechat.performClick());
        // the app has the payment and its pay info once it has asked WeChat to pay
        com.brivovik.payment.CashierTest.wechatAsked(l.run);
        JSONObject made = null;
        for (JSONObject p : AppRun.server().state.payments.values()) {
            made = before.contains(p.optString("paymentId")) ? made : p;
        }
        assertNotNull("a payment is made", made);
        return made;
    }

    /** What WeChat does when the user has paid there: it opens the app's entry activity with a successful answer. */
    static void wechatAnswersPaid(Learning l) throws Exception {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        l.run.settle(1500);
    }

    /** Opens the course in the player again, as the library does. */
    static YXXCoursePlayActivity reopen(Learning l) throws Exception {
        for (Activity a : l.run.shown) {
            if (a instanceof YXXCoursePlayActivity || a instanceof CourseBuyingActivity || a instanceof QuickPaymentActivity) {
                a.finish();
            }
        }
        return openPaidCourse(l);
    }

    @Test
    public void aCourseTheServerHasPaidOpens() throws Exception {
        Learning l = Learning.start(true);
        JSONObject payment = buyWithWechat(l, openPaidCourse(l));
        assertEquals(30.0, payment.optDouble("price"), 0.001);
        assertEquals("803", payment.getJSONArray("courseIds").getString(0));
        AppRun.server().state.markPaid(payment.getString("paymentId"));
        wechatAnswersPaid(l);
        // the app says so once the server's state of the payment is in
        l.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        YXXCoursePlayActivity play = reopen(l);
        assertEquals("已购买", buyButton(play).getText().toString());
    }

    /** Taps the buying page's coupon row: the coupon dialog, once it has loaded the user's course coupons. */
    static YXXCouponDialog openCoupons(Learning l, CourseBuyingActivity buying) throws Exception {
        assertTrue(buying.findViewById(R.id.rlYXXCouponDesc).performClick());
        YXXCouponDialog coupons = (YXXCouponDialog) ShadowDialog.getLatestDialog();
        l.waitFor(() -> coupons.couponListLayout.couponAdapter.getCount() > 0);
        l.run.settle(300);
        return coupons;
    }

    @Test
    public void aCourseCouponLowersThePriceAndIsThenSpent() throws Exception {
        Learning l = Learning.start(true);
        CourseBuyingActivity buying = tapBuy(l, openPaidCourse(l));
        YXXCouponDialog coupons = openCoupons(l, buying);
        assertEquals("the course's coupons: one for any course, one for it", 2, coupons.couponListLayout.couponAdapter.getCount());
        assertEquals("课程通用券", coupons.couponListLayout.couponAdapter.getItem(0).couponType);
        Learning.tapRow(coupons.couponListLayout.lvCoupon.getListView(), 0);
        assertTrue(coupons.couponListLayout.btnCoupon.performClick());
        assertEquals("课程通用券", ((TextView) buying.findViewById(R.id.tvYXXCouponTitle)).getText().toString());
        assertEquals("¥20.00", ((TextView) buying.findViewById(R.id.tvYXXBillSummary)).getText().toString());

        JSONObject payment = payWithWechat(l, buying);
        assertEquals(20.0, payment.optDouble("price"), 0.001);
        assertEquals("9001", payment.getJSONArray("couponIds").getString(0));
        // the coupon is spent: the row offers the other one only
        l.run.top().finish();
        coupons = openCoupons(l, buying);
        assertEquals(1, coupons.couponListLayout.couponAdapter.getCount());
        assertEquals("中药课程专享券", coupons.couponListLayout.couponAdapter.getItem(0).couponType);
    }

    @Test
    public void aCourseStaysLockedWhileTheServerHasItUnpaid() throws Exception {
        Learning l = Learning.start(true);
        JSONObject payment = buyWithWechat(l, openPaidCourse(l));
        wechatAnswersPaid(l);
        assertFalse(payment.optBoolean("paid"));
        assertNotEquals("购买成功", ShadowToast.getTextOfLatestToast());
        YXXCoursePlayActivity play = reopen(l);
        assertEquals("+购买", buyButton(play).getText().toString());
    }
}
