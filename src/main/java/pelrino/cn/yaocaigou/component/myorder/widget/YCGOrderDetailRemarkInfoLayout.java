package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.base.CommonUtil;

/**
 * 订单详情页的备注信息: 配送要求和留言.
 */
public class YCGOrderDetailRemarkInfoLayout extends LinearLayout {

    public TextView tvRequireTime;
    public TextView tvMessage;

    public YCGOrderDetailRemarkInfoLayout(Context context) {
        super(context);
        init();
    }

    public YCGOrderDetailRemarkInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvRequireTime = createText();
        tvMessage = createText();
        setRequireTime("");
        setMessage("");
    }

    private TextView createText() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setPadding(0, 4, 0, 4);
        addView(tv);
        return tv;
    }

    /**
     * 配送要求, 为空时显示"随时配送"
     */
    public void setRequireTime(String requireTime) {
        tvRequireTime.setText("配送要求：" + (CommonUtil.isStringEmpty(requireTime) ? "随时配送" : requireTime));
    }

    /**
     * 留言, 为空时显示"暂无"
     */
    public void setMessage(String message) {
        tvMessage.setText("留言：" + (CommonUtil.isStringEmpty(message) ? "暂无" : message));
    }
}
