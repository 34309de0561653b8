package pelrino.cn.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.config.AppConfig;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.activity.MWikiScanActivity;
import pelrino.cn.mediwiki.search.activity.MediWikiSearchActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoScanImpActivity;
import pelrino.cn.personcenter.oosmemo.util.MyOosMemoManager;
import pelrino.cn.scanner.activitys.BaseCaptureActivity;
import pelrino.cn.scanner.activitys.StoreWebViewActivity;
import pelrino.cn.start.AppRun;
import standin.ScanPart;
import standin.State;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleWaitReturnActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleWaitReturnScanActivity;
import pelrino.cn.yaocaigou.component.brands.activity.BrandScanActivity;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinessStoreQRCodeActivity;
import pelrino.cn.yaocaigou.component.scanlogin.activities.QRLoginConfirmActivity;
import pelrino.cn.yaocaigou.search.activity.YCGScanForSearchActivityV3;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaomaimai.YaoMMActivity;
import pelrino.cn.yaomaimai.scan.ActivityScanCodeV3;
import pelrino.cn.yaomaimai.scan.ActivityScanHistory;
import pelrino.cn.yaomaimai.scan.ActivitySubmitCodeResult;
import pelrino.cn.yaoshitong.YaoShiTongManager;
import pelrino.cn.yaoshitong.activity.StoreIntroductionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan jobs: a picture of a code, made with zxing core, is what the camera stand-in sees (the setting
 * ysb.camera.image); each scan screen is opened from where the app starts it and decodes it with its own code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * The display's frames come on the clock, as a phone's do: the scan screens' laser sweeps down and up for as long
     * as they are open, and with frames on demand (Robolectric's default) the looper would never be idle.
     */
    @Before
    public void framesOnTheClock() {
        ShadowChoreographer.setPaused(true);
        PAUSED.clear();
    }

    @After
    public void noCamera() {
        System.clearProperty("ysb.camera.image");
    }

    @Test
    public void barCodeSearchesTheShopAndAnUnknownCodeFindsNothing() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGManager.enterYCGHome(account.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) follow(account, YaoCaiGouActivity.class);

        showCode("6900000000007", BarcodeFormat.EAN_13);
        assertTrue(ycg.getYCGSearchBar().iv_search_scan.performClick());
        BaseCaptureActivity scan = (BaseCaptureActivity) follow(account, YCGScanForSearchActivityV3.class);
        previewShown(scan);
        YaoCaiGouSearchResultActivity none = (YaoCaiGouSearchResultActivity) follow(account, YaoCaiGouSearchResultActivity.class);
        assertTrue(scan.isFinishing());
        String shown = account.waitForText(none, "搜索无结果，请尝试手工输入商品名称", 3000);
        assertTrue(shown, shown.contains("搜索无结果，请尝试手工输入商品名称"));
        // the tip as the result's list draws it, once the screen has laid it out
        account.run.settle(100);
        AppRun.reach(none.lvWholesale.tvListEmpty);

        showCode("6901234567892", BarcodeFormat.EAN_13);
        assertTrue(none.searchBar.iv_search_scan.performClick());
        scan = (BaseCaptureActivity) follow(account, YCGScanForSearchActivityV3.class);
        previewShown(scan);
        account.run.waitFor(none::isFinishing);
        assertTrue(none.isFinishing());
        Activity found = follow(account, YaoCaiGouSearchResultActivity.class);
        shown = account.waitForText(found, "感冒灵颗粒", 3000);
        assertTrue(shown, shown.contains("感冒灵颗粒"));
        assertFalse(shown, shown.contains("布洛芬"));
        // the products as the list draws them once laid out, and 没有更多数据了 at its foot, where a person scrolls
        account.run.settle(100);
        AppRun.reach(Account.findText(found.getWindow().getDecorView(), "感冒灵颗粒"));
        android.widget.ListView list = ((YaoCaiGouSearchResultActivity) found).lvWholesale.getListView();
        list.scrollListBy(list.getHeight());
        account.run.settle(100);
        AppRun.reach(Account.findText(found.getWindow().getDecorView(), "没有更多数据了"));
        account.run.settle(100);
    }

    @Test
    public void qrCodesOpenAStoreOrConfirmAPcLoginAndOthersAreRefused() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGManager.enterYCGHome(account.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) follow(account, YaoCaiGouActivity.class);

        showCode("https://example.org/drugs?id=1", BarcodeFormat.QR_CODE);
        assertTrue(ycg.getYCGSearchBar().iv_search_scan.performClick());
        BaseCaptureActivity scan = (BaseCaptureActivity) follow(account, YCGScanForSearchActivityV3.class);
        previewShown(scan);
        Dialog refused = dialogShowing(account, "暂不支持该二维码，请扫描店铺页二维码或电脑登录二维码");
        assertTrue(Account.findText(refused.getWindow().getDecorView(), "确定").performClick());

        String store = "https://m.store-host.example/ysb/web/app/supplierstore/storeBarcode.html?providerId=3001";
        showCode(store, BarcodeFormat.QR_CODE);
        follow(account, YaoCaiGouActivity.class);
        StoreWebViewActivity page = (StoreWebViewActivity) last(account, StoreWebViewActivity.class);
        assertEquals(store, shadowOf(page.wv_payment).getLastLoadedUrl());
        assertTrue(scan.isFinishing());

        String loginId = ScanPart.newPcLogin(AppRun.server().state);
        showCode("/qrLogin?qrLoginId=" + loginId, BarcodeFormat.QR_CODE);
        assertTrue(ycg.getYCGSearchBar().iv_search_scan.performClick());
        previewShown((BaseCaptureActivity) follow(account, YCGScanForSearchActivityV3.class));
        QRLoginConfirmActivity confirm = (QRLoginConfirmActivity) follow(account, QRLoginConfirmActivity.class);
        assertTrue(confirm.loginButton.performClick());
        follow(account, YaoCaiGouActivity.class);
        JSONObject login = AppRun.server().state.qrLogins.get(loginId);
        assertEquals("confirmed", login.optString("state"));
        assertEquals("10001", login.optString("userId"));
    }

    @Test
    public void scanToEarnSubmitsACodeForItsRewardOnceAndListsItInTheHistory() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        assertTrue(AppRun.reach(account.home.findViewById(R.id.ysb_home_iv_8)).performClick());
        YaoMMActivity events = (YaoMMActivity) follow(account, YaoMMActivity.class);
        account.waitForText(events, "板蓝根颗粒 10g*20袋", 3000);
        String code = "81234560000012345678";
        showCode(code, BarcodeFormat.CODE_128);
        View row = events.productsListAdapter.getView(0, null, events.productsList.getListView());
        assertTrue(row.findViewById(R.id.yaomaimai_main_listitem_status).performClick());
        ActivityScanCodeV3 scan = (ActivityScanCodeV3) follow(account, ActivityScanCodeV3.class);
        previewShown(scan);
        Dialog upload = dialogShowing(account, "板蓝根颗粒 10g*20袋");
        assertTrue(Account.findText(upload.getWindow().getDecorView(), "提交").performClick());
        ActivitySubmitCodeResult result = (ActivitySubmitCodeResult) follow(account, ActivitySubmitCodeResult.class);
        assertEquals("¥1.50", ((TextView) result.findViewById(R.id.yaomaimaiScanResultIncomeText)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.tvSuccessCount)).getText().toString());
        assertTrue(result.findViewById(R.id.bOk).performClick());

        follow(account, YaoMMActivity.class);
        assertTrue(row.findViewById(R.id.yaomaimai_main_listitem_status).performClick());
        scan = (ActivityScanCodeV3) follow(account, ActivityScanCodeV3.class);
        previewShown(scan);
        dialogShowing(account, "该药品码已提交过，不能重复扫码");

        assertTrue(scan.navigationBar.getRightLayout().performClick());
        Activity history = follow(account, ActivityScanHistory.class);
        String shown = account.waitForText(history, "板蓝根颗粒 10g*20袋", 3000);
        assertTrue(shown, shown.contains("1.50"));
    }

    @Test
    public void brandTaskCountsEachNewCodeOfItsDrugsUntilItIsDone() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        assertTrue(AppRun.reach(account.home.findViewById(R.id.ysb_home_iv_9)).performClick());
        WebViewActivity page = (WebViewActivity) follow(account, WebViewActivity.class);
        showCode("82468010000000000011", BarcodeFormat.CODE_128);
        String link = "websupport.pelrino://dispatch?params=" + URLEncoder.encode("{\"webType\":52,\"itemId\":901}", "UTF-8");
        page.ysbWebView.getWebViewClient().shouldOverrideUrlLoading(page.ysbWebView, link);
        BrandScanActivity scan = (BrandScanActivity) follow(account, BrandScanActivity.class);
        previewShown(scan);
        Dialog counted = dialogShowing(account, "扫码成功，您可以继续扫码，也可以点击返回");
        assertTrue(Account.findText(counted.getWindow().getDecorView(), "继续扫码").performClick());
        Dialog again = dialogShowing(account, "该商品码已扫过，请扫描其他商品");
        showCode("82468010000000000028", BarcodeFormat.CODE_128);
        assertTrue(Account.findText(again.getWindow().getDecorView(), "继续扫码").performClick());
        Dialog done = dialogShowing(account, "扫码成功，扫码成功次数已完成，请点击返回");
        assertTrue(Account.findText(done.getWindow().getDecorView(), "返回").performClick());
        assertTrue(follow(account, WebViewActivity.class) == page);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void encyclopediaScanSearchesTheDrugThatTheBarCodeNames() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        showCode("6901234567892", BarcodeFormat.EAN_13);
        MediWikiManager.enterScanActivity(account.home);
        MWikiScanActivity scan = (MWikiScanActivity) follow(account, MWikiScanActivity.class);
        previewShown(scan);
        MediWikiSearchActivity search = (MediWikiSearchActivity) follow(account, MediWikiSearchActivity.class);
        assertEquals("感冒灵颗粒", search.edt_search.getText().toString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void encyclopediaScanOfAnUnknownCodeGoesOnScanning() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        showCode("6900000000007", BarcodeFormat.EAN_13);
        MediWikiManager.enterScanActivity(account.home);
        MWikiScanActivity scan = (MWikiScanActivity) follow(account, MWikiScanActivity.class);
        previewShown(scan);
        // the code that names no drug is read; the next code held up is then read and searched
        account.run.waitFor(() -> scan.lastResult != null);
        assertEquals("6900000000007", scan.lastResult.getText());
        showCode("6901234567892", BarcodeFormat.EAN_13);
        MediWikiSearchActivity search = (MediWikiSearchActivity) follow(account, MediWikiSearchActivity.class);
        assertEquals("感冒灵颗粒", search.edt_search.getText().toString());
    }

    @Test
    public void storeQrPageShowsACodeOfTheStoresAddress() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        YaoShiTongManager.enterStoreIntroduction(account.home, 3001);
        Activity store = follow(account, StoreIntroductionActivity.class);
        account.waitForText(store, "广州康泰医药有限公司", 3000);
        assertTrue(store.findViewById(R.id.store_introduction_ll_qrc).performClick());
        YCGBusinessStoreQRCodeActivity page = (YCGBusinessStoreQRCodeActivity) follow(account, YCGBusinessStoreQRCodeActivity.class);
        String decoded = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; decoded == null && System.currentTimeMillis() < end; account.run.settle(100)) {
            if (page.iv_QRCode.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) page.iv_QRCode.getDrawable()).getBitmap();
                int[] pixels = new int[shown.getWidth() * shown.getHeight()];
                shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
                try {
                    decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
                } catch (NotFoundException e) {
                    // not the code's picture yet
                }
            }
        }
        assertEquals(AppRun.server().domain() + "ysb/web/app/supplierstore/storeBarcode.html?providerId=3001", decoded);
        assertEquals(page.linkUrl, decoded);
    }

    @Test
    public void afterSaleReturnFormTakesTheScannedExpressNumber() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        AfterSaleWaitReturnActivity.newInstance(account.home, false, 1);
        Activity form = follow(account, AfterSaleWaitReturnActivity.class);
        showCode("SF1234567890123", BarcodeFormat.CODE_128);
        assertTrue(form.findViewById(R.id.ycg_aftersale_wait_return_iv_express_number_scan).performClick());
        Activity scan = follow(account, AfterSaleWaitReturnScanActivity.class);
        previewShown((BaseCaptureActivity) scan);
        assertTrue(follow(account, AfterSaleWaitReturnActivity.class) == form);
        shadowOf(form).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("SF1234567890123", ((TextView) form.findViewById(R.id.ycg_aftersale_wait_return_et_express_number)).getText().toString());
    }

    @Test
    public void outOfStockScanAddsTheScannedProductToTheBook() throws Exception {
        AppConfig.setUserDefault("myorder_guide", true);
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) account.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(center.ll_Replenish.performClick());
        OosMemoActivity book = (OosMemoActivity) follow(account, OosMemoActivity.class);
        account.waitForText(book, "12月补货计划", 3000);
        showCode("6901234567892", BarcodeFormat.EAN_13);
        assertTrue(book.ll_scan.performClick());
        OosMemoScanImpActivity scan = (OosMemoScanImpActivity) follow(account, OosMemoScanImpActivity.class);
        previewShown(scan);
        dialogShowing(account, "感冒灵颗粒");
        scan.mDialog.mEditText.setText("5");
        assertTrue(Account.findText(scan.mDialog.getWindow().getDecorView(), "添加到补货登记").performClick());
        account.waitForText(scan, "已添加 1", 3000);
        assertEquals("已添加 1", AppRun.reach(scan.alreadyAdded_tv).getText().toString());
        JSONObject note = State.find(AppRun.server().state.list("wsNotes"), "wsNoteId", "" + MyOosMemoManager.mInstance.getCurrentOosMemoId());
        JSONObject added = State.find(note.optJSONArray("details"), "barcode", "6901234567892");
        assertEquals(5, added.optInt("num"));
    }

    /** Prints the code as a picture (black on white) and holds it up to the camera: the file the camera stand-in reads. */
    static void showCode(String text, BarcodeFormat format) throws Exception {
        boolean square = format == BarcodeFormat.QR_CODE;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, square ? 300 : 400, square ? 300 : 160);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("ysb.camera.image", file.getPath());
    }

    /** What the system does once a scan screen's preview is on the screen: makes its surface and tells the holder's callbacks. */
    static void previewShown(BaseCaptureActivity scan) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(scan.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Lets the app go on until a dialog shows the text; fails after AppRun.WAIT. */
    static Dialog dialogShowing(Account account, String text) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; account.run.settle(100)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && Account.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        assertNotNull("a dialog shows " + text, null);
        return null;
    }

    private static final Set<Activity> PAUSED = new HashSet<>();

    private static ActivityController<? extends Activity> controller(Account account, Activity activity) {
        for (ActivityController<? extends Activity> controller : account.run.controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException(activity + " was not started by the run");
    }

    /** The last activity of the class that the app showed. */
    static Activity last(Account account, Class<? extends Activity> cls) {
        for (int i = account.run.shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(account.run.shown.get(i))) {
                return account.run.shown.get(i);
            }
        }
        assertNotNull(cls.getSimpleName() + " was shown", null);
        return null;
    }

    /**
     * Lets the app go on as the system would, until an activity of the class is on top (fails after AppRun.WAIT): each activity
     * that the app starts is started and the one under it paused, each that it finishes is destroyed, and the one
     * that comes on top again is resumed.
     */
    static Activity follow(Account account, Class<? extends Activity> wanted) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; ) {
            for (ActivityController<? extends Activity> controller : account.run.controllers) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    (PAUSED.remove(controller.get()) ? controller : controller.pause()).stop().destroy();
                }
            }
            Activity top = account.run.top();
            if (PAUSED.remove(top)) {
                controller(account, top).resume();
            }
            if (top != null && wanted.isInstance(top)) {
                return top;
            }
            account.run.settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ResolveInfo target = next == null || next.getComponent() != null ? null
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target != null) {
                next.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            }
            if (next != null && next.getComponent() != null) {
                if (top != null && !top.isFinishing() && PAUSED.add(top)) {
                    controller(account, top).pause();
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
                account.run.controllers.add(controller);
                account.run.shown.add(controller.get());
            }
        }
        assertNotNull(wanted.getSimpleName() + " is shown", null);
        return null;
    }
}
