package pelrino.cn.yaocaigou;

import android.app.Activity;

import com.brivovik.payment.more.ysb_quickpass.widgets.BaoFuConfirmDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.R;
import pelrino.cn.joinstore.initbusiness.activity.IBDocPreviewActivity;
import pelrino.cn.joinstore.initbusiness.activity.IBSendDocActivity;
import pelrino.cn.joinstore.initbusiness.activity.IBSendSuccessActivity;
import pelrino.cn.mywealth.mystorerebate.activity.MyStoreRebateActivity;
import pelrino.cn.mywealth.mystorerebate.activity.MyStoreRebateBillActivity;
import pelrino.cn.mywealth.mystorerebate.activity.StoreRebateUnclaimedActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What a store has with a supplier after an order: the supplier's rebate (store cash), the documents it asks for. */
@RunWith(RobolectricTestRunner.class)
public class SupplierAccountTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void aReceivedOrdersStoreCashIsTakenAndBilled() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject received = Orders.place("received", 40007, 10);
        JSONObject onItsWay = Orders.place("paid", 40001, 8);
        YCGMyorderManager.enterOrderDetail(shop.home, received.optString("orderId"));
        YCGOrderDetailActivity detail = (YCGOrderDetailActivity) shop.follow(YCGOrderDetailActivity.class, 3000);
        String shown = shop.waitForText(detail, "本单可得店铺现金¥5.30", 3000);
        assertTrue(shown, shown.contains("本单可得店铺现金¥5.30"));
        Orders.tap(detail.findViewById(R.id.ycg_orderdetail_cbs_btn_get));
        MyOrdersTest.tapDialog("领取返利");
        shown = shop.waitForText(detail, "已领取店铺现金¥5.30", 3000);
        assertTrue(shown, shown.contains("已领取店铺现金¥5.30"));
        assertTrue(AppRun.server().state.cashBackTaken.containsKey(received.optString("orderId")));

        // the store cash's bill, from the order
        Orders.tap(detail.findViewById(R.id.yaocaigou_orderdetail_cash_back_status_view));
        Activity bill = shop.follow(MyStoreRebateBillActivity.class, 3000);
        assertNotNull("the bill is shown", bill);
        String listed = shop.waitForText(bill, "+5.30", 3000);
        assertTrue(listed, listed.contains("|订单返店铺现金-" + received.optString("sn") + "|") && listed.contains("|5.30|+5.30|"));

        // my store cash (from my wealth), and what is still to take: the order on its way
        MyStoreRebateActivity.newInstance(shop.home);
        Activity mine = shop.follow(MyStoreRebateActivity.class, 3000);
        shown = shop.waitForText(mine, "广州康泰医药有限公司", 3000);
        // taken 5.30 in all (what is still to take counts the other tests' orders too)
        assertTrue(shown, shown.contains("|广州康泰医药有限公司|5.30|5.30|"));
        StoreRebateUnclaimedActivity.newInstance(mine, 3001);
        Activity unclaimed = shop.follow(StoreRebateUnclaimedActivity.class, 3000);
        String waiting = shop.waitForText(unclaimed, onItsWay.optString("sn"), 3000);
        assertTrue(waiting, waiting.contains("|" + onItsWay.optString("sn") + "|2.00|") && !waiting.contains(received.optString("sn")));
    }

    @Test
    public void theStoresDocumentsGoToTheSupplierWithTheCodeSentToThePhone() throws Exception {
        AppRun.server().state.sentDocs.clear();
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40004, 3);
        YaoCaiGouMyOrderActivity myOrders = MyOrdersTest.myOrders(shop, "发送电子资料");
        MyOrdersTest.tapRowButton(shop, myOrders, 0, order, "发送电子资料");
        IBSendDocActivity send = (IBSendDocActivity) shop.follow(IBSendDocActivity.class, 3000);
        String shown = shop.waitForText(send, "药品经营许可证", 3000);
        assertTrue(shown, shown.contains("九州通") && shown.contains("营业执照") && shown.contains("GSP证书"));
        Orders.tap(AppRun.reach(send.btnSend));
        IBDocPreviewActivity preview = (IBDocPreviewActivity) shop.follow(IBDocPreviewActivity.class, 3000);
        assertNotNull("the preview is shown", preview);
        Orders.tap(preview.btnSend);
        BaoFuConfirmDialog dialog = (BaoFuConfirmDialog) ShadowDialog.getLatestDialog();
        Orders.tap(dialog.btn_send);
        String key = "13800138000:SEND_E_DOC";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !AppRun.server().state.verifyCodes.containsKey(key); ) {
            shop.run.settle(100);
        }
        String code = AppRun.server().state.verifyCodes.get(key);
        // a wrong code first
        dialog.edt_code.setText(code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        Orders.tap(dialog.btn_confirm);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
            shop.run.settle(100);
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        Orders.tap(preview.btnSend);
        dialog = (BaoFuConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.edt_code.setText(code);
        Orders.tap(dialog.btn_confirm);
        assertNotNull("sent", shop.follow(IBSendSuccessActivity.class, 3000));
        assertTrue(AppRun.server().state.sentDocs.containsKey("2001:3002"));

        // the supplier has them now: the order no longer asks for them
        myOrders = MyOrdersTest.myOrders(shop, "广东九州通医药有限公司");
        String listed = MyOrdersTest.waitForRow(shop, myOrders, 0, "广东九州通医药有限公司");
        assertFalse(listed, listed.contains("发送电子资料"));
    }
}
