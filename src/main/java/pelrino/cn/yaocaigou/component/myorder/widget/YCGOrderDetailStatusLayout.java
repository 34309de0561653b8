package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.timer.util.TimeUtil;

/**
 * 订单详情页的状态区: 状态图标和文字、待付款倒计时、订单号、下单时间和提示信息.
 * 倒计时由页面的计时器驱动, 每秒减一, 到0后显示"已超时".
 */
public class YCGOrderDetailStatusLayout extends LinearLayout implements TimerInterface {

    public ImageView ivStatusLogo;
    public TextView tvOrderStatus;
    public TextView tvOrderLeaveTime;
    public TextView tvOrderSn;
    public TextView tvOrderDealtime;
    public TextView tvDelayMsg;

    public BaseTimer timer;
    /**
     * 剩余支付时间(秒)
     */
    public long leaveTime = 0;

    public YCGOrderDetailStatusLayout(Context context) {
        super(context);
        init();
    }

    public YCGOrderDetailStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(10);

        LinearLayout statusRow = new LinearLayout(getContext());
        statusRow.setOrientation(HORIZONTAL);
        statusRow.setGravity(Gravity.CENTER_VERTICAL);
        statusRow.setPadding(padding, padding, padding, 0);
        addView(statusRow);
        ivStatusLogo = new ImageView(getContext());
        statusRow.addView(ivStatusLogo, new LayoutParams(dp(24), dp(24)));
        tvOrderStatus = createText(16, "#ff6600");
        tvOrderStatus.setPadding(dp(6), 0, 0, 0);
        statusRow.addView(tvOrderStatus);
        tvOrderLeaveTime = createText(13, "#ff6600");
        tvOrderLeaveTime.setPadding(dp(10), 0, 0, 0);
        tvOrderLeaveTime.setVisibility(GONE);
        statusRow.addView(tvOrderLeaveTime);

        tvOrderSn = createText(13, "#666666");
        tvOrderSn.setPadding(padding, dp(6), padding, 0);
        addView(tvOrderSn);
        tvOrderDealtime = createText(13, "#666666");
        tvOrderDealtime.setPadding(padding, dp(4), padding, padding);
        addView(tvOrderDealtime);

        tvDelayMsg = createText(12, "#ff6600");
        tvDelayMsg.setPadding(padding, dp(6), padding, dp(6));
        tvDelayMsg.setVisibility(GONE);
        addView(tvDelayMsg);
        setHintBackground(R.color._fffaf3, R.color._f4e2c5);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView createText(int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }

    public void setOrderStatus(String status, String statusLogo) {
        tvOrderStatus.setText(status);
        if (CommonUtil.isStringNotEmpty(statusLogo)) {
            ivStatusLogo.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImage(statusLogo, ivStatusLogo);
        } else {
            ivStatusLogo.setVisibility(GONE);
        }
    }

    public void setOrderSn(String orderSn) {
        tvOrderSn.setText("订单编号：" + (orderSn == null ? "" : orderSn));
    }

    public void setOrderDealtime(String dealtime) {
        tvOrderDealtime.setText("下单时间：" + (dealtime == null ? "" : dealtime));
    }

    /**
     * 提示信息, 为空时隐藏
     */
    public void setDelayMsg(String delayMsg) {
        if (CommonUtil.isStringEmpty(delayMsg)) {
            tvDelayMsg.setVisibility(GONE);
        } else {
            tvDelayMsg.setVisibility(VISIBLE);
            tvDelayMsg.setText(delayMsg);
        }
    }

    /**
     * 提示信息的背景色和边框色(颜色资源)
     */
    public void setHintBackground(int bgColorRes, int strokeColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(bgColorRes));
        drawable.setStroke(1, getResources().getColor(strokeColorRes));
        tvDelayMsg.setBackground(drawable);
    }

    /**
     * 订阅页面的计时器, 用于待付款倒计时
     */
    public void setTimer(BaseTimer timer) {
        if (this.timer != null)
            this.timer.unregisterTicker(this);
        this.timer = timer;
        if (timer != null)
            timer.addTicker(this);
    }

    /**
     * 待付款剩余时间(秒)
     */
    public void setOrderInfo(long leaveTime) {
        this.leaveTime = leaveTime;
        tvOrderLeaveTime.setVisibility(VISIBLE);
        showLeaveTime();
    }

    private void showLeaveTime() {
        if (leaveTime > 0)
            tvOrderLeaveTime.setText("剩余支付时间 " + TimeUtil.timeLimitText(leaveTime));
        else
            tvOrderLeaveTime.setText("已超时");
    }

    @Override
    public void onTick() {
        if (tvOrderLeaveTime.getVisibility() != VISIBLE || leaveTime <= 0)
            return;
        leaveTime--;
        post(new Runnable() {
            @Override
            public void run() {
                showLeaveTime();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null)
            timer.unregisterTicker(this);
    }
}
