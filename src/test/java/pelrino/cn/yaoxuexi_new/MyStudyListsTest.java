package pelrino.cn.yaoxuexi_new;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultQuestionListActivity;
import pelrino.cn.yaoxuexi_new.component.exam.RelatedExamListActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.MyStudyActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyCollectActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyCourseActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyOrderActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** My study's lists (my courses, my orders, my favourites), the player's related exams and the exam result's question list. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyListsTest {
    private Set<String> payments;
    private Map<String, JSONObject> progress;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        payments = new HashSet<>(AppRun.server().state.payments.keySet());
        progress = new HashMap<>();
        for (Map.Entry<String, JSONObject> e : AppRun.server().state.courseProgress.entrySet()) {
            progress.put(e.getKey(), new JSONObject(e.getValue().toString()));
        }
    }

    /** Leaves the server as it was for the other tests of the run: no new payments, favourites as they were. */
    @After
    public void restore() {
        AppRun.server().state.payments.keySet().retainAll(payments);
        AppRun.server().state.courseProgress.clear();
        AppRun.server().state.courseProgress.putAll(progress);
    }

    private static MyStudyActivity openMyStudy(Learning l) throws Exception {
        for (android.app.Activity a : l.run.shown) {
            if (!(a instanceof XuexiMainActivity) && !(a instanceof pelrino.cn.home.main.YSBHomeActivity)) {
                a.finish();
            }
        }
        XuexiMainActivity main = l.openLearning();
        assertTrue(main.findViewById(R.id.yaoxuexi_iv_headerCenter).performClick());
        return l.next(MyStudyActivity.class);
    }

    /** The player of the library's first course, 感冒用药指导. */
    private static YXXCoursePlayActivity openFreeCourse(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        l.waitFor(() -> main.videoLibraryFragment.adpter != null && main.videoLibraryFragment.adpter.getCount() > 0);
        Learning.tapRow(main.videoLibraryFragment.lvVideo.getListView(), 0);
        YXXCoursePlayActivity play = l.next(YXXCoursePlayActivity.class);
        l.waitFor(() -> play.chapterNetModel != null);
        return play;
    }

    @Test
    public void aCourseFavouritedInThePlayerIsAmongMyFavourites() throws Exception {
        Learning l = Learning.start(true);
        YXXCoursePlayActivity play = openFreeCourse(l);
        assertTrue(play.findViewById(R.id.ll_yxx_collect).performClick());
        l.waitFor(() -> play.chapterNetModel.collectstate);
        assertTrue(play.chapterNetModel.collectstate);
        MyStudyActivity myStudy = openMyStudy(l);
        assertTrue(AppRun.reach(myStudy.findViewById(R.id.ll_my_collect)).performClick());
        MyCollectActivity collect = l.next(MyCollectActivity.class);
        l.waitFor(() -> collect.personMyCollectListAdapter.getCount() > 0);
        assertEquals(1, collect.personMyCollectListAdapter.getCount());
        assertTrue(Learning.text(collect.personMyCollectListAdapter.getView(0, null, collect.myCollectList)).contains("感冒用药指导"));
    }

    @Test
    public void aCourseOrderIsAmongMyOrdersAndOncePaidTheCourseAmongMyCourses() throws Exception {
        Learning l = Learning.start(true);
        JSONObject payment = CourseBuyTest.buyWithWechat(l, CourseBuyTest.openPaidCourse(l));
        MyStudyActivity myStudy = openMyStudy(l);
        assertTrue(AppRun.reach(myStudy.findViewById(R.id.ll_my_order)).performClick());
        MyOrderActivity orders = l.next(MyOrderActivity.class);
        l.waitFor(() -> orders.myOrderAdapter.getCount() > 0);
        assertEquals(1, orders.myOrderAdapter.getCount());
        View rowView = orders.myOrderAdapter.getView(0, null, ((pelrino.cn.libs.widget.listview.YSBPageListView) orders.findViewById(R.id.clvPCOrders)).getListView());
        String row = Account.texts(rowView);
        assertTrue(row, row.contains("中药饮片调剂实务") && row.contains("30.00") && row.contains("YSB" + payment.getString("paymentId")));
        assertEquals("still to pay", View.VISIBLE, rowView.findViewById(R.id.llPCPay).getVisibility());
        assertEquals(View.GONE, rowView.findViewById(R.id.llPCOrderCancel).getVisibility());

        AppRun.server().state.markPaid(payment.getString("paymentId"));
        myStudy = openMyStudy(l);
        assertTrue(AppRun.reach(myStudy.findViewById(R.id.ll_my_course)).performClick());
        MyCourseActivity courses = l.next(MyCourseActivity.class);
        l.waitFor(() -> courses.myCourseAdapter.getCount() > 0);
        assertEquals(1, courses.myCourseAdapter.getCount());
        assertTrue(Learning.text(courses.myCourseAdapter.getView(0, null, courses.myLessonList)).contains("中药饮片调剂实务"));
    }

    @Test
    public void thePlayersExercisesListTheCourseExams() throws Exception {
        Learning l = Learning.start(true);
        YXXCoursePlayActivity play = openFreeCourse(l);
        assertTrue(play.findViewById(R.id.ll_yxx_share).performClick());
        RelatedExamListActivity related = l.next(RelatedExamListActivity.class);
        assertEquals(1, related.lvExam.getAdapter().getCount());
        assertTrue(Learning.text(related.lvExam.getAdapter().getView(0, null, related.lvExam)).contains("感冒用药指导 课后测验"));
        Learning.tapRow(related.lvExam, 0);
        l.next(ExamActivity.class);
    }

    @Test
    public void aSignedOutUserBackFromLoginFindsTheExercisesWithoutTheLoadingDialog() throws Exception {
        Learning l = Learning.start(false);
        l.tapLearning();
        l.run.settle(300);
        Learning.tapDialogButton("随便逛逛");
        YXXCoursePlayActivity play = openFreeCourse(l);
        assertTrue(play.findViewById(R.id.ll_yxx_share).performClick());
        RelatedExamListActivity related = l.next(RelatedExamListActivity.class);
        Learning.tapRow(related.lvExam, 0);
        l.next(LoginActivity.class).onBackPressed();
        l.run.settle(1000);
        assertSame(related, l.run.top());
        assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theExamResultListsTheQuestionsAnsweredWrong() throws Exception {
        Learning l = Learning.start(true);
        ExamActivity exam = ExamTest.openExam(l);
        ExamTest.answer(l, exam, 0);
        ExamTest.answer(l, exam, 0);
        ExamTest.answer(l, exam, 0, 1, 2);
        assertEquals("60", ExamTest.submit(l, exam));
        ExamResultActivity result = (ExamResultActivity) l.run.top();
        assertTrue(AppRun.reach(result.viewHolder.checkError).performClick());
        ExamResultQuestionListActivity questions = l.next(ExamResultQuestionListActivity.class);
        assertEquals(1, questions.uiModel.data_list.size());
        String shown = Account.texts(questions.getWindow().getDecorView());
        assertTrue(shown, shown.contains("下列哪种药物属于解热镇痛药") && shown.contains("回答错误"));
        // the right answer's option, under the others
        AppRun.reach(Learning.find(questions.getWindow().getDecorView(), "布洛芬"));
        assertTrue(!questions.btnNextQuestion.isEnabled());
    }
}
