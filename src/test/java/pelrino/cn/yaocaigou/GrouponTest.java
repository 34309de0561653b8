package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivovik.payment.conponent.ysb_balancepay.activity.YSBBalancePayActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.groupon.activity.GroupRuleActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponJoinSuccessActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponProductDetailActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponRecordsListActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.MyGroupBuyActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.YCGConfirmOrderGrouponActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.YCGGroupBuyOrderDetailActivity;
import pelrino.cn.yaocaigou.component.groupon.widget.GroupStoreEnterLayout;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponConfirmOrderDrugLayout;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group buy 药惠拼: the team purchases, one's detail, rules and records, joining it (confirm from its least amount,
 * pay, success), my group buys and a team order's detail; cancelling an unpaid team order; one out of the store's scope
 * asks for the scope; the supplier's card and sharing a team purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class GrouponTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The team purchases 药惠拼, opened from home. */
    static GrouponActivity groupon(Shop shop) throws Exception {
        // a group buy list opened before is left, as going back to home does: the new one is followed
        for (Activity shown : shop.run.shown) {
            if (shown instanceof GrouponActivity) {
                shown.finish();
            }
        }
        YCGGrouponManager.enterGrouponActivity(shop.home);
        GrouponActivity groupon = (GrouponActivity) shop.follow(GrouponActivity.class, 3000);
        assertNotNull("group buy is shown", groupon);
        return groupon;
    }

    /** From the team purchases to the detail of the one of the product. */
    static GrouponProductDetailActivity detail(Shop shop, String product) throws Exception {
        GrouponActivity groupon = groupon(shop);
        // the rows as the list draws them, scrolled down to the product's
        ListView list = groupon.list_groupon.getListView();
        String listed = PromotionsTest.scrolled(shop, list, product);
        assertTrue(listed, listed.contains(product));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Shop.texts(list.getChildAt(i)).contains(product)) {
                Thread.sleep(1000); // taps within a second count as one
                int position = list.getFirstVisiblePosition() + i;
                assertTrue(list.performItemClick(list.getChildAt(i), position, position));
            }
        }
        GrouponProductDetailActivity detail = (GrouponProductDetailActivity) shop.follow(GrouponProductDetailActivity.class, 3000);
        assertNotNull("the team purchase is shown", detail);
        shop.waitForText(detail, product, 3000);
        return detail;
    }

    /** 参团: the team purchase's confirm order. */
    static YCGConfirmOrderGrouponActivity confirm(Shop shop, GrouponProductDetailActivity detail) throws Exception {
        Orders.tap(AppRun.reach(detail.mViewHolder.tvJoin));
        YCGConfirmOrderGrouponActivity confirm = (YCGConfirmOrderGrouponActivity) shop.follow(YCGConfirmOrderGrouponActivity.class, 3000);
        assertNotNull("confirm order is shown", confirm);
        String shown = shop.waitForText(confirm, "拼团成功后，您的订单将发送给供应商处理", 3000);
        assertTrue(shown, shown.contains("拼团成功后，您的订单将发送给供应商处理"));
        return confirm;
    }

    /** 参团, then 提交订单 and 微信支付 in the cashier; answers the team order made. */
    static JSONObject join(Shop shop, GrouponProductDetailActivity detail) throws Exception {
        return join(shop, detail, false);
    }

    /** As join, with 使用余额 on or off: on, the cashier's 微信支付 is for what the balance leaves. */
    static JSONObject join(Shop shop, GrouponProductDetailActivity detail, boolean useBalance) throws Exception {
        com.brivovik.payment.CashierTest.wechatInstalled();
        List<JSONObject> orders = AppRun.server().state.orders;
        int before = orders.size();
        YCGConfirmOrderGrouponActivity confirm = confirm(shop, detail);
        confirm.viewHolder.llBalance.setSelectStatus(useBalance);
        Orders.tap(confirm.viewHolder.llYCGConfirmSubmit.btnSubmit);
        Activity cashier = shop.follow(QuickPaymentActivity.class, 4000);
        assertNotNull("cashier is shown", cashier);
        ViewGroup types = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && (types == null || types.getChildCount() == 0); ) {
            shop.run.settle(100);
            types = (ViewGroup) cashier.findViewById(com.brivovik.payment.R.id.ll_payment_Paytype_opened);
        }
        shop.run.settle(1000);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (Shop.texts(types.getChildAt(i)).startsWith("微信支付|")) {
                Orders.tap(types.getChildAt(i));
            }
        }
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && orders.size() == before; ) {
            shop.run.settle(100);
        }
        assertEquals("a team order is made", before + 1, orders.size());
        com.brivovik.payment.CashierTest.wechatAsked(shop.run);
        return orders.get(before);
    }

    /** The store comes back from WeChat, where it has paid, to the cashier, which then asks the payment's state. */
    static void backFromWechat(Shop shop) throws Exception {
        Activity cashier = shop.run.top();
        assertTrue(String.valueOf(cashier), cashier instanceof QuickPaymentActivity);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(cashier);
        instrumentation.callActivityOnResume(cashier);
    }

    static String paymentOf(JSONObject order) {
        for (JSONObject payment : AppRun.server().state.payments.values()) {
            if (payment.optJSONArray("orderIds").toString().contains("\"" + order.optString("orderId") + "\"")) {
                return payment.optString("paymentId");
            }
        }
        throw new AssertionError("no payment of " + order);
    }

    @Test
    public void joiningATeamPurchaseThenItIsInMyGroupBuys() throws Exception {
        Shop shop = new Shop().open().signIn();
        // the team purchases still open are drawn in the strip above the list, on the screen
        GrouponActivity groupon = groupon(shop);
        shop.run.waitFor(() -> groupon.rv_recommend.getGlobalVisibleRect(new Rect()) && Shop.texts(groupon.rv_recommend).contains("连花清瘟胶囊"));
        String recommended = Shop.texts(groupon.rv_recommend);
        assertTrue(recommended, groupon.rv_recommend.getGlobalVisibleRect(new Rect()) && recommended.contains("|连花清瘟胶囊|"));
        GrouponProductDetailActivity detail = detail(shop, "连花清瘟胶囊");
        String shown = Shop.texts(detail);
        assertTrue(shown, shown.contains("|¥12.80|¥14.80|100盒|连花清瘟胶囊 0.35g*24粒|5盒40盒|60|拼团记录(3)|仁和大药房|"));

        Orders.tap(AppRun.reach(detail.mViewHolder.ll_groupon_record_rule));
        Activity rules = shop.follow(GroupRuleActivity.class, 3000);
        assertNotNull("the rules are shown", rules);
        shown = Shop.texts(rules);
        assertTrue(shown, shown.contains("累计参团数量达到成团数量即拼团成功"));
        rules.finish();

        JSONObject order = join(shop, detail);
        assertEquals(true, order.optBoolean("teamBuy"));
        assertEquals(5, order.getJSONArray("items").getJSONObject(0).optInt("amount"));
        assertEquals(64.0, order.optDouble("total"), 0.001);
        AppRun.server().state.markPaid(paymentOf(order));
        backFromWechat(shop);
        Activity success = shop.follow(GrouponJoinSuccessActivity.class, 6000);
        assertNotNull("joined, not " + shop.run.top(), success);
        shown = shop.waitForText(success, "5盒", 3000);
        assertTrue(shown, shown.contains("5盒") && shown.contains("广州康泰医药有限公司"));

        // the store is among those who joined
        detail = detail(shop, "连花清瘟胶囊");
        Orders.tap(AppRun.reach(Account.findText(detail.getWindow().getDecorView(), "查看更多>")));
        Activity records = shop.follow(GrouponRecordsListActivity.class, 3000);
        String listed = shop.waitForText(records, "康联大药房", 3000);
        assertTrue(listed, listed.contains("康联大药房") && listed.contains("138****8000"));

        YCGGrouponManager.enterGroupBuyActivity(shop.home);
        MyGroupBuyActivity mine = (MyGroupBuyActivity) shop.follow(MyGroupBuyActivity.class, 3000);
        assertNotNull("my group buys are shown", mine);
        listed = shop.waitForText(mine, "待成团", 3000);
        assertTrue(listed, listed.contains("连花清瘟胶囊") && listed.contains("待成团"));
        YCGGrouponManager.enterGroupDetailActivity(mine, order.optString("orderId"));
        Activity teamOrder = shop.follow(YCGGroupBuyOrderDetailActivity.class, 3000);
        shown = shop.waitForText(teamOrder, order.optString("sn"), 3000);
        assertTrue(shown, shown.contains("|待成团|订单编号：" + order.optString("sn") + "|") && shown.contains("|实付款|¥64.00|")
                && shown.contains("|广州康泰医药有限公司|共1种  ¥64.00|"));
        // what it paid and its supplier's goods are scrolled to under the order's state
        AppRun.reach(Account.findText(teamOrder.getWindow().getDecorView(), "实付款"));
        AppRun.reach(Account.findText(teamOrder.getWindow().getDecorView(), "共1种  ¥64.00"));
    }

    /** The confirm order's amount box starts at the team purchase's least amount (5盒), and ＋ adds one. */
    @Test
    public void theConfirmOrdersAmountStartsAtTheLeastAmount() throws Exception {
        Shop shop = new Shop().open().signIn();
        GrouponConfirmOrderDrugLayout drug = confirm(shop, detail(shop, "连花清瘟胶囊")).drugInfoLayout;
        assertEquals("5|5", AppRun.reach(drug.numberSelector.editText).getText() + "|" + drug.numberSelected_tv.getText());
        Orders.tap(AppRun.reach(drug.numberSelector.btnAdd));
        assertEquals("6|6", drug.numberSelector.editText.getText() + "|" + drug.numberSelected_tv.getText());
    }

    /**
     * A team order paid from the balance reads so in its detail; once its group fails, the balance goes back, once, and
     * the detail left open shows the refund when returned to.
     */
    @Test
    public void aFailedTeamOrderPaidFromTheBalanceIsRefundedToIt() throws Exception {
        Shop shop = new Shop().open().signIn();
        State state = AppRun.server().state;
        JSONObject user = State.find(state.list("accounts"), "userId", "10001");
        double balance = user.optDouble("balance");
        org.json.JSONArray records = state.data.getJSONObject("wallet").getJSONArray("records");
        int kept = records.length();
        // 使用余额 stays on: the balance pays it all
        JSONObject order = ConfirmVariantsTest.submit(shop, confirm(shop, detail(shop, "连花清瘟胶囊")));
        shop.run.waitFor(() -> "paid".equals(order.optString("status")));
        JSONObject groupon = State.find(state.list("groupons"), "wholesaleId", "40002");
        String end = groupon.optString("endTime");
        try {
            assertEquals(balance - 64, user.optDouble("balance"), 0.001);
            YCGGrouponManager.enterGroupDetailActivity(shop.home, order.optString("orderId"));
            Activity teamOrder = shop.follow(YCGGroupBuyOrderDetailActivity.class, 3000);
            String shown = shop.waitForText(teamOrder, "待成团", 3000);
            assertTrue(shown, shown.contains("|余额支付|¥64.00|第三方支付|¥0.00|") && !shown.contains("已退款"));
            // the group fails while the detail is open; returned to, it reloads with the refund
            groupon.put("endTime", "2026-01-01 00:00:00");
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(teamOrder);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(teamOrder);
            shown = shop.waitForText(teamOrder, "已退款", 3000);
            assertTrue(shown, shown.contains("|拼团失败|") && shown.contains("|已退款：|退回余额|¥64.00|"));
            assertEquals(balance, user.optDouble("balance"), 0.001);
        } finally {
            // the wallet's first page that the other tests read stays as it was
            groupon.put("endTime", end);
            synchronized (state) {
                state.orders.remove(order);
                while (records.length() > kept) {
                    records.remove(kept);
                }
            }
        }
    }

    /** A team order paid at the cashier with 余额支付 reads it all as 余额支付 in its detail, none as 第三方支付. */
    @Test
    public void aTeamOrderPaidAtTheCashierFromTheBalanceReadsSo() throws Exception {
        Shop shop = new Shop().open().signIn();
        State state = AppRun.server().state;
        JSONObject user = State.find(state.list("accounts"), "userId", "10001");
        double balance = user.optDouble("balance");
        org.json.JSONArray records = state.data.getJSONObject("wallet").getJSONArray("records");
        int kept = records.length();
        JSONObject product = state.product("40002");
        List<JSONObject> orders = state.orders;
        int before = orders.size();
        try {
            // the balance pays the order's 64.00
            user.put("balance", Math.max(balance, 64.0));
            YCGConfirmOrderGrouponActivity confirm = confirm(shop, detail(shop, "连花清瘟胶囊"));
            // 使用余额 off: the cashier's 余额支付 pays it
            confirm.viewHolder.llBalance.setSelectStatus(false);
            Orders.tap(confirm.viewHolder.llYCGConfirmSubmit.btnSubmit);
            QuickPaymentActivity cashier = (QuickPaymentActivity) shop.follow(QuickPaymentActivity.class, 4000);
            assertNotNull("cashier is shown", cashier);
            shop.waitForText(cashier, "余额支付|", 4000);
            ViewGroup types = cashier.payFragment.ll_payment_Paytype_opened;
            View row = null;
            for (int i = 0; i < types.getChildCount(); i++) {
                row = Shop.texts(types.getChildAt(i)).startsWith("余额支付|") ? types.getChildAt(i) : row;
            }
            assertTrue(Shop.tap(AppRun.reach(row)));
            YSBBalancePayActivity panel = (YSBBalancePayActivity) shop.follow(YSBBalancePayActivity.class, 4000);
            assertNotNull("the balance pay panel is shown", panel);
            assertTrue(Shop.tap(AppRun.reach(panel.btn_confirm)));
            shop.run.waitFor(() -> orders.size() > before && "paid".equals(orders.get(before).optString("status")));
            JSONObject order = orders.get(before);
            assertEquals("paid", order.optString("status"));
            YCGGrouponManager.enterGroupDetailActivity(shop.home, order.optString("orderId"));
            Activity teamOrder = shop.follow(YCGGroupBuyOrderDetailActivity.class, 3000);
            String shown = shop.waitForText(teamOrder, "第三方支付", 3000);
            assertTrue(shown, shown.contains("|余额支付|¥64.00|第三方支付|¥0.00|"));
        } finally {
            // the order, its stock, the balance and the wallet's first page that the other tests read are as they were
            user.put("balance", balance);
            synchronized (state) {
                while (orders.size() > before) {
                    JSONObject made = orders.remove(before);
                    product.put("stock", product.optInt("stock") + made.getJSONArray("items").getJSONObject(0).optInt("amount"));
                }
                while (records.length() > kept) {
                    records.remove(kept);
                }
            }
        }
    }

    @Test
    public void aTeamPurchaseOutOfTheStoresScopeAsksForTheScopeOnJoining() throws Exception {
        Shop shop = new Shop().open().signIn();
        // 维生素C片 needs 保健食品, which the store's business scope lacks
        GrouponProductDetailActivity detail = detail(shop, "维生素C片");
        Orders.tap(AppRun.reach(detail.mViewHolder.tvJoin));
        String said = shop.waitForDialog("尚未开通");
        assertTrue(said, said.contains("该商品属于“保健食品”经营范围，您的门店尚未开通，请上传相关证件修改经营范围后购买"));
    }

    @Test
    public void anUnpaidTeamOrderIsCancelledFromMyGroupBuys() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject product = AppRun.server().state.product("40002");
        GrouponProductDetailActivity detail = detail(shop, "连花清瘟胶囊");
        int stock = product.optInt("stock");
        JSONObject order = join(shop, detail);
        assertEquals(5, order.getJSONArray("items").getJSONObject(0).optInt("amount"));
        assertEquals(stock - 5, product.optInt("stock"));
        // the store gives up paying in WeChat and goes to its group buys
        YCGGrouponManager.enterGroupBuyActivity(shop.home);
        MyGroupBuyActivity mine = (MyGroupBuyActivity) shop.follow(MyGroupBuyActivity.class, 3000);
        ListView list = mine.listView;
        // the row as the list draws it: its buttons are a button high (32dp), as my orders' rows', so a finger taps them
        shop.run.waitFor(() -> list.getChildCount() > 0 && Shop.texts(list.getChildAt(0)).contains("待付款"));
        View row = list.getChildAt(0);
        assertTrue(Shop.texts(row), Shop.texts(row).contains("连花清瘟胶囊") && Shop.texts(row).contains("待付款"));
        View cancel = AppRun.reach(Account.findText(row, "取消订单"));
        assertEquals(32, cancel.getHeight());
        Orders.tap(cancel);
        MyOrdersTest.tapDialog("确认");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !"cancelled".equals(order.optString("status")); ) {
            shop.run.settle(100);
        }
        assertEquals("cancelled", order.optString("status"));
        assertEquals(stock, product.optInt("stock"));
    }

    /**
     * An unpaid team order that holds part of the balance asks what is left to pay: its row in my group buys, its
     * detail's bar and the cashier that 去支付 and the row's 立即付款 open.
     */
    @Test
    public void anUnpaidTeamOrderAsksWhatIsLeftToPay() throws Exception {
        Shop shop = new Shop().open().signIn();
        State state = AppRun.server().state;
        JSONObject user = State.find(state.list("accounts"), "userId", "10001");
        double balance = user.optDouble("balance");
        // 使用余额 on: the balance holds 24.00 of the order's 64.00
        user.put("balance", 24.0);
        JSONObject order = join(shop, detail(shop, "连花清瘟胶囊"), true);
        try {
            // the store leaves the cashier unpaid, so the one 去支付 opens is a new one
            shop.run.top().finish();
            YCGGrouponManager.enterGroupBuyActivity(shop.home);
            MyGroupBuyActivity mine = (MyGroupBuyActivity) shop.follow(MyGroupBuyActivity.class, 3000);
            shop.waitForText(mine, "待付款", 3000);
            String row = Shop.texts(mine.listView.getChildAt(0));
            assertTrue(row, row.contains("|待付款|连花清瘟胶囊|5盒|40.00|"));
            YCGGrouponManager.enterGroupDetailActivity(mine, order.optString("orderId"));
            Activity teamOrder = shop.follow(YCGGroupBuyOrderDetailActivity.class, 3000);
            String shown = shop.waitForText(teamOrder, "应付: ¥", 3000);
            assertTrue(shown, shown.contains("|应付: ¥40.00|去支付|"));
            Orders.tap(AppRun.reach(Account.findText(teamOrder.getWindow().getDecorView(), "去支付")));
            Activity cashier = shop.follow(QuickPaymentActivity.class, 4000);
            shown = shop.waitForText(cashier, "¥40.00", 4000);
            assertTrue(shown, shown.contains("支付方式||¥40.00|"));
            // back in my group buys, the drawn row's 立即付款 opens the cashier at the same
            cashier.finish();
            teamOrder.finish();
            Orders.tap(AppRun.reach(Account.findText(mine.listView.getChildAt(0), "立即付款")));
            cashier = shop.follow(QuickPaymentActivity.class, 4000);
            shown = shop.waitForText(cashier, "支付方式||¥", 4000);
            assertTrue(shown, shown.contains("支付方式||¥40.00|"));
        } finally {
            // the balance, the stock and the orders that the other tests read stay as they were
            user.put("balance", balance);
            synchronized (state) {
                JSONObject product = state.product("40002");
                product.put("stock", product.optInt("stock") + 5);
                state.orders.remove(order);
            }
        }
    }

    /** A team purchase shows its supplier's card (names, marks, best sellers) and is shared to WeChat with its page. */
    @Test
    public void aTeamPurchaseShowsItsSuppliersCardAndIsShared() throws Exception {
        Shop shop = new Shop().open().signIn();
        GrouponProductDetailActivity detail = detail(shop, "连花清瘟胶囊");
        GroupStoreEnterLayout card = detail.mViewHolder.widgetGroupStoreEnterLayout;
        shop.run.waitFor(() -> Shop.texts(card).contains("广州康泰医药有限公司"));
        String shown = Shop.texts(card);
        assertTrue(shown, shown.contains("广州康泰医药有限公司|在售3个品种|综合体验：") && shown.contains("|¥12.50|")
                && shown.contains("|¥14.80|") && shown.contains("|¥26.50|"));

        int before = ShareAction.sent.size();
        Orders.tap(AppRun.reach(detail.mViewHolder.llShare));
        PopupWindow ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Orders.tap(ways.getContentView().findViewById(R.id.tv_share_wechat));
        shop.run.waitFor(() -> ShareAction.sent.size() > before);
        assertEquals("one share is sent", before + 1, ShareAction.sent.size());
        ShareAction share = ShareAction.sent.get(before);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        assertEquals("药惠拼：连花清瘟胶囊 0.35g*24粒", share.web.title);
        assertTrue(share.web.description, share.web.description.startsWith("拼团价¥12.80，满100盒成团，已拼"));
        assertEquals(AppRun.server().domain() + "h5/groupon-40002.html", share.web.url);
        // the link's page: the product, the team price and how far the team has come, as the share's text gives them
        String html;
        try (java.io.InputStream in = new java.net.URL(share.web.url).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains(share.web.title) && html.contains(share.web.description));
    }

    /** The join success page scrolls down to its supplier's card: the three best sellers, 联系客服 and 进店逛逛. */
    @Test
    public void theJoinSuccessPageScrollsToItsSuppliersCard() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = join(shop, detail(shop, "连花清瘟胶囊"));
        try {
            AppRun.server().state.markPaid(paymentOf(order));
            backFromWechat(shop);
            GrouponJoinSuccessActivity success = (GrouponJoinSuccessActivity) shop.follow(GrouponJoinSuccessActivity.class, 6000);
            assertNotNull("joined, not " + shop.run.top(), success);
            GroupStoreEnterLayout card = success.groupStoreEnterLayout;
            shop.run.waitFor(() -> Shop.texts(card).contains("|¥26.50|"));
            for (View slot : new View[]{card.ll_recommend_medicines_left, card.ll_recommend_medicines_middle, card.ll_recommend_medicines_right,
                    card.ll_contact_customer_server}) {
                AppRun.reach(slot);
            }
            Orders.tap(AppRun.reach(card.ll_into_the_shop));
            assertNotNull("the supplier's store is shown", shop.follow(YCGBusinesStoreActivity.class, 3000));
        } finally {
            // the team's progress and records that the other tests read count no more than theirs
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.remove(order);
            }
        }
    }

    /** A team purchase that ended short of its amount leaves 药惠拼's list, and its page reads 拼团已结束 without a countdown. */
    @Test
    public void aTeamPurchaseEndedShortOfItsAmountLeavesTheListAndReadsEnded() throws Exception {
        Shop shop = new Shop().open().signIn();
        State state = AppRun.server().state;
        // 连花清瘟胶囊's team has 60 of its 100盒 joined as seeded
        JSONObject groupon = State.find(state.list("groupons"), "wholesaleId", "40002");
        String end = groupon.optString("endTime");
        try {
            groupon.put("endTime", "2026-01-01 00:00:00");
            // both team purchases fit on the screen: the list is read once it has drawn 维生素C片 and no other
            ListView list = groupon(shop).list_groupon.getListView();
            shop.run.waitFor(() -> Shop.texts(list).contains("维生素C片") && !Shop.texts(list).contains("连花清瘟胶囊"));
            String listed = Shop.texts(list);
            assertTrue(listed, listed.contains("维生素C片") && !listed.contains("连花清瘟胶囊"));
            // opened as from its row in 我的拼团
            YCGGrouponManager.enterProductDetailActivity(shop.home, 40002);
            Activity detail = shop.follow(GrouponProductDetailActivity.class, 3000);
            assertNotNull("the team purchase is shown", detail);
            String shown = shop.waitForText(detail, "拼团已结束", 3000);
            assertTrue(shown, shown.contains("|拼团已结束|") && !shown.contains("距拼团结束"));
        } finally {
            groupon.put("endTime", end);
        }
    }
}
