/*
 * Runs a timed practice exam over questions drawn from one wrong-question collection. onCreate
 * requires a serialized WrongCollectDetail extra, then requests `number` questions for its
 * paperId. The returned list becomes `data`, which the overridden getters feed to
 * BaseExamActivity's question view, while examChooseModels tracks per-question completion for the
 * question chooser. The "交卷" button asks for confirmation, then sends question IDs, answers and
 * elapsed time, and on success opens WrongCollectPracticeResultActivity and finishes. The timer is
 * paused in onPause and onStop and restarted in onResume.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pelrino.cn.yaoxuexi_new.component.exam.BaseExamActivity;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamChooseModel;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamDialogHelper;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectPracticeResult;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongTopic;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;

/**
 * 错试卷训练Activity
 */
public class WrongCollectPracticeActivity extends BaseExamActivity {

    public static final String EXTRA_NUMBER = "number";
    /**
     * init() overwrites this from EXTRA_NUMBER, again defaulting to 5; it is sent as the question
     * count to getPracticeErrorList.
     */
    public int number = 5;
    public static final String EXTRA_COLLECT_DETAIL = "wrongCollectDetail";

    /**
     * 错题集信息数据
     */
    public WrongCollectModel.WrongCollectDetail mCollectDetail;


    /**
     * 获取题目选项的字母选项
     */
    public static final String OPTION_CODES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * 错题列表
     */
    public List<WrongTopic> data;

    /**
     * 获取试题总数
     */
    @Override
    public int getExaminationCount() {
        // Every getter falls back to a default while data is null, before the request returns, but
        // an index outside 0..size-1 still fails in List.get.
        return data != null ? data.size() : 0;
    }
    /**
     * 获取试题题目
     */
    @Override
    public String getQuestion(int questionIndex) {
        return data != null ? data.get(questionIndex).questionTitle : "";
    }
    /**
     * 是否是多选
     * 
     * @return 单选题型、判断题型返回false
     */
    @Override
    public boolean isMultiChose(int questionIndex) {
        if (data == null) {
            return false;
        }
        // Any type value other than 1 or 3, including unknown ones, is treated as multiple choice.
        int type = data.get(questionIndex).questionType;
        // 单选题型、判断题型返回false
        return type != 1 && type != 3;
    }

    /**
     * 得到问题的唯一ID
     * 
     * @return 问题的唯一ID
     */
    @Override
    public int getQuestionId(int questionIndex) {
        return data != null ? data.get(questionIndex).postId : 0;
    }

    /**
     * 获取问题图片的地址，没有为null
     * 
     * @param questionIndex
     *            传入考试列表中的第几道考题索引,从0开始
     */
    @Override
    public String getQuestionImage(int questionIndex) {
        return data != null ? data.get(questionIndex).questionImgUrl : null;
    }


    /**
     * 获得某道考题的选项数据
     * 
     * @param questionIndex
     *            从零开始
     * 
     * @param code
     *            选项字母代码，如：A
     * @param option
     *            选项内容
     * @param imgUrl
     *            选项是否带有图片，图片的URl地址
     */
    @Override
    public void getOptions(int questionIndex, List<String> code, List<String> option, List<String> imgUrl) {
        if (data == null) {
            return;
        }
        WrongTopic question = data.get(questionIndex);
        if (question.answers == null) {
            return;
        }
        // Letters come from position: the first answer gets "A" and the third gets "C". The three
        // output lists grow in step, so index i of each describes the same option, and only 26
        // letters are available for codes.
        for (int i = 0; i < question.answers.size(); i++) {
            code.add(OPTION_CODES.charAt(i) + "");
            option.add(question.answers.get(i).answertext);
            imgUrl.add(question.answers.get(i).answerimgurl);
        }
    }

    @Override
    public void init() {
        super.init();
        number = getIntent().getIntExtra(EXTRA_NUMBER, 5);
    }

    /**
     * Holds one entry per loaded question, built by initExamList and updated in onCheckedChange.
     */
    public List<ExamChooseModel> examChooseModels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(WrongCollectPracticeActivity.class.getName());
        // An Activity with missing or unreadable details finishes without loading the paper.
        if(!getIntent().hasExtra(EXTRA_COLLECT_DETAIL)){
            // super.onCreate is still called before finish(), because Android requires every
            // Activity's onCreate to call through to its superclass.
            super.onCreate(savedInstanceState);
            showToast("获取试卷失败！");
            finish();
            e.a.b(WrongCollectPracticeActivity.class.getName());
            return;
        }
        mCollectDetail = (WrongCollectModel.WrongCollectDetail) getIntent().getSerializableExtra(EXTRA_COLLECT_DETAIL);
        if(mCollectDetail == null){
            //传递参数错误
            super.onCreate(savedInstanceState);
            showToast("参数错误");
            finish();
            e.a.b(WrongCollectPracticeActivity.class.getName());
            return;
        }
        super.onCreate(savedInstanceState);
        //加载试卷
        loadWrongTopic();
        e.a.b(WrongCollectPracticeActivity.class.getName());
    }

    private void loadWrongTopic(){
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // The loading dialog is closed in onGetResultModel and onError.
        MyStudyWebHelper.getPracticeErrorList(mCollectDetail.paperId, number, new IModelResultListener<WrongTopic>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String s) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast("" + s);
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast("" + s1);
            }

            @Override
            public void onSuccess(String s, WrongTopic wrongTopic, List<WrongTopic> list, String s1, String s2) {
                // The list may be replaced with null. The getters above guard against null.
                data = list;
                // fillDataInView runs before initExamList; initExamList reads question IDs from
                // data and completion from resultMap to build the chooser entries.
                fillDataInView();
                initExamList();
            }
        });

    }

    /**
     * 提交到服务器
     */
    private void submitToServer() {
        LinkedHashMap<Integer, String> results = getResults();
        // The keySet and values of the same LinkedHashMap iterate in the same insertion order, so
        // questionIds[i] and answers[i] describe the same question.
        ArrayList<Integer> questionIds = new ArrayList<>(results.keySet());
        ArrayList<String> answers = new ArrayList<>(results.values());
        // The timer stops and choices are locked, so the timeTick and answers sent match what the
        // user sees while the request is pending.
        pauseTimeTick();
        setChoseEnable(false);

        LoadingDialogManager.mInstance.showLoadingDialog(this);
        MyStudyWebHelper.getPracticeResult(mCollectDetail.paperId, timeTick, questionIds, answers, new IModelResultListener<WrongCollectPracticeResult>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String s) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast("" + s);
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast("" + s1);
            }

            @Override
            public void onSuccess(String s, WrongCollectPracticeResult wrongCollectPracticeResult, List<WrongCollectPracticeResult> list, String s1, String s2) {
                if(wrongCollectPracticeResult == null){
                    showToast("结果异常！");
                } else {
                    // The extras carry the result, the questions, the title, the elapsed time and
                    // the answer map. Finishing afterwards removes the submitted paper from the
                    // back stack.
                    Intent intent = new Intent(WrongCollectPracticeActivity.this,WrongCollectPracticeResultActivity.class);
                    intent.putExtra("examResult",wrongCollectPracticeResult);
                    intent.putExtra("topicList", (ArrayList)data);
                    intent.putExtra("examTitle",mCollectDetail.errorTitle);
                    intent.putExtra("examTime",timeTick);
                    intent.putExtra("answeredMap",results);
                    intent.putExtra("totalErrorNumber",mCollectDetail.errorNum);
                    intent.putExtra("paperID",mCollectDetail.examId);
                    intent.putExtra("examType",mCollectDetail.examType);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    @Override
    public void onPause() {
        e.a.g(WrongCollectPracticeActivity.class.getName());
        super.onPause();
        // The timer is paused here and again in onStop, so elapsed time counts only while the
        // screen is in the foreground.
        pauseTimeTick();
        e.a.h(WrongCollectPracticeActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(WrongCollectPracticeActivity.class.getName());
        super.onResume();
        startTimeTick();
        e.a.f(WrongCollectPracticeActivity.class.getName());
    }
    @Override
    public void onStop(){
        c tracer = e.a;
        super.onStop();
        pauseTimeTick();
    }

    private void initExamList() {
        for (int i = 0; i < getExaminationCount(); i++) {
            ExamChooseModel chooseModel = new ExamChooseModel();
            chooseModel.questionIndex = i;
            // A question counts as completed when resultMap already holds its question ID.
            if (resultMap.containsKey(getQuestionId(i))) {
                chooseModel.isCompleted = true;
            }
            examChooseModels.add(chooseModel);
        }
    }

    /**
     * 提交
     */
    private void submit() {
        LinkedHashMap<Integer, String> results = getResults();
        ArrayList<String> answers = new ArrayList<>(results.values());
        boolean isAllAnswered;
        // Every question counts as answered only when the answer count reaches the question count
        // and no answer is an empty string. With 5 questions, 4 answers do not count, and neither
        // do 5 answers that include "".
        if(answers.size() < getExaminationCount()){
            isAllAnswered = false;
        } else {
            isAllAnswered = true;
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).equals("")) {
                    isAllAnswered = false;
                    break;
                }
            }
        }
        final UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle("温馨提示");
        // The warning prefix and the first button's label depend on whether everything is
        // answered; the first button only closes the dialog.
        dialog.setContent((isAllAnswered ? "" : "试卷还没答完，") + "您确定要交卷吗？");
        dialog.addButton(isAllAnswered ? "再检查下" : "继续答题", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                universalDialog.dismiss();
            }
        });
        dialog.addButton("马上交卷", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                // Submission to the server happens only through this confirming button.
                submitToServer();
                universalDialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChange(String code, String answer, boolean isChecked) {
        super.onCheckedChange(code, answer, isChecked);
        // 同步当前题目的答题状态
        String current = getResults().get(getQuestionId(index));
        examChooseModels.get(index).isCompleted = current != null && !current.isEmpty();
    }

    @Override
    public void set() {
        super.set();
        // This returns before the navigation bar is set up if the collection detail is missing.
        if (mCollectDetail == null) {
            return;
        }
        setNavigationBarTitle(mCollectDetail.errorTitle);
        //右边显示
        setNavigationBarRightText("交卷");
        setNavigationBarRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, WrongCollectPracticeActivity.class);
                submit();
                g.a.b(v, WrongCollectPracticeActivity.class);
            }
        });

        setTitle(mCollectDetail.errorTitle);
        // The chooser receives the current index, the number of answered questions and the
        // completion list. The lambda parameter hides the field, hence the qualified assignment.
        // The chosen value is shifted down by one to become the zero-based index; for example 3
        // becomes 2, the third question, which is then redrawn.
        tv_chose.setOnClickListener(v -> ExamDialogHelper.chooseQuestion(WrongCollectPracticeActivity.this, index, resultMap.size(), examChooseModels, index -> {
            WrongCollectPracticeActivity.this.index = index - 1;
            fillDataInView();
        }));
    }

}
