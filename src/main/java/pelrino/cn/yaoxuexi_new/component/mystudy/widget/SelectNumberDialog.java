/*
 * A dialog where the user steps two numbers: study days per week, from 2 to 7 in steps of 1, and
 * minutes, from 30 to 300 in steps of 30. The constructor inflates the layout and stores the
 * starting values through init, then set prints the numbers, picks an enabled or disabled icon for
 * each of the four step buttons and attaches the click handlers. A step handler changes its value
 * only while the value is inside the range, and it re-enables the opposite button. Save passes
 * both current values to the listener and then closes; close only closes. Every handler opens with
 * g.a.a and ends with g.a.b, each given the clicked view and this class.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;

import org.jetbrains.annotations.NotNull;

import pelrino.cn.R;

/**
 * 选择天数dialog和了选择分钟数dialog
 */
public class SelectNumberDialog extends Dialog {

    public Context mContext;
    public ImageView iv_close;

    public ImageView iv_day_reduce;
    public ImageView iv_day_plus;
    public TextView tv_day_num;

    public ImageView iv_minute_reduce;
    public ImageView iv_minute_plus;
    public TextView tv_minute_num;

    public Button btn_save;

    //周天数的最大值
    public final int MAX_STUDY_DAY = 7;
    //周天数的最小值
    public final int MIN_STUDY_DAY = 2;
    //周天数的加减值
    public final int INTERVAL_DAY = 1;
    //分钟数的最大值
    public final int MAX_STUDY_MINUTE = 300;
    //分钟数的最小值
    public final int MIN_STUDY_MINUTE = 30;
    //分钟数的加减值
    public final int INTERVAL_MINUTE = 30;
    //当前周天数
    public int currentStudyDay = 2;
    //当前分钟数
    public int currentStudyMinute = 30;

    public SelectNumberDialog(Context context, int day, int minute, @NotNull ISelectNumberDialogListener listener) {
        super(context, R.style.Theme_TranslucentDlg);
        this.mContext = context;
        // init must run before set, because set reads the view fields and the current values that
        // init fills.
        init(day, minute);
        set(listener);
    }

    private void init(int day, int minute) {
        // The content view is set before any findViewById call, because a Dialog's lookups find
        // nothing until its layout is in place.
        setContentView(R.layout.mystudy_select_num_dialog);
        iv_close = (ImageView) findViewById(R.id.iv_yaoxuexi_my_study_goal_set_close);
        iv_day_reduce = (ImageView) findViewById(R.id.iv_yaoxuexi_my_study_goal_set_day_reduce);
        iv_day_plus = (ImageView) findViewById(R.id.iv_yaoxuexi_my_study_goal_set_day_plus);
        tv_day_num = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_goal_set_day_num);
        iv_minute_reduce = (ImageView) findViewById(R.id.iv_yaoxuexi_my_study_goal_set_minute_reduce);
        iv_minute_plus = (ImageView) findViewById(R.id.iv_yaoxuexi_my_study_goal_set_minute_plus);
        tv_minute_num = (TextView) findViewById(R.id.tv_yaoxuexi_my_study_goal_set_minute_num);
        btn_save = (Button) findViewById(R.id.btn_yaoxuexi_my_study_goal_set_save);

        currentStudyDay = day;
        currentStudyMinute = minute;
    }

    private void set(final ISelectNumberDialogListener listener) {

        // The ints become text through "" + concatenation.
        tv_day_num.setText(currentStudyDay + "");
        tv_minute_num.setText(currentStudyMinute + "");

        // The >= and <= tests mean a starting value at or past a limit shows the button for that
        // direction as disabled. For example, a day of 7 shows plus disabled and minus enabled.
        if (currentStudyDay >= MAX_STUDY_DAY) {
            iv_day_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus_disable);
        } else {
            iv_day_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus);
        }

        if (currentStudyDay <= MIN_STUDY_DAY) {
            iv_day_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce_disable);
        } else {
            iv_day_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce);
        }

        if (currentStudyMinute <= MIN_STUDY_MINUTE) {
            iv_minute_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce_disable);
        } else {
            iv_minute_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce);
        }

        if (currentStudyMinute >= MAX_STUDY_MINUTE) {
            iv_minute_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus_disable);
        } else {
            iv_minute_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus);
        }

        iv_day_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SelectNumberDialog.class);
                // The guard makes a click at the minimum do nothing. For example, at 3 days one
                // click gives 2, and because 2 <= 2 the minus icon switches to disabled.
                if (currentStudyDay > MIN_STUDY_DAY) {
                    currentStudyDay = currentStudyDay - INTERVAL_DAY;
                    if (currentStudyDay <= MIN_STUDY_DAY) {
                        iv_day_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce_disable);
                    }

                    tv_day_num.setText(currentStudyDay + "");
                    // After a decrement the value sits below the maximum, so the plus icon is
                    // re-enabled without a check.
                    iv_day_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus);
                }
                g.a.b(v, SelectNumberDialog.class);
            }
        });

        iv_day_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SelectNumberDialog.class);
                // For example, at 6 days a click gives 7, which reaches MAX_STUDY_DAY and switches
                // the plus icon to disabled.
                if (currentStudyDay < MAX_STUDY_DAY) {
                    currentStudyDay = currentStudyDay + INTERVAL_DAY;
                    if (currentStudyDay >= MAX_STUDY_DAY) {
                        iv_day_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus_disable);
                    }

                    tv_day_num.setText(currentStudyDay + "");
                    iv_day_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce);
                }
                g.a.b(v, SelectNumberDialog.class);
            }
        });

        iv_minute_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SelectNumberDialog.class);
                // For example, at 60 minutes a click subtracts 30 to give 30, which equals
                // MIN_STUDY_MINUTE, so the minus icon turns disabled.
                if (currentStudyMinute > MIN_STUDY_MINUTE) {
                    currentStudyMinute = currentStudyMinute - INTERVAL_MINUTE;
                    if (currentStudyMinute <= MIN_STUDY_MINUTE) {
                        iv_minute_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce_disable);
                    }

                    tv_minute_num.setText(currentStudyMinute + "");
                    iv_minute_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus);
                }
                g.a.b(v, SelectNumberDialog.class);
            }
        });

        iv_minute_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SelectNumberDialog.class);
                if (currentStudyMinute < MAX_STUDY_MINUTE) {
                    // For example, at 270 minutes a click gives 300, which meets MAX_STUDY_MINUTE,
                    // so plus is disabled and minus is shown enabled.
                    currentStudyMinute = currentStudyMinute + INTERVAL_MINUTE;
                    if (currentStudyMinute >= MAX_STUDY_MINUTE) {
                        iv_minute_plus.setImageResource(R.drawable.yaoxuexi_my_learning_goal_plus_disable);
                    }

                    tv_minute_num.setText(currentStudyMinute + "");
                    iv_minute_reduce.setImageResource(R.drawable.yaoxuexi_my_learning_goal_reduce);
                }
                g.a.b(v, SelectNumberDialog.class);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SelectNumberDialog.class);
                // Closing discards any stepping and never calls the listener.
                dismiss();
                g.a.b(v, SelectNumberDialog.class);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SelectNumberDialog.class);
                // The listener gets the save button and the current values before the dialog
                // closes. The @NotNull annotation is not checked at run time, so a null listener
                // only fails here.
                listener.OnClickSave(v, currentStudyDay, currentStudyMinute);
                dismiss();
                g.a.b(v, SelectNumberDialog.class);
            }
        });
    }

    //定义一个接口，进行监听点击保存按钮和刷新监听当前的周天数和分钟数
    public interface ISelectNumberDialogListener{
        /**
         * Receives the save button's view and the chosen days and minutes.
         */
        void OnClickSave(View v, int currentStudyDay, int currentStudyMinute);
    }

}
