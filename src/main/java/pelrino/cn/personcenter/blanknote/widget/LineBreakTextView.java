/*
 * Draws the text one character at a time and wraps whenever the next glyph would pass the content
 * width, so lines can break inside a word. Line height comes from the font metrics, scaled by the
 * layout's spacing multiplier and extra spacing.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineBreakTextView extends TextView {

    //第一行起始的y轴值
    public float mLineY;
    //TextView的宽
    public int mViewWidth;

    public LineBreakTextView(Context context) {
        super(context);
    }

    public LineBreakTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBreakTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on every draw from the measured width minus horizontal padding.
        mViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The first baseline sits one text size below the top; each wrap moves it down by
        // lineHeight.
        mLineY = getTextSize();

        Paint mPaint = getPaint();
        mPaint.setTextSize(getTextSize());
        mPaint.setColor(getTextColors().getDefaultColor());

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int lineHeight = ((int) Math.ceil(fm.descent - fm.ascent));
        final float spacingMultiplier = getLayout().getSpacingMultiplier();

        final float spacingAdd = getLayout().getSpacingAdd();
        // Example: ascent -28 and descent 7 give 35; a multiplier of 1.2 plus 4 extra gives 46.
        lineHeight = (int) (spacingMultiplier * lineHeight + spacingAdd);


        String text = getText().toString();
        char[] textArray = text.toCharArray();

        int textWidth = 0;
        for (int i = 0; i < textArray.length; i ++) {
            // Each character is measured on its own and truncated to int.
            int width = (int) mPaint.measureText(text, i, i + 1);

            //换行逻辑
            if (textWidth + width > mViewWidth) {
                //换行
                mLineY += lineHeight;
                //初始化一行宽度
                textWidth = 0;
            }
            //绘制
            canvas.drawText(textArray, i, 1, textWidth, mLineY, mPaint);
            //叠加宽度
            textWidth += width;
        }

        canvas.save();
    }
}
