package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.dailylisting.activity.DailyListingActivity;
import pelrino.cn.yaocaigou.component.dailylisting.fragment.HotSaleFragment;
import pelrino.cn.yaocaigou.component.mjpromotion.activity.MJPromotionActivity;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Promotions: spend-and-save and the daily listings, from the ads that open them. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Taps an ad of the target type, as a banner does. */
    static void tapAd(Shop shop, int redirectType) throws Exception {
        AdListDetailModel ad = new AdListDetailModel();
        ad.title = "广告";
        ad.redirectType = redirectType;
        Thread.sleep(1000); // taps within a second count as one
        AdHelper.ADOnclick(ad, shop.home);
    }

    /** The texts of each cell or row that the grid or list draws, one a line. */
    static String grid(AbsListView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.append(Shop.texts(grid.getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    /**
     * The texts of each row that the list draws as a person scrolls it down, until a row shows the text (or for up to
     * AppRun.WAIT), one a line in their order; the row that shows the text is left drawn.
     */
    static String scrolled(Shop shop, ListView list, String text) throws Exception {
        TreeMap<Integer, String> rows = new TreeMap<>();
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; ) {
            shop.run.settle(200);
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.put(list.getFirstVisiblePosition() + i, Shop.texts(list.getChildAt(i)));
            }
            if (String.join("\n", rows.values()).contains(text)) {
                break;
            }
            list.scrollListBy(list.getHeight() / 2);
        }
        return String.join("\n", rows.values()) + "\n";
    }

    @Test
    public void spendAndSaveListsThePromotionsAndOneLeadsToItsProducts() throws Exception {
        Shop shop = new Shop().open().signIn();
        tapAd(shop, AdHelper.TO_MJ_LIST);
        MJPromotionActivity promotions = (MJPromotionActivity) shop.follow(MJPromotionActivity.class, 3000);
        assertNotNull("spend-and-save is shown", promotions);
        String listed = grid(promotions.full_reduction_gv);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !listed.contains("满300减30"); ) {
            shop.run.settle(200);
            listed = grid(promotions.full_reduction_gv);
        }
        assertTrue(listed, listed.contains("满200减20|广州康泰医药有限公司|") && listed.contains("满300减30|广东九州通医药有限公司|"));
        GridView grid = promotions.full_reduction_gv;
        Thread.sleep(1000); // taps within a second count as one
        assertTrue(grid.performItemClick(grid.getChildAt(1), grid.getFirstVisiblePosition() + 1, 1));
        Activity products = shop.follow(YaoCaiGouSearchResultActivity.class, 3000);
        assertNotNull("the promotion's products are shown", products);
        String shown = OrderTest.rows(products.getWindow().getDecorView());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !shown.contains("健胃消食片"); ) {
            shop.run.settle(200);
            shown = OrderTest.rows(products.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("布洛芬缓释胶囊") && shown.contains("健胃消食片") && !shown.contains("感冒灵颗粒"));
    }

    @Test
    public void dailyListingsRankWhatWasBoughtThisWeek() throws Exception {
        Shop shop = new Shop().open().signIn();
        // a week's best seller of 感冒用药, 500 boxes more than any test buys
        Orders.place("paid", 40009, 500);
        tapAd(shop, AdHelper.TO_DAILY_LISTING);
        DailyListingActivity daily = (DailyListingActivity) shop.follow(DailyListingActivity.class, 3000);
        assertNotNull("the daily listings are shown", daily);
        String shown = shop.waitForText(daily, "|感冒用药|", 4000);
        assertTrue(shown, shown.contains("|感冒用药|"));
        // 分类 opens the hot sales' classes, drawn in their grid
        HotSaleFragment hot = daily.hotSaleFragment;
        assertTrue(Shop.tap(hot.tvDrugFilter));
        shop.run.waitFor(() -> grid(hot.mDrugCategoryLayout.gvDrugCategory).contains("感冒用药|"));
        String classes = Shop.texts(hot.llDrugCategoryContainer);
        assertTrue(classes, classes.contains("热销分类") && classes.contains("|感冒用药|"));
        shop.run.screenshot(daily); // the classes as a person sees them (target/screens)
        assertTrue(Shop.tap(hot.mDrugCategoryLayout.tvCancel));
        String ranked = scrolled(shop, hot.listView.getListView(), "感冒灵颗粒");
        assertTrue(ranked, ranked.startsWith("感冒灵颗粒|华润三九医药股份有限公司  10g*9袋|¥12.20  1盒起批|"));
        // the suppliers' listings, and the newest supplier first (each page loads on its own)
        String listings = scrolled(shop, daily.newListingFragment.listView, "南方医药|上新4个商品|");
        assertTrue(listings, listings.contains("南方医药|上新4个商品|2018-09-09|"));
        String stores = scrolled(shop, daily.newStoreFragment.mList, "广州康泰医药有限公司");
        assertTrue(stores, stores.contains("南方医药供应链有限公司") && stores.indexOf("南方医药供应链有限公司") < stores.indexOf("广州康泰医药有限公司"));
    }

    @Test
    public void monthlyTabRanksWhatWasBoughtThisMonth() throws Exception {
        Shop shop = new Shop().open().signIn();
        // bought twelve days ago: in the month's best sellers of 感冒用药, not the week's (2000 boxes, more than any test buys)
        JSONObject old = Orders.place("paid", 40002, 2000).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 12L * 24 * 3600 * 1000)));
        try {
            tapAd(shop, AdHelper.TO_DAILY_LISTING);
            DailyListingActivity daily = (DailyListingActivity) shop.follow(DailyListingActivity.class, 3000);
            assertNotNull("the daily listings are shown", daily);
            shop.waitForText(daily, "|感冒用药|", 4000);
            HotSaleFragment hot = daily.hotSaleFragment;
            shop.run.waitFor(() -> hot.adapter != null && (hot.adapter.getCount() > 0 || hot.rl_empty.getVisibility() == View.VISIBLE));
            String weekly = Shop.texts(hot.listView.getListView());
            assertFalse(weekly, weekly.startsWith("连花清瘟胶囊|"));
            // 月榜: the month's ranking takes the week's place
            assertTrue(Shop.tap(hot.weekly_monthly_toggle.tv_monthly));
            String ranked = scrolled(shop, hot.listView.getListView(), "连花清瘟胶囊");
            assertTrue(ranked, ranked.startsWith("连花清瘟胶囊|"));
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.remove(old);
            }
        }
    }
}
