package pelrino.cn.joinstore;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.eltetor.TITApplication;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.joinstore.activity.ChoseNearStoreActivity;
import pelrino.cn.joinstore.activity.JoinStoreActivity;
import pelrino.cn.joinstore.activity.MakeSureJoinStoreActivity;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Joining a store: a signed-in user of no store taps 签到 in the personal center, accepts 马上加入, picks a store of
 * the nearby list that the server gives for the phone's position, and confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinStoreTest {
    /** An account of the seed data that belongs to no store. */
    private static final String NEW_USER = "13900139000";
    private JSONObject account;
    private ChoseNearStoreActivity near;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void noStore() throws Exception {
        account = AppRun.server().state.account(NEW_USER);
        account.put("isjoindrugstore", "0").put("drugstoreid", "0").put("position", "").put("realname", "");
        // the phone stands in 天河 (the stand-in location reports these)
        System.setProperty("ysb.lat", "23.1370");
        System.setProperty("ysb.lon", "113.3240");
    }

    /** The other tests of the run see no position and the account in no store, as seeded. */
    @After
    public void restore() throws Exception {
        System.clearProperty("ysb.lat");
        System.clearProperty("ysb.lon");
        account.put("isjoindrugstore", "0").put("drugstoreid", "0").put("position", "").put("realname", "");
    }

    /** From home to the confirm screen of the nearby store of the title. */
    private MakeSureJoinStoreActivity chooseNearStore(Account app, String title) throws Exception {
        // home asks for the phone's position a second after it opens
        YaoShiBangApplication phone = (YaoShiBangApplication) TITApplication.mInstance;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && phone.getCoordinate().latitude == 0; ) {
            Thread.sleep(50);
            app.run.settle(100);
        }
        assertEquals(23.137, phone.getCoordinate().latitude, 0.001);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertNotNull("the personal center is shown", center);
        assertTrue(center.signButton.performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the join prompt is shown", dialog);
        assertTrue(Account.findText(dialog.getWindow().getDecorView(), "马上加入").performClick());
        assertNotNull(app.run.runUntil(JoinStoreActivity.class, 2000));
        near = (ChoseNearStoreActivity) app.run.runUntil(ChoseNearStoreActivity.class, 5000);
        assertNotNull("the nearby stores are listed", near);
        ListView list = near.lv_nears;
        assertEquals(3, list.getAdapter().getCount());
        int position = 0;
        while (!title.equals(((NearestStore) list.getAdapter().getItem(position)).storetitle)) {
            position++;
        }
        View row = list.getAdapter().getView(position, null, list);
        assertTrue(list.performItemClick(row, position, position));
        MakeSureJoinStoreActivity sure = (MakeSureJoinStoreActivity) app.run.runUntil(MakeSureJoinStoreActivity.class, 2000);
        assertNotNull("the confirm screen is shown", sure);
        return sure;
    }

    @Test
    public void nearestStoreIsListedFirstAndJoiningItMakesTheUserItsAssistant() throws Exception {
        Account app = Account.openHome(NEW_USER, Account.PASSWORD);
        MakeSureJoinStoreActivity sure = chooseNearStore(app, "康联大药房天河店");
        assertEquals("康联大药房天河店", sure.tv_storeName.getText().toString());
        assertEquals("the nearest store comes first", "康联大药房天河店", ((NearestStore) near.lv_nears.getAdapter().getItem(0)).storetitle);
        sure.edt_realName.setText("李明");
        assertTrue(sure.btn_join.performClick());
        app.run.waitFor(() -> sure.isFinishing() && "2002".equals(YSBUserManager.getUserInfo().drugstoreid));

        assertEquals("2002", account.optString("drugstoreid"));
        assertEquals("1", account.optString("isjoindrugstore"));
        assertEquals("店员", account.optString("position"));
        assertEquals("李明", account.optString("realname"));
        assertTrue("the user is in a store now", JoinStoreHelper.isAddStore());
        assertEquals("2002", YSBUserManager.getUserInfo().drugstoreid);
        assertTrue(sure.isFinishing());
    }

    @Test
    public void aStoreWithAManagerRefusesASecondManager() throws Exception {
        Account app = Account.openHome(NEW_USER, Account.PASSWORD);
        MakeSureJoinStoreActivity sure = chooseNearStore(app, "康联大药房");
        sure.edt_realName.setText("李明");
        sure.rg_position.check(app.home.getResources().getIdentifier("joinstore_make_sure_rb_shop_manager", "id", app.home.getPackageName()));
        assertTrue(sure.btn_join.performClick());
        app.run.waitFor(() -> ShadowDialog.getLatestDialog() != null && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "王丽") != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull("the dialog names the store's manager", Account.findText(dialog.getWindow().getDecorView(), "王丽"));
        assertEquals("0", account.optString("isjoindrugstore"));
        assertTrue(!sure.isFinishing());
    }

    @Test
    public void aNameThatIsNoChineseNameIsRefusedBeforeAsking() throws Exception {
        Account app = Account.openHome(NEW_USER, Account.PASSWORD);
        MakeSureJoinStoreActivity sure = chooseNearStore(app, "康联大药房天河店");
        int asked = AppRun.server().requests.size();
        sure.edt_realName.setText("Li");
        assertTrue(sure.btn_join.performClick());
        app.run.settle(500);

        assertEquals("请输入真实姓名(2到12个汉字)", ShadowToast.getTextOfLatestToast());
        assertTrue(!AppRun.server().requests.stream().skip(asked).anyMatch("joinDrugStore"::equals));
        assertEquals("0", account.optString("isjoindrugstore"));
    }
}
