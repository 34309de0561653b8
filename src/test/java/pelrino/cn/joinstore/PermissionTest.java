package pelrino.cn.joinstore;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.contrarywind.view.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.joinstore.storepermission.activity.BaseInfoCorrectionActivity;
import pelrino.cn.joinstore.storepermission.activity.CaiGouAuthorityActivity;
import pelrino.cn.joinstore.storepermission.activity.LicenseExceedModifyActivity;
import pelrino.cn.joinstore.storepermission.activity.LicenseExceedUpdateActivity;
import pelrino.cn.joinstore.storepermission.activity.RealAuthenticationActivity;
import pelrino.cn.joinstore.storepermission.adapter.LicenseModifyAdapter;
import pelrino.cn.joinstore.storepermission.model.AuthorityCertificateModel;
import pelrino.cn.joinstore.storepermission.model.LicenseCertModel;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.widgets.LicenseExceedRemindTransparentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Purchase permission: a store without it is led from the purchase entry to apply; its certificates, base
 * information and the purchaser's real name go to the server, which then reports the application under review; a
 * store whose permission is granted is let in.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String NEW_USER = "13900139000";
    private JSONObject account;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The account manages store 2002, which has no purchase permission yet. */
    @Before
    public void storeWithoutPermission() throws Exception {
        Stores.freshStart();
        account = AppRun.server().state.account(NEW_USER);
        account.put("isjoindrugstore", "1").put("drugstoreid", "2002").put("position", "店长").put("realname", "李明");
    }

    @After
    public void restore() throws Exception {
        account.put("isjoindrugstore", "0").put("drugstoreid", "0").put("position", "").put("realname", "");
        AppRun.server().state.data.getJSONObject("purchasePermissions").remove("2002");
        AppRun.server().state.data.getJSONObject("purchasePermissions").getJSONObject("2003").remove("coreRenewal");
    }

    private JSONObject permission() {
        return AppRun.server().state.data.optJSONObject("purchasePermissions").optJSONObject("2002");
    }

    /** Taps home's 药采购 and follows to the screen it leads to. */
    private CaiGouAuthorityActivity purchaseEntry(Account app) throws Exception {
        View entry = app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_3", "id", app.home.getPackageName()));
        assertTrue(entry.performClick());
        CaiGouAuthorityActivity authority = (CaiGouAuthorityActivity) Stores.follow(app, CaiGouAuthorityActivity.class, 3000);
        assertNotNull("the purchase entry leads to the permission", authority);
        Stores.until(app, () -> authority.permissionApplyInfoModel != null);
        return authority;
    }

    /** Photographs the certificate of the row that shows the name, after the hint that its kind asks for. */
    private void uploadCert(Account app, CaiGouAuthorityActivity authority, String name) throws Exception {
        assertTrue(Stores.row(authority.nsgv_apply_content, name, R.id.rl_caigou_authority_apply_certificate_adapter_upLoad).performClick());
        Dialog hint = ShadowDialog.getLatestDialog();
        View ok = hint == null || !hint.isShowing() ? null : Account.findText(hint.getWindow().getDecorView(), "我知道了");
        if (ok != null) {
            assertTrue(ok.performClick());
        }
        Stores.pickPhoto(app, authority, authority.mTakePhotoPopupWindow, name);
        Stores.until(app, () -> authority.mTakePhotoModel.upLoadState == AuthorityCertificateModel.STATE_SUCCESS);
        assertTrue(name + " is on the server", AppRun.server().state.media.containsKey(authority.mTakePhotoModel.dbUrl));
    }

    @Test
    public void aStoreWithoutPermissionAppliesWithItsCertificatesAndIsUnderReview() throws Exception {
        Account app = Account.openHome(NEW_USER, Account.PASSWORD);
        CaiGouAuthorityActivity authority = purchaseEntry(app);
        assertEquals("康联大药房（天河店）", authority.tv_store_name.getText().toString());
        assertEquals(5, authority.applyCertAdapter.getCount());
        assertEquals("the register address is missing", View.VISIBLE, authority.tv_store_info_error.getVisibility());

        // base information: the register address, through 信息有误 → 修改门店名称
        assertTrue(authority.tv_store_info_error.performClick());
        assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改门店名称").performClick());
        BaseInfoCorrectionActivity correction = (BaseInfoCorrectionActivity) Stores.follow(app, BaseInfoCorrectionActivity.class, 2000);
        correction.edt_register_address.setText("广州市天河区天河路208号");
        assertTrue(correction.btn_submit.performClick());
        Stores.back(app, correction, authority);
        assertEquals("广州市天河区天河路208号", authority.tv_register_address.getText().toString());

        uploadCert(app, authority, "营业执照");
        uploadCert(app, authority, "药品经营许可证");
        assertTrue(authority.btn_submit.performClick());
        Dialog lacking = ShadowDialog.getLatestDialog();
        assertNotNull("a needed certificate is missing", Account.findText(lacking.getWindow().getDecorView(), "《GSP证书》后再提交审核"));
        assertTrue(Account.findText(lacking.getWindow().getDecorView(), "我知道了").performClick());
        assertEquals("nothing was sent", 0, permission().optInt("permission"));

        uploadCert(app, authority, "GSP证书");
        assertTrue(authority.btn_submit.performClick());
        app.run.waitFor(() -> permission().optInt("permission") == 3);

        assertEquals("under review", 3, permission().optInt("permission"));
        assertEquals("广州市天河区天河路208号", permission().optString("registerAddress"));
        assertEquals(3, permission().getJSONObject("certs").length());
        assertNotNull("the purchaser's real name is asked next", Stores.follow(app, RealAuthenticationActivity.class, 2000));
    }

    @Test
    public void thePurchasersRealNameIsCheckedAndAPermittedStoreIsLetIn() throws Exception {
        // the store's certificates are under review; the purchaser's real name is still to check
        AppRun.server().state.data.getJSONObject("purchasePermissions").put("2002", new JSONObject().put("permission", 3)
                .put("companyType", 0).put("certName", "康联大药房（天河店）").put("registerAddress", "广州市天河区天河路208号")
                .put("threeMetaStatus", 0).put("certs", new JSONObject()));
        Account app = Account.openHome(NEW_USER, Account.PASSWORD);
        purchaseEntry(app);
        RealAuthenticationActivity realName = (RealAuthenticationActivity) Stores.follow(app, RealAuthenticationActivity.class, 3000);
        assertNotNull("the real name is asked", realName);
        Stores.pause(app, 1100);
        // 查看认证示例 opens the example page that the settings name
        assertTrue(AppRun.reach(realName.tv_verity_example).performClick());
        WebViewActivity example = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 3000);
        assertTrue(example.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL).endsWith("h5/auth-example.html"));
        example.finish();
        Stores.pause(app, 1100);
        assertTrue(realName.tv_img_change.performClick());
        Stores.pickPhoto(app, realName, realName.mTakePhotoPopupWindow, "entrustment");
        Stores.until(app, () -> !TextUtils.isEmpty(realName.authorityCertificateModel.dbUrl));

        // three factors: a name that is not the purchaser's fails, and four factors are offered
        realName.edt_name.setText("王五");
        realName.edt_identity_card.setText("440106199001011234");
        Stores.pause(app, 1100);
        assertTrue(realName.btn_submit.performClick());
        Stores.until(app, () -> realName.ll_top_toast_un_pass.getVisibility() == View.VISIBLE);
        assertEquals("实名信息与采购人不一致，请核对后重新提交", realName.tv_top_toast_un_pass.getText().toString());
        assertEquals(2, permission().optInt("threeMetaStatus"));
        assertEquals(View.VISIBLE, realName.v_authentication_verity_switch.getVisibility());

        // four factors: the purchaser's name, ID card and bank card pass
        Stores.pause(app, 1100);
        assertTrue(AppRun.reach(realName.btn_authentication_verity_switch).performClick());
        assertEquals(View.VISIBLE, realName.ll_bank_card.getVisibility());
        app.run.settle(200);
        realName.edt_name.setText("李明");
        AppRun.reach(realName.edt_bank_card).setText("6222020200112345679");
        assertTrue(realName.btn_submit.performClick());
        assertNotNull("back to the permission", Stores.follow(app, CaiGouAuthorityActivity.class, 3000));
        assertEquals(1, permission().optInt("threeMetaStatus"));
        assertEquals(realName.authorityCertificateModel.dbUrl, permission().getJSONObject("certs").getJSONObject("7").optString("dbUrl"));

        // the review grants the permission (the server's desk, not the app): the purchase entry lets the store in
        permission().put("permission", 5);
        app.run.top().finish();
        app.run.settle(300);
        View entry = app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_3", "id", app.home.getPackageName()));
        Stores.pause(app, 1100);
        assertTrue(entry.performClick());
        assertNotNull("the purchase home is shown", Stores.follow(app, YaoCaiGouActivity.class, 4000));
    }

    @Test
    public void anExpiredCertificateIsRenewedAndThePurchaseEntryLetsTheStoreIn() throws Exception {
        // the account manages store 2003, whose GSP certificate ran out in 2020
        account.put("drugstoreid", "2003");
        Account app = Account.openHome(NEW_USER, Account.PASSWORD);
        View entry = app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_3", "id", app.home.getPackageName()));
        assertTrue(entry.performClick());
        assertNotNull(Stores.follow(app, LicenseExceedRemindTransparentActivity.class, 3000));
        Dialog remind = ShadowDialog.getLatestDialog();
        Stores.until(app, () -> Account.findText(remind.getWindow().getDecorView(), "已于 2020-06-30 过期") != null);
        assertNotNull(Account.findText(remind.getWindow().getDecorView(), "  GSP证书"));
        assertTrue(remind.findViewById(R.id.btn_license_exceed_ok).performClick());
        LicenseExceedUpdateActivity update = (LicenseExceedUpdateActivity) Stores.follow(app, LicenseExceedUpdateActivity.class, 2000);
        Stores.until(app, () -> update.mLocalModelData != null);
        assertEquals("仁心堂药店（海珠店）", update.tv_store_name.getText().toString());
        assertTrue(AppRun.reach(update.btn_go_mortify).performClick());
        LicenseExceedModifyActivity modify = (LicenseExceedModifyActivity) Stores.follow(app, LicenseExceedModifyActivity.class, 2000);
        assertEquals(3, modify.adapter.getCount());

        // nothing changed: nothing to send
        assertTrue(AppRun.reach(modify.btn_submit).performClick());
        Dialog unchanged = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(unchanged.getWindow().getDecorView(), "您未修改任何内容，无法提交修改"));
        assertTrue(Account.findText(unchanged.getWindow().getDecorView(), "我知道了").performClick());

        // the GSP certificate: a new photo, and its new validity
        View gsp = modify.adapter.getView(2, null, modify.List_list_view);
        LicenseModifyAdapter.ViewHolder row = (LicenseModifyAdapter.ViewHolder) gsp.getTag();
        assertEquals("GSP证书", row.tv_name.getText().toString());
        Stores.pause(app, 1100);
        assertTrue(row.cert_image_layout.performClick());
        Stores.pickPhoto(app, modify, modify.mTakePhotoPopupWindow, "gsp-2025");
        LicenseCertModel cert = modify.mLocalModelData.allCerts.get(2);
        Stores.until(app, () -> AppRun.server().state.media.containsKey(cert.certDbUrl));
        assertTrue(row.iv_certificate_validity_modify.performClick());
        Dialog validity = ShadowDialog.getLatestDialog();
        ((WheelView) validity.findViewById(R.id.year)).setCurrentItem(2030 - 2010);
        assertTrue(validity.findViewById(R.id.business_scope_dialog_validity_bt_confirm).performClick());
        assertTrue(cert.expireDate.startsWith("2030-"));
        assertTrue(AppRun.reach(modify.btn_submit).performClick());
        assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
        Stores.until(app, modify::isFinishing);

        JSONObject renewal = AppRun.server().state.data.getJSONObject("purchasePermissions").getJSONObject("2003").getJSONObject("coreRenewal");
        assertEquals(cert.certDbUrl, renewal.getJSONObject("3").optString("dbUrl"));
        assertEquals(cert.expireDate, renewal.getJSONObject("3").optString("expireDate"));
        Stores.pause(app, 1100);
        assertTrue(entry.performClick());
        assertNotNull("the renewal under review lets the store in", Stores.follow(app, YaoCaiGouActivity.class, 4000));
    }
}
