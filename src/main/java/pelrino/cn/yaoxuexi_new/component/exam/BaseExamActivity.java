/*
 * Runs a paged exam screen: the subclass supplies the count, text, image, id, three option lists
 * and a multi-choice flag for each position, and this class shows one question at a time in an
 * ExamTopicFragment. It records each chosen answer under its question id. onCreate sets the
 * layout, then init finds the views and builds the timer and answer map, and set wires the
 * buttons, swipes and flip hint and adds the first fragment. fillDataInView renders the question
 * at index and runs again after each move. A single Runnable re-posts itself on the time view
 * every second to count up or down; the shared pause and isFlipHint flags control it.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaoxuexi_new.component.exam.fragment.ExamTopicFragment;

public abstract class BaseExamActivity extends BaseActivity implements ExamTopicFragment.OnCheckedChangeListener{
	/**
	 * Key of the stored preference that decides whether the swipe hint overlay is shown; tapping
	 * the overlay writes false under it.
	 */
	public static final String FLAG_IS_FLIP_HINT="examFlipHint";

	public YSBNavigationBar mNavigationBar;
	public Button btn_prev,btn_next;
	public FrameLayout fl_topicContent;
	public ExamTopicFragment mCurrentTopicFragment;

	public TextView tv_title,tv_time,tv_progress,tv_chose;
	public ImageView iv_flipHint;

	/**
	 * index is the zero-based position on screen. totalCount is re-read from getExaminationCount
	 * on every fillDataInView. timeTick counts the ticks run so far.
	 */
	public int index=0,totalCount=0,timeTick=0;
	public Runnable timeTickRunnable;
	/**
	 * pause starts true so that the first startTimeTick really posts the runnable; isFlipHint
	 * keeps the timer off while the hint overlay covers the screen.
	 */
	public boolean pause=true,isFlipHint=false;

	/**
	 * Countdown start in seconds, read only when isDownCount has been set by setCountDownTick.
	 */
	public int downCountTick=0;
	public boolean isDownCount=false;

	/*<<-----------------------抽象方法-------------------->>*/
	public abstract int getExaminationCount();
	public abstract String getQuestion(int position);
	public abstract String getQuestionImage(int position);
	public abstract int getQuestionId(int position);
	/**
	 * Implementations fill the three empty lists passed in; fillDataInView then hands them to the
	 * fragment together with the saved choice.
	 */
	public abstract void getOptions(int position,List<String> a,List<String> b,List<String> c);
	public abstract boolean isMultiChose(int position);
	/*<<-----------------------继承方法-------------------->>*/
	public void init(){
		mNavigationBar=(YSBNavigationBar) findViewById(R.id.yaoxuexi_base_exam_navigationbar);
		tv_title=(TextView) findViewById(R.id.yaoxuexi_base_exam_tv_title);
		tv_time=(TextView) findViewById(R.id.yaoxuexi_base_exam_tv_time);
		tv_progress=(TextView) findViewById(R.id.yaoxuexi_base_exam_tv_progress);
		tv_chose=(TextView) findViewById(R.id.yaoxuexi_base_exam_tv_chose);

		btn_prev=(Button) findViewById(R.id.yaoxuexi_base_exam_btn_prev);
		btn_next=(Button) findViewById(R.id.yaoxuexi_base_exam_btn_next);

		fl_topicContent=(FrameLayout) findViewById(R.id.yaoxuexi_base_exam_fl_topic_content);
		iv_flipHint=(ImageView) findViewById(R.id.yaoxuexi_base_exam_iv_flip_hint);

		mNavigationBar.setDefaultColorBar();

		mCurrentTopicFragment=ExamTopicFragment.newInstance();

		timeTickRunnable=new Runnable() {
			@Override
			public void run() {
				int time=0;
				if(isDownCount){
					// In countdown mode the shown value is downCountTick minus elapsed seconds; it
					// is held at zero and the timer stops there.
					time=downCountTick-(timeTick++);
					if(time<=0){
						time=0;
						pause=true;
					}
				}else{
					time=timeTick++;
				}
				// Splits seconds into hours, minutes and seconds: 3725 gives h 1, m 2, s 5, shown
				// as 01:02:05; hours are not wrapped.
				int s=time%60;
				int m=(time/60)%60;
				int h=(time/60)/60;
				tv_time.setText(String.format("%02d:%02d:%02d", h,m,s));
				// The runnable reschedules itself only while not paused, so setting pause, whether
				// here at zero or in pauseTimeTick, ends the chain after the current tick.
				if(!pause){
					tv_time.postDelayed(timeTickRunnable, 1000);
				}
			}
		};
		resultMap=new LinkedHashMap<Integer,String>();
		// When no preference has ever been stored, the hint is shown.
		isFlipHint = 
				AppConfig.hasUserDefault(FLAG_IS_FLIP_HINT)
				? AppConfig.getUserDefault(FLAG_IS_FLIP_HINT, boolean.class)
				: true;
	}
	/**
	 * Maps question id to the chosen option identifier, keeping the order in which ids were first
	 * answered; init creates it, so it is null until onCreate has run.
	 */
	public LinkedHashMap<Integer,String> resultMap;
	
	public LinkedHashMap<Integer,String> getResults(){
		return resultMap;
	}
	/**
	 * Counts entries with a non-empty choice: {1:"A", 2:"", 3:null} gives 1; a null or empty map
	 * gives 0.
	 */
	private int getfinishNumber(LinkedHashMap<Integer,String> map){
		int canSet=0;
		if(null==map||map.isEmpty()){
			return canSet;
		}
		for(String select:map.values()){
			if(null!=select&&!select.isEmpty()){
				canSet++;
			}
		}
		return canSet;
	}
	/**
	 * Reads every part of the question at index from the subclass and looks up any earlier answer
	 * by question id so the fragment can pre-select it. It then refreshes the progress text and
	 * makes sure the timer runs. With zero questions it returns before touching the fragment.
	 */
	public void fillDataInView(){
		totalCount=getExaminationCount();
		if(totalCount==0){
			return;
		}
		String question=null,questionImagePath=null;
		List<String> optionA=new ArrayList<String>();
		List<String> optionB=new ArrayList<String>();
		List<String> optionC=new ArrayList<String>();
		int questionId=0;
		boolean isMultiChose=false;
		question=getQuestion(index);
		questionImagePath=getQuestionImage(index);
		questionId=getQuestionId(index);
		getOptions(index, optionA, optionB, optionC);
		isMultiChose=isMultiChose(index);
		String selected=resultMap.get(questionId);
		// Numbering on screen is one-based: index 0 shows as 1.
		mCurrentTopicFragment.setQuestion((index+1)+". "+question);
		mCurrentTopicFragment.setQuestionImage(questionImagePath);
		mCurrentTopicFragment.setOptions(optionA, optionB, optionC,selected,isMultiChose);
		setProgress(getfinishNumber(resultMap), totalCount);

		startTimeTick();
	}

	public void set(){
		// While the hint is pending, swiping stays off until the overlay is tapped. The tap stores
		// false so later launches go straight to the else branch, and only then starts the timer,
		// which startTimeTick refused while isFlipHint was true.
		if(isFlipHint){
			iv_flipHint.setVisibility(View.VISIBLE);
			iv_flipHint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, BaseExamActivity.class);
					AppConfig.setUserDefault(FLAG_IS_FLIP_HINT, false);
					setHorizontalSlideEnable(true);
					setOnHorizontalSlideListener(new TITActivity.OnHorizontalSlideListener() {
						@Override
						public void slideRightToLeft() {
							nextTopic();
						}
						@Override
						public void slideLeftToRight() {
							prevTopic();
						}
					});
					v.setVisibility(View.GONE);
					isFlipHint=false;
					startTimeTick();
					g.a.b(v, BaseExamActivity.class);
				}
			});
		}else{
			iv_flipHint.setVisibility(View.GONE);
			setHorizontalSlideEnable(true);
			setOnHorizontalSlideListener(new TITActivity.OnHorizontalSlideListener() {
				@Override
				public void slideRightToLeft() {
					nextTopic();
				}
				@Override
				public void slideLeftToRight() {
					prevTopic();
				}
			});
		}
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseExamActivity.class);
				finish();
				g.a.b(v, BaseExamActivity.class);
			}
		});
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseExamActivity.class);
				prevTopic();
				g.a.b(v, BaseExamActivity.class);
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseExamActivity.class);
				nextTopic();
				g.a.b(v, BaseExamActivity.class);
			}
		});

		// Adds the first fragment; its content comes from fillDataInView.
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.alph0_in, R.anim.alph1_out, R.anim.alph0_in, R.anim.alph1_out);
		transaction.add(R.id.yaoxuexi_base_exam_fl_topic_content,mCurrentTopicFragment);
		transaction.commit();
	}
	/**
	 * Each move removes the current fragment and adds a new one in the same transaction so the
	 * fade animation plays, then changes index and refills. The field must point at the new
	 * fragment before fillDataInView writes into it.
	 */
	public void prevTopic(){
		if (index==0) {
			showToast("已经是第一题了！");
			return;
		}
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		transaction.remove(mCurrentTopicFragment);
		mCurrentTopicFragment=ExamTopicFragment.newInstance();
		transaction.setCustomAnimations(R.anim.alph0_in, R.anim.alph1_out, R.anim.alph0_in, R.anim.alph1_out);
		transaction.add(R.id.yaoxuexi_base_exam_fl_topic_content,mCurrentTopicFragment);
		transaction.commit();
		index--;
		fillDataInView();
	}
	public void nextTopic(){
		// Uses the totalCount from the most recent fillDataInView.
		if(index==(totalCount-1)){
			showToast("已经是最后一题了！");
			return;
		}
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		transaction.remove(mCurrentTopicFragment);
		mCurrentTopicFragment=ExamTopicFragment.newInstance();
		transaction.setCustomAnimations(R.anim.alph0_in, R.anim.alph1_out, R.anim.alph0_in, R.anim.alph1_out);
		transaction.add(R.id.yaoxuexi_base_exam_fl_topic_content,mCurrentTopicFragment);
		transaction.commit();
		index++;
		fillDataInView();
	}
	
	@Override
	public void onCheckedChange(String choiceIdentifer, String choiceText,boolean isChecked) {
		resultMap.put(getQuestionId(index), choiceIdentifer);
		setProgress(getfinishNumber(resultMap), totalCount);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, or its findViewById calls would find none of these
		// views.
		setContentView(R.layout.yaoxuexi_base_exam_activity);
		init();
		set();
	}
	@Override
	public void onDestroy() {
		// Removes the pending tick so the runnable does not run again after the activity is
		// destroyed.
		pauseTimeTick();
		super.onDestroy();
	}


	/*<<-----------------------工具方法-------------------->>*/
	public void setNavigationBarTitle(String title){
		mNavigationBar.setTitle(""+title);
	}
	public void setNavigationBarRightText(String text){
		mNavigationBar.setRightText(""+text);
	}
	public void setNavigationBarRightClick(View.OnClickListener listener){
		// Keeps the right-side text already shown and only attaches the listener.
		mNavigationBar.enableRightTextView(mNavigationBar.getRightTextView().getText().toString(),listener);;
	}
	public void setTitle(String title){
		StringUtils.setConcatenatedText("", title, tv_title);
	}
	public void setChoseEnable(boolean enable){
		mCurrentTopicFragment.setChoseEnable(enable);
	}
	public void setProgress(int now,int total){
		tv_progress.setText("已完成"+now+"/"+total);
	}
	public void startTimeTick(){
		// Does nothing while the hint overlay is up or the timer is already running; the first new
		// tick appears one second after the call.
		if(isFlipHint){return;}
		if(pause){
			pause=false;
			if(tv_time!=null){
				tv_time.postDelayed(timeTickRunnable, 1000);
			}
		}
	}
	public void pauseTimeTick(){
		if(!pause){
			pause=true;
			if(tv_time!=null){
				tv_time.removeCallbacks(timeTickRunnable);
			}
		}
	}
	/**
	 * Switches the timer to counting down; timeTick is not reset, so seconds already counted are
	 * subtracted. With tick 600 and timeTick 0 the next tick shows 00:10:00.
	 */
	public void setCountDownTick(int tick){
		downCountTick=tick;
		isDownCount=true;
	}
}
