package pelrino.cn.yaocaigou;

import android.app.Dialog;
import android.view.View;

import com.brivovik.payment.KeptServer;
import com.eltetor.common.LoadingDialogManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDrugListActivity;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderWholesaleActivity;
import pelrino.cn.yaocaigou.component.qualification.activity.QualificationProductSearchActivity;
import pelrino.cn.yaocaigou.component.qualification.widgets.QualificationProductRequiredDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The qualifications that come with the goods (随货资质), asked for on the confirm order: the supplier's documents, and
 * a product found through the qualification search; the order made carries them.
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationTest {
    /** Puts back the order, its payment and the balance it took. */
    @Rule
    public final KeptServer kept = new KeptServer();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void qualificationsAskedOnTheConfirmOrderGoWithTheOrder() throws Exception {
        Shop shop = new Shop().open().signIn();
        YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 2, 40002, 2);
        shop.waitForText(confirm, "应付: ¥54.60", 5000);
        assertTrue(AppRun.reach(confirm.findViewById(R.id.follow_product_qualificaition)).performClick());
        QualificationProductRequiredDialog asked = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && asked == null; ) {
            shop.run.settle(100);
            Dialog latest = ShadowDialog.getLatestDialog();
            asked = latest instanceof QualificationProductRequiredDialog ? (QualificationProductRequiredDialog) latest : null;
        }
        assertNotNull("the qualification dialog is shown", asked);
        String shown = "";
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !shown.contains("药品经营许可证"); ) {
            shop.run.settle(100);
            shown = Shop.texts(asked.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("营业执照|药品经营许可证|GSP证书|"));
        assertTrue(Account.findText(asked.getWindow().getDecorView(), "药品经营许可证").performClick());

        assertTrue(asked.mViewHolder.llSearch.performClick());
        QualificationProductSearchActivity search = (QualificationProductSearchActivity) shop.follow(QualificationProductSearchActivity.class, 3000);
        assertNotNull("the qualification search is shown", search);
        search.etSearchContent.setText("连花");
        assertEquals(1, search.mSearchAdapter.getCount());
        View row = search.mSearchAdapter.getView(0, null, search.lvProductList);
        assertTrue(Shop.texts(row), Shop.texts(row).contains("连花清瘟胶囊"));
        assertTrue(row.findViewById(R.id.iv_qualification_add).performClick());
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.findViewById(R.id.ll_right_button).performClick());
        assertTrue(Account.findText(choose.getWindow().getDecorView(), "确定").performClick());
        assertTrue(search.isFinishing());
        shop.run.settle(300);

        assertTrue(Shop.tap(AppRun.reach(asked.mViewHolder.tvSubmit)));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // the qualifications asked are named on the supplier's row
        assertEquals("药品经营许可证连花清瘟胶囊 0.35g*24粒",
                AppRun.reach(confirm._llWholesaleInfo.viewList.get(0).followQualificationLayout.tvSelectReuslt).getText().toString());
        confirm.viewHolder.llBalance.cbSelect.performClick();
        JSONObject order = ConfirmVariantsTest.submit(shop, confirm);
        assertEquals("药品经营许可证", order.optString("providerDoc"));
        assertEquals("40002", order.optString("drugDoc"));
    }

    /** Where the platform names no supplier documents (随货资质 dictionary empty), the dialog hides that part and its loading goes. */
    @Test
    public void withNoSupplierDocumentsTheDialogHidesThemAndStopsLoading() throws Exception {
        JSONObject dict = AppRun.server().state.data.getJSONObject("sysDict");
        Object documents = dict.get("PROV_DOC_TYPE_SUIHUO");
        dict.put("PROV_DOC_TYPE_SUIHUO", new JSONArray());
        try {
            Shop shop = new Shop().open().signIn();
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40001, 2);
            shop.waitForText(confirm, "应付", 5000);
            assertTrue(AppRun.reach(confirm.findViewById(R.id.follow_product_qualificaition)).performClick());
            QualificationProductRequiredDialog asked = null;
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && asked == null; ) {
                shop.run.settle(100);
                Dialog latest = ShadowDialog.getLatestDialog();
                asked = latest instanceof QualificationProductRequiredDialog ? (QualificationProductRequiredDialog) latest : null;
            }
            assertNotNull("the qualification dialog is shown", asked);
            View documentsPart = asked.mViewHolder.llCompanyQualifications;
            shop.run.waitFor(() -> documentsPart.getVisibility() == View.GONE);
            assertEquals(View.GONE, documentsPart.getVisibility());
            shop.run.waitFor(() -> !LoadingDialogManager.mInstance.isShowing());
            assertFalse("the loading is gone", LoadingDialogManager.mInstance.isShowing());
            assertTrue(asked.isShowing());
        } finally {
            dict.put("PROV_DOC_TYPE_SUIHUO", documents);
        }
    }

    @Test
    public void qualificationsMissingFromAnOrderAreAskedForAfterwards() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject order = Orders.place("paid", 40001, 2, 40007, 1).put("drugReport", "40001");
        AfterSaleDrugListActivity products = AfterSaleTest.afterSaleProducts(shop, order, "感冒灵颗粒");
        AfterSaleTest.tapInRow(shop, products.lv_drugs, "随货资质", "申请售后");
        QualificationProductRequiredDialog asked = (QualificationProductRequiredDialog) ShadowDialog.getLatestDialog();
        shop.run.waitFor(() -> asked.mProductAdapter.getCount() == 2);
        View row = asked.mProductAdapter.getView(1, null, asked.mViewHolder.lvProductList);
        assertTrue(Shop.texts(row), Shop.texts(row).contains("复方丹参滴丸"));
        assertTrue(row.findViewById(R.id.ll_left_button).performClick());
        asked.mViewHolder.etSpecifyContent.setText("药检报告没有随货");
        assertTrue(Shop.tap(AppRun.reach(asked.mViewHolder.tvSubmit)));
        shop.run.waitFor(() -> AfterSaleTest.afterSaleOf(order) != null);
        JSONObject afterSale = AfterSaleTest.afterSaleOf(order);
        assertEquals(3, afterSale.optInt("type"));
        assertEquals("[\"40007\"]", afterSale.optJSONArray("drugReport").toString());
        assertEquals("药检报告没有随货", afterSale.optString("descpt"));
        shop.run.waitFor(() -> "资质售后申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("资质售后申请已提交", ShadowToast.getTextOfLatestToast());
    }
}
