package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.home.widget.HomeIconView;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.fragments.FragmentBrandZone;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.GroupLayout;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderGroup;
import standin.State;

import java.time.Duration;
import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home's 药采购 entry opens the purchase home, which shows the server's products and suppliers. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHomeTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void purchaseEntryShowsProductsAndSuppliers() throws Exception {
        Shop shop = new Shop().open().signIn();
        View entry = shop.home.findViewById(shop.home.getResources().getIdentifier("ysb_home_iv_3", "id", shop.home.getPackageName()));
        assertTrue(((HomeIconView) entry).tv_text.getText().toString().equals("药采购"));
        entry.performClick();
        Activity ycg = shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        String shown = homeList(shop, (YaoCaiGouActivity) ycg, "感冒灵颗粒");
        assertTrue(shown, shown.contains("感冒灵颗粒"));

        YaoCaiGouActivity home = (YaoCaiGouActivity) ycg;
        home.mViewPager.setCurrentItem(home.fragments.indexOf(home.fragmentBusinissCooperation));
        shown = shop.waitForText(ycg, "广州康泰医药有限公司", 3000);
        assertTrue(shown, shown.contains("广州康泰医药有限公司"));
    }

    /** The rows of the purchase home's product list, once one shows the text (or after AppRun.WAIT). */
    private static String homeList(Shop shop, YaoCaiGouActivity ycg, String text) throws Exception {
        String shown = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !shown.contains(text); ) {
            shop.run.settle(200);
            ListView list = ycg.fragmentSelfSupport.lvYCGSelfSupport.getListView();
            shown = list.getAdapter() == null ? "" : rows(list);
        }
        return shown;
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Shop.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** The 分类 tab lists the server's classes, each in its colour; a class shows its product count and opens its products. */
    @Test
    public void classifyTabListsTheClassesAndOpensOne() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        ycg.mViewPager.setCurrentItem(ycg.fragments.indexOf(ycg.fragmentClassify), false);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && (ycg.fragmentClassify.level1Adapter == null || ycg.fragmentClassify.level1Adapter.getCount() == 0); ) {
            shop.run.settle(100);
        }
        ListView level1 = ycg.fragmentClassify.lv_ycg_classify_level1;
        assertEquals("感冒用药|\n消化系统|\n维生素矿物质|\n心脑血管|\n", rows(level1));
        assertEquals("感冒用药|4|\n", rows(ycg.fragmentClassify.lv_ycg_classify_level23));

        level1.performItemClick(null, 1, 1);
        ListView level23 = ycg.fragmentClassify.lv_ycg_classify_level23;
        String right = rows(level23);
        assertEquals("消化系统|3|\n", right);
        // the class's row as the list draws it, tapped where a person sees it
        shop.run.waitFor(() -> level23.getChildCount() > 0 && Shop.texts(level23.getChildAt(0)).startsWith("消化系统|"));
        assertTrue(Shop.tap(AppRun.reach(level23.getChildAt(0).findViewById(pelrino.cn.R.id.ll_ycg_classify_level2_item))));
        Activity result = shop.follow(YaoCaiGouSearchResultActivity.class, 3000);
        assertNotNull("the class's products are listed", result);
        String shown = shop.waitForText(result, "蒙脱石散", 3000);
        assertTrue(shown, shown.contains("健胃消食片") && shown.contains("蒙脱石散") && !shown.contains("感冒灵颗粒"));
    }

    /** The home's limited-time card counts down the time the sale has left and shows what was sold of it. */
    @Test
    public void limitedTimeOfferShowsTheTimeLeft() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        String shown = shop.waitForText(ycg, "还剩", 4000);
        JSONObject sale = AppRun.server().state.product("40011");
        long left = Duration.between(LocalTime.now(), LocalTime.parse(sale.optString("saleEndTime"))).getSeconds();
        // the time left as the card draws it
        String drawn = AppRun.reach(ycg.fragmentSelfSupport.specialLimitLayout.tv_remaining_time).getText().toString();
        String time = drawn.substring(drawn.indexOf("还剩") + 2).trim();
        String[] hms = time.split(" : ");
        long shownLeft = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        assertTrue(shown, shown.contains("健胃消食片|7.90|¥9.80|已抢"));
        assertTrue(shown + " vs " + left, left > 0 && Math.abs(left - shownLeft) < 30);
    }

    /** A limited-time sale whose time runs out while its card is shown reads 活动已结束 once its countdown reaches zero. */
    @Test
    public void limitedTimeOfferReadsEndedWhenItsTimeRunsOut() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject sale = AppRun.server().state.product("40011");
        String end = sale.optString("saleEndTime");
        try {
            sale.put("saleEndTime", LocalTime.now().plusSeconds(15).withNano(0).toString());
            YCGManager.enterYCGHome(shop.home);
            YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
            assertNotNull("purchase home is shown", ycg);
            TextView time = ycg.fragmentSelfSupport.specialLimitLayout.tv_remaining_time;
            shop.run.waitFor(() -> time.getText().toString().contains("还剩"));
            assertTrue(time.getText().toString(), time.getText().toString().contains("还剩"));
            for (long stop = System.currentTimeMillis() + 25000; System.currentTimeMillis() < stop && !time.getText().toString().contains("活动已结束"); ) {
                shop.run.settle(200);
            }
            assertEquals("活动已结束", time.getText().toString());
        } finally {
            sale.put("saleEndTime", end);
        }
    }

    /** 药惠拼: a team purchase out of the store's scope that has ended shows its 已结束 button, not the scope's upload icon. */
    @Test
    public void anEndedTeamPurchaseOutOfTheStoresScopeReadsEnded() throws Exception {
        Shop shop = new Shop().open().signIn();
        // 维生素C片's team, out of the store's scope, formed and ended
        JSONObject groupon = State.find(AppRun.server().state.list("groupons"), "wholesaleId", "40006");
        String end = groupon.optString("endTime");
        int joined = groupon.optInt("joinedAmount");
        try {
            groupon.put("endTime", "2026-01-01 00:00:00").put("joinedAmount", groupon.optInt("successAmount"));
            ListView list = GrouponTest.groupon(shop).list_groupon.getListView();
            String listed = PromotionsTest.scrolled(shop, list, "维生素C片");
            GroupLayout row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Shop.texts(list.getChildAt(i)).contains("维生素C片")) {
                    row = ((WholesaleViewHolderGroup) list.getChildAt(i).getTag()).groupLayout;
                }
            }
            assertNotNull(listed, row);
            assertEquals("已结束", row.tv_group_state.getText().toString());
            assertEquals(View.VISIBLE, row.tv_group_state.getVisibility());
            assertEquals(View.GONE, row.iv_uploading_aptitude.getVisibility());
        } finally {
            groupon.put("endTime", end).put("joinedAmount", joined);
        }
    }

    /** Product lists show what was sold of a product ("已售"), not its stock. */
    @Test
    public void listsShowTheUnitsSold() throws Exception {
        java.util.List<JSONObject> orders = AppRun.server().state.orders;
        JSONObject order = new JSONObject().put("orderId", 99001).put("userId", "10002").put("providerId", 3001).put("status", "paid")
                .put("items", new org.json.JSONArray().put(new JSONObject().put("wholesaleId", 40007).put("amount", 6)));
        // the other tests' orders are set aside: only this one has sold the product
        java.util.List<JSONObject> others = new java.util.ArrayList<>(orders);
        synchronized (AppRun.server().state) {
            orders.clear();
            orders.add(order);
        }
        try {
            Shop shop = new Shop().open().signIn();
            YCGManager.enterYCGHome(shop.home);
            YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
            assertNotNull("purchase home is shown", ycg);
            String shown = homeList(shop, ycg, "复方丹参滴丸");
            assertTrue(shown, shown.contains("复方丹参滴丸|") && shown.contains("已售6瓶") && !shown.contains("已售120瓶"));
        } finally {
            synchronized (AppRun.server().state) {
                orders.clear();
                orders.addAll(others);
            }
        }
    }

    /** 品牌's 筛选: a service tag chosen (确定) marks the filter; 重置 then 确定 lifts it again. */
    @Test
    public void brandZoneFilterResetLiftsTheServiceTags() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        shop.run.waitFor(() -> ycg.fragments.contains(ycg.fragmentBrandZone));
        ycg.mViewPager.setCurrentItem(ycg.fragments.indexOf(ycg.fragmentBrandZone), false);
        FragmentBrandZone zone = ycg.fragmentBrandZone;
        GridView tags = ycg.brandZoneFilterMenu.serviceView.gv_items;
        shop.run.waitFor(() -> zone.brandZoneAdapter != null && zone.brandZoneAdapter.getCount() > 0 && tags.getAdapter().getCount() > 0);
        TextView filter = zone.brandZoneSortNFilterView.tv_filter;
        // 筛选, 当日达, 确定
        assertTrue(Shop.tap(zone.brandZoneSortNFilterView.ll_filter));
        slides(shop, ycg);
        assertTrue(tags.performItemClick(tags.getChildAt(0), 0, 0));
        assertTrue(Shop.tap(ycg.brandZoneFilterMenu.btn_ok));
        slides(shop, ycg);
        shop.run.waitFor(() -> filter.getCurrentTextColor() == 0xFFFD5C02);
        assertEquals("[当日达]", zone.serviceList.toString());
        assertEquals(0xFFFD5C02, filter.getCurrentTextColor());
        // 筛选, 重置, 确定
        assertTrue(Shop.tap(zone.brandZoneSortNFilterView.ll_filter));
        slides(shop, ycg);
        assertTrue(Shop.tap(ycg.brandZoneFilterMenu.btn_reset));
        assertTrue(Shop.tap(ycg.brandZoneFilterMenu.btn_ok));
        slides(shop, ycg);
        shop.run.waitFor(() -> filter.getCurrentTextColor() == 0xFF2F3132);
        assertEquals("[]", zone.serviceList.toString());
        assertEquals(0xFF2F3132, filter.getCurrentTextColor());
    }

    /** Lets the drawer slide in or out: its slide moves as the screen is drawn. */
    private static void slides(Shop shop, Activity activity) throws Exception {
        shop.run.settle(800);
        shop.run.screenshot(activity);
        shop.run.settle(300);
    }
}
