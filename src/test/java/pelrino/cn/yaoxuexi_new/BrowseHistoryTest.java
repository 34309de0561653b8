package pelrino.cn.yaoxuexi_new;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.history.SpecialBrowseHistoryActivity;
import pelrino.cn.yaoxuexi_new.component.history.model.SpecialBrowseHistoryModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse history: the courses opened from the video library, newest first; clearing the list empties it. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void coursesOpenedAreListedNewestFirstAndClearingEmptiesTheList() throws Exception {
        Learning l = Learning.start(true);
        // what other tests opened is set aside: the list starts empty
        for (SpecialBrowseHistoryModel model : new DBPicker().pickModelsWithModelCode(SpecialBrowseHistoryModel.class, "", true)) {
            pelrino.cn.yaoxuexi_new.component.history.util.HistoryHelper.deleteSpecialHistory(model);
        }
        XuexiMainActivity main = l.openLearning();
        l.waitFor(() -> main.videoLibraryFragment.adpter != null && main.videoLibraryFragment.adpter.getCount() > 1);
        for (int row : new int[]{1, 0}) {
            Learning.tapRow(main.videoLibraryFragment.lvVideo.getListView(), row);
            Activity play = l.next(YXXCoursePlayActivity.class);
            play.finish();
            l.run.settle(300);
        }
        assertTrue(main.findViewById(R.id.yaoxuexi_iv_history).performClick());
        SpecialBrowseHistoryActivity history = l.next(SpecialBrowseHistoryActivity.class);
        assertEquals(2, history.getAdapter().getCount());
        String first = Learning.text(history.getAdapter().getView(0, null, history.mListView));
        String second = Learning.text(history.getAdapter().getView(1, null, history.mListView));
        assertTrue(first, first.contains("感冒用药指导"));
        assertTrue(second, second.contains("慢病管理与药学服务"));

        // edit, select all, delete, confirm
        assertTrue(history.ysbNavigationBar.getRightLayout().performClick());
        // edit mode brings each row's box into the window
        l.run.settle(500);
        AppRun.reach(history.mListView.getChildAt(0).findViewById(R.id.select_list_cell_cb));
        assertTrue(history.tv_check.performClick());
        assertTrue(history.tv_delete.performClick());
        l.run.settle(300);
        Learning.tapDialogButton("确定");
        l.run.settle(300);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, new DBPicker().pickModelsWithModelCode(SpecialBrowseHistoryModel.class, "", true).size());
        l.run.settle(300);
        AppRun.reach(Account.findText(history.getWindow().getDecorView(), "暂无浏览记录"));
    }
}
