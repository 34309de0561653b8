package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketAllClassifyActivity;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketActivity;
import pelrino.cn.yaocaigou.more.cmmarket.search.activity.CMSearchActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoBrandListActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoCategoryActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoRegionListActivity;
import pelrino.cn.yaocaigou.more.glogo.search.activity.GloGoSearchActivity;
import pelrino.cn.yaocaigou.more.glogo.search.activity.GloGoSearchResultActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoStoreListActivity;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoFlagshipsStoreView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoGridImgView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's 全球购 and 中药材 entries open the global purchase home and the herbal market, each showing the server's data;
 * global purchase's brands, classes, nations and filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Home's grid entry n (1..9). */
    private static View entry(Shop shop, int n) {
        return shop.home.findViewById(shop.home.getResources().getIdentifier("ysb_home_iv_" + n, "id", shop.home.getPackageName()));
    }

    @Test
    public void globalPurchaseShowsFlagshipStoresNationsAndTip() throws Exception {
        Shop shop = new Shop().open().signIn();
        assertTrue(entry(shop, 2).performClick());
        Activity glogo = shop.follow(GloGoActivity.class, 5000);
        assertNotNull("global purchase is shown", glogo);
        String shown = shop.waitForText(glogo, "南方医药供应链有限公司", 8000);
        assertTrue(shown, shown.contains("南方医药供应链有限公司|4种商品"));
        assertTrue(shown, shown.contains("日本|"));
        assertTrue(shown, shown.contains("维生素矿物质"));
        // the server's tip that global purchase goods are not for resale, in a dialog
        String said = shop.waitForDialog("不支持二次销售");
        assertTrue(said, said.contains("全球购商品仅供门店自用，不支持二次销售。"));

        // its "more flagship stores" opens the list of them
        assertTrue(pelrino.cn.auth_v2.Account.findText(glogo.getWindow().getDecorView(), "更多品牌旗舰店").performClick());
        Activity stores = shop.follow(GloGoStoreListActivity.class, 5000);
        assertNotNull("the flagship stores are listed", stores);
        shown = shop.waitForText(stores, "南方医药供应链有限公司", 8000);
        assertTrue(shown, shown.contains("南方医药供应链有限公司|4种商品"));
    }

    @Test
    public void herbalMarketShowsSuppliersAndHerbalClasses() throws Exception {
        Shop shop = new Shop().open().signIn();
        assertTrue(entry(shop, 6).performClick());
        Activity market = shop.follow(CMMarketActivity.class, 5000);
        assertNotNull("herbal market is shown", market);
        String shown = shop.waitForText(market, "广东九州通医药有限公司", 8000);
        assertTrue(shown, shown.contains("广州康泰医药有限公司|在售3个品种"));
        // a supplier counts its herbal products only (九州通 sells 5, 2 of them herbal)
        assertTrue(shown, shown.contains("广东九州通医药有限公司|在售2个品种"));

        // its classify entry lists the herbal medicines (approved as Chinese medicine) by class, and no others
        assertTrue(market.findViewById(R.id.iv_cmmarket_classify).performClick());
        Activity classes = shop.follow(CMMarketAllClassifyActivity.class, 5000);
        assertNotNull("all classes are shown", classes);
        shown = shop.waitForText(classes, "复方丹参滴丸", 8000);
        assertTrue(shown, shown.contains("感冒用药|查看全部|感冒灵颗粒|连花清瘟胶囊|"));
        assertTrue(shown, shown.contains("心脑血管|查看全部|复方丹参滴丸|"));
        assertFalse(shown, shown.contains("布洛芬缓释胶囊"));
    }

    /** A supplier's row shows each product picture over that product's price, where its first product has none. */
    @Test
    public void herbalMarketSupplierShowsEachPictureWithItsOwnPrice() throws Exception {
        standin.State state = AppRun.server().state;
        // 康泰's herbal products: 感冒灵颗粒 (12.50) without a picture, 连花清瘟胶囊 (14.80) and 复方丹参滴丸 (26.50) with one
        String picture = AppRun.server().domain() + "img/40003-1.png";
        state.product("40002").put("imageUrl", picture);
        state.product("40007").put("imageUrl", picture);
        try {
            Shop shop = new Shop().open().signIn();
            assertTrue(entry(shop, 6).performClick());
            Activity market = shop.follow(CMMarketActivity.class, 5000);
            assertNotNull("herbal market is shown", market);
            String shown = shop.waitForText(market, "¥26.50", 8000);
            assertTrue(shown, shown.contains("¥14.80|") && shown.contains("¥26.50|"));
            assertFalse(shown, shown.contains("¥12.50|"));
        } finally {
            state.product("40002").put("imageUrl", "");
            state.product("40007").put("imageUrl", "");
        }
    }

    @Test
    public void signedOutHerbalMarketAsksToSignInInstead() throws Exception {
        Shop shop = new Shop().open().signOut();
        assertTrue(entry(shop, 6).performClick());
        String said = shop.waitForDialog("登录后才能进货");
        assertTrue(said, said.contains("登录后才能进货，是否马上登录？"));
        shop.run.settle(1500);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse("the market is not opened", next.getComponent() != null && CMMarketActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /** The rows of the list, once one of them shows the text (or after AppRun.WAIT). */
    private static String rows(Shop shop, ListView list, String text) throws Exception {
        String shown = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !shown.contains(text); ) {
            shop.run.settle(200);
            shown = OrderTest.rows(list);
        }
        return shown;
    }

    private static Activity openGloGo(Shop shop) throws Exception {
        assertTrue(entry(shop, 2).performClick());
        Activity glogo = shop.follow(GloGoActivity.class, 5000);
        assertNotNull("global purchase is shown", glogo);
        shop.waitForText(glogo, "查看更多", 8000);
        return glogo;
    }

    /** Tapping a nation's 馆 lists the global purchase goods made there and their makers. */
    @Test
    public void globalPurchaseNationListsItsGoods() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity glogo = openGloGo(shop);
        assertTrue(((View) pelrino.cn.auth_v2.Account.findText(glogo.getWindow().getDecorView(), "澳洲").getParent()).performClick());
        GloGoRegionListActivity region = (GloGoRegionListActivity) shop.follow(GloGoRegionListActivity.class, 5000);
        assertNotNull("the nation's goods are listed", region);
        String shown = shop.waitForText(region, "澳诺（中国）制药有限公司", 4000);
        assertTrue(shown, shown.startsWith("澳洲馆|") && shown.contains("|东北制药集团股份有限公司|澳诺（中国）制药有限公司|"));
        String goods = rows(shop, region.glogo_country_listview.getListView(), "葡萄糖酸钙锌口服溶液");
        assertTrue(goods, goods.contains("|3.50|¥4.50|维生素C片|") && goods.contains("|32.00|¥38.00|葡萄糖酸钙锌口服溶液|")
                && !goods.contains("蒙脱石散"));
    }

    /** A finger on the search box of the screen's bar opens the global purchase search. */
    private static void search(Shop shop, Activity screen) throws Exception {
        Thread.sleep(1000); // touches within a second count as one
        View box = AppRun.reach(screen.findViewById(R.id.et_search_edit));
        long now = SystemClock.uptimeMillis();
        assertTrue(box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        Activity search = shop.follow(GloGoSearchActivity.class, 3000);
        assertNotNull("the search is shown", search);
        search.finish();
    }

    /** The hot goods' 查看更多 lists every global purchase good, and no other product; the bar searches on both. */
    @Test
    public void globalPurchaseMoreListsAllItsGoods() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity glogo = openGloGo(shop);
        search(shop, glogo);
        assertTrue(glogo.findViewById(R.id.product_list_more).performClick());
        GloGoSearchResultActivity result = (GloGoSearchResultActivity) shop.follow(GloGoSearchResultActivity.class, 5000);
        assertNotNull("the goods are listed", result);
        String goods = rows(shop, result.mListView.getListView(), "葡萄糖酸钙锌口服溶液");
        assertEquals(goods, 4, goods.split("\n").length);
        assertTrue(goods, goods.contains("蒙脱石散") && goods.contains("维生素C片") && goods.contains("感冒灵颗粒")
                && goods.contains("葡萄糖酸钙锌口服溶液") && !goods.contains("布洛芬"));
        // the result's search replaces it
        search(shop, result);
        assertTrue(result.isFinishing());
    }

    /** Taps the item of a list or grid that shows the text, as a finger on it does. */
    private static void tapItem(Activity activity, String text) {
        View item = pelrino.cn.auth_v2.Account.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is shown", item);
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        assertTrue(list.performItemClick(item, list.getPositionForView(item), list.getPositionForView(item)));
    }

    /** 更多国际品牌 lists every brand of the global purchase goods; 更多分类 their classes by group, and a class its goods. */
    @Test
    public void globalPurchaseMoreBrandsAndMoreClassesListThemAll() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity glogo = openGloGo(shop);
        assertTrue(pelrino.cn.auth_v2.Account.findText(glogo.getWindow().getDecorView(), "更多国际品牌").performClick());
        GloGoBrandListActivity brands = (GloGoBrandListActivity) shop.follow(GloGoBrandListActivity.class, 5000);
        assertNotNull("the brands are listed", brands);
        String shown = rows(shop, brands.mListView, "澳诺（中国）制药有限公司");
        assertTrue(shown, shown.contains("博福-益普生（天津）制药有限公司") && shown.contains("东北制药集团股份有限公司")
                && shown.contains("华润三九医药股份有限公司") && !shown.contains("江中药业"));
        // each brand's pictures and name are in the cell that opens it, the row's two cells side by side
        shop.run.waitFor(() -> brands.mListView.getChildCount() > 0);
        View row = brands.mListView.getChildAt(0);
        ViewGroup first = row.findViewById(R.id.glogo_brand_list_cell_fl_1);
        ViewGroup second = row.findViewById(R.id.glogo_brand_list_cell_fl_2);
        assertEquals("博福-益普生（天津）制药有限公司|", Shop.texts(first));
        assertEquals("东北制药集团股份有限公司|", Shop.texts(second));
        assertNotNull(first.findViewById(R.id.glogo_brand_list_cell_iv_1_1));
        assertNotNull(first.findViewById(R.id.glogo_brand_list_cell_iv_1_2));
        assertTrue(second.getLeft() >= first.getRight() && second.getTop() == first.getTop());
        brands.finish();

        tapItem(glogo, "更多分类");
        Activity classes = shop.follow(GloGoCategoryActivity.class, 5000);
        assertNotNull("the classes are listed", classes);
        shown = shop.waitForText(classes, "维生素矿物质", 4000);
        assertTrue(shown, shown.contains("|常备药品|感冒用药|消化系统|营养保健|维生素矿物质|") && !shown.contains("心脑血管"));
        tapItem(classes, "消化系统");
        GloGoSearchResultActivity result = (GloGoSearchResultActivity) shop.follow(GloGoSearchResultActivity.class, 5000);
        assertNotNull("the class's goods are listed", result);
        String goods = rows(shop, result.mListView.getListView(), "蒙脱石散");
        assertTrue(goods, goods.contains("|18.60|¥22.00|蒙脱石散|") && !goods.contains("健胃消食片") && !goods.contains("维生素C片"));
    }

    /**
     * 筛选 on the global purchase goods offers the brands, classes, delivery types and origins of what is listed;
     * a delivery type ticked narrows the list to its goods.
     */
    @Test
    public void globalPurchaseFilterOffersWhatTheGoodsHaveAndNarrowsThem() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity glogo = openGloGo(shop);
        assertTrue(glogo.findViewById(R.id.product_list_more).performClick());
        GloGoSearchResultActivity result = (GloGoSearchResultActivity) shop.follow(GloGoSearchResultActivity.class, 5000);
        assertNotNull("the goods are listed", result);
        rows(shop, result.mListView.getListView(), "葡萄糖酸钙锌口服溶液");

        assertTrue(Shop.tap(result.glogo_search_result_filterbar.filterTabLayout));
        SearchTest.frames(shop, result);
        shop.run.waitFor(() -> Shop.texts(result.drugFilterFragment.getView()).contains("海外直邮"));
        String drawer = Shop.texts(result.drugFilterFragment.getView());
        assertTrue(drawer, drawer.contains("|博福-益普生（天津）制药有限公司|东北制药集团股份有限公司|华润三九医药股份有限公司|澳诺（中国）制药有限公司|")
                && drawer.contains("|消化系统|维生素矿物质|感冒用药|保税仓发货|海外直邮|德国|澳洲|日本|"));
        result.drugFilterFragment.gv_logistics.performItemClick(null, 1, 1);
        assertTrue(result.drugFilterFragment.ycgDrugFilterConfrim.performClick());
        SearchTest.frames(shop, result);
        String goods = rows(shop, result.mListView.getListView(), "感冒灵颗粒");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && goods.contains("蒙脱石散"); ) {
            goods = rows(shop, result.mListView.getListView(), "感冒灵颗粒");
        }
        assertTrue(goods, goods.contains("|12.20|¥15.00|感冒灵颗粒|") && goods.split("\n").length == 1);
    }

    /**
     * A finger put on the search box, held past the second within which touches count as one, then lifted;
     * returns how many search screens of the class that opened.
     */
    private static int holdAndLift(View box, Class<? extends Activity> search) throws Exception {
        Thread.sleep(1000); // touches within a second count as one
        long down = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1100);
        box.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        int opened = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && search.getName().equals(next.getComponent().getClassName())) {
                opened++;
            }
        }
        return opened;
    }

    /** The herbal market's search box and the bar of its classes each open one search screen for a press held long. */
    @Test
    public void herbalMarketSearchHeldOpensOneSearch() throws Exception {
        Shop shop = new Shop().open().signIn();
        assertTrue(entry(shop, 6).performClick());
        CMMarketActivity market = (CMMarketActivity) shop.follow(CMMarketActivity.class, 5000);
        assertNotNull("herbal market is shown", market);
        shop.waitForText(market, "广东九州通医药有限公司", 8000);
        assertEquals(1, holdAndLift(market.et_cmmarket_searchenter.getEtSearchKeyPanel(), CMSearchActivity.class));

        assertTrue(market.findViewById(R.id.iv_cmmarket_classify).performClick());
        CMMarketAllClassifyActivity classes = (CMMarketAllClassifyActivity) shop.follow(CMMarketAllClassifyActivity.class, 5000);
        assertNotNull("all classes are shown", classes);
        shop.waitForText(classes, "复方丹参滴丸", 8000);
        assertEquals(1, holdAndLift(classes.cmNavigationBar.getEt_cmmarket_nav_search_enter().getEtSearchKeyPanel(), CMSearchActivity.class));
    }

    /** The first view of the class under the root, depth first. */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A flagship store selling one good shows it in its first square and opens it; its empty second square does nothing. */
    @Test
    public void flagshipStoreWithOneGoodOpensItAndIgnoresTheEmptySquare() throws Exception {
        standin.State state = AppRun.server().state;
        // 南方医药 sells 葡萄糖酸钙锌口服溶液 only: its other goods go to 九州通 for this case
        String[] others = {"40005", "40006", "40009"};
        for (String id : others) {
            state.product(id).put("providerId", 3002);
        }
        try {
            Shop shop = new Shop().open().signIn();
            assertTrue(entry(shop, 2).performClick());
            Activity glogo = shop.follow(GloGoActivity.class, 5000);
            assertNotNull("global purchase is shown", glogo);
            String shown = shop.waitForText(glogo, "1种商品", 8000);
            assertTrue(shown, shown.contains("南方医药供应链有限公司|1种商品"));
            GloGoFlagshipsStoreView store = find(glogo.getWindow().getDecorView(), GloGoFlagshipsStoreView.class);
            assertNotNull("the flagship store is shown", store);

            Thread.sleep(1000); // taps within a second count as one
            assertTrue(store.ivProductTwo.performClick());
            shop.run.settle(300);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                assertFalse("no detail is opened", next.getComponent() != null
                        && YCGProductDetailActivity.class.getName().equals(next.getComponent().getClassName()));
            }
            Thread.sleep(1000);
            assertTrue(store.ivProductOne.performClick());
            Activity detail = shop.follow(YCGProductDetailActivity.class, 5000);
            assertNotNull("the good's detail is shown", detail);
            shown = shop.waitForText(detail, "葡萄糖酸钙锌口服溶液", 5000);
            assertTrue(shown, shown.contains("葡萄糖酸钙锌口服溶液"));
        } finally {
            for (String id : others) {
                state.product(id).put("providerId", 3003);
            }
        }
    }

    /** Global purchase's 满减 ads (position 31) show as a grid of their pictures in its promotion area. */
    @Test
    public void globalPurchaseFullCutAdsShowAsAGrid() throws Exception {
        standin.State state = AppRun.server().state;
        JSONArray ads = state.list("ads");
        synchronized (state) {
            for (int i = 1; i <= 2; i++) {
                ads.put(new JSONObject().put("adId", 3100 + i).put("type", 31).put("title", "满减" + i).put("content", "")
                        .put("imgUrl", "").put("redirectType", 0).put("redirectTarget", ""));
            }
        }
        try {
            Shop shop = new Shop().open().signIn();
            assertTrue(entry(shop, 2).performClick());
            Activity glogo = shop.follow(GloGoActivity.class, 5000);
            assertNotNull("global purchase is shown", glogo);
            shop.run.waitFor(() -> find(glogo.getWindow().getDecorView(), GloGoGridImgView.class) != null);
            GloGoGridImgView grid = find(glogo.getWindow().getDecorView(), GloGoGridImgView.class);
            assertNotNull("the 满减 ads are shown", grid);
            assertTrue("the grid is in its section", grid.noScrollGridView.getParent() == grid);
            assertEquals(2, grid.noScrollGridView.getAdapter().getCount());
        } finally {
            synchronized (state) {
                ads.remove(ads.length() - 1);
                ads.remove(ads.length() - 1);
            }
        }
    }
}
