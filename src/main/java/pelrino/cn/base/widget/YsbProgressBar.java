/*
 * A ProgressBar that, after drawing the normal bar, draws a caller-supplied string centred over it
 * in white anti-aliased paint. setTextProgress only stores the text without requesting a redraw,
 * so it appears on the next draw.
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 修改progressBar，使之能在里面显示文字
 */
public class YsbProgressBar extends ProgressBar {
	/**
	 * Starts empty, so no text is drawn until setTextProgress is called.
	 */
	public String text_progress = "";
	public Rect rect;
	public Paint mPaint;

	public YsbProgressBar(Context context) {
		super(context);
		rect = new Rect();
		initPaint();
	}

	public YsbProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new Rect();
		initPaint();
	}

	public YsbProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rect = new Rect();
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xFFFFFFFF);
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.mPaint.getTextBounds(text_progress, 0, text_progress.length(), rect);
		// Subtracting the text bounds' centre centres the glyphs. For example, width 200 with
		// bounds centreX 30 gives x = 70.
		int x = getWidth() / 2 - rect.centerX();
		// Bounds are relative to the baseline, so centreY is negative and pushes the baseline
		// below the view's middle.
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(text_progress, x, y, mPaint);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	/**
	 * 设置进度条上的文字
	 */
	public void setTextProgress(String text) {
		this.text_progress = text;
	}

}
