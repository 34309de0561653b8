/*
 * Shows the outcome right after an exam is submitted: score, highest score, number answered,
 * accuracy, time used and a grid with one numbered cell per topic. The submit result arrives as a
 * serializable intent extra and the elapsed time as an int extra, while the title and topic list
 * come from the detail cached in CPAEduExamManager. Each grid cell is coloured by whether its
 * zero-based position is in the result's error or correct list. Viewing answers is gated on
 * hasAnswer, and retake starts a new exam and finishes this page.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.CPAEduExamManager;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamDetailModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamSubmitResultModel;

/**
 * 结果
 * 
 */
public class CPAEduExamResultActivity extends BaseActivity {

    /**
     * Elapsed time, read as seconds by setTime.
     */
    public static final String EXTRA_EXAM_TIME = "examTime";
    /**
     * Serializable submit result; set dereferences it without a null check, so the caller must
     * supply it.
     */
    public static final String EXTRA_EXAM_RESULT = "examResult";

    // 答题结果页面
    public YSBNavigationBar navigationBar;
    public TextView tv_title;
    public TextView tv_currentScore;
    public TextView tv_highestScore;
    public TextView tv_answerCount;
    public TextView tv_correctRate;
    public TextView tv_usedTime;
    public GridView gv_topics;
    public Button btn_checkAnswer;
    public Button btn_again;

    public CPAExamDetailModel examDetailModel;
    public CPAExamSubmitResultModel submitResultModel;
    public int timeTick;
    public TopicAdapter adapter;

    @Override
    public void onCreate(Bundle arg0) {
        e.a.a(CPAEduExamResultActivity.class.getName());
        super.onCreate(arg0);
        setContentView(R.layout.cpaedu_result_activity);
        init();
        set();
        e.a.b(CPAEduExamResultActivity.class.getName());
    }

    private void init() {
        navigationBar = (YSBNavigationBar) findViewById(R.id.cpaedu_result_navigationbar);
        tv_title = (TextView) findViewById(R.id.cpaedu_result_tv_title);
        tv_currentScore = (TextView) findViewById(R.id.cpaedu_result_tv_current_score);
        tv_highestScore = (TextView) findViewById(R.id.cpaedu_result_tv_highest_score);
        tv_answerCount = (TextView) findViewById(R.id.cpaedu_result_tv_answer_count);
        tv_correctRate = (TextView) findViewById(R.id.cpaedu_result_tv_correct_rate);
        tv_usedTime = (TextView) findViewById(R.id.cpaedu_result_tv_used_time);
        gv_topics = (GridView) findViewById(R.id.cpaedu_result_gv_topic);
        btn_checkAnswer = (Button) findViewById(R.id.cpaedu_result_btn_check_answer);
        btn_again = (Button) findViewById(R.id.cpaedu_result_btn_again);

        // set reads examTitle from this model and the adapter reads its topic list, so the manager
        // must still hold the detail.
        examDetailModel = CPAEduExamManager.getInstance().getExamDetail();
        submitResultModel = (CPAExamSubmitResultModel) getIntent().getSerializableExtra(CPAEduExamResultActivity.EXTRA_EXAM_RESULT);
        // Defaults to 0 when absent, which setTime shows as zero seconds.
        timeTick = getIntent().getIntExtra(EXTRA_EXAM_TIME, 0);
        adapter = new TopicAdapter();
    }

    private void refresh() {

    }

    private void set() {
        navigationBar.setTitle("");
        StringUtils.appendAndSetText(StringUtils.builder(""), examDetailModel.examTitle, tv_title);
        tv_currentScore.setText(StringUtils.builder("").append(submitResultModel.score).toString());
        tv_highestScore.setText(StringUtils.builder("").append(submitResultModel.highestScore).toString());

        tv_answerCount.setText(submitResultModel.answerNum + "");
        tv_correctRate.setText(submitResultModel.accuracy + "%");
        setTime(timeTick);
        gv_topics.setAdapter(adapter);
		
		// Green when answers may be viewed, grey otherwise, the same rule the click handler
		// enforces.
		btn_checkAnswer.setTextColor(submitResultModel.hasAnswer ? 0xFF4CD964 : 0xFFDFDFDF);
		
        btn_checkAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, CPAEduExamResultActivity.class);
                if (submitResultModel.hasAnswer) {
                    CPAEduExamManager.getInstance().checkAnswer(CPAEduExamResultActivity.this);
                } else {
                    showToast("您的成绩未达60分，无法查看答案\n请继续努力");
                }
                g.a.b(v, CPAEduExamResultActivity.class);
            }
        });

        btn_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, CPAEduExamResultActivity.class);
                Intent intent = new Intent(CPAEduExamResultActivity.this, CPAEduExamActivity.class);
                // Finishing after starting the exam keeps back navigation from returning to these
                // stale results.
                startActivity(intent);
                finish();
                g.a.b(v, CPAEduExamResultActivity.class);
            }
        });
    }

    private void setTime(int time) {
        // For 125 seconds, sec is 5 and min is 2; under a minute only the seconds are shown.
        int sec = time % 60;
        int min = time / 60;
        String s = min == 0 ? sec + "" : min + "" + sec + "";
        tv_usedTime.setText(s);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the record cached in the manager, not the submit result; once answers have been
        // seen, retake is hidden as on the record page.
        if (CPAEduExamManager.getInstance().getExamRecordModel().isSawAnswer) {
            btn_again.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies one grid cell per topic, with colour driven entirely by the position.
     */
    private class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The catch makes the count 0 when the cached detail or its topic list is null.
            try {
                return examDetailModel.examTopicList.size();
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // getView works from position alone, so items and ids are not needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoundTextView roundTextView;
            View rootView;
            if (convertView == null) {
                roundTextView = new RoundTextView(CPAEduExamResultActivity.this);
                rootView = roundTextView;
            } else {
                // Recycled views can be cast because this adapter creates only RoundTextView
                // cells.
                roundTextView = (RoundTextView) convertView;
                rootView = convertView;
            }
            // Each cell becomes a square one eighth of the screen width; the MATCH_PARENT values
            // are overwritten at once.
            AbsListView.LayoutParams args = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            args.width = AppConfig.getScreenWidth() / 8;
            args.height = AppConfig.getScreenWidth() / 8;
            roundTextView.setLayoutParams(args);
            // Labels are one-based while the lists hold zero-based positions, so position 0 shows
            // "1".
            roundTextView.setText((position + 1) + "");
            roundTextView.setTextSize(14);
            roundTextView.setTextColor(0xFFFFFFFF);
            int resId;
            // The error list is checked first, so a position in both lists shows as an error; one
            // in neither gets grey text and a 1px grey border.
            if (submitResultModel.errorList.contains(position)) {
                roundTextView.setBorderWidth(0);
                resId = R.color.round_bg_3;
            } else if (submitResultModel.correctList.contains(position)) {
                roundTextView.setBorderWidth(0);
                resId = R.color.round_bg_green;
            } else {
                roundTextView.setTextColor(getResources().getColor(R.color.T3));
                roundTextView.setBorderWidth(1);
                resId = R.color.round_bg_gray;
            }
            // The chosen colour resource is applied only as the stroke colour.
            roundTextView.setStrokeColor(getResources().getColor(resId));
            return rootView;
        }
    }
}
