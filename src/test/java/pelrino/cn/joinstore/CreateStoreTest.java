package pelrino.cn.joinstore;

import android.Manifest;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.joinstore.activity.ChoseAreaActivity;
import pelrino.cn.joinstore.activity.ChoseCityActivity;
import pelrino.cn.joinstore.activity.ChoseNearStoreActivity;
import pelrino.cn.joinstore.activity.ChoseStoreActivity;
import pelrino.cn.joinstore.activity.ChoseStoreAddressActivity;
import pelrino.cn.joinstore.activity.ChoseStreetActivity;
import pelrino.cn.joinstore.activity.CreateNewStoreActivity;
import pelrino.cn.joinstore.activity.InputCustomerStoreActivity;
import pelrino.cn.joinstore.activity.LicenseActivity;
import pelrino.cn.joinstore.activity.LocateStoreActivity;
import pelrino.cn.joinstore.activity.MakeSureJoinStoreActivity;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a store by city, area and street, and creating one that the server doesn't hold: its name, address,
 * licence photo (picked from a file) and its pin on the map, found by the map's address search.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateStoreTest {
    private static final String NEW_USER = "13900139000";
    private JSONObject account;
    private int seededStores;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void noStore() throws Exception {
        Stores.freshStart();
        account = AppRun.server().state.account(NEW_USER);
        account.put("isjoindrugstore", "0").put("drugstoreid", "0").put("position", "").put("realname", "");
        seededStores = AppRun.server().state.list("stores").length();
        System.setProperty("ysb.lat", "23.1370");
        System.setProperty("ysb.lon", "113.3240");
    }

    /** The other tests see the seeded stores, no position and the account in no store. */
    @After
    public void restore() throws Exception {
        System.clearProperty("ysb.lat");
        System.clearProperty("ysb.lon");
        account.put("isjoindrugstore", "0").put("drugstoreid", "0").put("position", "").put("realname", "");
        JSONArray stores = AppRun.server().state.list("stores");
        while (stores.length() > seededStores) {
            stores.remove(stores.length() - 1);
        }
    }

    /** From the nearby stores through city, area and street to the stores of the street. */
    private ChoseStoreActivity storesOfStreet(Account app, ChoseStoreAddressActivity address, String city, String area, String street) throws Exception {
        ChoseCityActivity cities = (ChoseCityActivity) Stores.follow(app, ChoseCityActivity.class, 2000);
        Stores.waitForRows(app, cities.cityListAdapter, 2);
        assertTrue(Stores.row(cities.lv_cities, city, R.id.joinstore_city_list_cell_tv_name).performClick());
        ChoseAreaActivity areas = (ChoseAreaActivity) Stores.follow(app, ChoseAreaActivity.class, 2000);
        Stores.waitForRows(app, areas.areaListAdapter, 1);
        Stores.tapItem(areas.lv_areas, area);
        Stores.back(app, areas, cities);
        Stores.back(app, cities, address);
        ChoseStreetActivity streets = (ChoseStreetActivity) Stores.follow(app, ChoseStreetActivity.class, 2000);
        Stores.waitForRows(app, streets.streetListAdapter, 2);
        assertTrue(Stores.row(streets.lv_streets, street, R.id.joinstore_street_list_cell_tv_name).performClick());
        Stores.back(app, streets, address);
        ChoseStoreActivity stores = (ChoseStoreActivity) Stores.follow(app, ChoseStoreActivity.class, 2000);
        Stores.waitForRows(app, stores.storeListAdapter, 2);
        return stores;
    }

    @Test
    public void aStoreFoundByCityAreaAndStreetIsJoined() throws Exception {
        Account app = Stores.openHome(NEW_USER);
        ChoseNearStoreActivity near = Stores.nearStores(app);
        assertTrue(near.btn_more.performClick());
        ChoseStoreAddressActivity address = (ChoseStoreAddressActivity) Stores.follow(app, ChoseStoreAddressActivity.class, 2000);
        assertEquals("广州市 天河区", address.btn_area.getText().toString());
        assertTrue(address.btn_area.performClick());
        ChoseStoreActivity stores = storesOfStreet(app, address, "广州市", "海珠区", "江南中街道");
        assertEquals("one store and the row that adds one", 2, stores.storeListAdapter.getCount());
        assertTrue(Stores.row(stores.lv_stores, "仁心堂药店", R.id.ll_content).performClick());
        Stores.back(app, stores, address);
        assertEquals("仁心堂药店", address.btn_store.getText().toString());
        assertTrue(address.btn_next.performClick());
        MakeSureJoinStoreActivity sure = (MakeSureJoinStoreActivity) Stores.follow(app, MakeSureJoinStoreActivity.class, 2000);
        sure.edt_realName.setText("李明");
        assertTrue(sure.btn_join.performClick());
        app.run.waitFor(() -> "仁心堂药店".equals(YSBUserManager.getUserInfo().storetitle) && sure.isFinishing() && address.isFinishing());

        assertEquals("2003", account.optString("drugstoreid"));
        assertEquals("仁心堂药店", YSBUserManager.getUserInfo().storetitle);
        assertTrue(sure.isFinishing() && address.isFinishing());
    }

    @Test
    public void aCompanyIsChosenAmongTheCompaniesOfItsStreet() throws Exception {
        Account app = Stores.openHome(NEW_USER);
        assertTrue(Stores.nearStores(app).rl_chain.performClick());
        ChoseStoreAddressActivity address = (ChoseStoreAddressActivity) Stores.follow(app, ChoseStoreAddressActivity.class, 2000);
        ChoseStoreActivity companies = storesOfStreet(app, address, "广州市", "天河区", "石牌街道");
        assertNotNull(Account.findText(companies.mNavigationBar, "选择公司"));
        assertTrue(Stores.row(companies.lv_stores, "广州康联医药有限公司", R.id.ll_content).performClick());
        Stores.back(app, companies, address);
        assertTrue(address.btn_next.performClick());
        MakeSureJoinStoreActivity sure = (MakeSureJoinStoreActivity) Stores.follow(app, MakeSureJoinStoreActivity.class, 2000);
        sure.edt_realName.setText("李明");
        Stores.pause(app, 2100);
        assertTrue(sure.btn_join.performClick());
        app.run.waitFor(() -> "广州康联医药有限公司".equals(YSBUserManager.getUserInfo().storetitle));

        assertEquals("4001", account.optString("drugstoreid"));
        assertEquals("广州康联医药有限公司", YSBUserManager.getUserInfo().storetitle);
    }

    @Test
    public void aNewStoreWithItsLicenceAndPinBecomesTheUsersStore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Account app = Stores.openHome(NEW_USER);
        assertTrue(Stores.nearStores(app).btn_more.performClick());
        ChoseStoreAddressActivity address = (ChoseStoreAddressActivity) Stores.follow(app, ChoseStoreAddressActivity.class, 2000);
        assertTrue(address.btn_area.performClick());
        ChoseStoreActivity stores = storesOfStreet(app, address, "广州市", "天河区", "天河南街道");
        assertTrue(Stores.row(stores.lv_stores, "新增您的药店", R.id.ll_content).performClick());
        CreateNewStoreActivity create = (CreateNewStoreActivity) Stores.follow(app, CreateNewStoreActivity.class, 2000);
        assertEquals("广州市 天河区", create.tv_cityArea.getText().toString());

        // the name: no store of the street has it, so it is new; the user says it is an ordinary pharmacy
        assertTrue(create.tv_storeName.performClick());
        InputCustomerStoreActivity input = (InputCustomerStoreActivity) Stores.follow(app, InputCustomerStoreActivity.class, 2000);
        app.run.settle(500);
        input.edt_input.setText("仁爱大药房石牌店");
        // the list's filter (on a thread of its own) offers 确定 once no store of the street has the name
        app.run.waitFor(input.mNavigationBar.getRightLayout()::hasOnClickListeners);
        assertTrue(input.mNavigationBar.getRightLayout().performClick());
        app.run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.select_store_type_normal) != null);
        Dialog kind = ShadowDialog.getLatestDialog();
        assertTrue(kind.findViewById(R.id.select_store_type_normal).performClick());
        Stores.back(app, input, create);
        assertEquals("仁爱大药房石牌店", create.tv_storeName.getText().toString());
        create.edt_storeAddress.setText("天河区天河路 230 号");
        assertTrue(create.btn_next.performClick());
        LicenseActivity license = (LicenseActivity) Stores.follow(app, LicenseActivity.class, 2000);

        // the licence photo, picked from a file: the system's picker answers with it
        assertTrue(license.iv_license.performClick());
        Stores.pickPhoto(app, license, license.takePhotoPopupWindow, "licence");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && license.customerStore.licenseImagePath == null; ) {
            app.run.settle(100);
        }
        String licence = license.customerStore.licenseImagePath;
        assertTrue("the photo is on the server", AppRun.server().state.media.containsKey(licence));

        // the pin: the map's address search finds 天河城 of the stand-in's places
        assertTrue(license.btn_locate.performClick());
        LocateStoreActivity map = (LocateStoreActivity) Stores.follow(app, LocateStoreActivity.class, 2000);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && map.latlng == null; ) {
            app.run.settle(100);
        }
        assertEquals("the map stands at the phone's position", 23.137, map.latlng.latitude, 0.0001);
        map.et_searchInput.setText("天河路");
        assertTrue(map.iv_searchIcon.performClick());
        app.run.settle(300);
        assertEquals(View.VISIBLE, map.rl_interSearchLayout.getVisibility());
        Stores.tapItem(map.lv_addressList, "天河城");
        assertTrue(map.ysbNavigationBar.getRightLayout().performClick());
        Stores.back(app, map, license);
        assertEquals("定位成功", license.btn_locate.getText().toString());
        assertTrue(license.btn_next.performClick());
        Stores.back(app, license, create);
        Stores.back(app, create, stores);
        Stores.back(app, stores, address);

        MakeSureJoinStoreActivity sure = (MakeSureJoinStoreActivity) Stores.follow(app, MakeSureJoinStoreActivity.class, 2000);
        assertEquals("仁爱大药房石牌店", sure.tv_storeName.getText().toString());
        sure.edt_realName.setText("李明");
        assertTrue(sure.btn_join.performClick());
        app.run.waitFor(() -> "仁爱大药房石牌店".equals(YSBUserManager.getUserInfo().storetitle) && JoinStoreHelper.isAddStore());

        JSONObject store = AppRun.server().state.store(account.optString("drugstoreid"));
        assertNotNull("the user is in a store", store);
        assertEquals("仁爱大药房石牌店", store.optString("storetitle"));
        assertEquals("天河南街道", store.optString("street"));
        assertEquals("天河区天河路 230 号", store.optString("address"));
        assertEquals(licence, store.optString("licenseUrlPath"));
        assertEquals("pinned where 天河城 is", 23.1372, store.optDouble("storelat"), 0.0001);
        assertEquals("仁爱大药房石牌店", YSBUserManager.getUserInfo().storetitle);
        assertTrue(JoinStoreHelper.isAddStore());
    }

    @Test
    public void aNameTheCityHoldsLeadsToThatStore() throws Exception {
        Account app = Stores.openHome(NEW_USER);
        assertTrue(Stores.nearStores(app).btn_more.performClick());
        ChoseStoreAddressActivity address = (ChoseStoreAddressActivity) Stores.follow(app, ChoseStoreAddressActivity.class, 2000);
        assertTrue(address.btn_store.performClick());
        ChoseStoreActivity stores = (ChoseStoreActivity) Stores.follow(app, ChoseStoreActivity.class, 2000);
        Stores.waitForRows(app, stores.storeListAdapter, 2);
        assertTrue(Stores.row(stores.lv_stores, "新增您的药店", R.id.ll_content).performClick());
        CreateNewStoreActivity create = (CreateNewStoreActivity) Stores.follow(app, CreateNewStoreActivity.class, 2000);
        assertTrue(create.tv_storeName.performClick());
        InputCustomerStoreActivity input = (InputCustomerStoreActivity) Stores.follow(app, InputCustomerStoreActivity.class, 2000);
        app.run.settle(500);
        input.edt_input.setText("仁心堂药店");
        app.run.waitFor(input.mNavigationBar.getRightLayout()::hasOnClickListeners);
        assertTrue(input.mNavigationBar.getRightLayout().performClick());
        app.run.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广州市已有药店“仁心堂药店”，您可以直接加入") != null);

        Dialog same = ShadowDialog.getLatestDialog();
        assertNotNull(Account.findText(same.getWindow().getDecorView(), "广州市已有药店“仁心堂药店”，您可以直接加入"));
        assertTrue(Account.findText(same.getWindow().getDecorView(), "去加入药店").performClick());
        assertEquals(5, shadowOf(input).getResultCode());
        assertEquals(2003, ((StoreList.Store) shadowOf(input).getResultIntent().getSerializableExtra("resultStore")).storeid);
        assertEquals("no store was made", seededStores, AppRun.server().state.list("stores").length());
    }
}
