/*
 * Shows one group-buy offer on the home page and keeps its countdown moving. setData stores the
 * WholesalesModel and fills the image, name, price, struck-through original price, progress bar
 * and refresh icon. It then calls setState, which styles the button, the time box and the amount
 * texts by teamBuy_state. As a TimerInterface, the view receives onTick calls that decrement the
 * stored model's leavetime by one and redraw the countdown through ChangeTime, so the model object
 * is shared with and changed by this view. onTick does nothing until setData has supplied a model.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YsbProgressBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 首页特价拼团
 */
public class SpecialGroupLayout extends LinearLayout implements TimerInterface{

    public TextView tv_success_amount;
    public ImageView iv_refresh;

    public LinearLayout ll_remaining_time;
    public ImageView iv_remaining_time;
    public TextView tv_time_remaining;

    public ImageView iv_logo;
    public TextView tv_name;
    public TextView tv_price;
    public TextView tv_original_price;

    public YsbProgressBar pbPercent_percent;
    public TextView tv_percent;
    public TextView tv_start_amount;

    public TextView tv_button_state;

    /**
     * Model last passed to setData. onTick writes the decremented leavetime back into this same
     * object.
     */
    public WholesalesModel wholesalesModel;

    /**
     * Backgrounds built per instance: the orange-outlined time box with radius 8 here, then
     * radius-12 solid button fills for the joinable and the finished states.
     */
    public final ShapeDrawable bgTimeGoing = StringUtils.withCornerRadius(this, 8.0F, StringUtils.withSolidColor(this, R.color._ffffff, StringUtils.newShapeDrawable(0).setStrokeColor(getResources().getColor(R.color._fd5d05)).setStrokeWidth(1)));
    public final ShapeDrawable BgBtnGoing = StringUtils.withCornerRadius(this, 12.0F, StringUtils.withSolidColor(this, R.color._ed3f14, StringUtils.newShapeDrawable(0)));
    public final ShapeDrawable BgBtnEnd = StringUtils.withCornerRadius(this, 12.0F, StringUtils.withSolidColor(this, R.color._dbdbdb, StringUtils.newShapeDrawable(0)));

    public SpecialGroupLayout(Context context) {
        super(context);
        init();
    }

    public SpecialGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpecialGroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View v = View.inflate(getContext(), R.layout.ycg_home_self_recommend_special_group,this);
        this.tv_success_amount = v.findViewById(R.id.tv_ycg_home_self_special_group_success_amount);
        this.iv_refresh = v.findViewById(R.id.iv_ycg_home_self_special_group_refresh);
        this.ll_remaining_time = v.findViewById(R.id.ll_ycg_home_self_special_group_remaining_time);
        this.iv_remaining_time = v.findViewById(R.id.iv_ycg_home_self_special_group_remaining_time);
        this.tv_time_remaining = v.findViewById(R.id.tv_ycg_home_self_special_group_time_remaining);

        this.iv_logo = v.findViewById(R.id.iv_ycg_home_self_special_group_logo);
        this.tv_name = v.findViewById(R.id.tv_ycg_home_self_special_group_name);
        this.tv_price = v.findViewById(R.id.tv_ycg_home_self_special_group_price);
        this.tv_original_price = v.findViewById(R.id.tv_ycg_home_self_special_group_original_price);

        this.pbPercent_percent = v.findViewById(R.id.pbPercent_ycg_home_self_special_group_percent);
        this.tv_percent = v.findViewById(R.id.tv_ycg_home_self_special_group_percent);
        this.tv_start_amount = v.findViewById(R.id.tv_ycg_home_self_special_group_start_amount);

        this.tv_button_state = v.findViewById(R.id.tv_ycg_home_self_special_group_button_state);
    }

    /**
     * 设置状态
     */
    private void setState(WholesalesModel wholesalesModel){
        // Only states 1 to 4 are handled. Any other value leaves every styled view as the layout
        // or an earlier call left it.
        switch (wholesalesModel.teamBuy_state){

            case 3://拼团中
                this.tv_button_state.setBackground(BgBtnGoing);
                this.tv_button_state.setText(R.string.text_group_join_immediately);
                StringUtils.setTextColorRes(this, R.color._ffffff,this.tv_button_state);

                this.ll_remaining_time.setBackground(bgTimeGoing);
                this.iv_remaining_time.setVisibility(VISIBLE);
                this.tv_time_remaining.setText(Html.fromHtml(ChangeTime(wholesalesModel.leavetime)));

                // In state 3, start_amount and order_amount are each joined with unit as text. For
                // example, 10 and 25 with unit "box" give "10box" and "25box" in the
                // percent-explain string.
                this.tv_start_amount.setText(getResources().getString(R.string.text_group_percent_explain,
                        wholesalesModel.start_amount + wholesalesModel.unit,
                        wholesalesModel.order_amount + wholesalesModel.unit));

                this.tv_success_amount.setText(R.string.text_group_done);
                break;

            case 1:
            case 2:
                this.tv_button_state.setBackground(BgBtnGoing);
                this.tv_button_state.setText(R.string.text_group_join_immediately);
                StringUtils.setTextColorRes(this, R.color._ffffff,this.tv_button_state);

                this.ll_remaining_time.setBackground(bgTimeGoing);
                this.iv_remaining_time.setVisibility(VISIBLE);
                this.tv_time_remaining.setText(Html.fromHtml(ChangeTime(wholesalesModel.leavetime)));

                // The second argument is the amount still missing. The subtraction binds before
                // the unit is appended, so success_amount 100 and order_amount 30 with unit "box"
                // give "70box".
                this.tv_start_amount.setText(getResources().getString(R.string.text_group_remaining_explain,
                        wholesalesModel.start_amount + wholesalesModel.unit,
                        wholesalesModel.success_amount - wholesalesModel.order_amount  + wholesalesModel.unit));

                this.tv_success_amount.setText(getResources().getString(R.string.text_group_success_need,
                        wholesalesModel.success_amount + wholesalesModel.unit));
                break;

            case 4://已成团
                // State 4 uses the grey button background, hides the clock icon and replaces the
                // countdown with the success time, formatted by DateUtil with the given pattern.
                this.tv_button_state.setBackground(BgBtnEnd);
                this.tv_button_state.setText(R.string.text_group_end);
                StringUtils.setTextColorRes(this, R.color._999999,this.tv_button_state);

                this.ll_remaining_time.setBackground(bgTimeGoing);
                this.iv_remaining_time.setVisibility(GONE);
                this.tv_time_remaining.setText(getResources().getString(R.string.text_group_success,
                        DateUtil.Date2String(wholesalesModel.success_time, "yyyy/MM/dd HH:mm:ss")));

                this.tv_start_amount.setText(getResources().getString(R.string.text_group_percent_explain,
                        wholesalesModel.start_amount + wholesalesModel.unit,
                        wholesalesModel.order_amount + wholesalesModel.unit));

                this.tv_success_amount.setText(R.string.text_group_done);
                break;
            }
    }

    /**
     * Turns a count of seconds into HTML for Html.fromHtml. Days are time/3600/24, hours are
     * time/3600 modulo 24, minutes are time%3600/60 and seconds are time%60, and the last three
     * are padded to two digits. For example, 90061 gives 1 day and "01 : 01 : 01", and 3725 gives
     * "01 : 02 : 05" with no day part.
     */
    public String ChangeTime(long longTime){
        long time = longTime;
        String hours = "" + (time / 3600) / 24;
        String hour = "";
        if ((time / 3600) % 24 < 10) {
            hour = "0" + (time / 3600) % 24;
        }else {
            hour = "" + (time / 3600) % 24;
        }

        String minute = "";
        if ((time % 3600) / 60 < 10) {
            minute = "0" + (time % 3600) / 60;
        } else {
            minute = "" + (time % 3600) / 60;
        }
        String second = "";
        if (time % 60 < 10) {
            second = "0" + time % 60;
        } else {
            second = "" + time % 60;
        }
        // The day count goes into the leading text only when at least one whole day is left.
        // Otherwise only the padded clock is shown.
        if ((time / 3600) / 24 < 1) {
            /*不显示天*/
            return "<font color = \"#fd5c02\">还剩 </font>" + "<strong><font color = \"#ff632d\">" + hour + " : " + minute + " : " + second + "</font></strong>" + "<font color = \"#fd5c02\"> 结束</font>";
        }else {
            /*显示天*/
            return "<font color = \"#fd5c02\">还剩 " + hours + " 天 </font>" + "<strong><font color = \"#ff632d\">" +hour + " : " + minute + " : " + second + "</font></strong>" + "<font color = \"#fd5c02\"> 结束</font>";
        }
    }

    public ImageView getIv_refresh() {
        return iv_refresh;
    }

    @Override
    public void onTick() {
        if (wholesalesModel == null) {
            return;
        }
        // leavetime is decremented only while it is positive, so the countdown stops at zero and
        // reaching zero changes no state. In state 4 the value still drops but nothing is redrawn,
        // because the box shows the success time instead.
        if (this.wholesalesModel.leavetime > 0) {
            this.wholesalesModel.leavetime = this.wholesalesModel.leavetime - 1;
            //倒计时
            switch (this.wholesalesModel.teamBuy_state) {
                case 1:
                case 2:
                case 3:
                    this.tv_time_remaining.setText(Html.fromHtml(ChangeTime(this.wholesalesModel.leavetime)));
                    break;
                case 4:
                    break;
            }
        }
    }

    public void setData(WholesalesModel wholesalesModel){
        this.wholesalesModel = wholesalesModel;

        ImageLoaderHelper.displayImage(wholesalesModel.drugimageurl, this.iv_logo, R.drawable.default_drug_image);

        this.tv_name.setText(wholesalesModel.drugname);
        this.tv_price.setText(wholesalesModel.price);

        //设置原价格删除线
        TextPaint costTextPaint = this.tv_original_price.getPaint();
        // Strike-through is added to the existing paint flags, so flags set before, such as
        // anti-aliasing, are kept.
        costTextPaint.setFlags(costTextPaint.getFlags() | TextPaint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        // The original price is shown only when old_price is neither "0.00" nor "0". INVISIBLE
        // keeps its space, so the row does not shift. The string is compared exactly, so a form
        // such as "0.0" is still displayed.
        if (!wholesalesModel.old_price.equals("0.00") && !wholesalesModel.old_price.equals("0")) {
            this.tv_original_price.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesalesModel.old_price));
            this.tv_original_price.setVisibility(VISIBLE);
        } else {
            this.tv_original_price.setVisibility(INVISIBLE);
        }

        // progress is read as a fraction. For example, 0.456 becomes bar value 45 after the int
        // cast truncates, while tv_percent gets its text from DecimalUtil using the raw value.
        this.pbPercent_percent.setProgress((int)(wholesalesModel.progress  * 100));
        this.tv_percent.setText(DecimalUtil.convertPercentText(wholesalesModel.progress));

        //刷新同级药品控件
        if (wholesalesModel.sameRankNum > 1) {
            // The icon appears only when sameRankNum is above 1. INVISIBLE rather than GONE keeps
            // the header layout fixed.
            this.iv_refresh.setVisibility(VISIBLE);
        } else {
            this.iv_refresh.setVisibility(INVISIBLE);
        }

        // setState runs last, so its state-specific texts and styles are applied after the common
        // fields.
        setState(wholesalesModel);
    }

    /**
     * The handler goes on iv_refresh alone, so taps on the icon are handled by it and not by the
     * layout as a whole.
     */
    public void setOnRefreshClickListener(OnClickListener onRefreshClickListener){
        this.iv_refresh.setOnClickListener(onRefreshClickListener);
    }
}
