/*
 * Shows the result of a submitted exam. onCreate reads an ExamResultModel from the intent, builds
 * the views, fills in title, score, accuracy, answered count and time, and then places an
 * ExamResultRecyclerViewFragment that gets the same model. The two buttons pair each question with
 * the submitted answer at the same index and open ExamResultQuestionListActivity with either the
 * wrong answers or every question. The steps must run in order: initView and its fillData read
 * examResultModel, and the listeners attach to views found by initView. MyHandler holds the
 * activity weakly and, on GET_SCROLL_POSITION, works out scroll bounds from where the question
 * container sits in the window.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.logger.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaoxuexi_new.component.exam.fragment.ExamResultRecyclerViewFragment;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultAnalysisUIModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.widget.animationMethod;

/**
 * 封装试卷结果的显示
 */
public class ExamResultActivity extends BaseActivity {
    /**
     * Extra key under which the caller must put a Serializable ExamResultModel.
     */
    public static final String INTENT_KEY_EXAMRESULT_PARAM = "ExamResultModel";

    public ViewHolder viewHolder;
    public DisplayMetrics metrics = new DisplayMetrics();
    public ExamResultModel examResultModel;
    /**
     * fillData resets both to 0 and recounts: answerCount counts questions with a non-empty
     * answer, and correctCount counts those whose answer equals the correct one.
     */
    public int answerCount, correctCount;
    public MyHandler myHandler;
    /**
     * Message code read by MyHandler; its value 0 matches SCROLL_TO_TOP, but that constant is not
     * used in the handler's switch.
     */
    public static final int GET_SCROLL_POSITION = 0;
    // question view for animation
    public RelativeLayout questionContent;
    public RelativeLayout.LayoutParams questionContentParams;

    /**
     * scrollMaxTop is set in initView from the navigation bar height, and scrollMaxBottom is set
     * in MyHandler from the window y of questionContent.
     */
    public int scrollMaxTop = 0, scrollMaxBottom = 0;

    public final int SCROLL_TO_TOP = 0;
    public final int SCROLL_TO_BOTTOM = 1;
    public static final int RESIZE_SCROLL_TOP = 1;
    public static final int RESIZE_SCROLL_DOWN = 2;
    public final int SCROLL_TO_IDEAL = 2;
    public int scrollPosition = SCROLL_TO_IDEAL;
    /**
     * Both values are derived in MyHandler from scrollMaxTop, scrollMaxBottom and the height of
     * questionContent.
     */
    public int scrollMarginTopMax = 0,
	    questionContentHeight = 0;
    public int screenW;
    public animationMethod animationTools;
    public boolean ifAnimationDuring = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	String _nameString = ExamResultActivity.class.getName(); e.a.a(_nameString); 
	super.onCreate(savedInstanceState);
	// Must come before initView, because fillData inside initView and the click listeners
	// dereference examResultModel.
	getIntentParam();
	initView();
	initListener();
	replaceFragment(examResultModel);
	_nameString = ExamResultActivity.class.getName(); e.a.b(_nameString); 
    }

    private void getIntentParam() {
	try {
	    examResultModel = (ExamResultModel) getIntent()
		    .getSerializableExtra(INTENT_KEY_EXAMRESULT_PARAM);
	    // A missing extra is turned into an exception so that the catch below handles it the same
	    // way as a failed cast: it logs, shows a toast and calls finish.
	    if (examResultModel == null) {
		throw new YSBException("试卷结果入参为空");
	    }
	} catch (Exception e) {
	    LogUtil.LogErr(ExamResultActivity.class, "", e);
	    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
	    finish();
	}
    }

    private void initListener() {
	myHandler = new MyHandler(this);
	// 查看错题

	viewHolder.checkError.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		g.a.a(v, ExamResultActivity.class);

		ExamResultAnalysisUIModel uiModel = new ExamResultAnalysisUIModel();
		// true keeps only the questions that were answered wrongly. Unanswered questions are left
		// out, so an empty list means no answered question was wrong.
		uiModel.data_list = getAllDataset(examResultModel, true);
		uiModel.index = 0;
		uiModel.examId = examResultModel.examModel.examid;
        uiModel.examType = examResultModel.examModel.examtype.examtype;

		// Returns before starting the list screen, so that screen is opened only with at least one
		// question.
		if (uiModel.data_list.size() == 0) {
		    showToast("您没有答错的题目");
		    g.a.b(v, ExamResultActivity.class);
		    return;
		}
		Intent intent = new Intent(ExamResultActivity.this,
			ExamResultQuestionListActivity.class);
		intent.putExtra(
			ExamResultQuestionBaseActivity.INTENT_KEY_QUESTION_Param,
			uiModel);
		startActivity(intent);
		g.a.b(v, ExamResultActivity.class);
	    }
	});

	// 查看所有题目

	viewHolder.checkAll.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		g.a.a(v, ExamResultActivity.class);

		ExamResultAnalysisUIModel uiModel = new ExamResultAnalysisUIModel();
		uiModel.data_list = getAllDataset(examResultModel, false);
		uiModel.index = 0;
		uiModel.examId = examResultModel.examModel.examid;

		Intent intent = new Intent(ExamResultActivity.this,
			ExamResultQuestionListActivity.class);
		intent.putExtra(
			ExamResultQuestionBaseActivity.INTENT_KEY_QUESTION_Param,
			uiModel);
		startActivity(intent);
		g.a.b(v, ExamResultActivity.class);
	    }
	});
	}

	/**
	 * The question objects are changed in place: userAnswer and questionIndex are written into the
	 * shared model, so both buttons update the same instances. The answer list must be at least as
	 * long as questionList. Returns null for a null model and an empty list when questionList is
	 * null. Example: with answers A, (empty), C and correct answers A, B, D, onlyWrong keeps only
	 * question 2, and its questionIndex stays 2.
	 */
	private List<GetexamdetailNetModel> getAllDataset(
		ExamResultModel model, boolean onlyWrong) {
	    if (model == null) {
		return null;
	    }
	    List<GetexamdetailNetModel> dataset = new ArrayList<GetexamdetailNetModel>();
	    List<String> answers = model.submitExamReqModel.answer;
	    if (model.examModel.questionList != null) {
	    	for (int i = 0; i < model.examModel.questionList.size(); i++) {
	    		GetexamdetailNetModel m = model.examModel.questionList.get(i);
	    		m.userAnswer = answers.get(i);
	    		// Keeps the original position, because the filtered list no longer matches
	    		// question numbering.
	    		m.questionIndex = i;
	    		if (onlyWrong) {
	    			if (m.userAnswer.equals(m.correctanswer)
	    				|| TextUtils.isEmpty(m.userAnswer)) {
	    				continue;
	    			}
	    		}
	    		dataset.add(m);
	    	}
	    }

	    return dataset;
	}

	/**
	 * Hands the whole result model to the fragment under the "model" key and replaces whatever
	 * fragment occupies sample_content_fragment.
	 */
	private void replaceFragment(ExamResultModel examResultModel) {
	FragmentManager fm = getSupportFragmentManager();
	FragmentTransaction ft = fm.beginTransaction();
	Fragment f = new ExamResultRecyclerViewFragment();
	Bundle bundle = new Bundle();
	bundle.putSerializable("model", examResultModel);
	f.setArguments(bundle);
	ft.replace(R.id.sample_content_fragment, f);
	ft.commit();
    }

    public boolean fillData() {
	viewHolder.examTitle.setText(examResultModel.examModel.examtitle);
	viewHolder.tvScore.setText(examResultModel.submitExamNetModel.score);
	viewHolder.tvAccuracy.setText(examResultModel.submitExamNetModel.accuracy
		+ "%");

	answerCount = 0;
	correctCount = 0;

	ExamResultModel emodel = examResultModel;
	List<GetexamdetailNetModel> data_list = emodel.examModel.questionList;

	List<String> answerList = emodel.submitExamReqModel.answer;

	// Answers are matched to questions by index, so answerList must have an entry for every
	// question.
	for (int i = 0; i < data_list.size(); i++) {
	    String yourAnswer = answerList.get(i);

	    String answer = data_list.get(i).correctanswer;

	    if (CommonUtil.isStringEmpty(yourAnswer)) {
		// 未作答的题目不计数
	    } else if (yourAnswer.equals(answer)) {
		answerCount++;
		correctCount++;
	    } else if (!yourAnswer.equals(answer)) {
		answerCount++;
	    }
	}

	String hour = "";
	String min = "";
	String sec = "";

	// The value is split with 60 and 3600. For example, 3725 gives hour 1, min 2 and sec 5; 125
	// gives min 2 and sec 5; 45 gives sec 45 only. The parts that do not apply stay empty strings.
	int useTime = examResultModel.submitExamReqModel.usedtimes;

	if (useTime < 60) {
	    sec = useTime + "";
	} else if (useTime >= 60 && useTime < 3600) {
	    min = useTime / 60 + "";
	    sec = useTime % 60 + "";
	} else if (useTime >= 3600) {
	    hour = useTime / 3600 + "";
	    min = (useTime % 3600) / 60 + "";
	    sec = (useTime % 3600) % 60 + "";
	}

	StringUtils.appendCount(new StringBuilder(), answerCount, "",
		viewHolder.answear_nume);
	viewHolder.time_used.setText(hour + "" + min + "" + sec + "");
	return true;
    }

	/**
	 * Looks up the platform dimension status_bar_height by name and returns 0 when the resource id
	 * is not found.
	 */
	public int getStatusBarHeight() {
	int statusBarHeight = 0;
	int resourceId = this.getResources().getIdentifier("status_bar_height",
		"dimen", "android");
	if (resourceId > 0) {
	    statusBarHeight = this.getResources().getDimensionPixelSize(
		    resourceId);
	}
	return statusBarHeight;
    }

    public void initView() {
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	animationTools = new animationMethod();
	// Must come before the ViewHolder is built, because its findViewById lookups need the inflated
	// layout.
	setContentView(R.layout.yaoxuexi_exam_result);
	viewHolder = new ViewHolder(this);
	questionContent = (RelativeLayout) findViewById(R.id.questionContent);
	int screenH = 0;
	screenH = AppConfig.getScreenHeight();
	screenW = AppConfig.getScreenWidth();

	// 4.5 times the navigation bar height; for example, a bar height of 100 px gives 450.
	scrollMaxTop = (int) (viewHolder.ysbNavigationBar.getHeight() * 4.5f);
	questionContentParams = (android.widget.RelativeLayout.LayoutParams) questionContent
		.getLayoutParams();
	// Stretches the question container to the full screen height reported by AppConfig.
	questionContentParams.height = screenH;
	questionContent.setLayoutParams(questionContentParams);
	fillData();
    }

    /**
     * Finds every result view once from the activity's content view and sets up the navigation bar
     * style and title.
     */
    public class ViewHolder {

	public TextView examTitle;

	public TextView tvScore;

	public TextView tvAccuracy;

	// 答题数
	public TextView answear_nume;
	// 用时
	public TextView time_used;

	public TextView checkError;

	public TextView checkAll;

	public YSBNavigationBar ysbNavigationBar;
	public ViewHolder(Activity rootView) {
	    examTitle = (TextView) rootView.findViewById(R.id.examTitle);
	    tvScore = (TextView) rootView.findViewById(R.id.tvScore);
	    tvAccuracy = (TextView) rootView.findViewById(R.id.tvAccuracy);

	    answear_nume = (TextView) rootView.findViewById(R.id.answear_nume);
	    checkAll = (TextView) rootView.findViewById(R.id.checkAll);
	    checkError = (TextView) rootView.findViewById(R.id.checkError);
	    time_used = (TextView) rootView.findViewById(R.id.time_used);

	    ysbNavigationBar = (YSBNavigationBar) rootView.findViewById(R.id.yxx_exam_result_nav);

	    ysbNavigationBar.setDefaultColorBar();
	    ysbNavigationBar.setTitle("");
	}
    }

    /**
     * 向 MyHandler 发送消息
     * 
     * @param msg 消息类型
     */
    public void sendMSG(int msg) {
	// Precondition: initListener must already have created myHandler. The message carries only the
	// what code and is handled on the looper that the handler was created on, the main thread in
	// onCreate.
	Message m = new Message();
	m.what = msg;
	myHandler.sendMessage(m);
    }

    public void raiseScroller() {

    }

    /**
     * Static, and holds the activity weakly, so queued messages do not keep a destroyed activity
     * alive. If the activity has been collected, the message is ignored.
     */
    public static class MyHandler extends Handler {
	public WeakReference<ExamResultActivity> mActivity;

	public MyHandler(ExamResultActivity activity) {
	    mActivity = new WeakReference<ExamResultActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
	    ExamResultActivity activity = mActivity.get();
	    if (activity != null) {

		int location[] = new int[2];

		switch (msg.what) {
		case GET_SCROLL_POSITION:
		    // Example: scrollMaxTop 450 and a window y of 300 give scrollMarginTopMax 150. A
		    // container height of 1920 then gives questionContentHeight 300 + 1920 - 450 = 1770.
		    activity.questionContent.getLocationInWindow(location);
		    activity.scrollMaxBottom = location[1];
		    activity.scrollMarginTopMax = activity.scrollMaxTop
			    - activity.scrollMaxBottom;
		    activity.questionContentHeight = activity.scrollMaxBottom
			    + activity.questionContent.getHeight()
			    - activity.scrollMaxTop;
		    break;
		default:
		    break;
		}
	    }

	    super.handleMessage(msg);
	}
    }

}
