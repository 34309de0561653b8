/*
 * Paints a guide overlay: a tint over the whole view, optionally on top of a blurred bitmap, with
 * a highlight shape erased out of it so the content beneath shows through. onDraw hands off to
 * goDraw, which draws only while mMarkView is non-null and reads the highlight position, size,
 * radius and shape as they stand at that moment. Once a status bar colour is registered,
 * setVisibility tints the activity's status bar with the guide colour blended over it and puts the
 * plain colour back on hide; detaching quits the pipeline and frees the blur bitmap.
 */
package pelrino.cn.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.eltetor.common.ScreenUtil;

import pelrino.cn.R;
import pelrino.cn.base.pipeline.AsyncEventPipeline;

public abstract class BaseGuideLayout extends LinearLayout {
    public static final int HIGHLIGHT_SHAPE_VIEW = 1;
    public static final int HIGHLIGHT_SHAPE_CIRCLE = 2;
    public static final int HIGHLIGHT_SHAPE_RECT_ROUND = 3;
    public View mMarkView;
    public Bitmap mBlurBitmap;
    public View mHighlightView;
    public int mHighlightWidth = -1;
    public int mHighlightHeight = -1;
    /**
     * Top-left corner for the two rectangle shapes and the centre for the circle, in this view's
     * canvas coordinates.
     */
    public int[] mLocation = new int[2];
    public int mHighlightRadius = 0;
    public RectF mRectF = new RectF();

    public Paint mBitmapPaint = new Paint();
    public Paint mPaint = new Paint();
    /**
     * CLEAR zeroes every pixel it is drawn over, so painting the highlight with it erases the tint
     * there.
     */
    public PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /** 异步管道 */
    public AsyncEventPipeline mPipeline;

    @ColorInt
    public int mGuideBackColor;
    @ColorInt
    public int mStatusBarColor;
    public boolean mHasSetStatusBarColor = false;
    public boolean mHadBlendStatusBarColor = false;
    public int mHighlightShape = HIGHLIGHT_SHAPE_VIEW;

    public BaseGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPipeline = new AsyncEventPipeline(getClass().getName());
        mGuideBackColor = ContextCompat.getColor(getContext(), R.color.guide_background);
        mPaint.setColor(mGuideBackColor);
        // ViewGroups skip onDraw by default; without this goDraw would never run.
        setWillNotDraw(false);
        // Runs inside the base constructor, before any subclass field initializers, so
        // implementations cannot rely on their own initialized fields.
        initLayout();
    }

    /**
     * 初始化布局
     */
    public abstract void initLayout();

    /**
     * 设置引导遮罩View，不为空时才绘制遮罩
     */
    public void setMarkView(View markView) {
        mMarkView = markView;
    }

    public void setStatusBarColor(@ColorInt int color) {
        mStatusBarColor = color;
        mHasSetStatusBarColor = true;
    }

    /**
     * 绘制遮罩背景及高亮区域
     */
    public void goDraw(Canvas canvas) {
        if (mMarkView != null) {

            int width = getWidth();
            int height = getHeight();
            // The offscreen layer confines the CLEAR erase to the blur and tint drawn here;
            // without it the hole would also wipe what is already on the window canvas.
            int recordsLayer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            if (mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
                canvas.drawBitmap(mBlurBitmap, 0, 0, mBitmapPaint);
            }

            // draw background
            canvas.drawRect(0, 0, width, height, mPaint);
            mPaint.setXfermode(mPorterDuffXfermode);

            // draw highlight
            switch (mHighlightShape) {
                case HIGHLIGHT_SHAPE_VIEW:
                    canvas.drawRect(mLocation[0], mLocation[1], mLocation[0] + mHighlightWidth, mLocation[1] + mHighlightHeight, mPaint);
                    break;
                case HIGHLIGHT_SHAPE_CIRCLE:
                    canvas.drawCircle(mLocation[0], mLocation[1], mHighlightRadius, mPaint);
                    break;
                case HIGHLIGHT_SHAPE_RECT_ROUND:
                    mRectF.left = mLocation[0];
                    mRectF.top = mLocation[1];
                    mRectF.right = mLocation[0] + mHighlightWidth;
                    mRectF.bottom = mLocation[1] + mHighlightHeight;
                    canvas.drawRoundRect(mRectF, mHighlightRadius, mHighlightRadius, mPaint);
                    break;
            }

            // mPaint is reused every frame; leaving CLEAR on would erase the next background
            // instead of drawing it.
            mPaint.setXfermode(null);

            canvas.restoreToCount(recordsLayer);
        }
    }

    public void superSetVisibility(int visibility) {
            super.setVisibility(visibility);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        goDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (mHasSetStatusBarColor && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (visibility == VISIBLE) {
                ScreenUtil.setStatusBarColor(activity, blendColor(mGuideBackColor, mStatusBarColor));
                mHadBlendStatusBarColor = true;
            } else if (mHadBlendStatusBarColor) {
                mHadBlendStatusBarColor = false;
                ScreenUtil.setStatusBarColor(activity, mStatusBarColor);
            }
        }

    }

    /**
     * 混合颜色，支持透明度
     *
     * @param src 源颜色
     * @param dst 背景颜色
     * @return int
     */
    public static int blendColor(int src, int dst) {

        // Source-over blend of src onto dst, with dst's own alpha ignored; e.g. src 0x80000000
        // (black, alpha 128) over white: r3 = 255*127/255 + 0 = 127, giving 0xFF7F7F7F.
        int r1 = Color.red(src);
        int g1 = Color.green(src);
        int b1 = Color.blue(src);
        // The unsigned shift keeps alpha in 0..255; a signed shift would go negative for alpha 128
        // and up.
        int a1 = src >>> 24;

        int r2 = Color.red(dst);
        int g2 = Color.green(dst);
        int b2 = Color.blue(dst);

        int r3 = r2 * (255 - a1) / 255 + r1 * a1 / 255;
        int g3 = g2 * (255 - a1) / 255 + g1 * a1 / 255;
        int b3 = b2 * (255 - a1) / 255 + b1 * a1 / 255;

        // + binds tighter than |, so the channels are summed first and alpha 0xFF is ORed on
        // after; each channel is at most 255, so the bits never overlap.
        return 0xFF << 24 | (r3 << 16) + (g3 << 8) + b3;
    }

    /**
     * 生成View快照
     */
    public static Bitmap view2Bitmap(View view) {
        if (view == null) {
            return null;
        }

        // Bitmap.createBitmap throws IllegalArgumentException when the view has not been laid out
        // and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // A white fill stands in for a missing background so the snapshot is not transparent.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPipeline != null) {
            mPipeline.quit();
        }
        if (mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
            mBlurBitmap.recycle();
            mBlurBitmap = null;
        }
    }
}
