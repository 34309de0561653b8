/*
 * Inflates a three-part clock layout, and set writes caller-formatted hour, minute and second
 * strings into their text views as given. The view keeps no time of its own and does no counting,
 * so any countdown has to call set again on each change.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class SpecialTimeLayout extends LinearLayout{

    public TextView tv_hour;
    public TextView tv_minute;
    public TextView tv_second;

    public SpecialTimeLayout(Context context) {
        super(context);
        init();
    }

    public SpecialTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpecialTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View v = inflate(getContext(), R.layout.ycg_home_self_recommend_special_time_layout, this);
        this.tv_hour = v.findViewById(R.id.tv_ycg_home_self_recommend_special_time_hour);
        this.tv_minute = v.findViewById(R.id.tv_ycg_home_self_recommend_special_time_minute);
        this.tv_second = v.findViewById(R.id.tv_ycg_home_self_recommend_special_time_second);
    }

    /**
     * Texts are shown exactly as passed, so any two-digit padding such as "05" has to be done by
     * the caller.
     */
    public void set(String hourText, String minuteText, String secondText){
        this.tv_hour.setText(hourText);
        this.tv_minute.setText(minuteText);
        this.tv_second.setText(secondText);
    }
}
