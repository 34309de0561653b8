package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDetailActivityV2;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDrugListActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleWaitReturnActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.ApplyTheASSActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.MyAfterSaleActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.TermsAndConditionActivity;
import pelrino.cn.yaocaigou.component.aftersale.feedback.SubmitSucessActivity;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleNumberSelector;
import pelrino.cn.yaocaigou.component.aftersale.feedback.YaoCaiGouMessageBoardActivity;
import pelrino.cn.yaocaigou.component.aftersale.feedback.fragments.FeedbackSubmitFragment;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * After-sales: from a shipped order's detail to its products, the supplier's rules, the application, its detail and
 * sending the goods back once the supplier agrees; my after-sales; withdrawing; complaints about the order.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The order's detail, then its 售后/投诉 to the products that may be asked back. */
    static AfterSaleDrugListActivity afterSaleProducts(Shop shop, JSONObject order, String product) throws Exception {
        YCGMyorderManager.enterOrderDetail(shop.home, order.optString("orderId"));
        YCGOrderDetailActivity detail = (YCGOrderDetailActivity) shop.follow(YCGOrderDetailActivity.class, 3000);
        // the 售后/投诉 row shows before the detail is loaded, its tap only after
        shop.waitForText(detail, "订单编号：" + order.optString("sn"), 3000);
        // the detail's own bar (the delivery view above it holds another, wired once its track is loaded)
        Orders.tap(detail.findViewById(R.id.yaocaigou_orderdetail_complain_chat_view).findViewById(R.id.yaocaigou_complain_chat_rl_complain));
        AfterSaleDrugListActivity products = (AfterSaleDrugListActivity) shop.follow(AfterSaleDrugListActivity.class, 3000);
        assertNotNull("the order's products are shown", products);
        String shown = shop.waitForText(products, product, 3000);
        assertTrue(shown, shown.contains(product));
        return products;
    }

    /** Taps the button with the text in the list's row holding the product. */
    static void tapInRow(Shop shop, ListView list, String product, String button) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; shop.run.settle(200)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                View tap = Account.findText(row, button);
                if (Shop.texts(row).contains(product) && tap != null) {
                    Orders.tap(tap);
                    return;
                }
            }
        }
        throw new AssertionError(button + " of " + product + " in " + OrderTest.rows(list));
    }

    /** The after-sales of the order on the server. */
    static JSONObject afterSaleOf(JSONObject order) {
        List<JSONObject> all = AppRun.server().state.afterSales;
        synchronized (all) {
            for (JSONObject a : all) {
                if (a.optInt("orderId") == order.optInt("orderId")) {
                    return a;
                }
            }
        }
        return null;
    }

    @Test
    public void applyingForAProductThenSendingItBackOnceAgreed() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40001, 4, 40002, 1);
        AfterSaleDrugListActivity products = afterSaleProducts(shop, order, "感冒灵颗粒");
        tapInRow(shop, products.lv_drugs, "感冒灵颗粒", "申请售后");

        Activity rules = shop.follow(TermsAndConditionActivity.class, 3000);
        assertNotNull("the supplier's rules are shown", rules);
        String shown = shop.waitForText(rules, "收货后7天内", 3000);
        assertTrue(shown, shown.contains("广州康泰医药有限公司") && shown.contains("运费由康泰医药承担"));
        Orders.tap(rules.findViewById(R.id.terms_and_condition_btn_agree));

        ApplyTheASSActivity apply = (ApplyTheASSActivity) shop.follow(ApplyTheASSActivity.class, 3000);
        assertNotNull("the application is shown", apply);
        shown = shop.waitForText(apply, "感冒灵颗粒", 3000);
        assertTrue(shown, shown.contains("感冒灵颗粒|"));
        // no reason chosen yet
        Orders.tap(AppRun.reach(apply.findViewById(R.id.btn_aftersale_apply)));
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        apply.mListPop.show();
        apply.mListPop.performItemClick(0);
        ((AfterSaleNumberSelector) apply.findViewById(R.id.ycg_aftersale_numberselector)).setNumber(2);
        apply.reqModel.amount = 2;
        ((EditText) apply.findViewById(R.id.ycg_aftersale_et_leave_message)).setText("外箱压坏，两盒破损");
        Orders.tap(AppRun.reach(apply.findViewById(R.id.btn_aftersale_apply)));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && afterSaleOf(order) == null; ) {
            shop.run.settle(100);
        }
        JSONObject afterSale = afterSaleOf(order);
        assertNotNull("the application is on the server", afterSale);
        assertEquals(40001, afterSale.optInt("wholesaleId"));
        assertEquals(2, afterSale.optInt("amount"));
        assertEquals("商品破损", afterSale.optString("reason"));
        assertEquals(0, afterSale.optInt("status"));

        // the order now shows the product asked back
        YaoCaiGouMyOrderActivity myOrders = MyOrdersTest.myOrders(shop, "退款¥25.00");
        myOrders.finish();

        // the supplier agrees
        afterSale.put("status", 1);
        tapInRow(shop, products.lv_drugs, "感冒灵颗粒", "售后详情");
        Activity detail = shop.follow(AfterSaleDetailActivityV2.class, 3000);
        shown = shop.waitForText(detail, "点击通知商家货已退回", 3000);
        assertTrue(shown, shown.contains("商家已同意，请寄回商品") && shown.contains("商品破损"));
        Orders.tap(AppRun.reach(Account.findText(detail.getWindow().getDecorView(), "点击通知商家货已退回")));
        Activity sendBack = shop.follow(AfterSaleWaitReturnActivity.class, 3000);
        assertNotNull("sending back is shown", sendBack);
        ((EditText) sendBack.findViewById(R.id.ycg_aftersale_wait_return_et_express_number)).setText("SF1234567890");
        Orders.tap(sendBack.findViewById(R.id.ycg_aftersale_wait_return_bt_confirm));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && afterSale.optInt("status") != 8; ) {
            shop.run.settle(100);
        }
        assertEquals(8, afterSale.optInt("status"));
        assertEquals("SF1234567890", afterSale.optString("logisticsNo"));

        // my after-sales lists it as refunding
        myAfterSales(shop);
        MyAfterSaleActivity mine = (MyAfterSaleActivity) shop.follow(MyAfterSaleActivity.class, 3000);
        assertNotNull("my after-sales is shown", mine);
        String listed = OrderTest.rows(mine.refundFragment.plv_fragment);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !listed.contains("退货中"); ) {
            shop.run.settle(200);
            listed = OrderTest.rows(mine.refundFragment.plv_fragment);
        }
        assertTrue(listed, listed.contains("|退货中|广州康泰医药有限公司|x2盒|共1件药品|¥25.00|"));
    }

    /** A package's row hides the maker (its products show theirs); a plain product's row that the list reuses shows it again. */
    @Test
    public void aRowReusedAfterAPackageShowsTheMaker() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40013, 1, 40003, 2);
        AfterSaleDrugListActivity products = afterSaleProducts(shop, order, "家庭常备药组合装");
        ListView list = products.lv_drugs;
        View row = null;
        for (String product : new String[] {"家庭常备药组合装", "布洛芬缓释胶囊"}) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((GetOrderAfterDrugsNetModel.DrugInfo) list.getAdapter().getItem(i)).drugname.equals(product)) {
                    row = list.getAdapter().getView(i, row, list);
                }
            }
            int shown = row.findViewById(R.id.tv_aftersale_drugitem_factory).getVisibility();
            assertEquals(Shop.texts(row), product.equals("布洛芬缓释胶囊") ? View.VISIBLE : View.GONE, shown);
        }
    }

    @Test
    public void anApplicationNotHandledYetIsWithdrawnFromMyAfterSales() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("received", 40005, 3);
        AfterSaleDrugListActivity products = afterSaleProducts(shop, order, "蒙脱石散");
        tapInRow(shop, products.lv_drugs, "蒙脱石散", "申请售后");
        Orders.tap(shop.follow(TermsAndConditionActivity.class, 3000).findViewById(R.id.terms_and_condition_btn_agree));
        ApplyTheASSActivity apply = (ApplyTheASSActivity) shop.follow(ApplyTheASSActivity.class, 3000);
        shop.waitForText(apply, "蒙脱石散", 3000);
        apply.mListPop.show();
        apply.mListPop.performItemClick(2);
        ((EditText) apply.findViewById(R.id.ycg_aftersale_et_leave_message)).setText("发成了别的药");
        Orders.tap(AppRun.reach(apply.findViewById(R.id.btn_aftersale_apply)));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && afterSaleOf(order) == null; ) {
            shop.run.settle(100);
        }
        JSONObject afterSale = afterSaleOf(order);
        assertEquals("发错货", afterSale.optString("reason"));

        myAfterSales(shop);
        MyAfterSaleActivity mine = (MyAfterSaleActivity) shop.follow(MyAfterSaleActivity.class, 3000);
        ListView list = mine.processFragment.plv_fragment.getListView();
        tapInRow(shop, list, order.optString("sn"), "撤回售后");
        MyOrdersTest.tapDialog("确定");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && afterSale.optInt("status") != 7; ) {
            shop.run.settle(100);
        }
        assertEquals(7, afterSale.optInt("status"));
        // the product may be asked back again
        products.refreshData();
        shop.run.settle(1000);
        tapInRow(shop, products.lv_drugs, "蒙脱石散", "申请售后");
    }

    @Test
    public void aComplaintAboutTheOrderIsSentAndListed() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40006, 20);
        AfterSaleDrugListActivity products = afterSaleProducts(shop, order, "维生素C片");
        Orders.tap(products.navigationBar.getRightLayout());
        YaoCaiGouMessageBoardActivity board = (YaoCaiGouMessageBoardActivity) shop.follow(YaoCaiGouMessageBoardActivity.class, 3000);
        assertNotNull("complaints are shown", board);
        String shown = shop.waitForText(board, "服务态度", 3000);
        assertTrue(shown, shown.contains("配送问题") && shown.contains("商品质量"));
        FeedbackSubmitFragment form = board.feedbackSubmitFragment;
        form.choicelistview.setItemChecked(1, true);
        form.feedbackEditText.setText("维生素C片少了两瓶");
        Orders.tap(form.submitFeedBack);
        assertNotNull("the complaint is sent", shop.follow(SubmitSucessActivity.class, 3000));
        List<JSONObject> sent = AppRun.server().state.feedback;
        JSONObject complaint = sent.get(sent.size() - 1);
        assertEquals(order.optInt("orderId"), complaint.optInt("orderId"));
        assertEquals("商品质量", complaint.optString("msgTitle"));
        assertEquals("维生素C片少了两瓶", complaint.optString("msgContent"));

        // the complaints of the order are listed from now on
        Orders.tap(products.navigationBar.getRightLayout());
        board = (YaoCaiGouMessageBoardActivity) shop.follow(YaoCaiGouMessageBoardActivity.class, 3000);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && board.feedbackResults == null; ) {
            shop.run.settle(200);
        }
        shown = shop.waitForText(board, "维生素C片少了两瓶", 3000);
        assertTrue(shown, shown.contains("商品质量|") && shown.contains("维生素C片少了两瓶|"));
    }

    @Test
    public void aComplaintSentBeforeItsTypesArriveGoesAsTheFirstType() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40006, 5);
        List<JSONObject> sent = AppRun.server().state.feedback;
        synchronized (sent) {
            sent.add(new JSONObject().put("orderId", order.optInt("orderId")).put("msgType", 3).put("msgTitle", "服务态度")
                    .put("msgContent", "客服不回复").put("opFrom", 0).put("opStatus", 0).put("opName", "王丽").put("read", true)
                    .put("opTime", order.optString("time")));
        }
        AfterSaleDrugListActivity products = afterSaleProducts(shop, order, "维生素C片");
        Orders.tap(products.navigationBar.getRightLayout());
        YaoCaiGouMessageBoardActivity board = (YaoCaiGouMessageBoardActivity) shop.follow(YaoCaiGouMessageBoardActivity.class, 3000);
        shop.waitForText(board, "客服不回复", 3000);
        // the server is slow: 继续's form is sent before the complaint types come
        synchronized (AppRun.server().state) {
            Orders.tap(board.feedbackResults.btn_continue);
            shop.run.waitFor(() -> board.feedbackSubmitFragment != null && board.feedbackSubmitFragment.submitFeedBack != null);
            board.feedbackSubmitFragment.feedbackEditText.setText("又少了一瓶");
            Orders.tap(board.feedbackSubmitFragment.submitFeedBack);
        }
        assertNotNull("the complaint is sent", shop.follow(SubmitSucessActivity.class, 3000));
        JSONObject complaint = sent.get(sent.size() - 1);
        assertEquals("配送问题", complaint.optString("msgTitle"));
        assertEquals("又少了一瓶", complaint.optString("msgContent"));
    }

    @Test
    public void anInvoiceAfterSaleIsAskedForThenTheInvoiceSentBack() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("received", 40008, 2);
        AfterSaleDrugListActivity products = afterSaleProducts(shop, order, "阿司匹林肠溶片");
        tapInRow(shop, products.lv_drugs, "合同发票", "申请售后");
        ApplyTheASSActivity apply = (ApplyTheASSActivity) shop.follow(ApplyTheASSActivity.class, 3000);
        shop.waitForText(apply, "发票相关售后", 3000);
        shop.run.waitFor(() -> apply.invoiceAfterSaleReasonList.size() == 3);
        apply.mListPop.show();
        apply.mListPop.performItemClick(2);
        ((EditText) apply.findViewById(R.id.ycg_aftersale_et_leave_message)).setText("请换开专票");
        Orders.tap(AppRun.reach(apply.findViewById(R.id.btn_aftersale_apply)));
        shop.run.waitFor(() -> afterSaleOf(order) != null);
        JSONObject afterSale = afterSaleOf(order);
        assertEquals(2, afterSale.optInt("type"));
        assertEquals("需换开增值税专用发票", afterSale.optString("reason"));

        // the supplier asks the invoice back
        afterSale.put("status", 10);
        tapInRow(shop, products.lv_drugs, "合同发票", "售后详情");
        Activity detail = shop.follow(AfterSaleDetailActivityV2.class, 3000);
        String shown = shop.waitForText(detail, "通知商家发票已退回", 3000);
        assertTrue(shown, shown.contains("商家已同意，请寄回原发票") && shown.contains("需换开增值税专用发票 请换开专票"));
        Orders.tap(AppRun.reach(Account.findText(detail.getWindow().getDecorView(), "通知商家发票已退回")));
        Activity sendBack = shop.follow(AfterSaleWaitReturnActivity.class, 3000);
        ((EditText) sendBack.findViewById(R.id.ycg_aftersale_wait_return_et_express_number)).setText("YT9876543210");
        Orders.tap(sendBack.findViewById(R.id.ycg_aftersale_wait_return_bt_confirm));
        shop.run.waitFor(() -> afterSale.optInt("status") == 11);
        assertEquals(11, afterSale.optInt("status"));
        assertEquals("YT9876543210", afterSale.optString("logisticsNo"));
    }

    @Test
    public void aRefundedProductShowsItsRefundFromTheOrderDetail() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("received", 40010, 3);
        // the supplier refunded two of them
        String time = order.optString("time");
        AppRun.server().state.afterSales.add(new JSONObject().put("afterSaleId", AppRun.server().state.nextId()).put("userId", "10001")
                .put("orderId", order.optInt("orderId")).put("wholesaleId", 40010).put("amount", 2).put("reason", "商品破损").put("descpt", "")
                .put("status", 3).put("applyTime", time).put("history", new org.json.JSONArray()
                        .put(new JSONObject().put("opFrom", 0).put("opTime", time).put("title", "提交售后申请").put("opNote", "商品破损"))
                        .put(new JSONObject().put("opFrom", 1).put("opTime", time).put("title", "商家已退款").put("opNote", ""))));
        YCGMyorderManager.enterOrderDetail(shop.home, order.optString("orderId"));
        YCGOrderDetailActivity detail = (YCGOrderDetailActivity) shop.follow(YCGOrderDetailActivity.class, 3000);
        String shown = shop.waitForText(detail, "退款详情", 3000);
        assertTrue(shown, shown.contains("葡萄糖酸钙锌口服溶液 退款成功|") && shown.contains("退回原支付方式|¥64.00|"));
        Orders.tap(Account.findText(detail.findViewById(R.id.llFixBottom), "退款详情"));
        Activity refund = shop.follow(AfterSaleDetailActivityV2.class, 3000);
        shown = shop.waitForText(refund, "退款已完成", 3000);
        assertTrue(shown, shown.contains("退款已原路退回") && shown.contains("退款金额：¥64.00") && shown.contains("葡萄糖酸钙锌口服溶液  采购3盒，退款2盒"));
    }

    /** My orders' 售后 entry, as a user reaches my after-sales. */
    static void myAfterSales(Shop shop) throws Exception {
        YaoCaiGouMyOrderActivity myOrders = MyOrdersTest.myOrders(shop, "");
        Orders.tap(myOrders.viewHolder.pstTabTitle.ll_service_enter);
    }
}
