/*
 * A LinearLayout that shows a countdown as hour, minute and second text fields, driven by ticks
 * from a shared BaseTimer. setCountdownSeconds stores the remaining seconds and setTimer registers
 * the view as a ticker. Each onTick formats the current count, posts it through MyHandler to the
 * handler's thread and decrements the count. Once the count drops below zero, the view unregisters
 * itself and calls OnCountDownEndedListener. setTime only changes the displayed digits and leaves
 * the countdown count alone.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;

public class CountDownTimerView extends LinearLayout implements TimerInterface {

    /** 刷新时间的时间标志 */
    public static final int REFREASH_TIME = 0;
    /** 显示"时"的文字 */
    public TextView tv_hour_unit;
    /** 显示"分"的文字 */
    public TextView tv_min_unit;
    /** 显示"秒"的文字 */
    public TextView tv_sec_unit;
    /**时:分:秒之间的分隔符 **/
    public TextView tvColonFirst;
    public TextView tvColonSecond;
    /**时，分，秒的背景 */
    public LinearLayout llHour, llMin, llSecond;
    /** "剩余"，"活动结束"文字 */
    public TextView label;
    /**
     * Created in init on the constructing thread's looper, so text updates from ticks run on that
     * thread, whatever thread the timer ticks on.
     */
    public MyHandler handler;
    
    /** 接收传入的时间 */
    public Integer hour_handred, hour_decade, hour_unit;
    public Integer min_decade, min_unit;
    public Integer sec_decade, sec_unit;
    /** 上下文对象 */
    public Context context;
    /** 需要倒计时的秒数 */
    public long countdownsecond = 0;
    /** 计时器 */
    public BaseTimer timer;
    /** 結束時回調對象 */
    public OnCountDownEndedListener onCountDownEndedListener;
    public LinearLayout rootView;


    public CountDownTimerView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }


    /**
     * 倒计时计算
     */
    private synchronized void countDown(long countdownsecond) {
        // Counting from N, ticks display N down to 0; the tick after the one showing 00:00:00 sees
        // -1 and ends the countdown, so onEnded arrives one tick after zero is shown.
        if (countdownsecond >= 0) {
            ResultModel result = new ResultModel();

            // Hours are not wrapped into days, so 3725 shows 01:02:05 and 90061 shows 25:01:01.
            long hour = countdownsecond / 3600;
            long min = (countdownsecond - hour * 3600) / 60;
            long second = countdownsecond - hour * 3600 - min * 60;
            result.hour = hour <= 9 ? "0" + hour : "" + hour;
            result.min = min <=9 ? "0" + min : "" + min;
            result.second = second <= 9 ? "0" + second : ""+ second;
            result.count = countdownsecond;
            sendMessage(REFREASH_TIME, result);
            // Decrements the field rather than the parameter; onTick passes the field, so both
            // hold the same value here.
            this.countdownsecond -= 1;
            Log.e("count-----------", countdownsecond - 1 + "    countdownsecond :" + this.countdownsecond);
        } else {
            Log.e("mission over -----", this.countdownsecond + "");
            // Stops further ticks from the shared timer before the listener is told.
            timer.unregisterTicker(this);
            if(onCountDownEndedListener != null){
                onCountDownEndedListener.onEnded();
            }
        }
    }
    
    /**
     * 初始化
     */
    private void init() {
        handler = new MyHandler(this);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.view_countdowntimer, this);
        tv_hour_unit = (TextView) mView.findViewById(R.id.tv_hour_unit);
        tv_min_unit = (TextView) mView.findViewById(R.id.tv_min_unit);
        tv_sec_unit = (TextView) mView.findViewById(R.id.tv_sec_unit);
        label = (TextView) mView.findViewById(R.id.label);
        tvColonFirst = (TextView) mView.findViewById(R.id.tv_time_colon_first);
        tvColonSecond = (TextView) mView.findViewById(R.id.tv_time_colon_second);
        rootView = (LinearLayout) mView.findViewById(R.id.countdown_root_view);
        llHour = (LinearLayout) mView.findViewById(R.id.ll_hour_bg);
        llMin = (LinearLayout) mView.findViewById(R.id.ll_min_bg);
        llSecond = (LinearLayout) mView.findViewById(R.id.ll_second_bg);
    }
    
    
    public void setOnCountDownEndedListener(OnCountDownEndedListener onCountDownEndedListener) {
        this.onCountDownEndedListener = onCountDownEndedListener;
    }
    
    
    /**
     * 结束计时回调接口
     */
    public interface OnCountDownEndedListener{
        
        /**
         * 结束计数
         */
        public void onEnded();
    }
    /**
     * Wraps the result in a Message so the text update runs on the handler's thread rather than on
     * the ticking thread.
     */
    private void sendMessage(int REFREASH, Object result) {

        // 打包要发送的消息
        Message m = new Message();
        m.what = REFREASH;
        m.obj = result;

        // 发送消息
        handler.sendMessage(m);
    }
    
    private class ResultModel {
        public String hour;
        public String min;
        public String second;
        public long count;
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the view alive.
         */
        public final WeakReference<CountDownTimerView> mTarget;

        public MyHandler(CountDownTimerView mTarget) {
            this.mTarget = new WeakReference<CountDownTimerView>(mTarget);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CountDownTimerView mUi = mTarget.get();
            switch (msg.what) {
                case REFREASH_TIME:
                    ResultModel temp = (ResultModel) msg.obj;
                    if (temp.count >= 0) {
                        mUi.tv_hour_unit.setText(temp.hour);
                        mUi.tv_min_unit.setText(temp.min);
                        mUi.tv_sec_unit.setText(temp.second);
                    }
                    break;
            }
        }
    }

    @Override
    public void onTick() {
        countDown(this.countdownsecond);
    }

    /**
     * 设置需要倒计时的秒数
     * 
     * @param countdownsecond 倒计时秒数
     */
    public void setCountdownSeconds(long countdownsecond ){
        // Should be set before setTimer, so the first tick starts from this value.
        this.countdownsecond = countdownsecond;
    }
    
    /**
     * 传入秒设置时间
     * @param time 需要传入的秒
     */
    public void setTime(int time) {
        // Splits seconds without wrapping hours; for example, 3725 gives 1, 2 and 5, while 216000
        // or more gives 60 or more hours and is rejected by the overload.
        int hour = time / 3600;
        int min = (time - hour * 3600) / 60;
        int sec = time - hour * 3600 - min * 60;

        setTime(hour, min, sec);
    }
    
    /**
     * 传入“时分秒”设置时间
     * @param hour 需要传入小时
     * @param min 需要传入分钟
     * @param sec 需要传入秒钟
     */
    public void setTime(int hour, int min, int sec) {
        // Each part, hours included, must be between 0 and 59; anything outside that range throws.
        if (hour >= 60 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        this.hour_handred = hour / 100;
        // hour_decade is hour/10, so hour 7 splits into 0 and 7 and is shown as "07".
        this.hour_decade = hour / 10;
        this.hour_unit = hour - hour_decade * 10;
        this.min_decade = min / 10;
        this.min_unit = min - min_decade * 10;
        this.sec_decade = sec / 10;
        this.sec_unit = sec - sec_decade * 10;

        tv_hour_unit.setText(hour_decade + "" + hour_unit);
        tv_min_unit.setText(min_decade + "" + min_unit);
        tv_sec_unit.setText(sec_decade + "" + sec_unit);
    }
    
    /**
     * 设置计时器
     * 
     * @param timer 计时器
     */
    public void setTimer(BaseTimer timer) {
        this.timer = timer;
        // Registers at once, so the countdown seconds should already be set; from here on, ticks
        // call onTick.
        this.timer.addTicker(this);
    }


}
