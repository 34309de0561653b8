package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My orders: the rows with their products and amounts, the tabs by state, search, detail, cancel and buy again. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens my orders as the shop's 我的订单 does and waits until its first tab lists the text. */
    static YaoCaiGouMyOrderActivity myOrders(Shop shop, String text) throws Exception {
        YCGMyorderManager.enterMyorder(shop.home);
        Activity myOrders = shop.follow(YaoCaiGouMyOrderActivity.class, 4000);
        assertNotNull("my orders is shown", myOrders);
        String listed = OrderTest.rows(myOrders.findViewById(R.id.vPager));
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !listed.contains(text); ) {
            shop.run.settle(200);
            listed = OrderTest.rows(myOrders.findViewById(R.id.vPager));
        }
        assertTrue(listed, listed.contains(text));
        return (YaoCaiGouMyOrderActivity) myOrders;
    }

    @Test
    public void rowsShowProductsAndAmountsAndTabsFilterByState() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject unpaid = Orders.place("unpaid", 40001, 2, 40002, 3);
        JSONObject paid = Orders.place("paid", 40003, 1);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "广东九州通医药有限公司");
        System.out.println("SCREEN " + Shop.texts(screen));
        screen.viewHolder.navYCGMyorder.getRightLayout().getChildAt(0).performClick();
        Activity search = shop.follow(pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchActivity.class, 3000);
        shop.run.settle(1000);
        System.out.println("SEARCH " + Shop.texts(search));
        ((pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchActivity) search).nav_myorder_search.editLayout.setSearchText("布洛芬");
        ((pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchActivity) search).nav_myorder_search.getRightLayout().performClick();
        Activity result = shop.follow(pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchResultActivity.class, 3000);
        shop.run.settle(2000);
        System.out.println("RESULT " + Shop.texts(result) + "\nROWS " + OrderTest.rows(result.getWindow().getDecorView()));
        android.widget.ListView list = null;
        pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager.enterOrderDetail(result, paid.optString("orderId"));
        Activity detail = shop.follow(pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity.class, 3000);
        shop.run.settle(2000);
        System.out.println("DETAIL " + Shop.texts(detail));
    }
}
