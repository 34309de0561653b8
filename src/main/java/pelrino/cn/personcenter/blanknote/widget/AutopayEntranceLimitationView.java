/*
 * Shows how close the user is to unlocking password-free payment, using a threshold message, a
 * progress bar with a percentage label and a remaining-amount message. Each constructor calls
 * init, which finds the children and paints backgrounds on the bar, its container and the
 * remaining-amount text. invalidate repaints those same three backgrounds every time it runs.
 * setAutoPayLimitationData fills the texts and the bar from a credit limit and a ratio, turns the
 * ratio into a label through getResultString, and then calls invalidate.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.StringUtils;

import pelrino.cn.R;

public class AutopayEntranceLimitationView extends LinearLayout{

    public TextView tvActiveNum;
    public LinearLayout llProgressDashboard;
    public HorizontalNumberIndicatorProgressBar progressLimit;
    public TextView tvLimitLeft;

    public AutopayEntranceLimitationView(Context context) {
        super(context);
        init();
    }

    public AutopayEntranceLimitationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutopayEntranceLimitationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //获取进度条上的值
    public static String getResultString(String size) {
        // Turns a ratio string into a percentage with one decimal. Null, empty, zero or negative
        // input stays "0.0%", 1 or more becomes "100.0%", and anything else is multiplied by 100,
        // so "0.256" becomes "25.6%". A string that Double.parseDouble cannot read throws
        // NumberFormatException.
        String res = "0.0%";
        String radioNum = size;
        if (radioNum != null && !radioNum.equals("")) {
            Double a = Double.parseDouble(radioNum);
            if (!(a <= 0)) {
                if (a >= 1) {
                    radioNum = "100.0%";
                    res = radioNum;
                } else {
                    radioNum = new DecimalFormat("0.0").format(a * 100) + "%";
                    res = radioNum;
                }
            }
        }
        System.out.println(res);
        return res;
    }

    private void init() {

        // Only this first child comes from the helper that is handed the layout resource. The
        // findViewById lookups after it search this view's children, so they run once that helper
        // has returned.
        tvActiveNum = (TextView) StringUtils.inflateAndFind(this, R.layout.blanknote_autopay_entrance_limitation, this, R.id.tv_active_num);
        llProgressDashboard = (LinearLayout) findViewById(R.id.ll_progress_dashboard);
        progressLimit = (HorizontalNumberIndicatorProgressBar) findViewById(R.id.progress_limit);
        tvLimitLeft = (TextView) findViewById(R.id.tv_limit_left);

        //信用额度进度背景
        ShapeDrawable progressbg = StringUtils.wrapBackground(
                this,
                R.color.transparent,
                StringUtils.applyShape(
                        this,
                        R.color._33b4e4,
                        StringUtils.createShape(0),
                        20,
                        0
                )
        );
        // The three backgrounds built in init differ only in colour and in the number passed to
        // StringUtils.applyShape (20, 10 and 8). Each one sits on a transparent base.
        progressLimit.setBackgroundDrawable(progressbg);

        //信用额度进度条容器背景
        ShapeDrawable progressboxbg = StringUtils.wrapBackground(
                this,
                R.color.transparent,
                StringUtils.applyShape(
                        this,
                        R.color._4ac8f6,
                        new ShapeDrawable.ShapeDrawableBuilder().setShape(0),
                        10,
                        0
                )
        );
        llProgressDashboard.setBackgroundDrawable(progressboxbg);

        //额度剩余数的背景
        ShapeDrawable tvLimitLeftbg = StringUtils.wrapBackground(
                this,
                R.color.transparent,
                StringUtils.applyShape(
                        this,
                        R.color._33b4e4,
                        new ShapeDrawable.ShapeDrawableBuilder().setShape(0),
                        8,
                        0
                )
        );
        tvLimitLeft.setBackgroundDrawable(tvLimitLeftbg);
    }

    @Override
    public void invalidate() {
        // Every invalidate call builds the three backgrounds anew and sets them again. The repaint
        // at the end of setAutoPayLimitationData, or from any other caller, therefore reapplies
        // the same drawables that init set.
        super.invalidate();
        //设置进度背景

        //信用额度进度背景
        ShapeDrawable progressbg = StringUtils.wrapBackground(
                this,
                R.color.transparent,
                StringUtils.applyShape(
                        this,
                        R.color._33b4e4,
                        StringUtils.createShape(0),
                        20,
                        0
                )
        );
        progressLimit.setBackgroundDrawable(progressbg);

        //信用额度进度条容器背景
        ShapeDrawable progressboxbg = StringUtils.wrapBackground(
                this,
                R.color.transparent,
                StringUtils.applyShape(
                        this,
                        R.color._4ac8f6,
                        new ShapeDrawable.ShapeDrawableBuilder().setShape(0),
                        10,
                        0
                )
        );
        llProgressDashboard.setBackgroundDrawable(progressboxbg);

        //额度剩余数的背景
        ShapeDrawable tvLimitLeftbg = StringUtils.wrapBackground(
                this,
                R.color.transparent,
                StringUtils.applyShape(
                        this,
                        R.color._33b4e4,
                        new ShapeDrawable.ShapeDrawableBuilder().setShape(0),
                        8,
                        0
                )
        );
        tvLimitLeft.setBackgroundDrawable(tvLimitLeftbg);
    }

    /**
     * 设置免密支付额度数据
     */
    public void setAutoPayLimitationData(boolean isVisibility,float creditLimit, float radio, float limitLeft){

        // A true flag hides the whole view and skips every update. False shows the view and
        // refreshes both texts and the bar.
        if(isVisibility){
            setVisibility(View.GONE);
        }else {

            //『仅需再**笔即进一步开通免密支付』
            setVisibility(View.VISIBLE);
            // The threshold format resource receives the credit limit as its only argument, a
            // float.
            String activeNum = String.format(getResources().getString(R.string.blanknote_active_threshold),creditLimit);
            tvActiveNum.setText(activeNum);

            //『页面剩余免密激活额度文字提醒』
            String LimitLeft = String.format(getResources().getString(R.string.blanknote_lackoff),limitLeft);
            tvLimitLeft.setText(LimitLeft);

            //进度条设置
            progressLimit.setMax((int)creditLimit);
            // The maximum is the credit limit and the progress is its share, both truncated to
            // int. A limit of 500 with ratio 0.25 gives max 500 and progress 125.
            progressLimit.setProgress((int) (creditLimit * radio));
            String num = (int) (creditLimit * radio) + " /" + (int) creditLimit;

            // Locale.US fixes a dot as the decimal separator, so Double.parseDouble in
            // getResultString can read the string. FLOOR rounding stops the label from rounding
            // up: 0.9999 becomes "0.999" and shows 99.9%, not 100.0%, and 0.12349 shows 12.3%.
            DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
            df.setRoundingMode(RoundingMode.FLOOR);

            String resinit = df.format(radio);
            String radioview = getResultString(resinit);
            progressLimit.setRadio(radioview);
        }

        // This runs on both branches, so the backgrounds are rebuilt even when the view has just
        // been hidden.
        invalidate();

    }
}
