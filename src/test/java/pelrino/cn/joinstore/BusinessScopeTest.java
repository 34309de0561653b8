package pelrino.cn.joinstore;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import pelrino.cn.joinstore.business_scope.BusinessScopeManager;
import pelrino.cn.joinstore.business_scope.activity.BusinessScopeAuditActivity;
import pelrino.cn.joinstore.business_scope.activity.BusinessScopeModifyActivity;
import pelrino.cn.joinstore.business_scope.activity.MyBusinessScopeActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Business scope: a product that the store's scope lacks leads from its detail to the store's business scope; a
 * block is changed with its certificate and waits for review; the change under review is seen and withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessScopeTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void freshStart() {
        Stores.freshStart();
    }

    /** Store 2001 as seeded. */
    @After
    public void restore() throws Exception {
        store().remove("scopeAudits");
    }

    private static JSONObject store() {
        return AppRun.server().state.data.optJSONObject("purchasePermissions").optJSONObject("2001");
    }

    /** The row of the recycler that shows the text, scrolled to as the user scrolls. */
    private static View item(Account app, RecyclerView list, String text) throws Exception {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            app.run.settle(200);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && Account.findText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aProductOutOfTheScopeLeadsToTheBusinessScopeWhereAFoodScopeIsAskedFor() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YCGProductDetailManager.enterProductDetails(app.home, "40006", -1);
        YCGProductDetailActivity detail = (YCGProductDetailActivity) Stores.follow(app, YCGProductDetailActivity.class, 3000);
        Stores.until(app, () -> detail.ll_upLoading_certificate.getVisibility() == View.VISIBLE);
        assertTrue("维生素C片 asks for a scope the store lacks", detail.ll_upLoading_certificate.performClick());
        Stores.until(app, () -> ShadowDialog.getLatestDialog() != null
                && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去上传") != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(tip.getWindow().getDecorView(), "该商品属于“保健食品”经营范围，您的门店尚未开通，请上传相关证件修改经营范围后购买"));
        assertTrue(Account.findText(tip.getWindow().getDecorView(), "去上传").performClick());

        MyBusinessScopeActivity scope = (MyBusinessScopeActivity) Stores.follow(app, MyBusinessScopeActivity.class, 2000);
        Stores.until(app, () -> scope.mAdapter.getData().size() == 2);
        assertEquals("中成药、化学药制剂、抗生素制剂、生物制品", scope.mOpenScopeTextView.getText().toString());
        // the food block tells the scopes it has not opened
        TextView unopened = AppRun.reach((TextView) item(app, scope.mRecyclerView, "食品").findViewById(R.id.item_my_business_scope_tv_not_open_case));
        assertEquals("保健食品、特殊医学用途配方食品", unopened.getText().toString());

        // the food block: its licence photographed and dated, 保健食品 ticked, sent for review
        assertTrue(item(app, scope.mRecyclerView, "食品").findViewById(R.id.item_my_business_scope_tv_modify).performClick());
        BusinessScopeModifyActivity modify = (BusinessScopeModifyActivity) Stores.follow(app, BusinessScopeModifyActivity.class, 2000);
        Stores.until(app, () -> modify.mModifyModel != null);
        assertTrue(modify.mSubmitButton.performClick());
        Dialog unchanged = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(unchanged.getWindow().getDecorView(), "您未修改任何内容，无法提交修改"));
        assertTrue(Account.findText(unchanged.getWindow().getDecorView(), "我知道了").performClick());

        assertTrue(modify.mCertificateCertView.performClick());
        Stores.pickPhoto(app, modify, modify.mPhotoPopupWindow, "food-licence");
        Stores.until(app, () -> !modify.mModifyBsCert.certDbUrl.isEmpty());
        assertTrue(modify.mCertificateValidityModifyView.performClick());
        Dialog validity = ShadowDialog.getLatestDialog();
        ((WheelView) validity.findViewById(R.id.year)).setCurrentItem(2030 - 2010);
        assertTrue(validity.findViewById(R.id.business_scope_dialog_validity_bt_confirm).performClick());
        assertEquals(1, modify.mModifyBsCert.certStatus);
        app.run.settle(300);
        assertTrue(item(app, modify.mScopeListView.mRecyclerView, "保健食品").performClick());
        assertTrue(modify.mSubmitButton.performClick());
        assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
        Stores.until(app, modify::isFinishing);
        JSONObject audit = store().getJSONObject("scopeAudits").getJSONObject("3");
        assertEquals("31", audit.getJSONArray("chose").optString(0));
        assertEquals(modify.mModifyBsCert.certDbUrl, audit.getJSONObject("certs").getJSONObject("9").optString("dbUrl"));

        // the business scope shows the block under review; its review page tells what opens, and it is withdrawn
        Stores.until(app, () -> scope.mAdapter.getData().size() == 2 && scope.mAdapter.getData().get(1).blockStatus == 0);
        app.run.settle(300);
        assertTrue(item(app, scope.mRecyclerView, "食品").findViewById(R.id.item_my_business_scope_ll_check).performClick());
        BusinessScopeAuditActivity review = (BusinessScopeAuditActivity) Stores.follow(app, BusinessScopeAuditActivity.class, 2000);
        Stores.until(app, () -> "保健食品".equals(review.mApplyOpenContentTextView.getText().toString()));
        assertTrue(AppRun.reach(review.mSubmitButton).performClick());
        assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
        Stores.until(app, review::isFinishing);
        assertFalse("the change is withdrawn", store().getJSONObject("scopeAudits").has("3"));
    }

    @Test
    public void aGspCertificateLeftToItsReceiptIsSentWithoutItsDeletedPicture() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BusinessScopeManager.enterMyBusinessScope(app.home);
        MyBusinessScopeActivity scope = (MyBusinessScopeActivity) Stores.follow(app, MyBusinessScopeActivity.class, 2000);
        Stores.until(app, () -> scope.mAdapter.getData().size() == 2);
        assertTrue(item(app, scope.mRecyclerView, "药品").findViewById(R.id.item_my_business_scope_tv_modify).performClick());
        BusinessScopeModifyActivity modify = (BusinessScopeModifyActivity) Stores.follow(app, BusinessScopeModifyActivity.class, 2000);
        Stores.until(app, () -> modify.mModifyModel != null);
        assertFalse("the GSP certificate has its picture", modify.mModifyGspCert.certDbUrl.isEmpty());

        // 等待办理回执 deletes the picture, as the dialog says, and the change is sent
        assertTrue(modify.mGspQuestionView.performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.business_scope_dialog_gsp_bt_wait).performClick());
        Dialog delete = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(delete.getWindow().getDecorView(), "您已在GSP证件区域上传图片，选择等待办理回执中，将删除您已上传的图片，确定要选择吗？"));
        assertTrue(Account.findText(delete.getWindow().getDecorView(), "确定").performClick());
        assertTrue(modify.mSubmitButton.performClick());
        assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
        Stores.until(app, modify::isFinishing);
        assertTrue("the change is sent for review", modify.isFinishing());

        JSONObject gsp = store().getJSONObject("scopeAudits").getJSONObject("1").getJSONObject("certs").getJSONObject("3");
        assertEquals("waits for its receipt", 1, gsp.optInt("gspStatus"));
        assertEquals("without the deleted picture", "", gsp.optString("dbUrl"));
        assertEquals("", gsp.optString("expireDate"));
    }
}
