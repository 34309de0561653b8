package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 订单详情页的资质提示条: 门店资质待补齐时提示, 由订单详情页控制显示.
 */
public class YCGMyorderQualificationTipsLayout extends LinearLayout {

    public TextView tvTips;

    public YCGMyorderQualificationTipsLayout(Context context) {
        super(context);
        init();
    }

    public YCGMyorderQualificationTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#fffaf3"));
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        tvTips = new TextView(getContext());
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTips.setTextColor(Color.parseColor("#ff6600"));
        tvTips.setText("您的门店资质尚未齐全，请尽快补充资质，以免影响收货");
        addView(tvTips);
    }
}
