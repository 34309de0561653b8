/*
 * Concrete paging screen opened by ExamResultActivity; each page is a new
 * ExamResultAnalysisFragment with hideAnalysis(false) applied.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import pelrino.cn.yaoxuexi_new.component.exam.fragment.ExamResultAnalysisFragment;

public class ExamResultQuestionListActivity extends
		ExamResultQuestionBaseActivity {


	@Override
	public ExamResultAnalysisFragment createAnalysisFragment() {
		ExamResultAnalysisFragment fragment = new ExamResultAnalysisFragment();
		fragment.hideAnalysis(false);
		return fragment;
	}
}
