/*
 * Draws a progress ring over a text view's normal content: a full background ring, a foreground
 * arc covering percent of 360 degrees from startRadius (degrees, clockwise, 270 = top), and a
 * filled dot at the arc's end while percent lies strictly between 0 and 1. Stroke and dot sizes
 * default to screen-width ratios and can be reset in dp. The ring is painted after super.draw, so
 * it sits on top of the text.
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import pelrino.cn.base.DensityUtil;

public class CirqueScaleTextView extends TextView {
	public float strokeWidth; //圆环宽度
	public float circleFgRadius; //圆环端点圆大小
	public int startRadius; //圆环起始角度
	public int bgColor; //背景色
	public int fgColor; //进度色

	public float percent = 1; //百分比

	public CirqueScaleTextView(Context context) {
		super(context);
		initView();
	}

	public CirqueScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CirqueScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		bgColor = Color.parseColor("#ece2c5");
		fgColor = Color.parseColor("#fc9510");

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Scaled from a 640 px wide reference with integer division: on a 1080 px screen,
		// 14*1080/640 = 23 px stroke and 9*1080/640 = 15 px dot radius.
		strokeWidth = 14 * dm.widthPixels / 640;
		circleFgRadius = 9 * dm.widthPixels / 640;
		startRadius = 270;
	}

	public void setRingWidth(int ringWidth, int ringRadius){
		strokeWidth = DensityUtil.dip2px(getContext(), ringWidth);
		circleFgRadius = DensityUtil.dip2px(getContext(), ringRadius);
		invalidate();
	}

	public void setStartPos(int startPos){
		// There is no invalidate here, so the new start angle shows only on the next redraw.
		startRadius = startPos;
	}

	public void setRingColor(int bgColor, int fgColor){
		this.bgColor = bgColor;
		this.fgColor = fgColor;
		invalidate();
	}

	public void setPercent(float percent){
		this.percent = percent;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// The ring is inset by the dot radius so the end dot fits inside the view.
		float radius = (getWidth() <= getHeight() ? getWidth() : getHeight()) / 2 - circleFgRadius; //半径

		//圆圈背景
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setAntiAlias(true);
		mPaint.setColor(bgColor);
		RectF oval = new RectF();
		oval.left = circleFgRadius;

		oval.right = getWidth() - circleFgRadius;
		oval.top = circleFgRadius;
		oval.bottom = getHeight()- circleFgRadius;
		canvas.drawArc(oval, startRadius, 360f, false, mPaint);  //完整背景圆环

		//进度圆环
		Paint fgPaint = new Paint();
		fgPaint.setStyle(Paint.Style.STROKE);
		fgPaint.setStrokeWidth(strokeWidth);
		fgPaint.setAntiAlias(true);
		fgPaint.setColor(fgColor);
		canvas.drawArc(oval, startRadius, 360f * percent, false, fgPaint);  //根据进度划圆环圆圈

		//进度未满时在圆弧末端画端点圆
		if (percent > 0.00001 && percent < 1) {
			// Example: percent 0.25 with start 270 gives 90 + 270 = 360 degrees, so the dot lands
			// near (centerX + radius, centerY), on the right side.
			double xCirclePoint = centerX + radius * Math.cos((360f * percent + startRadius) * 3.14 / 180);
			double yCirclePoint = centerY + radius * Math.sin((360f * percent + startRadius) * 3.14 / 180);
			Paint fgPaintCircle = new Paint();
			fgPaintCircle.setStyle(Paint.Style.FILL);
			fgPaintCircle.setAntiAlias(true);
			fgPaintCircle.setColor(fgColor);
			canvas.drawCircle((float) xCirclePoint, (float) yCirclePoint, circleFgRadius, fgPaintCircle);
		}
	}
}
