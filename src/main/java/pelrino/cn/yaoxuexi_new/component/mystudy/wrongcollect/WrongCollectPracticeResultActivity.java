/*
 * Shows the score screen after a wrong-question practice round and sorts each practised topic by
 * the user's answer. init copies the topic list, result, title, time, earlier error count, paper
 * id, exam type and answer map out of the launching Intent. set reads those fields, so it needs
 * init to have run first; it fills the score views, splits topic positions into correct and wrong
 * lists and shows a summary dialog. The analyse callbacks then open
 * WrongCollectTopicAnalyseActivity with the same topic list, the answer map and the wrong
 * positions.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.yaoxuexi_new.component.exam.BaseExamResultActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectPracticeResult;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongTopic;

public class WrongCollectPracticeResultActivity extends BaseExamResultActivity{

	public static final String EXTRA_TOPIC_LIST = "topicList";
	public static final String EXTRA_EXAM_RESULT = "examResult";
	public static final String EXTRA_EXAM_TITLE = "examTitle";
	public static final String EXTRA_EXAM_TIME = "examTime";
	public static final String EXTRA_TOTAL_ERROR_NUMBER = "totalErrorNumber";
	public static final String EXTRA_PAPER_ID = "paperID";
	public static final String EXTRA_EXAM_TYPE = "examType";
	public static final String EXTRA_ANSWERED_MAP = "answeredMap";
	
	public List<WrongTopic> topicList;
	public WrongCollectPracticeResult topicResult;
	public String examTitle;//考试标题
	public int examTime;//考试用时
	public int totalErrorNumber;//此次考试之前的错题数，用于结果分析
	public List<Integer> correctList;//正确（消灭）题目下标列表
	public List<Integer> errorList;//已作答但答错的题目下标列表
	/**
	 * Keyed by topic postId; each value is the answer string that set compares with that topic's
	 * correctAnswer.
	 */
	public Map<Integer, String> answeredMap;
	public int paperID;
	public int examType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(WrongCollectPracticeResultActivity.class.getName());
		// set dereferences both the topic list and the result, so without either extra the screen
		// closes before super.onCreate runs.
		if (!getIntent().hasExtra(EXTRA_TOPIC_LIST) || !getIntent().hasExtra(EXTRA_EXAM_RESULT)) {
			showToast("数据异常！");
			finish();
			e.a.b(WrongCollectPracticeResultActivity.class.getName());
			return;
		}
		super.onCreate(savedInstanceState);
		e.a.b(WrongCollectPracticeResultActivity.class.getName());
	}

	@Override
	public void init() {
		super.init();
		topicList = (List<WrongTopic>) getIntent().getSerializableExtra(EXTRA_TOPIC_LIST);
		topicResult = (WrongCollectPracticeResult) getIntent().getSerializableExtra(EXTRA_EXAM_RESULT);
		examTitle = getIntent().getStringExtra(EXTRA_EXAM_TITLE);
		examTime = getIntent().getIntExtra(EXTRA_EXAM_TIME, 0);
		totalErrorNumber = getIntent().getIntExtra(EXTRA_TOTAL_ERROR_NUMBER, 0);
		paperID = getIntent().getIntExtra(EXTRA_PAPER_ID, 0);
		examType = getIntent().getIntExtra(EXTRA_EXAM_TYPE, 0);
		answeredMap = (Map<Integer, String>) getIntent().getSerializableExtra(EXTRA_ANSWERED_MAP);
		
		// New lists are made on each init and filled in set with positions in topicList, not with
		// postIds.
		correctList = new ArrayList<Integer>();
		errorList = new ArrayList<Integer>();
	}
	
	@Override
	public void set() {
		super.set();
		setNavigationBarTitle("本次成绩");
		setTopic(examTitle);
		setScore(topicResult.userScore + "");
		setTopicCount(topicList.size());
		setCorrectRate(topicResult.accuracy + "%");
		setTime(examTime);
		
		WrongTopic localTopic;
		int localTopicId;
		// 未作答的题目不计入任何列表
		for (int i = 0; i < topicList.size(); i++) {
			localTopic = topicList.get(i);
			localTopicId = localTopic.postId;
			// A topic counts as correct only when the stored answer equals correctAnswer exactly,
			// so a stored "BA" checked against "AB" goes to errorList; a null or empty answer is
			// skipped like a missing one.
			if (answeredMap.containsKey(localTopicId)) {
				String answer = answeredMap.get(localTopicId);
				if (answer != null && !answer.equals("")) {
					if (answer.equals(localTopic.correctAnswer)) {
						correctList.add(i);
					} else {
						errorList.add(i);
					}
				}
			}
		}
		setCorrectTopic(correctList);
		setErrorTopic(errorList);
		
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		CharSequence content;
		String buttonText;
		// Correct answers are compared with the error count from before this round. With 5 earlier
		// errors and 5 correct now, the all-cleared message shows; with 2 correct, the middle
		// message shows 2. When totalErrorNumber is 0 and none are correct, this first branch
		// still matches because 0 equals 0.
		if (correctList.size() == totalErrorNumber) {
			content = "太棒了！本次成功消灭 <font color='#fe5c03'>"
					+ totalErrorNumber
					+ "</font>&nbsp;道错题，您的《" + examTitle + "》错题已被全部消灭！";
			// The first two messages carry a font tag around the count, so they go through
			// Html.fromHtml; the third is plain text and is passed as it is.
			content = Html.fromHtml(content.toString());
			buttonText = "不骄不躁，继续努力";
		} else if (correctList.size() > 0) {
			content = "太棒了！本次成功消灭 <font color='#fe5c03'>"
					+ correctList.size()
					+ "</font>&nbsp;道错题，继续努力，您离“没有错题”的目标又近一步了！";
			content = Html.fromHtml(content.toString());
			buttonText = "我会努力的";
		} else {
			content = "真遗憾，本次未消灭错题，不要灰心，多多复习，再接再厉！";
			buttonText = "我会努力的";
		}
		dialog.setContent(content);
		// The single button only closes the dialog and leaves the user on this screen.
		dialog.addButton(buttonText, 1, new UniversalDialog.OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	private void jumpToAnalyse(List<WrongTopic> topicList, int index){
		jumpToAnalyse(topicList, index, false);
	}
	
	/**
	 * index is a position in topicList. The wrong-position list is sent along so that the analyse
	 * screen can step through wrong topics only when isAnalyseOnlyWrong is true.
	 */
	private void jumpToAnalyse(List<WrongTopic> topicList, int index, boolean isAnalyseOnlyWrong){
		Intent i = new Intent(this, WrongCollectTopicAnalyseActivity.class);
		i.putExtra(WrongCollectTopicAnalyseActivity.EXTRA_TOPIC_LIST, (Serializable) topicList);
		i.putExtra(WrongCollectTopicAnalyseActivity.EXTRA_INDEX, index);
		i.putExtra(WrongCollectTopicAnalyseActivity.EXTRA_IS_ONLY_WRONG, isAnalyseOnlyWrong);
		i.putExtra(WrongCollectTopicAnalyseActivity.EXTRA_ANSWERED_MAP, (Serializable)answeredMap);
		i.putExtra(WrongCollectTopicAnalyseActivity.EXTRA_ERROR_LIST,(Serializable)errorList);
		i.putExtra(WrongCollectTopicAnalyseActivity.EXTRA_PAPER_ID, paperID);
		i.putExtra(WrongCollectTopicAnalyseActivity.EXTRA_EXAM_TYPE, examType);
		startActivity(i);
	}
	
	@Override
	public void analyseAtIndex(int index) {
		jumpToAnalyse(topicList, index);
	}

	@Override
	public void analyseAll() {
		jumpToAnalyse(topicList, 0);
	}

	@Override
	public void analyseWrong() {
		if(errorList == null || errorList.size() == 0){
			showToast("您没有答错的题目");
			return;
		}
		// Opens at the first wrong position; for example, errorList [2, 5] opens topic position 2
		// in wrong-only mode.
		jumpToAnalyse(topicList, errorList.get(0), true);
	}

}
