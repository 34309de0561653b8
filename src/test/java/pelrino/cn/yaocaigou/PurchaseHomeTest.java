package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.home.widget.HomeIconView;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;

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
        String shown = shop.waitForText(ycg, "感冒灵颗粒", 3000);
        assertTrue(shown, shown.contains("感冒灵颗粒"));

        YaoCaiGouActivity home = (YaoCaiGouActivity) ycg;
        home.mViewPager.setCurrentItem(home.fragments.indexOf(home.fragmentBusinissCooperation));
        shown = shop.waitForText(ycg, "广州康泰医药有限公司", 3000);
        assertTrue(shown, shown.contains("广州康泰医药有限公司"));
    }
}
