/*
 * A countdown display driven from outside through TimerInterface. Each onTick renders the current
 * remaining seconds into the day, hour, minute and second text views, then decrements the count.
 * setCountdownSeconds must be called before ticks begin. The optional ended listener fires when
 * the count reaches zero. updateContent sets the title text, preferring countDownTitle over
 * saleTitle.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.timer.subscriber.TimerInterface;

public class ProductDetailTimeLimitedCounter extends LinearLayout implements TimerInterface {

  public  TextView tvDayLeft;
  public   TextView tvHourLeft;
  public   TextView tvMinLeft;
  public   TextView tvSecondLeft;
  public   TextView tvProductLeft;

    public  long countdownsecond =0 ;
    /**
     * Hours, minutes and seconds are zero-padded to two digits. For example, 90061 seconds gives
     * days 90061/86400 = 1, hours 25 % 24 = "01", minutes (90061 % 3600 = 61)/60 = "01" and
     * seconds "01", so the day label reads "还剩1天".
     */
    private synchronized void countDown(long seconds){

        String time_dayleft =seconds/3600/24+"";
        String time_hourleft = seconds/3600%24<10? "0"+(seconds/3600%24):""+(seconds/3600%24);
        String time_minutesleft = (seconds%3600)/60<10? "0"+(seconds%3600)/60:"" +(seconds%3600)/60;
        String time_secondsleft = seconds%60 <10? "0"+seconds%60:""+seconds%60;

        // Both branches set the same hour, minute and second text. Only the day label differs, and
        // under one day it shows just "还剩".
        if((seconds/3600)/24<1){
            //不足一天
            tvHourLeft.setText(time_hourleft);
            tvMinLeft.setText(time_minutesleft);
            tvSecondLeft.setText(time_secondsleft);
            tvDayLeft.setText("还剩");
        }else {//一天及以上
            tvHourLeft.setText(time_hourleft);
            tvMinLeft.setText(time_minutesleft);
            tvSecondLeft.setText(time_secondsleft);
            tvDayLeft.setText("还剩"+time_dayleft+"天");
        }
    }

    public ProductDetailTimeLimitedCounter(Context context) {
        super(context);
        init();
    }

    public ProductDetailTimeLimitedCounter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductDetailTimeLimitedCounter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private   void init(){
        // The day label comes from the inflate call itself. The other views are found afterwards,
        // so inflation must come first.
        tvDayLeft =(TextView) StringUtils.inflateAndFind(this,R.layout.layout_product_detail_time_limited_counter,this,R.id.tv_day_leave);
        tvHourLeft =(TextView) findViewById(R.id.tv_hour_left);
        tvMinLeft =(TextView) findViewById(R.id.tv_min_left);
        tvSecondLeft =(TextView) findViewById(R.id.tv_second_left);
        tvProductLeft =(TextView) findViewById(R.id.product_time_limited_left);
    }

    @Override
    public void onTick() {
        // The post-decrement renders the current value before lowering it. A count of 1 shows "01"
        // seconds, becomes 0 and fires the listener. A count that starts at 0 shows 0, becomes -1
        // and never meets the zero check.
        countDown(countdownsecond--);
        if (countdownsecond == 0) {
            if (onCountDownEndedListener != null) {
                onCountDownEndedListener.onEnded();
            }
        }
    }

    public void setCountdownSeconds(long seconds) {
        countdownsecond = seconds;
    }

    /**
     * countDownTitle wins when it is non-empty. When both strings are empty, the text is left
     * unchanged.
     */
    public void updateContent(String saleTitle, String countDownTitle){
        if(CommonUtil.isStringNotEmpty(countDownTitle)) {
            tvProductLeft.setText( countDownTitle);
        }else if(CommonUtil.isStringNotEmpty(saleTitle)){
            tvProductLeft.setText( saleTitle);
        }

    }
    public interface OnCountDownEndedListener {
        void onEnded();
    }

    public OnCountDownEndedListener onCountDownEndedListener;

    public void setOnCountDownEndedListener(OnCountDownEndedListener listener) {
        onCountDownEndedListener = listener;
    }
}
