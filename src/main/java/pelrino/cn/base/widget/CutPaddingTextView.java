/*
 * Removes some of the space a text view reserves above its glyphs by setting padding from font
 * metrics. The constructor reads a text size from the view's styleable array, falling back to 12sp
 * converted to pixels. It applies that size in pixels, measures a Paint at the same size, and
 * derives top and bottom padding from the gap between the font's top and ascent lines.
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import pelrino.cn.R;

/**
 * 通过负的上内边距去掉字体上方多余留白的TextView
 */
public class CutPaddingTextView extends AppCompatTextView {

	public CutPaddingTextView(Context context) {
		this(context, null);
	}

	public CutPaddingTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CutPaddingTextView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CutPaddingTextView, 0, 0);

		int textSize = a.getDimensionPixelSize(0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
						.getDisplayMetrics()));

		Paint paint = new Paint();

		Log.e("NoPaddingTextView","textSize:"+textSize);

		paint.setTextSize(textSize);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();

		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// Half the top-to-ascent gap, rounded up. Example: top -30 and ascent -26 give a gap of
		// -4, so topPadding is 2 and topPaddingChose is -6. The top padding is then -(-6 + 4) = 2
		// and the bottom padding is -4.
		double topPadding =Math.ceil(Math.abs(((fm.top-fm.ascent)*1.0)/2));

		// -8 用于微调距离
		int topPaddingChose = (int)topPadding-8;
		Log.e("NoPaddingTextView","top"+topPaddingChose);

		setPadding(0,-(topPaddingChose+Math.abs(fm.top-fm.ascent))
				, 0, fm.top-fm.ascent);

		a.recycle();

		post(new Runnable(){
			@Override
			public void run() {
				Log.e("NoPaddingTextView", "getHeight()"+ CutPaddingTextView.this.getHeight());
			}
		});
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
