package pelrino.cn.mywealth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.mycoupon.activity.YZGMycouponActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.coupon.activity.YCGCouponCenterActivity;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons from My wealth: the coupons the user claimed, one of them in the coupon center that the screen leads to; deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void myCouponsListTheOneClaimedInTheCouponCenter() throws Exception {
        String claimed = "10001:6001";
        // the user's coupons claimed by other tests are set aside: the list starts empty
        java.util.Set<String> before = new java.util.HashSet<>(AppRun.server().state.claimedCoupons);
        AppRun.server().state.claimedCoupons.removeIf(c -> c.startsWith("10001:"));
        int remain = AppRun.server().state.list("coupons").getJSONObject(0).getInt("remainAmount");
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = MyWealthTest.openWealth(app);
            assertTrue(wealth.llCoupon.performClick());
            YZGMycouponActivity mine = (YZGMycouponActivity) app.run.runUntil(YZGMycouponActivity.class, 3000);
            assertNotNull("my coupons are shown", mine);
            app.waitForText(mine, "去领券中心看看", 3000);
            assertEquals(0, mine.rvAdapter.getItemCount());
            assertEquals(View.VISIBLE, mine.list_empty_layout.getVisibility());

            assertTrue(mine.ll_goto_counponcenter.performClick());
            Intent asked = shadowOf(mine).getNextStartedActivityForResult().intent;
            assertEquals(YCGCouponCenterActivity.class.getName(), asked.getComponent().getClassName());
            // the center's card claims its coupon group with this call (the center's own screen is another part's)
            YCGCouponWebHelper.receiveAllGroupCoupons(7001, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
                public void onSuccess(String s, ReceiveAllGroupCouponsModel m, List<ReceiveAllGroupCouponsModel> l, String s1, String s2) {
                }

                public void onFail(String s, String s1, String s2) {
                }

                public void onError(String s) {
                }

                public boolean onGetResultModel(NetResultModel result) {
                    return true;
                }
            });
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                    && !AppRun.server().state.claimedCoupons.contains(claimed); ) {
                app.run.settle(200);
            }
            assertTrue("claimed in the coupon center", AppRun.server().state.claimedCoupons.contains(claimed));

            // back in my coupons, which asked for the center's result
            shadowOf(mine).receiveResult(asked, Activity.RESULT_CANCELED, null);
            String shown = app.waitForText(mine, "康泰医药满200减20", 3000);
            assertTrue(shown, shown.contains("康泰医药") && shown.contains("满200元可用") && shown.contains("2026.12.01-2027.01.31"));
            assertEquals(1, mine.rvAdapter.getItemCount());
        } finally {
            AppRun.server().state.claimedCoupons.remove(claimed);
            AppRun.server().state.claimedCoupons.addAll(before);
            AppRun.server().state.list("coupons").getJSONObject(0).put("remainAmount", remain);
        }
    }

    @Test
    public void myCouponsLeaveOutTheOnesAnOrderTook() throws Exception {
        java.util.Set<String> before = new java.util.HashSet<>(AppRun.server().state.claimedCoupons);
        AppRun.server().state.claimedCoupons.removeIf(c -> c.startsWith("10001:"));
        AppRun.server().state.claimedCoupons.addAll(java.util.Arrays.asList("10001:6001", "10001:6002", "10001:6004"));
        // an earlier order took 九州通's coupon and the platform's 多店通用
        JSONObject earlier = new JSONObject().put("orderId", 99301).put("userId", "10001").put("providerId", 3002).put("status", "paid")
                .put("time", "2026-12-01 10:00:00").put("total", 550).put("couponTypeId", 6002).put("platformCouponIds", new JSONArray().put(6004))
                .put("items", new JSONArray().put(new JSONObject().put("wholesaleId", 40011).put("amount", 10)));
        synchronized (AppRun.server().state) {
            AppRun.server().state.orders.add(earlier);
        }
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = MyWealthTest.openWealth(app);
            assertTrue(wealth.llCoupon.performClick());
            YZGMycouponActivity mine = (YZGMycouponActivity) app.run.runUntil(YZGMycouponActivity.class, 3000);
            String shown = app.waitForText(mine, "康泰医药满200减20", 3000);
            assertFalse(shown, shown.contains("九州通满500减50") || shown.contains("多店通用满300减15"));
            assertEquals(1, mine.rvAdapter.getItemCount());
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.remove(earlier);
            }
            AppRun.server().state.claimedCoupons.removeIf(c -> c.startsWith("10001:"));
            AppRun.server().state.claimedCoupons.addAll(before);
        }
    }

    @Test
    public void aCouponDeletedStaysGone() throws Exception {
        java.util.Set<String> before = new java.util.HashSet<>(AppRun.server().state.claimedCoupons);
        AppRun.server().state.claimedCoupons.removeIf(c -> c.startsWith("10001:"));
        AppRun.server().state.claimedCoupons.add("10001:6002");
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = MyWealthTest.openWealth(app);
            assertTrue(wealth.llCoupon.performClick());
            YZGMycouponActivity mine = (YZGMycouponActivity) app.run.runUntil(YZGMycouponActivity.class, 3000);
            app.waitForText(mine, "九州通满500减50", 3000);
            assertTrue(mine.rvCoupon.getLayoutManager().findViewByPosition(0).performLongClick());
            assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
            YZGMycouponActivity shown = mine;
            app.run.waitFor(() -> !AppRun.server().state.claimedCoupons.contains("10001:6002") && shown.rvAdapter.getItemCount() == 0);
            assertTrue("deleted on the server", !AppRun.server().state.claimedCoupons.contains("10001:6002"));
            assertEquals(0, mine.rvAdapter.getItemCount());

            // opened again, my coupons have none
            mine.finish();
            assertTrue(wealth.llCoupon.performClick());
            mine = (YZGMycouponActivity) app.run.runUntil(YZGMycouponActivity.class, 3000);
            app.waitForText(mine, "去领券中心看看", 3000);
            assertEquals(0, mine.rvAdapter.getItemCount());
        } finally {
            AppRun.server().state.claimedCoupons.remove("10001:6002");
            AppRun.server().state.claimedCoupons.addAll(before);
        }
    }
}
