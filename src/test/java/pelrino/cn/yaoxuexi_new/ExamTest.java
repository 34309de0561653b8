package pelrino.cn.yaoxuexi_new;

import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.R;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamListActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultQuestionListActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamTypeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Exams: the exam tab's type → its sub-types → the exam list → the exam → submit → the result the server scored. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens the learning home signed in, goes through the exam tab to the seed exam, and returns it. */
    static ExamActivity openExam(Learning l) throws Exception {
        openExamList(l);
        ExamActivity exam = l.next(ExamActivity.class);
        assertEquals("感冒用药指导 课后测验", exam.viewHolder.tvExamTitle.getText().toString());
        return exam;
    }

    /** Opens the learning home, goes through the exam tab to the seed exam's list, and taps the exam. */
    static void openExamList(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        ((ViewPager) main.findViewById(R.id.yaoxuexi_main_viewPager)).setCurrentItem(2);
        RecyclerView types = main.examFragment.viewHolder.mRecyclerView;
        l.waitFor(() -> types.getChildCount() > 0);
        View title = Learning.find(types.getChildAt(0), "执业药师考试");
        assertNotNull("the first type is drawn", title);
        assertTrue(((View) title.getParent()).performClick());

        ExamTypeActivity typePage = l.next(ExamTypeActivity.class);
        ListView subTypes = typePage.findViewById(R.id.clvYXXClassify);
        l.waitFor(() -> subTypes.getAdapter().getCount() > 0);
        Learning.tapRow(subTypes, 0);
        ExamListActivity list = l.next(ExamListActivity.class);
        ListView exams = list.findViewById(R.id.clvYXXClassify);
        l.waitFor(() -> exams.getAdapter().getCount() > 0);
        Learning.tapRow(exams, 0);
    }

    /** Picks the options (0 = A) of the question on screen, then goes to the next one. */
    static void answer(Learning l, ExamActivity exam, int... options) throws Exception {
        for (int option : options) {
            View row = (View) exam.optionLayoutList.get(option).tv_answer.getParent();
            assertTrue(AppRun.reach(row).performClick());
        }
        if (!exam.checkExamComplete()) {
            exam.viewHolder.btnNextQuestion.performClick();
            l.run.settle(1000);
        }
    }

    static String submit(Learning l, ExamActivity exam) throws Exception {
        ((View) Learning.find(exam.viewHolder.ysbNavigationBar, "交卷").getParent()).performClick();
        l.run.settle(300);
        Learning.tapDialogButton("马上交卷");
        ExamResultActivity result = l.next(ExamResultActivity.class);
        return result.viewHolder.tvScore.getText().toString();
    }

    @Test
    public void rightAnswersScoreFullMarks() throws Exception {
        Learning l = Learning.start(true);
        ExamActivity exam = openExam(l);
        answer(l, exam, 1);
        answer(l, exam, 0);
        answer(l, exam, 0, 1, 2);
        assertEquals("100", submit(l, exam));
    }

    @Test
    public void aWrongAnswerLowersTheScore() throws Exception {
        Learning l = Learning.start(true);
        ExamActivity exam = openExam(l);
        answer(l, exam, 0);
        answer(l, exam, 0);
        answer(l, exam, 0, 1, 2);
        assertEquals("60", submit(l, exam));
    }

    @Test
    public void signedOutUserIsSentToLoginInsteadOfTheExam() throws Exception {
        Learning l = Learning.start(false);
        l.tapLearning();
        l.run.settle(300);
        Learning.tapDialogButton("随便逛逛");
        openExamList(l);
        assertNotNull(l.run.runUntil(LoginActivity.class, 8000));
    }

    @Test
    public void submittingBeforeTheEndAsksFirstAndUnansweredScoreNothing() throws Exception {
        Learning l = Learning.start(true);
        ExamActivity exam = openExam(l);
        View row = (View) exam.optionLayoutList.get(1).tv_answer.getParent();
        assertTrue(row.performClick());
        ((View) Learning.find(exam.viewHolder.ysbNavigationBar, "交卷").getParent()).performClick();
        l.run.settle(300);
        assertTrue(Learning.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("试卷还没答完"));
        Learning.tapDialogButton("马上交卷");
        assertEquals("40", l.next(ExamResultActivity.class).viewHolder.tvScore.getText().toString());
    }

    @Test
    public void errorCorrectionOpensTheConfiguredPageWithTheQuestionInItsQuery() throws Exception {
        org.json.JSONObject conf = AppRun.server().state.data.getJSONObject("sysconf");
        conf.put("ERROR_CORRECTION_URL", "{domain}h5/recover.html");
        try {
            Learning l = Learning.start(true);
            ExamActivity exam = openExam(l);
            answer(l, exam, 0);
            answer(l, exam, 0);
            answer(l, exam, 0, 1, 2);
            submit(l, exam);
            ExamResultActivity result = l.next(ExamResultActivity.class);
            assertTrue(AppRun.reach(result.viewHolder.checkError).performClick());
            ExamResultQuestionListActivity wrong = l.next(ExamResultQuestionListActivity.class);
            assertTrue(AppRun.reach(wrong.mCurrentFragment.recover).performClick());
            WebViewActivity web = l.next(WebViewActivity.class);
            assertEquals(AppRun.server().domain() + "h5/recover.html?examType=" + result.examResultModel.examModel.examtype.examtype
                    + "&examId=" + result.examResultModel.examModel.examid + "&posterId=" + wrong.mCurrentFragment.examResultModel.postId,
                    web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
        } finally {
            conf.remove("ERROR_CORRECTION_URL");
        }
    }
}
