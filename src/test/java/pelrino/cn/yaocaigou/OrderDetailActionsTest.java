package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.confirmreceiving.ConfirmReceivingActivity;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.CheckInvoiceActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.ProductTestReportActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGMyorderDrugListActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.dialog.MYorderShareWithAcountDialog;
import pelrino.cn.yaocaigou.component.myorder.dialog.MYorderShareWithEmailDialog;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderInvoiceSharePopupWindow;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailInvoiceLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGRemindDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order detail's actions: delaying the receipt, reminding the supplier to ship, the review, sharing the order, its
 * invoices and drug reports (the mails and messages the server keeps), and the goods' discounted unit prices.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActionsTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The order's detail as my orders opens it, once loaded. */
    static YCGOrderDetailActivity detail(Shop shop, JSONObject order) throws Exception {
        YCGMyorderManager.enterOrderDetail(shop.home, order.optString("orderId"));
        YCGOrderDetailActivity detail = (YCGOrderDetailActivity) shop.follow(YCGOrderDetailActivity.class, 3000);
        assertNotNull("the order detail is shown", detail);
        shop.waitForText(detail, "订单编号：" + order.optString("sn"), 3000);
        return detail;
    }

    /** A time some hours ago, as the server keeps times. */
    static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - hours * 3600 * 1000L));
    }

    /** What the server sent about the order the way (email, phone, remind), the latest first found once it was sent. */
    static JSONObject sent(Shop shop, JSONObject order, String way, int before) throws Exception {
        java.util.List<JSONObject> all = AppRun.server().state.sent;
        shop.run.waitFor(() -> all.size() > before);
        for (int i = all.size() - 1; i >= before; i--) {
            if (all.get(i).optInt("orderId") == order.optInt("orderId") && all.get(i).optString("way").equals(way)) {
                return all.get(i);
            }
        }
        throw new AssertionError("nothing sent by " + way + " in " + all);
    }

    @Test
    public void aShippedOrdersReceiptIsDelayedOnce() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40003, 2).put("shipTime", hoursAgo(24));
        YCGOrderDetailActivity detail = detail(shop, order);
        String shown = shop.waitForText(detail, "延期收货", 3000);
        assertTrue(shown, shown.contains("自动确认收货|") && !shown.contains("提醒发货"));
        Orders.tap(Account.findText(detail.findViewById(R.id.llFixBottom), "延期收货"));
        MyOrdersTest.tapDialog("确定");
        shop.run.waitFor(() -> order.has("delayed"));
        assertTrue(order.has("delayed"));
        shown = shop.waitForText(detail, "已延期收货", 3000);
        assertTrue(shown, shown.contains("您已延期收货3天|") && shown.contains("已延期收货|"));
    }

    @Test
    public void theSupplierIsRemindedToShipOnceInSixHours() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40006, 2).put("time", hoursAgo(2));
        YCGOrderDetailActivity detail = detail(shop, order);
        shop.waitForText(detail, "提醒发货", 3000);
        int before = AppRun.server().state.sent.size();
        Orders.tap(Account.findText(detail.findViewById(R.id.llFixBottom), "提醒发货"));
        YCGRemindDialog remind = (YCGRemindDialog) ShadowDialog.getLatestDialog();
        remind.msgEdit.setText("请今天发货");
        Orders.tap(Account.findText(remind.getWindow().getDecorView(), "提醒发货"));
        JSONObject reminder = sent(shop, order, "remind", before);
        assertEquals("3003", reminder.optString("to"));
        assertEquals("请今天发货", reminder.optString("message"));
        shop.run.waitFor(() -> "已提醒商家尽快发货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已提醒商家尽快发货", ShadowToast.getTextOfLatestToast());

        // reloaded, the detail knows it was reminded
        detail.fillData();
        shop.run.settle(1500);
        Orders.tap(Account.findText(detail.findViewById(R.id.llFixBottom), "提醒发货"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(Shop.texts(again.getWindow().getDecorView()).contains("您已提醒过"));
    }

    @Test
    public void aShippedOrderPastItsReceiptTimeIsReceivedAndReviewed() throws Exception {
        Shop shop = new Shop().open().signIn();
        // shipped 8 days ago: its 7 days for the receipt have passed, and it is taken as received, without marks
        JSONObject order = Orders.place("paid", 40007, 1).put("shipTime", hoursAgo(8 * 24));
        YCGOrderDetailActivity detail = detail(shop, order);
        String shown = shop.waitForText(detail, "评价", 3000);
        assertTrue(shown, shown.contains("已完成") && !shown.contains("|确认收货|"));
        assertEquals("received", order.optString("status"));
        Orders.tap(Account.findText(detail.findViewById(R.id.llFixBottom), "评价"));
        ConfirmReceivingActivity review = (ConfirmReceivingActivity) shop.follow(ConfirmReceivingActivity.class, 3000);
        assertNotNull("the review is shown", review);
        Orders.tap(review.tgoc_serverComment.tvArray[2]);
        review.et_comment.setText("服务态度要改进");
        Orders.tap(review.bt_confirm);
        shop.run.waitFor(review::isFinishing);
        assertEquals("感谢您的宝贵建议", ShadowToast.getTextOfLatestToast());
        JSONObject assess = order.getJSONObject("assess");
        assertEquals(1, assess.optInt("goods"));
        assertEquals(3, assess.optInt("services"));
        assertEquals("服务态度要改进", assess.optString("suggestion"));
        // reviewed: no 评价 any more
        detail.fillData();
        shop.run.settle(1000);
        assertTrue(Account.findText(detail.findViewById(R.id.llFixBottom), "评价") == null);
    }

    @Test
    public void theOrderIsSharedByWeChatMailAndPhone() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40003, 1);
        YCGOrderDetailActivity detail = detail(shop, order);
        String page = AppRun.server().domain() + "h5/order-" + order.optString("orderId") + ".html";

        int shares = ShareAction.sent.size();
        Orders.tap(((YSBNavigationBar) detail.findViewById(R.id.navBarYCGOrderDetail)).getRightLayout());
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_myorder_share_wechat));
        shop.run.waitFor(() -> ShareAction.sent.size() > shares);
        assertEquals(page, ShareAction.sent.get(shares).web.url);

        int before = AppRun.server().state.sent.size();
        Orders.tap(((YSBNavigationBar) detail.findViewById(R.id.navBarYCGOrderDetail)).getRightLayout());
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_myorder_share_email));
        MYorderShareWithEmailDialog mail = (MYorderShareWithEmailDialog) ShadowDialog.getLatestDialog();
        mail.etEmail.setText("buyer@example.com");
        Orders.tap(Account.findText(mail.getWindow().getDecorView(), "发送"));
        JSONObject mailed = sent(shop, order, "email", before);
        assertEquals("buyer@example.com", mailed.optString("to"));
        assertEquals(page, mailed.getJSONArray("documents").getString(0));

        before = AppRun.server().state.sent.size();
        Orders.tap(((YSBNavigationBar) detail.findViewById(R.id.navBarYCGOrderDetail)).getRightLayout());
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_myorder_share_yaoshibang_account));
        MYorderShareWithAcountDialog phone = (MYorderShareWithAcountDialog) ShadowDialog.getLatestDialog();
        phone.etPhone.setText("13800138000");
        Orders.tap(Account.findText(phone.getWindow().getDecorView(), "分享"));
        JSONObject pushed = sent(shop, order, "phone", before);
        assertEquals("13800138000", pushed.optString("to"));
        assertEquals(page, pushed.getJSONArray("documents").getString(0));
    }

    @Test
    public void theInvoicesAreMailedAndShared() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40002, 1);
        YCGOrderDetailActivity detail = detail(shop, order);
        String pdf = AppRun.server().domain() + "ysb/files/invoice-" + order.optString("orderId") + ".pdf";
        YCGOrderDetailInvoiceLayout invoices = (YCGOrderDetailInvoiceLayout) detail.findViewById(R.id.widget_invoice);
        shop.run.waitFor(() -> invoices.viewHolder.listview_invoice.getChildCount() > 0);

        // 全部发送到邮箱
        int before = AppRun.server().state.sent.size();
        Orders.tap(invoices.viewHolder.tv_invoice_share_all);
        MYorderShareWithEmailDialog mail = (MYorderShareWithEmailDialog) ShadowDialog.getLatestDialog();
        mail.etEmail.setText("finance@example.com");
        Orders.tap(Account.findText(mail.getWindow().getDecorView(), "发送"));
        JSONObject mailed = sent(shop, order, "email", before);
        assertEquals("finance@example.com", mailed.optString("to"));
        assertEquals(pdf, mailed.getJSONArray("documents").getString(0));
        shop.run.waitFor(() -> !mail.isShowing());
        assertFalse(mail.isShowing());

        // one invoice: its share
        ListView list = invoices.viewHolder.listview_invoice;
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        CheckInvoiceActivity invoice = (CheckInvoiceActivity) shop.follow(CheckInvoiceActivity.class, 3000);
        int shares = ShareAction.sent.size();
        Orders.tap(invoice.invoice_navigation_bar.getRightLayout());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Orders.tap(((YCGMyorderInvoiceSharePopupWindow) popup).ll_myorder_share_qq);
        shop.run.waitFor(() -> ShareAction.sent.size() > shares);
        assertEquals(pdf, ShareAction.sent.get(shares).web.url);
        assertEquals("订单" + order.optString("sn") + "电子发票", ShareAction.sent.get(shares).web.title);
    }

    @Test
    public void theDrugReportsAreMailedAndForwarded() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40001, 1, 40002, 1);
        YCGOrderDetailActivity detail = detail(shop, order);
        shop.waitForText(detail, "查看药检报告", 3000);
        Orders.tap(detail.findViewById(R.id.tv_check_medical_report));
        ProductTestReportActivity reports = (ProductTestReportActivity) shop.follow(ProductTestReportActivity.class, 3000);
        shop.waitForText(reports, "连花清瘟胶囊", 3000);

        int shares = ShareAction.sent.size();
        Orders.tap(reports.mNavigationBar.getRightLayout());
        Orders.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_weChat));
        shop.run.waitFor(() -> ShareAction.sent.size() > shares);
        String page = ShareAction.sent.get(shares).web.url;
        assertEquals(AppRun.server().domain() + "h5/reports-" + order.optString("orderId") + ".html", page);
        String html;
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("感冒灵颗粒药检报告") && html.contains("report-" + order.optString("orderId") + "-40002.png"));

        int before = AppRun.server().state.sent.size();
        Orders.tap(reports.mNavigationBar.getRightLayout());
        Orders.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_email));
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.oosmemo_dialog_input_email_actv_input)).setText("qa@example.com");
        Orders.tap(mail.findViewById(R.id.oosmemo_dialog_input_email_btn_ok));
        JSONObject mailed = sent(shop, order, "email", before);
        assertEquals("qa@example.com", mailed.optString("to"));
        assertEquals(2, mailed.getJSONArray("documents").length());
        shop.run.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The drug reports page, once it lists the reports, offers 下载全部, which asks before downloading them. */
    @Test
    public void theDrugReportsPageOffersToDownloadThemAll() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40001, 1, 40002, 1);
        YCGOrderDetailActivity detail = detail(shop, order);
        shop.waitForText(detail, "查看药检报告", 3000);
        Orders.tap(detail.findViewById(R.id.tv_check_medical_report));
        ProductTestReportActivity reports = (ProductTestReportActivity) shop.follow(ProductTestReportActivity.class, 3000);
        shop.waitForText(reports, "连花清瘟胶囊", 3000);
        assertEquals("下载全部", AppRun.reach(reports.btn_download).getText().toString());
        Orders.tap(reports.btn_download);
        String asked = shop.waitForDialog("确定下载全部药检报告到本地吗？");
        assertTrue(asked, asked.contains("确定下载全部药检报告到本地吗？"));
    }

    @Test
    public void theDrugListShowsThePricesAfterTheOrdersCoupon() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("unpaid", 40001, 2, 40002, 2);
        // a coupon of 5.46 took a tenth of the 54.60
        order.put("couponCut", 5.46).put("total", 49.14);
        YCGOrderDetailActivity detail = detail(shop, order);
        Orders.tap(detail.findViewById(R.id.rl_ycg_myorder_delivery_drug_imgs));
        Activity drugs = shop.follow(YCGMyorderDrugListActivity.class, 3000);
        assertNotNull("the drug list is shown", drugs);
        String listed = shop.waitForText(drugs, "折后价 ¥13.32", 3000);
        assertTrue(listed, listed.contains("折后价 ¥11.25") && listed.contains("折后价 ¥13.32"));
    }
}
