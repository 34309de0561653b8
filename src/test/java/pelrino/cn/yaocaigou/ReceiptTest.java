package pelrino.cn.yaocaigou;


import android.app.Activity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.eltetor.common.LoadingDialogManager;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.confirmreceiving.ConfirmReceivingActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Confirm receipt and review: from a shipped order in my orders, with the marks given; the order becomes received. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** From my orders' 确认收货 of the order to the confirm screen listing its products. */
    static ConfirmReceivingActivity confirmScreen(Shop shop, YaoCaiGouMyOrderActivity myOrders, JSONObject order, String product) throws Exception {
        MyOrdersTest.tapRowButton(shop, myOrders, 0, order, "确认收货");
        ConfirmReceivingActivity confirm = (ConfirmReceivingActivity) shop.follow(ConfirmReceivingActivity.class, 3000);
        assertNotNull("confirm receipt is shown", confirm);
        String shown = shop.waitForText(confirm, product, 3000);
        assertTrue(shown, shown.contains("确认收货|") && shown.contains(product));
        return confirm;
    }

    @Test
    public void confirmingReceiptWithMarksMakesTheOrderReceived() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40003, 2, 40004, 1);
        YaoCaiGouMyOrderActivity myOrders = MyOrdersTest.myOrders(shop, "等待收货|广东九州通医药有限公司");
        ConfirmReceivingActivity confirm = confirmScreen(shop, myOrders, order, "健胃消食片");
        // 部分缺货, 还可以, 非常好
        Orders.tap(confirm.tgoc_generalComment.tvArray[1]);
        Orders.tap(confirm.tgoc_carriageComment.tvArray[1]);
        confirm.et_comment.setText("下次请早点送");
        Orders.tap(confirm.bt_confirm);
        MyOrdersTest.tapDialog("确定");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !confirm.isFinishing(); ) {
            shop.run.settle(100);
        }
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("received", order.optString("status"));
        JSONObject assess = order.getJSONObject("assess");
        assertEquals(2, assess.optInt("goods"));
        assertEquals(2, assess.optInt("delivery"));
        assertEquals(1, assess.optInt("services"));
        assertEquals("下次请早点送", assess.optString("suggestion"));
        String listed = MyOrdersTest.waitForRow(shop, myOrders, 0, "已完成|广东九州通医药有限公司");
        assertTrue(listed, listed.contains("已完成|广东九州通医药有限公司|再次购买|"));
    }

    /** The goods' two worst marks, 批号/效期一般 and 不满意, stand in the row under the first two: 不满意 is given. */
    @Test
    public void theWorstMarkForTheGoodsIsGiven() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40006, 1);
        YaoCaiGouMyOrderActivity myOrders = MyOrdersTest.myOrders(shop, "等待收货|南方医药供应链有限公司");
        ConfirmReceivingActivity confirm = confirmScreen(shop, myOrders, order, "维生素C片");
        assertEquals("批号/效期一般", AppRun.reach(confirm.tgoc_generalComment.tvArray[2]).getText().toString());
        Orders.tap(AppRun.reach(confirm.tgoc_generalComment.tvArray[3]));
        Orders.tap(AppRun.reach(confirm.bt_confirm));
        MyOrdersTest.tapDialog("确定");
        shop.run.waitFor(() -> order.has("assess"));
        assertEquals(4, order.getJSONObject("assess").optInt("goods"));
    }

    /**
     * The marks count from 5 for the best choice down to 1 for the worst of its kind: 部分缺货 (the second of four), 超级慢
     * (the worst) and 非常好 (the best) show as 3.2分 in the classic store's header, its goods as 3.7分.
     */
    @Test
    public void theStoreCountsTheBestMarksHighest() throws Exception {
        State state = AppRun.server().state;
        // the other tests' orders are set aside: the store shows this order's marks alone
        List<JSONObject> others = new ArrayList<>(state.orders);
        synchronized (state) {
            state.orders.clear();
        }
        try {
            Shop shop = new Shop().open().signIn();
            JSONObject order = Orders.place("paid", 40005, 1);
            YaoCaiGouMyOrderActivity myOrders = MyOrdersTest.myOrders(shop, "等待收货|南方医药供应链有限公司");
            ConfirmReceivingActivity confirm = confirmScreen(shop, myOrders, order, "蒙脱石散");
            Orders.tap(AppRun.reach(confirm.tgoc_generalComment.tvArray[1]));
            Orders.tap(AppRun.reach(confirm.tgoc_carriageComment.tvArray[2]));
            Orders.tap(AppRun.reach(confirm.bt_confirm));
            MyOrdersTest.tapDialog("确定");
            shop.run.waitFor(() -> order.has("assess"));

            BusinessStoreManager.startBusinessStore(shop.home, 3003);
            Activity store = shop.follow(YCGBusinesStoreActivity.class, 3000);
            assertNotNull("the store is shown", store);
            String shown = shop.waitForText(store, "用户评价：", 4000);
            assertTrue(shown, shown.contains("|综合体验：3.2分|用户评价：3.7分|"));
        } finally {
            synchronized (state) {
                state.orders.clear();
                state.orders.addAll(others);
            }
        }
    }

    @Test
    public void anOrderNoLongerWaitingForReceiptIsNotConfirmed() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40010, 1);
        YaoCaiGouMyOrderActivity myOrders = MyOrdersTest.myOrders(shop, "等待收货|南方医药供应链有限公司");
        ConfirmReceivingActivity confirm = confirmScreen(shop, myOrders, order, "葡萄糖酸钙锌口服溶液");
        // confirmed meanwhile on another phone
        order.put("status", "received");
        Orders.tap(confirm.bt_confirm);
        MyOrdersTest.tapDialog("确定");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
            shop.run.settle(100);
        }
        assertEquals("该订单不能确认收货", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertFalse(order.has("assess"));
    }

    /** A review that the server refuses (the order was reviewed meanwhile on another phone) says why, and its loading view goes. */
    @Test
    public void aRefusedReviewTakesItsLoadingViewAway() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40007, 1).put("shipTime", OrderDetailActionsTest.hoursAgo(8 * 24));
        YCGOrderDetailActivity detail = OrderDetailActionsTest.detail(shop, order);
        shop.waitForText(detail, "评价", 3000);
        Orders.tap(Account.findText(detail.findViewById(R.id.llFixBottom), "评价"));
        ConfirmReceivingActivity review = (ConfirmReceivingActivity) shop.follow(ConfirmReceivingActivity.class, 3000);
        assertNotNull("the review is shown", review);
        // reviewed meanwhile on another phone
        order.put("assess", new JSONObject().put("goods", 1).put("delivery", 1).put("services", 1));
        Orders.tap(review.bt_confirm);
        shop.run.waitFor(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertFalse("the loading view is gone", LoadingDialogManager.mInstance.isShowing());
    }
}
