/*
 * Shows one practised topic at a time with its options, the correct answer, the user's wrong picks
 * and the explanation, and lets the user step to neighbouring topics. init reads the Intent extras
 * and calls checkOpera, which works out where previous and next lead and colours the two buttons;
 * set then draws the starting topic. Each step fades the content out, swaps index for the
 * precomputed neighbour, redraws with setTopic and reruns checkOpera, so the navigation fields
 * follow the topic on screen. In wrong-only mode the neighbours come from the passed list of wrong
 * positions instead of adjacent positions.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.welvilio.k.e;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.exam.BaseExamAnalyseActivity;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamHepler;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongTopic;

public class WrongCollectTopicAnalyseActivity extends BaseExamAnalyseActivity{

	/**
	 * Option i is labelled by the character at i, so the first option shows "A" and the third
	 * shows "C".
	 */
	public final static String OPTION_CODES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static final String EXTRA_TOPIC_LIST = "topicList";
	public static final String EXTRA_INDEX = "index";
	public static final String EXTRA_IS_ONLY_WRONG = "isAnalyseOnlyWrong";
	public static final String EXTRA_ANSWERED_MAP = "answeredMap";
	public static final String EXTRA_ERROR_LIST = "errorList";
	public static final String EXTRA_PAPER_ID = "paperID";
	public static final String EXTRA_EXAM_TYPE = "examType";
	
	public List<WrongTopic> topicList;
	
	public int index;
	public boolean isAnalyseOnlyWrong;
	public Map<Integer, String> answeredMap;
	public List<Integer> errorList;

	/**
	 * Set by checkOpera for the current index. previousTopic and nextTopic do nothing while the
	 * matching flag is false; otherwise they jump to prevIndex or nextIndex.
	 */
	public boolean canPrev;
	public boolean canNext;
	public int prevIndex;
	public int nextIndex;
	public int paperID;
	public int examType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(WrongCollectTopicAnalyseActivity.class.getName());
		// Only the topic list is checked here; in init the int and boolean extras fall back to 0
		// or false.
		if (!getIntent().hasExtra(EXTRA_TOPIC_LIST)) {
			showToast("数据异常！");
			finish();
			e.a.b(WrongCollectTopicAnalyseActivity.class.getName());
			return;
		}
		super.onCreate(savedInstanceState);
		e.a.b(WrongCollectTopicAnalyseActivity.class.getName());
	}
	
	@Override
	public void init() {
		super.init();
		topicList = (List<WrongTopic>) getIntent().getSerializableExtra(EXTRA_TOPIC_LIST);
		index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		isAnalyseOnlyWrong = getIntent().getBooleanExtra(EXTRA_IS_ONLY_WRONG, false);
		answeredMap = (Map<Integer, String>) getIntent().getSerializableExtra(EXTRA_ANSWERED_MAP);
		errorList = (List<Integer>) getIntent().getSerializableExtra(EXTRA_ERROR_LIST);
		paperID = getIntent().getIntExtra(EXTRA_PAPER_ID, 0);
		examType = getIntent().getIntExtra(EXTRA_EXAM_TYPE, 0);
		// checkOpera runs last because it needs index, the mode flag and errorList to be read
		// already.
		checkOpera();
	}
	
	private void checkOpera(){
		int indexOf;
		// index is a topicList position, so it is first looked up inside errorList. With errorList
		// [1, 4, 7] and index 4, indexOf is 1, so previous goes to 1 and next goes to 7; index 1
		// disables previous and index 7 disables next.
		if(isAnalyseOnlyWrong){
			indexOf = errorList.indexOf(index);
			if(indexOf == 0){
				StringUtils.setTextViewColor(this, R.color.T3, btn_prev);
				canPrev = false;
				prevIndex = index;
			}else {
				StringUtils.setTextViewColor(this, R.color.orange3, btn_prev);
				canPrev = true;
				prevIndex = errorList.get(indexOf-1);
			}
			if(indexOf == errorList.size() - 1){
				StringUtils.setTextViewColor(this, R.color.T3, btn_next);
				canNext = false;
				nextIndex = index;
			}else{
				StringUtils.setTextViewColor(this, R.color.orange3, btn_next);
				canNext = true;
				nextIndex = errorList.get(indexOf+1);
			}
		}else {
			// Plain mode steps one position at a time. Index 0 disables previous and the last
			// position disables next; with a single topic both are disabled and prevIndex and
			// nextIndex stay equal to index.
			if(index == 0){
				StringUtils.setTextViewColor(this, R.color.T3, btn_prev);
				canPrev = false;
				prevIndex = index;
			}else {
				StringUtils.setTextViewColor(this, R.color.orange3, btn_prev);
				canPrev = true;
				prevIndex = index - 1;
			}
			if(index == topicList.size() - 1){
				StringUtils.setTextViewColor(this, R.color.T3, btn_next);
				canNext = false;
				nextIndex = index;
			}else{
				StringUtils.setTextViewColor(this, R.color.orange3, btn_next);
				canNext = true;
				nextIndex = index + 1;
			}
			
		}
	}
	
	@Override
	public void set() {
		super.set();
		setNavigationBarTitle("题目详情");
		setTopic(index);
		setAnalyseVisibility(true);
	}
	
	private void setTopic(int index){
		WrongTopic topic = topicList.get(index);
		List<String> options = new ArrayList<String>();
		List<String> optionTexts = new ArrayList<String>();
		List<String> optionImgUrls = new ArrayList<String>();
		
		// Collects the letters the user picked that are not part of the correct answer.
		String errorSelect = "";
		for (int i = 0; i < topic.answers.size(); i++) {
			options.add(String.valueOf(OPTION_CODES.charAt(i)));
			optionTexts.add(topic.answers.get(i).answertext);
			optionImgUrls.add(topic.answers.get(i).answerimgurl);
		}
		
		String userSelect = null;
		if(answeredMap.containsKey(topic.postId)){
			userSelect = answeredMap.get(topic.postId);
		}
		
		mTopic.setChoseEnable(false);
		// Positions start at zero, so position 0 is shown as "1. ".
		mTopic.setTopic((index + 1) + ". " + topic.questionTitle);
		mTopic.setTopicImage(topic.questionImgUrl);
		mTopic.setOptions(options, optionTexts, optionImgUrls, null, true);
		
		mTopic.setCorrectSelected(topic.correctAnswer);
		// 用户选了但不在正确答案中的选项
		if(userSelect != null){
			// Each picked letter is checked against correctAnswer on its own, so a pick of "ABD"
			// against a correct "AC" gives "BD". A topic missing from answeredMap leaves
			// userSelect null and this string empty.
			for (char cu : userSelect.toCharArray()) if(!topic.correctAnswer.contains(String.valueOf(cu))) errorSelect = StringUtils.newBuilder(errorSelect).append(String.valueOf(cu)).toString();
		}
		
		mTopic.setErrorSelected(errorSelect);
		
		setAnswer(topic.correctAnswer, userSelect);
		String analyse = topic.description;
		// A missing description becomes an empty string before it reaches setAnalyse.
		if(analyse == null) analyse = "";
		setAnalyse(analyse);
	}

	@Override
	public void previousTopic() {
		if(!canPrev) return;
		// The new topic loads only when the 250 ms fade-out ends, and then fades back in.
		Animation outAnim = new AlphaAnimation(1.0f, 0.0f);
		outAnim.setDuration(250);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation inAnim = new AlphaAnimation(0.0f, 1.0f);
				inAnim.setDuration(250);
				sv_content.clearAnimation();
				sv_content.startAnimation(inAnim);
				index = prevIndex;
				setTopic(index);
				// checkOpera has to follow the index change; otherwise canPrev, canNext and the
				// neighbour indices would still describe the old topic.
				checkOpera();
			}
		});
		sv_content.startAnimation(outAnim);
	}

	@Override
	public void nextTopic() {
		if(!canNext) return;
		Animation outAnim = new AlphaAnimation(1.0f, 0.0f);
		outAnim.setDuration(250);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation inAnim = new AlphaAnimation(0.0f, 1.0f);
				inAnim.setDuration(250);
				sv_content.clearAnimation();
				sv_content.startAnimation(inAnim);
				index = nextIndex;
				setTopic(index);
				checkOpera();
			}
		});
		sv_content.startAnimation(outAnim);
	}

	@Override
	public void IWantRecover() {
		// Acts on the topic now on screen, sending its postId together with the examType and
		// paperID passed in from the result screen.
		WrongTopic topic = topicList.get(index);
		ExamHepler.recoverError(this, examType, paperID, topic.postId);
	}

}
