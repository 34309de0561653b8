/*
 * Review screen for exam answers: init binds the layout's views, and set wires the analysis
 * toggle, the recover link, the previous and next buttons and horizontal swipes. Those controls
 * call previousTopic, nextTopic and IWantRecover, which are empty here, so they act only when
 * overridden. setAnswer and setAnalyse fill the answer line and the explanation, and
 * setAnalyseVisibility and setSwitchControlVisibility show or hide their panels.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamTopic;

public class BaseExamAnalyseActivity extends BaseActivity{
	public YSBNavigationBar mNavigationBar;

	public ExamTopic mTopic;
	public TextView tv_checkAnalyse,tv_recover;
	public LinearLayout ll_analyse,ll_control;
	public TextView tv_answer,tv_analyse;
	public Button btn_prev,btn_next;
	public ScrollView sv_content;
	
	/**
	 * Empty hooks reached from the buttons, the swipes and the recover link; overriding them is
	 * the only way those controls do anything.
	 */
	public void previousTopic(){}
	public void nextTopic(){}
	public void IWantRecover(){}
	/**
	 * The recover link is shown and hidden together with the analysis panel, while the label swaps
	 * between its two texts.
	 */
	public void setAnalyseVisibility(boolean isShow){
		if(isShow){
			tv_checkAnalyse.setText("解析");
			ll_analyse.setVisibility(View.VISIBLE);
			tv_recover.setVisibility(View.VISIBLE);
		}else{
			tv_checkAnalyse.setText("查看解析");
			ll_analyse.setVisibility(View.GONE);
			tv_recover.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds coloured HTML: the correct answer in green, then the user's answer in green if it
	 * equals the correct one exactly, otherwise in red. When myAnswer is null or blank, a
	 * not-answered sentence replaces that part. For example, answer A with myAnswer B gives A in
	 * green, B in red and the wrong-answer wording. A null or blank answer leaves the view
	 * unchanged.
	 */
	public void setAnswer(String answer,String myAnswer){
		if(answer==null||answer.trim().equals("")){
			return;
		}
		boolean isRight=answer.equals(myAnswer);
		String answer_html="正确答案是 "+"<font color='#4cd964'>"+answer+"</font> ，";
		String your_answer_html="<font color='#ed1627'>"+myAnswer+"</font> ，回答错误。";
		if(isRight){
			your_answer_html="<font color='#4cd964'>"+answer+"</font> ，回答正确。";
		}
		if(myAnswer==null||myAnswer.trim().equals("")){
			your_answer_html="您未作答。";
		}else{
			your_answer_html="您的答案是 "+your_answer_html;
		}
		answer_html+=your_answer_html;
		tv_answer.setText(Html.fromHtml(answer_html));
	}
	/**
	 * A null analysis keeps the previous text; an empty string clears it.
	 */
	public void setAnalyse(String analyse){
		if(analyse==null){
			return;
		}
		tv_analyse.setText(analyse);
	}
	public void setSwitchControlVisibility(boolean isShow){
		if(isShow){
			ll_control.setVisibility(View.VISIBLE);
		}else{
			ll_control.setVisibility(View.GONE);
		}
	}

	public void init(){
		mNavigationBar=(YSBNavigationBar) findViewById(R.id.yaoxuexi_base_exam_analyse_navigationbar);
		mTopic=(ExamTopic) findViewById(R.id.yaoxuexi_base_exam_analyse_topic);
		tv_checkAnalyse=(TextView) findViewById(R.id.yaoxuexi_base_exam_analyse_tv_check_analyse);
		tv_recover=(TextView) findViewById(R.id.yaoxuexi_base_exam_analyse_tv_recover);
		ll_analyse=(LinearLayout) findViewById(R.id.yaoxuexi_base_exam_analyse_ll_analyse);
		tv_answer=(TextView) findViewById(R.id.yaoxuexi_base_exam_analyse_tv_answer);
		tv_analyse=(TextView) findViewById(R.id.yaoxuexi_base_exam_analyse_tv_analyse);
		ll_control=(LinearLayout) findViewById(R.id.yaoxuexi_base_exam_analyse_ll_control);
		btn_prev=(Button) findViewById(R.id.yaoxuexi_base_exam_analyse_btn_prev);
		btn_next=(Button) findViewById(R.id.yaoxuexi_base_exam_analyse_btn_next);
		sv_content=(ScrollView) findViewById(R.id.yaoxuexi_base_exam_analyse_sv_content);
	}
	public void set(){
		tv_checkAnalyse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseExamAnalyseActivity.class);
				// Toggles based on the panel's current visibility rather than a stored flag, so it
				// stays in step with direct calls to setAnalyseVisibility.
				boolean isShow=ll_analyse.getVisibility()==View.VISIBLE?false:true;
				setAnalyseVisibility(isShow);
				g.a.b(v, BaseExamAnalyseActivity.class);
			}
		});
		tv_recover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseExamAnalyseActivity.class);
				IWantRecover();
				g.a.b(v, BaseExamAnalyseActivity.class);
			}
		});
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseExamAnalyseActivity.class);
				previousTopic();
				g.a.b(v, BaseExamAnalyseActivity.class);
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseExamAnalyseActivity.class);
				nextTopic();
				g.a.b(v, BaseExamAnalyseActivity.class);
			}
		});
		// Swiping right to left goes forward and left to right goes back, like the buttons.
		setHorizontalSlideEnable(true);
		setOnHorizontalSlideListener(new TITActivity.OnHorizontalSlideListener() {
			@Override
			public void slideRightToLeft() {
				nextTopic();
			}
			@Override
			public void slideLeftToRight() {
				previousTopic();
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up its views.
		setContentView(R.layout.yaoxuexi_base_exam_analyse_activity);
		init();
		set();
	}

	public void setNavigationBarTitle(String title){
		mNavigationBar.setTitle(""+title);
		mNavigationBar.changeStyle(2);
	}
	public void setNavigationBarRightText(String text){
		mNavigationBar.setRightText(""+text);
	}
	public void setNavigationBarRightClick(View.OnClickListener listener){
		// Keeps the right-side text already shown and only attaches the listener.
		mNavigationBar.enableRightTextView(mNavigationBar.getRightTextView().getText().toString(),listener);;
	}
}
