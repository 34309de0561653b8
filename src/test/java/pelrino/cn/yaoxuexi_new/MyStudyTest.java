package pelrino.cn.yaoxuexi_new;

import android.view.View;
import android.view.ViewGroup;

import com.eltetor.common.ScreenUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.MyStudyActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyExamActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.SelectNumberDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My study: opened from the learning home's header; its entries need a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private MyStudyActivity openMyStudy(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        assertTrue(main.findViewById(R.id.yaoxuexi_iv_headerCenter).performClick());
        return l.next(MyStudyActivity.class);
    }

    @Test
    public void myExamsListTheExamTaken() throws Exception {
        Learning l = Learning.start(true);
        ExamActivity exam = ExamTest.openExam(l);
        ExamTest.answer(l, exam, 1);
        ExamTest.submit(l, exam);
        MyStudyActivity myStudy = openMyStudy(l);
        assertTrue(AppRun.reach(myStudy.findViewById(R.id.ll_my_exam)).performClick());
        MyExamActivity exams = l.next(MyExamActivity.class);
        l.waitFor(() -> exams.examlistAdapter.getCount() > 0);
        View row = exams.examlistAdapter.getView(0, null, (ViewGroup) exams.getWindow().getDecorView());
        assertNotNull(Learning.find(row, "感冒用药指导 课后测验"));
        assertNotNull("the newest record: 1 of 3 right", Learning.find(row, "33.33%"));
    }

    /** The user's exam records on the server, the newest last. */
    private static java.util.List<JSONObject> records() {
        synchronized (AppRun.server().state) {
            return AppRun.server().state.examRecords.stream().filter(r -> "10001".equals(r.optString("userId"))).collect(java.util.stream.Collectors.toList());
        }
    }

    private static JSONObject newestRecord() {
        java.util.List<JSONObject> records = records();
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    private static MyExamActivity openMyExams(Learning l, MyStudyActivity myStudy) throws Exception {
        assertTrue(AppRun.reach(myStudy.findViewById(R.id.ll_my_exam)).performClick());
        MyExamActivity exams = l.next(MyExamActivity.class);
        l.waitFor(() -> exams.examlistAdapter.getCount() > 0);
        return exams;
    }

    @Test
    public void anExamSavedHalfwayGoesOnFromMyExamsThenShowsItsAnswersAndIsDeleted() throws Exception {
        java.util.List<JSONObject> kept = new java.util.ArrayList<>(AppRun.server().state.examRecords);
        try {
            Learning l = Learning.start(true);
            ExamActivity exam = ExamTest.openExam(l);
            ExamTest.answer(l, exam, 1);
            exam.onBackPressed();
            Learning.tapDialogButton("保存并离开");
            l.waitFor(() -> newestRecord() != null && newestRecord().optInt("lastposter") == 2);
            String recordId = newestRecord().optString("examrecordid");

            // 我的考试: the saved exam, tapped and 继续答题, opens at its second question with the first answer kept
            MyStudyActivity myStudy = openMyStudy(l);
            MyExamActivity exams = openMyExams(l, myStudy);
            assertEquals(recordId, exams.examlistAdapter.getItem(0).examrecordid);
            Learning.tapRow(exams.lv_myexam.getListView(), 0);
            l.run.settle(300);
            Learning.tapDialogButton("继续答题");
            ExamActivity again = l.next(ExamActivity.class);
            assertEquals(1, again.questionIndex);
            assertEquals("B", again.userAnswerMap.get(0));
            ExamTest.answer(l, again, 0);
            ExamTest.answer(l, again, 0, 1, 2);
            assertEquals("100", ExamTest.submit(l, again));
            assertEquals("the same record, now submitted", recordId, newestRecord().optString("examrecordid"));
            assertEquals(0, newestRecord().optInt("lastposter"));

            // its 答题详情: the answers given and the score
            exams = openMyExams(l, myStudy);
            Learning.tapRow(exams.lv_myexam.getListView(), 0);
            ExamResultActivity result = l.next(ExamResultActivity.class);
            assertEquals("100.0", result.viewHolder.tvScore.getText().toString());
            assertEquals("[B, A, ABC]", result.examResultModel.submitExamReqModel.answer.toString());
            result.finish();

            // 编辑 → tick it → 删除(1): the user's records of that exam go
            assertTrue(((View) exams.tv_nav_right.getParent()).performClick());
            Learning.tapRow(exams.lv_myexam.getListView(), 0);
            assertEquals("删除(1)", exams.tv_myexam_delete.getText().toString());
            assertTrue(AppRun.reach(exams.tv_myexam_delete).performClick());
            l.waitFor(() -> "删除成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // the app's answer, after the server's
            assertTrue("no record of the exam is left", records().stream().noneMatch(r -> r.optInt("examid") == 901));
            assertEquals("删除成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (AppRun.server().state) {
                AppRun.server().state.examRecords.clear();
                AppRun.server().state.examRecords.addAll(kept);
            }
        }
    }

    @Test
    public void aWeeklyGoalSetIsShownWithItsLabelAtTheGoalsBarHeight() throws Exception {
        Learning l = Learning.start(true);
        MyStudyActivity myStudy = openMyStudy(l);
        l.waitFor(() -> myStudy.mMyLearnGoalLocalModel != null);
        assertTrue(AppRun.reach(myStudy.iv_learning_week_goal_set).performClick());
        // the dialog offers 2 days and 30 minutes a day
        assertTrue(((SelectNumberDialog) ShadowDialog.getLatestDialog()).btn_save.performClick());
        l.waitFor(() -> AppRun.server().state.account("13800138000").has("learnMins"));
        myStudy.finish();
        MyStudyActivity again = openMyStudy(l);
        l.waitFor(() -> "30min".equals(again.tv_learning_week_goal_outline_text.getText().toString()));
        try {
            assertEquals("每周学习目标：2天，30分钟/天", again.tv_learning_week_goal_describe.getText().toString());
            // a goal of 30 with no day learnt: the chart's top is 33, the goal's bar 30 / 33 * 147 = 133 high
            ViewGroup.MarginLayoutParams label = (ViewGroup.MarginLayoutParams) again.tv_learning_week_goal_outline_text.getLayoutParams();
            assertEquals(ScreenUtil.dp2px(again, 133), label.bottomMargin);
        } finally {
            AppRun.server().state.account("13800138000").remove("learnMins");
            AppRun.server().state.account("13800138000").remove("learnDays");
        }
    }

    @Test
    public void signedOutUserIsAskedToSignInForMyExams() throws Exception {
        Learning l = Learning.start(false);
        l.tapLearning();
        l.run.settle(300);
        Learning.tapDialogButton("随便逛逛");
        MyStudyActivity myStudy = openMyStudy(l);
        assertTrue(AppRun.reach(myStudy.findViewById(R.id.ll_my_exam)).performClick());
        assertNotNull(l.run.runUntil(LoginActivity.class, 3000));
    }
}
