/*
 * Shows the user's exam records in a paged list, lets the user mark records and delete them in an
 * edit mode, and reopens a record either as a finished result or as an exam to continue. Pages
 * come from loadMyexamList, which the list's page listener calls after setViews starts loading.
 * Outside edit mode, a tap checks examrecordid and then branches on examstatus. Status 1 goes
 * straight to queryExamDetail, while other statuses first show a dialog that sets selectType. The
 * selected state of tv_nav_right acts as the edit-mode flag, and the click handlers,
 * changeDeleteCount and the load callback all read it.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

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
 * 我的考试
 */
public class MyExamActivity extends BaseXueXiActivity 
{
	YSBNavigationBar nav_myexam;
	YSBPageListView lv_myexam;
	private MyexamAdapter examlistAdapter;
	LinearLayout ll_myexam_delete;
	TextView tv_myexam_delete;
	TextView tv_nav_right;
	/**
	 * Only the dialog in selectUnsubmitExam sets this, to "1" or "0". Its starting value is empty,
	 * so getExamAnswerModel treats it like "0" until the user makes a choice.
	 */
	public String selectType = "";		//"1" 恢复上次的答案
	
	@Override
	protected void getIntentData() 
	{
		SubmitexamHelper.syncSubmitExam();
	}

	@Override
	protected void setContentView() 
	{
		setContentView(R.layout.mystudy_myexam);
	}

	@Override
	protected void refreshPage() 
	{
	}

	@Override
	protected void initViews() 
	{
		nav_myexam = (YSBNavigationBar) findViewById(R.id.nav_myexam);
		lv_myexam = (YSBPageListView) findViewById(R.id.lv_myexam);
		ll_myexam_delete = (LinearLayout) findViewById(R.id.ll_myexam_delete);
		tv_myexam_delete = (TextView) findViewById(R.id.tv_myexam_delete);
		tv_nav_right = nav_myexam.enableRightTextView("编辑", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips the flag first, so that the delete label and the adapter's
				// selectable state below are refreshed for the new mode.
				tv_nav_right.setSelected(!tv_nav_right.isSelected());
				changeDeleteCount();
				editSelect(tv_nav_right.isSelected());
			}
		});
		tv_nav_right.setSelected(false);
		examlistAdapter = new MyexamAdapter(this);
		lv_myexam.setAdapter(examlistAdapter);
	}

	/**
	 * Changes only the visible mode: the nav text, the delete bar and whether the adapter lets
	 * rows be selected. It does not touch tv_nav_right's selected state, so callers set that flag
	 * themselves, as the empty-list branch in loadMyexamList does.
	 */
	private void editSelect(boolean isEdit)
	{
		if(isEdit){
			tv_nav_right.setText("取消");
			ll_myexam_delete.setVisibility(View.VISIBLE);
		}else{
			tv_nav_right.setText("编辑");
			ll_myexam_delete.setVisibility(View.GONE);
		}
		examlistAdapter.setSelectable(isEdit);
	}
	
	@Override
	protected void setViews() 
	{
		initListener();
		nav_myexam.setTitle("我的考试");
		tv_nav_right.setTextSize(16F);
		ll_myexam_delete.setVisibility(View.GONE);
		lv_myexam.getListView().setDivider(getResources().getDrawable(R.color.BG3));
		// The divider scales with screen width at 20 per 640. For example, a width of 1080 gives
		// 21600 / 640 = 33 after integer division.
		lv_myexam.getListView().setDividerHeight(AppConfig.getScreenWidth() * 20 / 640);
		// This page size drives both the page number computed in loadMyexamList and its check for
		// whether more pages remain.
		lv_myexam.setPageSize(15);
		/*
		 * 设置空的样式等等。
		 */
		lv_myexam.setEmptyTips("您还未跟随老师学习课程，快进入药学习选课和老师一起学习吧");
		// The page listener registered in initListener answers load requests by calling
		// loadMyexamList.
		lv_myexam.startLoad();
	}

	@Override
	protected void fixUI() 
	{
	}

	private void initListener()
	{
		nav_myexam.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_myexam.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_myexam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				examListClass examClass = (examListClass) examlistAdapter.getItem(position);
				// In edit mode a tap only toggles the row's mark, then refreshes the delete count
				// and redraws the list. No exam is opened.
				if(tv_nav_right.isSelected()){
					examClass.isSelect = !examClass.isSelect;
					changeDeleteCount();
					examlistAdapter.notifyDataSetChanged();
				}else{
					// A record id that is empty or "0" counts as invalid, so only a toast is
					// shown.
					if(CommonUtil.isStringEmpty(examClass.examrecordid) || examClass.examrecordid.equals("0")){
						Toast.makeText(MyExamActivity.this, "该考卷无效", Toast.LENGTH_SHORT).show();
					}else{
						if(1 == examClass.examstatus){		//查看以往考试 
							queryExamDetail(examClass);
						}else{									//重做
							selectUnsubmitExam(examClass);
						}
					}
				}
			}
		});
		// Each load request fetches the next page, which is derived from how many items the
		// adapter already holds.
		lv_myexam.setOnPageListener(new IPageList.OnPageListener() {
			
			@Override
			public void onLoadMoreItems() {
				loadMyexamList();
			}
		});
		tv_myexam_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMyExamRecord();  
			}
		});
	}
	
	/**
	 * 删除试卷记录
	 * 
	 * */
	private void deleteMyExamRecord() {
		// onSuccess and onFail are empty, so the loading view is hidden only in onGetResultModel
		// or onError.
		showLoadingView();
		MyStudyWebHelper.deleteMyExamRecord(examlistAdapter.getSelectedids(), new IModelResultListener() {

			@Override
			public void onSuccess(String tag, Object resultModel, List otherModels, String rawData, String format) {
				
				
			}

			@Override
			public void onFail(String tag, String message, String code) {
				
				
			}

			@Override
			public void onError(String msg) {
				hideLoadingView();
				
			}

			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				showToast(resultModel.message);
				// Clearing the adapter before reloading matters because loadMyexamList computes
				// the page as getCount() / pageSize + 1. An empty adapter therefore restarts at
				// page 1 and drops the deleted rows.
				if("40001".equals(resultModel.code)){
					examlistAdapter.clear();
					lv_myexam.startLoad();
				}
				hideLoadingView();
				return false;
			}
		});
	}
	/*
	 * 改变按钮状态。
	 * */
	private void changeDeleteCount()
	{
		// With zero marked rows the button turns gray and cannot be clicked; with one or more it
		// uses T4 and becomes clickable. The label always shows the count, for example "删除(3)" for
		// three rows.
		if(examlistAdapter.getSelectedCount() == 0){
			tv_myexam_delete.setTextColor(getResources().getColor(R.color.gray1));
			tv_myexam_delete.setClickable(false);
		}else if(examlistAdapter.getSelectedCount() > 0){
			tv_myexam_delete.setTextColor(getResources().getColor(R.color.T4));
			tv_myexam_delete.setClickable(true);
		}
		tv_myexam_delete.setText("删除(" + examlistAdapter.getSelectedCount() + ")");
	}
	/**
	 * 查询考试详情
	 * @param examClass
	 * */
	private void queryExamDetail(final examListClass examClass)
	{
		// The dialog is dismissed in onSuccess, onFail and onError. Only onError shows a message,
		// so a failure reported through onFail just closes the dialog.
		LoadingDialogManager.getInstance().showLoadingDialog(this);
		YXXMystudyWebHelper.queryExamDetail(examClass.examrecordid,examClass.examtype, new IModelResultListener<QueryExamDetailNetModel>() {
			
			@Override
			public void onSuccess(String tag, QueryExamDetailNetModel resultModel,
					List<QueryExamDetailNetModel> otherModels, String rawData, String format) {
				// This repeats the examstatus test from the item click: status 1 opens the result
				// screen, and any other status reopens the exam.
				if(1 == examClass.examstatus){		//查看以往考试 
					showExamResult(resultModel,examClass);
				}else{									//重做
					doUnsubmitExam(resultModel,examClass);
				}
				LoadingDialogManager.getInstance().dismissDialog();
			}
			
			@Override
			public void onFail(String tag, String message, String code) {
				LoadingDialogManager.getInstance().dismissDialog();
			}
			
			@Override
			public void onError(String msg) {
				Toast.makeText(MyExamActivity.this, msg, Toast.LENGTH_SHORT).show(); 
				
				LoadingDialogManager.getInstance().dismissDialog();
			}
			
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				
				return true;
			}
		});
	}
	
	
	/**
	 * 继续做
	 * @param model
	 * @param examClass
	 * */
	private void doUnsubmitExam(QueryExamDetailNetModel model,examListClass examClass)
	{
		// examid and examtype are numeric strings parsed with Integer.valueOf. The questions come
		// from the detail response, and both models are passed under the keys that ExamActivity
		// reads.
		Intent intent = new Intent(MyExamActivity.this,ExamActivity.class);
		ExamModel examModel = new ExamModel();
		examModel.examid = Integer.valueOf(examClass.examid);
		examModel.examtype = ExamHepler.getExamType(Integer.valueOf(examClass.examtype));
		examModel.examtitle = examClass.examtitle;
		examModel.questionList = model.parseToGetexamdetailNetModelList();
		intent.putExtra("ExamModel_key",examModel);
		intent.putExtra("ExamAnswerModel_key",getExamAnswerModel(model, examClass));
		startActivity(intent);
		// The activity finishes here, so leaving the exam does not return to this list.
		// showExamResult does not finish, so Back returns here from the result screen.
		finish();
	}
	
	private ExamAnswerModel getExamAnswerModel(QueryExamDetailNetModel model,examListClass examClass)
	{
		// The answer model is sized by the number of detail items. When selectType is "1", it also
		// takes the last position and used time from the list item and each saved useranswer by
		// index, which relies on the answer list holding detail.size() entries.
		ExamAnswerModel examAnswerModel = ExamHepler.createExamAnswer(Integer.valueOf(examClass.examrecordid),
				Integer.valueOf(examClass.examtype), Integer.valueOf(examClass.examid), model.detail.size());
		if("1".equals(selectType)){
			examAnswerModel.lastposter = examClass.lastposter;
			examAnswerModel.usedtimes = Integer.valueOf(examClass.usedtimes);
			List<QueryExamDetailNetModel.DetailItem> detail = model.detail;
			int len = detail.size();
			for(int x = 0;x < len;x++){
				examAnswerModel.answer.set(x, detail.get(x).useranswer);
			}
		}
		return examAnswerModel;
	}
	
	/**
	 * 显示以往考试结果
	 * @param model
	 * @param examClass
	 * */
	private void showExamResult(QueryExamDetailNetModel model,examListClass examClass)
	{
		// The result screen receives three pieces in one ExamResultModel: the exam and its
		// questions, the request with the user's answers, and the score data.
		Intent intent = new Intent(MyExamActivity.this,ExamResultActivity.class);
		ExamResultModel examResultModel = new ExamResultModel();
		ExamModel examModel = new ExamModel();
		examModel.examid = Integer.valueOf(examClass.examid);
		examModel.examtype = ExamHepler.getExamType(Integer.valueOf(examClass.examtype));
		examModel.examtitle = examClass.examtitle;
		examModel.questionList = model.parseToGetexamdetailNetModelList();
		examResultModel.examModel = examModel;
		examResultModel.submitExamReqModel = getSubmitExamReqModel(model,examClass);
		examResultModel.submitExamNetModel = getSubmitExamNetModel(model,examClass);
		intent.putExtra("ExamResultModel", examResultModel);
		startActivity(intent);
	}
	
	/**
	 * Scores are converted to strings. Accuracy comes from the list item, while the total, score,
	 * rank and comparisons come from the detail response.
	 */
	private SubmitExamNetModel getSubmitExamNetModel(QueryExamDetailNetModel model,examListClass examClass)
	{
		SubmitExamNetModel examNetModel = new SubmitExamNetModel();
		examNetModel.examrecordid = model.examrecordid;
		examNetModel.totalscore = String.valueOf(model.totalscore);
		examNetModel.score = String.valueOf(model.userscore);
		examNetModel.scorecompare = model.scorecompare;
		examNetModel.accuracy = examClass.accuracy;
		examNetModel.rank = model.rank;
		examNetModel.rankcompare = model.rankcompare;
		return examNetModel;
	}
	
	
	/**
	 * Answers are appended in detail order, and usedtimes takes the response's consumetime rather
	 * than the list item's usedtimes.
	 */
	private SubmitExamReqModel getSubmitExamReqModel(QueryExamDetailNetModel model,examListClass examClass)
	{
		SubmitExamReqModel submitExamReqModel = new SubmitExamReqModel();
		submitExamReqModel.examrecordid = model.examrecordid;
		submitExamReqModel.examid = Integer.valueOf(examClass.examid);
		submitExamReqModel.examtype = Integer.valueOf(examClass.examtype);
		submitExamReqModel.usedtimes = model.consumetime;
		for(QueryExamDetailNetModel.DetailItem item:model.detail){
			submitExamReqModel.answer.add(item.useranswer);
		}
		return submitExamReqModel;
	}
	
	/**
	 * 获取试卷列表
	 * */
	private void loadMyexamList()
	{
		showLoadingView();
		// The page number comes from the loaded count. For example, 30 items with page size 15
		// gives 30 / 15 + 1 = 3.
		YXXMystudyWebHelper.getexam(examlistAdapter.getCount() / lv_myexam.getPageSize() + 1, lv_myexam.getPageSize(),
				new IModelResultListener<examListClass>() {
			@Override
			public void onSuccess(String tag, examListClass resultModel,
					List<examListClass> otherModels, String rawData, String format) {
				if(CollectionUtil.isCollectionNotEmpty(otherModels)){
					examlistAdapter.addAll(otherModels);
				}
				// More pages are assumed when exactly a full page comes back, or when otherModels
				// is null. For example, 15 items gives true and 7 gives false.
				lv_myexam.finishLoading(otherModels == null || otherModels.size() == lv_myexam.getPageSize());
				// An empty list leaves nothing to mark, so edit mode is forced off. The flag is
				// cleared first, then the count and the nav and delete bar views are reset.
				if(examlistAdapter.isEmpty()){
					tv_nav_right.setSelected(false);
					changeDeleteCount();
					editSelect(false);
				}else{
					changeDeleteCount();
				}
			}

			@Override
			public void onFail(String tag, String message, String code) {
				lv_myexam.finishLoading(false);
				showToast(message);
			}

			@Override
			public void onError(String msg) {
				hideLoadingView();
				lv_myexam.finishLoading(false);
			}

			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				// Hides the loading view before any outcome callback runs. onError also hides it,
				// for failures that never reach this method.
				hideLoadingView();
				return true;
			}
		});
	}
	/**
	 * 弹窗，选择上次做题状态
	 * @param examClass 
	 */
	private void selectUnsubmitExam(final examListClass examClass)
	{
		
		// onSave does nothing. Only onContinue leads anywhere, by recording the choice and then
		// fetching the details that reopen the exam.
		ExamDialogHelper.chooseUnfinishExam(this,examClass.lastposter,new ExamDialogHelper.DlgListener() {
			
			@Override
			public void onSave(boolean saveAnwserAndExit) {
				
			}
			
			@Override
			public void onContinue(boolean doContiue) {
				selectType = doContiue ? "1" : "0";
				queryExamDetail(examClass);
			}
		});
	}
}
