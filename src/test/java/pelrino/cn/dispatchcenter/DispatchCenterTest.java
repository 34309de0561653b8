package pelrino.cn.dispatchcenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.umeng.socialize.ShareAction;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.storepermission.activity.CertificateActivity;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.pdf.PdfViewerActivity;
import pelrino.cn.mediwiki.component.overseasdrug.activity.MediWikiOverseaProductDetailActivity;
import pelrino.cn.mywealth.mymoney.MyMoneyActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebPayPaymentProcessActivity;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaocaigou.Orders;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouAddressEditActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDetailActivityV2;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinessStoreQRCodeActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.CouponWebSupportActivity;
import pelrino.cn.yaocaigou.component.coupon.activity.YCGCouponCenterActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponProductDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouDeliveryInfoActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.component.ycgvideo.activity.YCGVideoPlayerActivity;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoActivity;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity.EduPaymentsActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 page (home's 药知识) asks for a native screen or an answer with a websupport.pelrino:// link;
 * DispatchCenterActivity opens the screen, or answers the page through the web view. No page runs under Robolectric:
 * the tests follow the links and make the JavaScript calls that a page makes.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchCenterTest {
    private AppRun run;
    private Activity home;
    private WebViewActivity web;
    /** Puts back the payments, the balance and the wallet records that a test made or changed. */
    @org.junit.Rule
    public final com.brivovik.payment.KeptServer kept = new com.brivovik.payment.KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @org.junit.Before
    public void openTheH5Page() throws Exception {
        YSBAuthManager.logout();
        YSBUserManager.clearUserData();
        AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        AppConfig.setUserDefault("account", "13800138000");
        AppConfig.setUserDefault("password", "123456");
        run = new AppRun(new File("target/test-screens"));
        run.launch();
        home = run.runUntil(YSBHomeActivity.class, 6000);
        assertNotNull(home);
        run.settle(600);
        run.waitFor(YSBAuthManager::isLogin);
        View icon = home.findViewById(home.getResources().getIdentifier("ysb_home_iv_4", "id", home.getPackageName()));
        assertTrue(icon.performClick());
        web = (WebViewActivity) run.runUntil(WebViewActivity.class, 8000);
        assertNotNull(web);
    }

    /**
     * The page follows the link: the web view's client hands it to the system, which resolves it to
     * DispatchCenterActivity by the manifest; returns the intent of the screen that it then starts, or null.
     */
    private Intent follow(String json) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the page's screen asked for before (permissions) is not what the link opens
        }
        String link = "websupport.pelrino://dispatch?params=" + URLEncoder.encode(json, "UTF-8");
        web.ysbWebView.getWebViewClient().shouldOverrideUrlLoading(web.ysbWebView, link);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(DispatchCenterActivity.class.getName(), target.activityInfo.name);
        view.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        DispatchCenterActivity dispatch = Robolectric.buildActivity(DispatchCenterActivity.class, view).setup().get();
        run.settle(300);
        assertTrue("the dispatcher closes itself", dispatch.isFinishing());
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && RuntimeEnvironment.getApplication().getPackageName().equals(next.getComponent().getPackageName())) {
                return next;
            }
        }
        return null;
    }

    /** Follows the link, checks that it starts the screen, and opens that until it shows the text (null: its class only). */
    private void open(String json, Class<? extends Activity> screen, String shows) throws Exception {
        Intent next = follow(json);
        assertNotNull(json, next);
        assertEquals(json, screen.getName(), next.getComponent().getClassName());
        if (shows != null) {
            Activity opened = Robolectric.buildActivity(screen, next).setup().get();
            String shown = waitForText(opened, shows);
            assertTrue(json + " shows " + shows + ": " + shown, shown.contains(shows));
            opened.finish();
        }
    }

    private String waitForText(Activity screen, String text) throws Exception {
        String shown = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && !(shown = Account.texts(screen.getWindow().getDecorView())).contains(text); ) {
            run.settle(200);
        }
        return shown;
    }

    /** A web view over the page, opened as WebViewManager opens one. */
    private WebViewActivity page(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.INTENT_KEY_URL, url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Calls a method of the page's "javatojs" JavaScript object, as the page's script does. */
    private static void callJs(WebViewActivity page, String method, String params) throws Exception {
        Object bridge = shadowOf(page.ysbWebView).getJavascriptInterface("javatojs");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, params);
    }

    /** The JSON of a router link. */
    private static String paramsOf(String link) throws Exception {
        assertTrue(link, link.startsWith("websupport.pelrino://dispatch?params="));
        return java.net.URLDecoder.decode(link.substring(link.indexOf('=') + 1), "UTF-8");
    }

    private String lastLoaded(WebViewActivity page) throws Exception {
        run.settle(200);
        return shadowOf(page.ysbWebView).getLastLoadedUrl();
    }

    @Test
    public void newWebPageOpensTheUrlInAWebView() throws Exception {
        Intent next = follow("{\"webType\":180,\"url\":\"" + AppRun.server().domain() + "brands/index.html\"}");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppRun.server().domain() + "brands/index.html", next.getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }

    @Test
    public void orderListTypeOpensMyOrders() throws Exception {
        Intent next = follow("{\"webType\":\"38\"}");
        assertEquals(YaoCaiGouMyOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginTypeClosesTheWebViewAndOpensLogin() throws Exception {
        Intent next = follow("{\"webType\":20}");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void unknownTypeOpensNothing() throws Exception {
        assertNull(follow("{\"webType\":\"abc\"}"));
    }

    @Test
    public void courseDoneWithoutTheStudyScreenClosesTheDispatcher() throws Exception {
        assertNull(follow("{\"webType\":21}"));
    }

    @Test
    public void aButtonForAPageNotOpenClosesTheDispatcher() throws Exception {
        assertNull(follow("{\"webType\":253,\"t\":2,\"flag\":\"other\",\"name\":\"活动规则\",\"url\":\"" + AppRun.server().domain() + "brands/index.html\"}"));
        assertFalse("活动规则".equals(web.navigationbar.getRightTextView().getText().toString()));
    }

    /** A page of another site, named by a link, opens no web view nor a button to it, and gets no position. */
    @Test
    public void aPageOfAnotherSiteGetsNoWebViewButtonNorPosition() throws Exception {
        String other = "https://example.org/a.html";
        assertNull(follow("{\"webType\":180,\"url\":\"" + other + "\"}"));
        assertNull(follow("{\"webType\":253,\"t\":2,\"flag\":\"\",\"name\":\"活动规则\",\"url\":\"" + other + "\"}"));
        assertFalse("活动规则".equals(web.navigationbar.getRightTextView().getText().toString()));
        WebViewActivity page = page(other);
        assertNull(follow("{\"webType\":251}"));
        assertEquals(other, lastLoaded(page));
    }

    @Test
    public void purchasingTypesOpenTheirScreensWithTheServersData() throws Exception {
        // the other tests' orders are set aside: the lists rank by what this test's order sold
        java.util.List<JSONObject> others = new java.util.ArrayList<>(AppRun.server().state.orders);
        synchronized (AppRun.server().state) {
            AppRun.server().state.orders.clear();
        }
        JSONObject order = Orders.place("paid", 40002, 2);
        try {
            open("{\"webType\":11}", ShoppingCartActivity.class, null);
            open("{\"webType\":12,\"wholesaleid\":40001}", YCGProductDetailActivity.class, "国药准字Z44021940");
            open("{\"webType\":14,\"orderid\":\"" + order.optString("orderId") + "\"}", YaoCaiGouDeliveryInfoActivity.class, null);
            open("{\"webType\":15,\"providerid\":3001}", YCGBusinesStoreActivity.class, "广州康泰医药有限公司");
            open("{\"webType\":17,\"tagid\":\"5\",\"tagname\":\"冬季备货\",\"providerid\":3001}", YaoCaiGouSearchResultActivity.class, "连花清瘟胶囊");
            open("{\"webType\":18,\"refundid\":7}", AfterSaleDetailActivityV2.class, null);
            open("{\"webType\":32}", CMMarketActivity.class, "广东九州通医药有限公司");
            open("{\"webType\":33,\"providername\":\"广州康泰医药有限公司\",\"qrurl\":\"" + AppRun.server().domain()
                    + "ysb/web/app/supplierstore/qrcode.png\",\"qrcontent\":\"c\"}", YCGBusinessStoreQRCodeActivity.class, "广州康泰医药有限公司");
            open("{\"webType\":34}", YaoCaiGouActivity.class, "健胃消食片");
            open("{\"webType\":36}", GloGoActivity.class, "葡萄糖酸钙锌口服溶液");
            open("{\"webType\":37}", YCGCouponCenterActivity.class, "南方医药供应链有限公司");
            open("{\"webType\":39}", YaoCaiGouAddressEditActivity.class, "康联大药房");
            open("{\"webType\":40}", CertificateActivity.class, "康联大药房（人民路店）");
            open("{\"webType\":46}", GrouponActivity.class, "满100盒成团");
            open("{\"webType\":47,\"wholesaleid\":40002}", GrouponProductDetailActivity.class, "连花清瘟胶囊");
            open("{\"webType\":48,\"itemId\":\"9\"}", CouponWebSupportActivity.class, null);
            open("{\"webType\":49,\"providerid\":3001}", YCGVideoPlayerActivity.class, "康泰医药 冬季感冒用药讲解");
            open("{\"webType\":50}", YCGVideoPlayerActivity.class, "维生素C片 新品介绍");
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.clear();
                AppRun.server().state.orders.addAll(others);
            }
        }
    }

    @Test
    public void wealthLearningAndPictureTypesOpenTheirScreens() throws Exception {
        open("{\"webType\":16}", MyMoneyActivity.class, "活动奖励-T3");
        open("{\"webType\":19}", EduPaymentsActivity.class, "300.0元/学年");
        open("{\"webType\":51,\"videoId\":\"3\"}", YXXCoursePlayActivity.class, null);
        open("{\"webType\":81,\"imgurls\":[\"" + AppRun.server().domain() + "img/40003-1.png\",\"" + AppRun.server().domain()
                + "img/40003-2.png\"],\"index\":1}", DisplayLargeImageActivity.class, "2/2");
        // the encyclopedia's screen is its own job's: here only that the router starts it
        Intent drug = follow("{\"webType\":45,\"drugName\":\"阿莫西林\",\"drugId\":5}");
        assertEquals(MediWikiOverseaProductDetailActivity.class.getName(), drug.getComponent().getClassName());
    }

    @Test
    public void pageCallsAreAnsweredThroughTheWebView() throws Exception {
        // the network state and the position go back to the page's AppCallJs
        assertNull(follow("{\"webType\":250}"));
        assertEquals("javascript:AppCallJs({\"webType\":250, \"isWifi\":" + NetHelper.isWifiConnected(web) + "})", lastLoaded(web));
        assertNull(follow("{\"webType\":251}"));
        String position = lastLoaded(web);
        assertTrue(position, position.startsWith("javascript:AppCallJs({\"webType\":251, \"lat\":" + AppConfig.getLat() + ", \"lng\":" + AppConfig.getLon()));
        // the page sets the navigation bar's right button and its style
        assertNull(follow("{\"webType\":253,\"t\":2,\"flag\":\"\",\"name\":\"活动规则\",\"url\":\"" + AppRun.server().domain() + "brands/index.html\"}"));
        assertEquals("活动规则", web.navigationbar.getRightTextView().getText().toString());
        assertTrue(web.navigationbar.getRightLayout().performClick());
        assertEquals(AppRun.server().domain() + "brands/index.html", lastLoaded(web));
        assertNull(follow("{\"webType\":253,\"t\":1,\"flag\":\"\"}"));
        assertEquals(View.GONE, web.navigationbar.getRightLayout().getVisibility());
        assertNull(follow("{\"webType\":83,\"type\":1}"));
        assertEquals(android.graphics.Color.WHITE, web.navigationbar.getRightTextView().getCurrentTextColor());
        assertNull(follow("{\"webType\":80,\"content\":\"领取成功\"}"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // the page's JavaScript object
        callJs(web, "getUserInfo", "{\"_callFuncName\":\"onUser\"}");
        assertEquals("javascript: onUser({ userId:" + YSBUserManager.getUserID() + ", storeId:" + YSBUserManager.getUserStoreId() + "})", lastLoaded(web));
        callJs(web, "getUserInfo", "{\"_callFuncName\":\"alert(1);x\"}");
        assertFalse("a callback that is not a name is not run", lastLoaded(web).contains("alert"));
        callJs(web, "showToast", "{\"text\":\"已复制\"}");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        callJs(web, "openNewWebView", "{\"url\":\"" + AppRun.server().domain() + "brands/index.html\"}");
        Intent another = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), another.getComponent().getClassName());
        assertEquals(AppRun.server().domain() + "brands/index.html", another.getStringExtra(WebViewActivity.INTENT_KEY_URL));
        callJs(web, "openLocalBrowser", "{\"url\":\"https://example.org/a\"}");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());
        callJs(web, "showVideoAlbumListPage", "{\"videoId\":\"3\"}");
        assertEquals(YXXCoursePlayActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        callJs(web, "closeWebview", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void closeAndPaySuccessCloseThePagesAndHomeGoesBackHome() throws Exception {
        assertNull(follow("{\"webType\":9394}"));
        assertTrue(web.isFinishing());
        web = page(web.url);
        assertNull(follow("{\"webType\":9395}"));
        assertTrue("the page that paid closes", web.isFinishing());
        web = page(web.url);
        assertNull(follow("{\"webType\":10}"));
        assertTrue(web.isFinishing());
        assertFalse("home stays", home.isFinishing());
    }

    /**
     * The server's H5 page of an order, opened from a page (type 180): the web view loads it from the server; its links
     * open the order's detail (type 13), show its invoice PDF (fetched; pdfium, which draws it, is native and doesn't
     * run under Robolectric, so no page is drawn) and share the page (type 82) with what the page gives.
     */
    @Test
    public void theServersOrderPageLinksItsDetailItsInvoicePdfAndAShare() throws Exception {
        JSONObject order = Orders.place("received", 40003, 2);
        String id = order.optString("orderId");
        String url = AppRun.server().domain() + "h5/order-" + id + ".html";
        try {
            Intent next = follow("{\"webType\":180,\"url\":\"" + url + "\"}");
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
            assertEquals(url, lastLoaded(page));
            String html;
            try (InputStream in = new URL(url).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(html, html.contains("订单" + order.optString("sn") + "电子凭证") && html.contains("¥" + String.format(java.util.Locale.US, "%.2f", order.optDouble("total"))));
            List<String> links = new ArrayList<>();
            for (Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html); m.find(); ) {
                links.add(m.group(1));
            }
            assertEquals(links.toString(), 3, links.size());

            // the detail
            web = page;
            Intent detail = follow(paramsOf(links.get(0)));
            assertEquals(YCGOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(YCGOrderDetailActivity.class, detail).setup().get();
            assertTrue(waitForText(shown, order.optString("sn")).contains(order.optString("sn")));
            shown.finish();

            // the invoice PDF: the client hands it to the app's viewer, which fetches it into its cache
            assertTrue(page.ysbWebView.getWebViewClient().shouldOverrideUrlLoading(page.ysbWebView, links.get(1)));
            Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
            assertEquals(AppRun.server().domain() + "ysb/files/invoice-" + id + ".pdf", pdf.getParcelableExtra(PdfViewerActivity.EXTRA_URI).toString());
            PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, pdf).setup().get();
            File fetched = new File(viewer.getCacheDir(), links.get(1).hashCode() + ".pdf");
            byte[] served;
            try (InputStream in = new URL(links.get(1)).openStream()) {
                served = in.readAllBytes();
            }
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !(fetched.exists() && fetched.length() == served.length); ) {
                run.settle(200);
            }
            assertArrayEquals("the viewer has the server's PDF", served, Files.readAllBytes(fetched.toPath()));
            assertTrue(new String(served, StandardCharsets.US_ASCII).contains("INVOICE " + order.optString("sn")));
            viewer.finish();

            // the share: the page's title, text, link and picture go to the share board
            int before = ShareAction.sent.size();
            assertNull(follow(paramsOf(links.get(2))));
            assertEquals(before + 1, ShareAction.sent.size());
            ShareAction share = ShareAction.sent.get(before);
            assertTrue(share.activity == page);
            assertEquals("订单" + order.optString("sn") + "电子凭证", share.web.title);
            assertTrue(share.web.description, share.web.description.startsWith(order.optString("providerName") + " 订单金额 ¥"));
            assertEquals(url, share.web.url);
            assertEquals(AppRun.server().domain() + "img/40003-1.png", share.web.thumb.url);
            assertEquals(6, share.displayList.length);
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.orders.remove(order);
            }
        }
    }

    @Test
    public void aPagesPaymentIsMadeOnTheServerAndItsStateAnswersThePage() throws Exception {
        java.util.Set<String> payments = kept.paymentIds;
        JSONObject user = AppRun.server().state.account("13800138000");
        double balance = user.optDouble("balance");
        com.brivovik.payment.CashierTest.wechatInstalled();
        callJs(web, "inquiryPay", "{\"businessType\":\"1\",\"rechargeAmount\":\"50\",\"payType\":\"1\",\"_callFuncName\":\"onPaid\"}");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPayPaymentProcessActivity.class.getName(), pay.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<WebPayPaymentProcessActivity> controller =
                Robolectric.buildActivity(WebPayPaymentProcessActivity.class, pay).setup();
        Activity process = controller.get();
        JSONObject payment = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && payment == null; ) {
            run.settle(200);
            for (String id : AppRun.server().state.payments.keySet()) {
                payment = payments.contains(id) ? payment : AppRun.server().state.payments.get(id);
            }
        }
        assertNotNull("the server has the recharge's payment", payment);
        // once the app holds the pay info and has asked WeChat to pay, the user pays in WeChat (a test's own call) and
        // comes back: the screen asks the server
        com.brivovik.payment.CashierTest.wechatAsked(run);
        AppRun.server().state.markPaid(payment.getString("paymentId"));
        run.settle(500);
        controller.pause().resume();
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !process.isFinishing(); ) {
            run.settle(200);
        }
        assertEquals(1, payment.optInt("businessType"));
        assertEquals(50.0, payment.optDouble("price"), 0.001);
        assertEquals("1", payment.optString("payType"));
        // paid, the recharge is in the wallet with its record, and the page hears so through its callback
        assertEquals(balance + 50, user.optDouble("balance"), 0.001);
        org.json.JSONArray records = AppRun.server().state.data.getJSONObject("wallet").getJSONArray("records");
        assertEquals(50.0, records.getJSONObject(records.length() - 1).optDouble("amount"), 0.001);
        assertTrue(process.isFinishing());
        shadowOf(web).receiveResult(pay, shadowOf(process).getResultCode(), shadowOf(process).getResultIntent());
        String answer = lastLoaded(web);
        assertTrue(answer, answer.startsWith("javascript: onPaid({") && answer.contains("\"state\":\"1\"") && answer.contains("\"businessType\":1"));
    }

    /** The page loads a document that no app on the phone can view: the page stays, the app goes on. */
    @Test
    public void aDocumentThatNoAppCanViewLeavesThePageOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        web.ysbWebView.getWebViewClient().onPageFinished(web.ysbWebView, AppRun.server().domain() + "ysb/files/rules.doc");
        assertFalse(web.isFinishing());
    }

    @Test
    public void aPagesPaymentGivenInNumbersStartsThePayment() throws Exception {
        callJs(web, "inquiryPay", "{\"businessType\":1,\"rechargeAmount\":50,\"payType\":1,\"_callFuncName\":\"onPaid\"}");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPayPaymentProcessActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra(WebPayPaymentProcessActivity.INTENT_KEY_BUSINESS_TYPE, -1));
        assertEquals(50f, pay.getFloatExtra(WebPayPaymentProcessActivity.INTENT_KEY_REAL_PAY_MONEY, 0), 0.001);
        assertEquals(1, pay.getIntExtra(WebPayPaymentProcessActivity.INTENT_KEY_PAY_TYPE, -1));
    }
}
