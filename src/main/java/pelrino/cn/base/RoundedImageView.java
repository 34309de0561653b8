package pelrino.cn.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按形状裁剪的图片：
 * 0 原样；1 圆角矩形；2 左侧带尖角的气泡（收到的消息）；3 右侧带尖角的气泡（发出的消息）；
 * 4 上方圆角；5 圆形。可加边框，也可用纯色代替图片填充形状。
 */
public class RoundedImageView extends ImageView {

	public static final int DRAW_NORMAL = 0;
	public static final int DRAW_ROUND_RECT = 1;
	public static final int DRAW_BUBBLE_LEFT = 2;
	public static final int DRAW_BUBBLE_RIGHT = 3;
	public static final int DRAW_TOP_ROUND = 4;
	public static final int DRAW_CIRCLE = 5;

	private int drawType = DRAW_NORMAL;
	private int borderThickness = 0;
	private int borderColor = 0xffe1e2e1;
	private boolean usePureColor = false;
	private int pureColor;
	/**
	 * 为 true 时图片按比例放大铺满形状（居中裁剪），否则拉伸到形状大小
	 */
	private boolean needMulti = false;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Matrix matrix = new Matrix();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
		invalidate();
	}

	/**
	 * @param isDp 为 true 时按 dp 换算成像素
	 */
	public void setBorderThickness(int thickness, boolean isDp) {
		borderThickness = isDp ? DensityUtil.dip2px(getContext(), thickness) : thickness;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	/**
	 * 用纯色填充形状，不再画图片
	 */
	public void setPureColorSrc(int color) {
		usePureColor = true;
		pureColor = color;
		invalidate();
	}

	/**
	 * 按 android:scaleType 的取值设置：0 matrix、1 fitXY、2 fitStart、3 fitCenter、4 fitEnd、
	 * 5 center、6 centerCrop、7 centerInside
	 */
	public void setScaleType(int type) {
		ScaleType[] types = {ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
				ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};
		if (type >= 0 && type < types.length) {
			setScaleType(types[type]);
		}
	}

	public void isNeedMulti(boolean needMulti) {
		this.needMulti = needMulti;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		usePureColor = false;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		usePureColor = false;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId) {
		usePureColor = false;
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0 || (drawType == DRAW_NORMAL && !usePureColor && borderThickness == 0)) {
			super.onDraw(canvas);
			return;
		}
		buildPath(w, h);

		if (usePureColor) {
			fillPaint.setShader(null);
			fillPaint.setColor(pureColor);
			canvas.drawPath(path, fillPaint);
		} else {
			Bitmap bitmap = bitmapOf(getDrawable());
			if (bitmap == null) {
				super.onDraw(canvas);
			} else {
				BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				float sx = (float) w / bitmap.getWidth(), sy = (float) h / bitmap.getHeight();
				matrix.reset();
				if (needMulti) {
					float s = Math.max(sx, sy);
					matrix.setScale(s, s);
					matrix.postTranslate((w - bitmap.getWidth() * s) / 2f, (h - bitmap.getHeight() * s) / 2f);
				} else {
					matrix.setScale(sx, sy);
				}
				shader.setLocalMatrix(matrix);
				fillPaint.setShader(shader);
				canvas.drawPath(path, fillPaint);
			}
		}

		if (borderThickness > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderThickness);
			borderPaint.setColor(borderColor);
			canvas.drawPath(path, borderPaint);
		}
	}

	private void buildPath(int w, int h) {
		path.reset();
		float half = borderThickness / 2f;
		rect.set(half, half, w - half, h - half);
		float radius = DensityUtil.dip2px(getContext(), 5);
		switch (drawType) {
			case DRAW_ROUND_RECT:
				path.addRoundRect(rect, radius, radius, Path.Direction.CW);
				break;
			case DRAW_BUBBLE_LEFT:
			case DRAW_BUBBLE_RIGHT: {
				float arrow = DensityUtil.dip2px(getContext(), 6);
				float arrowTop = DensityUtil.dip2px(getContext(), 12);
				boolean left = drawType == DRAW_BUBBLE_LEFT;
				RectF body = new RectF(left ? rect.left + arrow : rect.left, rect.top,
						left ? rect.right : rect.right - arrow, rect.bottom);
				path.addRoundRect(body, radius, radius, Path.Direction.CW);
				Path tip = new Path();
				if (left) {
					tip.moveTo(body.left, arrowTop);
					tip.lineTo(rect.left, arrowTop + arrow);
					tip.lineTo(body.left, arrowTop + arrow * 2);
				} else {
					tip.moveTo(body.right, arrowTop);
					tip.lineTo(rect.right, arrowTop + arrow);
					tip.lineTo(body.right, arrowTop + arrow * 2);
				}
				tip.close();
				path.op(tip, Path.Op.UNION);
				break;
			}
			case DRAW_TOP_ROUND:
				path.addRoundRect(rect, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
				break;
			case DRAW_CIRCLE:
				path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, Path.Direction.CW);
				break;
			default:
				path.addRect(rect, Path.Direction.CW);
				break;
		}
	}

	private static Bitmap bitmapOf(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, dw, dh);
		drawable.draw(c);
		return bitmap;
	}
}
