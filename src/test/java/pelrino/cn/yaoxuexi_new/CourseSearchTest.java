package pelrino.cn.yaoxuexi_new;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.R;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.search.activity.YXXSearchActivity;
import pelrino.cn.yaoxuexi_new.component.search.activity.YXXSearchResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Course search from the learning home: a word offers the matching courses, a chosen one lists them, and is kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class CourseSearchTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static YXXSearchActivity openSearch(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        assertTrue(main.findViewById(R.id.ibYXXHeaderSearch).performClick());
        return l.next(YXXSearchActivity.class);
    }

    @Test
    public void aMatchingWordListsItsCoursesAndIsKeptInTheHistory() throws Exception {
        Learning l = Learning.start(true);
        YXXSearchActivity search = openSearch(l);
        search.searchHeader.viewHolder.etSearch.setText("感冒");
        l.waitFor(() -> search.adapter.getCount() > 0);
        assertEquals(1, search.adapter.getCount());
        assertEquals("感冒用药指导", search.adapter.getItem(0));
        Learning.tapRow(search.lvContent, 0);

        YXXSearchResultActivity result = l.next(YXXSearchResultActivity.class);
        l.waitFor(() -> result.adapter.getCount() > 0);
        assertEquals("共搜索到1个相关视频", result.tvNumberTips.getText().toString());
        String shown = Learning.text(result.adapter.getView(0, null, result.lvBSResult.getListView()));
        assertTrue(shown, shown.contains("感冒用药指导"));

        // searching again shows what was searched; clearing it empties the history
        assertTrue(result.searchResultHeader.viewHolder.llBSSearch.performClick());
        YXXSearchActivity again = l.next(YXXSearchActivity.class);
        assertEquals(1, again.adapter.getCount());
        assertEquals("感冒用药指导", again.adapter.getItem(0));
        assertTrue(again.tvclearHistory.performClick());
        assertEquals(0, again.adapter.getCount());
        assertEquals(0, again.getSearcHistoryhManager().getHistory().size());
    }

    @Test
    public void aWordThatMatchesNoCourseOffersNone() throws Exception {
        Learning l = Learning.start(true);
        YXXSearchActivity search = openSearch(l);
        search.getSearcHistoryhManager().clearHistory();
        search.searchHeader.viewHolder.etSearch.setText("针灸");
        l.run.settle(1500);
        assertEquals(0, search.adapter.getCount());
        // the box's 清除, drawn with the word, empties it
        l.run.settle(300);
        assertTrue(AppRun.reach(search.searchHeader.viewHolder.ivDelete).performClick());
        assertEquals("", search.searchHeader.getSearchText());
    }
}
