/*
 * Lists the exams of one exam type and sub-type, and on a tap checks the user's access before
 * opening an exam. The two types arrive as serializable intent extras. The list comes from
 * getExamlistByType2 and fills ExamListAdapter. A tap stores the item in currentExamItem and runs
 * checkExamAuth, which, depending on authType, sends the user to login, shows a purchase or
 * contact dialog, or calls goToExam to fetch the questions and start ExamActivity for a result.
 * onActivityResult repeats the auth check for the stored item after a successful login, and
 * reloads the list for any other returning request.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.PhoneUtil;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.exam.adapter.ExamListAdapter;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAuth;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetExamlistByType2NetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetSecondaryExamTypeListNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.net.GetExamlistByType2Helper;
import pelrino.cn.yaoxuexi_new.component.exam.net.GetexamdetailHelper;
import pelrino.cn.yaoxuexi_new.component.exam.net.YXXExamWebHelper;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamHepler;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseIntroductionFragment;
import pelrino.cn.yaoxuexi_new.model.ExamType;

/**
 * @function 考试列表页
 */
public class ExamListActivity extends BaseXueXiActivity {

    /**
     * 登录 跳转 重新获取认证码
     */
    public final int REFRESH_TO_CURRENT_PAGE = 1004;

    /**
     * 考试类型 eg.执业药师
     */
    public static final String       INTENT_KEY_EXAMTYPE  = "examType";

    /**
     * 考试类型2 eg.执业药师考前模拟
     */
    public static final String       INTENT_KEY_TYPE_ITEM = "typeItem";

    /**
     * allview holder
     */
    public ViewHolder               viewHolder;

    /**
     * 考试列表ListAdapter
     */
    public ExamListAdapter          listAdapter;

    /**
     * 考试类型 eg.执业药师
     */
    public ExamType                 examType;

    /**
     * 考试类型2 eg.执业药师考前模拟
     */
    public GetSecondaryExamTypeListNetModel.TypeItem typeItem;

    /**
     * 当前被点击Item
     */
    public GetExamlistByType2NetModel.ExamItem currentExamItem;

    /**
     * ViewHolder looks up views by id, so it is built only after the layout is inflated here.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.yaoxuexi_exam_classify);
        viewHolder = new ViewHolder(this);
    }

    @Override
    public void getIntentData() {
        try {
            examType = (ExamType) getIntent().getSerializableExtra(INTENT_KEY_EXAMTYPE);
            typeItem = (GetSecondaryExamTypeListNetModel.TypeItem) getIntent().getSerializableExtra(INTENT_KEY_TYPE_ITEM);

            // Both extras are required. A missing extra, or a wrong type that makes a cast throw,
            // goes to the catch, which shows a toast, logs the error and finishes.
            if (examType == null || typeItem == null) {
                throw new YSBException("入参不正确");
            }
        } catch (Exception e) {
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
            LogUtil.LogErr(ExamListActivity.class, "参数异常", e);
            finish();
        }
    }

    @Override
    public void fixUI() {
    }

    @Override
    public void onResume() {
        String classVar = ExamListActivity.class.getName();
        e.a.e(classVar);
        super.onResume();
        String classVar1 = ExamListActivity.class.getName();
        e.a.f(classVar1);
    }

    @Override
    public void initViews() {
        // The adapter starts empty, and loadExamList fills it.
        listAdapter = new ExamListAdapter(this, new ArrayList<GetExamlistByType2NetModel.ExamItem>());
        viewHolder.lvExam.setAdapter(listAdapter);
    }

    @Override
    public void setViews() {
        // setViews reads typeItem and viewHolder, so getIntentData and setContentView must already
        // have run.
        initListener();
        // 设置顶部Bar背景和标题
        viewHolder.mNavigationBar.setTitle(typeItem.typeName);
        loadExamList();
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The auth check is repeated only after a successful return from the login started with
        // REFRESH_TO_CURRENT_PAGE; a cancelled login does nothing.
        switch (requestCode) {

        case REFRESH_TO_CURRENT_PAGE: {
            if (resultCode == RESULT_OK) {
                if (currentExamItem != null) {
                    checkExamAuth(currentExamItem);
                }
            }
        }
            break;
        // Every other request code, including the 9394 used to start ExamActivity, reloads the
        // list whatever the result code is.
        default: {
            // 答题返回
            loadExamList();
        }
            break;
        }

    }

    /**
     * 加载考试列表（考试类型、列表）
     */
    private void loadExamList() {
        // 显示进度框
        LoadingDialogManager.mInstance.showLoadingDialog(this, new LoadingDialogManager.OnCancelListener() {

            @Override
            public void onTimeout() {
                // On timeout a failed-loading view is shown, and clicking it runs the whole load
                // again, including a new progress dialog.
                showFailedLoading(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        g.a.a(v, ExamListActivity.class);
                        loadExamList();
                        g.a.b(v, ExamListActivity.class);
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling the progress dialog leaves the page.
                finish();
            }
        });

        // examType.examtype and typeItem.id, both from the intent extras, select which exams are
        // listed.
        GetExamlistByType2Helper.getExamlistByType2(ExamListActivity.this, examType.examtype, typeItem.id, new IModelResultListener<GetExamlistByType2NetModel.ExamItem>() {

            @Override
            public void onSuccess(String code, GetExamlistByType2NetModel.ExamItem resultModel, List<GetExamlistByType2NetModel.ExamItem> models, String message, String nextPageUrl) {
                // Items are replaced only when the response has some, so an empty or null list
                // keeps whatever was already shown.
                if (CollectionUtil.isCollectionNotEmpty(models)) {

                    listAdapter.removeAllItems();
                    listAdapter.addDataItems(models);
                    listAdapter.notifyDataSetChanged();
                }
                // The empty tip replaces the list only when the adapter holds nothing, for example
                // when the first load returned no exams.
                if (listAdapter.isEmpty()) {
                    viewHolder.lvExam.setVisibility(View.GONE);
                    viewHolder.tvYXXEmptyTips.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lvExam.setVisibility(View.VISIBLE);
                    viewHolder.tvYXXEmptyTips.setVisibility(View.GONE);
                }
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String code, String message, String rawData) {
                // Failures only close the progress dialog; the list and the empty tip stay as they
                // were.
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String errMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    private void initListener() {
        viewHolder.lvExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, ExamListActivity.class);
                // The item is stored in a field so that onActivityResult can repeat the auth check
                // for the same item after login.
                currentExamItem = listAdapter.getDataItem(position);
                checkExamAuth(currentExamItem);
                g.a.d(view, ExamListActivity.class);
            }
        });
    }

    private void checkExamAuth(final GetExamlistByType2NetModel.ExamItem examItem) {
        YXXExamWebHelper.getExamAuth(examItem.examtype, examItem.examid, new IModelResultListener<ExamAuth>() {

            @Override
            public void onSuccess(String code, final ExamAuth resultModel, List<ExamAuth> models, String message, String nextPageUrl) {
                LoadingDialogManager.mInstance.dismissDialog();
                // Values other than 0, 1 and 2 do nothing; in that case only the progress dialog
                // is closed.
                switch (resultModel.authType) {
                case 0:// 0正常
                    // Even when access is granted, a user who is not logged in goes to login
                    // first, and a successful return reruns this check through onActivityResult.
                    if (!YSBAuthManager.isLogin()) {
                        YSBAuthManager.enterLogin(ExamListActivity.this, REFRESH_TO_CURRENT_PAGE);
                    } else {
                        goToExam(examItem);
                    }
                    break;
                case 1:// 1:未购买课程
                    final UniversalDialog universalMove0 = new UniversalDialog(ExamListActivity.this);
                    universalMove0.setTitle("温馨提示");
                    universalMove0.setContent("您需要先购买配套专辑才能参加考试哦");
                    universalMove0.addButton("稍后再说", 2, new UniversalDialog.OnClickListener() {

                        @Override
                        public void onClick(UniversalDialog dialog, View clickView) {
                            dialog.dismiss();
                        }
                    });
                    universalMove0.addButton("查看专辑", 1, new UniversalDialog.OnClickListener() {

                        @Override
                        public void onClick(UniversalDialog dialog, View clickView) {
                            // The dialog closes before the course player opens on its introduction
                            // fragment, using the course id from the auth result.
                            dialog.dismiss();
                            //查看专辑
                            YXXVideoManager.enterCoursePlayer(ExamListActivity.this, StringUtils.concat(new StringBuilder(), resultModel.courseId, ""), YXXCourseIntroductionFragment.FRAG_NAME);
                        }
                    });
                    universalMove0.show();
                    break;
                case 2:
                    final UniversalDialog universalMove = new UniversalDialog(ExamListActivity.this);
                    universalMove.setTitle("温馨提示");
                    universalMove.setContent("获取考试权限，请联系我们 \n000-00000000");
                    universalMove.addButton("稍后再说", 2, new UniversalDialog.OnClickListener() {

                        @Override
                        public void onClick(UniversalDialog dialog, View clickView) {
                            dialog.dismiss();
                        }
                    });
                    universalMove.addButton("拨打电话", 1, new UniversalDialog.OnClickListener() {

                        @Override
                        public void onClick(UniversalDialog dialog, View clickView) {
                            // Unlike the other buttons, this one does not dismiss the dialog
                            // before calling openCallDial with the number shown in the content.
                            PhoneUtil.openCallDial(ExamListActivity.this, "000-00000000");
                        }
                    });
                    universalMove.show();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onFail(String code, String message, String rawData) {
                LoadingDialogManager.mInstance.dismissDialog();
                Toast.makeText(ExamListActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String errMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                Toast.makeText(ExamListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // When the user is not logged in, this opens login with REFRESH_TO_CURRENT_PAGE
                // and returns false; the other listeners in this class return true here.
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(ExamListActivity.this, REFRESH_TO_CURRENT_PAGE);
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    private void goToExam(final GetExamlistByType2NetModel.ExamItem examItem) {
        /**
         * 获取考试详情后跳转考试页
         */
        LoadingDialogManager.mInstance.showLoadingDialog(ExamListActivity.this);
        // The questions arrive as the models list, and the single result model is not used.
        GetexamdetailHelper.getexamdetail(this, examItem.examid, examItem.examtype, new IModelResultListener<GetexamdetailNetModel>() {

            @Override
            public void onSuccess(String code, GetexamdetailNetModel pqMemo, List<GetexamdetailNetModel> questionList, String message, String nextPageUrl) {
                final Intent intent = new Intent(ExamListActivity.this, ExamActivity.class);
                final ExamModel examModel = new ExamModel();
                examModel.examid = examItem.examid;
                // The exam type comes from the page's ExamType, while id, title and usetime come
                // from the tapped list item.
                examModel.examtype = examType;
                examModel.examtitle = examItem.examtitle;
                examModel.useTime = examItem.usetime;

                // 考试详情
                examModel.questionList = questionList;
                intent.putExtra("ExamModel_key", examModel);

                // 创建首次考试答题答案
                intent.putExtra("ExamAnswerModel_key", ExamHepler.createExamAnswer(0, examModel.examtype.examtype, examModel.examid, examModel.questionList.size()));
                // The answer model is built with 0 as its first argument and one slot per
                // question. Request code 9394 then reaches the reload branch of onActivityResult.
                startActivityForResult(intent, 9394);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String code, String message, String rawData) {
                // Code 40020 sends the user to login without a request code; any other failure
                // shows the server message.
                if ("40020".equals(code)) {
                    YSBAuthManager.enterLogin(ExamListActivity.this);
                } else {
                    Toast.makeText(ExamListActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String errMsg) {
                Toast.makeText(ExamListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * @function 布局子view实例
     */
    class ViewHolder {

        public YSBNavigationBar mNavigationBar;

        public ListView       lvExam;

        public TextView       tvYXXEmptyTips;

        /**
         * Build this only after the layout is set, because it looks up views on the given
         * activity.
         */
        public ViewHolder(Activity activity) {
            this.mNavigationBar = (YSBNavigationBar) activity.findViewById(R.id.yaoxuexi_exam_classify_navigationbar);
            this.lvExam = (ListView) activity.findViewById(R.id.clvYXXClassify);
            this.tvYXXEmptyTips = (TextView) activity.findViewById(R.id.tvYXXEmptyTips);

            // 设置默认颜色
            this.mNavigationBar.setDefaultColorBar();
        }
    }
}
