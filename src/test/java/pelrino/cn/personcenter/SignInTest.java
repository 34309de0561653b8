package pelrino.cn.personcenter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.personcenter.activity.SignInCalendarActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The daily sign-in from the personal center: today is marked and the server adds the day's points, once a day. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static int requests(String path) {
        return (int) AppRun.server().requests.stream().filter(path::equals).count();
    }

    @Test
    public void signingInMarksTodayAndAddsThePointsButOnlyOnceADay() throws Exception {
        String phone = Account.copyOf(Account.PHONE);
        JSONObject account = AppRun.server().state.account(phone);
        int points = account.getInt("points");
        Account app = Account.openHome(phone, Account.PASSWORD);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertNotNull(center);
        app.waitForText(center, "+10积分", 3000);
        assertEquals("today's sign-in gives the first day's points", "+10积分", center.tv_todayIntegration.getText().toString());

        assertTrue(center.signButton.performClick());
        SignInCalendarActivity calendar = (SignInCalendarActivity) app.run.runUntil(SignInCalendarActivity.class, 4000);
        assertNotNull(calendar);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue("today is marked", calendar.signUpModel.daySet.contains(today));
        assertTrue(calendar.signUpModel.isSigned);
        assertEquals(String.valueOf(points + 10), calendar.tv_currentIntegration.getText().toString());
        assertEquals(points + 10, account.getInt("points"));
        app.run.waitFor(() -> ShadowToast.showedToast("10 积分，明天继续可获得更多奖励"));
        assertEquals("10 积分，明天继续可获得更多奖励", ShadowToast.getTextOfLatestToast());

        // the same day again: the app shows the calendar as signed and asks the server for nothing
        calendar.finish();
        int signUps = requests("signUp");
        assertTrue(center.signButton.performClick());
        SignInCalendarActivity again = (SignInCalendarActivity) app.run.runUntil(SignInCalendarActivity.class, 4000);
        assertNotNull(again);
        assertTrue(again != calendar && again.isSigned);
        assertEquals(signUps, requests("signUp"));

        // signed-in elsewhere (nothing kept on this phone): the server refuses the second sign-in of the day
        again.finish();
        AppConfig.setUserDefault(YSBUserManager.getUserID() + "_lastSignUpDate", "");
        assertTrue(center.signButton.performClick());
        app.run.waitFor(() -> ShadowToast.showedToast("暂时无法完成签到,请稍后重试"));
        assertEquals("暂时无法完成签到,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(signUps + 1, requests("signUp"));
        assertEquals(points + 10, account.getInt("points"));
        assertFalse(app.run.top() instanceof SignInCalendarActivity && app.run.top() != again);
    }
}
