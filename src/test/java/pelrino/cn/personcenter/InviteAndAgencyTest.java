package pelrino.cn.personcenter;

import android.view.View;
import android.widget.ListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.personcenter.activity.InvitingDescriptionActivity;
import pelrino.cn.personcenter.activity.InvitingDetailActivity;
import pelrino.cn.personcenter.activity.MyAgentVarietiesActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.personcenter.model.MyProxyModel;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Inviting friends and the user's agency products, from the personal center. */
@RunWith(RobolectricTestRunner.class)
public class InviteAndAgencyTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void aStoreUserGetsTheInvitationCodeAndTasks() throws Exception {
        Account app = Account.openHome(Account.copyOf(Account.PHONE), Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(AppRun.reach(center.invite).performClick());
        InvitingDetailActivity invite = (InvitingDetailActivity) app.run.runUntil(InvitingDetailActivity.class, 3000);
        assertNotNull(invite);
        assertEquals(String.valueOf(YSBUserManager.getUserID()), invite.inviteCodeText.getText().toString());
        app.run.waitFor(() -> Account.texts(invite.inviteList).contains("邀请3位好友注册|0/3|"));
        String shown = Account.texts(invite.inviteList);
        assertTrue(shown, shown.contains("邀请3位好友注册|0/3|"));
    }

    @Test
    public void aUserOfNoStoreIsAskedToJoinOneFirst() throws Exception {
        Account app = Account.openHome(Account.copyOf("13900139000"), Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(AppRun.reach(center.invite).performClick());
        assertNotNull(app.run.runUntil(InvitingDescriptionActivity.class, 3000));
    }

    @Test
    public void theAgencyProductsListTheUsersApplications() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(AppRun.reach(center.ll_my_proxy).performClick());
        MyAgentVarietiesActivity agency = (MyAgentVarietiesActivity) app.run.runUntil(MyAgentVarietiesActivity.class, 3000);
        assertNotNull(agency);
        app.run.waitFor(() -> agency.list_my_agent_varieties.getAdapter() != null && agency.list_my_agent_varieties.getAdapter().getCount() == 2);
        ListAdapter list = agency.list_my_agent_varieties.getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("感冒灵颗粒", ((MyProxyModel) list.getItem(0)).name);
        assertEquals(MyProxyModel.MY_PROXY_STATE_CHECKING, ((MyProxyModel) list.getItem(1)).status);
        assertEquals(View.GONE, agency.empty_view_my_agent_varieties.getVisibility());
        assertEquals("康联大药房", agency.tv_store.getText().toString());
    }
}
