package pelrino.cn.yaocaigou;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Product detail, opened as the lists open it: the product's own data; a product the server doesn't know shows the failure. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private Activity openDetail(Shop shop, String wholesaleId) throws Exception {
        YCGProductDetailManager.enterProductDetails(shop.home, wholesaleId, -1);
        Activity detail = shop.follow(YCGProductDetailActivity.class, 3000);
        assertNotNull("product detail is shown", detail);
        return detail;
    }

    @Test
    public void detailShowsTheProduct() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity detail = openDetail(shop, "40003");
        String shown = shop.waitForText(detail, "布洛芬缓释胶囊", 3000);
        assertTrue(shown, shown.contains("布洛芬缓释胶囊"));
        assertTrue(shown, shown.contains("中美天津史克制药有限公司"));
        assertTrue(shown, shown.contains("16.9"));
    }

    @Test
    public void unknownProductShowsTheFailure() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity detail = openDetail(shop, "49999");
        String shown = shop.waitForText(detail, "商品不存在或已下架", 2000);
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(shown + toast, shown.contains("商品不存在或已下架") || toast.contains("商品不存在或已下架"));
        assertFalse(shown, shown.contains("布洛芬"));
    }
}
