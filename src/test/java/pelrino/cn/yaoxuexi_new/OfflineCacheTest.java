package pelrino.cn.yaoxuexi_new;

import android.media.MediaPlayer;
import android.widget.ListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.FileCachedActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.FileCachingActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyCoursesCacheActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXLocalCoursePlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Offline cache: a chapter cached from the player is downloaded from the server's media while my cache lists it as
 * caching, then as cached; the local player plays the file, and deleting it removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
    /** The device's background tasks (the download's length lookup), run when the test says. */
    private final List<Runnable> background = new ArrayList<>();

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void release() {
        ShadowPausedAsyncTask.reset();
    }

    private static android.view.SurfaceView surface(android.view.View view) {
        if (view instanceof android.view.SurfaceView) {
            return (android.view.SurfaceView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.SurfaceView found = surface(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aCachedChapterIsDownloadedListedPlayedAndDeleted() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(900000, 0));
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        l.waitFor(() -> main.videoLibraryFragment.adpter != null && main.videoLibraryFragment.adpter.getCount() > 0);
        Learning.tapRow(main.videoLibraryFragment.lvVideo.getListView(), 0);
        YXXCoursePlayActivity play = l.next(YXXCoursePlayActivity.class);
        l.waitFor(() -> play.chapterNetModel != null);

        // the player's 下载: the chapters to cache; the first one is chosen (on mobile data, after asking)
        assertTrue(play.findViewById(R.id.ll_yxx_download).performClick());
        assertNotNull(play.popupWindow);
        ListView chapters = play.popupWindow.lvVideo;
        assertEquals(3, chapters.getAdapter().getCount());
        Learning.tapRow(chapters, 0);
        l.run.settle(300);
        Learning.tapDialogButton("继续下载");
        l.run.settle(500);
        assertEquals(1, CacheUtils.getCachingList().size());

        // my cache: the chapter is caching
        assertTrue(play.popupWindow.ll_cache_manage.performClick());
        MyCoursesCacheActivity cache = l.next(MyCoursesCacheActivity.class);
        assertTrue(cache.dashboardView.performClick());
        FileCachingActivity caching = l.next(FileCachingActivity.class);
        assertEquals(1, caching.adapter.getCount());
        assertTrue(Learning.text(caching.adapter.getView(0, null, caching.caching_listview)).contains("第一讲 感冒的分类与症状"));

        // the download runs: the file holds the server's media (after the 128-byte head the app puts before it)
        for (Runnable task : new ArrayList<>(background)) {
            task.run();
        }
        l.waitFor(() -> CacheUtils.getCachedList().size() == 1);
        assertEquals(0, CacheUtils.getCachingList().size());
        File file = new File(CacheUtils.getCachedList().get(0).missionLocalDir + CacheUtils.getCachedList().get(0).cachfilename);
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(128 + 900 * 32, bytes.length);
        assertTrue(new String(bytes, 128, 40, StandardCharsets.UTF_8).startsWith("chapter 8011 第一讲"));

        // cached: the course, then its chapter, played from the file
        caching.finish();
        cache.finish();
        assertTrue(play.popupWindow.ll_cache_manage.performClick());
        MyCoursesCacheActivity cached = l.next(MyCoursesCacheActivity.class);
        assertEquals(1, cached.adapter.getCount());
        Learning.tapRow(cached.cached_listview, 0);
        FileCachedActivity files = l.next(FileCachedActivity.class);
        assertEquals(1, files.adapter.getCount());
        // 缓存更多: the course's chapters over the page; a tap on the page above them closes them
        assertTrue(AppRun.reach(files.rl_cache_more).performClick());
        l.waitFor(() -> files.popupWindow != null && files.popupWindow.isShowing());
        l.run.settle(300);
        assertTrue(AppRun.reach(files.popupWindow.ll_transparent_layer).performClick());
        assertFalse(files.popupWindow.isShowing());
        Learning.tapRow(files.cached_listview, 0);
        YXXLocalCoursePlayActivity local = l.next(YXXLocalCoursePlayActivity.class);
        assertEquals(file.getPath(), local.videoPathUrl);
        // the device makes the player's surface; then the cover's play
        android.view.SurfaceView surface = surface(local.video_player);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        assertTrue(local.video_player.rl_cover.performClick());
        l.run.settle(500);
        java.lang.reflect.Field f = local.video_player.myVideoPlayer.currentPlayer.getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        assertNotNull("the local file is given to the player", Shadows.shadowOf((MediaPlayer) f.get(local.video_player.myVideoPlayer.currentPlayer)).getDataSource());
        local.finish();

        // deleting removes the file and the entry
        assertTrue(files.my_cacheNavi.getRightLayout().performClick());
        files.cached_listview.setItemChecked(0, true);
        assertTrue(files.delete_indicator.delete.performClick());
        l.waitFor(() -> CacheUtils.getCachedList().isEmpty());
        assertTrue(CacheUtils.getCachedList().isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void afterDeletingOneOfTwoCachingChaptersStartOrStopAllIsOfferedAgain() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        l.waitFor(() -> main.videoLibraryFragment.adpter != null && main.videoLibraryFragment.adpter.getCount() > 0);
        Learning.tapRow(main.videoLibraryFragment.lvVideo.getListView(), 0);
        YXXCoursePlayActivity play = l.next(YXXCoursePlayActivity.class);
        l.waitFor(() -> play.chapterNetModel != null);
        assertTrue(play.findViewById(R.id.ll_yxx_download).performClick());
        for (int row = 0; row < 2; row++) {
            Learning.tapRow(play.popupWindow.lvVideo, row);
            l.run.settle(300);
            Learning.tapDialogButton("继续下载");
            l.run.settle(500);
        }
        assertEquals(2, CacheUtils.getCachingList().size());
        assertTrue(play.popupWindow.ll_cache_manage.performClick());
        MyCoursesCacheActivity cache = l.next(MyCoursesCacheActivity.class);
        assertTrue(cache.dashboardView.performClick());
        FileCachingActivity caching = l.next(FileCachingActivity.class);

        // 编辑, the first ticked, 删除: the other chapter is left, with its start/stop-all toggle
        assertTrue(caching.my_cacheNavi.getRightLayout().performClick());
        assertEquals(android.view.View.GONE, caching.toggle_ll.getVisibility());
        caching.caching_listview.setItemChecked(0, true);
        assertTrue(caching.delete_indicator.delete.performClick());
        assertEquals(1, caching.adapter.getCount());
        assertEquals(android.view.View.VISIBLE, caching.toggle_ll.getVisibility());
    }

    @Test
    public void leavingThePlayerEndsItsCachePopupsThread() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        l.waitFor(() -> main.videoLibraryFragment.adpter != null && main.videoLibraryFragment.adpter.getCount() > 0);
        int before = popupThreads();
        Learning.tapRow(main.videoLibraryFragment.lvVideo.getListView(), 0);
        YXXCoursePlayActivity play = l.next(YXXCoursePlayActivity.class);
        l.waitFor(() -> play.chapterNetModel != null);
        assertTrue(play.findViewById(R.id.ll_yxx_download).performClick());
        assertEquals(before + 1, popupThreads());

        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c : l.run.controllers) {
            if (c.get() == play) {
                play.finish();
                c.pause().stop().destroy();
            }
        }
        l.waitFor(() -> popupThreads() == before);
        assertEquals(before, popupThreads());
    }

    /** The cache popups' background threads still running. */
    private static int popupThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && "VideoCachePopupWindow".equals(t.getName())) {
                n++;
            }
        }
        return n;
    }
}
