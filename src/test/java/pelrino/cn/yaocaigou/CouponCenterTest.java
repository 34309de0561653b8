package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.component.coupon.activity.CouponBusinessActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.CouponWebSupportActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.YCGCouponCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Coupons: the coupon center (claiming; claiming twice is refused), the stores of a coupon, the H5 assist claim. */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens the coupon center as my coupons and messages do, once its coupons are listed. */
    static YCGCouponCenterActivity center(Shop shop) throws Exception {
        YCGCouponManager.enterYCGCouponCenter(shop.home);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YCGCouponCenterActivity.class.getName(), started.getComponent().getClassName());
        YCGCouponCenterActivity center = Robolectric.buildActivity(YCGCouponCenterActivity.class, started).setup().get();
        shop.run.shown.add(center);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && (center.defaultFragment.recyclerView == null || center.defaultFragment.recyclerView.getChildCount() < 4); ) {
            shop.run.settle(200);
        }
        return center;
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
}
