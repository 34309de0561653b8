package pelrino.cn.yaoxuexi_new;

import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learning home: opened from home's 药学习, its pages built from the server's sorts. */
@RunWith(RobolectricTestRunner.class)
public class LearningHomeTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void learningHomeShowsCoursesCatalogueAndExamPagesAndReportsTheCdnAddress() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals("目录", main.pagerAdapter.getPageTitle(1).toString());
        // the pager fills what the head leaves: the first page draws all three courses
        android.widget.ListView courses = main.videoLibraryFragment.lvVideo.getListView();
        l.waitFor(() -> Learning.find(courses, "中药饮片调剂实务") != null);
        assertNotNull("the third course is drawn", Learning.find(courses, "中药饮片调剂实务"));
        assertEquals("王药师刚刚完成了《感冒用药指导》新课上线：《慢病管理与药学服务》",
                ((TextView) main.findViewById(R.id.tv_ad_hint_msg)).getText().toString());
        // in the background the phone reports the address it found the learning CDN (this server's media) at
        l.waitFor(() -> AppRun.server().state.cdnReports.stream().anyMatch(r -> "10001".equals(r.optString("userId"))));
        assertTrue(AppRun.server().state.cdnReports.stream().anyMatch(r -> "10001".equals(r.optString("userId"))
                && "127.0.0.1".equals(r.optString("ip")) && r.optBoolean("isAliIp")));
    }

    @Test
    public void firstLoggedOutTapShowsTheLoginHintThenBrowsing() throws Exception {
        Learning l = Learning.start(false);
        l.tapLearning();
        l.run.settle(600);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull("no screen yet", next.getComponent());
        }
        assertNotNull(Learning.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                l.home.getString(R.string.hint_login_to_yxx)));
        Learning.tapDialogButton("随便逛逛");
        assertNotNull(l.run.runUntil(XuexiMainActivity.class, 8000));
    }
}
