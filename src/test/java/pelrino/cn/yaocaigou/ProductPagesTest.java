package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductCorrectionActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDedtailProductInfoActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailDiscoveryActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGPurchaseRecordsDetailActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGTimeLimitedSaleDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The pages a product's detail leads to: its information, similar products, its pictures, who bought it, correcting it; and the limited-time sale's detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductPagesTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void detailLeadsToInfoSimilarProductsAndPictures() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGProductDetailActivity detail = CartTest.openDetail(shop, "40003", "布洛芬缓释胶囊");
        assertTrue(detail.ll_medicine_info.performClick());
        Activity info = shop.follow(YCGProductDedtailProductInfoActivity.class, 3000);
        assertNotNull("product information is shown", info);
        String shown = shop.waitForText(info, "功能主治", 3000);
        assertTrue(shown, shown.contains("|商品名称|布洛芬缓释胶囊|厂家|中美天津史克制药有限公司|规格/包装|0.3g*20粒|")
                && shown.contains("|批准文号|国药准字H10900089|"));
        AppRun.reach(pelrino.cn.auth_v2.Account.findText(info.getWindow().getDecorView(), "国药准字H10900089"));
        info.finish();

        assertTrue(detail.discoveryLayout.performClick());
        Activity similar = shop.follow(YCGProductDetailDiscoveryActivity.class, 3000);
        assertNotNull("similar products are shown", similar);
        shown = shop.waitForText(similar, "感冒灵颗粒", 3000);
        assertTrue(shown, shown.contains("|12.50|¥15.00|感冒灵颗粒|") && !shown.contains("|16.90|"));
        similar.finish();

        assertTrue(detail.advertisingView.getItemImageView(1).performClick());
        DisplayLargeImageActivity pictures = (DisplayLargeImageActivity) shop.follow(DisplayLargeImageActivity.class, 3000);
        assertNotNull("the pictures are shown large", pictures);
        assertEquals(AppRun.server().domain() + "img/40003-2.png", pictures.images.get(1));
        assertEquals("2/2", pictures.tvIndicator.getText().toString());
    }

    @Test
    public void purchaseRecordsListWhoBoughtTheProduct() throws Exception {
        List<JSONObject> orders = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            orders.add(new JSONObject().put("orderId", 99100 + i).put("userId", "10002").put("providerId", 3002).put("status", "paid")
                    .put("time", "2026-12-0" + i + " 10:00:00").put("items", new JSONArray().put(new JSONObject().put("wholesaleId", 40010).put("amount", i))));
        }
        // the other tests' orders are set aside: only these have bought the product
        List<JSONObject> others = new ArrayList<>(AppRun.server().state.orders);
        synchronized (AppRun.server().state) {
            AppRun.server().state.orders.clear();
            AppRun.server().state.orders.addAll(orders);
        }
        try {
            Shop shop = new Shop().open().signIn();
            YCGProductDetailActivity detail = CartTest.openDetail(shop, "40010", "葡萄糖酸钙锌口服溶液");
            String shown = shop.waitForText(detail, "(6)", 5000);
            assertTrue(shown, shown.contains("|(6)|21|盒|") && shown.contains("|139****9000|1|2026-12-01 10:00:00|"));
            assertTrue(detail.llRecordBar.performClick());
            YCGPurchaseRecordsDetailActivity records = (YCGPurchaseRecordsDetailActivity) shop.follow(YCGPurchaseRecordsDetailActivity.class, 3000);
            assertNotNull("the purchase records are shown", records);
            shown = shop.waitForText(records, "2026-12-02 10:00:00", 3000);
            assertTrue(shown, shown.startsWith("采购记录|(6)|21|盒|") && shown.contains("|139****9000|2|2026-12-02 10:00:00|"));
            assertEquals(6, records.recordsAdapter.getCount());
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.clear();
                AppRun.server().state.orders.addAll(others);
            }
        }
    }

    @Test
    public void correctionIsSentFromTheDetailMenu() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject product = AppRun.server().state.product("40004");
        product.remove("corrections");
        YCGProductDetailActivity detail = CartTest.openDetail(shop, "40004", "健胃消食片");
        assertTrue(detail.navbar.ycc_three_points_button.ib_threePoint.performClick());
        PopupWindow menu = (PopupWindow) detail.navbar.ycc_three_points_button.menuPopupWindow;
        assertTrue(AppRun.reach((android.view.View) pelrino.cn.auth_v2.Account.findText(menu.getContentView(), "纠错").getParent()).performClick());
        YCGProductCorrectionActivity correction = (YCGProductCorrectionActivity) shop.follow(YCGProductCorrectionActivity.class, 3000);
        assertNotNull("the correction page is shown", correction);

        assertTrue(correction.btnSubmit.performClick());
        assertEquals("请选择或填写纠错内容", ShadowToast.getTextOfLatestToast());
        correction.cbPack.setChecked(true);
        correction.etOthers.setText("说明书版本旧");
        assertTrue(correction.btnSubmit.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && product.optJSONArray("corrections") == null; ) {
            shop.run.settle(100);
        }
        JSONObject sent = product.getJSONArray("corrections").getJSONObject(0);
        assertEquals(1, sent.optInt("isPack"));
        assertEquals(0, sent.optInt("isDrugName"));
        assertEquals("说明书版本旧", sent.optString("others"));
        shop.run.waitFor(() -> ShadowToast.showedToast("提交成功，感谢您的反馈"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitedTimeSaleDetailCountsDown() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        shop.waitForText(ycg, "还剩", 4000);
        assertTrue(ycg.fragmentSelfSupport.specialLimitLayout.performClick());
        Activity sale = shop.follow(YCGTimeLimitedSaleDetailActivity.class, 3000);
        assertNotNull("the limited-time sale is shown", sale);
        String shown = shop.waitForText(sale, "距结束", 4000);
        assertTrue(shown, shown.contains("健胃消食片 0.8g*32片|7.90|") && shown.contains("|已抢0盒，每店限购10盒|距结束")
                && shown.contains("立即购买"));
    }
}
