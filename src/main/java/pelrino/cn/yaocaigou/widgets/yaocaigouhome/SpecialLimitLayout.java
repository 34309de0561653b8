/*
 * Shows one limited-time offer on the home page and runs its countdown. set stores the
 * WholesalesModel, fills the image, name, prices and sales progress, and makes a tap anywhere on
 * the layout open the product details. It then calls setState, which styles the time box and
 * progress bar by state. Once the view is registered with a BaseTimer through addTicker, each
 * onTick counts leavetime down while state is 0. When leavetime reaches zero, the shared model is
 * rewritten to state 2 with an end tip and setState is re-run. ChangeTime both builds the
 * countdown text and writes it into tv_remaining_time.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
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
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YsbProgressBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 首页限时特价
 */
public class SpecialLimitLayout extends LinearLayout implements TimerInterface{
    public LinearLayout ll_special_limit;
    public ImageView iv_refresh;

    public TextView tv_name;
    public ImageView iv_drug;;
    public TextView tv_price;
    public TextView tv_origin_price;
    public TextView tv_sale;

    public YsbProgressBar pbPercent;


    public LinearLayout ll_remaining_time;
    public TextView tv_remaining_time;
    public ImageView iv_remaining_time;

    public PreferencePriceView price;

    /**
     * Model passed to set. onTick changes its leavetime, state and tips in place, so any other
     * holder of the same object sees those changes.
     */
    public WholesalesModel wholesalesModel;

    //限时特惠
    public final ShapeDrawable bgTimeGoing = StringUtils.withCornerRadius(this, 10.0F, StringUtils.withSolidColor(this, R.color._ffffff, StringUtils.newShapeDrawable(0).setStrokeColor(getResources().getColor(R.color._fd5d05)).setStrokeWidth(1)));
    /**
     * Grey-outlined counterpart of bgTimeGoing, used for states 2 and 3.
     */
    public final ShapeDrawable bgTimeEnd = StringUtils.withCornerRadius(this, 10.0F, StringUtils.withSolidColor(this, R.color._ffffff, StringUtils.newShapeDrawable(0).setStrokeColor(getResources().getColor(R.color._e1e1e1)).setStrokeWidth(1)));


    public SpecialLimitLayout(Context context) {
        super(context);
        init();
    }

    public SpecialLimitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpecialLimitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View v = inflate(getContext(), R.layout.yaocaigou_home_self_recommend_wholesale,this);
        this.ll_special_limit = v.findViewById(R.id.ll_special_limit);
        this.iv_refresh = v.findViewById(R.id.iv_ycg_home_self_special_limit_refresh);
        this.tv_name = v.findViewById(R.id.tv_ycg_home_self_special_limit_name);
        this.iv_drug = v.findViewById(R.id.iv_ycg_home_self_special_limit_flag_drug);
        this.tv_price = v.findViewById(R.id.tv_ycg_home_self_special_limit_price);
        this.tv_origin_price = v.findViewById(R.id.tv_ycg_home_self_special_limit_origin_price);
        this.tv_sale = v.findViewById(R.id.tv_ycg_home_self_special_limit_sale);
        this.pbPercent = v.findViewById(R.id.pb_tv_ycg_home_self_special_limit_Percent);
        this.ll_remaining_time = v.findViewById(R.id.ll_ycg_home_self_special_limit_remaining_time);
        this.tv_remaining_time = v.findViewById(R.id.tv_ycg_home_self_special_limit_remaining_time);
        this.iv_remaining_time = v.findViewById(R.id.iv_ycg_home_self_special_limit_remaining_time);
    }

    /**
     * 视图逻辑
     * 0 限时特惠，进行中（显示进度条）
     * 1 即将开始，无进度条
     * 2 已售完，无进度条
     * 3 已结束，无进度条
     */
    private void setState(){
        // Values outside 0 to 3 match no case and change nothing.
        switch (this.wholesalesModel.state){
            // States 2 and 3 share one look: a grey box, no clock icon and no progress bar, with
            // tips1 shown as plain grey text.
            case 2:
            case 3:
                //售完 && 已结束
                tv_sale.setText(this.wholesalesModel.tips2);

                ll_remaining_time.setBackground(bgTimeEnd);
                iv_remaining_time.setVisibility(GONE);
                tv_remaining_time.setText(this.wholesalesModel.tips1);
                StringUtils.setTextColorRes(this, R.color._666666, tv_remaining_time);

                pbPercent.setVisibility(GONE);
                break;

            case 1:
                //即将开始
                tv_sale.setText(this.wholesalesModel.tips2);

                ll_remaining_time.setBackground(bgTimeGoing);
                iv_remaining_time.setVisibility(GONE);
                tv_remaining_time.setText(this.wholesalesModel.tips1);

                pbPercent.setVisibility(GONE);
                StringUtils.setTextColorRes(this, R.color._fd5d05, tv_remaining_time);
                break;

            // State 0 is the only state that shows the clock icon and the progress bar. Its
            // countdown text comes from ChangeTime rather than from tips1.
            case 0:
                //限时特惠，进行中
                tv_sale.setText(this.wholesalesModel.tips2);

                ll_remaining_time.setBackground(bgTimeGoing);
                iv_remaining_time.setVisibility(VISIBLE);
                tv_remaining_time.setVisibility(VISIBLE);

                pbPercent.setVisibility(VISIBLE);
                ChangeTime(this.wholesalesModel.leavetime);
                break;
        }
    }

    /**
     * Hours here are the total hours with no day split, padded only below 10. For example, 90061
     * seconds gives "25 : 01 : 01", and 3725 gives "01 : 02 : 05". The HTML is applied to
     * tv_remaining_time and also returned.
     */
    public String ChangeTime(long longTime) {
        long time = longTime;
        String hours = "" + (time / 3600) / 24;
        // 不显示天，小时为总小时数
        String hour = "";
        if (time / 3600 < 10) {
            hour = "0" + time / 3600;
        }else {
            hour = "" + time / 3600;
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
        String time_html;
        time_html = "<font color = \"#fd5c02\">还剩  </font>" + "<strong><font color = \"#ff632d\">" + hour + " : " + minute + " : " + second + "</font></strong>";

        tv_remaining_time.setText(Html.fromHtml(time_html));
        return time_html;
    }

    /**
     * Registers this view as a ticker of the given timer, which then drives onTick.
     */
    public void addTicker(BaseTimer allbetimer) {
        allbetimer.addTicker(this);
    }

    public ImageView getIv_refresh() {
        return iv_refresh;
    }

    @Override
    public void onTick() {
        if (this.wholesalesModel == null) {
            return;
        }
        //倒计时
        if (this.wholesalesModel.state == 0) {
            // Only state 0 counts down. A tick that finds leavetime already at 0 switches the
            // model to state 2, with the end text from resources and an empty tips2, and restyles
            // the view through setState. Any other tick subtracts one and shows the new value. For
            // example, starting at 2 shows "00 : 00 : 01", then "00 : 00 : 00", and the next tick
            // ends the offer.
            if (this.wholesalesModel.leavetime == 0) {
                this.wholesalesModel.state = 2;
                this.wholesalesModel.tips1 = getResources().getString(R.string.tips1_activity_end);
                this.wholesalesModel.tips2 = "";
                //进行中->已结束
                setState();
                return;
            } else {
                this.wholesalesModel.leavetime = wholesalesModel.leavetime - 1;
            }
            //设置剩余时间
             ChangeTime(this.wholesalesModel.leavetime);
        }
    }

    public void set(final WholesalesModel wholesalesModel) {
        this.wholesalesModel = wholesalesModel;

        ImageLoaderHelper.displayImage(wholesalesModel.drugimageurl, iv_drug, R.drawable.default_drug_image);
        tv_name.setText(wholesalesModel.drugname);
        // The price passes through DecimalUtil.formatMoney here, whereas SpecialGroupLayout shows
        // its price as given.
        tv_price.setText(DecimalUtil.formatMoney(wholesalesModel.price));
        // Only the exact string "0.00" hides the original price, and GONE removes its space. The
        // strike-through flag is OR-ed into the existing paint flags, so they are kept.
        if (!wholesalesModel.old_price.equals("0.00")) {
            tv_origin_price.setVisibility(VISIBLE);
            tv_origin_price.getPaint().setFlags(tv_origin_price.getPaint().getFlags() | TextPaint.STRIKE_THRU_TEXT_FLAG);
            tv_origin_price.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesalesModel.old_price));
        } else {
            tv_origin_price.setVisibility(GONE);
        }
        // Sold share scaled to 0–100 when alreadysales is at most total. For example, alreadysales
        // 30 of total 120 gives 100 * 30 / 120 = 25. Multiplying before dividing keeps a
        // whole-number division from dropping to 0.
        pbPercent.setProgress(100 * wholesalesModel.alreadysales / wholesalesModel.total);

        // The listener captures the wholesalesModel argument, so a tap opens the details for the
        // item given to this call, using its wholesaleid and activitytype. Each call to set
        // replaces the previous listener.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YCGProductDetailManager.enterProductDetails(getContext(), wholesalesModel.wholesaleid, wholesalesModel.activitytype);
            }
        });

        //刷新同级药品控件
        if (wholesalesModel.sameRankNum > 1) {
            // The icon appears only when sameRankNum is above 1. INVISIBLE keeps its space.
            this.iv_refresh.setVisibility(VISIBLE);
        } else {
            this.iv_refresh.setVisibility(INVISIBLE);
        }

        //设置状态
        setState();
    }

    /**
     * The handler goes on iv_refresh alone, separate from the whole-layout click set in set.
     */
    public void setOnRefreshClickListener(OnClickListener onRefreshClickListener){
        iv_refresh.setOnClickListener(onRefreshClickListener);
    }
}
