package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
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
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ClearShoppingCartActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.CouponRelatedActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.InvalidDrugListActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.YaoCaiGouPackageActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The cart's extras: clearing it (also when it is full), its invalid items, the lines that add up to a coupon, a package's contents. */
@RunWith(RobolectricTestRunner.class)
public class CartExtrasTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The server's cart holds the products (wholesaleId, amount, ...), chosen; the cart screen is opened and shows them. */
    static ShoppingCartActivity cart(Shop shop, int... lines) throws Exception {
        Map<Integer, JSONObject> cart = CartTest.serverCart();
        cart.clear();
        for (int i = 0; i < lines.length; i += 2) {
            cart.put(lines[i], new JSONObject().put("amount", lines[i + 1]).put("isChosen", 2));
        }
        ShoppingCartManager.openShoppingCart(shop.home);
        ShoppingCartActivity screen = (ShoppingCartActivity) shop.follow(ShoppingCartActivity.class, 3000);
        assertNotNull("cart is shown", screen);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !OrderTest.inCart(lines[0]); ) {
            shop.run.settle(100);
        }
        shop.run.settle(500);
        return screen;
    }

    /** The cart's line of the product, as the list draws it once brought to it. */
    static View line(Shop shop, ShoppingCartActivity screen, int wholesaleId) throws Exception {
        ListView list = screen.itemList;
        int line = 0;
        while (!String.valueOf(wholesaleId).equals(((CartInfoModel) list.getItemAtPosition(line)).wholesaleId)) {
            line++;
        }
        list.setSelection(line);
        shop.run.settle(300);
        return list.getChildAt(line - list.getFirstVisiblePosition());
    }

    /** The texts of the line's views, each brought within the window first. */
    static String drawn(View line, int... ids) {
        String out = "";
        for (int id : ids) {
            out += Shop.texts(AppRun.reach(line.findViewById(id)));
        }
        return out;
    }

    /** The texts of the cart's rows, one row a line. */
    static String rows(Activity cart) {
        return OrderTest.rows(cart.findViewById(R.id.shopping_cart_list));
    }

    /** Taps the button of the dialog on top that shows the text. */
    static void tapInDialog(Shop shop, String text) throws Exception {
        View button = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && button == null; ) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            button = dialog == null ? null : Account.findText(dialog.getWindow().getDecorView(), text);
            shop.run.settle(100);
        }
        assertNotNull("the dialog offers " + text, button);
        assertTrue(button.performClick() || ((View) button.getParent()).performClick());
        shop.run.settle(300);
    }

    /** A full cart refuses another kind (40041, subCode 101); 去处理 opens the clearing screen, where a supplier's lines are deleted. */
    @Test
    public void fullCartLeadsToClearingIt() throws Exception {
        Shop shop = new Shop().open().signIn();
        Map<Integer, JSONObject> cart = CartTest.serverCart();
        cart.clear();
        cart.put(40001, new JSONObject().put("amount", 2).put("isChosen", 2));
        cart.put(40003, new JSONObject().put("amount", 1).put("isChosen", 2));
        AppRun.server().state.data.put("cartLimit", 2);
        try {
            YCGProductDetailActivity detail = CartTest.openDetail(shop, "40005", "蒙脱石散");
            CartTest.addToCart(shop, detail, 40005);
            assertFalse(cart.containsKey(40005));
            tapInDialog(shop, "去处理");
            ClearShoppingCartActivity clear = (ClearShoppingCartActivity) shop.follow(ClearShoppingCartActivity.class, 3000);
            assertNotNull("the clearing screen is shown", clear);
            String shown = shop.waitForText(clear, "康泰医药", 3000);
            assertTrue(shown, shown.contains("购物车已满2种商品，请清理后再加购|") && shown.contains("|康泰医药|共1种商品|"));
            assertEquals(2, clear.shoppingClearAdapter.getItemCount());
            // what the code shows only when there is nothing to clear is not shown
            assertFalse(clear.btn_shopping_cart_clear_empty.isShown());

            RecyclerView classes = clear.rv_shopping_cart_clear_classify;
            RecyclerView.ViewHolder first = classes.findViewHolderForAdapterPosition(0);
            assertTrue(first.itemView.findViewById(R.id.ll_yaocaigou_shopping_cart_clear_item_adapter_title).performClick());
            assertTrue(clear.btn_shopping_cart_clear_delete.performClick());
            tapInDialog(shop, clear.getString(R.string.confirm));
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && cart.containsKey(40001); ) {
                shop.run.settle(100);
            }
            assertFalse(cart.containsKey(40001));
            assertTrue(cart.containsKey(40003));

            // the other supplier's lines too: nothing is left to clear, and 返回购物车 leaves
            shop.run.waitFor(() -> classes.getChildCount() == 1);
            assertTrue(classes.getChildAt(0).findViewById(R.id.ll_yaocaigou_shopping_cart_clear_item_adapter_title).performClick());
            assertTrue(clear.btn_shopping_cart_clear_delete.performClick());
            tapInDialog(shop, clear.getString(R.string.confirm));
            shown = shop.waitForText(clear, "购物车是空的，无需清理", 3000);
            assertTrue(shown, shown.contains("购物车是空的，无需清理|返回购物车|"));
            Orders.tap(AppRun.reach(clear.btn_shopping_cart_clear_empty));
            assertTrue(clear.isFinishing());
        } finally {
            AppRun.server().state.data.put("cartLimit", 50);
        }
    }

    /** A supplier's invalid (sold-out) lines are counted on its row, listed on their own screen and deleted there. */
    @Test
    public void invalidItemsAreListedAndDeleted() throws Exception {
        Shop shop = new Shop().open().signIn();
        ShoppingCartActivity screen = cart(shop, 40003, 1, 40008, 2);
        ListView list = (ListView) screen.findViewById(R.id.shopping_cart_list);
        View enter = null;
        for (int i = 0; i < list.getAdapter().getCount() && enter == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            View invalid = row.findViewById(R.id.shopping_cart_invalid_enter_tv);
            enter = invalid != null && invalid.getVisibility() == View.VISIBLE ? invalid : null;
        }
        assertNotNull(rows(screen), enter);
        assertEquals("1个失效", ((android.widget.TextView) enter).getText().toString());
        assertTrue(enter.performClick());
        InvalidDrugListActivity invalid = (InvalidDrugListActivity) shop.follow(InvalidDrugListActivity.class, 3000);
        assertNotNull("the invalid items are shown", invalid);
        String shown = Shop.texts(invalid) + OrderTest.rows(invalid.mDrugListView);
        assertTrue(shown, shown.startsWith("九州通失效品种|") && shown.contains("阿司匹林肠溶片"));
        assertTrue(invalid.mDeleteButton.performClick());
        tapInDialog(shop, "确定");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && CartTest.serverCart().containsKey(40008); ) {
            shop.run.settle(100);
        }
        assertFalse(CartTest.serverCart().containsKey(40008));
        assertTrue(CartTest.serverCart().containsKey(40003));
    }

    /** With a supplier's coupon claimed, its lines show what they still lack for it, and the add-on screen lists them. */
    @Test
    public void couponAddOnsShowWhatTheCouponLacks() throws Exception {
        Shop shop = new Shop().open().signIn();
        AppRun.server().state.claimedCoupons.add("10001:6001");
        try {
            ShoppingCartActivity screen = cart(shop, 40001, 4, 40002, 2);
            assertEquals("满200元减20元, 还差120.4元|", drawn(line(shop, screen, 40001), R.id.shopping_cart_coupon_label_name));
            ShoppingCartManager.enterCouponRelatedActivity(screen, 7001, 0);
            CouponRelatedActivity addOns = (CouponRelatedActivity) shop.follow(CouponRelatedActivity.class, 3000);
            assertNotNull("the coupon's lines are shown", addOns);
            String shown = Shop.texts(addOns) + OrderTest.rows(addOns.lv_add_on);
            assertTrue(shown, shown.startsWith("凑单商品|专品券|满200元减20元, 还差120.4元|") && shown.contains("|小计：¥50.00|")
                    && shown.contains("|小计：¥29.60|"));
        } finally {
            AppRun.server().state.claimedCoupons.remove("10001:6001");
        }
    }

    /** A line below its supplier's least amount (raised since it was added) is raised to it as the cart opens, which says so; 我知道了 closes that. */
    @Test
    public void aLineBelowTheLeastAmountIsRaisedAndTheCartSaysSo() throws Exception {
        Shop shop = new Shop().open().signIn();
        cart(shop, 40002, 1);
        Dialog said = ShadowDialog.getLatestDialog();
        String shown = Shop.texts(said.getWindow().getDecorView());
        assertTrue(shown, shown.contains("连花清瘟胶囊,数量改为:2|") && shown.contains("|我知道了|"));
        tapInDialog(shop, "我知道了");
        assertFalse(said.isShowing());
    }

    /** A package's line leads to what it holds, for the amount in the cart. */
    @Test
    public void packageShowsWhatItHolds() throws Exception {
        Shop shop = new Shop().open().signIn();
        ShoppingCartActivity screen = cart(shop, 40013, 2);
        View hint = AppRun.reach(line(shop, screen, 40013).findViewById(R.id.shopping_cart_item_number_hint));
        assertEquals("查看套装内容|", Shop.texts(hint));
        assertTrue(Shop.tap(hint));
        YaoCaiGouPackageActivity pack = (YaoCaiGouPackageActivity) shop.follow(YaoCaiGouPackageActivity.class, 3000);
        assertNotNull("the package is shown", pack);
        String shown = shop.waitForText(pack, "健胃消食片", 3000);
        assertTrue(shown, shown.startsWith("套餐详情|") && shown.contains("布洛芬缓释胶囊") && shown.contains("健胃消食片"));
    }

    /** 编辑, a supplier's lines ticked, 移入收藏 and its 确定: they leave the cart for the favourites; the others stay. */
    @Test
    public void linesMovedToTheFavouritesLeaveTheCart() throws Exception {
        Shop shop = new Shop().open().signIn();
        java.util.Set<Integer> before = new java.util.HashSet<>(AppRun.server().state.favourites.getOrDefault("10001", new java.util.HashSet<>()));
        ShoppingCartActivity screen = cart(shop, 40001, 2, 40003, 1);
        try {
            assertTrue(Shop.tap(AppRun.reach(screen.shopping_cart_edit)));
            ListView list = (ListView) screen.findViewById(R.id.shopping_cart_list);
            View provider = null;
            for (int i = 0; i < list.getAdapter().getCount() && provider == null; i++) {
                View row = list.getAdapter().getView(i, null, list);
                provider = Shop.texts(row).contains("九州通") ? row.findViewById(R.id.shopping_cart_select_provider_image) : null;
            }
            assertNotNull(rows(screen), provider);
            assertTrue(provider.performClick());
            assertTrue(Shop.tap(AppRun.reach(screen.btn_add2favourite)));
            tapInDialog(shop, "确定");
            shop.run.waitFor(() -> !rows(screen).contains("布洛芬"));
            assertFalse(CartTest.serverCart().containsKey(40003));
            assertTrue(CartTest.serverCart().containsKey(40001));
            assertTrue(AppRun.server().state.favourites.get("10001").contains(40003));
            assertFalse(rows(screen), rows(screen).contains("布洛芬"));
        } finally {
            CartHelper.setIsEdit(false);
            AppRun.server().state.favourites.getOrDefault("10001", new java.util.HashSet<>()).retainAll(before);
        }
    }
}
