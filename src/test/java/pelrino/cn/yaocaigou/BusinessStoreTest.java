package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import pelrino.cn.R;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ElevatorNavigationBar;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreLabelLayout;
import pelrino.cn.yaocaigou.component.ycgvideo.activity.YCGVideoPlayerActivity;
import pelrino.cn.yaocaigou.search.activity.YCGSearchActivity;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaoshitong.ChatActivity;
import pelrino.cn.yaoshitong.activity.StoreIntroductionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supplier store, from a supplier row of the purchase home's 合作商家: its sign board and its products; the user
 * follows the supplier from its store information (the store's 联系商家, then the chat's store button). A decorated
 * store's home page, a classic store's labels and video zone, and the labels that the searches offer.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessStoreTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void storeShowsItsSignAndProductsAndTheUserFollowsIt() throws Exception {
        Shop shop = new Shop().open().signIn();
        Set<Integer> followed = AppRun.server().state.followedProviders.get("10001");
        if (followed != null) {
            followed.clear();
        }
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        ycg.mViewPager.setCurrentItem(ycg.fragments.indexOf(ycg.fragmentBusinissCooperation));
        // the brand zone's page lists the suppliers too: the cooperation page's own list is waited for
        shop.run.waitFor(() -> OrderTest.rows(ycg.fragmentBusinissCooperation.getView()).contains("广州康泰医药有限公司"));
        ListView suppliers = ((YSBPageListView) ycg.fragmentBusinissCooperation.getView().findViewById(R.id.lvYCGBusiniss)).getListView();
        int row = -1;
        for (int i = 0; i < suppliers.getAdapter().getCount() && row < 0; i++) {
            View item = suppliers.getAdapter().getView(i, null, suppliers);
            row = Shop.texts(item).contains("广州康泰医药有限公司") ? i : -1;
        }
        assertTrue("the supplier is listed", row >= 0);
        suppliers.performItemClick(null, row, row);

        Activity store = shop.follow(YCGBusinesStoreActivity.class, 3000);
        assertNotNull("the store is shown", store);
        String shown = shop.waitForText(store, "连花清瘟胶囊", 4000);
        assertTrue(shown, shown.contains("|广州康泰医药有限公司|满300元包邮，当日下单次日送达|在售3个品种|"));
        assertTrue(shown, shown.contains("|12.50|¥15.00|感冒灵颗粒|") && shown.contains("|14.80|¥18.00|连花清瘟胶囊|")
                && !shown.contains("布洛芬缓释胶囊"));

        assertTrue(store.findViewById(R.id.yaocaigou_business_store_header_view_v2_ll_chat).performClick());
        ChatActivity chat = (ChatActivity) shop.follow(ChatActivity.class, 3000);
        assertNotNull("the chat with the supplier is shown", chat);
        ViewGroup navRoot = (ViewGroup) chat.nav_yaoshitong_chat.getChildAt(0);
        assertTrue(navRoot.getChildAt(2).performClick());
        StoreIntroductionActivity info = (StoreIntroductionActivity) shop.follow(StoreIntroductionActivity.class, 3000);
        assertNotNull("the store information is shown", info);
        View follow = info.findViewById(R.id.ll_message_store_introduction_follow);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && follow.getTag() == null; ) {
            shop.run.settle(100);
        }
        assertEquals(false, follow.getTag());
        // its delivery rule and 关注, as drawn once its QR code is shown
        shop.run.waitFor(() -> ((ImageView) info.findViewById(R.id.store_introduction_iv_qrc)).getDrawable() != null);
        shop.run.settle(100);
        assertEquals("满300元包邮，当日下单次日送达", AppRun.reach((TextView) info.findViewById(R.id.tv_message_store_introduction_delivery)).getText().toString());
        assertTrue(AppRun.reach(follow).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !Boolean.TRUE.equals(follow.getTag()); ) {
            shop.run.settle(100);
        }
        assertEquals(true, follow.getTag());
        assertTrue(AppRun.server().state.followedProviders.get("10001").contains(3001));
    }

    /** The store of the supplier, opened as the app opens one (BusinessStoreManager), once it shows the text. */
    private static YCGBusinesStoreActivity store(Shop shop, int providerId, String text) throws Exception {
        BusinessStoreManager.startBusinessStore(shop.home, providerId);
        YCGBusinesStoreActivity store = (YCGBusinesStoreActivity) shop.follow(YCGBusinesStoreActivity.class, 3000);
        assertNotNull("the store is shown", store);
        shop.waitForText(store, text, 4000);
        return store;
    }

    /** Taps the first label that the grid shows; answers the products listed then. */
    private static String firstLabel(Shop shop, GridView labels, String product) throws Exception {
        shop.run.waitFor(() -> labels.getAdapter().getCount() > 0);
        assertTrue(labels.performItemClick(null, 0, 0));
        YaoCaiGouSearchResultActivity result = (YaoCaiGouSearchResultActivity) shop.follow(YaoCaiGouSearchResultActivity.class, 3000);
        assertNotNull("the label's products are listed", result);
        ListView list = result.lvWholesale.getListView();
        shop.run.waitFor(() -> OrderTest.rows(list).contains(product));
        return Shop.texts(result) + OrderTest.rows(list);
    }

    /**
     * A supplier that decorated its store (九州通) shows its home page's components first, with their products as
     * they are now; the store's search offers the supplier's labels, and one lists its products only.
     */
    @Test
    public void aDecoratedStoreShowsItsHomePageAndItsSearchTheSuppliersLabels() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGBusinesStoreActivity store = store(shop, 3002, "家庭常备药组合装");
        String shown = Shop.texts(store);
        assertTrue(shown, shown.startsWith("店铺首页||全部商品|") && shown.contains("|家庭常备|家庭常备药组合装||34.50|¥36.50|"
                + "布洛芬缓释胶囊||16.90|¥19.80|健胃消食片||9.80|¥12.00|"));
        // each product's price is drawn in its cell
        ViewGroup products = store.findViewById(R.id.groupon_rv_recommend);
        assertEquals("家庭常备药组合装|34.50|¥36.50|", Shop.drawnTexts(products.getChildAt(0)));

        assertTrue(Shop.tap(store.findViewById(R.id.ycg_business_store_navigation_bar_v_search)));
        YCGSearchActivity search = (YCGSearchActivity) shop.follow(YCGSearchActivity.class, 3000);
        assertNotNull("the store's search is shown", search);
        shop.run.waitFor(() -> search.lb_label.getVisibility() == View.VISIBLE);
        assertEquals("肠胃调理|", Shop.texts(search.lb_label));
        shown = firstLabel(shop, search.lb_label.mGridView, "|7.90|¥9.80|健胃消食片|");
        assertTrue(shown, shown.contains("|9.80|¥12.00|健胃消食片|") && shown.contains("|7.90|¥9.80|健胃消食片|") && !shown.contains("布洛芬"));
    }

    /**
     * A decorated page with two elevator bars (its floors' tabs): a tap on the second bar's 心脑 takes the floating
     * bar from the first bar's floors to the second's, and it marks 心脑 there.
     */
    @Test
    public void aSecondElevatorBarMarksItsTappedFloor() throws Exception {
        JSONObject page = AppRun.server().state.provider("3002").getJSONArray("shopPages").getJSONObject(0);
        JSONArray seeded = page.getJSONArray("components");
        JSONArray components = new JSONArray();
        String[][] floors = {{"f1", "感冒", "40003"}, {"f2", "肠胃", "40004"}, {"f3", "维矿", "40013"}, {"f4", "心脑", "40003"}};
        for (int bar = 0; bar < 2; bar++) {
            JSONArray targets = new JSONArray();
            for (int i = 2 * bar; i < 2 * bar + 2; i++) {
                targets.put(new JSONObject().put("target", floors[i][0]).put("text", floors[i][1]));
            }
            components.put(new JSONObject().put("type", 4).put("showType", 0).put("targetList", targets));
            for (int i = 2 * bar; i < 2 * bar + 2; i++) {
                components.put(new JSONObject().put("type", 2).put("floorId", floors[i][0]).put("title", floors[i][1] + "专区")
                        .put("showType", 0).put("wholesaleIds", new JSONArray().put(Integer.parseInt(floors[i][2]))));
            }
        }
        page.put("components", components);
        try {
            Shop shop = new Shop().open().signIn();
            YCGBusinesStoreActivity store = store(shop, 3002, "感冒专区");
            View shown = store.getWindow().getDecorView();
            ElevatorNavigationBar floating = elevatorBar(shown, false, "感冒|肠胃|");
            assertNotNull("the floating bar shows the first bar's floors", floating);
            View list = (View) elevatorBar(shown, true, "感冒|肠胃|").getParent();
            ElevatorNavigationBar second = null;
            for (int i = 0; i < 8 && (second = elevatorBar(shown, true, "维矿|心脑|")) == null; i++) {
                AppRun.drawUp(list);
                shop.run.settle(300);
            }
            assertNotNull("the second bar comes into view", second);
            assertTrue(Shop.tap(AppRun.reach(second.rv_items.getChildAt(1))));
            shop.run.settle(1000);
            assertEquals("维矿|心脑|", Shop.texts(floating));
            String marked = "";
            for (int i = 0; i < floating.rv_items.getChildCount(); i++) {
                ViewGroup item = (ViewGroup) floating.rv_items.getChildAt(i);
                marked += item.getChildAt(0).getVisibility() == View.VISIBLE ? Shop.texts(item.getChildAt(1)) : "";
            }
            assertEquals("心脑|", marked);
        } finally {
            page.put("components", seeded);
        }
    }

    /** A decorated page's multi-column strip marks a limited-time sale and a 集采 with the timed sale's icon. */
    @Test
    public void aMultiColumnStripMarksItsTimedSales() throws Exception {
        JSONObject page = AppRun.server().state.provider("3002").getJSONArray("shopPages").getJSONObject(0);
        JSONArray seeded = page.getJSONArray("components");
        page.put("components", new JSONArray().put(new JSONObject().put("type", 3).put("title", "限时特价").put("showType", 1)
                .put("wholesaleIds", new JSONArray().put(40011).put(40012))));
        try {
            Shop shop = new Shop().open().signIn();
            YCGBusinesStoreActivity store = store(shop, 3002, "葡萄糖酸钙锌口服溶液");
            ViewGroup products = store.findViewById(R.id.groupon_rv_recommend);
            shop.run.waitFor(() -> products.getChildCount() == 2);
            for (int i = 0; i < 2; i++) {
                ImageView mark = products.getChildAt(i).findViewById(R.id.img_type_style);
                assertNotNull(Shop.texts(products.getChildAt(i)), mark.getDrawable());
                assertEquals(R.drawable.ycg_search_result_recommend_ic_second_kill, shadowOf(mark.getDrawable()).getCreatedFromResId());
            }
        } finally {
            page.put("components", seeded);
        }
    }

    /** The elevator bar in the list (listed) or over it that shows the floors, or null. */
    private static ElevatorNavigationBar elevatorBar(View view, boolean listed, String floors) {
        if (view instanceof ElevatorNavigationBar) {
            return view.getParent() instanceof RecyclerView == listed && Shop.texts(view).equals(floors) ? (ElevatorNavigationBar) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ElevatorNavigationBar bar = elevatorBar(((ViewGroup) view).getChildAt(i), listed, floors);
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    /**
     * A supplier that keeps the classic store page (南方医药) shows its marks in its header, its label grid and its video
     * zone, and its products as its list draws them; a label lists its products.
     */
    @Test
    public void aClassicStoreShowsItsLabelsAndVideoZone() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGBusinesStoreActivity store = store(shop, 3003, "南方医药视频专区（1个视频）");
        String shown = shop.waitForText(store, "维生素与矿物质", 3000);
        assertTrue(shown, shown.contains("|进口好药|全球购正品直供|维矿补充|维生素与矿物质|") && shown.contains("|南方医药视频专区（1个视频）|"));
        shown = shop.waitForText(store, "用户评价：", 3000);
        assertTrue(shown, shown.matches("(?s).*\\|综合体验：(暂无|\\d\\.\\d分)\\|用户评价：(暂无|\\d\\.\\d分)\\|.*"));
        ListView products = ((YSBPageListView) store.findViewById(R.id.lvBusinessDrug)).getListView();
        shop.run.waitFor(() -> PromotionsTest.grid(products).contains("蒙脱石散"));
        String listed = PromotionsTest.grid(products);
        assertTrue(listed, listed.matches("\\|18\\.60\\|¥22\\.00\\|蒙脱石散\\|(已售\\d+盒\\|)?\n\\|3\\.50\\|¥4\\.50\\|维生素C片\\|(?s).*"));
        // the video zone lies below the window in the pull layout's head, which a finger drawn up folds into view
        AppRun.drawUp(store.findViewById(R.id.ffl_business_tab_info));
        Orders.tap(AppRun.reach(store.findViewById(R.id.yaocaigou_business_video_enter)));
        Activity player = shop.follow(YCGVideoPlayerActivity.class, 3000);
        assertNotNull("the supplier's videos are shown", player);
        player.finish();
        shown = firstLabel(shop, ((YCGBusinessStoreLabelLayout) store.findViewById(R.id.widget_label)).grid_label, "感冒灵颗粒");
        assertTrue(shown, shown.contains("|18.60|¥22.00|蒙脱石散|") && shown.contains("|12.20|¥15.00|感冒灵颗粒|") && !shown.contains("维生素C片"));
    }

    /** The classic store page offers 联系商家 (in its header, drawn up into view), which opens the chat with the supplier. */
    @Test
    public void aClassicStoreOffersItsChat() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGBusinesStoreActivity store = store(shop, 3003, "南方医药视频专区（1个视频）");
        View contact = store.findViewById(R.id.rl_ycg_business_store_tab_customer);
        shop.run.waitFor(() -> contact.getVisibility() == View.VISIBLE);
        AppRun.drawUp(store.findViewById(R.id.ffl_business_tab_info));
        Orders.tap(AppRun.reach(contact));
        ChatActivity chat = (ChatActivity) shop.follow(ChatActivity.class, 3000);
        assertNotNull("the chat with the supplier is shown", chat);
        String shown = shop.waitForText(chat, "南方医药", 3000);
        assertTrue(shown, shown.contains("南方医药"));
    }

    /** The purchase home's search offers the platform's labels; one lists its products, whoever supplies them. */
    @Test
    public void theSearchOffersThePlatformsLabels() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGSearchActivity search = SearchTest.openSearch(shop);
        shop.run.waitFor(() -> search.lb_label.getVisibility() == View.VISIBLE);
        assertEquals("家庭常备|", Shop.texts(search.lb_label));
        String shown = firstLabel(shop, search.lb_label.mGridView, "感冒灵颗粒");
        assertTrue(shown, shown.contains("|12.50|¥15.00|感冒灵颗粒|") && shown.contains("|16.90|¥19.80|布洛芬缓释胶囊|")
                && shown.contains("|9.80|¥12.00|健胃消食片|") && !shown.contains("7.90") && !shown.contains("连花清瘟胶囊"));
    }
}
