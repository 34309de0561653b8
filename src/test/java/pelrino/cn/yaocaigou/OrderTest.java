package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderWholesaleActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The order job: the cart's 结算 opens confirm order, 提交订单 leads to the cashier, picking a pay type makes the
 * orders on the server, and the unpaid orders show in 我的订单; a product sold out meanwhile makes no order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** With the server's cart holding the products (wholesaleId, amount, ...), chosen, opens confirm order from the cart. */
    static YCGConfirmOrderWholesaleActivity confirm(Shop shop, int... lines) throws Exception {
        Map<Integer, JSONObject> cart = CartTest.serverCart();
        cart.clear();
        for (int i = 0; i < lines.length; i += 2) {
            cart.put(lines[i], new JSONObject().put("amount", lines[i + 1]).put("isChosen", 2));
        }
        ShoppingCartManager.openShoppingCart(shop.home);
        Activity cartScreen = shop.follow(ShoppingCartActivity.class, 3000);
        assertNotNull("cart is shown", cartScreen);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !inCart(lines[0]); ) {
            shop.run.settle(100);
        }
        shop.run.settle(600);
        assertTrue(cartScreen.findViewById(R.id.btn_buy).performClick());
        Activity confirm = shop.follow(YCGConfirmOrderWholesaleActivity.class, 5000);
        assertNotNull("confirm order is shown", confirm);
        return (YCGConfirmOrderWholesaleActivity) confirm;
    }

    /** 提交订单, then 微信支付 in the cashier; no WeChat here (微信支付失败), so the payment stays unpaid as when the user gives up. */
    static void submitAndPay(Shop shop, YCGConfirmOrderWholesaleActivity confirm) throws Exception {
        // 全球购 goods (南方医药's) ask for the buyer's ID, which the screen loads after the order's preview
        shop.run.waitFor(() -> !confirm.isGloabal || confirm.viewHolder.llYCGDeliveryUserinfo.isUserInfoSaved());
        assertTrue(Shop.tap(confirm.viewHolder.llYCGConfirmSubmit.btnSubmit));
        Activity cashier = shop.follow(QuickPaymentActivity.class, 4000);
        assertNotNull("cashier is shown", cashier);
        ViewGroup types = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && (types == null || types.getChildCount() == 0); ) {
            shop.run.settle(100);
            types = (ViewGroup) cashier.findViewById(com.brivovik.payment.R.id.ll_payment_Paytype_opened);
        }
        assertNotNull("pay types are offered", types);
        View wechat = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            if (Shop.texts(types.getChildAt(i)).startsWith("微信支付|")) {
                wechat = types.getChildAt(i);
            }
        }
        assertNotNull(Shop.texts(types), wechat);
        shop.run.settle(1000);
        ShadowToast.reset();
        int asked = count("BUY_getPaymentInfo");
        assertTrue(Shop.tap(wechat));
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
                && count("BUY_getPaymentInfo") == asked && ShadowToast.getTextOfLatestToast() == null; ) {
            shop.run.settle(100);
        }
        shop.run.settle(300);
        // the cashier comes to the front again: it has ended the payment already, as WeChat is not here
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(cashier);
        instrumentation.callActivityOnResume(cashier);
    }

    /** Whether the cart screen's model holds the product. */
    static boolean inCart(int wholesaleId) {
        for (CartInfoModel line : CartHelper.getCartInfo()) {
            if (String.valueOf(wholesaleId).equals(line.wholesaleId)) {
                return true;
            }
        }
        return false;
    }

    /** How often the app called the server's path so far. */
    static int count(String path) {
        int n = 0;
        for (String asked : AppRun.server().requests) {
            n += asked.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The texts of each row of the lists under the view, one row a line. */
    static String rows(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.append(Shop.texts(list.getAdapter().getView(i, null, list))).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void orderFromTheCartIsMadeAndListedUnpaid() throws Exception {
        Shop shop = new Shop().open().signIn();
        List<JSONObject> orders = AppRun.server().state.orders;
        // the other tests' orders are set aside: my orders lists only these
        List<JSONObject> others = new java.util.ArrayList<>(orders);
        synchronized (AppRun.server().state) {
            orders.clear();
        }
        try {
            listedUnpaid(shop, orders);
        } finally {
            synchronized (AppRun.server().state) {
                orders.addAll(0, others);
            }
        }
    }

    private static void listedUnpaid(Shop shop, List<JSONObject> orders) throws Exception {
        int before = orders.size();
        YCGConfirmOrderWholesaleActivity confirm = confirm(shop, 40005, 2, 40001, 3);
        String shown = shop.waitForText(confirm, "应付: ¥74.70", 5000);
        assertTrue(shown, shown.contains("应付: ¥74.70") && shown.contains("收货人：王丽|13800138000|")
                && shown.contains("南方医药供应链有限公司|") && shown.contains("共 2 件") && shown.contains("37.20")
                && shown.contains("广州康泰医药有限公司|") && shown.contains("共 3 件") && shown.contains("37.50"));

        submitAndPay(shop, confirm);
        Activity myOrders = shop.follow(YaoCaiGouMyOrderActivity.class, 5000);
        assertNotNull("my orders is shown", myOrders);
        assertEquals(before + 2, orders.size());
        assertEquals("unpaid", orders.get(before).optString("status"));
        assertEquals(2, orders.get(before).getJSONArray("items").getJSONObject(0).optInt("amount"));
        assertEquals(37.5, orders.get(before + 1).optDouble("total"), 0.001);
        assertTrue(CartTest.serverCart().isEmpty());

        String listed = MyOrdersTest.waitForRow(shop, (YaoCaiGouMyOrderActivity) myOrders, 0, "广州康泰医药有限公司");
        assertTrue(listed, listed.contains("等待您付款|南方医药供应链有限公司|") && listed.contains("等待您付款|广州康泰医药有限公司|"));
    }

    @Test
    public void productSoldOutBeforePayingMakesNoOrder() throws Exception {
        Shop shop = new Shop().open().signIn();
        List<JSONObject> orders = AppRun.server().state.orders;
        int before = orders.size();
        JSONObject product = AppRun.server().state.product("40003");
        int stock = product.optInt("stock");
        try {
            YCGConfirmOrderWholesaleActivity confirm = confirm(shop, 40003, 2);
            String shown = shop.waitForText(confirm, "应付: ¥33.80", 5000);
            assertTrue(shown, shown.contains("广东九州通医药有限公司|"));
            // another store buys all but one meanwhile
            product.put("stock", 1);

            submitAndPay(shop, confirm);
            // the server answers 40040 with errorCode 601: the message, and 进入购物车 leads back to the cart
            Dialog said = null;
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && said == null; ) {
                shop.run.settle(100);
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    said = dialog.isShowing() && Shop.texts(dialog.getWindow().getDecorView()).contains("布洛芬缓释胶囊库存不足") ? dialog : said;
                }
            }
            assertNotNull("the server's message is shown", said);
            assertEquals(before, orders.size());
            assertEquals(2, CartTest.serverCart().get(40003).optInt("amount"));
            assertEquals(1, product.optInt("stock"));
            assertTrue(pelrino.cn.auth_v2.Account.findText(said.getWindow().getDecorView(), "进入购物车").performClick());
            Activity top = shop.follow(ShoppingCartActivity.class, 3000);
            assertNotNull("the cart is shown again", top);
            assertTrue(confirm.isFinishing());
        } finally {
            product.put("stock", stock);
        }
    }

    @Test
    public void productShortOnConfirmShowsTheMessageAndRetries() throws Exception {
        Shop shop = new Shop().open().signIn();
        int before = AppRun.server().state.orders.size();
        JSONObject product = AppRun.server().state.product("40004");
        int stock = product.optInt("stock");
        try {
            // the cart shows 4, but only 2 are left in stock when the confirm screen asks
            ShoppingCartActivity cartScreen = CartExtrasTest.cart(shop, 40004, 4);
            product.put("stock", 2);
            assertTrue(cartScreen.findViewById(R.id.btn_buy).performClick());
            YCGConfirmOrderWholesaleActivity confirm = (YCGConfirmOrderWholesaleActivity) shop.follow(YCGConfirmOrderWholesaleActivity.class, 5000);
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
                shop.run.settle(100);
            }
            assertEquals("健胃消食片库存不足", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, confirm.loadingFailed.getVisibility());
            assertEquals(View.GONE, confirm.viewHolder.mainScroller.getVisibility());
            assertEquals(before, AppRun.server().state.orders.size());

            product.put("stock", stock);
            assertTrue(confirm.loadingFailed.root.performClick());
            String shown = shop.waitForText(confirm, "应付: ¥39.20", 5000);
            assertTrue(shown, shown.contains("应付: ¥39.20") && shown.contains("广东九州通医药有限公司|"));
        } finally {
            product.put("stock", stock);
        }
    }
}
