package pelrino.cn.yaocaigou;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.search.activity.YCGSearchActivity;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase home's search bar: a product name typed and searched lists the products that match, and no others. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void searchByNameListsTheMatches() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        assertTrue(ycg.getYCGSearchBar().findViewById(R.id.base_search_rl_search).performClick());
        Activity search = shop.follow(YCGSearchActivity.class, 3000);
        assertNotNull("search is shown", search);

        ((EditText) search.findViewById(R.id.et_search)).setText("布洛芬");
        shop.run.settle(500);
        assertTrue(search.findViewById(R.id.tv_search).performClick());
        Activity result = shop.follow(YaoCaiGouSearchResultActivity.class, 3000);
        assertNotNull("results are shown", result);
        String shown = shop.waitForText(result, "布洛芬缓释胶囊", 3000);
        assertTrue(shown, shown.contains("布洛芬缓释胶囊"));
        assertFalse(shown, shown.contains("感冒灵颗粒"));
    }

    /** The purchase home's search bar opens the search screen. */
    static YCGSearchActivity openSearch(Shop shop) throws Exception {
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        assertTrue(ycg.getYCGSearchBar().findViewById(R.id.base_search_rl_search).performClick());
        YCGSearchActivity search = (YCGSearchActivity) shop.follow(YCGSearchActivity.class, 3000);
        assertNotNull("search is shown", search);
        return search;
    }

    /**
     * Types the text as a user does: the screen asks for suggestions once the typing has rested 500 ms of real time;
     * returns once they hold the text.
     */
    static void type(Shop shop, YCGSearchActivity search, String text) throws Exception {
        search.et_search.setText(text);
        Thread.sleep(700);
        shop.run.waitFor(() -> rows(search.lv_search_autocomplete).contains(text));
    }

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Shop.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** A searched word is kept in the history, shown the next time, and cleared by its delete button. */
    @Test
    public void historyIsKeptAndCleared() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGSearchActivity search = openSearch(shop);
        search.et_search.setText("蒙脱石散");
        assertTrue(search.tv_search.performClick());
        assertNotNull("results are shown", shop.follow(YaoCaiGouSearchResultActivity.class, 3000));
        shop.run.top().finish();
        shop.run.settle(300);

        search = openSearch(shop);
        assertTrue(rows(search.lvHistorySearch), rows(search.lvHistorySearch).startsWith("蒙脱石散|\n"));
        View row = search.lvHistorySearch.getAdapter().getView(0, null, search.lvHistorySearch);
        assertTrue(row.findViewById(R.id.iv_search_right).performClick());
        assertFalse(rows(search.lvHistorySearch).contains("蒙脱石散"));
        search.finish();
        search = openSearch(shop);
        assertFalse(rows(search.lvHistorySearch).contains("蒙脱石散"));
    }

    /** Typing asks the server for suggestions: the suppliers and the product names that hold the text; one opens its results. */
    @Test
    public void autocompleteComesFromTheServer() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGSearchActivity search = openSearch(shop);
        type(shop, search, "康泰");
        assertEquals("广州康泰医药有限公司|\n", rows(search.lv_search_autocomplete).replace("\n\n", "\n"));
        type(shop, search, "片");
        assertEquals("健胃消食片|\n维生素C片|\n阿司匹林肠溶片|\n", rows(search.lv_search_autocomplete).replace("\n\n", "\n"));
        search.lv_search_autocomplete.performItemClick(null, 1, 1);
        Activity result = shop.follow(YaoCaiGouSearchResultActivity.class, 3000);
        assertNotNull("results are shown", result);
        String shown = shop.waitForText(result, "|3.50|¥4.50|维生素C片|", 3000);
        assertTrue(shown, shown.contains("|3.50|¥4.50|维生素C片|") && !shown.contains("健胃消食片"));
    }

    /** Lets the screen draw frames, as a phone does while the drawer slides. */
    static void frames(Shop shop, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 15; i++) {
            decor.draw(new Canvas(bitmap));
            shop.run.settle(100);
        }
    }

    /** The result's filter drawer offers the makers of what was found; ticking one narrows the result to its products. */
    @Test
    public void filterNarrowsTheResult() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGSearchActivity search = openSearch(shop);
        search.et_search.setText("片");
        assertTrue(search.tv_search.performClick());
        YaoCaiGouSearchResultActivity result = (YaoCaiGouSearchResultActivity) shop.follow(YaoCaiGouSearchResultActivity.class, 3000);
        assertNotNull("results are shown", result);
        String shown = shop.waitForText(result, "|3.50|¥4.50|维生素C片|", 3000);
        assertTrue(shown, shown.contains("维生素C片") && shown.contains("健胃消食片"));

        assertTrue(Shop.tap(result.filterBar.getFilterTablayout()));
        frames(shop, result);
        assertTrue(result.drawerlayout.isDrawerOpen(Gravity.END));
        shop.run.waitFor(() -> Shop.texts(result.drugFilterFragment.getView()).contains("拜耳医药保健有限公司"));
        String drawer = Shop.texts(result.drugFilterFragment.getView());
        assertTrue(drawer, drawer.contains("|生产厂家|江中药业股份有限公司|东北制药集团股份有限公司|拜耳医药保健有限公司|"));
        result.drugFilterFragment.listCompany.performItemClick(null, 0, 0);
        assertTrue(result.drugFilterFragment.ycgDrugFilterConfrim.performClick());
        frames(shop, result);
        shop.run.waitFor(() -> Shop.texts(result).contains("健胃消食片") && !Shop.texts(result).contains("维生素C片"));
        shown = Shop.texts(result);
        assertTrue(shown, shown.contains("健胃消食片") && !shown.contains("维生素C片"));
    }

    /** The voice entry hears the words (the iFlytek stand-in's setting ysb.speech.text) and they become the search. */
    @Test
    public void voiceSearchSearchesTheWordsHeard() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGSearchActivity search = openSearch(shop);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty("ysb.speech.text", "布洛芬");
        try {
            assertTrue(search.enter_xf.ll_click_xf.performClick());
            shop.run.settle(1500);
        } finally {
            System.clearProperty("ysb.speech.text");
        }
        assertEquals("布洛芬", search.et_search.getText().toString());
        assertTrue(search.tv_search.performClick());
        Activity result = shop.follow(YaoCaiGouSearchResultActivity.class, 3000);
        assertNotNull("results are shown", result);
        String shown = shop.waitForText(result, "布洛芬缓释胶囊", 3000);
        assertTrue(shown, shown.contains("|16.90|¥19.80|布洛芬缓释胶囊|"));
    }

    /** Only spaces typed and searched are an empty search: the screen says so and stays, no result page opens. */
    @Test
    public void blankSearchIsRefused() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGSearchActivity search = openSearch(shop);
        search.et_search.setText("   ");
        assertTrue(search.tv_search.performClick());
        assertEquals(search.getString(R.string.search_content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse("the search stays", search.isFinishing());
    }
}
