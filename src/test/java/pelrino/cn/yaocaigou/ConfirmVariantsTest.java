package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brivovik.payment.KeptServer;
import com.brivovik.payment.conponent.ysb_balancepay.activity.YSBBalancePayActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.eltetor.common.LoadingDialogManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.State;

import pelrino.cn.R;
import pelrino.cn.mywealth.monthpay.MonthPayManager;
import pelrino.cn.mywealth.monthpay.RePayActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGBaseConfirmOrderActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderBatchPurchaseActivity;
import pelrino.cn.yaocaigou.component.cashbackpay.activity.YCGStoreCashBackPayActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderLimitsaleActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderWholesaleActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YaocaigouMedicineListActivity;
import pelrino.cn.yaocaigou.component.confirmorder.widget.InvoiceDialog;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGDeliveryUserinfoLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGConfirmorderProviderDrugItemLayout;
import pelrino.cn.yaocaigou.component.coupon.adapter.MyPagerAdapter;
import pelrino.cn.yaocaigou.component.coupon.widget.YCGCouponDialog;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.payment.YCGNoPaymentActivity;
import pelrino.cn.yaocaigou.component.payment.YaoCaiGouSuccessActivity;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGTimeLimitedSaleDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The confirm screens of the timed sales: a limited-time sale (activitytype 2) and 集采 (8), each opened from the
 * sale's 立即购买, each submitting an order that the server prices from its rows; a store's limit is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmVariantsTest {
    /** Puts back the orders, payments and stock (40001) that a test made or took. */
    @Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The sale's detail, as its list opens it, and its 立即购买. */
    static <T extends Activity> T buy(Shop shop, int wholesaleId, int activityType, Class<T> confirm) throws Exception {
        YCGProductDetailManager.enterProductDetails(shop.home, wholesaleId, activityType);
        Activity sale = shop.follow(YCGTimeLimitedSaleDetailActivity.class, 3000);
        assertNotNull("the sale is shown", sale);
        shop.waitForText(sale, "立即购买", 4000);
        assertTrue(sale.findViewById(R.id.btn_buy_limit_sale).performClick());
        T screen = confirm.cast(shop.follow(confirm, 3000));
        assertNotNull("its confirm screen is shown", screen);
        return screen;
    }

    /** 提交订单, then the balance (picked by itself as it covers the order) pays: the server makes the order. */
    static JSONObject submit(Shop shop, YCGBaseConfirmOrderActivity confirm, String... answers) throws Exception {
        List<JSONObject> orders = AppRun.server().state.orders;
        int before = orders.size();
        assertTrue(Shop.tap(AppRun.reach(confirm.viewHolder.llYCGConfirmSubmit.btnSubmit)));
        for (String answer : answers) {
            MyOrdersTest.tapDialog(answer);
        }
        Activity balance = shop.follow(YCGNoPaymentActivity.class, 3000);
        assertNotNull("the balance payment is offered", balance);
        assertTrue(Shop.tap(balance.findViewById(R.id.tv_pay)));
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && orders.size() == before; ) {
            shop.run.settle(100);
        }
        assertEquals(before + 1, orders.size());
        return orders.get(before);
    }

    @Test
    public void limitedTimeSaleOrderIsPricedAtTheSalePrice() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGConfirmOrderLimitsaleActivity confirm = buy(shop, 40011, 2, YCGConfirmOrderLimitsaleActivity.class);
        String shown = shop.waitForText(confirm, "还可购买", 3000);
        assertTrue(shown, shown.contains("每店限购10盒，还可购买") && shown.contains("|健胃消食片 0.8g*32片|单价：|7.90|"));
        confirm.yaocaigouSingleContent.setNumber(4);
        shown = Shop.texts(confirm);
        assertTrue(shown, shown.contains("|4|31.60|"));

        JSONObject order = submit(shop, confirm);
        assertEquals(31.6, order.optDouble("total"), 0.001);
        JSONObject item = order.getJSONArray("items").getJSONObject(0);
        assertEquals(40011, item.optInt("wholesaleId"));
        assertEquals(4, item.optInt("amount"));
        synchronized (AppRun.server().state) {
            AppRun.server().state.orders.remove(order);
        }
    }

    @Test
    public void batchPurchaseOrderIsPricedFromItsRows() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGConfirmOrderBatchPurchaseActivity confirm = buy(shop, 40012, 8, YCGConfirmOrderBatchPurchaseActivity.class);
        String shown = shop.waitForText(confirm, "还可购买", 3000);
        assertTrue(shown, shown.contains("每店限购100盒，还可购买100盒") && shown.contains("|10|275.00|"));
        confirm.yaocaigouSingleContent.setNumber(20);

        JSONObject order = submit(shop, confirm);
        assertEquals(550.0, order.optDouble("total"), 0.001);
        assertEquals(20, order.getJSONArray("items").getJSONObject(0).optInt("amount"));
        synchronized (AppRun.server().state) {
            AppRun.server().state.orders.remove(order);
        }
    }

    /** A store that bought all but one of its limit can't meet the sale's minimum: the screen says so and closes. */
    @Test
    public void storeAtItsLimitCannotBuyMore() throws Exception {
        JSONObject earlier = new JSONObject().put("orderId", 99201).put("userId", "10001").put("providerId", 3002).put("status", "paid")
                .put("time", "2026-12-01 10:00:00").put("total", 71.1)
                .put("items", new JSONArray().put(new JSONObject().put("wholesaleId", 40011).put("amount", 9)));
        synchronized (AppRun.server().state) {
            AppRun.server().state.orders.add(earlier);
        }
        try {
            Shop shop = new Shop().open().signIn();
            YCGConfirmOrderLimitsaleActivity confirm = buy(shop, 40011, 2, YCGConfirmOrderLimitsaleActivity.class);
            Dialog said = null;
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && said == null; ) {
                shop.run.settle(100);
                Dialog latest = ShadowDialog.getLatestDialog();
                said = latest != null && Shop.texts(latest.getWindow().getDecorView()).contains("采购上限") ? latest : null;
            }
            assertNotNull("the limit is told", said);
            assertTrue(pelrino.cn.auth_v2.Account.findText(said.getWindow().getDecorView(), "我知道了").performClick());
            assertTrue(confirm.isFinishing());
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.remove(earlier);
            }
        }
    }

    /**
     * The wholesale confirm with a claimed coupon and the store's cashback with the supplier: both lower what is to
     * pay, the cashback screen and the medicine list (unit prices with the coupon shared out) show them, and the
     * server's order costs the same.
     */
    @Test
    public void couponAndCashbackLowerTheWholesaleOrder() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject user = AppRun.server().state.account(Shop.ACCOUNT);
        AppRun.server().state.claimedCoupons.add("10001:6001");
        user.put("cashBack", new JSONObject().put("3001", 25.0));
        JSONObject order = null;
        try {
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 20);
            String shown = shop.waitForText(confirm, "应付: ¥205.00", 5000);
            assertTrue(shown, shown.contains("应付: ¥205.00") && shown.contains("|合计: ¥ 250.00|") && shown.contains("|¥20|"));

            assertTrue(confirm.viewHolder.mYCGStoreCashBackPayLayout.performClick());
            YCGStoreCashBackPayActivity cashBack = (YCGStoreCashBackPayActivity) shop.follow(YCGStoreCashBackPayActivity.class, 3000);
            assertNotNull("the cashback screen is shown", cashBack);
            shown = Shop.texts(cashBack) + OrderTest.rows(cashBack.mListView);
            assertTrue(shown, shown.contains("广州康泰医药有限公司") && shown.contains("25.00"));
            assertTrue(cashBack.tvConfirm.performClick());
            assertTrue(cashBack.isFinishing());

            assertTrue(Shop.tap(confirm.findViewById(R.id.rl_ycg_myorder_delivery_drug_imgs)));
            YaocaigouMedicineListActivity medicines = (YaocaigouMedicineListActivity) shop.follow(YaocaigouMedicineListActivity.class, 3000);
            assertNotNull("the medicine list is shown", medicines);
            shop.run.waitFor(() -> OrderTest.rows(medicines.lvMedicine).contains("11.50"));
            shown = OrderTest.rows(medicines.lvMedicine);
            assertTrue(shown, shown.contains("感冒灵颗粒") && shown.contains("11.50"));
            medicines.finish();

            // the balance pays what is left
            confirm.viewHolder.llBalance.cbSelect.performClick();
            assertTrue(Shop.texts(confirm), Shop.texts(confirm).contains("应付: ¥0.00"));
            order = submit(shop, confirm);
            assertEquals(205.0, order.optDouble("total"), 0.001);
            assertEquals(6001, order.optInt("couponTypeId"));
            assertEquals(25.0, order.optDouble("cashBackPay"), 0.001);
            assertEquals(0.0, user.getJSONObject("cashBack").optDouble("3001"), 0.001);
        } finally {
            AppRun.server().state.claimedCoupons.remove("10001:6001");
            user.remove("cashBack");
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.remove(order);
            }
        }
    }

    /**
     * Each supplier's coupons by their rules (the user holds 康泰医药's 满200减20 and 首单满100减25, and a 专品券 of 九州通's
     * 健胃消食片 40004, 满50减5): the store's first order from 康泰医药 takes its 首单券, and the server's order too; the next
     * takes 满200减20, and the 专品券 only once 健胃消食片 alone comes to ¥50.
     */
    @Test
    public void theConfirmOrderTakesOnlyACouponWhoseRuleTheOrderMeets() throws Exception {
        State state = AppRun.server().state;
        // the other tests' orders are set aside: none from 康泰医药 yet
        List<JSONObject> others = new java.util.ArrayList<>(state.orders);
        synchronized (state) {
            state.orders.clear();
        }
        JSONObject variety = new JSONObject().put("couponTypeId", 6101).put("couponTypeGroupId", 7101).put("providerId", 3002)
                .put("wholesaleIds", new JSONArray().put(40004)).put("name", "健胃消食片专品满50减5").put("minPay", 50.0).put("maxCash", 5.0)
                .put("remainAmount", 10).put("beginTime", "2026-12-01").put("endTime", "2027-01-31");
        state.list("coupons").put(variety);
        String[] held = {"10001:6001", "10001:6009", "10001:6101"};
        state.claimedCoupons.addAll(java.util.Arrays.asList(held));
        try {
            Shop shop = new Shop().open().signIn();
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 10);
            String shown = shop.waitForText(confirm, "应付: ¥100.00", 5000);
            assertTrue(shown, shown.contains("|合计: ¥ 125.00|") && shown.contains("应付: ¥100.00"));
            confirm.viewHolder.llBalance.cbSelect.performClick();
            JSONObject order = submit(shop, confirm);
            assertNotNull("the success page is shown", shop.follow(YaoCaiGouSuccessActivity.class, 4000));
            assertEquals(6009, order.optInt("couponTypeId"));
            assertEquals(100.0, order.optDouble("total"), 0.001);

            // ¥250.00 from 康泰医药 less 20; ¥87.20 from 九州通, of which 健胃消食片 ¥19.60: no 专品券
            confirm = OrderTest.confirm(shop, 40001, 20, 40003, 4, 40004, 2);
            shown = shop.waitForText(confirm, "应付: ¥317.20", 5000);
            assertTrue(shown, shown.contains("应付: ¥317.20"));
            // 健胃消食片 at ¥58.80: the 专品券 too
            confirm = OrderTest.confirm(shop, 40001, 20, 40003, 4, 40004, 6);
            shown = shop.waitForText(confirm, "应付: ¥351.40", 5000);
            assertTrue(shown, shown.contains("应付: ¥351.40"));
        } finally {
            state.claimedCoupons.removeAll(java.util.Arrays.asList(held));
            state.list("coupons").remove(state.list("coupons").length() - 1);
            synchronized (state) {
                state.orders.clear();
                state.orders.addAll(others);
            }
        }
    }

    /**
     * The supplier's coupon row (康泰医药's 满200减20 held) opens the coupon picker, whose pages fill its width, its row
     * showing the coupon's own dates.
     */
    @Test
    public void theCouponPickerFillsItsWidthAndShowsTheCouponsDates() throws Exception {
        boolean held = AppRun.server().state.claimedCoupons.add("10001:6001");
        try {
            Shop shop = new Shop().open().signIn();
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 20);
            shop.waitForText(confirm, "应付: ¥230.00", 5000);
            assertTrue(Shop.tap(AppRun.reach(confirm._llWholesaleInfo.viewList.get(0).id_yaocaigou_coupon)));
            shop.run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YCGCouponDialog);
            shop.run.settle(300);
            YCGCouponDialog picker = (YCGCouponDialog) ShadowDialog.getLatestDialog();
            assertEquals(picker.getWindow().getDecorView().getWidth(), picker.ycgCouponListLayout.getWidth());
            ViewPager pages = picker.ycgCouponListLayout.findViewById(R.id.vpYCGCoupon);
            String rows = OrderTest.rows(((MyPagerAdapter) pages.getAdapter()).mListViews.get(pages.getCurrentItem()));
            assertTrue(rows, rows.contains("康泰医药满200减20") && rows.contains("2026.12.01") && rows.contains("2027.01.31"));
            picker.dismiss();
        } finally {
            if (held) {
                AppRun.server().state.claimedCoupons.remove("10001:6001");
            }
        }
    }

    /**
     * Goods of two suppliers (九州通's 布洛芬, 南方医药's 感冒灵颗粒, 南方医药满100减8 held): the second supplier's block shows
     * its count under the first's, and its coupon row opens its picker.
     */
    @Test
    public void aSecondSuppliersBlockIsShownAndItsCouponRowReached() throws Exception {
        boolean held = AppRun.server().state.claimedCoupons.add("10001:6003");
        try {
            Shop shop = new Shop().open().signIn();
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40003, 2, 40009, 9);
            shop.waitForText(confirm, "共 9 件", 5000);
            YCGConfirmorderProviderDrugItemLayout second = confirm._llWholesaleInfo.viewList.get(1);
            assertEquals("南方医药供应链有限公司", second.tv_ycg_multiple_provider_item_name.getText().toString());
            assertEquals("共 9 件", AppRun.reach(second.tv_provider_sales_num).getText().toString());
            assertTrue(Shop.tap(AppRun.reach(second.id_yaocaigou_coupon)));
            shop.run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YCGCouponDialog && ShadowDialog.getLatestDialog().isShowing());
            shop.run.settle(300);
            YCGCouponDialog picker = (YCGCouponDialog) ShadowDialog.getLatestDialog();
            assertTrue(Shop.texts(picker.ycgCouponListLayout), Shop.texts(picker.ycgCouponListLayout).contains("南方医药满100减8"));
            picker.dismiss();
        } finally {
            if (held) {
                AppRun.server().state.claimedCoupons.remove("10001:6003");
            }
        }
    }

    /**
     * The platform's coupons that the user holds, 多店通用满300减15 (康泰医药's and 九州通's) and the 专品券 of 感冒灵颗粒
     * 满50减5, are offered to an order of ¥300.00 from 康泰医药, each in its picker; the order takes the one kept chosen,
     * which is used, and not the one put back.
     */
    @Test
    public void theConfirmOrderOffersAndTakesThePlatformsCoupons() throws Exception {
        // the coupons that other tests left the user are set aside: only these two are held
        Set<String> held = AppRun.server().state.claimedCoupons;
        List<String> left = new ArrayList<>(held);
        held.clear();
        held.addAll(java.util.Arrays.asList("10001:6004", "10001:6006"));
        try {
            Shop shop = new Shop().open().signIn();
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 24);
            String shown = shop.waitForText(confirm, "应付: ¥280.00", 5000);
            assertTrue(shown, shown.contains("|合计: ¥ 300.00|") && shown.contains("应付: ¥280.00"));
            // the variety coupon's picker shows it chosen, and keeps it
            Orders.tap(AppRun.reach(confirm.viewHolder.llYCGVarietyCoupon));
            shop.run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YCGCouponDialog && ShadowDialog.getLatestDialog().isShowing());
            YCGCouponDialog picker = (YCGCouponDialog) ShadowDialog.getLatestDialog();
            shop.run.settle(300);
            String rows = Shop.texts(picker.ycgCouponListLayout);
            assertTrue(rows, rows.contains("感冒灵颗粒专品满50减5") && rows.contains("2027.01.31"));
            Orders.tap(AppRun.reach(picker.ycgCouponListLayout.findViewById(R.id.btnYCGCoupon)));
            shop.run.waitFor(() -> !picker.isShowing());
            // the platform coupon is put back in its picker: 确定不用
            Orders.tap(AppRun.reach(confirm.viewHolder.llYCGCoupon));
            shop.run.waitFor(() -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
            shop.run.settle(300);
            View platform = ((YCGCouponDialog) ShadowDialog.getLatestDialog()).ycgCouponListLayout;
            assertTrue(Shop.texts(platform), Shop.texts(platform).contains("多店通用满300减15"));
            Orders.tap(AppRun.reach(((ViewGroup) platform.findViewById(R.id.platform_coupon_rv)).getChildAt(0).findViewById(R.id.rlCouponRoot)));
            Orders.tap(AppRun.reach(platform.findViewById(R.id.platform_coupon_btn)));
            MyOrdersTest.tapDialog("确定不用");
            shown = shop.waitForText(confirm, "应付: ¥295.00", 5000);
            assertTrue(shown, shown.contains("应付: ¥295.00"));
            AppRun.reach(confirm.viewHolder.llBalance.cbSelect).performClick();
            // asked whether to use the coupon put back: 不使用
            JSONObject order = submit(shop, confirm, "不使用");
            assertNotNull("the success page is shown", shop.follow(YaoCaiGouSuccessActivity.class, 4000));
            assertEquals(295.0, order.optDouble("total"), 0.001);
            assertEquals(5.0, order.optDouble("couponCut"), 0.001);
            // the 专品券 is used: the next order is offered only the platform's
            confirm = OrderTest.confirm(shop, 40001, 24);
            shown = shop.waitForText(confirm, "应付: ¥285.00", 5000);
            assertTrue(shown, shown.contains("应付: ¥285.00"));
        } finally {
            held.clear();
            held.addAll(left);
        }
    }

    /**
     * Back on the loading of the platform coupons, before their answer, opens no picker, and the next tap on the row
     * opens it; back on the picker, its coupon put back, asks once whether to go without it; 我要选券 leaves the
     * picker open to choose again.
     */
    @Test
    public void backOnTheCouponPickerAsksOnceAndKeepsItOpenToChooseAgain() throws Exception {
        Set<String> held = AppRun.server().state.claimedCoupons;
        List<String> left = new ArrayList<>(held);
        held.clear();
        held.add("10001:6004");
        try {
            Shop shop = new Shop().open().signIn();
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 24);
            shop.waitForText(confirm, "应付: ¥285.00", 5000);
            synchronized (AppRun.server().state) {
                assertTrue(Shop.tap(AppRun.reach(confirm.viewHolder.llYCGCoupon)));
                LoadingDialogManager.mInstance.getDialog().onBackPressed();
                shop.run.settle(300);
            }
            shop.run.settle(1000);
            assertFalse(ShadowDialog.getLatestDialog() instanceof YCGCouponDialog);
            Orders.tap(AppRun.reach(confirm.viewHolder.llYCGCoupon));
            shop.run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YCGCouponDialog && ShadowDialog.getLatestDialog().isShowing());
            YCGCouponDialog picker = (YCGCouponDialog) ShadowDialog.getLatestDialog();
            shop.run.settle(300);
            View platform = picker.ycgCouponListLayout;
            Orders.tap(AppRun.reach(((ViewGroup) platform.findViewById(R.id.platform_coupon_rv)).getChildAt(0).findViewById(R.id.rlCouponRoot)));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shop.run.settle(300);
            MyOrdersTest.tapDialog("我要选券");
            shop.run.settle(300);
            assertTrue("the picker stays open", picker.isShowing());
            picker.dismiss();
        } finally {
            held.clear();
            held.addAll(left);
        }
    }

    /**
     * 使用余额 ticked (a balance of 100.00): an order it covers wholly is paid on the no-payment screen, the balance
     * lowered with its record; of one it covers in part the cashier asks only the rest, whose 余额支付 is refused (the
     * order holds the balance left), and once the rest is paid the balance's part is taken, once.
     */
    @Test
    public void theBalanceTickedPaysTheOrderOrWhatIsLeftOfIt() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject user = AppRun.server().state.account(Shop.ACCOUNT);
        user.put("balance", 100.0);
        JSONArray records = AppRun.server().state.data.getJSONObject("wallet").getJSONArray("records");
        int before = records.length();
        YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 4);
        shop.waitForText(confirm, "应付: ¥50.00", 5000);
        confirm.viewHolder.llBalance.cbSelect.performClick();
        assertTrue(Shop.texts(confirm), Shop.texts(confirm).contains("应付: ¥0.00"));
        JSONObject order = submit(shop, confirm);
        assertNotNull("the success page is shown", shop.follow(YaoCaiGouSuccessActivity.class, 4000));
        assertEquals("paid", order.optString("status"));
        assertEquals(50.0, user.optDouble("balance"), 0.001);
        assertEquals(before + 1, records.length());
        assertEquals(-50.0, records.getJSONObject(before).optDouble("amount"), 0.001);

        confirm = OrderTest.confirm(shop, 40001, 6);
        shop.waitForText(confirm, "应付: ¥75.00", 5000);
        confirm.viewHolder.llBalance.cbSelect.performClick();
        assertTrue(Shop.tap(confirm.viewHolder.llYCGConfirmSubmit.btnSubmit));
        QuickPaymentActivity cashier = (QuickPaymentActivity) shop.follow(QuickPaymentActivity.class, 4000);
        assertNotNull("the cashier is shown", cashier);
        String shown = shop.waitForText(cashier, "余额不足", 4000);
        assertTrue(shown, shown.contains("¥25.00") && shown.contains("余额支付|余额不足|"));

        // 余额支付 for the rest: the 50.00 left goes to the order (held till it is paid), none is offered again, and
        // paying is refused
        ViewGroup types = cashier.payFragment.ll_payment_Paytype_opened;
        View row = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            row = Shop.texts(types.getChildAt(i)).startsWith("余额支付|") ? types.getChildAt(i) : row;
        }
        assertTrue(Shop.tap(row));
        YSBBalancePayActivity panel = (YSBBalancePayActivity) shop.follow(YSBBalancePayActivity.class, 4000);
        assertNotNull("the balance pay panel is shown", panel);
        assertEquals("0.00", panel.tv_balance.getText().toString());
        List<JSONObject> orders = AppRun.server().state.orders;
        JSONObject payment = AppRun.server().state.payments.get(GrouponTest.paymentOf(orders.get(orders.size() - 1)));
        assertEquals(25.0, payment.optDouble("price"), 0.001);
        ShadowToast.reset();
        assertTrue(panel.btn_confirm.performClick());
        shop.run.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue("refused", !payment.optBoolean("paid"));
        assertEquals(50.0, user.optDouble("balance"), 0.001);
        assertEquals(before + 1, records.length());

        // the rest paid another way (a pay app, marked paid here), back in the cashier: the balance part is taken once
        assertTrue(panel.iv_close.performClick());
        AppRun.server().state.markPaid(payment.getString("paymentId"));
        GrouponTest.backFromWechat(shop);
        assertNotNull("the success page is shown", shop.follow(YaoCaiGouSuccessActivity.class, 4000));
        assertEquals(0.0, user.optDouble("balance"), 0.001);
        assertEquals(before + 2, records.length());
        assertEquals(-50.0, records.getJSONObject(before + 1).optDouble("amount"), 0.001);
    }

    /** The seeded user's month account with supplier 3001: limit 1000.00, 350.00 owed. */
    private static JSONObject monthAccount() throws Exception {
        return AppRun.server().state.list("monthPays").getJSONObject(0);
    }

    /**
     * With the user's month pay (月结) open, the confirm order of the lines (id, amount, ...), once 3001's row offers
     * its credit left.
     */
    private static YCGConfirmOrderWholesaleActivity confirmWithMonthPay(Shop shop, int... lines) throws Exception {
        AppRun.server().state.account(Shop.ACCOUNT).put("monthPayStatus", 2);
        shop.open().signIn();
        YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, lines);
        String shown = shop.waitForText(confirm, "可用额度: ¥650.00", 5000);
        assertTrue(shown, shown.contains("可用额度: ¥650.00"));
        return confirm;
    }

    /** Month pay closed again, and what is owed back. */
    @After
    public void closeMonthPay() throws Exception {
        AppRun.server().state.account(Shop.ACCOUNT).put("monthPayStatus", 1);
        monthAccount().put("all_waite_pay", 350.0);
    }

    /** The month pay (月结) box of the supplier whose row offers it. */
    static CheckBox monthPayBox(YCGConfirmOrderWholesaleActivity confirm) {
        for (YCGConfirmorderProviderDrugItemLayout row : confirm._llWholesaleInfo.viewList) {
            if (row.month_pay_content_layout.getVisibility() == View.VISIBLE) {
                return row.month_pay_cb;
            }
        }
        return null;
    }

    /**
     * Month pay open with the supplier (3001: limit 1000.00, 350.00 owed): its row offers the credit left; ticked, the
     * whole order goes on the month account, nothing is left for a cashier, the repay screen opened after owes more, and
     * the order's detail shows its month pay row.
     */
    @Test
    public void monthPayTakesTheWholeOrder() throws Exception {
        Shop shop = new Shop();
        YCGConfirmOrderWholesaleActivity confirm = confirmWithMonthPay(shop, 40001, 20);
        CheckBox box = monthPayBox(confirm);
        assertTrue(box.isEnabled());
        Shop.tap(box);
        assertTrue(box.isChecked());
        String shown = shop.waitForText(confirm, "应付: ¥0.00", 5000);
        assertTrue(shown, shown.contains("应付: ¥0.00"));

        JSONObject order = submit(shop, confirm);
        assertEquals("paid", order.optString("status"));
        // the whole order (¥250.00, less a coupon an earlier test may have left claimed)
        assertEquals(order.optDouble("total"), order.optDouble("monthPay"), 0.001);
        String owed = String.format("%.2f", 350 + order.optDouble("monthPay"));
        assertNotNull("the success page is shown", shop.follow(YaoCaiGouSuccessActivity.class, 4000));

        // the month-pay page's repay link (router type 30) opens the repay screen so
        MonthPayManager.enterRePaymentActivity(shop.home, 3001);
        RePayActivity repay = (RePayActivity) shop.follow(RePayActivity.class, 3000);
        assertNotNull("the repay screen is shown", repay);
        shop.waitForText(repay, owed, 3000);
        assertEquals(owed, repay.all_waite_pay.getText().toString());

        // its detail, as my orders' row opens it: the goods, what month pay took, nothing left to pay
        YCGMyorderManager.enterOrderDetail(repay, order.optString("orderId"));
        Activity detail = shop.follow(YCGOrderDetailActivity.class, 3000);
        assertNotNull("the order detail is shown", detail);
        shown = shop.waitForText(detail, "|实付款|￥0.00|", 3000);
        assertTrue(shown, shown.contains("|商品金额|￥250.00|") && shown.contains("|月结|￥" + String.format("%.2f", order.optDouble("monthPay")) + "|")
                && shown.contains("|实付款|￥0.00|"));
    }

    /**
     * Month pay on one supplier of two: the cashier asks only for the other's part; the month account used meanwhile,
     * what month pay takes is over the credit left, and the order is refused with the server's message.
     */
    @Test
    public void monthPayOverTheCreditLeftIsRefused() throws Exception {
        Shop shop = new Shop();
        YCGConfirmOrderWholesaleActivity confirm = confirmWithMonthPay(shop, 40005, 2, 40001, 20);
        Shop.tap(monthPayBox(confirm));
        String shown = shop.waitForText(confirm, "应付: ¥37.20", 5000);
        assertTrue(shown, shown.contains("应付: ¥37.20"));

        // the month account is used meanwhile (another order): 100.00 left
        monthAccount().put("all_waite_pay", 900.0);
        int before = AppRun.server().state.orders.size();
        OrderTest.submitAndPay(shop, confirm);
        Activity cashier = null;
        for (Activity screen : shop.run.shown) {
            cashier = screen instanceof QuickPaymentActivity ? screen : cashier;
        }
        assertTrue(Shop.texts(cashier), Shop.texts(cashier).contains("¥37.20"));
        assertEquals("月结可用额度不足，可用额度￥100.00", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppRun.server().state.orders.size());
        assertEquals(900.0, monthAccount().optDouble("all_waite_pay"), 0.001);
    }

    /** Taps the confirm order's invoice row; returns its dialog once the store's invoice is loaded and shown. */
    private static InvoiceDialog invoice(Shop shop, YCGConfirmOrderWholesaleActivity confirm) throws Exception {
        assertTrue(Shop.tap(confirm.viewHolder.llInvoice.tvInvoiceType));
        InvoiceDialog dialog = confirm.viewHolder.llInvoice.invoiceDialog;
        shop.run.waitFor(dialog::isShowing);
        assertTrue("the invoice dialog is shown", dialog.isShowing());
        return dialog;
    }

    /**
     * The invoice row (不是全球购: no buyer's ID asked): 未设置 at first; a special invoice (增值税专用发票) filled in the
     * dialog is kept for the store and the row names it; the next confirm order names it too, and its dialog shows it;
     * 普通发票 picked there shows 电子发票 ticked, as it would save it; a 专用发票 saved with it unticked shows it unticked.
     */
    @Test
    public void theStoresInvoiceIsSavedNamedOnTheRowAndShownAgain() throws Exception {
        Map<String, JSONObject> saved = AppRun.server().state.storeTaxInfo;
        saved.remove("2001");
        Shop shop = new Shop().open().signIn();
        try {
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 2);
            String shown = shop.waitForText(confirm, "未设置", 5000);
            assertTrue(shown, shown.contains("未设置"));
            assertEquals(View.GONE, confirm.viewHolder.llYCGDeliveryUserinfo.viewHolder.ll_global_info.getVisibility());
            InvoiceDialog dialog = invoice(shop, confirm);
            assertTrue(dialog.tvSpecified.performClick());
            dialog.etSName.setText("康联大药房");
            dialog.etSTax.setText("91440101MA59ABCD1X");
            dialog.etSAddress.setText("越秀区人民路 88 号");
            dialog.etSPhone.setText("020-83334567");
            dialog.etSBank.setText("招商银行广州分行");
            dialog.etSBankCard.setText("6214830201234567");
            assertTrue(dialog.btnSave.performClick());
            shop.run.waitFor(() -> !dialog.isShowing());
            assertEquals("增值税专用发票", confirm.viewHolder.llInvoice.tvInvoiceType.getText().toString());
            assertEquals("2", saved.get("2001").optString("invoice_type"));
            assertEquals("91440101MA59ABCD1X", saved.get("2001").optString("taxNo"));

            confirm = OrderTest.confirm(shop, 40001, 2);
            shown = shop.waitForText(confirm, "增值税专用发票", 5000);
            assertTrue(shown, shown.contains("增值税专用发票"));
            InvoiceDialog again = invoice(shop, confirm);
            assertEquals(View.VISIBLE, again.llSpecifiedLayout.getVisibility());
            assertEquals("91440101MA59ABCD1X", again.etSTax.getText().toString());
            assertEquals("6214830201234567", again.etSBankCard.getText().toString());
            // 普通发票 picked then: 电子发票 shows what 完成 saves
            assertTrue(again.tvNormal.performClick());
            assertEquals(1, again.model.isEInvoice);
            assertTrue("电子发票 is ticked", again.cbEInvoice.isChecked());
            // unticked, then 增值税专用发票 saved with it: the next dialog's 普通发票 shows it unticked, as saved
            Shop.tap(AppRun.reach(again.cbEInvoice));
            assertTrue(Shop.tap(AppRun.reach(again.tvSpecified)));
            assertTrue(Shop.tap(AppRun.reach(again.btnSave)));
            shop.run.waitFor(() -> !again.isShowing());
            assertEquals(0, saved.get("2001").optInt("isEInvoice"));
            confirm = OrderTest.confirm(shop, 40001, 2);
            shop.waitForText(confirm, "增值税专用发票", 5000);
            InvoiceDialog third = invoice(shop, confirm);
            assertTrue(Shop.tap(AppRun.reach(third.tvNormal)));
            assertFalse("电子发票 is not ticked", third.cbEInvoice.isChecked());
            third.dismiss();
        } finally {
            saved.remove("2001");
        }
    }

    /**
     * Each kind of invoice shows its own views: a saved 专用发票 (电子发票 not asked) shows its fields, not 普通发票's
     * 接收电子发票 box or its bank; 普通发票 picked shows these, not the special invoice's company name.
     */
    @Test
    public void theInvoiceDialogShowsTheViewsOfTheKindPicked() throws Exception {
        Map<String, JSONObject> saved = AppRun.server().state.storeTaxInfo;
        saved.put("2001", new JSONObject().put("invoice_type", "2").put("taxFlag", 1).put("isEInvoice", 0).put("taxNo", "91440101MA59ABCD1X")
                .put("picName", "康联大药房").put("bankName", "招商银行广州分行"));
        Shop shop = new Shop().open().signIn();
        try {
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 2);
            shop.waitForText(confirm, "增值税专用发票", 5000);
            InvoiceDialog dialog = invoice(shop, confirm);
            assertEquals("康联大药房", AppRun.reach(dialog.etSName).getText().toString());
            assertFalse("电子发票 is not shown", dialog.cbEInvoice.isShown());
            assertFalse(dialog.etNBank.isShown());
            assertTrue(Shop.tap(AppRun.reach(dialog.tvNormal)));
            assertEquals("招商银行广州分行", AppRun.reach(dialog.etNBank).getText().toString());
            AppRun.reach(dialog.cbEInvoice);
            assertFalse(dialog.etSName.isShown());
            dialog.dismiss();
        } finally {
            saved.remove("2001");
        }
    }

    /**
     * 全球购 goods (南方医药's) make a cross-border order: it shows the buyer's name and ID card, at first the user's
     * verified real name; 编辑 and 保存 register another buyer, whom the next such order shows.
     */
    @Test
    public void aGlobalBuyOrderShowsTheBuyersIdAndRegistersAnother() throws Exception {
        Map<String, JSONObject> ids = AppRun.server().state.globalIdentities;
        ids.remove("10001");
        Shop shop = new Shop().open().signIn();
        try {
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40005, 2);
            YCGDeliveryUserinfoLayout.ViewHolder buyer = confirm.viewHolder.llYCGDeliveryUserinfo.viewHolder;
            shop.run.waitFor(() -> buyer.tv_reciever_name.getText().toString().equals("王丽"));
            assertEquals(View.VISIBLE, buyer.ll_global_info.getVisibility());
            assertEquals("440104198805061224", buyer.tv_reciever_ID.getText().toString());
            assertFalse(buyer.tv_reciever_name.isEnabled());

            assertTrue(Shop.tap(buyer.tv_edit));
            assertTrue(buyer.tv_reciever_name.isEnabled());
            buyer.tv_reciever_name.setText("李华");
            buyer.tv_reciever_ID.setText("110101199001011234");
            assertTrue(Shop.tap(buyer.tv_edit));
            shop.run.waitFor(() -> ids.containsKey("10001"));
            assertTrue("registered", ids.containsKey("10001"));
            assertEquals("李华", ids.get("10001").optString("name"));
            assertEquals("110101199001011234", ids.get("10001").optString("identity"));
            shop.run.waitFor(() -> !buyer.tv_reciever_name.isEnabled());
            assertEquals("编辑", buyer.tv_edit.getText().toString());

            YCGDeliveryUserinfoLayout.ViewHolder next = OrderTest.confirm(shop, 40005, 2).viewHolder.llYCGDeliveryUserinfo.viewHolder;
            shop.run.waitFor(() -> next.tv_reciever_name.getText().toString().equals("李华"));
            assertEquals("110101199001011234", next.tv_reciever_ID.getText().toString());
        } finally {
            ids.remove("10001");
        }
    }

    /** The confirm order of the lines with 使用余额 ticked (the seed balance covers them), paid: the success page. */
    private static YaoCaiGouSuccessActivity paidFromTheBalance(Shop shop, String price, int... lines) throws Exception {
        YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, lines);
        shop.waitForText(confirm, "应付: ¥" + price, 5000);
        confirm.viewHolder.llBalance.cbSelect.performClick();
        submit(shop, confirm);
        YaoCaiGouSuccessActivity success = (YaoCaiGouSuccessActivity) shop.follow(YaoCaiGouSuccessActivity.class, 4000);
        assertNotNull("the success page is shown", success);
        return success;
    }

    /**
     * Paid for 九州通's goods: the success page recommends its other goods in stock and, as it wants the store's
     * documents, names it; once they were sent, the next paid order brings its coupon, which is then the user's.
     */
    @Test
    public void theSuccessPageRecommendsAndAsksForTheDocumentsOrGivesTheSuppliersCoupon() throws Exception {
        State state = AppRun.server().state;
        Set<String> claimed = state.claimedCoupons;
        boolean had = claimed.remove("10001:6002");
        String sent = state.sentDocs.remove("2001:3002");
        JSONObject coupon = State.find(state.list("coupons"), "couponTypeId", "6002");
        int remain = coupon.optInt("remainAmount");
        int stock = state.product("40003").optInt("stock");
        Shop shop = new Shop().open().signIn();
        try {
            YaoCaiGouSuccessActivity success = paidFromTheBalance(shop, "33.80", 40003, 2);
            shop.run.waitFor(() -> success.initAccountBySuccessLayout.getVisibility() == View.VISIBLE);
            String shown = Shop.texts(success) + OrderTest.rows(success.initAccountBySuccessLayout);
            assertTrue(shown, shown.contains("以下商家需要您的开户资料") && shown.contains("九州通需要您门店的开户资料"));
            shop.run.waitFor(() -> success.recommendAdapter.getCount() > 0);
            String recommended = OrderTest.rows(success.lv_ycg_payment_success_recommend);
            assertTrue(recommended, recommended.contains("家庭常备药组合装") && !recommended.contains("布洛芬")
                    && !recommended.contains("阿司匹林") && !recommended.contains("感冒灵"));
            assertFalse(claimed.contains("10001:6002"));

            // the store sent its documents (as SupplierAccountTest does): no tips, the supplier's coupon instead
            state.sentDocs.put("2001:3002", "2026-12-01 10:00:00");
            // with the recommended goods drawn, 去补单 goes on to the supplier's store
            shop.run.waitFor(() -> success.lv_ycg_payment_success_recommend.getChildCount() > 0);
            Orders.tap(AppRun.reach(success.continueBtn));
            assertNotNull("the supplier's store is shown", shop.follow(YCGBusinesStoreActivity.class, 3000));
            YaoCaiGouSuccessActivity next = paidFromTheBalance(shop, "33.80", 40003, 2);
            shop.run.waitFor(next.sendCouponDialog::isShowing);
            String given = Shop.texts(next.sendCouponDialog.getWindow().getDecorView());
            assertTrue(given, given.contains("广东九州通医药有限公司") && given.contains("50.00") && given.contains("满500.00元可用"));
            assertTrue(claimed.contains("10001:6002"));
            assertEquals(remain - 1, coupon.optInt("remainAmount"));
            next.sendCouponDialog.dismiss();
            shop.run.waitFor(() -> next.lv_ycg_payment_success_recommend.getChildCount() > 0);
            Orders.tap(AppRun.reach(next.seeOrderBtn));
            assertNotNull("my orders are shown", shop.follow(YaoCaiGouMyOrderActivity.class, 3000));
        } finally {
            if (had) {
                claimed.add("10001:6002");
            } else {
                claimed.remove("10001:6002");
            }
            coupon.put("remainAmount", remain);
            state.product("40003").put("stock", stock);
            state.sentDocs.remove("2001:3002");
            if (sent != null) {
                state.sentDocs.put("2001:3002", sent);
            }
        }
    }
}
