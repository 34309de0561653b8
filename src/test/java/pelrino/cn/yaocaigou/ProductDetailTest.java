package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaoshitong.ChatActivity;

import static org.junit.Assert.assertEquals;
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

    /** 联系客服 is offered for a supplier that chats, and tapping it opens the chat with the product's supplier. */
    @Test
    public void customerServiceOpensTheChatWithTheSupplier() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity detail = openDetail(shop, "40003");
        String shown = shop.waitForText(detail, "布洛芬缓释胶囊", 3000);
        assertTrue(shown, shown.contains("布洛芬缓释胶囊"));
        View service = detail.findViewById(R.id.ll_kf);
        assertEquals(View.VISIBLE, service.getVisibility());
        assertTrue(service.performClick());
        ChatActivity chat = (ChatActivity) shop.follow(ChatActivity.class, 3000);
        assertNotNull("the chat is shown", chat);
        assertEquals(3002, chat.mContact.userid);
    }

    /** The detail names the product's supplier and its products on sale, and leads to the supplier's store. */
    @Test
    public void detailShowsTheSupplierAndLeadsToItsStore() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity detail = openDetail(shop, "40002");
        String shown = shop.waitForText(detail, "广州康泰医药有限公司", 3000);
        assertTrue(shown, shown.contains("|广州康泰医药有限公司|在售3个品种|"));
        View supplier = detail.findViewById(R.id.provider_enter);
        assertEquals(View.VISIBLE, supplier.getVisibility());
        assertTrue(supplier.performClick());
        assertNotNull("the store is shown", shop.follow(YCGBusinesStoreActivity.class, 3000));
    }

    @Test
    public void unknownProductShowsTheFailure() throws Exception {
        Shop shop = new Shop().open().signIn();
        Activity detail = openDetail(shop, "49999");
        shop.run.waitFor(() -> Shop.texts(detail).contains("商品不存在或已下架") || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("商品不存在或已下架"));
        String shown = Shop.texts(detail);
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(shown + toast, shown.contains("商品不存在或已下架") || toast.contains("商品不存在或已下架"));
        assertFalse(shown, shown.contains("布洛芬"));
    }
}
