package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.app.Dialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.joinstore.storepermission.activity.CaiGouAuthorityActivity;
import pelrino.cn.joinstore.storepermission.activity.LicenseExceedUpdateActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.widgets.LicenseExceedRemindTransparentActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Adding to the cart when the store may not buy: the server answers 40030 with a privCode, and the app takes its
 * path: 410 the licence reminder, 402 the hint to complete the store, 401 the purchase authority screen, 500 joining a
 * store again.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasePermissionTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static JSONObject user() {
        return AppRun.server().state.account(Shop.ACCOUNT);
    }

    /** The user adds 蒙脱石散 from its detail; the server refuses, and nothing is added. */
    private static YCGProductDetailActivity tryToAdd(Shop shop) throws Exception {
        CartTest.serverCart().clear();
        YCGProductDetailActivity detail = CartTest.openDetail(shop, "40005", "蒙脱石散");
        CartTest.addToCart(shop, detail, 40005);
        assertFalse(CartTest.serverCart().containsKey(40005));
        return detail;
    }

    /** The dialog shown that holds the text, or null after AppRun.WAIT. */
    private static Dialog dialogSaying(Shop shop, String text) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; ) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && Shop.texts(dialog.getWindow().getDecorView()).contains(text)) {
                    return dialog;
                }
            }
            shop.run.settle(100);
        }
        return null;
    }

    @Test
    public void expiredLicenceOpensTheReminder() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject licence = AppRun.server().state.data.getJSONObject("purchasePermissions").getJSONObject("2001").getJSONObject("coreCerts").getJSONObject("2");
        licence.put("expireDate", "2020-06-30");
        try {
            tryToAdd(shop);
            Activity reminder = shop.follow(LicenseExceedRemindTransparentActivity.class, 3000);
            assertNotNull("the licence reminder is shown", reminder);
            Dialog said = dialogSaying(shop, "已于 2020-06-30 过期");
            assertNotNull("the reminder names the expired licence", said);
            assertTrue(said.findViewById(R.id.btn_license_exceed_ok).performClick());
            assertNotNull("the licence update is opened", shop.follow(LicenseExceedUpdateActivity.class, 3000));
        } finally {
            licence.put("expireDate", "2030-12-31");
        }
    }

    @Test
    public void storeNotAllowedToBuyTakesItsPath() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONObject permission = AppRun.server().state.data.getJSONObject("purchasePermissions").getJSONObject("2001");
        try {
            permission.put("permission", 3);
            tryToAdd(shop);
            assertNotNull("401: the purchase authority screen", shop.follow(CaiGouAuthorityActivity.class, 3000));

            permission.put("permission", 5);
            user().put("drugstoreid", "2999");
            tryToAdd(shop);
            assertNotNull("500: joining a store again", dialogSaying(shop, shop.home.getString(R.string.hint_join_shop)));
        } finally {
            permission.put("permission", 5);
            user().put("drugstoreid", "2001");
        }
    }
}
