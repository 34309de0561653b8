/*
 * Shows a learner's saved exam record for one course: title, rank percentage, current score,
 * accuracy and highest score, with buttons to view answers or start the exam again. The course id
 * comes from the launching intent, and the page closes at once if it is missing. refresh first
 * reads the record and exam detail cached in the CPAEduExamManager singleton. If either is absent,
 * it fetches the record, caches it, draws the page and then chains getExamDetail, which builds and
 * caches the detail model from the topic list. The page reloads the same way when the exam page
 * returns, and onDestroy calls the manager's static release.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.CPAEduExamManager;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamDetailModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamRecordModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.net.CPAEduExamWebHelper;

/**
 * 考试记录页面
 */
public class CPAEduExamRecordActivity extends BaseActivity {

    /**
     * Intent extra key holding the course id as an int; onCreate refuses to run without it.
     */
    public static final String EXTRA_COURSE_ID = "courseId";

    // 记录页面
    public YSBNavigationBar navigationBar;
    public TextView tv_title;
    public TextView tv_beatRate;
    public TextView tv_currentScore;
    public TextView tv_correctRate;
    public TextView tv_highestScore;
    public Button btn_checkAnswer;
    public Button btn_again;

    /**
     * Record being shown; null until the manager cache or the network supplies it, which is why
     * the check-answer handler tests for null.
     */
    public CPAExamRecordModel recordModel;
    public int courseId;

    @Override
    public void onCreate(Bundle arg0) {
        e.a.a(CPAEduExamRecordActivity.class.getName());
        super.onCreate(arg0);
        // With no course id there is nothing to load, so the page toasts and finishes, returning
        // before the layout is inflated.
        if (!getIntent().hasExtra(EXTRA_COURSE_ID)) {
            showToast("");
            finish();
            e.a.b(CPAEduExamRecordActivity.class.getName());
            return;
        }

        // Order matters: init binds the views and courseId, set attaches listeners, and refresh
        // then fills the views, which refreshUI dereferences.
        setContentView(R.layout.cpaedu_record_activity);
        init();
        set();
        refresh();
        e.a.b(CPAEduExamRecordActivity.class.getName());
    }


    private void init() {
        // The default 0 is not reached here, because onCreate already checked hasExtra.
        courseId = getIntent().getIntExtra(EXTRA_COURSE_ID, 0);
        navigationBar = (YSBNavigationBar) findViewById(R.id.cpaedu_record_navigationbar);
        tv_title = (TextView) findViewById(R.id.cpaedu_record_tv_title);
        tv_beatRate = (TextView) findViewById(R.id.cpaedu_record_tv_beat_rate);
        tv_currentScore = (TextView) findViewById(R.id.cpaedu_record_tv_current_score);
        tv_correctRate = (TextView) findViewById(R.id.cpaedu_record_tv_correct_rate);
        tv_highestScore = (TextView) findViewById(R.id.cpaedu_record_tv_highest_score);
        btn_checkAnswer = (Button) findViewById(R.id.cpaedu_record_btn_check_answer);
        btn_again = (Button) findViewById(R.id.cpaedu_record_btn_again);
    }

    private void set() {
        navigationBar.setTitle("");

        btn_checkAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, CPAEduExamRecordActivity.class);
                // Answers open only when the record's hasAnswer flag is set; the null check covers
                // a click before the first load finishes.
                if (recordModel != null && recordModel.hasAnswer) {
                    CPAEduExamManager.getInstance().checkAnswer(CPAEduExamRecordActivity.this);
                } else {
                    showToast("您的成绩未达60分，无法查看答案\n请继续努力");
                }
                g.a.b(v, CPAEduExamRecordActivity.class);
            }
        });

        btn_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, CPAEduExamRecordActivity.class);
                Intent intent = new Intent(CPAEduExamRecordActivity.this, CPAEduExamActivity.class);
                // Request code 0; onActivityResult reloads whatever code or result comes back.
                startActivityForResult(intent, 0);
                g.a.b(v, CPAEduExamRecordActivity.class);
            }
        });
    }

    private void refresh() {
        recordModel = CPAEduExamManager.getInstance().getExamRecordModel();
        CPAExamDetailModel detailModel = CPAEduExamManager.getInstance().getExamDetail();
        // Both models are required; if only the record is cached, both requests run again.
        if (recordModel == null || detailModel == null) {
            // The dialog stays up across the record request and the chained detail request; every
            // error or finish path of either one dismisses it.
            LoadingDialogManager.mInstance.showLoadingDialog(this);

            CPAEduExamWebHelper.getCpaExamEntranceMsg(courseId, new IModelResultListener<CPAExamRecordModel>() {

                @Override
                public void onError(String error) {
                    LoadingDialogManager.mInstance.dismissDialog();
                    showToast(error);
                    finish();
                }

                @Override
                public void onFail(String errorCode, String msg, String detailErrorMsg) {
                    LoadingDialogManager.mInstance.dismissDialog();
                    showToast(msg);
                    finish();
                }

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    return true;
                }

                @Override
                public void onSuccess(String msg, CPAExamRecordModel dataModel, List<CPAExamRecordModel> dataModelList,
                        String errorCode, String otherData) {

                    // A null record only closes the dialog, so the views stay unfilled and the
                    // detail request is skipped.
                    if (dataModel == null) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        return;
                    }
                    recordModel = dataModel;
                    // The server's record carries no course id here, so the intent's id is written
                    // in before caching.
                    recordModel.courseId = courseId;

                    CPAEduExamManager.getInstance().setExamRecordModel(recordModel);

                    // The record is drawn before the detail request starts; the loading dialog is
                    // still open until that request ends.
                    refreshUI();

                    // Must run after recordModel is assigned, since the request uses its examId
                    // and examType.
                    getExamDetail();

                }
            });
        } else {
            refreshUI();
        }
    }

    private void refreshUI() {
        StringUtils.appendAndSetText(StringUtils.builder(""), recordModel.title, tv_title);
        tv_beatRate.setText(recordModel.rank + "%");
        tv_currentScore.setText(StringUtils.builder("").append(recordModel.score).toString());
        tv_correctRate.setText(recordModel.accuracy + "%");
        tv_highestScore.setText(StringUtils.builder("").append(recordModel.highestScore).toString());
        // Green when answers may be viewed, grey otherwise; the click handler applies the same
        // hasAnswer rule.
        btn_checkAnswer.setTextColor(recordModel.hasAnswer ? 0xFF4CD964 : 0xFFDFDFDF);
        // Retake is hidden once answers have been seen or isSendPoof is set.
        btn_again.setVisibility(recordModel.isSawAnswer || recordModel.isSendPoof ? View.GONE : View.VISIBLE);
        // examStatus 0 gives the start label, any other value the retake label.
        btn_again.setText(recordModel.examStatus == 0 ? "开始考试" : "重新考试");
    }

    private void getExamDetail() {
        // Topics arrive in dataModelList; the single dataModel passed to onSuccess is not used.
        CPAEduExamWebHelper.getCpaExamDetail(recordModel.examId, recordModel.examType, new IModelResultListener<CPAExamDetailModel.CPAExamTopicModel>() {
            @Override
            public void onError(String error) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(error);
                finish();
            }

            @Override
            public void onFail(String errorCode, String msg, String detailErrorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(msg);
                finish();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String msg, CPAExamDetailModel.CPAExamTopicModel dataModel, List<CPAExamDetailModel.CPAExamTopicModel> dataModelList,
                    String errorCode, String otherData) {
                LoadingDialogManager.mInstance.dismissDialog();
                // A missing or empty topic list closes the page, since there is nothing to build
                // the detail from.
                if (dataModelList == null || dataModelList.size() == 0) {
                    showToast("");
                    finish();
                } else {
                    // The detail model copies exam id, title, type and paper id from the record
                    // and adds the topics; the result page reads it back from the manager.
                    CPAExamDetailModel detailModel = new CPAExamDetailModel();
                    detailModel.examId = recordModel.examId;
                    detailModel.examTitle = recordModel.title;
                    detailModel.examType = recordModel.examType;
                    detailModel.paperId = recordModel.paperId;
                    detailModel.examTopicList = dataModelList;

                    CPAEduExamManager.getInstance().setExamDetail(detailModel);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any return, using the manager's cached models when both exist and the network
        // otherwise.
        refresh();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The record and detail live in the manager rather than this activity, so releasing it is
        // tied to this page's destruction.
        CPAEduExamManager.release();
    }
}
