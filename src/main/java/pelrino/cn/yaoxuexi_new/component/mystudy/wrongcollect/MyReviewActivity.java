/*
 * Reuses the exam result question screen for reviewing, but supplies an analysis fragment whose
 * analysis is hidden, so questions show without explanations.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect;

import pelrino.cn.yaoxuexi_new.component.exam.ExamResultQuestionBaseActivity;
import pelrino.cn.yaoxuexi_new.component.exam.fragment.ExamResultAnalysisFragment;

/**
 * 我的回顾，不显示解析
 */
public class MyReviewActivity extends ExamResultQuestionBaseActivity{

    @Override
    public ExamResultAnalysisFragment createAnalysisFragment() {
        ExamResultAnalysisFragment fragment = new ExamResultAnalysisFragment();
        fragment.hideAnalysis(true);
        return fragment;
    }
}
