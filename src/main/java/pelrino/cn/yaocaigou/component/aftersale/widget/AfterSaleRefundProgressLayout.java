package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;

/**
 * 退款进度: 申请退款 → 退款中 → 退款完成. 状态2(退款中)点亮前两步, 状态3(已退款)全部点亮;
 * 每步下方显示对应时间.
 */
public class AfterSaleRefundProgressLayout extends LinearLayout {

    public static final String[] STEPS = new String[]{"申请退款", "退款中", "退款完成"};

    public AfterSaleRefundProgressLayout(Context context) {
        super(context);
        init();
    }

    public AfterSaleRefundProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    public void fill(AfterSaleDetailNetModel model) {
        removeAllViews();
        AfterSaleDetailNetModel.RefundDetailInfo info = model.refundDetailInfo;
        String[] times = info == null ? new String[3] : new String[]{info.applyTime, info.refundIngTime, info.completeTime};
        int reached = model.orderInfo.status == 3 ? 3 : 2;
        for (int i = 0; i < STEPS.length; i++) {
            LinearLayout step = new LinearLayout(getContext());
            step.setOrientation(VERTICAL);
            step.setGravity(Gravity.CENTER_HORIZONTAL);
            String color = i < reached ? "#ff6600" : "#999999";

            TextView tvStep = new TextView(getContext());
            tvStep.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvStep.setTextColor(Color.parseColor(color));
            tvStep.setText(STEPS[i]);
            step.addView(tvStep);

            TextView tvTime = new TextView(getContext());
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tvTime.setTextColor(Color.parseColor("#999999"));
            tvTime.setText(i < reached && times[i] != null ? times[i] : "");
            step.addView(tvTime);

            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
