/*
 * Shows the user's exam records in a paged list, lets them mark records for deletion, and opens
 * either a result screen or a resumed exam for a tapped record. loadMyexamList works out each page
 * number from how many rows the adapter already holds, so the adapter is the only record of paging
 * progress. The selected state of the nav bar's right text view acts as the edit-mode flag, and
 * item clicks, the delete button's look and the bottom bar all follow it. Opening a record goes
 * through queryExamDetail, whose response is turned into exam models for ExamResultActivity or
 * ExamActivity. For unfinished exams, selectType, set by the dialog, decides whether saved answers
 * are restored.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultActivity;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAnswerModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.SubmitExamNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.SubmitExamReqModel;
import pelrino.cn.yaoxuexi_new.component.exam.net.SubmitexamHelper;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamHepler;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamDialogHelper;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.MyexamAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.QueryExamDetailNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.examListClass;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.YXXMystudyWebHelper;

/**
 * 我的答题
 */
public class MyExamActivity extends BaseXueXiActivity {
	public YSBNavigationBar nav_myexam;
	public YSBPageListView lv_myexam;
	public LinearLayout ll_myexam_delete;
	public TextView tv_myexam_delete;
	public TextView tv_nav_right;
	public MyexamAdapter examlistAdapter;
	
	/**
	 * Set by the unfinished-exam dialog to "1" when continuing and "0" otherwise;
	 * getExamAnswerModel restores saved progress only for "1".
	 */
	public String selectType = "";
	@Override
	public void setContentView() {
		setContentView(R.layout.mystudy_myexam);
	}

	@Override
	public void initViews() {
		nav_myexam = (YSBNavigationBar) findViewById(R.id.nav_myexam);
		lv_myexam = (YSBPageListView) findViewById(R.id.lv_myexam);
		ll_myexam_delete = (LinearLayout) findViewById(R.id.ll_myexam_delete);
		tv_myexam_delete = (TextView) findViewById(R.id.tv_myexam_delete);
		
		// Toggles edit mode. The item click listener reads this view's selected state as the flag,
		// and the delete label is refreshed before editSelect swaps the button text and shows or
		// hides the delete bar.
		tv_nav_right = nav_myexam.enableRightTextView("编辑", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				g.a.a(v, MyExamActivity.class);
				tv_nav_right.setSelected(!tv_nav_right.isSelected());
				changeDeleteCount();
				editSelect(tv_nav_right.isSelected());
				g.a.b(v, MyExamActivity.class);
			}
			
		});
		// The screen starts outside edit mode.
		tv_nav_right.setSelected(false);
			
		examlistAdapter = new MyexamAdapter(this);
		lv_myexam.setAdapter(examlistAdapter);
	}

	@Override
	public void getIntentData() {
		SubmitexamHelper.syncSubmitExam();
	}

	@Override
	public void setViews() {
		initListener();
		nav_myexam.setTitle("我的考试");
		nav_myexam.setDefaultColorBar();
		tv_nav_right.setTextSize(16);
		//隐藏删除按键
		ll_myexam_delete.setVisibility(View.GONE);
		
		lv_myexam.getListView().setDivider(getResources().getDrawable(R.color.BG3));
		// The divider height scales with screen width against a 640-wide base, e.g. 1080 px wide
		// gives 1080*20/640 = 33 px after integer division.
		lv_myexam.getListView().setDividerHeight(AppConfig.getScreenWidth() *20/640);
		// loadMyexamList also divides by this page size of 15 to get the next page number.
		lv_myexam.setPageSize(15);
		lv_myexam.setEmptyTips("您还未跟随老师学习课程，快进入药学习选课和老师一起学习吧");
		lv_myexam.startLoad();
	}
	
	private void initListener(){
		// A click anywhere on the navigation bar closes the screen.
		nav_myexam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyExamActivity.class);
				finish();
				g.a.b(v, MyExamActivity.class);
			}
		});
		
		// A transparent selector removes the default row highlight.
		lv_myexam.getListView().setSelector(new ColorDrawable(0));
		
		lv_myexam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, MyExamActivity.class);
				examListClass model = examlistAdapter.getItem(position);
				// In edit mode a tap only flips the row's selection and updates the delete label,
				// and no exam is opened.
				if (tv_nav_right.isSelected()) {
					model.isSelect = !model.isSelect;
					changeDeleteCount();
					examlistAdapter.notifyDataSetChanged();
					g.a.d(view, MyExamActivity.class);
					return;
				}
				// A record with no id, or with id "0", cannot be queried, so the tap stops here.
				if(CommonUtil.isStringEmpty(model.examrecordid)||model.examrecordid.equals("0")){
					Toast.makeText(MyExamActivity.this, "", Toast.LENGTH_SHORT).show();
					g.a.d(view, MyExamActivity.class);
					return;
				}
				// Status 1 goes straight to the detail request and then the result screen. Any
				// other status first opens a dialog asking whether to continue the unfinished
				// exam.
				if (1 == model.examstatus) {
					queryExamDetail(model);
				}else {
					selectUnsubmitExam(model);
				}
				g.a.d(view, MyExamActivity.class);
			}
		});
		
		lv_myexam.setOnPageListener(new IPageList.OnPageListener() {
			
			@Override
			public void onLoadMoreItems() {
				// Each load-more request from the list fetches the next page.
				loadMyexamList();
			}
		});
		
		tv_myexam_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyExamActivity.class);
				deleteMyExamRecord();
				g.a.b(v, MyExamActivity.class);
			}
		});
	}
	
	/**加载答题列表内容*/
	private void loadMyexamList() {
		showLoadingView();
		// The next page comes from the rows already loaded: with 30 rows and page size 15, 30/15+1
		// requests page 3. Rows are only appended, so clearing the adapter restarts paging at page
		// 1.
		int pageIndex = examlistAdapter.getCount()/lv_myexam.getPageSize()+1;
		YXXMystudyWebHelper.getexam(pageIndex,lv_myexam.getPageSize(), new IModelResultListener<examListClass>() {
			
			@Override
			public void onSuccess(String tag, examListClass model,
					List<examListClass> modelList, String message,
					String resultData) {
				if (CollectionUtil.isCollectionNotEmpty(modelList)) {
					examlistAdapter.addAll(modelList);
				}
				// Passes true when the response has no list or a full page of 15 came back, and
				// false for a shorter page.
				lv_myexam.finishLoading(null == modelList || modelList.size() == lv_myexam.getPageSize());
				
				// With nothing loaded there is nothing to select, so edit mode is forced off and
				// the delete bar is hidden.
				if (examlistAdapter.isEmpty()) {
					tv_nav_right.setSelected(false);
					changeDeleteCount();
					//显示和隐藏底部删除按钮
					editSelect(false);
				}else {
					changeDeleteCount();
				}
			}
			
			@Override
			public void onFail(String status, String message, String statusDescription) {
				lv_myexam.finishLoading(false);
				showToast(message);
			}
			
			@Override
			public void onError(String message) {
				hideLoadingView();
				lv_myexam.finishLoading(false);
			}

			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				// The loading view is hidden here, when the raw result arrives, and not in
				// onSuccess.
				hideLoadingView();
				return true;
			}
		});
	}
	
	/**选择、取消选择 后显示和隐藏底部删除按钮*/
	private void editSelect(boolean isSelect){
		if(isSelect){
			//改变右侧按钮的文字
			tv_nav_right.setText("完成");
			ll_myexam_delete.setVisibility(View.VISIBLE);
		}else {
			//改变右侧按钮的文字
			tv_nav_right.setText("编辑");
			ll_myexam_delete.setVisibility(View.GONE);
		}
		// The adapter is told as well, so that rows show selection state only while editing.
		examlistAdapter.setSelectable(isSelect);
	}
	/**更改删除的数量*/
	private void changeDeleteCount(){
		// With no selection the delete label is greyed and unclickable, and any positive count
		// re-enables it. The label always shows the count, e.g. three selected rows read 删除(3).
		if (examlistAdapter.getSelectedCount() == 0) {
			StringUtils.setTextColor(this, R.color.gray1, tv_myexam_delete);
			tv_myexam_delete.setClickable(false);
		}else if(examlistAdapter.getSelectedCount() > 0){
			StringUtils.setTextColor(this, R.color.T4, tv_myexam_delete);
			tv_myexam_delete.setClickable(true);
		}
		tv_myexam_delete.setText(new StringBuilder("删除(").append(examlistAdapter.getSelectedCount()).append(")").toString());
	}

	@Override
	public void refreshPage() {

	}
	
	/**删除选中的答题记录*/
	private void deleteMyExamRecord(){
		showLoadingView();
		// All selected ids go out in one request.
		MyStudyWebHelper.deleteMyExamRecord(examlistAdapter.getSelectedids(), new IModelResultListener() {
			
			@Override
			public void onSuccess(String tag, Object model,
					List modelList, String message,
					String resultData) {
			}
			
			@Override
			public void onFail(String status, String message, String statusDescription) {
			}
			
			@Override
			public void onError(String message) {
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				// The result is handled here: the server message is shown, and only for code
				// "40001" is the adapter emptied and the list restarted, which resets the computed
				// page index to 1.
				showToast(resultModel.message);
				if ("40001".equals(resultModel.code)) {
					examlistAdapter.clear();
					lv_myexam.startLoad();
				}
				hideLoadingView();
				return false;
				
			}
		});
	}
	
	/**答题详情*/
	private void queryExamDetail(final examListClass item) {
		// A modal loading dialog, separate from the activity's loading view, covers the detail
		// request. onSuccess, onFail and onError each dismiss it.
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		YXXMystudyWebHelper.queryExamDetail(item.examrecordid,item.examtype, new IModelResultListener<QueryExamDetailNetModel>() {
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String tag, QueryExamDetailNetModel model,
					List<QueryExamDetailNetModel> modelList, String message,
					String resultData) {
				// The target screen is chosen by the list item's status, not by anything in the
				// response.
				if (1 == item.examstatus) {
					showExamResult(model, item);
				}else {
					doUnsubmitExam(model, item);
				}
				LoadingDialogManager.mInstance.dismissDialog();
			}
			
			@Override
			public void onFail(String status, String message,String statusDescription) {
				LoadingDialogManager.mInstance.dismissDialog();
			}
			
			@Override
			public void onError(String message) {
				Toast.makeText(MyExamActivity.this, message, Toast.LENGTH_SHORT).show();
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
	}
	
	/**完成回答*/
	private void showExamResult(QueryExamDetailNetModel model, examListClass elc) {
		Intent examresultactivity = new Intent(this,ExamResultActivity.class);
		ExamResultModel examResultModel  = new ExamResultModel();
		
		// The exam model is rebuilt from list-row fields plus the question list parsed from the
		// detail response. Integer.valueOf throws NumberFormatException if examid or examtype is
		// not numeric.
		ExamModel examModel = new ExamModel();
		examModel.examid = Integer.valueOf(elc.examid);
		examModel.examtype = ExamHepler.getExamType(Integer.valueOf(elc.examtype));
		examModel.examtitle = elc.examtitle;
		examModel.questionList = model.parseToGetexamdetailNetModelList();
		
		examResultModel.examModel =examModel;
		// The request and result models are rebuilt from the detail response, so the result screen
		// receives the answers, time used, scores and ranks.
		examResultModel.submitExamReqModel = getSubmitExamReqModel(model,elc);
		examResultModel.submitExamNetModel = getSubmitExamNetModel(model,elc);
		
		// The whole result travels as one extra under the key "ExamResultModel".
		examresultactivity.putExtra("ExamResultModel", examResultModel);
		startActivity(examresultactivity);
	}
	/**
	 * 构造答卷model
	 */
	private SubmitExamReqModel getSubmitExamReqModel(QueryExamDetailNetModel model,examListClass elc){
		SubmitExamReqModel reqModel =  new  SubmitExamReqModel();
		reqModel.examrecordid = model.examrecordid;
		reqModel.examid = Integer.valueOf(elc.examid);
		reqModel.examtype =Integer.valueOf(elc.examtype);
		reqModel.usedtimes = model.consumetime;
		// Answers are added in the order of the detail items, one per item.
		for (QueryExamDetailNetModel.DetailItem item : model.detail) {
			reqModel.answer.add(item.useranswer);
		}
		return reqModel;
	}
	/**构造SubmitExamNetModel*/
	private SubmitExamNetModel getSubmitExamNetModel(QueryExamDetailNetModel model,examListClass elc){
		SubmitExamNetModel submitExamNetModel = new SubmitExamNetModel();
		submitExamNetModel.examrecordid = model.examrecordid;
		// Numeric scores are converted to strings for the result model.
		submitExamNetModel.totalscore = String.valueOf(model.totalscore);
		submitExamNetModel.score = String.valueOf(model.userscore);
		submitExamNetModel.scorecompare = model.scorecompare;
		submitExamNetModel.accuracy = elc.accuracy;
		submitExamNetModel.rank = model.rank;
		submitExamNetModel.rankcompare = model.rankcompare;
		return submitExamNetModel;
	}
	/** 未完成回答*/
	private void doUnsubmitExam(QueryExamDetailNetModel model, examListClass elc) {
		Intent examactivity = new Intent(this,ExamActivity.class);
		ExamModel examModel = new ExamModel();
		examModel.examid = Integer.valueOf(elc.examid);
		examModel.examtype = ExamHepler.getExamType(Integer.valueOf(elc.examtype));
		examModel.examtitle = elc.examtitle;
		examModel.questionList = model.parseToGetexamdetailNetModelList();
		
		// ExamActivity receives the exam and the answer state under these two keys.
		examactivity.putExtra("ExamModel_key",examModel);
		examactivity.putExtra("ExamAnswerModel_key",getExamAnswerModel(model,elc));
		startActivity(examactivity);
		// Finishing here removes the list from the back stack, so leaving the exam does not return
		// to it.
		finish();
	}
	/**
	 * 构造答题答案model
	 */
	private ExamAnswerModel getExamAnswerModel(QueryExamDetailNetModel model,examListClass elc){
		// A fresh answer model sized to the number of detail items is created first. When the user
		// chose to continue, the saved position, the time used and each stored answer are copied
		// in by index, e.g. detail item 2's answer fills slot 2.
		ExamAnswerModel examAnswerModel = ExamHepler.createExamAnswer(Integer.valueOf(elc.examrecordid),Integer.valueOf(elc.examtype), Integer.valueOf(elc.examid),model.detail.size());
		if("1".equals(selectType)){
			examAnswerModel.lastposter = elc.lastposter;
			examAnswerModel.usedtimes = Integer.valueOf(elc.usedtimes);
			List<QueryExamDetailNetModel.DetailItem> list = model.detail;
			for (int i = 0,len=list.size(); i < len; i++) {
				examAnswerModel.answer.set(i, list.get(i).useranswer);      
			}
		}
		return examAnswerModel;
	}
	private void selectUnsubmitExam(final examListClass elm) {
		// The dialog is shown with the last saved position, and only onContinue acts. Whatever
		// flag it receives, the detail is then queried: true restores saved answers and false
		// starts with empty ones.
		ExamDialogHelper.chooseUnfinishExam(this, elm.lastposter, new ExamDialogHelper.DlgListener() {
			
			@Override
			public void onSave(boolean isSave) {
				
			}
			
			@Override
			public void onContinue(boolean isConte) {
				selectType = isConte?"1":"0";
				queryExamDetail(elm);
			}
		});
	}
	@Override
	public void fixUI() {
		
	}
}
