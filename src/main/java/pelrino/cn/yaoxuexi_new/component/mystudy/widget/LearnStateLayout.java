/*
 * A LinearLayout that inflates its own stats panel and shows a study time and a finished-exam
 * count in one of two modes, cumulative or today. setState picks the mode: it stores it in
 * CURRENT_STATE and swaps the icon and the text colour of the number views. setData then reads
 * that stored mode to decide which pair of model fields to print, so setState should run before
 * setData. Until setState is called, CURRENT_STATE is 0, which equals STATE_ACCOMPLISH, so setData
 * shows the cumulative fields.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Utils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.MyStudyNetModel;

public class LearnStateLayout extends LinearLayout {

    // 学习状态
    // 累计
    public static final int STATE_ACCOMPLISH = 0;
    // 今日
    public static final int STATE_TODAY = 1;

    public ImageView iv_state_log;
    public TextView tv_study_time;
    public TextView tv_accomplish_course;
    public TextView tv_all_course;
    public TextView tv_minute;
    public TextView learning_progress_label,time_used_label;
    /**
     * Mode written by setState and read by setData; it starts at 0, the same value as
     * STATE_ACCOMPLISH.
     */
    public int CURRENT_STATE;

    public LearnStateLayout(Context context) {
        super(context);
        // Each constructor ends in Init, so the child view fields are filled whether the view is
        // built in code or from XML.
        Init();
    }

    public LearnStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public LearnStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }
    /**
     * 初始化界面布局
     */
    private void Init() {
        // The inflated panel is attached to this layout, and every lookup below searches the
        // returned root, so each id must exist in that layout file.
        LinearLayout root = (LinearLayout) Utils.inflate(this, R.layout.yaoxuexi_new_mystudy_state, this);
        this.iv_state_log = (ImageView) root.findViewById(R.id.iv_state_log);
        this.tv_study_time = (TextView) root.findViewById(R.id.tv_study_time);
        this.tv_accomplish_course = (TextView) root.findViewById(R.id.tv_accomplish_course);
        this.tv_all_course = (TextView) root.findViewById(R.id.tv_all_course);
        this.tv_minute = (TextView) root.findViewById(R.id.tv_minute);
        this.time_used_label = (TextView) root.findViewById(R.id.time_used_label);
        this.learning_progress_label = (TextView) root.findViewById(R.id.learning_progress_label);
    }

    /**
     * update the view of the control by pass in a model
     *
     * @param model model to update the view of the control
     */
    public void setData(MyStudyNetModel model) {
        // Numbers become text through "" + concatenation. The model's fields are read directly, so
        // a null model throws. A CURRENT_STATE other than the two constants leaves both texts
        // unchanged.
        switch(CURRENT_STATE) {
            case STATE_ACCOMPLISH:
                tv_study_time.setText("" + model.totallearntime);
                tv_accomplish_course.setText("" + model.totalexams);
            break;
            case STATE_TODAY:
                tv_study_time.setText("" + model.todaylearntime);
                tv_accomplish_course.setText("" + model.todayexams);
            break;
            default:
            break;
        }
    }

    /**
     * set the state of the control
     *
     * @param _state the state to set
     */
    public void setState(int _state) {
        switch(_state) {
            case STATE_ACCOMPLISH:
                // The state is stored only for a recognised value; any other _state leaves
                // CURRENT_STATE, the icon and the colours as they were.
                CURRENT_STATE = _state;
                iv_state_log.setImageDrawable(getResources().getDrawable(R.drawable.yaoxuexi_accumulation_state_log));

                // tv_study_time takes the colour directly, and the other three views get the same
                // colour resource through Utils.applyTextColor. tv_all_course is coloured here but
                // never filled by setData.
                tv_study_time.setTextColor(getResources().getColor(R.color.text_8fc31f));
                Utils.applyTextColor(this, R.color.text_8fc31f, tv_accomplish_course);
                Utils.applyTextColor(this, R.color.text_8fc31f, tv_all_course);
                Utils.applyTextColor(this, R.color.text_8fc31f, tv_minute);
            break;
            case STATE_TODAY:
                CURRENT_STATE = _state;
                iv_state_log.setImageDrawable(getResources().getDrawable(R.drawable.yaoxuexi_today_state_log));

                tv_study_time.setTextColor(getResources().getColor(R.color.orange));
                Utils.applyTextColor(this, R.color.orange, tv_accomplish_course);
                Utils.applyTextColor(this, R.color.orange, tv_all_course);
                Utils.applyTextColor(this, R.color.orange, tv_minute);
            break;
            default:
            break;
        }
    }

}
