package pelrino.cn.mywealth;

import android.app.Dialog;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.mycredit.activity.CreditStoreActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.verfication.activity.PhoneVerifyActivity;
import pelrino.cn.webview.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The points store: redeeming for the points the server asks, behind the real-name verification; a coupon once the server allows it. */
@RunWith(RobolectricTestRunner.class)
public class CreditStoreTest {
    private JSONObject user;
    private JSONObject mask;
    private JSONArray records;
    private int recordCount;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        user = AppRun.server().state.account(Account.PHONE);
        mask = AppRun.server().state.list("creditGoods").getJSONObject(0);
        records = AppRun.server().state.data.getJSONObject("wallet").getJSONArray("points");
        recordCount = records.length();
    }

    @After
    public void restore() throws Exception {
        user.put("points", 360).put("usedPoints", 40).put("realNameStatus", 3);
        mask.put("goodsnum", 200);
        while (records.length() > recordCount) {
            records.remove(records.length() - 1);
        }
    }

    /** Taps the row's exchange button of the goods. */
    private static void exchange(CreditStoreActivity store, String goods) {
        View row = (View) Account.findText(store.lv_commodity, goods).getParent();
        assertTrue(row.findViewById(pelrino.cn.R.id.mywealth_integral_store_adapter_btn_exchange).performClick());
    }

    /** What the dialog shown last says, once it says the text; then taps its button, if one is named. */
    private static String dialog(Account app, String text, String button) throws Exception {
        String shown = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !shown.contains(text); ) {
            app.run.settle(200);
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown = dialog == null || !dialog.isShowing() ? "" : Account.texts(dialog.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains(text));
        if (button != null) {
            assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick());
        }
        return shown;
    }

    @Test
    public void redeemingTakesThePointsTheServerAsksAndTooFewAreRefused() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        MyWealthActivity wealth = MyWealthTest.openWealth(app);
        assertTrue(wealth.llShop.performClick());
        CreditStoreActivity store = (CreditStoreActivity) app.run.runUntil(CreditStoreActivity.class, 3000);
        assertNotNull("the points store is shown", store);
        app.waitForText(store, "话费充值50元", 3000);
        // the points come in a reply of their own
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && store.tv_integral.getText().length() == 0; ) {
            app.run.settle(100);
        }
        assertEquals("360", store.tv_integral.getText().toString());

        exchange(store, "话费充值50元");
        dialog(app, "您的积分不足!", "稍后再来");

        exchange(store, "医用口罩");
        assertTrue(dialog(app, "兑换：医用口罩", "确认").contains("40积分"));
        dialog(app, "积分兑换申请提交成功", "我知道了");
        assertEquals(320, user.getInt("points"));
        assertEquals(199, mask.getInt("goodsnum"));
        assertEquals("积分兑换 医用口罩", records.getJSONObject(recordCount).getString("pointdescription"));
        app.waitForText(store, "320", 3000);
        assertEquals("320", store.tv_integral.getText().toString());

        // the server counts its own points: spent elsewhere meanwhile, they are too few now
        user.put("points", 10);
        exchange(store, "医用口罩");
        dialog(app, "兑换：医用口罩", "确认");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
            app.run.settle(200);
        }
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(10, user.getInt("points"));
        assertEquals(199, mask.getInt("goodsnum"));
    }

    @Test
    public void fromTheH5RouterAUserNotVerifiedIsSentToThePhoneVerification() throws Exception {
        user.put("realNameStatus", 0);
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        View icon = app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_4", "id", app.home.getPackageName()));
        assertTrue(icon.performClick());
        WebViewActivity web = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 8000);
        assertNotNull(web);
        MonthPayTest.follow(app, web, "{\"webType\":35}");
        CreditStoreActivity store = (CreditStoreActivity) app.run.runUntil(CreditStoreActivity.class, 3000);
        assertNotNull("the points store is shown", store);
        app.waitForText(store, "医用口罩", 3000);

        exchange(store, "医用口罩");
        dialog(app, "使用积分兑换请先实名认证", "去认证");
        PhoneVerifyActivity phone = (PhoneVerifyActivity) app.run.runUntil(PhoneVerifyActivity.class, 3000);
        assertNotNull("the phone verification is asked for", phone);
        assertEquals(360, user.getInt("points"));

        // under review: the store waits
        user.put("realNameStatus", 1);
        phone.finish();
        exchange(store, "医用口罩");
        dialog(app, "您的实名信息正在审核中", "好的");
        assertEquals(360, user.getInt("points"));
    }

    @Test
    public void aCouponIsRedeemedWhileTheUserHasNone() throws Exception {
        JSONObject goods = AppRun.server().state.list("creditGoods").getJSONObject(2);
        boolean held = AppRun.server().state.claimedCoupons.remove("10001:6001");
        int points = user.getInt("points");
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = MyWealthTest.openWealth(app);
            assertTrue(wealth.llShop.performClick());
            CreditStoreActivity store = (CreditStoreActivity) app.run.runUntil(CreditStoreActivity.class, 3000);
            app.waitForText(store, "康泰医药满200减20优惠券", 3000);
            app.run.waitFor(() -> store.tv_integral.getText().length() > 0);
            // scrolled down to it
            store.lv_commodity.getListView().setSelection(2);
            app.run.settle(300);

            exchange(store, "康泰医药满200减20优惠券");
            assertTrue(dialog(app, "兑换：康泰医药满200减20优惠券", "确认").contains("兑换的优惠券有效期至2027-01-31"));
            dialog(app, "优惠券已发放到您的账户", "我知道了");
            assertTrue(AppRun.server().state.claimedCoupons.contains("10001:6001"));
            assertEquals(points - 200, user.getInt("points"));

            // held now: the server allows no second one
            ShadowToast.reset();
            exchange(store, "康泰医药满200减20优惠券");
            app.run.waitFor(() -> ShadowToast.getLatestToast() != null);
            String said = Account.texts(ShadowToast.getLatestToast().getView());
            assertTrue(said, said.contains("您已拥有该优惠券"));
            assertEquals(points - 200, user.getInt("points"));
        } finally {
            goods.put("goodsnum", 50);
            if (!held) {
                AppRun.server().state.claimedCoupons.remove("10001:6001");
            }
        }
    }
}
