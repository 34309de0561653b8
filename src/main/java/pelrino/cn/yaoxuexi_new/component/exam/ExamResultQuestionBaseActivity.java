/*
 * Base for screens that step through an ExamResultAnalysisUIModel's question list one question at
 * a time. onCreate reads the model from the intent; if it is missing, the activity finishes and
 * onCreate returns before any layout is set. init shows the question at uiModel.index, and the
 * previous and next buttons and horizontal swipes all move that index by one within bounds, then
 * redraw the fragment and refresh the button states. Subclasses supply a new analysis fragment for
 * each page through createAnalysisFragment.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.component.exam.fragment.ExamResultAnalysisFragment;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultAnalysisUIModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;

public abstract class ExamResultQuestionBaseActivity extends BaseActivity {
   
    public YSBNavigationBar my_cacheNavi;
    public Button btnPrevious,btnNextQuestion;
    
    /**
     * ExamResultActivity puts a Serializable ExamResultAnalysisUIModel under this key.
     */
    public final static String INTENT_KEY_QUESTION_Param = "INTENT_KEY_QUESTION_Param";
    
    /**
     * Replaced by the intent extra. Its index field is the shared cursor that every navigation
     * path reads and changes.
     */
    public ExamResultAnalysisUIModel uiModel=new ExamResultAnalysisUIModel();
    
    
    /**
     * The fragment last created and shown by replaceFragment.
     */
    public ExamResultAnalysisFragment mCurrentFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getIntentData();
    	// true after getIntentData has called finish on a missing model, so layout and listeners
    	// are skipped.
    	if (isFinishing()) {
    		return;
    	}
    	setContentView(R.layout.yaoxuexi_exam_result_detail);
    	init();
    	initListener();
    }

    public void getIntentData() {
    	try {
    		uiModel = (ExamResultAnalysisUIModel)getIntent().getSerializableExtra(INTENT_KEY_QUESTION_Param);
    		if (uiModel == null) {
    			// Thrown only so that the catch below handles a null extra the same way as a
    			// failed cast.
    			throw new YSBException("");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		finish();
    	}
    }
    
    public void init() {
    	my_cacheNavi = (YSBNavigationBar) findViewById(R.id.my_cacheNavi);
    	btnPrevious=(Button)findViewById(R.id.btnPrevious);
    	btnNextQuestion=(Button)findViewById(R.id.btnNextQuestion);

    	//界面初始化
    	my_cacheNavi.setTitle("");
    	my_cacheNavi.changeStyle(2);
    	checkIndex();

    	replaceFragment(uiModel);
    	
    }
    
    public void initListener(){
    	btnNextQuestion.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			g.a.a(v, ExamResultQuestionBaseActivity.class);
    			// Bounds check: with 3 questions at index 2, 3 < 3 is false, so a tap on the last
    			// question does nothing.
    			if((uiModel.index+1)<uiModel.data_list.size()){
    				uiModel.index++;
    				replaceFragment(uiModel);    
    				checkIndex();
    			}
    			g.a.b(v, ExamResultQuestionBaseActivity.class);
    		}
    	});

    	btnPrevious.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			g.a.a(v, ExamResultQuestionBaseActivity.class);
    			if(uiModel.index>0){
    				uiModel.index--;
    				replaceFragment(uiModel);
    				checkIndex();
    			}
    			g.a.b(v, ExamResultQuestionBaseActivity.class);
    		}
    	});
    	
    	// Swipes mirror the buttons: right to left moves to the next question, and left to right
    	// moves to the previous one.
    	setHorizontalSlideEnable(true);
    	setOnHorizontalSlideListener(new TITActivity.OnHorizontalSlideListener() {
    		@Override
    		public void slideRightToLeft() {
    			if((uiModel.index+1)<uiModel.data_list.size()){
    				uiModel.index++;
    				replaceFragment(uiModel);
    				checkIndex();
    			}
    		}
    		
    		@Override
    		public void slideLeftToRight() {
    			if(uiModel.index>0){
    				uiModel.index--;
    				replaceFragment(uiModel);
    				checkIndex();
    			}
    		}
    	});
    }

    
    /**
     * 动态改变界面的交互状态（上一题,下一题是否可用）
     */
    private void checkIndex(){

    	
    	// Both buttons are first reset to enabled with the accent color, and then the ends are
    	// disabled. With a single question, index 0 disables both buttons.
    	StringUtils.setTextColorResource(ExamResultQuestionBaseActivity.this, R.color._fd5c02, btnPrevious);
    	btnPrevious.setEnabled(true);
    	
    	StringUtils.setTextColorResource(ExamResultQuestionBaseActivity.this, R.color._fd5c02, btnNextQuestion);
    	btnNextQuestion.setEnabled(true);
    	
    	if(uiModel.index==0){

    		StringUtils.setTextColorResource(ExamResultQuestionBaseActivity.this, R.color.text_t3, btnPrevious);
        	btnPrevious.setEnabled(false);
    	}
    	if(uiModel.index>=(uiModel.data_list.size()-1)){
    		
    		StringUtils.setTextColorResource(ExamResultQuestionBaseActivity.this, R.color.text_t3, btnNextQuestion);
        	btnNextQuestion.setEnabled(false);
    	}
    	
    }

    
    
    public void replaceFragment(ExamResultAnalysisUIModel uiModel){
    	// The parameter shadows the field. A null model or an empty list shows a toast and leaves
    	// the current fragment in place.
    	if(uiModel==null||uiModel.data_list.size()<=0){
    		Toast.makeText(ExamResultQuestionBaseActivity.this, "", Toast.LENGTH_SHORT).show();
    		return ;
    	}
  	

    	// The index is assumed in range; the bounds checks in the listeners keep it between 0 and
    	// size - 1.
    	GetexamdetailNetModel model=uiModel.data_list.get(uiModel.index);
    	
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// A new fragment is made for each page. The arguments are set after the subclass returns
		// it.
		ExamResultAnalysisFragment f =createAnalysisFragment();
		mCurrentFragment = f;
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", model);
		bundle.putInt("examId", uiModel.examId);
		bundle.putInt("examType", uiModel.examType);
		mCurrentFragment.setArguments(bundle);
		// Fade animations are used for enter and exit, and the same pair for back-stack pops.
		ft.setCustomAnimations(R.anim.alph0_in, R.anim.alph1_out,
				R.anim.alph0_in, R.anim.alph1_out);
		ft.replace(R.id.fg_subject, mCurrentFragment);
		ft.commit();
    	
    }
    
    /**
     * Must return a new, not yet attached fragment on every call, because replaceFragment calls
     * setArguments on it.
     */
    public abstract  ExamResultAnalysisFragment createAnalysisFragment();
}
