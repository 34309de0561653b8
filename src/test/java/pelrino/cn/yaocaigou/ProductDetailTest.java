package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * With 康泰医药's 满200减20 held, 感冒灵颗粒 (¥12.50) shows what a unit comes to when 16 of them take it, and a tap on
     * that line opens the discount's pop-up with the coupon's row.
     */
    @Test
    public void aHeldCouponShowsTheDiscountAndItsPopup() throws Exception {
        java.util.Set<String> held = AppRun.server().state.claimedCoupons;
        java.util.List<String> left = new java.util.ArrayList<>(held);
        held.clear();
        held.add("10001:6001");
        try {
            Shop shop = new Shop().open().signIn();
            YCGProductDetailActivity detail = (YCGProductDetailActivity) openDetail(shop, "40001");
            shop.waitForText(detail, "券后约¥11.25/盒（采购16盒）", 3000);
            shop.run.settle(300);
            TextView line = AppRun.reach(detail.tv_display_discount);
            assertEquals("券后约¥11.25/盒（采购16盒）", line.getText().toString());
            assertTrue(Shop.tap(line));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup == detail.discoutPopupWindow && popup.isShowing());
            shop.run.settle(300);
            assertEquals("¥11.25|预计采购16盒用康泰医药满200减20后每盒¥11.25|商品采购价|¥12.50|康泰医药满200减20|满200.00元减20.00元|-¥20.00|",
                    Shop.drawnTexts(popup.getContentView()));
        } finally {
            held.clear();
            held.addAll(left);
        }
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
