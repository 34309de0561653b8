/*
 * Draws a disk behind the text of a TextView, using a solid colour or a linear gradient. XML
 * attributes read in init, or the public setters, set the colours, ring width, gradient flag and
 * direction. On each draw, an outer disk is painted in borderColor. An inner disk, smaller by
 * borderWidth, is then painted in strokeColor or in a gradient built from the current width and
 * height. Only after that does the normal TextView drawing run, so the text lands on the disks.
 */
package pelrino.cn.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import pelrino.cn.R;

public class RoundTextView extends TextView {

	/** 绘制圆的画笔 */
	public Paint circlePaint, strokePaint;

	/** 圆的填充颜色 */
	public int strokeColor = getColor(R.color.round_bg_gray);

	/**
	 * Colour of the outer disk; the inner disk covers all of it except a ring borderWidth pixels
	 * wide.
	 */
	public int borderColor = getColor(R.color._e1e2e1);

	/**
	 * Measured in pixels: the XML value is read as a pixel size, while setBorderWidth converts dp.
	 */
	public int borderWidth = 2;
	public boolean isUseGradientStrokePaint = false;
	/**
	 * These hold resolved colour values, not resource ids.
	 */
	public int gradient_startColor = getColor(R.color.transparent);
	public int gradient_endColor = getColor(R.color.transparent);

	public LinearGradient linearGradien_horizontal; // 水平方向上的渐变色渲染
	public LinearGradient linearGradien_vertical; // 垂直方向上的渐变色渲染
	public Paint circleGradientPaint;
	/**
	 * Any value other than HORIZONAL produces a top-to-bottom gradient.
	 */
	public int direction = HORIZONAL;//默认水平

	public static final int HORIZONAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Takes colour resource ids and resolves them; setStrokeColor and setBorderColor take colour
	 * values instead.
	 */
	public void setGradientColor(int startColor, int endColor) {
		gradient_startColor = getContext().getResources().getColor(startColor);
		gradient_endColor = getContext().getResources().getColor(endColor);
		reInitGradient(gradient_startColor, gradient_endColor);
	}

	/**
	 * Field initializers call this after the TextView constructor has run, so a context is already
	 * available.
	 */
	private int getColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}

	public RoundTextView(Context context) {
		super(context);
		init(null);
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RoundTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {

		if (attrs != null) {
			// Attributes found in XML override the field defaults, and a null attrs keeps them;
			// the TypedArray is recycled once read.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundTextView);
			strokeColor = a.getColor(R.styleable.RoundTextView_strokeColor, getColor(R.color.round_bg_gray));
			borderColor = a.getColor(R.styleable.RoundTextView_borderColor, getColor(R.color._e1e2e1));
			borderWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_borderwidth, borderWidth);
			isUseGradientStrokePaint = a.getBoolean(R.styleable.RoundTextView_isUseGradientStrokePaint, false);
			gradient_startColor = a.getColor(R.styleable.RoundTextView_gradient_startColor,
					getColor(R.color.transparent));
			gradient_endColor = a.getColor(R.styleable.RoundTextView_gradient_endColor,
					getColor(R.color.transparent));
			direction = a.getInteger(R.styleable.RoundTextView_direction, HORIZONAL);
			a.recycle();
		}

		setGravity(Gravity.CENTER);
		circleGradientPaint = new Paint();
		circlePaint = new Paint();
		strokePaint = new Paint();
		reInitGradient(gradient_startColor, gradient_endColor);
	}

	private void reInitGradient(int gradient_startColor, int gradient_endColor) {
		try {
			if (isUseGradientStrokePaint) {
				linearGradien_horizontal = new LinearGradient(0, 0, getWidth(), 0, gradient_startColor,
						gradient_endColor, Shader.TileMode.CLAMP);
				linearGradien_vertical = new LinearGradient(0, 0, 0, getHeight(), gradient_startColor,
						gradient_endColor, Shader.TileMode.CLAMP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each draw sets the gradient shader again, so the gradient spans the laid-out size.
	 */
	@Override
	public void draw(Canvas canvas) {

		if (isUseGradientStrokePaint) {
			if (direction == HORIZONAL) {
				circleGradientPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradient_startColor,
						gradient_endColor, Shader.TileMode.CLAMP));
			}
			else {
				circleGradientPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), gradient_startColor,
						gradient_endColor, Shader.TileMode.CLAMP));
			}
			circleGradientPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		circlePaint.setColor(strokeColor);
		circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		strokePaint.setColor(borderColor);
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		int imageViewHeight = getHeight();

		int imageViewWidth = getWidth();

		// 半径取宽高中较大者的一半
		int radius = (imageViewHeight <= imageViewWidth ? imageViewWidth : imageViewHeight) / 2;

		// 先画一个大的圆作为背景
		canvas.drawCircle(radius, radius, radius, strokePaint);

		if (isUseGradientStrokePaint)
			canvas.drawCircle(radius, radius, radius - borderWidth, circleGradientPaint);
		else
			canvas.drawCircle(radius, radius, radius - borderWidth, circlePaint);

		circleGradientPaint.setShader(null);
		// Running super.draw last paints the text over the disks.
		super.draw(canvas);
	}

	public int getDimention() {

		return getWidth();
	}

	public void setBorderColor(int color) {

		this.borderColor = color;
		invalidate();
	}

	public void setBorderWidth(int dp) {

		float density = getContext().getResources().getDisplayMetrics().density;

		// With density 3, setBorderWidth(2) stores 6 pixels, truncated to an int.
		this.borderWidth = (int) (dp * density);
		invalidate();
	}


	public void setDimention(float dimention) {

		// The float is truncated to whole pixels, and width and height get the same value, which
		// keeps the disk centred.
		setHeight((int) dimention);
		setWidth((int) dimention);
		invalidate();
	}

	public void setDirection(int direct) {

		// There is no invalidate here; the new direction shows on the next draw.
		direction = direct;
	}


	public void setStrokeColor(int color) {

		this.strokeColor = color;
		invalidate();
	}

	public void setUseGradientStrokePaint(boolean flag) {

		isUseGradientStrokePaint = flag;
	}
}
