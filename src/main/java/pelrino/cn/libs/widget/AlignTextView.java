/*
 * Draws a String text justified to the full view width by spacing out the characters of each line.
 * init reads a one-line flag and a text color from styled attributes and applies the color to the
 * view's own paint. onDraw walks the lines of the TextView's computed Layout and passes each
 * wrapped line to drawScaledText, which spreads the leftover width evenly between characters. The
 * last line is drawn unstretched, and text that is not a plain String falls back to normal
 * TextView drawing.
 */
package pelrino.cn.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import pelrino.cn.R;

/****************************************************************
 * 
 * (description：两端对齐（撑满整行）</br>
 * 　　　　    只支持单个String的文本对齐</br>
 * 　　　　    支持多行
 *  
 ****************************************************************
 */
public class AlignTextView extends AppCompatTextView
{
	/**
	 * When true and the text fits on one line, that single line is justified as well; otherwise
	 * the last line is drawn left-aligned.
	 */
	public boolean alignOnlyOneLine; // 是否只对一行文本时，也进行对齐操作，默认是不处理<br>
	public int color;
	public TextPaint paint;

	public AlignTextView(Context context)
	{
		super(context, null, 0);
		init(context, null);
	}

	public AlignTextView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs, 0);

		init(context, attrs);
	}

	public AlignTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		// Attributes are read by index, 0 for the one-line flag and 1 for the color, so they must
		// follow the order of the AlignTextView styleable.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);

		alignOnlyOneLine = ta.getBoolean(0, false);
		color = ta.getColor(1,getResources().getColor(R.color._333333));
		paint = getPaint();
		// The paint is the TextView's own, so both onDraw and drawScaledText draw with this color.
		paint.setColor(color);
		ta.recycle();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		CharSequence text = getText();

		// Only a String can be cut with substring at line offsets; other CharSequence types, such
		// as styled text, keep the stock drawing.
		if (!(text instanceof String))
		{
			super.onDraw(canvas);
			return;
		}

		String destString = (String) text;

		Layout layout = getLayout();
		for (int i = 0; i < layout.getLineCount(); i++)
		{
			int lineBaseLine = layout.getLineBaseline(i);
			// Layout baselines are measured from the top of the text area, so the top padding is
			// added to get canvas coordinates.
			int lineBaseLineY = lineBaseLine + getPaddingTop();

			int lineBaseLineX = layout.getLineStart(i);
			int lineBaseLineR = layout.getLineEnd(i);
			String lineString = destString.substring(lineBaseLineX, lineBaseLineR);

			// The last line is drawn from its start to the end of the text without stretching,
			// unless alignOnlyOneLine is set and there is exactly one line, in which case it is
			// justified below.
			if ((!alignOnlyOneLine || layout.getLineCount() != 1) && i == layout.getLineCount() - 1)
			{
				canvas.drawText(destString.substring(lineBaseLineX), getPaddingLeft(), lineBaseLineY, paint);
				break;
			}

			drawScaledText(canvas, lineString, lineBaseLineY, StaticLayout.getDesiredWidth(destString, lineBaseLineX, lineBaseLineR, paint));
		}
	}

	/**
	 * @param canvas
	 * @param text
	 *            要绘制的文本
	 * @param lineBaseLineY
	 *            文本baseLine的Y坐标
	 * @param lineWidth
	 *            小于getMeasureWidth()的宽度
	 */
	private void drawScaledText(Canvas canvas, String text, float lineBaseLineY, float lineWidth)
	{
		if (text.length() < 1)
		{
			return;
		}
		float x = getPaddingLeft();
		boolean endWithEnter = text.charAt(text.length() - 1) == '\n';
		int gapCount = text.length() - 1;

		// A line ending in a newline was broken by the text itself rather than by wrapping, so it
		// is drawn as is; a single character has no gap to widen.
		if (endWithEnter || gapCount == 0)
		{
			canvas.drawText(text, x, lineBaseLineY, paint);
			return;
		}

		// Extra space per gap between characters; for example, measured width 300, paddings 10 and
		// 10, line width 200 and five characters give (300 - 200 - 20) / 4 = 20 pixels added after
		// each character.
		float d = (getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / gapCount;
		for (int i = 0; i < text.length(); i++)
		{
			String c = String.valueOf(text.charAt(i));
			float cw = StaticLayout.getDesiredWidth(c, paint);
			canvas.drawText(c, x, lineBaseLineY, paint);
			x += cw + d;
		}
	}
}
