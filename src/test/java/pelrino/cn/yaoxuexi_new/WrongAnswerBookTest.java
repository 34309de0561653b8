package pelrino.cn.yaoxuexi_new;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamActivity;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamChooseDialog;
import pelrino.cn.yaoxuexi_new.component.mystudy.MyStudyActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.MyReviewActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.MyWrongCollectActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.WrongCollectPracticeActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.WrongCollectPracticeResultActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.WrongCollectTopicAnalyseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The wrong-answer book: a question answered wrong in an exam lands in my study's 错题集; it can be reviewed and
 * practised, and answering it right in practice takes it out.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongAnswerBookTest {
    private Map<String, Map<Integer, String>> books;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The book starts empty here; other tests' wrong answers are put back afterwards. */
    @Before
    public void emptyTheBook() {
        books = new HashMap<>(AppRun.server().state.wrongAnswers);
        AppRun.server().state.wrongAnswers.clear();
    }

    @After
    public void restore() {
        AppRun.server().state.wrongAnswers.clear();
        AppRun.server().state.wrongAnswers.putAll(books);
    }

    private static MyWrongCollectActivity openBook(Learning l) throws Exception {
        for (android.app.Activity a : l.run.shown) {
            if (!(a instanceof XuexiMainActivity) && !(a instanceof pelrino.cn.home.main.YSBHomeActivity)) {
                a.finish();
            }
        }
        XuexiMainActivity main = l.openLearning();
        assertTrue(main.findViewById(R.id.yaoxuexi_iv_headerCenter).performClick());
        MyStudyActivity myStudy = l.next(MyStudyActivity.class);
        assertTrue(AppRun.reach(myStudy.findViewById(R.id.ll_my_wrong_collect)).performClick());
        return l.next(MyWrongCollectActivity.class);
    }

    /** Taps the option that reads the text given on the screen's current question. */
    private static void choose(android.app.Activity screen, String option) {
        View text = Learning.find(screen.getWindow().getDecorView(), option);
        assertNotNull(option, text);
        assertTrue(((View) text.getParent()).performClick());
    }

    @Test
    public void aWrongAnswerIsReviewedAndPractisedAndARightAnswerTakesItOut() throws Exception {
        Learning l = Learning.start(true);
        ExamActivity exam = ExamTest.openExam(l);
        ExamTest.answer(l, exam, 0); // A: wrong, B is right
        ExamTest.answer(l, exam, 0);
        ExamTest.answer(l, exam, 0, 1, 2);
        ExamTest.submit(l, exam);

        MyWrongCollectActivity book = openBook(l);
        l.waitFor(() -> book.adapter.getCount() > 0);
        assertEquals(1, book.adapter.getCount());
        ListView list = book.lv_wrongCollect.getListView();
        View row = book.adapter.getView(0, null, list);
        String shown = Account.texts(row);
        assertTrue(shown, shown.contains("感冒用药指导 课后测验") && shown.contains("1"));

        // review: the question with the wrong answer given
        assertTrue(row.findViewById(R.id.mystudy_wrong_collect_cell_btn_check).performClick());
        MyReviewActivity review = l.next(MyReviewActivity.class);
        shown = Account.texts(review.getWindow().getDecorView());
        assertTrue(shown, shown.contains("下列哪种药物属于解热镇痛药") && shown.contains("回答错误"));
        review.finish();

        // practice: the one question, answered right this time
        row = book.adapter.getView(0, null, list);
        assertTrue(row.findViewById(R.id.mystudy_wrong_collect_cell_btn_practice).performClick());
        l.run.settle(300);
        Learning.tapDialogButton("开始练习");
        WrongCollectPracticeActivity practice = l.next(WrongCollectPracticeActivity.class);
        l.waitFor(() -> practice.getExaminationCount() > 0);
        assertEquals(1, practice.getExaminationCount());
        choose(practice, "B");
        // 答题卡: the one question answered; tapping its number closes the card
        assertTrue(AppRun.reach(practice.tv_chose).performClick());
        ExamChooseDialog card = (ExamChooseDialog) ShadowDialog.getLatestDialog();
        assertEquals("1/1", card.viewHolder.tvCompletedNum.getText().toString());
        Learning.tapRow(card.viewHolder.chooseGridView, 0);
        assertTrue(!card.isShowing());
        assertTrue(practice.mNavigationBar.getRightLayout().performClick());
        l.run.settle(300);
        Learning.tapDialogButton("马上交卷");
        WrongCollectPracticeResultActivity result = l.next(WrongCollectPracticeResultActivity.class);
        assertEquals(1.0f * 40, result.topicResult.userScore, 0.01);
        assertEquals(1, result.correctList.size());
        Learning.tapDialogButton("不骄不躁，继续努力");

        // the topic analysis of the practice
        assertTrue(result.btn_analyseAll.performClick());
        WrongCollectTopicAnalyseActivity analyse = l.next(WrongCollectTopicAnalyseActivity.class);
        shown = Account.texts(analyse.getWindow().getDecorView());
        assertTrue(shown, shown.contains("下列哪种药物属于解热镇痛药"));

        // taken out of the book
        MyWrongCollectActivity after = openBook(l);
        l.run.settle(1000);
        assertEquals(0, after.adapter.getCount());
    }

    @Test
    public void aMultipleChoiceQuestionWithAnOptionLeftTickedIsAnsweredOnTheCard() throws Exception {
        Learning l = Learning.start(true);
        ExamActivity exam = ExamTest.openExam(l);
        ExamTest.answer(l, exam, 1);
        ExamTest.answer(l, exam, 0);
        ExamTest.answer(l, exam, 0); // 孕妇 only: wrong, ABC is right
        ExamTest.submit(l, exam);

        MyWrongCollectActivity book = openBook(l);
        l.waitFor(() -> book.adapter.getCount() > 0);
        View row = book.adapter.getView(0, null, book.lv_wrongCollect.getListView());
        assertTrue(row.findViewById(R.id.mystudy_wrong_collect_cell_btn_practice).performClick());
        l.run.settle(300);
        Learning.tapDialogButton("开始练习");
        WrongCollectPracticeActivity practice = l.next(WrongCollectPracticeActivity.class);
        l.waitFor(() -> practice.getExaminationCount() > 0);
        // A and B ticked, then B unticked: A is still the answer
        choose(practice, "A");
        choose(practice, "B");
        choose(practice, "B");
        assertTrue(AppRun.reach(practice.tv_chose).performClick());
        ExamChooseDialog card = (ExamChooseDialog) ShadowDialog.getLatestDialog();
        android.widget.TextView number = card.adapter.getView(0, null, card.viewHolder.chooseGridView).findViewById(R.id.exam_index_number);
        assertEquals("drawn as answered", practice.getResources().getColor(R.color._fe5c02), number.getCurrentTextColor());
    }
}
