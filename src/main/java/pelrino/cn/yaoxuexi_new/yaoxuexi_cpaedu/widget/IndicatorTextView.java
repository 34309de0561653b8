package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 地区选择窗口顶部的省/市/区标签：选中时在文字下方画一条橙色指示线
 */
public class IndicatorTextView extends TextView {
    public static final int INDICATOR_COLOR = 0xfffe5c02;
    public boolean isSelectedIndicator = false;
    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(INDICATOR_COLOR);
    }

    public void updataSelected(boolean selected) {
        isSelectedIndicator = selected;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelectedIndicator) {
            float height = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), mPaint);
        }
    }
}
