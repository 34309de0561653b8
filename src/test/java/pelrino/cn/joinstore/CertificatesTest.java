package pelrino.cn.joinstore;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.joinstore.storepermission.activity.BSUploadCertActivity;
import pelrino.cn.joinstore.storepermission.activity.CertificateActivity;
import pelrino.cn.joinstore.storepermission.activity.UploadCertActivity;
import pelrino.cn.joinstore.storepermission.model.DrugstorePic;
import pelrino.cn.joinstore.storepermission.widget.CertUploadView;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The store's certificates: its certificate page (one more certificate photographed and saved), certificates mailed
 * to a supplier with the express number, and those that a product's business scope asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void freshStart() {
        Stores.freshStart();
    }

    /** Store 2001 and supplier 3001 as seeded. */
    @After
    public void restore() throws Exception {
        JSONObject store = AppRun.server().state.data.getJSONObject("purchasePermissions").getJSONObject("2001");
        store.getJSONObject("certs").remove("6");
        store.remove("scopeCerts");
        AppRun.server().state.data.getJSONObject("certMailing").getJSONObject("3001").remove("sent");
    }

    private static JSONObject store() {
        return AppRun.server().state.data.optJSONObject("purchasePermissions").optJSONObject("2001");
    }

    @Test
    public void anotherCertificateIsPhotographedAndSavedOnTheCertificatePage() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGManager.enterCertificateSubmit(app.home, YSBUserManager.getUserStoreId());
        CertificateActivity page = (CertificateActivity) Stores.follow(app, CertificateActivity.class, 2000);
        Stores.until(app, () -> page.adapter != null);
        assertEquals("康联大药房（人民路店）", ((TextView) page.findViewById(R.id.tv_storetitle)).getText().toString());
        GridView grid = page.findViewById(R.id.nsgv_content);
        assertEquals("licence, GSP, permit and the entry for others", 4, page.adapter.getCount());

        Stores.pause(app, 1100);
        tapCertificate(page, grid, "其他证件");
        Dialog kinds = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(kinds.getWindow().getDecorView(), "选择证件类型"));
        Stores.tapItem(findList(kinds.getWindow().getDecorView()), "法人身份证");
        assertEquals(5, page.adapter.getCount());

        Stores.pause(app, 1100);
        tapCertificate(page, grid, "法人身份证");
        Stores.pickPhoto(app, page, page.photoPopupWindow, "legal-person");
        DrugstorePic idCard = page.adapter.getItem(3);
        Stores.until(app, () -> idCard.state == DrugstorePic.STATE_SUCCESS);
        assertTrue("the photo is on the server", AppRun.server().state.media.containsKey(idCard.dbImgUrl));

        Stores.pause(app, 1100);
        assertTrue(page.findViewById(R.id.btn_save).performClick());
        Stores.until(app, () -> store().optJSONObject("certs").has("6"));
        assertEquals(idCard.dbImgUrl, store().getJSONObject("certs").getJSONObject("6").optString("dbUrl"));
    }

    @Test
    public void certificatesMailedToASupplierAreRecordedWithTheExpressNumber() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGManager.enterMailCertForm(app.home, 3001);
        UploadCertActivity mail = (UploadCertActivity) Stores.follow(app, UploadCertActivity.class, 2000);
        Stores.until(app, () -> mail.currentNetModel != null);
        assertEquals("收件人：广州康泰医药有限公司", mail.tv_name.getText().toString());
        assertEquals("收件地址：广州市白云区康泰医药物流中心 3 号仓", mail.tv_address.getText().toString());
        assertEquals("快递公司（到付）", mail.tv_label_express.getText().toString());

        // without the express number the server records nothing
        mail.autocomplete_express.setText("顺丰速运");
        assertTrue(mail.btn_confirm.performClick());
        app.run.settle(800);
        assertFalse(AppRun.server().state.data.getJSONObject("certMailing").getJSONObject("3001").has("sent"));

        assertTrue(mail.tv_upload_single.performClick());
        Stores.pickPhoto(app, mail, mail.photoPopupWindow, "express-receipt");
        Stores.until(app, () -> mail.currentUploadedImgForSubmit != null);
        mail.ed_express_num.setText("SF1234567890");
        assertTrue(mail.btn_confirm.performClick());
        Stores.until(app, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了") != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(done.getWindow().getDecorView(), "我知道了"));

        JSONObject sent = AppRun.server().state.data.getJSONObject("certMailing").getJSONObject("3001").getJSONObject("sent").getJSONObject("2001");
        assertEquals("顺丰速运", sent.optString("company"));
        assertEquals("SF1234567890", sent.optString("number"));
        assertEquals(mail.currentUploadedImgForSubmit, sent.optString("dbUrl"));
    }

    @Test
    public void aMailingThatTheServerRefusesTellsWhy() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGManager.enterMailCertForm(app.home, 3001);
        UploadCertActivity mail = (UploadCertActivity) Stores.follow(app, UploadCertActivity.class, 2000);
        Stores.until(app, () -> mail.currentNetModel != null);
        // the express company and number, but no photo of the receipt
        mail.autocomplete_express.setText("顺丰速运");
        mail.ed_express_num.setText("SF1234567890");
        assertTrue(mail.btn_confirm.performClick());
        Stores.until(app, () -> "请上传邮寄凭证".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("请上传邮寄凭证", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.server().state.data.getJSONObject("certMailing").getJSONObject("3001").has("sent"));
    }

    @Test
    public void aProductsBusinessScopeAsksForACertificateThatIsSent() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGProductDetailManager.enterCertificateUploadActivity(app.home, new ArrayList<>(Collections.singletonList("医疗器械")), "1001");
        BSUploadCertActivity upload = (BSUploadCertActivity) Stores.follow(app, BSUploadCertActivity.class, 2000);
        Stores.until(app, () -> upload.chooseTypeDialog.getAdapter().getCount() > 0);
        assertTrue(upload.certUploadView.holder.tv_type.performClick());
        Stores.tapItem(upload.chooseTypeDialog.lvCertificateType, "医疗器械经营许可证");
        assertEquals("医疗器械经营许可证", upload.certUploadView.holder.tv_type.getText().toString());
        assertTrue(upload.certUploadView.holder.tv_upload.performClick());
        Stores.pickPhoto(app, upload, upload.photoPopupWindow, "device-licence");
        Stores.until(app, () -> !upload.certList.get(0).dbImgUrl.isEmpty());

        assertTrue(upload.btn_submit.performClick());
        Stores.until(app, () -> store().has("scopeCerts"));
        JSONObject sent = store().getJSONArray("scopeCerts").getJSONObject(0);
        assertEquals("8", sent.optString("type"));
        assertEquals("医疗器械", sent.getJSONArray("scopes").optString(0));
        assertEquals(upload.certList.get(0).dbImgUrl, sent.optString("dbUrl"));
    }

    @Test
    public void anotherSlotOfAProductsCertificatesStartsWithoutThePhotoOfTheFirst() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGProductDetailManager.enterCertificateUploadActivity(app.home, new ArrayList<>(Collections.singletonList("医疗器械")), "1001");
        BSUploadCertActivity upload = (BSUploadCertActivity) Stores.follow(app, BSUploadCertActivity.class, 2000);
        Stores.until(app, () -> upload.chooseTypeDialog.getAdapter().getCount() > 0);
        // the first slot: a photo of the 医疗器械经营许可证, then the slot is made the 法人身份证 (it keeps its photo)
        assertTrue(upload.certUploadView.holder.tv_type.performClick());
        Stores.tapItem(upload.chooseTypeDialog.lvCertificateType, "医疗器械经营许可证");
        assertTrue(upload.certUploadView.holder.tv_upload.performClick());
        Stores.pickPhoto(app, upload, upload.photoPopupWindow, "device-licence");
        Stores.until(app, () -> !upload.certList.get(0).dbImgUrl.isEmpty());
        assertTrue(upload.certUploadView.holder.tv_type.performClick());
        Stores.tapItem(upload.chooseTypeDialog.lvCertificateType, "法人身份证");

        // a second slot takes the 医疗器械经营许可证 back: it has no photo yet
        assertTrue(upload.rlt_more.performClick());
        CertUploadView second = (CertUploadView) upload.llt_content.getChildAt(1);
        assertTrue(second.holder.tv_type.performClick());
        Stores.tapItem(upload.chooseTypeDialog.lvCertificateType, "医疗器械经营许可证");
        assertEquals("医疗器械经营许可证", upload.certList.get(1).typeName);
        assertEquals("no photo is taken for it", "", upload.certList.get(1).typeImgUrl);
        assertEquals("立即上传", second.holder.tv_upload.getText().toString());
    }

    /** Taps the certificate of the page's grid that has the name (the grid's rows show a name only as it lays them out). */
    private static void tapCertificate(CertificateActivity page, GridView grid, String name) {
        for (int i = 0; i < page.adapter.getCount(); i++) {
            if (page.adapter.getItem(i).typeName.equals(name)) {
                View row = grid.getChildAt(i) != null ? grid.getChildAt(i) : page.adapter.getView(i, null, grid);
                assertTrue(grid.performItemClick(row, i, i));
                return;
            }
        }
        throw new AssertionError("no certificate " + name);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
