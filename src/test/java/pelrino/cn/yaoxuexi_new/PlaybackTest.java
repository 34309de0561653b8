package pelrino.cn.yaoxuexi_new;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.catelog.ChaptersActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCoursePlayerlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Playing a course: a chapter row of the catalogue opens the player on the chapter's media; the app reports the study. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void chapterRowOpensThePlayerOnItsMediaAndReportsTheStudy() throws Exception {
        String url = AppRun.server().state.domain + "media/8011.mp4";
        int plays = AppRun.server().state.chapterPlays.getOrDefault("8011", 0);
        // the device knows the media: the ad (no address here) and the chapter's file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(""), new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(900000, 0));

        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        ((ViewPager) main.findViewById(R.id.yaoxuexi_main_viewPager)).setCurrentItem(1);
        l.tapDrawnRow(main.cateFragment.gv_course_category, 0);
        ChaptersActivity chapters = l.next(ChaptersActivity.class);
        l.waitFor(() -> chapters.adapter.getGroupCount() > 0);
        View course = chapters.adapter.getGroupView(0, false, null, chapters.expandableListView);
        chapters.expandableListView.performItemClick(course, 0, chapters.adapter.getGroupId(0));
        l.waitFor(() -> chapters.adapter.getChildrenCount(0) > 0);
        View first = chapters.adapter.getChildView(0, 0, false, null, chapters.expandableListView);
        chapters.expandableListView.performItemClick(first, 1, chapters.adapter.getChildId(0, 0));

        YXXCoursePlayActivity play = l.next(YXXCoursePlayActivity.class);
        l.waitFor(() -> play.chapterNetModel != null);
        Learning.tapDialogButton("继续观看"); // not on Wi-Fi: the app asks before loading
        l.run.settle(500);
        YXXCoursePlayerlayout player = play.yxxCoursePlayerlayout;
        assertEquals("第一讲 感冒的分类与症状", player.tb_topBar.tv_title.getText().toString());
        // 倍速 under the picture: each tap the next speed
        assertTrue(AppRun.reach(player.cb_controlBar.tv_speedPortrait).performClick());
        assertEquals("1.25X", player.cb_controlBar.tv_speedPortrait.getText().toString());
        // the episodes are drawn under the player
        android.widget.ListView episodes = play.episodeFragment.episodeList;
        l.waitFor(() -> episodes.getChildCount() > 0);
        assertNotNull("the first episode is drawn", Learning.find(episodes, "第一讲 感冒的分类与症状"));
        assertTrue(player.rl_cover.performClick()); // play: the ad, then the chapter
        l.waitFor(() -> DataSource.toDataSource(url).equals(dataSource(player)));
        assertEquals("the player is given the chapter's media", DataSource.toDataSource(url), dataSource(player));
        l.waitFor(() -> AppRun.server().state.chapterPlays.getOrDefault("8011", 0) > plays);
        // each load of the chapter is counted: after 继续观看 and again on the cover (the two may land one at a time)
        assertTrue("the play is counted", AppRun.server().state.chapterPlays.get("8011") > plays);

        leave(l, play);
        JSONObject progress = AppRun.server().state.courseProgress.get(userId() + ":801");
        assertNotNull("progress kept", progress);
        assertEquals(8011, progress.optInt("chapterId"));
    }

    /** The address the course player's media player was last given. */
    private static DataSource dataSource(YXXCoursePlayerlayout player) {
        try {
            java.lang.reflect.Field f = player.myVideoPlayer.currentPlayer.getClass().getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return org.robolectric.Shadows.shadowOf((MediaPlayer) f.get(player.myVideoPlayer.currentPlayer)).getDataSource();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String userId() {
        return "" + pelrino.cn.auth_v2.YSBUserManager.getUserID();
    }

    /** What the system does when the user leaves the page: pauses, stops and destroys it. */
    private static void leave(Learning l, Activity activity) throws Exception {
        for (ActivityController<? extends Activity> c : l.run.controllers) {
            if (c.get() == activity) {
                activity.finish();
                c.pause().stop().destroy();
            }
        }
        l.waitFor(() -> AppRun.server().state.courseProgress.containsKey(userId() + ":801")
                && AppRun.server().state.courseProgress.get(userId() + ":801").has("chapterId"));
    }
}
