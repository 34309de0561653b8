package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.base.DecimalUtil;

/**
 * 订单详情页底部的待付款栏: 显示应付金额和"去支付"按钮.
 */
public class YCGOrderDetailTopaySubmitLayout extends LinearLayout {

    public TextView tvTopay;
    public Button btnTopay;

    public YCGOrderDetailTopaySubmitLayout(Context context) {
        super(context);
        initViews();
    }

    public YCGOrderDetailTopaySubmitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int dp = (int) getResources().getDisplayMetrics().density;

        tvTopay = new TextView(getContext());
        tvTopay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTopay.setTextColor(Color.parseColor("#333333"));
        tvTopay.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tvTopay.setPadding(0, 0, 12 * dp, 0);
        addView(tvTopay, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        btnTopay = new Button(getContext());
        btnTopay.setText("去支付");
        btnTopay.setTextColor(Color.WHITE);
        btnTopay.setBackgroundColor(Color.parseColor("#ff6600"));
        addView(btnTopay, new LayoutParams(110 * dp, LayoutParams.MATCH_PARENT));
    }

    /**
     * 应付金额和点击去支付的处理
     */
    public void init(double payPrice, View.OnClickListener listener) {
        tvTopay.setText("应付: ¥" + DecimalUtil.formatMoney(payPrice));
        btnTopay.setOnClickListener(listener);
    }
}
