package pelrino.cn.joinstore;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.activity.ChoseAreaActivity;
import pelrino.cn.joinstore.activity.ChoseCityActivity;
import pelrino.cn.joinstore.activity.ChoseStoreActivity;
import pelrino.cn.joinstore.activity.ChoseStoreAddressActivity;
import pelrino.cn.joinstore.activity.ChoseStreetActivity;
import pelrino.cn.joinstore.activity.MakeSureJoinStoreActivity;
import pelrino.cn.personcenter.activity.PersonCenterMyDataActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switching store: to another store found by city, area and street (my data's 设置药店), and to a store the user was
 * in before (home's long-press); the confirm screen asks once more, the server moves the user, home follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchStoreTest {
    private JSONObject account;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The seeded manager of store 2001 was in store 2003 before. */
    @Before
    public void storeUsedBefore() throws Exception {
        Stores.freshStart();
        account = AppRun.server().state.account(Account.PHONE);
        account.put("historyStoreIds", new JSONArray().put("2003")).put("hasLongClickForChangeStore", true);
    }

    @After
    public void restore() throws Exception {
        account.put("drugstoreid", "2001").put("position", "店长");
        account.remove("historyStoreIds");
        account.remove("hasLongClickForChangeStore");
    }

    /** Confirms the switch on the confirm screen and its second question; home is shown again. */
    private void confirmSwitch(Account app, MakeSureJoinStoreActivity sure) throws Exception {
        assertEquals("王丽", sure.edt_realName.getText().toString());
        assertTrue(sure.btn_join.performClick());
        Dialog sureAgain = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(sureAgain.getWindow().getDecorView(), "真的要更换吗？"));
        assertTrue(Account.findText(sureAgain.getWindow().getDecorView(), "确定").performClick());
        app.run.waitFor(() -> sure.isFinishing() && app.run.top() instanceof YSBHomeActivity);
        assertTrue(sure.isFinishing());
        assertTrue(app.run.top() instanceof YSBHomeActivity);
    }

    @Test
    public void aStoreUsedBeforeIsSwitchedToFromHomesLongPress() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        YSBHomeActivity home = (YSBHomeActivity) app.home;
        // the long-press on the navigation bar's left (the user's avatar)
        assertTrue(((ViewGroup) home.navHome.getChildAt(0)).getChildAt(0).performLongClick());
        app.run.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow stores = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the stores used before are shown", stores.isShowing());
        Stores.tapItem((ListView) stores.getContentView(), "仁心堂药店");
        app.run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换门店") != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(ask.getWindow().getDecorView(), "切换门店"));
        assertTrue(Account.findText(ask.getWindow().getDecorView(), "确定").performClick());
        MakeSureJoinStoreActivity sure = (MakeSureJoinStoreActivity) Stores.follow(app, MakeSureJoinStoreActivity.class, 2000);
        assertEquals("仁心堂药店", sure.tv_storeName.getText().toString());
        confirmSwitch(app, sure);

        assertEquals("2003", account.optString("drugstoreid"));
        assertEquals("the store left is one used before now", "2001", account.getJSONArray("historyStoreIds").optString(0));
        assertEquals("仁心堂药店", YSBUserManager.getUserInfo().storetitle);
        assertEquals(2003, YSBUserManager.getUserStoreId());
    }

    @Test
    public void anotherStoreFoundByAreaIsSwitchedToFromMyData() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(center.infoLayout.performClick());
        PersonCenterMyDataActivity data = (PersonCenterMyDataActivity) Stores.follow(app, PersonCenterMyDataActivity.class, 2000);
        assertTrue(data.rl_drugstore.performClick());
        ChoseStoreAddressActivity address = (ChoseStoreAddressActivity) Stores.follow(app, ChoseStoreAddressActivity.class, 4000);
        assertEquals("the user's store comes first", "康联大药房", address.btn_store.getText().toString());
        assertTrue(address.btn_area.performClick());
        ChoseCityActivity cities = (ChoseCityActivity) Stores.follow(app, ChoseCityActivity.class, 2000);
        Stores.waitForRows(app, cities.cityListAdapter, 2);
        assertTrue(Stores.row(cities.lv_cities, "广州市", R.id.joinstore_city_list_cell_tv_name).performClick());
        ChoseAreaActivity areas = (ChoseAreaActivity) Stores.follow(app, ChoseAreaActivity.class, 2000);
        Stores.waitForRows(app, areas.areaListAdapter, 1);
        Stores.tapItem(areas.lv_areas, "天河区");
        Stores.back(app, areas, cities);
        Stores.back(app, cities, address);
        ChoseStreetActivity streets = (ChoseStreetActivity) Stores.follow(app, ChoseStreetActivity.class, 2000);
        Stores.waitForRows(app, streets.streetListAdapter, 2);
        assertTrue(Stores.row(streets.lv_streets, "天河南街道", R.id.joinstore_street_list_cell_tv_name).performClick());
        Stores.back(app, streets, address);
        ChoseStoreActivity list = (ChoseStoreActivity) Stores.follow(app, ChoseStoreActivity.class, 2000);
        Stores.waitForRows(app, list.storeListAdapter, 2);
        assertTrue(Stores.row(list.lv_stores, "康联大药房天河店", R.id.ll_content).performClick());
        Stores.back(app, list, address);
        assertTrue(address.btn_next.performClick());
        MakeSureJoinStoreActivity sure = (MakeSureJoinStoreActivity) Stores.follow(app, MakeSureJoinStoreActivity.class, 2000);
        confirmSwitch(app, sure);

        assertEquals("2002", account.optString("drugstoreid"));
        assertEquals("康联大药房天河店", YSBUserManager.getUserInfo().storetitle);
    }
}
