package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuLayout;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Adding a product from its detail page puts it in the server's cart and the cart screen lists it; a sold-out one can't be
 * added; the empty cart offers a supplier's coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    static Map<Integer, JSONObject> serverCart() {
        return AppRun.server().state.cart(AppRun.server().state.account(Shop.ACCOUNT));
    }

    static YCGProductDetailActivity openDetail(Shop shop, String wholesaleId, String name) throws Exception {
        YCGProductDetailManager.enterProductDetails(shop.home, wholesaleId, -1);
        YCGProductDetailActivity detail = (YCGProductDetailActivity) shop.follow(YCGProductDetailActivity.class, 3000);
        assertNotNull("product detail is shown", detail);
        shop.waitForText(detail, name, 3000);
        shop.run.settle(1200);
        return detail;
    }

    /** The user adds the product at the amount the popup offers; returns once the cart holds it or after 3 s. */
    static void addToCart(Shop shop, YCGProductDetailActivity detail, int wholesaleId) throws Exception {
        // the button drops a tap within 1 s (of real time) of the last one, as a double tap
        Thread.sleep(1020);
        assertTrue(detail.findViewById(R.id.yaocaigou_promotion_addtocart).performClick());
        shop.run.settle(500);
        assertTrue(detail.popupWindow.btn_ok.performClick());
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && !serverCart().containsKey(wholesaleId); ) {
            shop.run.settle(100);
        }
    }

    @Test
    public void addingToCartChangesTheCart() throws Exception {
        Shop shop = new Shop().open().signIn();
        serverCart().clear();
        YCGProductDetailActivity detail = openDetail(shop, "40005", "蒙脱石散");
        addToCart(shop, detail, 40005);
        shop.run.waitFor(() -> serverCart().containsKey(40005));
        assertEquals(1, serverCart().get(40005).optInt("amount"));

        ShoppingCartManager.openShoppingCart(detail);
        Activity cart = shop.follow(ShoppingCartActivity.class, 3000);
        assertNotNull("cart is shown", cart);
        shop.run.waitFor(() -> OrderTest.rows(cart.findViewById(R.id.shopping_cart_list)).contains("蒙脱石散"));
        ListView list = (ListView) cart.findViewById(R.id.shopping_cart_list);
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            rows += Shop.texts(list.getAdapter().getView(i, null, list));
        }
        assertTrue(rows, rows.contains("蒙脱石散"));
    }

    @Test
    public void soldOutProductCannotBeAdded() throws Exception {
        Shop shop = new Shop().open().signIn();
        serverCart().clear();
        YCGProductDetailActivity detail = openDetail(shop, "40008", "阿司匹林肠溶片");
        assertEquals(View.GONE, detail.findViewById(R.id.yaocaigou_promotion_addtocart).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_insufficient_repertory_hint).getVisibility());
        assertNull(serverCart().get(40008));
    }

    @Test
    public void notSignedInAddingOpensTheLogin() throws Exception {
        Shop shop = new Shop().open().signIn();
        serverCart().clear();
        shop.signOut();
        YCGProductDetailActivity detail = openDetail(shop, "40005", "蒙脱石散");
        assertTrue(detail.findViewById(R.id.yaocaigou_promotion_addtocart).performClick());
        assertNotNull("login is shown", shop.follow(pelrino.cn.auth_v2.activity.LoginActivity.class, 3000));
        assertTrue(serverCart().isEmpty());
    }

    /** The amount popup and the cart price each line by its tier price: unit price, line total, cart total, what the delivery floor still lacks. */
    @Test
    public void popupAndCartShowTheAmounts() throws Exception {
        Shop shop = new Shop().open().signIn();
        serverCart().clear();
        YCGProductDetailActivity detail = openDetail(shop, "40001", "感冒灵颗粒");
        assertTrue(detail.findViewById(R.id.yaocaigou_promotion_addtocart).performClick());
        String popup = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !popup.contains("还差"); ) {
            shop.run.settle(100);
            popup = Shop.texts(detail.popupWindow.mPopupWindow.getContentView());
        }
        assertTrue(popup, popup.contains("|¥12.50|¥12.50|300元起配，还差287.50|"));
        detail.popupWindow.ns_number.setNumber(3);
        popup = Shop.texts(detail.popupWindow.mPopupWindow.getContentView());
        assertTrue(popup, popup.contains("|¥37.50|¥12.50|300元起配，还差262.50|"));
        assertTrue(detail.popupWindow.btn_ok.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !serverCart().containsKey(40001); ) {
            shop.run.settle(100);
        }
        assertEquals(3, serverCart().get(40001).optInt("amount"));

        ShoppingCartManager.openShoppingCart(detail);
        Activity cart = shop.follow(ShoppingCartActivity.class, 3000);
        assertNotNull("cart is shown", cart);
        String shown = shop.waitForText(cart, "结算(1)", 3000);
        assertTrue(shown, shown.contains("|全选|37.50|结算(1)|"));
        View line = CartExtrasTest.line(shop, (ShoppingCartActivity) cart, 40001);
        assertEquals("感冒灵颗粒 10g*9袋|¥12.50|小计：¥37.50|－|3|＋|", CartExtrasTest.drawn(line, R.id.shopping_cart_medicine_name,
                R.id.shopping_cart_price, R.id.shopping_cart_item_sum, R.id.shopping_cart_numberselector));
        assertTrue("the swipe menu's words", Shop.texts(line).contains("|移动到收藏夹|删除|"));
    }

    /**
     * A finger's swipe leftwards across a line opens its menu; its 删除 asks 确定要删除这1种商品吗？ with 取消 and 删除, whose
     * 删除 deletes the line; edit mode's 删除 asks in words too, and its 取消 keeps the lines.
     */
    @Test
    public void aSwipeOpensTheLinesMenuAndItsDeleteAsksInWords() throws Exception {
        Shop shop = new Shop().open().signIn();
        ShoppingCartActivity screen = CartExtrasTest.cart(shop, 40001, 2, 40003, 1);
        ListView list = screen.itemList;
        SwipeMenuLayout row = AppRun.reach((SwipeMenuLayout) CartExtrasTest.line(shop, screen, 40001));
        // the finger goes down on the line and moves left, 16 ms a step, by half the list's width
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() * 0.8f, step = list.getWidth() * 0.05f;
        float y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list.getHeight())) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x - step * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x - step * 10, y, 0));
        shop.run.settle(500);
        assertTrue("the line's menu is open", row.isOpen());

        assertTrue(Shop.tap((View) AppRun.reach(Account.findText(row.getMenuView(), "删除")).getParent()));
        String asked = Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(asked, asked.contains("确定要删除这1种商品吗？|") && asked.contains("|取消|") && asked.contains("|删除|"));
        CartExtrasTest.tapInDialog(shop, "删除");
        shop.run.waitFor(() -> !serverCart().containsKey(40001));
        assertFalse(serverCart().containsKey(40001));

        assertTrue(Shop.tap(AppRun.reach(screen.shopping_cart_edit)));
        assertTrue(Shop.tap(AppRun.reach(screen.selectAll_layout)));
        assertTrue(Shop.tap(AppRun.reach(screen.btn_delete)));
        Dialog editing = ShadowDialog.getLatestDialog();
        asked = Shop.texts(editing.getWindow().getDecorView());
        assertTrue(asked, asked.contains("确定要删除这1种商品吗？|") && asked.contains("|取消|") && asked.contains("|删除|"));
        CartExtrasTest.tapInDialog(shop, "取消");
        assertFalse(editing.isShowing());
        assertTrue(serverCart().containsKey(40003));
    }

    @Test
    public void theEmptyCartOffersASuppliersCouponAndItsProducts() throws Exception {
        java.util.Set<String> claimed = AppRun.server().state.claimedCoupons;
        boolean held = claimed.remove("10001:6001");
        JSONObject coupon = AppRun.server().state.list("coupons").getJSONObject(0);
        int left = coupon.getInt("remainAmount");
        try {
            Shop shop = new Shop().open().signIn();
            serverCart().clear();
            ShoppingCartManager.openShoppingCart(shop.home);
            Activity cart = shop.follow(ShoppingCartActivity.class, 3000);
            String shown = shop.waitForText(cart, "广州康泰医药有限公司为您推荐", 3000);
            assertTrue(shown, shown.contains("|广州康泰医药有限公司|仅限广州康泰医药有限公司商品使用|20.00|元|满200.00元可用||立即领取|广州康泰医药有限公司为您推荐|"));
            shown = shop.waitForText(cart, "复方丹参滴丸", 3000);
            assertTrue(shown, shown.contains("感冒灵颗粒") && shown.contains("连花清瘟胶囊") && !shown.contains("布洛芬"));

            Shop.tap(cart.findViewById(R.id.shopping_cart_recommend_coupon_click_area_ll));
            shop.waitForText(cart, "去使用", 3000);
            assertTrue(claimed.contains("10001:6001"));
        } finally {
            coupon.put("remainAmount", left);
            if (!held) {
                claimed.remove("10001:6001");
            }
        }
    }
}
