package pelrino.cn.yaoxuexi_new;

import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.R;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamListActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultActivity;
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
    private ExamActivity openExam(Learning l) throws Exception {
        openExamList(l);
        ExamActivity exam = l.next(ExamActivity.class);
        assertEquals("感冒用药指导 课后测验", exam.viewHolder.tvExamTitle.getText().toString());
        return exam;
    }

    /** Opens the learning home, goes through the exam tab to the seed exam's list, and taps the exam. */
    private void openExamList(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        ((ViewPager) main.findViewById(R.id.yaoxuexi_main_viewPager)).setCurrentItem(2);
        l.run.settle(1000);
        RecyclerView types = main.examFragment.viewHolder.mRecyclerView;
        RecyclerView.ViewHolder first = types.getAdapter().createViewHolder(types, 0);
        types.getAdapter().bindViewHolder(first, 0);
        View title = Learning.find(first.itemView, "执业药师考试");
        assertTrue(((View) title.getParent()).performClick());

        ExamTypeActivity typePage = l.next(ExamTypeActivity.class);
        Learning.tapRow((ListView) typePage.findViewById(R.id.clvYXXClassify), 0);
        ExamListActivity list = l.next(ExamListActivity.class);
        Learning.tapRow((ListView) list.findViewById(R.id.clvYXXClassify), 0);
    }

    /** Picks the options (0 = A) of the question on screen, then goes to the next one. */
    private void answer(Learning l, ExamActivity exam, int... options) throws Exception {
        for (int option : options) {
            View row = (View) exam.optionLayoutList.get(option).tv_answer.getParent();
            assertTrue(row.performClick());
        }
        if (!exam.checkExamComplete()) {
            exam.viewHolder.btnNextQuestion.performClick();
            l.run.settle(1000);
        }
    }

    private String submit(Learning l, ExamActivity exam) throws Exception {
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
        assertNotNull(l.run.runUntil(LoginActivity.class, 3000));
    }
}
