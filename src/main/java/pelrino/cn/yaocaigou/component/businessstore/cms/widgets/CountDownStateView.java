/*
 * Shows the state of a timed purchase promotion inside a bar: a day, hour, minute and second
 * countdown while it runs, or a single status text otherwise. Callers pass a WholesalesModel
 * either to setViews, which picks the display from its state code, or to setLimitView, which
 * decides only from whether leavetime is positive. Both methods hide and show the same child views
 * and swap between two prebuilt backgrounds. ChangeTime is the shared step that splits a count of
 * seconds into the countdown fields.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class CountDownStateView extends LinearLayout {

    public RelativeLayout scareBuyingRelative;
    public TextView tv_buy_state;//正在抢购
    public TextView tv_state_other; // 即将开抢 - 已结束
    public LinearLayout ll_state_going; // 抢购正在进行中
    //抢购的时间
    public TextView tv_rest;
    public TextView tv_day;
    public TextView tv_day_;
    public TextView tv_hour;
    public TextView tv_minute;
    public TextView tv_second;
    public Context context;
    /**
     * Both backgrounds are built once, while the instance fields initialise and before any
     * constructor body runs. The running one is applied in initViews and setLimitView, the over
     * one whenever the promotion is treated as finished.
     */
    public final ShapeDrawable shapeDrawableRunning = StringUtils.createDrawable(this, R.color.transparent, StringUtils.createShape(this, R.color._fff8ee, StringUtils.strokeColor(0), 6, 0));
    public final ShapeDrawable shapeDrawableOver = StringUtils.createDrawable(this, R.color.transparent, StringUtils.createShape(this, R.color._f5f5f5, StringUtils.strokeColor(0), 6, 0));
    public WholesalesModel dbModel_Home;
    /**
     * Text shown by setLimitView once leavetime is no longer positive, so callers that want a
     * label there must assign it before that call.
     */
    public String isOver = "";

    /**
     * Every constructor stores the context before calling initViews, because initViews inflates
     * the layout through it.
     */
    public CountDownStateView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CountDownStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CountDownStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the parent attaches the layout and returns this same view,
        // so the lookups below search its new children. A missing id would leave that field null,
        // and the later setter calls on it would fail.
        LinearLayout ll_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.yaocaigou_countdown_view, this);
        scareBuyingRelative = (RelativeLayout) ll_layout.findViewById(R.id.yaocaigou_scare_buying);
        tv_buy_state = (TextView) ll_layout.findViewById(R.id.tv_care_buying_state);
        tv_state_other = (TextView) ll_layout.findViewById(R.id.tv_state_other);
        ll_state_going = (LinearLayout) ll_layout.findViewById(R.id.ll_state_going);
        tv_rest = (TextView) ll_layout.findViewById(R.id.tv_rest);
        tv_day = (TextView) ll_layout.findViewById(R.id.tv_day);
        tv_day_ = (TextView) ll_layout.findViewById(R.id.tv_day_);
        tv_hour = (TextView) ll_layout.findViewById(R.id.tv_hour);
        tv_minute = (TextView) ll_layout.findViewById(R.id.tv_minute);
        tv_second = (TextView) ll_layout.findViewById(R.id.tv_second);

        scareBuyingRelative.setBackground(shapeDrawableRunning);
    }

    /**
     * Treats time as seconds and writes the parts straight into the countdown views; the returned
     * string is always empty. For 90061 it gives 1 day, 1 hour, 1 minute and 1 second. For 3725 it
     * gives 0 days, so the day views are hidden and only 1, 2 and 5 are shown.
     */
    public String ChangeTime(long time) {
        String dayStr = "", hourStr = "", minStr = "", secStr = "";

        long days = time / 3600 / 24;
        dayStr += days;
        long hour = ((time / 3600) % 24);
        if (hour < 10)
            hourStr += "";
        hourStr += hour;
        long min = ((time % 3600) / 60);
        if (min < 10)
            minStr += "";
        minStr += min;
        long sec = (time % 60);
        if (sec < 10)
            secStr += "";
        secStr += sec;

        // Under one full day, the day value and its neighbouring view are hidden rather than
        // showing a zero.
        boolean isDay = days < 1;
        if (isDay) {
            tv_day.setVisibility(View.GONE);
            tv_day_.setVisibility(View.GONE);
            tv_hour.setText(hourStr);
            tv_minute.setText(minStr);
            tv_second.setText(secStr);
        } else {
            tv_day.setVisibility(View.VISIBLE);
            tv_day_.setVisibility(View.VISIBLE);
            tv_day.setText(dayStr);
            tv_hour.setText(hourStr);
            tv_minute.setText(minStr);
            tv_second.setText(secStr);
        }

        return "";
    }

    /**
     * Decides only from leavetime. A positive value shows the countdown on the running background,
     * while zero or a negative value hides it and shows isOver on the over background.
     */
    public void setLimitView(WholesalesModel dbModel_Home) {
        // 倒计时判断正在抢购 是否结束
        if (dbModel_Home.leavetime > 0) {
            scareBuyingRelative.setBackground(shapeDrawableRunning);
            ChangeTime(dbModel_Home.leavetime);
            ll_state_going.setVisibility(View.VISIBLE);
            tv_state_other.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(dbModel_Home.tips2)) {
                StringUtils.fillText(new StringBuilder(), dbModel_Home.tips2, "", tv_buy_state);
            }
            tv_buy_state.setVisibility(View.GONE);
        } else {
            ll_state_going.setVisibility(View.GONE);
            tv_buy_state.setVisibility(View.GONE);
            tv_state_other.setVisibility(View.VISIBLE);
            tv_state_other.setText(isOver);
            scareBuyingRelative.setBackground(shapeDrawableOver);
        }
    }

    /**
     * Keeps the model, then hides both state areas and resets the status colour to _999999, so a
     * reused view starts neutral before the state code chooses what to show. State 0 shows the
     * countdown and keeps whatever background was set last. State 1 shows tips1 in the _ce9f62
     * colour. States 2 and 3 both show tips1 in grey on the over background. Any other value
     * leaves everything hidden.
     */
    public void setViews(WholesalesModel dbModel_Home) {
        this.dbModel_Home = dbModel_Home;
        tv_state_other.setVisibility(GONE);
        ll_state_going.setVisibility(View.GONE);
        StringUtils.setTextColor(this, R.color._999999, tv_state_other);
        switch (dbModel_Home.state) {
            case 0:
                ll_state_going.setVisibility(View.VISIBLE);
                ChangeTime(dbModel_Home.leavetime);
                break;
            case 1:
                tv_state_other.setVisibility(VISIBLE);

                // tips1 is written only when it is non-empty, so an empty value leaves the text
                // from an earlier bind in place.
                if (!TextUtils.isEmpty(dbModel_Home.tips1)) {
                    StringUtils.fillText(new StringBuilder(), dbModel_Home.tips1, "", tv_state_other);
                }

                StringUtils.setTextColor(this, R.color._ce9f62, tv_state_other);
                break;
            case 2:
                scareBuyingRelative.setBackground(shapeDrawableOver);
                tv_state_other.setVisibility(VISIBLE);
                StringUtils.setTextColor(this, R.color._999999, tv_state_other);
                if (!TextUtils.isEmpty(dbModel_Home.tips1)) {
                    StringUtils.fillText(new StringBuilder(), dbModel_Home.tips1, "", tv_state_other);
                }
                break;
            case 3:
                scareBuyingRelative.setBackground(shapeDrawableOver);
                tv_state_other.setVisibility(VISIBLE);

                StringUtils.setTextColor(this, R.color._999999, tv_state_other);
                if (!TextUtils.isEmpty(dbModel_Home.tips1)) {
                    StringUtils.fillText(new StringBuilder(), dbModel_Home.tips1, "", tv_state_other);
                }
                break;
            default:
                break;
        }
    }
}
