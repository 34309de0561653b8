package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.base.BaseSelectListActivity;
import pelrino.cn.libs.pdf.PdfViewerActivity;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.BrowsingHistoryActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.CheckInvoiceActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.CollectGoodsActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.ConcernBusinessActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.PaidDrugsActivity;
import pelrino.cn.yaocaigou.component.myorder.model.GetPaidDrugsModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.activity.MYBankElectronicReceiptVoucherActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.ProductTestReportActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGMyorderDrugListActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouDeliveryInfoActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.myorder.fragment.BaseMyorderFragment;
import pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchActivity;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailInvoiceLayout;
import pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchResultActivity;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        waitForRow(shop, (YaoCaiGouMyOrderActivity) myOrders, 0, text);
        return (YaoCaiGouMyOrderActivity) myOrders;
    }

    /** The rows that the tab draws, its page shown, one a line, once one holds the text (or after a while). */
    static String waitForRow(Shop shop, YaoCaiGouMyOrderActivity myOrders, int tab, String text) throws Exception {
        myOrders.viewHolder.mViewPager.setCurrentItem(tab, false);
        String listed = drawn(shop, list(myOrders, tab));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !listed.contains(text); ) {
            shop.run.settle(200);
            listed = drawn(shop, list(myOrders, tab));
        }
        return listed;
    }

    /** The rows that the list draws (its child views), one a line, as a user scrolls it from the top to the end. */
    static String drawn(Shop shop, ListView list) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int position = 0; position < list.getCount(); position++) {
            View row = scrollTo(shop, list, position);
            out.append(row == null ? "" : Shop.texts(row)).append('\n');
        }
        scrollTo(shop, list, 0);
        return out.toString();
    }

    /** Scrolls the list to the row at the position; the row's view as drawn (null when a person sees none of it). */
    static View scrollTo(Shop shop, ListView list, int position) throws Exception {
        list.setSelection(position);
        shop.run.settle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && row.getGlobalVisibleRect(new android.graphics.Rect()) ? row : null;
    }

    static ListView list(YaoCaiGouMyOrderActivity myOrders, int tab) {
        BaseMyorderFragment fragment = myOrders.mFragments.get(tab);
        return fragment.getListView();
    }

    /** Taps the button of the row of the order in the tab's list, scrolled to as drawn (looked for again while a reload clears the list). */
    static void tapRowButton(Shop shop, YaoCaiGouMyOrderActivity myOrders, int tab, JSONObject order, String button) throws Exception {
        ListView list = list(myOrders, tab);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; shop.run.settle(200)) {
            for (int position = 0; position < list.getCount(); position++) {
                Object item = list.getItemAtPosition(position);
                if (item instanceof WholesaleOrdersModel.OrderItem && ((WholesaleOrdersModel.OrderItem) item).orderId == order.optInt("orderId")) {
                    View row = scrollTo(shop, list, position);
                    if (row == null) {
                        break;
                    }
                    View tap = Account.findText(row, button);
                    assertNotNull(button + " in " + Shop.texts(row), tap);
                    Orders.tap(tap);
                    return;
                }
            }
        }
        throw new AssertionError("no row of order " + order.optInt("orderId") + " is drawn");
    }

    /** Taps the dialog's button. */
    static void tapDialog(String button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View tap = Account.findText(dialog.getWindow().getDecorView(), button);
        assertNotNull(button + " in " + Shop.texts(dialog.getWindow().getDecorView()), tap);
        Orders.tap(tap);
    }

    @Test
    public void rowsShowProductsAndAmountsAndTabsFilterByState() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("unpaid", 40001, 2, 40002, 3);
        Orders.place("paid", 40006, 1);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "南方医药供应链有限公司");
        String all = drawn(shop, list(screen, 0));
        assertTrue(all, all.contains("|等待收货|南方医药供应链有限公司|再次购买|查看配送|确认收货|||商家备货配送中|x1|1种1件 总计：¥3.50|实付款：¥3.50|\n")
                && all.contains("|等待您付款|广州康泰医药有限公司|取消订单|立即付款|||x2|x3|2种5件 总计：¥69.40|实付款：¥0.00|\n"));
        String toPay = waitForRow(shop, screen, 1, "广州康泰医药有限公司");
        assertTrue(toPay, toPay.contains("等待您付款|广州康泰医药有限公司|") && !toPay.contains("等待收货"));
        String toReceive = waitForRow(shop, screen, 2, "南方医药供应链有限公司");
        assertTrue(toReceive, toReceive.contains("等待收货|南方医药供应链有限公司|") && !toReceive.contains("等待您付款"));
    }

    @Test
    public void searchFindsOrdersByProductAndBySupplier() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("paid", 40004, 6);
        Orders.place("unpaid", 40005, 1);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "南方医药供应链有限公司");
        Orders.tap(screen.viewHolder.navYCGMyorder.getRightLayout().getChildAt(0));
        YCGMyorderSearchActivity search = (YCGMyorderSearchActivity) shop.follow(YCGMyorderSearchActivity.class, 3000);
        assertNotNull("search is shown", search);
        String offered = shop.waitForText(search, "南方医药供应链有限公司", 3000);
        assertTrue(offered, offered.contains("历史采购商家|南方医药供应链有限公司|广东九州通医药有限公司|"));
        search.nav_myorder_search.editLayout.setSearchText("健胃消食片");
        Orders.tap(search.nav_myorder_search.getRightLayout());
        Activity result = shop.follow(YCGMyorderSearchResultActivity.class, 3000);
        assertNotNull("search result is shown", result);
        String found = shop.waitForText(result, "广东九州通医药有限公司", 3000);
        assertTrue(found, found.contains("等待收货|广东九州通医药有限公司|") && found.contains("1种6件 总计：¥58.80|")
                && !found.contains("南方医药供应链有限公司"));
    }

    /** A past supplier tapped in the order search opens one result page, which lists that supplier's orders alone. */
    @Test
    public void aPastSupplierTappedInSearchOpensOneResultPage() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("paid", 40004, 6);
        Orders.place("unpaid", 40005, 1);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "南方医药供应链有限公司");
        Orders.tap(screen.viewHolder.navYCGMyorder.getRightLayout().getChildAt(0));
        YCGMyorderSearchActivity search = (YCGMyorderSearchActivity) shop.follow(YCGMyorderSearchActivity.class, 3000);
        assertNotNull("search is shown", search);
        shop.waitForText(search, "广东九州通医药有限公司", 3000);
        ListView suppliers = search.lv_relate_store;
        View row = Account.findText(suppliers, "广东九州通医药有限公司");
        assertNotNull("the supplier's row", row);
        while (row.getParent() != suppliers) {
            row = (View) row.getParent();
        }
        int position = suppliers.getPositionForView(row);
        Thread.sleep(520);
        assertTrue(suppliers.performItemClick(row, position, position));
        Activity result = shop.follow(YCGMyorderSearchResultActivity.class, 3000);
        assertNotNull("search result is shown", result);
        String found = shop.waitForText(result, "广东九州通医药有限公司", 3000);
        assertTrue(found, found.contains("等待收货|广东九州通医药有限公司|") && !found.contains("南方医药供应链有限公司"));
        shop.run.settle(500);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse("a second result page: " + next, next.getComponent() != null
                    && YCGMyorderSearchResultActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void detailShowsTheOrderItsDeliveryAndItsDrugList() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject paid = Orders.place("paid", 40001, 4);
        JSONObject unpaid = Orders.place("unpaid", 40006, 10, 40009, 1);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "广州康泰医药有限公司");
        tapRowButton(shop, screen, 0, paid, "查看配送");
        Activity delivery = shop.follow(YaoCaiGouDeliveryInfoActivity.class, 3000);
        assertNotNull("delivery info is shown", delivery);
        String track = shop.waitForText(delivery, "订单已付款，商家备货配送中", 3000);
        assertTrue(track, track.contains("订单已付款，商家备货配送中|") && track.contains("订单已提交，等待付款|"));
        delivery.finish();

        YCGMyorderManager.enterOrderDetail(screen, unpaid.optString("orderId"));
        YCGOrderDetailActivity detail = (YCGOrderDetailActivity) shop.follow(YCGOrderDetailActivity.class, 3000);
        assertNotNull("order detail is shown", detail);
        String shown = shop.waitForText(detail, "南方医药供应链有限公司", 3000);
        assertTrue(shown, shown.contains("等待您付款|剩余支付时间 ") && shown.contains("|订单编号：" + unpaid.optString("sn") + "|")
                && shown.contains("收货地址：广东省广州市越秀区人民路 88 号 康联大药房|") && shown.contains("南方医药供应链有限公司|共2种  ¥47.20|")
                && shown.contains("需付款|￥47.20|"));
        AppRun.reach(Account.findText(detail.getWindow().getDecorView(), "需付款"));
        AppRun.reach(Account.findText(detail.getWindow().getDecorView(), " GSP认证"));
        View deliveryItem = detail.findViewById(R.id.rl_ycg_myorder_delivery_drug_imgs);
        Orders.tap(deliveryItem);
        Activity drugs = shop.follow(YCGMyorderDrugListActivity.class, 3000);
        assertNotNull("drug list is shown", drugs);
        String listed = shop.waitForText(drugs, "感冒灵颗粒", 3000);
        assertTrue(listed, listed.contains("维生素C片") && listed.contains("感冒灵颗粒"));
        // an order without after-sales has no search box over its drugs
        assertFalse(drugs.findViewById(R.id.myorder_druglist_activity_iv_clear_search_text).isShown());
    }

    /** 待评价 lists the received orders without marks, not those already reviewed. */
    @Test
    public void toReviewListsTheReceivedOrdersWithoutMarks() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("received", 40004, 3).put("assess", new JSONObject().put("goods", 1).put("delivery", 1).put("services", 1));
        Orders.place("received", 40006, 7);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "已完成|南方医药供应链有限公司");
        String toReview = waitForRow(shop, screen, 3, "1种7件 总计：¥24.50");
        assertTrue(toReview, toReview.contains("已完成|南方医药供应链有限公司|") && toReview.contains("1种7件 总计：¥24.50")
                && !toReview.contains("1种3件 总计：¥29.40"));
    }

    /** 待评价 once every received order is reviewed: its empty image and text show within the window. */
    @Test
    public void toReviewWithEveryOrderReviewedSaysSoWithinTheWindow() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("received", 40004, 3);
        State state = AppRun.server().state;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if ("received".equals(order.optString("status"))) {
                    order.put("assess", new JSONObject().put("goods", 1).put("delivery", 1).put("services", 1));
                }
            }
        }
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "已完成|");
        screen.viewHolder.mViewPager.setCurrentItem(3, false);
        View page = screen.mFragments.get(3).getView();
        shop.run.waitFor(() -> Account.findText(page, "您没有待评价订单，快去扫货吧！") != null);
        View empty = AppRun.reach(Account.findText(page, "您没有待评价订单，快去扫货吧！"));
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("the whole text is in the window", empty.getGlobalVisibleRect(seen) && seen.height() == empty.getHeight());
    }

    @Test
    public void cancellingAnUnpaidOrderGivesItsStockBack() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject product = AppRun.server().state.product("40007");
        int stock = product.optInt("stock");
        product.put("stock", stock - 3);
        JSONObject order = Orders.place("unpaid", 40007, 3);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "等待您付款|广州康泰医药有限公司");
        tapRowButton(shop, screen, 0, order, "取消订单");
        tapDialog("确认");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
            shop.run.settle(100);
        }
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", order.optString("status"));
        assertEquals(stock, product.optInt("stock"));
        String listed = waitForRow(shop, screen, 0, "已取消");
        assertTrue(listed, listed.contains("已取消|广州康泰医药有限公司|删除订单|再次购买|"));
    }

    @Test
    public void buyingAgainPutsTheOrdersProductsInTheCart() throws Exception {
        Shop shop = new Shop().open().signIn();
        Map<Integer, JSONObject> cart = CartTest.serverCart();
        cart.clear();
        JSONObject order = Orders.place("received", 40010, 2, 40005, 1);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "已完成|南方医药供应链有限公司");
        tapRowButton(shop, screen, 0, order, "再次购买");
        shop.run.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已将2种商品加入购物车"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Shop.texts(dialog.getWindow().getDecorView()), Shop.texts(dialog.getWindow().getDecorView()).contains("已将2种商品加入购物车"));
        tapDialog("进入购物车");
        assertNotNull("the cart is shown", shop.follow(ShoppingCartActivity.class, 3000));
        assertEquals(2, cart.get(40010).optInt("amount"));
        assertEquals(1, cart.get(40005).optInt("amount"));
        assertFalse(cart.containsKey(40001));
    }

    /** Waits until the server was asked for the path; whether it was. */
    static boolean asked(Shop shop, String path) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !AppRun.server().requests.contains(path); ) {
            shop.run.settle(200);
        }
        return AppRun.server().requests.contains(path);
    }

    @Test
    public void shippedOrderShowsItsInvoiceDrugReportsAndBankReceipt() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40002, 5);
        String id = order.optString("orderId");
        YCGMyorderManager.enterOrderDetail(shop.home, id);
        YCGOrderDetailActivity detail = (YCGOrderDetailActivity) shop.follow(YCGOrderDetailActivity.class, 3000);
        String shown = shop.waitForText(detail, "网商银行电子回单凭证", 4000);
        assertTrue(shown, shown.contains("查看药检报告|") && shown.contains("查看发票|") && shown.contains("网商银行电子回单凭证|"));

        // the invoice's image, which the supplier's invoice PDF goes with
        ListView invoices = ((YCGOrderDetailInvoiceLayout) detail.findViewById(R.id.widget_invoice)).viewHolder.listview_invoice;
        assertTrue(invoices.performItemClick(invoices.getChildAt(0), 0, 0));
        Activity invoice = shop.follow(CheckInvoiceActivity.class, 3000);
        assertNotNull("the invoice is shown", invoice);
        ListView pictures = (ListView) invoice.findViewById(R.id.listview_invoice);
        shop.run.waitFor(() -> pictures.getChildCount() > 0);
        assertTrue("the invoice's picture is drawn", pictures.getChildCount() > 0);
        assertTrue(asked(shop, "ysb/files/invoice-" + id + ".png"));
        invoice.finish();

        Orders.tap(detail.findViewById(R.id.tv_check_medical_report));
        Activity reports = shop.follow(ProductTestReportActivity.class, 3000);
        String listed = shop.waitForText(reports, "连花清瘟胶囊", 3000);
        assertTrue(listed, listed.contains("连花清瘟胶囊|" + AppRun.server().state.product("40002").optString("manufacturer") + "|"));
        reports.finish();

        Orders.tap(AppRun.reach(Account.findText(detail.getWindow().getDecorView(), "网商银行电子回单凭证")));
        Activity receipts = shop.follow(MYBankElectronicReceiptVoucherActivity.class, 3000);
        assertNotNull("the bank's receipts are shown", receipts);
        for (String step : new String[]{"申请回单", "查询状态", "查看回单"}) {
            String row = shop.waitForText(receipts, step, 3000);
            assertTrue(row, row.contains(order.optString("sn") + "|") && row.contains(step));
            Orders.tap(Account.findText(receipts.getWindow().getDecorView(), step));
            shop.run.settle(500);
        }
        Activity pdf = shop.follow(PdfViewerActivity.class, 3000);
        assertNotNull("the receipt's PDF is shown", pdf);
        assertTrue(asked(shop, "ysb/files/receipt-" + id + ".pdf"));
    }

    @Test
    public void aSupplierWithNoAccountYetShowsWhereToMailTheDocuments() throws Exception {
        AppRun.server().state.sentDocs.clear();
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40008, 2);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "邮寄地址");
        tapRowButton(shop, screen, 0, order, "邮寄地址");
        WebViewActivity web = (WebViewActivity) shop.follow(WebViewActivity.class, 3000);
        assertNotNull("the account opening page is shown", web);
        String url = web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL);
        assertEquals(AppRun.server().domain() + "providerOpenAccountProcess?providerId=3002", url);
        String page;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("广东九州通医药有限公司开户流程") && page.contains("<li>药品经营许可证</li>")
                && page.contains("邮寄地址：" + AppRun.server().state.provider("3002").optString("mailAddress")));
    }

    /** Taps the entry of my orders' four-tab head (0 favourites, 1 followed suppliers, 2 often bought, 3 history). */
    static void tapHead(YaoCaiGouMyOrderActivity myOrders, int entry) throws Exception {
        Orders.tap(myOrders.viewHolder.mYCGMyorderFourTabLayout.llFourTabLayout.getChildAt(entry));
    }

    /** Opens 常购清单 from my orders' head (its first tab listing the text) and waits until it lists a row. */
    static PaidDrugsActivity paidDrugs(Shop shop, String text) throws Exception {
        tapHead(myOrders(shop, text), 2);
        PaidDrugsActivity paid = (PaidDrugsActivity) shop.follow(PaidDrugsActivity.class, 3000);
        assertNotNull("often bought is shown", paid);
        shop.run.waitFor(() -> paid.paidDrugsAdapter.getCount() > 0);
        return paid;
    }

    /** The row of 常购清单 of the drug, scrolled to and reached as drawn. */
    static View paidRow(Shop shop, PaidDrugsActivity paid, String drugName) throws Exception {
        for (int position = 0; position < paid.mList.getCount(); position++) {
            Object item = paid.mList.getItemAtPosition(position);
            if (item instanceof GetPaidDrugsModel && drugName.equals(((GetPaidDrugsModel) item).drugName)) {
                View row = scrollTo(shop, paid.mList, position);
                assertNotNull("the row of " + drugName + " is drawn", row);
                return AppRun.reach(row);
            }
        }
        throw new AssertionError("no row of " + drugName);
    }

    @Test
    public void paidDrugsListWhatWasBoughtAndHowOften() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("received", 40002, 2);
        Orders.place("paid", 40002, 3, 40007, 1);
        Orders.place("unpaid", 40007, 9);
        PaidDrugsActivity paid = paidDrugs(shop, "广州康泰医药有限公司");
        GetPaidDrugsModel lianhua = null;
        for (int i = 0; i < paid.paidDrugsAdapter.getCount(); i++) {
            GetPaidDrugsModel drug = (GetPaidDrugsModel) paid.paidDrugsAdapter.getItem(i);
            lianhua = "连花清瘟胶囊".equals(drug.drugName) ? drug : lianhua;
        }
        String row = Shop.texts(paidRow(shop, paid, "连花清瘟胶囊"));
        assertTrue(row, row.contains("共采购" + lianhua.orders + "次，累计" + lianhua.amount + "盒|"));
        assertTrue(lianhua.orders >= 2 && lianhua.amount >= 5);
        paidRow(shop, paid, "复方丹参滴丸");
    }

    @Test
    public void aPaidDrugsRowAddsItsProductToTheCart() throws Exception {
        Shop shop = new Shop().open().signIn();
        CartTest.serverCart().clear();
        Orders.place("received", 40002, 4);
        PaidDrugsActivity paid = paidDrugs(shop, "广州康泰医药有限公司");
        Orders.tap(AppRun.reach(paidRow(shop, paid, "连花清瘟胶囊").findViewById(R.id.iv_often_add_card)));
        shop.run.settle(300);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the popup offers the least amount, 2盒
        assertEquals(2, ((pelrino.cn.libs.NumberSelector) popup.findViewById(R.id.popupwindow_buy_ns_number)).getNumber());
        Orders.tap(AppRun.reach(popup.findViewById(R.id.popupwindow_buy_btn_ok)));
        shop.run.waitFor(() -> CartTest.serverCart().containsKey(40002));
        assertEquals(2, CartTest.serverCart().get(40002).optInt("amount"));
    }

    /** 供应商 narrows 常购清单 to the supplier chosen, and its badge counts the one chosen. */
    @Test
    public void aSupplierChosenListsItsPaidDrugsOnly() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("received", 40002, 2);
        Orders.place("received", 40006, 5);
        PaidDrugsActivity paid = paidDrugs(shop, "南方医药供应链有限公司");
        Orders.tap(AppRun.reach(paid.navOftenProviderRight));
        ListView providers = paid.paidProvidersPopupWindow.list_provider;
        shop.run.waitFor(() -> Shop.texts(providers).contains("南方医药供应链有限公司"));
        for (int i = 0; i < providers.getChildCount(); i++) {
            if (Shop.texts(providers.getChildAt(i)).contains("南方医药供应链有限公司")) {
                assertTrue(providers.performItemClick(AppRun.reach(providers.getChildAt(i)), i, i));
            }
        }
        Orders.tap(AppRun.reach(paid.paidProvidersPopupWindow.tv_provider_confirm));
        shop.run.waitFor(() -> paid.paidDrugsAdapter.getCount() > 0);
        paidRow(shop, paid, "维生素C片");
        for (int i = 0; i < paid.paidDrugsAdapter.getCount(); i++) {
            assertFalse("连花清瘟胶囊".equals(((GetPaidDrugsModel) paid.paidDrugsAdapter.getItem(i)).drugName));
        }
        assertEquals("1", AppRun.reach(paid.navOftenProviderRight.tv_ProviderCount).getText().toString());
    }

    @Test
    public void aPaidDrugOutOfTheStoresScopeOffersTheUploadOfTheScope() throws Exception {
        Shop shop = new Shop().open().signIn();
        // 维生素C片 needs 保健食品, which the store's business scope lacks
        Orders.place("received", 40006, 5);
        PaidDrugsActivity paid = paidDrugs(shop, "南方医药供应链有限公司");
        Orders.tap(AppRun.reach(paidRow(shop, paid, "维生素C片").findViewById(R.id.iv_often_add_card)));
        String said = shop.waitForDialog("尚未开通");
        assertTrue(said, said.contains("该商品属于“保健食品”经营范围，您的门店尚未开通，请上传相关证件修改经营范围后购买"));
    }

    /** A sold-out drug found by 常购清单's search, in the row that showed an offer to add, offers nothing to add. */
    @Test
    public void aSoldOutPaidDrugOffersNothingToAdd() throws Exception {
        Shop shop = new Shop().open().signIn();
        Orders.place("received", 40002, 4);
        Orders.place("received", 40008, 2);
        PaidDrugsActivity paid = paidDrugs(shop, "广州康泰医药有限公司");
        paidRow(shop, paid, "连花清瘟胶囊");
        paid.et_purchase_history_search.setText("阿司匹林");
        shop.run.waitFor(() -> paid.paidDrugsAdapter.getCount() == 1);
        AppRun.reach(paidRow(shop, paid, "阿司匹林肠溶片").findViewById(R.id.iv_often_add_card)).performClick();
        shop.run.settle(300);
        assertNull("no buy popup opens", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void favouritesAndFollowedSuppliersAreListedAndRemoved() throws Exception {
        Shop shop = new Shop().open().signIn();
        java.util.Set<Integer> favourites = AppRun.server().state.favourites.computeIfAbsent("10001", k -> new java.util.LinkedHashSet<>());
        favourites.clear();
        favourites.add(40004);
        java.util.Set<Integer> followed = AppRun.server().state.followedProviders.computeIfAbsent("10001", k -> new java.util.LinkedHashSet<>());
        followed.clear();
        followed.add(3002);
        YaoCaiGouMyOrderActivity screen = myOrders(shop, "");

        tapHead(screen, 0);
        CollectGoodsActivity goods = (CollectGoodsActivity) shop.follow(CollectGoodsActivity.class, 3000);
        assertNotNull("favourites are shown", goods);
        String listed = shop.waitForText(goods, "健胃消食片", 4000);
        assertTrue(listed, listed.contains("健胃消食片|"));
        // the filter box's clear empties it
        goods.et_search.setText("健胃");
        Orders.tap(AppRun.reach(goods.iv_delete));
        assertEquals("", goods.et_search.getText().toString());
        removeFirst(shop, goods);
        tapDialog("确定");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !favourites.isEmpty(); ) {
            shop.run.settle(200);
        }
        assertTrue(favourites.isEmpty());
        goods.finish();

        tapHead(screen, 1);
        ConcernBusinessActivity suppliers = (ConcernBusinessActivity) shop.follow(ConcernBusinessActivity.class, 3000);
        assertNotNull("followed suppliers are shown", suppliers);
        listed = shop.waitForText(suppliers, "广东九州通医药有限公司", 4000);
        assertTrue(listed, listed.contains("广东九州通医药有限公司|"));
        removeFirst(shop, suppliers);
        tapDialog("确定");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !followed.isEmpty(); ) {
            shop.run.settle(200);
        }
        assertTrue(followed.isEmpty());
    }

    /** In a select list: edit, check the first row, delete. */
    static void removeFirst(Shop shop, BaseSelectListActivity screen) throws Exception {
        screen.setEditMode(true);
        ListView list = screen.mListView;
        assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
        Orders.tap(AppRun.reach(screen.tv_delete));
        shop.run.settle(300);
    }

    @Test
    public void browsingHistoryListsTheProductsViewedNewestFirstAndDeletesOne() throws Exception {
        Shop shop = new Shop().open().signIn();
        Map<String, Map<Integer, String>> history = AppRun.server().state.viewHistory;
        Map<Integer, String> kept = history.remove("10001");
        try {
            for (String[] product : new String[][]{{"40003", "布洛芬缓释胶囊"}, {"40002", "连花清瘟胶囊"}}) {
                YCGProductDetailManager.enterProductDetails(shop.home, product[0], -1);
                Activity detail = shop.follow(YCGProductDetailActivity.class, 3000);
                assertTrue(shop.waitForText(detail, product[1], 5000).contains(product[1]));
                detail.finish();
            }
            YaoCaiGouMyOrderActivity screen = myOrders(shop, "");
            BrowsingHistoryActivity browsing = history(shop, screen, "布洛芬缓释胶囊");
            String listed = OrderTest.rows(browsing.SM_list_browsing);
            assertTrue(listed, listed.contains("连花清瘟胶囊") && listed.indexOf("连花清瘟胶囊") < listed.indexOf("布洛芬缓释胶囊"));

            // the first product row (after its day's head): swiped open, 删除, and 删除 in the dialog
            ListView list = browsing.SM_list_browsing;
            View row = list.getChildAt(1 - list.getFirstVisiblePosition());
            swipeLeft(list, row);
            Orders.tap((View) Account.findText(row, "删除").getParent());
            tapDialog("删除");
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && browsing.originWholesalesModels.size() != 1; ) {
                shop.run.settle(200);
            }
            browsing.finish();
            listed = OrderTest.rows(history(shop, screen, "布洛芬缓释胶囊").SM_list_browsing);
            assertTrue(listed, listed.contains("布洛芬缓释胶囊") && !listed.contains("连花清瘟胶囊"));
        } finally {
            history.remove("10001");
            if (kept != null) {
                history.put("10001", kept);
            }
        }
    }

    /** Opens 浏览记录 from my orders' head and waits until it lists the text. */
    static BrowsingHistoryActivity history(Shop shop, YaoCaiGouMyOrderActivity myOrders, String text) throws Exception {
        tapHead(myOrders, 3);
        BrowsingHistoryActivity browsing = (BrowsingHistoryActivity) shop.follow(BrowsingHistoryActivity.class, 3000);
        assertNotNull("browsing history is shown", browsing);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !OrderTest.rows(browsing.SM_list_browsing).contains(text); ) {
            shop.run.settle(200);
        }
        return browsing;
    }

    /** A finger drawn leftwards across the row of the list, as a user opens its swipe menu. */
    static void swipeLeft(ListView list, View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x - i * 50, y, 0));
        }
    }
}
