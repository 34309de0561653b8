package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import com.eltetor.common.LoadingDialogManager;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.component.coupon.activity.CouponBusinessActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.CouponWebSupportActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.YCGCouponCenterActivity;
import pelrino.cn.yaocaigou.component.coupon.fragments.DefaultFragment;
import pelrino.cn.yaocaigou.component.coupon.widget.CouponRushHintDialog;
import pelrino.cn.yaocaigou.component.coupon.widget.YCGRushCouponLayout;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Coupons: the coupon center (claiming; claiming twice is refused; its tabs, first-order and recommended blocks, featured
 * suppliers and timed grab), the stores of a coupon, the H5 assist claim.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The platform's coupon that a test claimed is given back: the confirm orders of later tests would take it. */
    @After
    public void giveBackThePlatformsCoupon() {
        AppRun.server().state.claimedCoupons.remove("10001:6004");
    }

    /** Opens the coupon center as my coupons and messages do, once its coupons are listed. */
    static YCGCouponCenterActivity center(Shop shop) throws Exception {
        return opened(shop).get();
    }

    /** The same, as its controller (to leave it). */
    static ActivityController<YCGCouponCenterActivity> opened(Shop shop) throws Exception {
        YCGCouponManager.enterYCGCouponCenter(shop.home);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YCGCouponCenterActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<YCGCouponCenterActivity> opened = Robolectric.buildActivity(YCGCouponCenterActivity.class, started).setup();
        YCGCouponCenterActivity center = opened.get();
        shop.run.shown.add(center);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && (center.defaultFragment.recyclerView == null || center.defaultFragment.recyclerView.getChildCount() < 4); ) {
            shop.run.settle(200);
        }
        return opened;
    }

    /** The center's row of the coupon (its position in the seed). */
    static View row(YCGCouponCenterActivity center, int position) {
        RecyclerView list = center.defaultFragment.recyclerView;
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String waitForToast(Shop shop) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
            shop.run.settle(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCouponIsClaimedOnceAndAStaleSecondClaimIsRefused() throws Exception {
        Set<String> claimed = AppRun.server().state.claimedCoupons;
        claimed.remove("10001:6002");
        Shop shop = new Shop().open().signIn();
        YCGCouponCenterActivity stale = center(shop);
        YCGCouponCenterActivity center = center(shop);
        String shown = Shop.texts(row(center, 1));
        assertTrue(shown, shown.contains("广东九州通医药有限公司|立即\n领取|"));
        Orders.tap(row(center, 1));
        assertEquals("成功领取1张优惠券", waitForToast(shop));
        assertTrue(claimed.contains("10001:6002"));
        shop.run.settle(300);
        shown = Shop.texts(row(center, 1));
        assertTrue(shown, shown.contains("广东九州通医药有限公司|去使用|"));

        // the first center still offers it: the server refuses the second claim
        center.finish();
        ShadowToast.reset();
        Orders.tap(row(stale, 1));
        assertEquals("您已领取过或优惠券已领完", waitForToast(shop));
    }

    /** The user leaves the center (back on the loading, then back) before the claim's answer comes: the answer is told. */
    @Test
    public void aClaimAnsweredAfterTheCenterIsLeftIsTold() throws Exception {
        Set<String> claimed = AppRun.server().state.claimedCoupons;
        claimed.remove("10001:6002");
        Shop shop = new Shop().open().signIn();
        ActivityController<YCGCouponCenterActivity> opened = opened(shop);
        synchronized (AppRun.server().state) {
            Orders.tap(row(opened.get(), 1));
            LoadingDialogManager.mInstance.getDialog().onBackPressed();
            opened.get().onBackPressed();
            opened.pause().stop().destroy();
        }
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !claimed.contains("10001:6002"); ) {
            shop.run.settle(100);
        }
        assertEquals("成功领取1张优惠券", waitForToast(shop));
        assertTrue(claimed.contains("10001:6002"));
    }

    @Test
    public void aClaimedCouponOfSeveralSuppliersListsTheirStores() throws Exception {
        AppRun.server().state.claimedCoupons.remove("10001:6004");
        Shop shop = new Shop().open().signIn();
        YCGCouponCenterActivity center = center(shop);
        Orders.tap(row(center, 3));
        assertEquals("成功领取1张优惠券", waitForToast(shop));
        shop.run.settle(300);
        assertTrue(Shop.texts(row(center, 3)), Shop.texts(row(center, 3)).contains("去使用|"));
        Orders.tap(row(center, 3));
        Activity stores = shop.follow(CouponBusinessActivity.class, 3000);
        assertNotNull("the coupon's stores are shown", stores);
        String shown = shop.waitForText(stores, "广州康泰医药有限公司", 3000);
        assertTrue(shown, shown.contains("本张优惠券可用店铺|"));
        shown = OrderTest.rows(stores.getWindow().getDecorView());
        assertTrue(shown, shown.contains("广州康泰医药有限公司|") && shown.contains("广东九州通医药有限公司|")
                && !shown.contains("南方医药供应链有限公司"));
    }

    @Test
    public void theAssistLinkClaimsItsCouponGroupOnce() throws Exception {
        AppRun.server().state.claimedCoupons.remove("10001:6001");
        Shop shop = new Shop().open().signIn();
        // the H5 page's link opens the app's home with the coupon group
        Intent link = new Intent(RuntimeEnvironment.getApplication(), YSBHomeActivity.class).putExtra("WEB_SUPPORT_COUPON_GROUP_ID", "7001");
        shop.run.shown.add(Robolectric.buildActivity(YSBHomeActivity.class, link).setup().get());
        Activity claim = shop.follow(CouponWebSupportActivity.class, 4000);
        assertNotNull("the assist claim is shown", claim);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !AppRun.server().state.claimedCoupons.contains("10001:6001"); ) {
            shop.run.settle(100);
        }
        assertTrue(AppRun.server().state.claimedCoupons.contains("10001:6001"));
        shop.run.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("成功领取1张优惠券，已放入您的账户"));
        String said = Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(said, said.contains("成功领取1张优惠券，已放入您的账户"));
        MyOrdersTest.tapDialog("确定");
        shop.run.settle(300);

        YCGCouponManager.enterCouponWebSupportActivity(shop.home, "7001");
        claim = shop.follow(CouponWebSupportActivity.class, 3000);
        shop.run.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已领取过该优惠券或优惠券已领完"));
        said = Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(said, said.contains("您已领取过该优惠券或优惠券已领完"));
    }

    /** Taps the center's tab of the title and returns its list's rows, a row a line, once they show the text. */
    static String tab(Shop shop, YCGCouponCenterActivity center, String title, String text) throws Exception {
        View tab = Account.findText(center.tabStrip, title);
        assertNotNull("the tab " + title + " is offered", tab);
        assertTrue(tab.performClick());
        String rows = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !rows.contains(text); ) {
            shop.run.settle(200);
            rows = OrderTest.rows(center.fragmentList.get(center.tabTitles.indexOf(title)).getView());
        }
        return rows;
    }

    @Test
    public void theTabsListTheHotTheFirstOrderAndTheProductCoupons() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGCouponCenterActivity center = center(shop);
        // the coupons still to be had, the fewest left first
        String hot = tab(shop, center, "热门券", "九州通满500减50");
        assertTrue(hot, hot.startsWith("广东九州通医药有限公司|九州通满500减50|") && hot.contains("康泰医药满200减20")
                && !hot.contains("南方医药满100减8") && !hot.contains("限时抢"));
        // the first hot coupon's rule, where its row draws it (the tab slid in)
        SearchTest.frames(shop, center);
        ListView hotList = center.fragmentList.get(center.tabTitles.indexOf("热门券")).getView().findViewById(R.id.specify_couponListView);
        shop.run.waitFor(() -> hotList.getChildCount() > 0);
        TextView rule = AppRun.reach(hotList.getChildAt(0).findViewById(R.id.tv_ycg_coupon_center_item_coupondesc));
        assertEquals("满500.00元可用", rule.getText().toString());
        String first = tab(shop, center, "首单券", "南方医药供应链有限公司");
        assertTrue(first, first.equals("南方医药供应链有限公司|10.00|元|满50.00元可用|||立即领取|\n广州康泰医药有限公司|25.00|元|满100.00元可用|||立即领取|\n"
                + "广东九州通医药有限公司|15.00|元|满150.00元可用|||立即领取|\n"));
        String products = tab(shop, center, "专品券", "感冒灵颗粒专品满50减5");
        assertTrue(products, products.equals("感冒灵颗粒专品满50减5|5.00|元|满50.00元可用|\n"));
    }

    /** The ad for the product coupons (领取指定优惠券) opens the coupon center on its 专品券 tab. */
    @Test
    public void theProductCouponsAdOpensTheCenterOnTheirTab() throws Exception {
        Shop shop = new Shop().open().signIn();
        AdListDetailModel ad = new AdListDetailModel();
        ad.redirectType = AdHelper.TO_COUPON_CENTER_SPECIFIED;
        Thread.sleep(1000);
        AdHelper.ADOnclick(ad, shop.home);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YCGCouponCenterActivity.class.getName(), started.getComponent().getClassName());
        YCGCouponCenterActivity center = Robolectric.buildActivity(YCGCouponCenterActivity.class, started).setup().get();
        shop.run.shown.add(center);
        shop.run.waitFor(() -> center.couponPagerAdapter != null);
        shop.run.settle(300);
        assertEquals("[全部, 热门券, 专品券, 首单券]", center.tabTitles.toString());
        assertEquals("专品券", center.tabTitles.get(center.mViewPager.getCurrentItem()));
        String products = OrderTest.rows(center.fragmentList.get(center.mViewPager.getCurrentItem()).getView());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !products.contains("感冒灵颗粒专品满50减5"); ) {
            shop.run.settle(200);
            products = OrderTest.rows(center.fragmentList.get(center.mViewPager.getCurrentItem()).getView());
        }
        assertEquals("感冒灵颗粒专品满50减5|5.00|元|满50.00元可用|\n", products);
    }

    @Test
    public void theAllPageShowsTheFirstOrderAndTheRecommendedBlocks() throws Exception {
        Shop shop = new Shop().open().signIn();
        DefaultFragment page = center(shop).defaultFragment;
        // the three 首单券, as the tab finds them
        RecyclerView three = (RecyclerView) page.first_coupon.findViewById(R.id.recyclerView);
        shop.run.waitFor(() -> three.getChildCount() == 3);
        String first = Shop.texts(page.first_coupon);
        assertTrue(first, first.contains("南方医药供应链有限公司|10.00|") && first.contains("广州康泰医药有限公司|25.00|")
                && first.contains("广东九州通医药有限公司|15.00|"));
        // each supplier's first product in stock with its coupon
        assertEquals(View.VISIBLE, page.ycg_couponcenter_recommendView.getVisibility());
        String recommended = OrderTest.rows(page.ycg_couponcenter_recommendView.ycg_couponcenter_recommend_lv);
        assertTrue(recommended, recommended.contains("广州康泰医药有限公司|¥12.50|康泰医药满200减20|20.00|")
                && recommended.contains("广东九州通医药有限公司|¥16.90|九州通满500减50|50.00|") && recommended.contains("南方医药供应链有限公司|¥18.60|"));
    }

    @Test
    public void theFeaturedSuppliersGiveTheirNextPage() throws Exception {
        // eighteen more suppliers with a coupon each: after the pick, more than the first screen's two pages of nine
        JSONArray providers = AppRun.server().state.list("providers");
        JSONArray coupons = AppRun.server().state.list("coupons");
        int seeded = providers.length();
        int seededCoupons = coupons.length();
        for (int i = 1; i <= 18; i++) {
            providers.put(new JSONObject().put("providerId", 3100 + i).put("name", "精选医药" + i + "号").put("shortName", "精选" + i));
            coupons.put(new JSONObject().put("couponTypeId", 6100 + i).put("couponTypeGroupId", 7100 + i).put("providerId", 3100 + i)
                    .put("name", "精选满100减5").put("minPay", 100.0).put("maxCash", 5.0).put("remainAmount", 10)
                    .put("beginTime", "2026-12-01").put("endTime", "2027-01-31"));
        }
        try {
            Shop shop = new Shop().open().signIn();
            View featured = center(shop).defaultFragment.choiceness_coupon;
            String shown = Shop.texts(featured);
            assertTrue(shown, shown.startsWith("平台精选|广东九州通医药有限公司|") && shown.contains("|精选医药16号|")
                    && shown.contains("|广州康泰医药有限公司|3|") && !shown.contains("精选医药17号"));
            assertEquals(View.VISIBLE, featured.findViewById(R.id.tv_coupon_getmore).getVisibility());
            Orders.tap(featured.findViewById(R.id.ll_ycg_couponcenter_getmore));
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !shown.contains("精选医药18号"); ) {
                shop.run.settle(200);
                shown = Shop.texts(featured);
            }
            assertTrue(shown, shown.endsWith("|精选医药17号|5.00|元|满100.00元可用||精选医药18号|5.00|元|满100.00元可用||"));
            assertEquals(View.GONE, featured.findViewById(R.id.tv_coupon_getmore).getVisibility());
        } finally {
            while (providers.length() > seeded) {
                providers.remove(providers.length() - 1);
            }
            while (coupons.length() > seededCoupons) {
                coupons.remove(coupons.length() - 1);
            }
        }
    }

    /** The image that the grab's dialog shows, once a dialog shows. */
    static int grabbed(Shop shop) throws Exception {
        shop.run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponRushHintDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue("the grab's answer is shown", ShadowDialog.getLatestDialog() instanceof CouponRushHintDialog);
        CouponRushHintDialog dialog = (CouponRushHintDialog) ShadowDialog.getLatestDialog();
        int image = Shadows.shadowOf(dialog.iv_rush_state.getDrawable()).getCreatedFromResId();
        dialog.dismiss();
        return image;
    }

    @Test
    public void aTimedCouponIsGrabbedOnceAndOneGoneIsRefused() throws Exception {
        Set<String> claimed = AppRun.server().state.claimedCoupons;
        JSONObject first = State.find(AppRun.server().state.list("coupons"), "couponTypeId", "6007");
        JSONObject second = State.find(AppRun.server().state.list("coupons"), "couponTypeId", "6008");
        int firstLeft = first.getInt("remainAmount");
        int secondLeft = second.getInt("remainAmount");
        claimed.remove("10001:6007");
        claimed.remove("10001:6008");
        try {
            Shop shop = new Shop().open().signIn();
            YCGRushCouponLayout rush = center(shop).defaultFragment.yRushCouponLayout;
            assertEquals(View.VISIBLE, rush.getVisibility());
            ListView list = rush.noscroll_rush;
            String rows = OrderTest.rows(list);
            assertTrue(rows, rows.startsWith("康泰医药限时抢满100减15|") && rows.contains("九州通限时抢满300减40|") && !rows.contains("已抢到"));

            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertEquals(R.drawable.ycg_coupon_center_rush_success, grabbed(shop));
            assertTrue(claimed.contains("10001:6007"));
            assertEquals(firstLeft - 1, first.getInt("remainAmount"));
            rows = OrderTest.rows(list);
            assertTrue(rows, rows.startsWith("康泰医药限时抢满100减15|") && rows.contains("|2026.12.01-2027.01.31|已抢到|\n"));

            // others took what was left of the second meanwhile: the server refuses it as gone
            second.put("remainAmount", 0);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            assertEquals(R.drawable.ycg_coupon_center_rush_end, grabbed(shop));
            assertTrue(!claimed.contains("10001:6008"));
        } finally {
            claimed.remove("10001:6007");
            first.put("remainAmount", firstLeft);
            second.put("remainAmount", secondLeft);
        }
    }
}
