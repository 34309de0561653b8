package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.CPAEduExamManager;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamDetailModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamRecordModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamSubmitResultModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.net.CPAEduExamWebHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.widget.CPAEduExamTopic;

/**
 * 继续教育课后考试：按考试记录（CPAEduExamManager）加载试题，计时答题，交卷后进入成绩页
 */
public class CPAEduExamActivity extends BaseActivity {
    public YSBNavigationBar navigationBar;
    public LinearLayout ll_topics;
    public TextView tv_time;
    public TextView tv_submit;
    public List<CPAEduExamTopic> topicViews = new ArrayList<CPAEduExamTopic>();
    public CPAExamRecordModel recordModel;
    public CPAExamDetailModel detailModel;

    /** 已用时间（秒） */
    public int usedTime = 0;
    public Handler timeHandler = new Handler();
    public Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            usedTime++;
            tv_time.setText("用时 " + String.format("%02d:%02d", usedTime / 60, usedTime % 60));
            timeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordModel = CPAEduExamManager.getInstance().getExamRecordModel();
        if (recordModel == null) {
            showToast("没有找到考试信息");
            finish();
            return;
        }
        initViews();
        detailModel = CPAEduExamManager.getInstance().getExamDetail();
        if (detailModel != null && detailModel.examTopicList != null) {
            showTopics();
        } else {
            loadTopics();
        }
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff5f5f5);
        navigationBar = new YSBNavigationBar(this);
        navigationBar.setTitle(recordModel.title == null ? "考试" : recordModel.title);
        navigationBar.setLeftListener(v -> onBackPressed());
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_time = new TextView(this);
        tv_time.setPadding(30, 20, 30, 20);
        tv_time.setTextColor(0xff666666);
        root.addView(tv_time);
        ScrollView scrollView = new ScrollView(this);
        ll_topics = new LinearLayout(this);
        ll_topics.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(ll_topics);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tv_submit = new TextView(this);
        tv_submit.setText("交卷");
        tv_submit.setTextSize(16);
        tv_submit.setTextColor(0xffffffff);
        tv_submit.setBackgroundColor(0xfffe5c02);
        tv_submit.setGravity(Gravity.CENTER);
        tv_submit.setPadding(0, 36, 0, 36);
        tv_submit.setOnClickListener(v -> confirmSubmit());
        root.addView(tv_submit);
        setContentView(root);
    }

    private void loadTopics() {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        CPAEduExamWebHelper.getCpaExamDetail(recordModel.examId, recordModel.examType, new IModelResultListener<CPAExamDetailModel.CPAExamTopicModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String action, CPAExamDetailModel.CPAExamTopicModel model, List<CPAExamDetailModel.CPAExamTopicModel> list, String page, String total) {
                detailModel = new CPAExamDetailModel();
                detailModel.examId = recordModel.examId;
                detailModel.examType = recordModel.examType;
                detailModel.paperId = recordModel.paperId;
                detailModel.examTitle = recordModel.title;
                detailModel.examTopicList = list;
                CPAEduExamManager.getInstance().setExamDetail(detailModel);
                showTopics();
            }

            @Override
            public void onFail(String action, String message, String etc) {
                showToast(message);
                finish();
            }

            @Override
            public void onError(String error) {
                showToast(error);
                finish();
            }
        });
    }

    private void showTopics() {
        topicViews = CPAExamTopicViews.addTopics(this, ll_topics, detailModel.examTopicList);
        usedTime = 0;
        timeHandler.removeCallbacks(timeTask);
        timeHandler.post(timeTask);
    }

    /**
     * 有未答的题时先确认
     */
    private void confirmSubmit() {
        int unanswered = 0;
        for (CPAEduExamTopic topicView : topicViews) {
            if (topicView.getSelectedCode().length() == 0)
                unanswered++;
        }
        if (unanswered == 0) {
            submit();
            return;
        }
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent("还有" + unanswered + "道题没有作答，确定交卷吗？");
        dialog.addButton("继续答题", UniversalDialog.BTN_NEGATIVE, (d, v) -> d.dismiss());
        dialog.addButton("交卷", UniversalDialog.BTN_POSITIVE, (d, v) -> {
            d.dismiss();
            submit();
        });
        dialog.show();
    }

    private void submit() {
        if (detailModel == null)
            return;
        List<String> answers = new ArrayList<String>();
        for (CPAEduExamTopic topicView : topicViews) {
            answers.add(topicView.getSelectedCode());
        }
        timeHandler.removeCallbacks(timeTask);
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        CPAEduExamWebHelper.submitExam(detailModel.examId, detailModel.examType, usedTime, answers, new IModelResultListener<CPAExamSubmitResultModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String action, CPAExamSubmitResultModel model, List<CPAExamSubmitResultModel> list, String page, String total) {
                CPAEduExamManager.getInstance().refreshExamRecord();
                Intent intent = new Intent(CPAEduExamActivity.this, CPAEduExamResultActivity.class);
                intent.putExtra(CPAEduExamResultActivity.EXTRA_EXAM_RESULT, model);
                intent.putExtra(CPAEduExamResultActivity.EXTRA_EXAM_TIME, usedTime);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String action, String message, String etc) {
                showToast(message);
                timeHandler.post(timeTask);
            }

            @Override
            public void onError(String error) {
                showToast(error);
                timeHandler.post(timeTask);
            }
        });
    }

    @Override
    public void onDestroy() {
        timeHandler.removeCallbacks(timeTask);
        super.onDestroy();
    }
}
