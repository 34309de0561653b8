/*
 * Builds the "my study" screen. It wires entry rows to the course, exam, cache, order, collection
 * and wrong-question screens, fetches the learner's recent statistics and weekly goal, and draws
 * that goal as a seven-bar histogram with a target line. initViews looks up the views and setViews
 * wires them, so initViews must run first. refreshPage runs loadData, which chains two requests:
 * the home statistics, whose success stores three web-page URLs and then fetches the goal into
 * mMyLearnGoalLocalModel. refreshGoalView renders that model after the fetch, and again after the
 * user saves a new goal through SelectNumberDialog, which edits the same model object in place.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyCollectActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyCourseActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyCoursesCacheActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyExamActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyOrderActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.MyLearnGoalModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.MyStudyNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.LearnStateLayout;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.SelectNumberDialog;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.YXXWrongCollectGuideLayout;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.MyWrongCollectActivity;

/**
 * 类描述：药学习首页_我的
 */
public class MyStudyActivity extends BaseXueXiActivity {

    /**
     * Overlay shown over the wrong-question row; setViews makes it visible only the first time the
     * screen is set up, based on a stored user flag.
     */
    public YXXWrongCollectGuideLayout ll_wrong_collect_guide;
    public YSBNavigationBar nav_yxx_mystudy;
    /**
     * Both layouts receive the same statistics object in loadData; only the state value passed in
     * initViews (0 or 1) tells them apart.
     */
    public LearnStateLayout lsl_accomplish, lsl_today;

    public LinearLayout ll_my_course,
            ll_my_exam,
            ll_my_cache,
            ll_my_wrong_collect,
            ll_my_order,
            ll_my_collect,
            ll_learning_task;
    public RelativeLayout rl_week_report;
    public ImageView iv_week_report_new_remark;

    public TextView tv_learning_record,
            tv_learning_today_minutes,//今日学习
            tv_learning_week_days,//一周学习
            tv_learning_keep_days,//连续学习
            tv_thirty_day_learning_days,//月学习
            tv_thirty_day_learning_hours,//月学习小时数
            tv_thirty_day_learning_exercises;//月做题

    public TextView tv_learning_day_goal_best,//单天最佳
            tv_learning_week_goal_describe,//每周学习目标
            tv_learning_week_goal_reach_percent;//本周目标达成率
    public ImageView iv_learning_week_goal_set;

    public View v_week_goal_day_1,
            v_week_goal_day_2,
            v_week_goal_day_3,
            v_week_goal_day_4,
            v_week_goal_day_5,
            v_week_goal_day_6,
            v_week_goal_day_7;

    public TextView tv_week_goal_day_1_date,
            tv_week_goal_day_2_date,
            tv_week_goal_day_3_date,
            tv_week_goal_day_4_date,
            tv_week_goal_day_5_date,
            tv_week_goal_day_6_date,
            tv_week_goal_day_7_date;

    public RelativeLayout rl_learning_week_goal_outline;
    public TextView tv_learning_week_goal_outline_text;
    public View v_learning_week_goal_outline_line;

    /**
     * These three URLs stay null until the home statistics request succeeds. Until then, tapping
     * the task, weekly report or record entries does nothing beyond the login check.
     */
    public String weeklyUrl;
    public String taskUrl;
    public String recordUrl;

    /**
     * Null until the goal request succeeds. Saving a new goal mutates this object directly rather
     * than re-fetching it, so it must be the instance refreshGoalView last drew.
     */
    public MyLearnGoalModel mMyLearnGoalLocalModel;//本地保存的学习目标

    /**
     * Height, in the units taken by dp(), given to a day whose minutes equal the scaled maximum in
     * refreshGoalView; every real bar and the goal line stay below it.
     */
    public final float HISTOGRAM_HEIGHT = 147;//直方图高度

    @Override
    public void getIntentData() {

    }

    /**
     * Looks up every view once; the fields stay null until this runs, and setViews and
     * refreshGoalView dereference them without checks.
     */
    @Override
    public void initViews() {
        ll_wrong_collect_guide = (YXXWrongCollectGuideLayout) findViewById(R.id.ll_wrong_collect_guide);

        nav_yxx_mystudy = (YSBNavigationBar) findViewById(R.id.nav_yxx_mystudy);
        lsl_accomplish = (LearnStateLayout) findViewById(R.id.lsl_accomplish);
        // The two learn-state layouts are told apart only by this state value; the same data
        // object goes to both later.
        lsl_accomplish.setState(0);
        lsl_today = (LearnStateLayout) findViewById(R.id.lsl_today);
        lsl_today.setState(1);

        ll_my_course = (LinearLayout) findViewById(R.id.ll_my_course);
        ll_my_exam = (LinearLayout) findViewById(R.id.ll_my_exam);
        ll_my_cache = (LinearLayout) findViewById(R.id.ll_my_cache);
        ll_my_wrong_collect = (LinearLayout) findViewById(R.id.ll_my_wrong_collect);
        // The guide overlay is given the wrong-question row it points at, so the row must be found
        // before this call.
        ll_wrong_collect_guide.setMarkView(ll_my_wrong_collect);
        ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
        ll_my_collect = (LinearLayout) findViewById(R.id.ll_my_collect);
        ll_learning_task = (LinearLayout) findViewById(R.id.ll_yaoxuexi_my_study_learning_task);//学习任务

        rl_week_report = (RelativeLayout) findViewById(R.id.rl_yaoxuexi_my_study_learning_week_report);//学习周报
        tv_learning_record = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_learning_record);
        iv_week_report_new_remark = (ImageView) findViewById(R.id.iv_yaoxuexi_my_study_learning_week_new_remark);

        tv_learning_today_minutes = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_learning_today_minutes);
        tv_learning_week_days = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_learning_week_days);
        tv_learning_keep_days = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_learning_keep_days);
        tv_thirty_day_learning_days = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_thirty_day_learning_days);
        tv_thirty_day_learning_hours = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_thirty_day_learning_hours);
        tv_thirty_day_learning_exercises = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_thirty_day_learning_exercises);

        tv_learning_week_goal_describe = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_learning_week_goal_describe);
        tv_learning_week_goal_reach_percent = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_learning_week_goal_reach_percent);
        tv_learning_day_goal_best= (TextView) findViewById(R.id.tv_yaoxuexi_my_study_learning_day_goal_best);
        iv_learning_week_goal_set = (ImageView)findViewById(R.id.tv_yaoxuexi_my_study_learning_week_goal_set);

        v_week_goal_day_1 = findViewById(R.id.v_yaoxuexi_my_study_week_goal_day_1);
        v_week_goal_day_2 = findViewById(R.id.v_yaoxuexi_my_study_week_goal_day_2);
        v_week_goal_day_3 = findViewById(R.id.v_yaoxuexi_my_study_week_goal_day_3);
        v_week_goal_day_4 = findViewById(R.id.v_yaoxuexi_my_study_week_goal_day_4);
        v_week_goal_day_5 = findViewById(R.id.v_yaoxuexi_my_study_week_goal_day_5);
        v_week_goal_day_6 = findViewById(R.id.v_yaoxuexi_my_study_week_goal_day_6);
        v_week_goal_day_7 = findViewById(R.id.v_yaoxuexi_my_study_week_goal_day_7);

        tv_week_goal_day_1_date = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_week_goal_day_1_date);
        tv_week_goal_day_2_date = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_week_goal_day_2_date);
        tv_week_goal_day_3_date = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_week_goal_day_3_date);
        tv_week_goal_day_4_date = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_week_goal_day_4_date);
        tv_week_goal_day_5_date = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_week_goal_day_5_date);
        tv_week_goal_day_6_date = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_week_goal_day_6_date);
        tv_week_goal_day_7_date = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_week_goal_day_7_date);

        rl_learning_week_goal_outline = (RelativeLayout)findViewById(R.id.rl_yaoxuexi_my_study_learning_week_goal_outline);
        tv_learning_week_goal_outline_text = (TextView)findViewById(R.id.tv_yaoxuexi_my_study_learning_week_goal_outline_text);
        v_learning_week_goal_outline_line = findViewById(R.id.tv_yaoxuexi_my_study_learning_week_goal_outline_line);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.yaoxuexi_new_mystudy);
    }

    /**
     * Sets the title and bar colour, shows the one-time guide, and attaches a click handler to
     * every entry. Each handler calls g.a.a on entry and g.a.b on every exit path, including early
     * returns. Every entry except the cache row first checks login and, if logged out, starts
     * login with request code 9001 instead of navigating.
     */
    @Override
    public void setViews() {
        nav_yxx_mystudy.setTitle(getResources().getString(R.string.tex_myStudy));
        nav_yxx_mystudy.setDefaultColorBar();
        // Copies the navigation bar's background colour to the guide overlay. This only happens
        // when the root view exists and its background is a plain ColorDrawable; any other
        // drawable type leaves the overlay's colour unchanged.
        if (nav_yxx_mystudy.findViewById(R.id.ll_nav_root) != null) {
            Drawable drawable = nav_yxx_mystudy.findViewById(R.id.ll_nav_root).getBackground();
            if (drawable instanceof ColorDrawable) {
                int color = ((ColorDrawable) drawable).getColor();
                ll_wrong_collect_guide.setStatusBarColor(color);
            }
        }
        // The flag is set to true as soon as the guide is shown, so every later call to setViews
        // takes the GONE branch.
        if (!AppConfig.getUserDefault("flag_wrong_collecct_guide", boolean.class)) {
            ll_wrong_collect_guide.setVisibility(View.VISIBLE);
            AppConfig.setUserDefault("flag_wrong_collecct_guide", true);
        } else {
            ll_wrong_collect_guide.setVisibility(View.GONE);
        }

        // A logged-out tap opens login with request code 9001. When that login returns with any
        // result other than RESULT_CANCELED, onActivityResult reloads the page; the user still has
        // to tap the row again to open the course list.
        ll_my_course
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MyStudyActivity.class);
                        if (!YSBAuthManager.isLogin()) {
                            YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                            g.a.b(v, MyStudyActivity.class);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(MyStudyActivity.this,
                                MyCourseActivity.class);
                        startActivity(intent);
                        g.a.b(v, MyStudyActivity.class);
                    }
                });
        ll_my_exam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    g.a.b(v, MyStudyActivity.class);
                    return;
                }
                Intent intent = new Intent(MyStudyActivity.this,
                        MyExamActivity.class);
                startActivity(intent);
                g.a.b(v, MyStudyActivity.class);
            }
        });
        // This is the only entry with no login check, so the cache screen opens even for a
        // logged-out user.
        ll_my_cache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MyStudyActivity.class);
                Intent intent = new Intent(MyStudyActivity.this,
                        MyCoursesCacheActivity.class);
                startActivity(intent);
                g.a.b(v, MyStudyActivity.class);
            }
        });
        ll_my_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    g.a.b(v, MyStudyActivity.class);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MyStudyActivity.this,
                        MyOrderActivity.class);
                startActivity(intent);
                g.a.b(v, MyStudyActivity.class);
            }
        });
        ll_my_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    g.a.b(v, MyStudyActivity.class);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MyStudyActivity.this,
                        MyCollectActivity.class);
                startActivity(intent);
                g.a.b(v, MyStudyActivity.class);
            }
        });

        ll_my_wrong_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    g.a.b(view, MyStudyActivity.class);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MyStudyActivity.this,
                        MyWrongCollectActivity.class);
                startActivity(intent);
                g.a.b(view, MyStudyActivity.class);
            }
        });

        // The task, weekly report and record entries open a web view only when their URL, filled
        // by loadData, is non-null and non-empty. Before the statistics load, or when the server
        // sends no URL, the tap after the login check has no visible effect.
        ll_learning_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    g.a.b(view, MyStudyActivity.class);
                    return;
                }

                // 跳转到webview
                if (taskUrl != null && !taskUrl.isEmpty())
                    WebViewManager.enterWebView(MyStudyActivity.this, taskUrl, true);
                g.a.b(view, MyStudyActivity.class);
            }
        });

        rl_week_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    g.a.b(view, MyStudyActivity.class);
                    return;
                }

                // 跳转到webview
                if (weeklyUrl != null && !weeklyUrl.isEmpty())
                    WebViewManager.enterWebView(MyStudyActivity.this, weeklyUrl, true);
                g.a.b(view, MyStudyActivity.class);
            }
        });

        tv_learning_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    g.a.b(view, MyStudyActivity.class);
                    return;
                }

                // 跳转到webview
                if (recordUrl != null && !recordUrl.isEmpty())
                    WebViewManager.enterWebView(MyStudyActivity.this, recordUrl, true);
                g.a.b(view, MyStudyActivity.class);
            }
        });

        // Opens the goal editor prefilled from the local model, then saves through the network. On
        // success the handler rewrites the local model and recomputes the achievement percent on
        // the device instead of reloading.
        iv_learning_week_goal_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, MyStudyActivity.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(MyStudyActivity.this, 9001);
                    hideLoadingView();
                    g.a.b(view, MyStudyActivity.class);
                    return;
                }
                // The goal has not been fetched yet, or its request failed. The dialog needs the
                // model both for its initial values and to store the saved result, so the tap
                // stops here with a toast.
                if(mMyLearnGoalLocalModel==null){
                    showToast("获取我的学习目标出错");
                    hideLoadingView();
                    g.a.b(view, MyStudyActivity.class);
                    return;
                }
                // Values below the editor's floor are raised to it: a null or 1-day goal opens the
                // dialog at 2 days, and a null or 20-minute goal at 30 minutes. A stored 45
                // minutes opens at 45.
                int lastLearnDays = (mMyLearnGoalLocalModel.learnDays!=null&&mMyLearnGoalLocalModel.learnDays>=2)?mMyLearnGoalLocalModel.learnDays:2;
                int lastLearnMinutes = (mMyLearnGoalLocalModel.learnMins!=null&&mMyLearnGoalLocalModel.learnMins>=30)?mMyLearnGoalLocalModel.learnMins:30;

                SelectNumberDialog.ISelectNumberDialogListener listener =
                        new SelectNumberDialog.ISelectNumberDialogListener() {
                            @Override
                            public void OnClickSave(View view, final int days, final int minutes) {
                                // The loading view shown here is hidden in onGetResultModel and
                                // onError.
                                showLoadingView();
                                MyStudyWebHelper.setMyLearnGoal(days, minutes, new IModelResultListener<Object>() {
                                    @Override
                                    public void onSuccess(String msg, Object data, List<Object> dataArray, String cmd, String extra) {
                                        // The edit happens in place on the shared model, so later
                                        // taps on the set button open the dialog with these new
                                        // values.
                                        mMyLearnGoalLocalModel.learnDays = days;
                                        mMyLearnGoalLocalModel.learnMins = minutes;
                                        int successTimes=0;
                                        //按新目标在本地重新计算达成率
                                        if (mMyLearnGoalLocalModel.dayLearnList != null) for (MyLearnGoalModel.DayLearn one : mMyLearnGoalLocalModel.dayLearnList){
                                            if(one.dayLearnMins>=minutes){
                                                successTimes++;
                                            }
                                        }
                                        // Percent equals met days divided by the day target, times
                                        // 100, truncated. Four met days against a 5-day target
                                        // gives 4 / 5.0 × 100 = 80. Seven met days against a 5-day
                                        // target gives 140, since the value is not capped. A zero
                                        // day target yields 0 instead of dividing by zero.
                                        int tempPercent = days!=0?
                                                (int)(successTimes / ((float)days) *100)
                                                : 0;
                                        mMyLearnGoalLocalModel.percent = tempPercent;

                                        // Redraws the describe text, the percent and the goal line
                                        // at the new minute height from the updated model.
                                        refreshGoalView(mMyLearnGoalLocalModel);
                                    }

                                    @Override
                                    public boolean onGetResultModel(NetResultModel model) {
                                        hideLoadingView();
                                        return true;
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        hideLoadingView();
                                        showToast(msg);
                                    }

                                    @Override
                                    public void onFail(String resultcode, String msg, String extra) {
                                        showToast(msg);
                                    }
                                });
                            }
                        };

                // The dialog is only shown here; the save path above runs later, when the dialog
                // reports a save.
                new SelectNumberDialog(MyStudyActivity.this,lastLearnDays, lastLearnMinutes,  listener)
                        .show();
                g.a.b(view, MyStudyActivity.class);
            }
        });
    }

    @Override
    public void fixUI() {

    }

    /**
     * Shows a blocking loading dialog and runs two requests in sequence. The goal request starts
     * only inside the statistics request's success callback, so the dialog stays up until both
     * finish. Every failure or error path in either request dismisses it. A failed statistics
     * request leaves the URLs and the goal model as they were.
     */
    private void loadData() {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        //请求最近30天的的个人统计数据
        MyStudyWebHelper.getMyStudyHomeIndex(new IModelResultListener<MyStudyNetModel>() {
            @Override
            public void onSuccess(String msg,MyStudyNetModel data,
                                  List<MyStudyNetModel> dataArray, String cmd, String extra) {
                // Both state layouts take the whole statistics object; the text views below each
                // receive a single field.
                lsl_accomplish.setData(data);
                lsl_today.setData(data);

                // The "new" marker on the weekly report shows only while the server flags the
                // report as new.
                iv_week_report_new_remark.setVisibility(data.weeklyIsNew?View.VISIBLE:View.GONE);
                StringUtils.setTextWithSuffix(new StringBuilder(), data.todaylearntime, "分钟", tv_learning_today_minutes);

                StringUtils.setTextWithSuffix(new StringBuilder(), data.weekLearnDays, "天", tv_learning_week_days);

                StringUtils.setTextWithSuffix(new StringBuilder(), data.keepLearnDays, "天", tv_learning_keep_days);

                StringUtils.setTextWithSuffix(new StringBuilder(), data.monthLearnDays, "", tv_thirty_day_learning_days);

                tv_thirty_day_learning_hours.setText("" + data.monthLearnHours);

                StringUtils.setTextWithSuffix(new StringBuilder(), data.monthExamQCnt, "", tv_thirty_day_learning_exercises);

                // The URLs are stored only here, so the three web entries keep their previous
                // values until a statistics request succeeds.
                recordUrl = data.recordUrl ;
                weeklyUrl = data.weeklyUrl ;
                taskUrl = data.taskUrl ;

                // The goal is fetched only after the statistics arrive. If the statistics request
                // fails, the old goal model and histogram stay on screen.
                MyStudyWebHelper.getMyLearnGoal(new IModelResultListener<MyLearnGoalModel>() {
                    @Override
                    public void onSuccess(String msg, MyLearnGoalModel data, List<MyLearnGoalModel> dataArray, String cmd, String extra) {
                        // The fetched object replaces the local model outright, discarding any
                        // goal edited in place earlier.
                        mMyLearnGoalLocalModel = data;
                        refreshGoalView(mMyLearnGoalLocalModel);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel model) {
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        // The shared loading dialog is dismissed on both error and fail, so a
                        // failed goal fetch does not leave the screen blocked. The goal view keeps
                        // whatever it showed before.
                        LoadingDialogManager.mInstance.dismissDialog();
                        showToast(msg);
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String resultcode, String msg, String extra) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        showToast(msg);
                        hideLoadingView();
                    }
                });
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            // A statistics failure ends the chain here; the goal request is never sent.
            @Override
            public void onError(String msg) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(msg);
                hideLoadingView();
            }

            @Override
            public void onFail(String resultcode, String msg, String extra) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(msg);
                hideLoadingView();
            }
        });//end of getMyStudyHomeIndex

    }

    /**
     * Passes the value through ScreenUtil.dp2px with this activity as context. Every bar height
     * and goal-line margin set in refreshGoalView goes through this conversion.
     */
    private int dp(int px){
        return ScreenUtil.dp2px(this,px);
    }

    /**
     * Renders the goal model: the text lines, the best-day label, up to seven bar heights with
     * their dates, and the goal line placed at the target's height on the same scale. A null model
     * changes nothing.
     */
    private void refreshGoalView(MyLearnGoalModel model){
        if(model==null) return;
        // Any one of days, minutes or percent being null counts as "no goal set." The describe and
        // percent texts then show placeholders, and the goal line is made INVISIBLE rather than
        // GONE, so the chart keeps its layout space.
        if(model.learnDays == null
                || model.learnMins==null
                || model.percent == null ){
            tv_learning_week_goal_describe.setText("设定学习目标，开始自律生活");
            tv_learning_week_goal_reach_percent.setText("本周目标达成 --%");
            //未设定目标时隐藏目标线[保留空间]
            rl_learning_week_goal_outline.setVisibility(View.INVISIBLE);
            v_learning_week_goal_outline_line.setVisibility(View.INVISIBLE);
        }else {
            tv_learning_week_goal_describe.setText(
                    String.format("每周学习目标：%d天，%d分钟/天"
                            , model.learnDays, model.learnMins)
            );
            tv_learning_week_goal_reach_percent.setText(
                    StringUtils.newBuilder("本周目标达成 ")
                            .append(model.percent)
                            .append("%")
                            .toString()
            );
            //设置目标图示
            tv_learning_week_goal_outline_text.setText(
                    String.format("%dmin",model.learnMins)
            );
            rl_learning_week_goal_outline.setVisibility(View.VISIBLE);
            v_learning_week_goal_outline_line.setVisibility(View.VISIBLE);
        }

        // A null best-day value shows as 0 minutes rather than leaving the previous label in
        // place.
        if(model.maxLearnMins != null){
            tv_learning_day_goal_best.setText(
                    String.format("(单天最佳%d分钟)",model.maxLearnMins)
            );
        }else{
            tv_learning_day_goal_best.setText("(单天最佳0分钟)");
        }
        // Bars are scaled against the largest value among the day minutes and the target minutes,
        // plus 10% headroom, so neither the tallest bar nor the goal line reaches the full
        // histogram height. When the list is null, nothing in the chart changes.
        if(model.dayLearnList!=null) {
            //由于直方图高度有定值，所以需要计算
            int len = model.dayLearnList.size();
            final float enlarge_content_ratio = 1.1f;//放大内容
            //选取最高直方图
            int max = 0;
            for (int i = 0; i < len; i++) {
                if (model.dayLearnList.get(i).dayLearnMins > max)
                    max = model.dayLearnList.get(i).dayLearnMins;
            }
            // Including the target keeps the goal line inside the chart. With days peaking at 20
            // minutes and a 30-minute target, the scale is set by 30, not 20.
            if(model.learnMins != null && model.learnMins > max){
                max = model.learnMins;
            }
            // For a peak of 60 minutes, 60 × 1.1 truncates to 66, and 66 becomes the divisor for
            // every bar and for the goal line.
            max = (int)(max * enlarge_content_ratio);

            List<Integer> hisgrams = new ArrayList<>();
            //比例设定高度
            int temp;
            for (int i = 0; i < len; i++) {
                temp = model.dayLearnList.get(i).dayLearnMins;
                // Bar height equals minutes divided by the scale, times HISTOGRAM_HEIGHT,
                // truncated. With a scale of 66, a 40-minute day gets 40 / 66 × 147 = 89, and a
                // 60-minute day gets 133. When every value is zero, the scale is 0 and each bar is
                // 0, avoiding division by zero.
                hisgrams.add(
                        max == 0?
                                0:
                                (int)((float)temp / max * HISTOGRAM_HEIGHT)
                );
            }
            //格式化时间
            SimpleDateFormat format = new SimpleDateFormat("MM.dd");

            // The goal line and its label are raised by a bottom margin equal to the target's bar
            // height. A 30-minute target with a scale of 66 sits at 30 / 66 × 147 = 66 units,
            // level with where a 30-minute bar would end.
            if(model.learnMins!=null){
                int tempHeight = max == 0?0:(int)((float)model.learnMins / max * HISTOGRAM_HEIGHT);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)tv_learning_week_goal_outline_text.getLayoutParams();
                rlp.setMargins(0, 0, 0, dp(tempHeight));
                tv_learning_week_goal_outline_text.setLayoutParams(rlp);

                // The label and the line sit in different parent layouts, so each one is cast to
                // its own parent's LayoutParams type before its margin is set.
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)v_learning_week_goal_outline_line.getLayoutParams();
                llp.setMargins(0, 0, 0, dp(tempHeight));
                v_learning_week_goal_outline_line.setLayoutParams(llp);


            }

            // Only the first seven list entries get a bar and a date. Entries beyond index 6 still
            // count toward the scale above. When the list has fewer than seven entries, the
            // remaining bars keep their previous height and date.
            ViewGroup.LayoutParams temp_params;
            //设置直方图长度和时间
            if(model.dayLearnList.size() > 0){
                temp_params = v_week_goal_day_1.getLayoutParams();
                temp_params.height = dp(hisgrams.get(0));
                v_week_goal_day_1.setLayoutParams(temp_params);

                // dayTime is multiplied by the long literal 1000L, so the product is computed as a
                // long millisecond value before being formatted as month.day.
                tv_week_goal_day_1_date.setText(format.format(new Date(model.dayLearnList.get(0).dayTime*1000L)));
            }
            if(model.dayLearnList.size() > 1){
                temp_params = v_week_goal_day_2.getLayoutParams();
                temp_params.height = dp(hisgrams.get(1));
                v_week_goal_day_2.setLayoutParams(temp_params);

                tv_week_goal_day_2_date.setText(format.format(new Date(model.dayLearnList.get(1).dayTime*1000L)));
            }
            if(model.dayLearnList.size() > 2){
                temp_params = v_week_goal_day_3.getLayoutParams();
                temp_params.height = dp(hisgrams.get(2));
                v_week_goal_day_3.setLayoutParams(temp_params);

                tv_week_goal_day_3_date.setText(format.format(new Date(model.dayLearnList.get(2).dayTime*1000L)));
            }
            if(model.dayLearnList.size() > 3){
                temp_params = v_week_goal_day_4.getLayoutParams();
                temp_params.height = dp(hisgrams.get(3));
                v_week_goal_day_4.setLayoutParams(temp_params);

                tv_week_goal_day_4_date.setText(format.format(new Date(model.dayLearnList.get(3).dayTime*1000L)));
            }
            if(model.dayLearnList.size() > 4){
                temp_params = v_week_goal_day_5.getLayoutParams();
                temp_params.height = dp(hisgrams.get(4));
                v_week_goal_day_5.setLayoutParams(temp_params);

                tv_week_goal_day_5_date.setText(format.format(new Date(model.dayLearnList.get(4).dayTime*1000L)));
            }
            if(model.dayLearnList.size() > 5){
                temp_params = v_week_goal_day_6.getLayoutParams();
                temp_params.height = dp(hisgrams.get(5));
                v_week_goal_day_6.setLayoutParams(temp_params);

                tv_week_goal_day_6_date.setText(format.format(new Date(model.dayLearnList.get(5).dayTime*1000L)));
            }
            // The seventh bar is the last; this list index is the final one the chart shows.
            if(model.dayLearnList.size() > 6){
                temp_params = v_week_goal_day_7.getLayoutParams();
                temp_params.height = dp(hisgrams.get(6));
                v_week_goal_day_7.setLayoutParams(temp_params);

                tv_week_goal_day_7_date.setText(format.format(new Date(model.dayLearnList.get(6).dayTime*1000L)));
            }
        }
    }

    /**
     * Only request code 9001, used by every login prompt on this screen, triggers a reload. A
     * canceled result returns first, so backing out of login leaves the page as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_CANCELED) return;
        switch (requestCode){
            case 9001:
                refreshPage();
                break;
            default:
                break;
        }
    }

    /**
     * Reloading always goes through loadData, which refetches both the statistics and the goal.
     */
    @Override
    public void refreshPage() {
        loadData();
    }
}
