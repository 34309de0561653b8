package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketAllClassifyActivity;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoStoreListActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home's 全球购 and 中药材 entries open the global purchase home and the herbal market, each showing the server's data. */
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
        assertTrue(shown, shown.contains("日本馆"));
        assertTrue(shown, shown.contains("维生素矿物质"));
        // the server's tip that global purchase goods are not for resale, in a dialog
        String said = "";
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && !said.contains("不支持二次销售"); ) {
            Dialog tip = ShadowDialog.getLatestDialog();
            said = tip == null ? "" : Shop.texts(tip.getWindow().getDecorView());
            shop.run.settle(100);
        }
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
        String shown = shop.waitForText(market, "广州康泰医药有限公司", 8000);
        assertTrue(shown, shown.contains("广州康泰医药有限公司|在售3个品种"));

        // its classify entry lists the herbal medicines (approved as Chinese medicine) by class, and no others
        assertTrue(market.findViewById(R.id.iv_cmmarket_classify).performClick());
        Activity classes = shop.follow(CMMarketAllClassifyActivity.class, 5000);
        assertNotNull("all classes are shown", classes);
        shown = shop.waitForText(classes, "复方丹参滴丸", 8000);
        assertTrue(shown, shown.contains("感冒用药|查看全部|感冒灵颗粒|连花清瘟胶囊|"));
        assertTrue(shown, shown.contains("心脑血管|查看全部|复方丹参滴丸|"));
        assertFalse(shown, shown.contains("布洛芬缓释胶囊"));
    }

    @Test
    public void signedOutHerbalMarketAsksToSignInInstead() throws Exception {
        Shop shop = new Shop().open().signOut();
        assertTrue(entry(shop, 6).performClick());
        String said = "";
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && !said.contains("登录后才能进货"); ) {
            Dialog hint = ShadowDialog.getLatestDialog();
            said = hint == null ? "" : Shop.texts(hint.getWindow().getDecorView());
            shop.run.settle(100);
        }
        assertTrue(said, said.contains("登录后才能进货，是否马上登录？"));
        assertNull("the market is not opened", shop.follow(CMMarketActivity.class, 1500));
    }
}
