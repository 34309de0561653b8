/*
 * Draws a horizontal bar as two filled rounded rectangles: a reached part from the left edge to
 * the progress ratio of the content width, and the unreached remainder. An optional caption string
 * is drawn centred on top. XML attributes set the colours, sizes and caption visibility once, at
 * construction. onMeasure stores the content width that onDraw reads, and setRadio supplies the
 * caption and requests a redraw. A single Paint is shared by every draw step, so each step sets
 * its own colour and style first.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import pelrino.cn.R;

/**
 * 自定义ProgressBar信用额度使用情况
 */
public class HorizontalNumberIndicatorProgressBar extends ProgressBar {
    public static final int DEFAULT_TEXT_SIZE = 10;//默认文字大小
    public static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;//默认文字颜色
    public static final int DEFAULT_SIZE_TEXT_OFFSET = 10;//默认文字偏移量
    public static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 2;//默认已到达进度条高度
    public static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFD3D6DA;//默认未到达进度条颜色（灰色）
    public static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 2;
    /**
     * Compared with the progress_text_visibility attribute; any other value turns the caption off.
     */
    public static final int VISIBLE = 0;

    /**
     * painter of all drawing things
     */
    public Paint mPaint = new Paint();
    /**
     * color of progress number
     */
    public int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * progress text color
     */
    public int mProgressTextColor = DEFAULT_TEXT_COLOR;
    /**
     * size of text (px)
     */
    public int mTextSize = sp2px(DEFAULT_TEXT_SIZE);
    /**
     * offset of draw progress
     */
    public int mTextOffset = dp2px(DEFAULT_SIZE_TEXT_OFFSET);
    /**
     * height of reached progress bar
     */
    public int mReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    /**
     * color of reached bar
     */
    public int mReachedBarColor = mTextColor;
    /**
     * color of unreached bar
     */
    public int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;
    /**
     * height of unreached progress bar
     */
    public int mUnReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);
    /**
     * view width except padding
     */
    public int mRealWidth;

    /**
     * Cleared by obtainStyledAttributes when the visibility attribute is not VISIBLE; onDraw also
     * needs mRadio to be non-null before it draws text.
     */
    public boolean mIfDrawText = true;

    /**
     * Reused for both rectangles in onDraw, so no new rect is allocated on each frame.
     */
    public RectF oval = new RectF();

    public int radius = 0;
    /**
     * Caption text drawn in the centre of the bar; it stays null until setRadio is called.
     */
    public String mRadio;

    public HorizontalNumberIndicatorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalNumberIndicatorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after the field initializers, which have already filled in the dp/sp defaults that
        // each attribute falls back to.
        obtainStyledAttributes(attrs);
        //initialize painter
        mPaint.setTextSize(mTextSize);
        // The paint takes the size and colour read from the attributes, so it must be set after
        // obtainStyledAttributes.
        mPaint.setColor(mTextColor);

        String tag = mTextColor + "";
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is always taken straight from the spec; only height depends on the mode.
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Content width without horizontal padding; onDraw scales the progress ratio against this
        // value.
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }


    @Override
    public synchronized void onDraw(Canvas canvas) {

        canvas.save();
        // The origin moves to the left padding edge and the vertical middle, so the rects below
        // are laid out symmetrically around y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);


        boolean noNeedUnReach = false;
        //draw reached bar
        float radio = getProgress() * 1.0f / getMax();
        // Example: progress 30, max 100 and mRealWidth 300 give ratio 0.3 and an end x of 90. The
        // reached part covers 0..90 and the unreached part covers 90..300.
        float progressPosX = (int) (mRealWidth * radio);
        String text = radio + " ";
        float centerX = canvas.getWidth() / 2;
        // mRadio is drawn as the label, not the computed ratio; until setRadio is called with a
        // non-null string no label is drawn.
        float textWidth = mRadio == null ? 0 : mPaint.measureText(mRadio);
        // ascent is negative, so this is minus half the glyph box. Drawing at -textHeight centres
        // the text on y = 0; for example, ascent -30 and descent 8 give -11, so the baseline sits
        // at y = 11.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
        // When the reached end already covers the full width, the grey unreached part is skipped
        // entirely.
        if (progressPosX >= mRealWidth) {
            noNeedUnReach = true;
        }
        float endX = progressPosX;
        String tag = endX + "";
        // With zero progress the reached rectangle is skipped and only the grey part is drawn.
        if (endX > 0) {
            mPaint.setColor(mReachedBarColor);
            tag = mReachedBarColor + "";
            mPaint.setStrokeWidth(mReachedProgressBarHeight);
            mPaint.setStyle(Paint.Style.FILL);      /*设置实心*/
            mPaint.setAntiAlias(true);  /*消除锯齿*/
            // The rect spans half the canvas height plus one pixel above and below the centre
            // line, so it fills the full view height. Under FILL, the stroke width set above does
            // not change this size.
            oval.set(0, -(canvas.getHeight() / 2 + 1), endX, canvas.getHeight() / 2 + 1);
            canvas.drawRoundRect(oval, 20f, 20f, mPaint);
        }
        //draw unreached bar
        if (!noNeedUnReach) {
            mPaint.setColor(mUnReachedBarColor);
            mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
            mPaint.setStyle(Paint.Style.FILL);      /*设置实心*/
            mPaint.setAntiAlias(true);  /*消除锯齿*/
            // The unreached part starts exactly where the reached part ends and extends to the
            // content width.
            oval.set(endX, -(canvas.getHeight() / 2 + 1), mRealWidth, canvas.getHeight() / 2 + 1);
            canvas.drawRoundRect(oval, 20f, 20f, mPaint);
        }

        //draw text
        if (mIfDrawText && mRadio != null) {
            mPaint.setColor(mTextColor);
            if (mTextColor ==Color.WHITE) {
                mPaint.setColor(Color.parseColor("#ffffff"));
                tag = mTextColor + "";
            }
            tag = mTextColor + "";
            //draw text in the middle of the view
            float offset = centerX - textWidth / 2;
            String logTag = centerX + " - " + textWidth / 2 + " = " + offset;

            // offset is half the canvas width minus half the text width, so the caption is centred
            // across the whole canvas.
            canvas.drawText(mRadio, offset, -textHeight, mPaint);

        }


        // Undoes the translate so later drawing on this canvas is not shifted.
        canvas.restore();
    }

    /**
     * get the height of this view
     */
    private int measureHeight(int measureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the given size unchanged. Otherwise the height is the padding plus the
        // tallest of the two bar heights and the text height, capped by the spec size under
        // AT_MOST.
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else {
            float textHeight = (mPaint.descent() - mPaint.ascent());
            // Example: no padding, bars of 4px and text height 30px give 30.
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight), Math.abs(textHeight)));
            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(result, val);
        }
        return result;
    }

    /**
     * get the styled attributes
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        // init values from custom attributes
        final TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.HorizontalProgressBarWithNumber);
        // The caption colour and mProgressTextColor both read the same progress_text_color
        // attribute.
        mTextColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_color, DEFAULT_TEXT_COLOR);

        String colorTag = mTextColor + "";
        mProgressTextColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_color, DEFAULT_TEXT_COLOR);
        mTextSize = (int) attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_size, mTextSize);

        // When no reached colour is given, the reached bar takes the caption colour that was just
        // read.
        mReachedBarColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, mTextColor);
        mUnReachedBarColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, DEFAULT_COLOR_UNREACHED_COLOR);
        mReachedProgressBarHeight = (int) attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, mReachedProgressBarHeight);
        mUnReachedProgressBarHeight = (int) attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, mUnReachedProgressBarHeight);
        mTextOffset = (int) attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, mTextOffset);

        // Every dimension above falls back to its current field value when the attribute is
        // absent.
        int textVisible = attributes.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, VISIBLE);
        if (textVisible != VISIBLE) {
            mIfDrawText = false;
        }

        // The TypedArray must be recycled after the last read.
        attributes.recycle();


    }

    /**
     * dp 2 px
     */
    public int dp2px(int dpVal) {
        // The result is truncated to int, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    /**
     * sp 2 px
     */
    public int sp2px(int spVal) {
        // Scales by the user's font size setting as well as density; the result is truncated to
        // int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }

    /**
     * Only stores the caption; invalidate makes onDraw pick it up on the next frame.
     */
    public void setRadio(String radio) {
        mRadio = radio;
        // 重绘界面
        invalidate();
    }
}
