/*
 * A countdown panel showing the amount due, an HTML order-deadline line and the remaining time.
 * setTimer registers the view as a ticker on a BaseTimer. Each onTick formats leaveTime, posts a
 * TIMER_UPDATE message to CountDownHandler, and then decrements leaveTime. CountDownHandler writes
 * the text into tv_counter and reveals the clock and counter. When leaveTime reaches 0, one tick
 * sends ORDER_HINT instead and leaves leaveTime at -1, after which ticks send nothing. The static
 * CURRENT_COUNT_DOWN_SECOND is shared by all instances and gives setLeaveTime a one-shot override.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.DecimalUtil;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import com.brivovik.payment.R;

import java.lang.ref.WeakReference;

import unnamed.StringUtils;

public class PayHintLayout extends LinearLayout implements TimerInterface {

    /**
     * Message code that CountDownHandler checks before it updates the counter text.
     */
    public static final int TIMER_UPDATE = 613;

    public TextView tv_order_deadline;

    public TextView tv_needPay;

    public ImageView img_clock;

    public TextView tv_counter;

    public BaseTimer timer;

    public CountDownHandler handler;

    /**
     * Remaining seconds. onTick counts it down by one per tick while it is not negative.
     */
    public long leaveTime = 0;

    /**
     * 24 hours less 30 seconds, which is 86370 seconds.
     */
    public long DEAD_LINE = 24 * 60 * 60 - 30;

    public String ORDER_HINT = "订单取消中…";

    public PayHintLayout(Context context) {
        super(context);
        initLayout();
    }

    public PayHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PayHintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.payment_pay_hint, this);
        tv_needPay = (TextView) view.findViewById(R.id.tv_needPay);
        img_clock = (ImageView) view.findViewById(R.id.img_clock);
        tv_counter = (TextView) view.findViewById(R.id.tv_counter);
        tv_order_deadline = (TextView) view.findViewById(R.id.tv_order_deadline);
        // The clock and counter start hidden. Only a handled timer message makes the counter
        // visible.
        img_clock.setVisibility(View.INVISIBLE);
        tv_counter.setVisibility(View.INVISIBLE);
        handler = new CountDownHandler(this);
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the view, and messages are handled there. The view is held through a WeakReference.
     */
    private class CountDownHandler extends Handler {
        public WeakReference<PayHintLayout> weakReference;

        public CountDownHandler(PayHintLayout view) {
            weakReference = new WeakReference<PayHintLayout>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PayHintLayout view = weakReference.get();
            PayHintLayout.this.img_clock.setVisibility(View.VISIBLE);
            PayHintLayout.this.tv_counter.setVisibility(View.VISIBLE);
            if (msg.what == TIMER_UPDATE) {
                // msg.obj is either a formatTime string or ORDER_HINT. It is turned into a string
                // through StringUtils and rendered as HTML.
                view.tv_counter.setText(Html.fromHtml(StringUtils.appendToString(new StringBuilder(), msg.obj, "")));
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives hour 1, minute 2 and
     * second 5. The hour part uses hour % 24 when that is below 10 and the full hour otherwise, so
     * 90000 seconds (hour 25) uses 1, while 54000 seconds (hour 15) uses 15.
     */
    private String formatTime(long leaveTime) {
        long hour = leaveTime / 3600;
        String str_hour = hour % 24 < 10 ? StringUtils.concatNumber("", hour % 24) : StringUtils.concatNumber("", hour);
        long minute = leaveTime % 3600 / 60;
        String str_minute = (minute < 10 ? StringUtils.newBuilder("") : StringUtils.newBuilder("")).append(minute).toString();
        long second = leaveTime % 60;
        String str_secode = (second < 10 ? StringUtils.newBuilder("") : StringUtils.newBuilder("")).append(second).toString();
        return StringUtils.concatParts(str_hour, "", str_minute, "", str_secode);
    }

    @Override
    public void onTick() {
        {
            // Message.obtain reuses a pooled message rather than allocating a new one on every
            // tick.
            Message msg = Message.obtain();
            msg.what = TIMER_UPDATE;
            // Any positive time shows the formatted countdown with the clock visible. Zero or less
            // switches to ORDER_HINT and hides the clock.
            if (leaveTime > 0) {
                msg.obj = formatTime(leaveTime);
                img_clock.setVisibility(View.VISIBLE);
            } else {
                msg.obj = ORDER_HINT;
                img_clock.setVisibility(INVISIBLE);
            }
            // The send and the decrement share this guard. At 0, one ORDER_HINT message goes out
            // and leaveTime becomes -1, so later ticks build a message but never send it.
            if (leaveTime >= 0) {
                handler.sendMessage(msg);
                leaveTime -= 1;
            }
        }
    }

    /**
     * If the static pending value is positive, it is consumed once and replaces the argument. For
     * example, with a pending value of 120 and an argument of 500, leaveTime becomes 120 and the
     * static value resets to 0. The counter text is set immediately from the local value, so the
     * display does not wait for the first tick.
     */
    public void setLeaveTime(long leaveTime) {
        long currentCountDown = CURRENT_COUNT_DOWN_SECOND;
        if (currentCountDown > 0) {
            CURRENT_COUNT_DOWN_SECOND = 0;
            leaveTime = currentCountDown;
        }
        if (leaveTime < 0) {
            this.leaveTime = 0;
            img_clock.setVisibility(GONE);
        } else {
            img_clock.setVisibility(VISIBLE);
            this.leaveTime = leaveTime;
        }
        tv_counter.setText(formatTime(leaveTime));
        // The ticker is registered again only when setTimer has already supplied a timer.
        if (timer != null) {
            timer.addTicker(this);
        }
    }

    /**
     * A null message clears the text and hides the line with GONE. Any other value is parsed as
     * HTML and shown.
     */
    public void setOrderDeadLine(String message) {
        tv_order_deadline.setText(Html.fromHtml(message == null ? "" : message));
        tv_order_deadline.setVisibility(message == null ? GONE : VISIBLE);
    }

    public void setOrderMoney(double money) {
        // The string resource symbol_of_RMB is prefixed to the amount as formatted by
        // DecimalUtil.FormatMoney.
        tv_needPay.setText(getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.FormatMoney(money));
    }

    /**
     * The timer must not be null, because addTicker is called on it at once.
     */
    public void setTimer(BaseTimer timer) {
        this.timer = timer;
        this.timer.addTicker(this);
    }

    /**
     * Static, so one pending countdown value is shared by every PayHintLayout. setLeaveTime reads
     * it and resets it to 0.
     */
    public static long CURRENT_COUNT_DOWN_SECOND = 0;
}
