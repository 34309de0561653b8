package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;

/**
 * 订单详情页的一笔退款: 标题、退款编号, 以及按退回渠道(余额、第三方、优惠券、月结、返利)分列的金额.
 * 金额为0的渠道不显示.
 */
public class YCGOrderDetailRefundLayout extends LinearLayout {

    public TextView tvRefundTitle;
    public TextView tvRefundId;
    public LinearLayout llItems;

    public YCGOrderDetailRefundLayout(Context context) {
        super(context);
        init();
    }

    public YCGOrderDetailRefundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvRefundTitle = createText(14, "#333333");
        addView(tvRefundTitle);
        tvRefundId = createText(12, "#999999");
        tvRefundId.setVisibility(GONE);
        addView(tvRefundId);
        llItems = new LinearLayout(getContext());
        llItems.setOrientation(VERTICAL);
        addView(llItems);
    }

    private TextView createText(int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(0, 4, 0, 4);
        return tv;
    }

    private void addItem(String name, String value) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        TextView tvName = createText(13, "#666666");
        tvName.setText(name);
        row.addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView tvValue = createText(13, "#ff6600");
        tvValue.setGravity(Gravity.RIGHT);
        tvValue.setText(value);
        row.addView(tvValue);
        llItems.addView(row);
    }

    private void addMoney(String name, double money) {
        if (DecimalUtil.isEltZero(money))
            return;
        addItem(name, "¥" + DecimalUtil.formatMoney(money));
    }

    public void setRefundTitle(String title) {
        tvRefundTitle.setText(title);
    }

    public void setRefundId(int refundId) {
        tvRefundId.setVisibility(VISIBLE);
        tvRefundId.setText("退款编号：" + refundId);
    }

    public void setBalance(double balance) {
        addMoney("退回余额", balance);
    }

    public void setThird(String thirdPayName, double thirdPay) {
        addMoney("退回" + (CommonUtil.isStringEmpty(thirdPayName) ? "第三方支付" : thirdPayName), thirdPay);
    }

    public void setConpon(double coupon) {
        addMoney("退回优惠券", coupon);
    }

    public void setMonthpayRefund(double monthpay) {
        addMoney("退回月结", monthpay);
    }

    /**
     * 返利金额为服务端给出的字符串, 为空时不显示
     */
    public void setCashBackRefund(String cashBack) {
        if (CommonUtil.isStringEmpty(cashBack))
            return;
        addItem("退回商家返利", "¥" + cashBack);
    }
}
