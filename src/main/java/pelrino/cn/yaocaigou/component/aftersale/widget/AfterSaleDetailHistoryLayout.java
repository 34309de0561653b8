package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModelV2;

/**
 * 售后详情页的协商历史: 每条显示操作方(买家/卖家/客服)、标题、时间、说明和物流单号.
 */
public class AfterSaleDetailHistoryLayout extends LinearLayout {

    public AfterSaleDetailHistoryLayout(Context context) {
        super(context);
        init();
    }

    public AfterSaleDetailHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, padding);
    }

    private TextView addText(String text, int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(0, 4, 0, 4);
        tv.setText(text);
        addView(tv);
        return tv;
    }

    private String getOperator(AfterSaleDetailNetModelV2.AfterSaleHistory history) {
        switch (history.opFrom) {
            case 0:
                return "买家";
            case 1:
                return CommonUtil.isStringEmpty(history.providerName) ? "卖家" : history.providerName;
            default:
                return "客服";
        }
    }

    public void set(ArrayList<AfterSaleDetailNetModelV2.AfterSaleHistory> histories) {
        removeAllViews();
        addText("协商历史", 15, "#333333").setPadding(0, 20, 0, 10);
        if (histories == null)
            return;
        for (AfterSaleDetailNetModelV2.AfterSaleHistory history : histories) {
            addText(getOperator(history) + "  " + (history.title == null ? "" : history.title), 14, "#333333");
            addText(history.opTime, 12, "#999999");
            if (CommonUtil.isStringNotEmpty(history.opNote))
                addText(history.opNote, 13, "#666666");
            if (CommonUtil.isStringNotEmpty(history.logisticsNo))
                addText("物流单号：" + history.logisticsNo, 13, "#666666");
        }
    }
}
