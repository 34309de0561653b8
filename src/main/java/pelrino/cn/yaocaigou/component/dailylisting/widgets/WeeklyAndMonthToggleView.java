/*
 * Two-segment weekly/monthly switch built as a Checkable, where checked means weekly, which is the
 * default. Taps on either segment and the setWeeklySelected/setMonthlySelected methods all go
 * through toggle and then setChecked, which acts only on a real change. On a change it refreshes
 * the drawable state, restyles both segments and notifies the OnFilterToggleListenr. setViewState
 * is not run at construction, so until the first change the segments look as the layout defines
 * them, and setting the listener does not report the starting state.
 */
package pelrino.cn.yaocaigou.component.dailylisting.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;

public class WeeklyAndMonthToggleView extends LinearLayout implements Checkable {
    /**
     * Merged into the drawable state while checked so selectors can style the weekly state.
     */
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    public TextView tv_weekly;
    public TextView tv_monthly;
    /**
     * true means weekly, false means monthly.
     */
    public boolean mChecked = true;// 默认周销情况

    public OnFilterToggleListenr onFilterToggleListenr;

    public WeeklyAndMonthToggleView(Context context) {
        super(context);
        init();
    }

    public WeeklyAndMonthToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeeklyAndMonthToggleView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout rootView = (LinearLayout) StringUtils.inflateLayout(this, R.layout.ycg_daily_hot_monthlytoggle_widget_layout, this);

        tv_weekly = (TextView) rootView.findViewById(R.id.tv_weekly);
        tv_monthly = (TextView) rootView.findViewById(R.id.tv_monthly);

        setListener();
    }

    private void setListener() {
        tv_weekly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, WeeklyAndMonthToggleView.class);
                // Tapping weekly while weekly is already chosen does nothing and fires no
                // callback.
                if (!isChecked()) {
                    toggle();

                }
                g.a.b(v, WeeklyAndMonthToggleView.class);
            }
        });
        tv_monthly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, WeeklyAndMonthToggleView.class);
                // Tapping monthly toggles only when weekly is the current choice.
                if (isChecked()) {
                    toggle();
                }
                g.a.b(v, WeeklyAndMonthToggleView.class);
            }
        });
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // extraSpace + 1 reserves room in the array for the one extra state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again is ignored, so repeated calls cause no redraws and no
        // duplicate callbacks.
        if (checked != mChecked) {
            mChecked = checked;
            // This makes Android rebuild the state array through onCreateDrawableState.
            refreshDrawableState();
            setViewState();
        }
    }

    /**
     * 选择为周销时
     */
    public void setWeeklySelected() {
        if (!isChecked()) {
            toggle();
        }
    }

    /**
     * 选择为月销时
     */
    public void setMonthlySelected() {
        if (isChecked()) {
            toggle();
        }

    }

    private void setViewState() {
        if (isChecked()) {
            // The chosen segment is drawn filled and the other outlined, with the text colours
            // swapped to match.
            tv_weekly.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_orange_left));
            StringUtils.applyTextColor(this, R.color.BG3,tv_weekly);
            tv_monthly.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_orange_stroke_white_right));
            tv_monthly.setTextColor(getResources().getColor(R.color._FF7A33));

        } else {
            tv_weekly.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_orange_stroke_white_left));
            StringUtils.applyTextColor(this, R.color._FF7A33,tv_weekly);
            tv_monthly.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_orange_right));
            tv_monthly.setTextColor(getResources().getColor(R.color.BG3));
        }

        // Only the callback for the new choice fires, and its argument is the checked flag, so
        // onWeekly always receives true and onMonthly false.
        if (isChecked()) {
            if (onFilterToggleListenr != null) {
                onFilterToggleListenr.onWeekly(isChecked());
            }
        } else {
            if (onFilterToggleListenr != null) {
                onFilterToggleListenr.onMonthly(isChecked());
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Flips through setChecked so that the refresh and callback logic runs.
        setChecked(!mChecked);
    }

    public void setOnFilterToggleListenr(OnFilterToggleListenr onFilterToggleListenr) {
        this.onFilterToggleListenr = onFilterToggleListenr;
    }


    /**
     * Listener for selection changes; the boolean passed is the current checked state, not whether
     * a tap happened.
     */
    public interface OnFilterToggleListenr {

        void onWeekly(boolean clicked);

        void onMonthly(boolean clicked);
    }
}
