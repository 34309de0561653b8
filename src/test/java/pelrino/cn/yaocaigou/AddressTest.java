package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.addressmanager.MyAdressActivity;
import pelrino.cn.yaocaigou.component.addressmanager.PageManager;
import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouAddressEditActivity;
import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouGlobalgoAddressEditActivity;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderWholesaleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery address: edited from the confirm order (which then delivers there) and from my address screen; a wrong phone is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static JSONObject user() {
        return AppRun.server().state.account(Shop.ACCOUNT);
    }

    /** What the system does when a screen started for a result finishes: hands its result to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        ShadowActivity finished = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), finished.getResultCode(), finished.getResultIntent());
    }

    @Test
    public void confirmOrderDeliversToTheEditedAddress() throws Exception {
        Shop shop = new Shop().open().signIn();
        user().remove("takeover");
        try {
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40005, 1);
            shop.waitForText(confirm, "收货人：王丽", 5000);
            assertTrue(confirm.viewHolder.llYCGDeliveryUserinfo.viewHolder.llYCGDeliveryUserinfo.performClick());
            YaoCaiGouAddressEditActivity edit = (YaoCaiGouAddressEditActivity) shop.follow(YaoCaiGouAddressEditActivity.class, 3000);
            assertNotNull("the address editor is shown", edit);
            assertEquals("王丽", edit.et_takeover.getText().toString());
            assertEquals("广东省广州市越秀区人民路 88 号 康联大药房", edit.et_store_address.getText().toString());

            edit.et_takeover.setText("李华");
            edit.et_store_address.setText("广东省广州市越秀区中山五路 12 号 康联大药房后门");
            edit.et_phone.setText("12345");
            assertTrue(edit.btn_save.performClick());
            assertEquals("请检查收货号码是否填写正确", ShadowToast.getTextOfLatestToast());
            edit.et_phone.setText("13700137000");
            assertTrue(edit.btn_save.performClick());
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !edit.isFinishing(); ) {
                shop.run.settle(100);
            }
            assertEquals("李华", user().getJSONObject("takeover").optString("consignee"));
            returnResult(edit, confirm);
            String shown = Shop.texts(confirm);
            assertTrue(shown, shown.contains("收货人：李华|13700137000|") && shown.contains("广东省广州市越秀区中山五路 12 号 康联大药房后门"));

            List<JSONObject> orders = AppRun.server().state.orders;
            int before = orders.size();
            OrderTest.submitAndPay(shop, confirm);
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && orders.size() == before; ) {
                shop.run.settle(100);
            }
            JSONObject address = orders.get(before).getJSONObject("address");
            assertEquals("李华", address.optString("consignee"));
            assertEquals("广东省广州市越秀区中山五路 12 号 康联大药房后门", address.optString("addressee"));
        } finally {
            user().remove("takeover");
        }
    }

    /**
     * A 全球购 order whose address has no address line asks for it: its editor shows the person and phone kept,
     * and saving with the line typed in keeps them.
     */
    @Test
    public void globalBuyAddressEditorShowsTheAddressKept() throws Exception {
        Shop shop = new Shop().open().signIn();
        user().put("takeover", new JSONObject().put("takeoverid", "5002").put("consignee", "王丽").put("addressee", "")
                .put("phone", "13800138000"));
        try {
            YCGConfirmOrderWholesaleActivity confirm = OrderTest.confirm(shop, 40005, 1);
            TextView empty = confirm.viewHolder.llYCGDeliveryUserinfo.viewHolder.tvYCGDelivery_global_infoempty;
            shop.run.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertTrue(Shop.tap(empty));
            YaoCaiGouGlobalgoAddressEditActivity edit = (YaoCaiGouGlobalgoAddressEditActivity) shop.follow(YaoCaiGouGlobalgoAddressEditActivity.class, 3000);
            assertNotNull("the address editor is shown", edit);
            assertEquals("王丽", edit.etPersonName.getText().toString());
            assertEquals("13800138000", edit.etPhone.getText().toString());
            edit.etStoreAddress.setText("广东省广州市越秀区人民路 88 号 康联大药房");
            assertTrue(edit.btnSave.performClick());
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !edit.isFinishing(); ) {
                shop.run.settle(100);
            }
            JSONObject saved = user().getJSONObject("takeover");
            assertEquals("广东省广州市越秀区人民路 88 号 康联大药房", saved.optString("addressee"));
            assertEquals("王丽", saved.optString("consignee"));
            assertEquals("13800138000", saved.optString("phone"));
        } finally {
            user().remove("takeover");
        }
    }

    /** My address screen (PageManager's) edits the address the server keeps; it reads back so. */
    @Test
    public void myAddressScreenSavesTheAddress() throws Exception {
        Shop shop = new Shop().open().signIn();
        user().remove("takeover");
        try {
            TakeOverAddressModel current = new TakeOverAddressModel();
            current.takeoverid = "5001";
            current.consignee = "王丽";
            current.addressee = "广东省广州市越秀区人民路 88 号 康联大药房";
            current.phone = "13800138000";
            current.storetitle = "康联大药房";
            current.joinStore = true;
            PageManager.startEditAddressActivity(shop.home, current, 0);
            MyAdressActivity mine = (MyAdressActivity) shop.follow(MyAdressActivity.class, 3000);
            assertNotNull("my address is shown", mine);
            mine.et_phone.setText("020-83334567");
            assertTrue(mine.btn_save.performClick());
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !mine.isFinishing(); ) {
                shop.run.settle(100);
            }
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            JSONObject saved = user().getJSONObject("takeover");
            assertEquals("5001", saved.optString("takeoverid"));
            assertEquals("020-83334567", saved.optString("phone"));
            assertEquals("王丽", saved.optString("consignee"));
        } finally {
            user().remove("takeover");
        }
    }
}
