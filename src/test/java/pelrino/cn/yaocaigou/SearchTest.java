package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.search.activity.YCGSearchActivity;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
