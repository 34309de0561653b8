package pelrino.cn.yaocaigou.component.confirmorder.widget;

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
 * 确认订单页底部的提交栏: 左边显示应付金额, 右边为提交订单按钮.
 */
public class YCGConfirmSubmitLayout extends LinearLayout {

    public TextView tvTopayMoney;
    public Button btnSubmit;

    public YCGConfirmSubmitLayout(Context context) {
        super(context);
        initViews();
    }

    public YCGConfirmSubmitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        tvTopayMoney = new TextView(getContext());
        tvTopayMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTopayMoney.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tvTopayMoney.setPadding(0, 0, dp(12), 0);
        addView(tvTopayMoney, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        btnSubmit = new Button(getContext());
        btnSubmit.setText("提交订单");
        btnSubmit.setTextColor(Color.WHITE);
        btnSubmit.setBackgroundColor(Color.parseColor("#ff6600"));
        addView(btnSubmit, new LayoutParams(dp(120), LayoutParams.MATCH_PARENT));

        setTopayMoney(0);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 应付金额
     */
    public void setTopayMoney(double money) {
        tvTopayMoney.setText("应付: ¥" + DecimalUtil.formatMoney(money));
    }

    public void setSubmitListener(View.OnClickListener listener) {
        btnSubmit.setOnClickListener(listener);
    }
}
