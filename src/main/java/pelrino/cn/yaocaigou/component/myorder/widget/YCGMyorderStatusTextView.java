package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 订单状态文字: 待处理的状态(待付款、待收货等)用橙色, 已结束的状态(已完成、已取消、已关闭)用灰色.
 */
public class YCGMyorderStatusTextView extends TextView {

    public YCGMyorderStatusTextView(Context context) {
        super(context);
    }

    public YCGMyorderStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String status) {
        super.setText(status);
        if (status != null && (status.contains("完成") || status.contains("取消") || status.contains("关闭") || status.contains("失败")))
            setTextColor(Color.parseColor("#999999"));
        else
            setTextColor(Color.parseColor("#ff6600"));
    }
}
