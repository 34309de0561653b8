package pelrino.cn.personcenter;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The personal center that home's avatar opens for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void avatarOpensThePersonalCenterWithTheUsersNameAndItsWealthEntry() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertNotNull("the personal center is shown", center);
        app.run.waitFor(() -> "王药师".equals(center.name.getText().toString()));
        assertEquals("王药师", center.name.getText().toString());

        assertTrue(center.myZhanggui.performClick());
        Activity wealth = app.run.runUntil(MyWealthActivity.class, 3000);
        assertNotNull(wealth);
    }
}
