package pelrino.cn.yaoxuexi_new;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.catelog.ChaptersActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The catalogue: a category of the learning home's 目录 page → its courses → a course's chapters. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void categoryShowsItsCoursesAndACourseItsChapters() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        ((ViewPager) main.findViewById(R.id.yaoxuexi_main_viewPager)).setCurrentItem(1);
        l.waitFor(() -> main.cateFragment.gv_course_category.getChildCount() == 2);
        assertEquals("both categories are drawn", 2, main.cateFragment.gv_course_category.getChildCount());
        l.tapDrawnRow(main.cateFragment.gv_course_category, 0);

        ChaptersActivity chapters = l.next(ChaptersActivity.class);
        l.waitFor(() -> chapters.adapter.getGroupCount() > 0);
        assertEquals(1, chapters.adapter.getGroupCount());
        // the course's row as drawn: its name and its hours
        l.waitFor(() -> chapters.expandableListView.getChildCount() > 0);
        View course = chapters.expandableListView.getChildAt(0);
        assertEquals("感冒用药指导", AppRun.reach((TextView) course.findViewById(R.id.chapterName)).getText().toString());
        assertEquals("3课时", AppRun.reach((TextView) course.findViewById(R.id.chapterDesc)).getText().toString());
        chapters.expandableListView.performItemClick(course, 0, chapters.adapter.getGroupId(0));
        l.waitFor(() -> chapters.adapter.getChildrenCount(0) > 0);
        assertEquals(3, chapters.adapter.getChildrenCount(0));
        View first = chapters.adapter.getChildView(0, 0, false, null, chapters.expandableListView);
        assertNotNull(Learning.find(first, "第一讲 感冒的分类与症状"));
        // the last chapter of a finished course is a real one: it shows its duration
        View last = chapters.adapter.getChildView(0, 2, true, null, chapters.expandableListView);
        assertTrue(Learning.find(last, "16分钟").getVisibility() == View.VISIBLE);
    }

    @Test
    public void categoryCardShowsTheDateOfItsNewestCourse() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        assertTrue(AppRun.reach(Learning.find(main.findViewById(R.id.yaoxuexi_main_pst), "跟我学")).performClick());
        l.waitFor(() -> main.cateFragment.gv_course_category.getChildCount() == 2);
        // the pager slides to the categories as frames are drawn
        l.run.screenshot(main);
        l.run.settle(1000);
        l.run.screenshot(main);
        // a finger drawn up folds the head away, drawn up again scrolls the cards
        AppRun.drawUp(main.findViewById(R.id.yaoxuexi_home_flexible));
        l.run.settle(300);
        AppRun.drawUp(main.findViewById(R.id.yaoxuexi_home_flexible));
        l.run.settle(300);
        // 慢病管理's courses went up on 2026-12-01 and 2026-12-10
        View card = main.cateFragment.gv_course_category.getChildAt(1);
        assertEquals("更新时间:2026-12-10", AppRun.reach((TextView) card.findViewById(R.id.tv_course_category_time)).getText().toString());
    }

    @Test
    public void unknownCourseShowsTheFailure() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        YXXVideoManager.enterCoursePlayer(main, "999");
        l.next(YXXCoursePlayActivity.class);
        l.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }
}
