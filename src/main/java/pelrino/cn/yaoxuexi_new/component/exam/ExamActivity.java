/*
 * Runs one timed exam screen: it reads an exam paper and an optional earlier answer record from
 * the launching Intent, restores the last question position and the answers already given, then
 * shows one question at a time with its options. Every redraw and every one-second timer tick is
 * posted as a Message to MyHandler, so view updates run on the thread whose looper created it (the
 * main thread in onCreate) rather than on the Timer thread. Answers live in userAnswerMap while
 * the exam runs; updateExamAnswerModel copies them into examAnswerModel only just before
 * SubmitexamHelper sends it, either as a saved draft when leaving or as a final submission that
 * opens ExamResultActivity. getIntentData must run before initView, and initView before
 * initListener and fillData, because each step reads the model or views the earlier one set.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.TITActivity;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.timer.util.TimeUtil;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAnswerModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamChooseModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.SubmitExamNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.net.SubmitexamHelper;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamHepler;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamBigPictureDialog;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamDialogHelper;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamQuestionOptionLayout;

/**
 * 说明：考试页面<br>
 */
public class ExamActivity extends BaseActivity {
    //region Fields...

    public final static String INTENT_KEY_ExamModel = "ExamModel_key";
    /**
     * Intent key for the earlier answer record; when it is absent, getIntentData builds a fresh
     * record sized to the question count.
     */
    public final static String INTENT_KEY_ExamAnswerModel = "ExamAnswerModel_key";
    /**
     * Key of a stored boolean; while no value is stored, initView treats the flip hint as not yet
     * dismissed and shows it.
     */
    public final static String FLAG_IS_FLIP_HINT = "examFlipHint"; // 缓存翻转提示标志

    /**
     * Exam paper from the Intent; the order of its questionList defines every question index used
     * on this screen.
     */
    public ExamModel examModel;

    /**
     * The record that gets submitted: per-question answers, seconds used so far and the last
     * position; MyHandler adds one to usedtimes on each timer tick.
     */
    public ExamAnswerModel examAnswerModel;
    public ViewHolder viewHolder;
    /**
     * Message codes posted through sendMSG and dispatched in MyHandler.handleMessage.
     */
    public final int UPDATE_QUESTION_VIEW = 0x2;
    public final int UPDATE_TIMER = 0x3;
    public Handler UIHandle;

    /**
     * Option views reused across questions; the list grows to the largest option count met and
     * never shrinks, and views not needed for the current question are hidden by
     * invisibleAllOption.
     */
    public List<ExamQuestionOptionLayout> optionLayoutList = new ArrayList<>();

    /**
     * Zero-based here, while examAnswerModel.lastposter holds the same position one-based.
     */
    public int questionIndex = 0;//当前在考试题的下标
    /**
     * Holds entries only for answered questions, so size() is the number answered and feeds the
     * progress text and the question picker.
     */
    public Map<Integer, String> userAnswerMap = new HashMap<>();//用户的答案  key是questionIndex,value是选项结果
    /**
     * Created once in fillData and cancelled in onDestroy.
     */
    public Timer examTimer = null;

    public DisplayImageOptions mOption;// 图片选项
    /**
     * While true the timer task skips its ticks, so exam time does not run until the user taps the
     * hint away.
     */
    public boolean isFlipHint = false; // 是否显示翻转提示
    /**
     * Set once the remaining time reaches zero; it then blocks navigation and stops further timer
     * ticks.
     */
    public boolean isTimeOut = false;  // 是否考试时间已到
    /**
     * One entry per question for the question picker; isCompleted is kept in step with
     * userAnswerMap on every option click.
     */
    public List<ExamChooseModel> examList = new ArrayList<>();

    //endregion Fields

    //region Lifecycle...

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = ExamActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);
        mOption = StringUtils.buildDisplayOptions(R.drawable.list_img3x, R.drawable.list_img3x, R.drawable.list_img3x, true, true);
        UIHandle = new MyHandler(this);
        this.getIntentData();   //获取intent参数
        // getIntentData calls finish() on bad input; returning here skips view setup, which would
        // otherwise read a null examModel.
        if (isFinishing()) {
            e.a.b(className);
            return;
        }
        this.initView();
        this.initListener();    //绑定界面监听
        this.fillData();        //填入动态数据
        className = ExamActivity.class.getName();
        e.a.b(className);
    }

    @Override
    public void onBackPressed() {
        backWithoutSubmit();
    }

    @Override
    public void onDestroy() {
        // Without the cancel, the Timer thread would keep posting ticks to this activity after it
        // is destroyed.
        super.onDestroy();
        if (examTimer != null) {
            examTimer.cancel();
        }
    }

    //endregion Lifecycle


    //region init...

    private void getIntentData() {
        // Any failure here, such as a missing extra, a wrong type or a null question list, ends in
        // a toast and finish().
        try {
            // 获取考试题的具体数据
            Intent intent = getIntent();
            examModel = (ExamModel) intent.getSerializableExtra(INTENT_KEY_ExamModel);
            if (examModel == null) {
                throw new YSBException("试卷入参为空");
            }

            // 获取答题记录,若有则按照答题记录显示
            examAnswerModel = (ExamAnswerModel) intent.getSerializableExtra(INTENT_KEY_ExamAnswerModel);
            if (examAnswerModel == null) {
                // A new record starts with no answers, so the resumed position clamps to the first
                // question.
                examAnswerModel = ExamHepler.createExamAnswer(0, examModel.examtype.examtype, examModel.examid, examModel.questionList.size());
            }

            //恢复最新的考试进度
            questionIndex = examAnswerModel.lastposter - 1;
            // 恢复索引
            if (questionIndex < 0) {
                // lastposter is one-based, so a value of 3 resumes at index 2; a value of 0,
                // written by a final submission, gives -1 and is reset to the first question here.
                questionIndex = 0;
            } else if (questionIndex >= examModel.questionList.size()) {
                // A position past the end, e.g. lastposter 12 on a ten-question paper, also
                // restarts at the first question.
                questionIndex = 0;
            }

            //初始化题号哈希表
            initUserAnswerMap();
            // 初始化底部考试题标导航信息
            initExamList();
        } catch (Exception e) {
            LogUtil.LogErr(ExamActivity.class, "入参出错", e);
            Toast.makeText(this, "入参出错", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Must run after initUserAnswerMap, because each entry's isCompleted flag is read from the
     * map.
     */
    private void initExamList() {
        for (int i = 0; i < examModel.questionList.size(); i++) {
            ExamChooseModel model = new ExamChooseModel();
            model.questionIndex = i;
            if (userAnswerMap.containsKey(i)) {
                model.isCompleted = true;
            }
            examList.add(model);
        }
    }

    private void initUserAnswerMap() {
        userAnswerMap.clear();
        // Walks the stored answers from last to first; empty strings mean unanswered and are
        // skipped, so the map's keys are exactly the answered positions.
        for (int i = examAnswerModel.answer.size(); --i >= 0; ) {
            String answer = examAnswerModel.answer.get(i);
            if (CommonUtil.isStringNotEmpty(answer)) {
                userAnswerMap.put(i, answer);
            }
        }
    }

    /**
     * The framework creates the activity; all setup happens in onCreate.
     */
    public ExamActivity() {

    }

    public void fillData() {
        viewHolder.ysbNavigationBar.setTitle(examModel.examtype.examtype_text);
        //试题标题
        viewHolder.tvExamTitle.setText(examModel.examtitle);
        //定时器
        if (examTimer == null) {
            // The task runs at once and then every 1000 ms on the Timer's own thread; the null
            // check stops a second scheduling, which a TimerTask does not allow.
            examTimer = new Timer();
            examTimer.schedule(examTimerTask, 0, 1000);
        }
        //显示当前题目
        sendMSG(UPDATE_QUESTION_VIEW, null);
    }

    /**
     * Inflates the layout before ViewHolder looks up its views, and reads whether the flip hint
     * has been dismissed, defaulting to showing it.
     */
    public void initView() {
        this.setContentView(R.layout.yaoxuexi_exam);
        viewHolder = new ViewHolder(this);

        AppConfig.getScreenWidth();

        // 获取是否已显示过翻转提示
        isFlipHint = AppConfig.hasUserDefault(FLAG_IS_FLIP_HINT) ? AppConfig.getUserDefault(FLAG_IS_FLIP_HINT, boolean.class) : true;
    }

    public void initListener() {
        //题目索引
        this.viewHolder.btnChoseQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ExamActivity.class);
                // The picker gets the current index, the number answered and the per-question
                // completion list.
                ExamDialogHelper.chooseQuestion(ExamActivity.this, questionIndex, userAnswerMap.size(), examList, (index) -> {
                    // The picker reports a one-based number, so choosing question 5 sets index 4
                    // before the redraw.
                    questionIndex = index - 1;
                    sendMSG(UPDATE_QUESTION_VIEW, null);
                });
                g.a.b(v, ExamActivity.class);
            }
        });
        //图片
        this.viewHolder.ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ExamActivity.class);
                // The URL is read at click time for the question currently shown; the image view
                // is only visible when drawQuestionView found an http or https address.
                String imgUrl = examModel.questionList.get(questionIndex).questionimgurl;
                ExamBigPictureDialog dialog = new ExamBigPictureDialog(ExamActivity.this, imgUrl);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                g.a.b(v, ExamActivity.class);
            }
        });
        // 返回
        this.viewHolder.ysbNavigationBar.setLeftListener((v) -> backWithoutSubmit());
        // 交卷
        this.viewHolder.ysbNavigationBar.enableRightTextView("交卷", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ExamActivity.class);
                // Both branches submit only after the user confirms in a dialog; they differ in
                // the dialog text and button shown.
                if (checkExamComplete()) {        //当前是最后一题时，按已答完处理
                    submitWithFinish();
                } else {
                    submitWithoutFinish();
                }
                g.a.b(v, ExamActivity.class);
            }
        });
        //下一题
        this.viewHolder.btnNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ExamActivity.class);
                // Same path as a right-to-left swipe, including the timeout and last-question
                // checks.
                next();
                g.a.b(v, ExamActivity.class);
            }
        });
        //上一题
        this.viewHolder.btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ExamActivity.class);
                // Same path as a left-to-right swipe, including the timeout and first-question
                // checks.
                preview();
                g.a.b(v, ExamActivity.class);
            }
        });

        // 是否显示翻转提示
        if (isFlipHint) {
            // Swipe paging is not enabled while the hint shows; tapping the hint turns it on and
            // clears the hint for later visits.
            viewHolder.iv_flipHint.setVisibility(View.VISIBLE);
            viewHolder.iv_flipHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, ExamActivity.class);
                    // 记录已显示过翻转提示
                    AppConfig.setUserDefault(FLAG_IS_FLIP_HINT, false);

                    // 启动翻页
                    setHorizontalSlideEnable(true);
                    // Left-to-right goes back a question, right-to-left goes forward, the same
                    // mapping as in the branch below.
                    setOnHorizontalSlideListener(new TITActivity.OnHorizontalSlideListener() {
                        @Override
                        public void slideLeftToRight() {
                            preview();
                        }

                        @Override
                        public void slideRightToLeft() {
                            next();
                        }
                    });

                    // 隐藏提示图标
                    v.setVisibility(View.GONE);
                    // Clearing the flag also lets the timer task start counting exam time.
                    isFlipHint = false;
                    g.a.b(v, ExamActivity.class);
                }
            });
        } else {
            // A user who already dismissed the hint gets swipe paging at once.
            viewHolder.iv_flipHint.setVisibility(View.GONE);
            // 启动翻页
            setHorizontalSlideEnable(true);
            setOnHorizontalSlideListener(new TITActivity.OnHorizontalSlideListener() {
                @Override
                public void slideLeftToRight() {
                    preview();
                }

                @Override
                public void slideRightToLeft() {
                    next();
                }
            });
        }
    }

    //endregion init

    //region method...

    public boolean checkExamComplete() {
        // Depends only on position, not on how many questions are answered; a one-question paper
        // is always reported complete.
        if (questionIndex == examModel.questionList.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With useTime 30 minutes the limit is 1800 s; at usedtimes 1795 the timer shows 5, and at
     * 1800 the remaining time is 0, so the exam times out and submission starts. With useTime 0 or
     * less there is no limit and the timer shows the elapsed seconds instead.
     */
    private void updateUserExamTime() {
        int time = examAnswerModel.usedtimes;
        //计算剩余考试时间,把剩余考试时间显示在试卷上
        int totalTime = examModel.useTime;
        if (totalTime > 0) {
            int totalTimes = totalTime * 60;//总考试秒数
            // A restored record over the limit, e.g. 2000 s used of 1800, is clamped to 1800 so
            // the remaining time becomes exactly 0 rather than negative and the timeout check
            // below fires.
            if (time > totalTimes) {
                examAnswerModel.usedtimes = totalTimes;
            }
            time = totalTimes;
            time = time - examAnswerModel.usedtimes;
            if (time == 0) {            //剩余时间为0，进入交卷流程
                // Setting the flag makes the timer task stop posting ticks, so the timeout dialog
                // is raised once.
                isTimeOut = true;
                submitWithTimeout();
            }
        }
        viewHolder.tvExamTimer.setText(TimeUtil.timeLimitText(time));
    }

    /**
     * Rebuilds the answer list from scratch; for three questions with only {1: "B"} in the map the
     * result is ["", "B", ""], and lastposter becomes the current one-based position.
     */
    private void updateExamAnswerModel() {
        List<String> answers = new ArrayList<String>();
        int qstSize = examModel.questionList.size();
        examAnswerModel.answer.clear();
        //保证给每个试题都填，即使用户未做答也要填一个空
        for (int i = 0; i < qstSize; i++) {
            examAnswerModel.answer.add("");
        }
        for (Integer answerId : userAnswerMap.keySet()) {
            // set() needs the key to be below the question count, which holds for keys added by
            // option clicks on shown questions.
            examAnswerModel.answer.set(answerId, userAnswerMap.get(answerId));
        }
        examAnswerModel.lastposter = questionIndex + 1;
    }

    /**
     * Called from the main thread and from the Timer thread; the Handler delivers every message on
     * the thread whose looper it was created on.
     */
    public void sendMSG(int flag, Object object) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = object;
        UIHandle.sendMessage(msg);
    }

    /**
     * Reuses the option view at this position or appends a new one to llOption and to
     * optionLayoutList, then binds the option's text, image and click behaviour.
     */
    private void setOptionView(int index, final GetexamdetailNetModel.OptionItem option, boolean isSingleSelect) {
        ExamQuestionOptionLayout examOptionView = null;
        if (index < optionLayoutList.size()) {
            examOptionView = optionLayoutList.get(index);
        } else {
            examOptionView = new ExamQuestionOptionLayout(this);
            viewHolder.llOption.addView(examOptionView);
            optionLayoutList.add(examOptionView);
        }
        examOptionView.setVisibility(View.VISIBLE);
        // Letters follow the option position: index 0 becomes 'A' (code 65), index 1 'B', and so
        // on.
        String optionLetter = String.valueOf((char) (index + 65));
        examOptionView.init(optionLetter, option.answertext, option.answerimgurl, new ExamQuestionOptionLayout.OnSelectListener() {
            @Override
            public void onClick(ExamQuestionOptionLayout view, boolean tag) {
                // Selecting clears every option view, selects the clicked one and stores its
                // result; deselecting removes the stored answer.
                if (isSingleSelect) {//单选
                    if (tag) {
                        for (ExamQuestionOptionLayout option : optionLayoutList) {
                            option.setSelect(false);//单选去掉其他选的
                        }
                        view.setSelect(tag);
                        userAnswerMap.put(questionIndex, view.getResult());
                        examList.get(questionIndex).isCompleted = true;
                        viewHolder.tvExamProcess.setText("已完成" + userAnswerMap.size() + "/" + examModel.questionList.size());
                    } else {
                        // A deselect with no stored answer changes nothing, so the progress text
                        // is left as it is.
                        if (!userAnswerMap.containsKey(questionIndex)) {
                            return;
                        }
                        userAnswerMap.remove(questionIndex);
                        examList.get(questionIndex).isCompleted = false;
                        viewHolder.tvExamProcess.setText("已完成" + userAnswerMap.size() + "/" + examModel.questionList.size());
                    }
                } else {//多选
                    // The answer is the concatenation of getResult() from every option view in
                    // order; an empty concatenation counts as unanswered and removes any stored
                    // entry.
                    String answer = "";
                    for (ExamQuestionOptionLayout item : optionLayoutList) {
                        answer += item.getResult();
                    }
                    if (CommonUtil.isStringNotEmpty(answer)) {
                        userAnswerMap.put(questionIndex, answer);
                        examList.get(questionIndex).isCompleted = true;
                    } else {
                        if (userAnswerMap.containsKey(questionIndex)) {
                            userAnswerMap.remove(questionIndex);
                            examList.get(questionIndex).isCompleted = false;
                        }
                    }
                    viewHolder.tvExamProcess.setText("已完成" + userAnswerMap.size() + "/" + examModel.questionList.size());
                }
            }
        });
        //设置默认值
        if (isOptionSelected(optionLetter, userAnswerMap.get(questionIndex))) {
            examOptionView.setSelect(true);
        }
    }

    /**
     * 判断之前选择的答案中是否包含给定的选项
     */
    private boolean isOptionSelected(String option, String preAnswer) {
        //preAnswer为空，说明当前试题未做答
        if (CommonUtil.isStringEmpty(preAnswer)) {
            return false;
        }
        // A plain substring test of the option letter against the stored answer text.
        return preAnswer.contains(option);
    }

    private void preview() {
        // After the timeout, swipes and button presses no longer change the question.
        if (isTimeOut) {
            return;
        }

        // Swipe paging bypasses the disabled button state, so this check is what stops moving
        // before the first question.
        if (questionIndex == 0) {
            Toast.makeText(this, "已经是第一题了！", Toast.LENGTH_SHORT).show();
        } else {
            // Fades the content out over 250 ms; the index only changes when the fade-out ends, so
            // the redraw shows the new question while it fades back in.
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(250);
            alpha.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
                    alpha2.setDuration(250);
                    viewHolder.sv_content.clearAnimation();
                    viewHolder.sv_content.startAnimation(alpha2);
                    // Moves back one question, then posts the redraw.
                    questionIndex--;
                    sendMSG(UPDATE_QUESTION_VIEW, null);
                }
            });
            viewHolder.sv_content.startAnimation(alpha);
        }
    }

    private void next() {
        if (isTimeOut) {
            return;
        }

        // Mirrors the first-question check in preview for the last question.
        if (questionIndex >= examModel.questionList.size() - 1) {
            Toast.makeText(this, "已经是最后一题了！", Toast.LENGTH_SHORT).show();
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(250);
            alpha.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
                    alpha2.setDuration(250);
                    viewHolder.sv_content.clearAnimation();
                    viewHolder.sv_content.startAnimation(alpha2);
                    // Moves forward one question, then posts the redraw.
                    questionIndex++;
                    sendMSG(UPDATE_QUESTION_VIEW, null);
                }
            });
            viewHolder.sv_content.startAnimation(alpha);
        }
    }

    /**
     * Saves a draft with lastposter set to the current one-based position, so reopening the record
     * resumes here; the page closes on success and stays open with a toast on failure or error.
     */
    private void saveAndback() {
        updateExamAnswerModel();
        SubmitexamHelper.submitexam(examAnswerModel, new IModelResultListener<SubmitExamNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String error, SubmitExamNetModel netModel, List<SubmitExamNetModel> list, String serviceTime, String jsonString) {
                LoadingDialogManager.mInstance.dismissDialog();

                // Closes the exam page only after the server accepted the draft.
                finish();
            }

            @Override
            public void onFail(String flag, String msg, String serviceTime) {
                // The message from the server is shown and logged, and the user stays on the exam
                // page.
                Toast.makeText(ExamActivity.this, msg, Toast.LENGTH_SHORT).show();
                LogUtil.LogMsg(getClass(), msg);

                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String errorMsg) {
                // A request error is shown and logged the same way, leaving the exam page open.
                Toast.makeText(ExamActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                LogUtil.LogMsg(getClass(), errorMsg);

                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }


    //endregion

    //region innerClass

    private void submitAndShowResult() {
        // Shows the loading dialog, builds the final record and submits it; success opens the
        // result page and closes this one.
        try {
            LoadingDialogManager.mInstance.showLoadingDialog(this);
            updateExamAnswerModel();
            // A lastposter of 0 marks a finished paper; if such a record is passed back in,
            // getIntentData resets it to the first question.
            examAnswerModel.lastposter = 0;     //交卷时，最后一题的位置置为0
            SubmitexamHelper.submitexam(examAnswerModel, new IModelResultListener<SubmitExamNetModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    return true;
                }

                @Override
                public void onSuccess(String flag, SubmitExamNetModel submitexamNetModel, List<SubmitExamNetModel> submitexamNetModelList, String serviceTime, String jsonString) {
                    //跳转到成绩页面
                    Intent intent = new Intent(ExamActivity.this, ExamResultActivity.class);
                    // Bundles the paper, the submitted record and the server response into one
                    // object, passed under the "ExamResultModel" key.
                    ExamResultModel examResultModel = new ExamResultModel();
                    examResultModel.examModel = examModel;
                    examResultModel.submitExamReqModel = examAnswerModel;
                    examResultModel.submitExamNetModel = submitexamNetModel;
                    intent.putExtra("ExamResultModel", examResultModel);
                    startActivity(intent);
                    //关闭考试页面
                    finish();

                    LoadingDialogManager.mInstance.dismissDialog();
                }

                @Override
                public void onError(String errorMsg) {
                    // On error the user stays on the exam page with the message shown.
                    Toast.makeText(ExamActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    LogUtil.LogMsg(getClass(), errorMsg);

                    LoadingDialogManager.mInstance.dismissDialog();
                }

                @Override
                public void onFail(String flag, String msg, String serviceTime) {
                    // On failure the server's message is shown and the exam page stays open.
                    Toast.makeText(ExamActivity.this, msg, Toast.LENGTH_SHORT).show();
                    LogUtil.LogMsg(getClass(), msg);

                    LoadingDialogManager.mInstance.dismissDialog();
                }
            });
        } catch (Exception e) {
            // Exceptions are only logged.
            LogUtil.LogErr(ExamActivity.class, "", e);
        }
    }

    /**
     * 交卷-试卷未完成
     * 交卷按钮，包括向服务器提交，并弹出成绩界面
     */
    private void submitWithoutFinish() {
        ExamDialogHelper.submitExamWithoutFinish(this, "试卷还没答完," + "\n" + "您确定要交卷吗？", "继续答题", new ExamDialogHelper.DlgListener() {
            @Override
            public void onSave(boolean isConfirm) {
                // Only the confirming button submits; the continue choice leaves the user on the
                // current question.
                if (isConfirm) {
                    submitAndShowResult();
                }
            }

            @Override
            public void onContinue(boolean isConfirm) {

            }
        });
    }

    /**
     * 交卷-试卷已完成
     * 交卷按钮，包括向服务器提交，并弹出成绩界面
     */
    public void submitWithFinish() {
        ExamDialogHelper.submitExamWithFinish(this, "您确定要交卷吗？", "再检查下", new ExamDialogHelper.DlgListener() {
            @Override
            public void onSave(boolean isConfirm) {
                // Same outcome as the unfinished-paper dialog: only a confirmation submits.
                if (isConfirm) {
                    submitAndShowResult();
                }
            }

            @Override
            public void onContinue(boolean isConfirm) {

            }
        });
    }

    /**
     * 考试时间已到，直接交卷，没有选择余地
     */
    public void submitWithTimeout() {
        // One-button dialog: the submission starts only when the user taps it, while isTimeOut
        // already blocks navigation and further ticks.
        UniversalDialog dlg = new UniversalDialog(this);
        dlg.setTitle("温馨提示");
        dlg.setContent("试卷作答时间已结束，正在为您统计成绩");
        dlg.addButton("查看成绩", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View v) {
                // Submits the current answers and then closes the dialog.
                submitAndShowResult();
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * 退出但没有提交，此时弹出对话框
     */
    private void backWithoutSubmit() {
        //没有答题记录,并且之前没有做过任何选择
        if (userAnswerMap.isEmpty() && examAnswerModel.examrecordid == 0) {
            // With nothing answered and a record id of 0, the page closes without asking or
            // saving.
            finish();
            return;
        }
        ExamDialogHelper.backWithoutSubmit(this, new ExamDialogHelper.DlgListener() {
            @Override
            public void onSave(boolean isConfirm) {
                // Confirming saves a draft and closes once it is stored; declining closes without
                // saving.
                if (isConfirm) {
                    try {
                        saveAndback();
                    } catch (Exception e) {
                        LogUtil.LogErr(getClass(), "", e);
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onContinue(boolean isConfirm) {

            }
        });
    }

    /**
     * Runs on the Timer thread and only posts UPDATE_TIMER; the seconds count itself is raised in
     * MyHandler on the main thread.
     */
    public TimerTask examTimerTask = new TimerTask() {
        @Override
        public void run() {
            //显示翻页提示时不计时
            if (isFlipHint) {
                // While the hint shows, ticks are skipped, so exam time does not run.
                return;
            }
            if (isTimeOut) {
                // After the timeout, ticks stop so the remaining time stays at 0.
                return;
            }
            sendMSG(UPDATE_TIMER, null);
        }
    };

    /**
     * Looks up every view of the exam layout once; it must be built after setContentView.
     */
    public class ViewHolder {
        public YSBNavigationBar ysbNavigationBar;
        public TextView tvExamProcess;
        public TextView tvExamTitle;
        public TextView tvExamTimer;
        public RelativeLayout rlExamDetail;
        public LinearLayout llOption;
        public RelativeLayout rlBottom;

        public ImageView ivQuestion;
        public TextView tvQuestionDesc;

        public Button btnPrevious;
        public Button btnNextQuestion;

        public TextView btnChoseQuestion;

        public ScrollView sv_content;

        public ImageView iv_flipHint;

        public ViewHolder(Activity av) {
            this.iv_flipHint = (ImageView) av.findViewById(R.id.yaoxuexi_exam_iv_flip_hint);
            this.btnNextQuestion = (Button) av.findViewById(R.id.btnNextQuestion);
            this.btnPrevious = (Button) av.findViewById(R.id.btnPrevious);
            this.rlBottom = (RelativeLayout) av.findViewById(R.id.rlBottom);
            this.llOption = (LinearLayout) av.findViewById(R.id.llOption);
            this.ivQuestion = (ImageView) av.findViewById(R.id.ivQuestion);
            this.tvQuestionDesc = (TextView) av.findViewById(R.id.tvQuestionDesc);
            this.sv_content = (ScrollView) av.findViewById(R.id.svQuestion);
            this.btnChoseQuestion = (TextView) av.findViewById(R.id.btnChoseQuestion);
            this.tvExamProcess = (TextView) av.findViewById(R.id.tvExamProcess);
            this.tvExamTimer = (TextView) av.findViewById(R.id.tvExamTimer);
            this.rlExamDetail = (RelativeLayout) av.findViewById(R.id.rlExamDetail);
            this.tvExamTitle = (TextView) av.findViewById(R.id.tvExamTitle);
            this.ysbNavigationBar = (YSBNavigationBar) av.findViewById(R.id.yxx_exam_nav);
            // Applies the bar's default colours once the view is found.
            this.ysbNavigationBar.setDefaultColorBar();
        }
    }

    /**
     * Dispatches each message by its code to the activity held in mActivity; if that reference is
     * cleared, the message is dropped.
     */
    public class MyHandler extends Handler {
        public WeakReference<ExamActivity> mActivity;

        public MyHandler(ExamActivity activity) {
            mActivity = new WeakReference<ExamActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ExamActivity theActivity = mActivity.get();

            if (theActivity != null) {
                switch (msg.what) {
                    case UPDATE_QUESTION_VIEW:
                        theActivity.drawQuestionView();
                        break;
                    case UPDATE_TIMER:
                        // One increment per tick, and ticks come every 1000 ms, so usedtimes
                        // counts seconds; updateUserExamTime then redraws the timer and checks the
                        // limit.
                        theActivity.examAnswerModel.usedtimes++;//每秒累加已用时间
                        theActivity.updateUserExamTime();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    //整个考试过程核心的UI其实在这里
    private void drawQuestionView() {
        // Draws the current question: progress text, title numbered from 1, optional image,
        // options with earlier choices restored, and the state of the previous and next buttons.
        // Any exception is logged and the view is left as it is.
        try {
            GetexamdetailNetModel question = examModel.questionList.get(questionIndex);
            List<GetexamdetailNetModel.OptionItem> options = examModel.questionList.get(questionIndex).answers;
            int qstSize = examModel.questionList.size();
            viewHolder.tvExamProcess.setText("已完成" + userAnswerMap.size() + "/" + qstSize);
            viewHolder.tvQuestionDesc.setText((questionIndex + 1) + "." + question.questiontitle);
            if (question.questionimgurl.length() > 6 && (question.questionimgurl.substring(0, 5).equals("http:") || question.questionimgurl.substring(0, 5).equals("https"))) {
                viewHolder.ivQuestion.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.questionimgurl, viewHolder.ivQuestion, mOption);
            } else {
                viewHolder.ivQuestion.setVisibility(View.GONE);
            }
            // Clears the previous question's options first; if it had five options and this one
            // has four, the fifth stays hidden.
            invisibleAllOption();
            for (int i = 0; i < options.size(); i++) {
                //isSingle:题型为1或3时单选，其余多选
                boolean isSingle = "1".equals(question.questiontype) || "3".equals(question.questiontype);
                setOptionView(i, options.get(i), isSingle);
            }

            viewHolder.btnPrevious.setVisibility(View.VISIBLE);
            // Greys out and disables the previous button on the first question and the next button
            // on the last; swipes still reach preview and next, which show a toast instead.
            if (questionIndex == 0) {
                viewHolder.btnPrevious.setClickable(false);
                viewHolder.btnPrevious.setTextColor(getResources().getColor(R.color.btn_search_solid));
            } else {
                viewHolder.btnPrevious.setClickable(true);
                viewHolder.btnPrevious.setTextColor(getResources().getColor(R.color.text_orange));
            }
            viewHolder.btnNextQuestion.setVisibility(View.VISIBLE);
            if (questionIndex >= qstSize - 1) {
                viewHolder.btnNextQuestion.setClickable(false);
                viewHolder.btnNextQuestion.setTextColor(getResources().getColor(R.color.btn_search_solid));
            } else {
                viewHolder.btnNextQuestion.setClickable(true);
                viewHolder.btnNextQuestion.setTextColor(getResources().getColor(R.color.text_orange));
            }
        } catch (Exception e) {
            LogUtil.LogErr(ExamActivity.class, "", e);
        }
    }

    /**
     * Hides and deselects every reused option view so none of the previous question's choices
     * carry over.
     */
    private void invisibleAllOption() {
        for (ExamQuestionOptionLayout view : optionLayoutList) {
            view.setVisibility(View.GONE);
            view.setSelect(false);
        }
    }

    //endregion

}
