/*
 * Lists the course exams passed in the Intent and checks the user's access before starting
 * ExamActivity for a tapped exam. A tap copies the item into currentExamItem and calls
 * checkExamAuth. That method asks the server for an ExamAuth and, by its authType, requires login,
 * starts the exam, or shows a dialog offering either to view the related course or to place a
 * call. goToExam fetches the questions and hands ExamActivity an ExamModel plus a new answer
 * model. When login was started with REFRESH_TO_CURRENT_PAGE, onActivityResult reruns the check
 * for the stored item after a successful result.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.PhoneUtil;
import pelrino.cn.yaoxuexi_new.component.exam.adapter.RelatedExamListAdapter;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAuth;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetExamlistByType2NetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.net.GetexamdetailHelper;
import pelrino.cn.yaoxuexi_new.component.exam.net.YXXExamWebHelper;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamHepler;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseIntroductionFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseExamNetModel;

/**
 * 相关试题列表 
 *
 */
public class RelatedExamListActivity extends BaseActivity
{
	public static final String EXTRA_MODEL = "EXTRA_PARAM";
	public static final String EXTRA_MODEL_TITLE = "EXTRA_MODEL_TITLE";
	/**
	 * Request code for the login screen, matched in onActivityResult to retry the stored exam;
	 * goToExam's login call passes no request code, so it does not lead to that retry.
	 */
	public final int REFRESH_TO_CURRENT_PAGE = 1004;

	public YSBNavigationBar navigation_bar;
	public ListView lvExam;

	public RelatedExamListAdapter listAdapter;
	/**
	 * Supplied by the caller under EXTRA_MODEL and handed to the adapter as it is.
	 */
	public List<GetCourseExamNetModel> list;
	public String title ; 
	/**
	 * Holds the last tapped exam so the check can be repeated after login returns.
	 */
	public GetExamlistByType2NetModel.ExamItem currentExamItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		e.a.a(RelatedExamListActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_exam_list);
		
		// Must run before initViews, which hands list to the adapter and reads title.
		getIntentData();
		
		initViews();
		
		e.a.b(RelatedExamListActivity.class.getName());
	}
	
	private void initListener() {
		navigation_bar.setDefaultColorBar();
		navigation_bar.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, RelatedExamListActivity.class);
				finish();
				g.a.b(v, RelatedExamListActivity.class);
			}
		});
		// Uses a fixed title when the caller passes no title or an empty one.
		if (!TextUtils.isEmpty(title)) {
			navigation_bar.setTitle(title);
		}else {
			navigation_bar.setTitle("习题");
		}
		
		//Item点击事件
		lvExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				g.a.c(view, RelatedExamListActivity.class);
				// The loading dialog is shown here and dismissed in every checkExamAuth callback,
				// including the onGetResultModel path that redirects to login.
				LoadingDialogManager.mInstance.showLoadingDialog(RelatedExamListActivity.this);
				GetCourseExamNetModel mode = listAdapter.getDataItem(position);
				// Copies only the four fields that checkExamAuth and goToExam read into the
				// ExamItem type those methods take.
				GetExamlistByType2NetModel.ExamItem examitem = new GetExamlistByType2NetModel.ExamItem();
				examitem.examid = mode.examid;
				examitem.examtitle = mode.examtitle;
				examitem.examtype = mode.examtype;
				examitem.usetime = mode.usetime;
				currentExamItem = examitem;
				checkExamAuth(currentExamItem);
				g.a.d(view, RelatedExamListActivity.class);
			}
		});
	}

	private void checkExamAuth(final GetExamlistByType2NetModel.ExamItem examItem) {
		YXXExamWebHelper.getExamAuth(examItem.examtype, examItem.examid, new IModelResultListener<ExamAuth>() {
			@Override
			public void onSuccess(String tag, final ExamAuth resultModel, List<ExamAuth> resultList, String runTime,
					String secondRunTime) {
				LoadingDialogManager.mInstance.dismissDialog();
				// authType 0 needs a logged-in user; a value other than 0, 1 or 2 matches no case,
				// so nothing more happens after the dialog is dismissed.
				switch (resultModel.authType) {
				case 0:
					if (!YSBAuthManager.isLogin()) {
						YSBAuthManager.enterLogin(RelatedExamListActivity.this, REFRESH_TO_CURRENT_PAGE);
					} else {
						goToExam(examItem);
					}
					break;

				case 1:
					// The second button opens the course player at its introduction page for
					// resultModel.courseId, turned into a string by concatenation.
					UniversalDialog tishidialog = new UniversalDialog(RelatedExamListActivity.this);
					tishidialog.setTitle("温馨提示");
					tishidialog.setContent("您需要先购买配套专辑才能参加考试哦");
					tishidialog.addButton("稍后再说", 2, new UniversalDialog.OnClickListener() {

						@Override
						public void onClick(UniversalDialog dialog, View v) {
							dialog.dismiss();
						}
					});

					tishidialog.addButton("查看专辑", 1, new UniversalDialog.OnClickListener() {

						@Override
						public void onClick(UniversalDialog dialog, View v) {
							dialog.dismiss();
							YXXVideoManager.enterCoursePlayer(RelatedExamListActivity.this, resultModel.courseId + "",
									YXXCourseIntroductionFragment.FRAG_NAME);
						}
					});
					tishidialog.show();
					break;

				case 2:
					// The second button opens the phone dialer with the number given in the dialog
					// text.
					UniversalDialog tishidialog2 = new UniversalDialog(RelatedExamListActivity.this);
					tishidialog2.setTitle("温馨提示");
					tishidialog2.setContent("获取考试权限，请联系我们 \n000-00000000");
					tishidialog2.addButton("稍后再说", 2,
							new UniversalDialog.OnClickListener() {

								@Override
								public void onClick(UniversalDialog dialog, View v) {
									dialog.dismiss();
								}
							});

					tishidialog2.addButton("拨打电话", 1, new UniversalDialog.OnClickListener() {

						@Override
						public void onClick(UniversalDialog dialog, View v) {
							PhoneUtil.openCallDial(RelatedExamListActivity.this, "000-00000000");
						}
					});
					tishidialog2.show();
					break;
				}
			}

			@Override
			public void onFail(String tag, String warnMsg, String backMsg) {
				LoadingDialogManager.mInstance.dismissDialog();
				// Shows the server's warning text to the user.
				Toast.makeText(RelatedExamListActivity.this, warnMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				// When the user is not logged in, returning false skips onSuccess and sends the
				// user to login instead. The loading dialog is dismissed first on this path.
				if (!YSBAuthManager.isLogin()) {
					LoadingDialogManager.mInstance.dismissDialog();
					YSBAuthManager.enterLogin(RelatedExamListActivity.this, REFRESH_TO_CURRENT_PAGE);
					return false;
				}
				return true;
			}

			@Override
			public void onError(String errorMsg) {
				LoadingDialogManager.mInstance.dismissDialog();
				Toast.makeText(RelatedExamListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 去考试
	 */
	private void goToExam(final GetExamlistByType2NetModel.ExamItem examAuth) {
		// Shows a new loading dialog for the detail request, because checkExamAuth's dialog was
		// already dismissed in its onSuccess.
		LoadingDialogManager.mInstance.showLoadingDialog(RelatedExamListActivity.this);
		GetexamdetailHelper.getexamdetail(RelatedExamListActivity.this, examAuth.examid, examAuth.examtype,
				new IModelResultListener<GetexamdetailNetModel>() {

					@Override
					public void onError(String errorMsg) {
						Toast.makeText(RelatedExamListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						LoadingDialogManager.mInstance.dismissDialog();
					}

					@Override
					public void onSuccess(String tag, GetexamdetailNetModel resultModel, List<GetexamdetailNetModel> resultList, String runTime,
							String secondRunTime) {
						Intent intent = new Intent(RelatedExamListActivity.this, ExamActivity.class);
						ExamModel model = new ExamModel();

						model.examid = examAuth.examid;
						// ExamHepler.getExamType turns the raw examtype into the type object whose
						// examtype field is read for the answer model below.
						model.examtype = ExamHepler.getExamType(examAuth.examtype);
						model.examtitle = examAuth.examtitle;
						model.useTime = examAuth.usetime;
						model.questionList = resultList;
						intent.putExtra("ExamModel_key", model);
						// The answer model is sized by the number of questions returned; the first
						// argument is always 0 here.
						intent.putExtra("ExamAnswerModel_key", ExamHepler.createExamAnswer(0,
								model.examtype.examtype, model.examid, model.questionList.size()));
						startActivity(intent);
						LoadingDialogManager.mInstance.dismissDialog();

					}

					@Override
					public void onFail(String tag, String warnMsg, String backMsg) {
						// A tag of "40020" sends the user to login with no request code, and any
						// other failure shows the warning as a toast; the dialog is dismissed in
						// both cases.
						if ("40020".equals(tag)) {
							YSBAuthManager.enterLogin(RelatedExamListActivity.this);
						} else {
							Toast.makeText(RelatedExamListActivity.this, warnMsg, Toast.LENGTH_SHORT).show();
						}
						LoadingDialogManager.mInstance.dismissDialog();
					}

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
				});
	}


	public void getIntentData()
	{
		try 
		{
			// Unchecked cast; a value that is not a List throws here, and the catch turns that
			// into a toast, a log entry and finish().
			list = (List<GetCourseExamNetModel>) getIntent().getSerializableExtra(EXTRA_MODEL);
			// May be null, which initListener handles with its isEmpty check.
			title =  (String) getIntent().getSerializableExtra(EXTRA_MODEL_TITLE);
			
			if (list == null)
				throw new YSBException("入参不正确");
		} 
		catch (Exception e)
		{
			Toast.makeText(RelatedExamListActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
			LogUtil.LogErr(RelatedExamListActivity.class, "参数异常", e);
			RelatedExamListActivity.this.finish();
		}
	}
	
	public void initViews() 
	{
		navigation_bar = (YSBNavigationBar) findViewById(R.id.navigation_bar);
		lvExam = (ListView) findViewById(R.id.clvYXXClassify);
		
		// Built from the list read in getIntentData; initListener then sets the title and attaches
		// the click handlers.
		listAdapter = new RelatedExamListAdapter(this, list);
		lvExam.setAdapter(listAdapter);
		initListener();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from a login started with REFRESH_TO_CURRENT_PAGE reruns the
		// check; currentExamItem stays null until an item has been tapped.
		if(requestCode==REFRESH_TO_CURRENT_PAGE){
			if (resultCode==RESULT_OK){
				if(currentExamItem!=null){
					checkExamAuth(currentExamItem);
				}
			}
		}
	}
}
