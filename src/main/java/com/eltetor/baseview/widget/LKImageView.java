/*
 * An ImageView that crops its drawable to a chosen outline (rounded rectangle, circle, regular
 * polygon or star), or fits it inside an inscribed circle, with an optional border in a solid
 * color. It can also size itself to keep the drawable's aspect ratio. The constructors read XML
 * attributes into the public fields through setCustomAttributes, and the public setters change the
 * same fields and post a redraw. onMeasure and onDraw each refresh the cached padding first, then
 * onDraw picks one draw helper by mShape. Most helpers draw twice: they clip to the outer outline
 * and fill it with mBorderColor, then clip to an outline shrunk by mBorderThickness and draw the
 * drawable into the padded box inset by the border.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import eltetor.eltetor.R;

/**
 * @Class:LKImageView
 * @Description: 外观可定制圆角、方角、圆角边框、方角边框、拓展任意的多变形边框图片展示控件
 */
public class LKImageView extends ImageView {

    // 1.1.1 xml文件中，自定义属性：测量类型，默认与背景图大小一致
    public int mMeasureType = MEASURE_TYPE_PERFECTLY;

    //1.1.2 xml文件中，自定义属性：图片展示样式；
    public static final int SHAPE_NORMAL = 0x0;//普通的
    public static final int SHAPE_ROUND_RECT = 0x01;// 1-圆角矩形或正方形
    public static final int SHAPE_CIRCLE = 0x02;// 2-圆形
    public static final int SHAPE_RECT_IN_CIRCLE = 0x3;// 3-矩形内切圆(长方形、正方形)
    public static final int SHAPE_POLYGON = 0x4;// 4-多边形(自定义多边形)
    public static final int SHAPE_STAR = 0x5;// 5-星形(自定义几角星)
    /**
     * onDraw picks its helper from this value; any value that matches no SHAPE_ constant falls
     * through to plain ImageView drawing.
     */
    public int mShape = SHAPE_NORMAL;

    //1.1.3 xml文件中：所有能定制的属性
    // 1.1.3.1 定制：支持圆角边框角
    public int mBorderThickness = 0;
    /**
     * Most shapes use this as the fill color of the outer outline, so the visible border is the
     * band between the outer and inner outlines; only the inscribed-circle shape strokes it.
     */
    public int mBorderColor = Color.WHITE;
    // 1.2.3.2 xml文件中，设置圆角样式，(4个角的半径 若小于0，则以mCorners为准)
    public float mCorners = 0;
    /**
     * A negative value makes the corner fall back to mCorners; zero passes the >= 0 test, so it
     * gives a square corner even when mCorners is set.
     */
    public float mCornerLT = -1;
    public float mCornerRT = -1;
    public float mCornerRB = -1;
    public float mCornerLB = -1;
    // 1.2.3.3 xml文件中，设置多边形的属性(边的条数)
    public int mPolygonSideNumber = 3;
    // 1.2.3.4 xml文件中, 设置多角形的属性(角的个数，角的角度大小)
    public int mStarCornerNumber = 5;
    /**
     * The star's tip angle, in degrees; drawStar converts it to radians.
     */
    public float mStarCornerAngle = 45;

    // 内边距：左、上、右、下
    public int pl;
    public int pt;
    public int pr;
    public int pb;

    /**
     * Kept for obtainStyledAttributes in setCustomAttributes and for the display density in
     * setBorderThickness.
     */
    public Context mContext;

    /**
     * Without an AttributeSet, no attributes are read, so every field keeps its initializer:
     * fitted measuring, SHAPE_NORMAL and no border.
     */
    public LKImageView(Context context) {
        super(context);
        mContext = context;
    }

    public LKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Runs after super so the XML padding is already applied when setCustomAttributes ends by
        // calling updatePadding.
        setCustomAttributes(attrs);
    }

    public LKImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        setCustomAttributes(attrs);
    }


    /**
     * Renders the drawable at its intrinsic size into a new bitmap, using RGB_565 when the
     * drawable reports itself opaque and ARGB_8888 otherwise so alpha is kept; Bitmap.createBitmap
     * throws when either intrinsic size is zero or negative.
     */
    private Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {//drawable转bitmap
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
        );
        Canvas canvas = new Canvas(bitmap);
        // Overwrites whatever bounds the drawable already had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The draw helpers stretch the drawable to their own bounds, so a small 16x16 single-color
     * bitmap is enough to fill any shape.
     */
    private Bitmap createPureColorBitmap(int pureColor) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(pureColor);
        return bitmap;
    }

    /**
     * 绘制圆形
     */
    private void drawCircle(Canvas canvas) {
        // The radius is half the shorter side, minus the padding on that axis, but the center is
        // the view center and not the padded center; for w=200, h=100 and pt=pb=10 the outer
        // circle has radius 40 at (100, 50).
        int w = getWidth();
        int h = getHeight();

        //边框圆形路径
        Path path = new Path();
        // Border pass: fill the outer circle, then restore so the clip does not limit the image
        // pass, and reset the path so the inner circle is not added to the same path.
        if (mBorderThickness > 0) {
            canvas.save();
            path.addCircle(
                    w / 2.0f,
                    h / 2.0f,
                    ((w > h) ? (h - pt - pb) : (w - pl - pr)) / 2.0f,
                    Path.Direction.CW
            );
            canvas.clipPath(path);
            canvas.drawColor(mBorderColor);
            canvas.restore();
            //重置路径
            path.reset();
        }
        // The inner radius is the outer one minus the thickness, so the ring is exactly
        // mBorderThickness wide; in the example above, a thickness of 5 gives an inner radius of
        // 35.
        path.addCircle(
                w / 2.0f,
                h / 2.0f,
                ((w > h) ? (h - pt - pb) : (w - pl - pr)) / 2.0f - mBorderThickness,//减去边框的间距
                Path.Direction.CW
        );
        canvas.save();
        canvas.clipPath(path);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The bounds are the padded box inset by the border, not the circle; the clip crops
            // everything outside the circle.
            drawable.setBounds(pl + mBorderThickness, pt + mBorderThickness, w - pr - mBorderThickness, h - pb - mBorderThickness);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 绘制矩形或正方形内切圆
     */
    private void drawInCircle(Canvas canvas) {
        // Unlike the other shapes, the border is a stroke, and the drawable is not clipped; it is
        // scaled to fit inside the circle with its aspect ratio kept.
        int w = getWidth();
        int h = getHeight();

        Path path = new Path();
        Paint paint = new Paint();
        if (mBorderThickness > 0) {
            // A stroke straddles its path, so pulling the radius in by half the thickness keeps
            // the ring's outer edge on the padded half short side; with a short side of 100, no
            // padding and thickness 10, the path radius is 45 and the stroke covers 40 to 50.
            path.addCircle(w / 2.0f, h / 2.0f, ((w > h) ? (h - pt - pb) : (w - pl - pr)) / 2.0f - mBorderThickness / 2f, Path.Direction.CW);
            paint.setColor(mBorderColor);
            paint.setStrokeWidth(mBorderThickness);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        //内切圆的半径={ (较短边减去两个边框宽度)/2 }
        float r = (((w > h) ? (h - pt - pb) : (w - pl - pr)) - mBorderThickness * 2) / 2.0f;
        // This is the angle of the drawable's diagonal; r·cos and r·sin give the half width and
        // half height of a rectangle with the same aspect ratio whose corners touch the circle.
        // For r=40 and a 300x400 drawable, the angle is atan(4/3), so the half width is 24 and the
        // half height is 32: a 48x64 box whose diagonal is 80, the diameter.
        double angle = Math.atan(drawable.getIntrinsicHeight() / (double) drawable.getIntrinsicWidth());
        int halfDrawableWidth = (int) (r * Math.cos(angle));
        int halfDrawableHeight = (int) (r * Math.sin(angle));
        // Centered on the view center, like the circle.
        drawable.setBounds(new Rect(w / 2 - halfDrawableWidth, h / 2 - halfDrawableHeight, w / 2 + halfDrawableWidth, h / 2 + halfDrawableHeight));
        drawable.draw(canvas);
    }

    /**
     * 绘制多边形
     */
    private void drawPolygon(Canvas canvas) {
        // With fewer than three sides there is no area, so nothing is drawn, border included.
        if (mPolygonSideNumber < 3) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        //去掉内边距后的可用宽高
        int dw = w - pl - pr;
        int dh = h - pt - pb;
        // Integer division, so the radius is a whole number of pixels; a usable side of 101 gives
        // 50.
        float radisBorder = ((dw > dh) ? dh / 2 : dw / 2);//大圆的半径:外部的线
        float radisDrawable = radisBorder - mBorderThickness;//小圆的半径：图片显示区域
        float[][] pBorder = new float[mPolygonSideNumber][2];//边框点集合
        float[][] pDrawable = new float[mPolygonSideNumber][2];//图片点集合
        // Vertex i sits at angle 2πi/n, so the first vertex points right. Screen y grows downward,
        // so the vertices go clockwise. For n=4, radius 50, a 100x100 view and no padding, they
        // are (100,50), (50,100), (0,50), (50,0): a diamond.
        for (int i = 0; i < mPolygonSideNumber; i++) {
            // Border points are filled only when there is a border, and they are read only under
            // the same condition.
            if (mBorderThickness > 0) {
                pBorder[i] = new float[]{
                        radisBorder * (float) Math.cos(i * 2 * Math.PI / mPolygonSideNumber) + dw / 2 + pl,
                        radisBorder * (float) Math.sin(i * 2 * Math.PI / mPolygonSideNumber) + dh / 2 + pt,
                };
            }
            pDrawable[i] = new float[]{
                    radisDrawable * (float) Math.cos(i * 2 * Math.PI / mPolygonSideNumber) + dw / 2 + pl,
                    radisDrawable * (float) Math.sin(i * 2 * Math.PI / mPolygonSideNumber) + dh / 2 + pt,
            };
        }

        //路径Path 即多边形
        Path p = new Path();

        // 1-绘制多变体边框
        if (mBorderThickness > 0) {
            p.moveTo(pBorder[0][0], pBorder[0][1]);
            for (int i = 1; i < mPolygonSideNumber; i++) {
                p.lineTo(pBorder[i][0], pBorder[i][1]);
            }
            p.close();
            canvas.save();
            canvas.clipPath(p);
            canvas.drawColor(mBorderColor);
            canvas.restore();
            p.reset();
        }

        //3-绘制多变形内容
        p.moveTo(pDrawable[0][0], pDrawable[0][1]);
        for (int i = 1; i < mPolygonSideNumber; i++) {
            p.lineTo(pDrawable[i][0], pDrawable[i][1]);
        }
        p.close();
        canvas.save();
        canvas.clipPath(p);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The same inset box as the circle; the polygon clip crops the rest.
            drawable.setBounds(pl + mBorderThickness, pt + mBorderThickness, w - pr - mBorderThickness, h - pb - mBorderThickness);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 绘制圆角矩形
     */
    private void drawRoundRect(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        Path p = new Path();
        float[] radiusArray = new float[8];
        // Path.addRoundRect takes an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left. With mCorners=20 and mCornerRT=0, the array is
        // [20,20,0,0,20,20,20,20].
        radiusArray[0] = radiusArray[1] = mCornerLT >= 0 ? mCornerLT : mCorners;
        radiusArray[2] = radiusArray[3] = mCornerRT >= 0 ? mCornerRT : mCorners;
        radiusArray[4] = radiusArray[5] = mCornerRB >= 0 ? mCornerRB : mCorners;
        radiusArray[6] = radiusArray[7] = mCornerLB >= 0 ? mCornerLB : mCorners;
        if (mBorderThickness > 0) {
            canvas.save();
            // The outer rounded rectangle fills the whole padded box; its part outside the inner
            // one is the border.
            p.addRoundRect(new RectF(pl, pt, w - pr, h - pb), radiusArray, Path.Direction.CW);
            canvas.clipPath(p);
            canvas.drawColor(mBorderColor);
            canvas.restore();
            p.reset();
        }
        // The inner rectangle reuses the same radii rather than smaller ones, so at rounded
        // corners the border band is not a constant width.
        p.addRoundRect(new RectF(
                pl + mBorderThickness,
                pt + mBorderThickness,
                w - pr - mBorderThickness,
                h - pb - mBorderThickness
        ), radiusArray, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(p);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(new Rect(pl + mBorderThickness, pt + mBorderThickness, w - pr - mBorderThickness, h - pb - mBorderThickness));
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws a star with mStarCornerNumber tips and concave points between them, using the same
     * two-pass clip as the polygon.
     */
    private void drawStar(Canvas canvas) {
        int paramStarNum = mStarCornerNumber;
        float paramStarAngle = (float) (mStarCornerAngle / 180.0f * Math.PI);
        // With fewer than four tips it returns without drawing, border included.
        if (paramStarNum < 4) {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        int dw = w - pl - pr;
        int dh = h - pt - pb;
        float radisBorder = ((dw > dh) ? (float) dh : dw) / 2.0f;//大圆的半径:外部的线
        //边框星形凹点所在圆的半径
        float radisBorderInner = (float) (radisBorder * Math.sin(paramStarAngle / 2) / Math.sin(Math.PI - paramStarAngle / 2 - Math.PI / paramStarNum));
        float radisDrawable;//小圆的半径：图片显示区域

        // Float division here, unlike the polygon, so half-pixel radii are kept.
        radisDrawable = ((dw > dh) ? (dh / 2.0f) - mBorderThickness : (dw / 2.0f) - mBorderThickness);//小圆的半径：图片显示区域
        //图片星形凹点所在圆的半径
        float radisDrawableInner = (float) (radisDrawable * Math.sin(paramStarAngle / 2) / Math.sin(Math.PI - paramStarAngle / 2 - Math.PI / paramStarNum));

        // Two points per tip: even indexes are tips, odd indexes are concave points.
        float[][] pBorder = new float[paramStarNum * 2][2];//边框点集合
        float[][] pDrawable = new float[paramStarNum * 2][2];//图片点集合
        // Tip i lies at angle 2πi/n and its concave point halfway to the next tip, at (2i+1)π/n,
        // so the points alternate around the circle.
        for (int i = 0; i < paramStarNum; i++) {
            if (mBorderThickness > 0) {//边框
                pBorder[i * 2] = new float[]{
                        radisBorder * (float) Math.cos(i * 2 * Math.PI / paramStarNum) + dw / 2.0f + pl,
                        radisBorder * (float) Math.sin(i * 2 * Math.PI / paramStarNum) + dh / 2.0f + pt,
                };
                pBorder[i * 2 + 1] = new float[]{
                        radisBorderInner * (float) Math.cos((i * 2 + 1) * Math.PI / paramStarNum) + dw / 2.0f + pl,
                        radisBorderInner * (float) Math.sin((i * 2 + 1) * Math.PI / paramStarNum) + dh / 2.0f + pt,
                };
            }
            //图片Drawable
            pDrawable[i * 2] = new float[]{
                    radisDrawable * (float) Math.cos(i * 2 * Math.PI / paramStarNum) + dw / 2.0f + pl,
                    radisDrawable * (float) Math.sin(i * 2 * Math.PI / paramStarNum) + dh / 2.0f + pt,
            };
            pDrawable[i * 2 + 1] = new float[]{
                    radisDrawableInner * (float) Math.cos((i * 2 + 1) * Math.PI / paramStarNum) + dw / 2.0f + pl,
                    radisDrawableInner * (float) Math.sin((i * 2 + 1) * Math.PI / paramStarNum) + dh / 2.0f + pt,
            };
        }

        //路径Path 即多边形
        Path p = new Path();

        // 1-绘制多变体边框
        if (mBorderThickness > 0) {
            // The path must visit the points in order, each tip followed by its concave point, or
            // the outline would cross itself.
            p.moveTo(pBorder[0][0], pBorder[0][1]);
            p.lineTo(pBorder[1][0], pBorder[1][1]);
            for (int i = 1; i < paramStarNum; i++) {
                p.lineTo(pBorder[i * 2][0], pBorder[i * 2][1]);
                p.lineTo(pBorder[i * 2 + 1][0], pBorder[i * 2 + 1][1]);
            }
            p.close();
            canvas.save();
            canvas.clipPath(p);
            canvas.drawColor(mBorderColor);
            canvas.restore();
            p.reset();
        }

        //3-绘制多变形内容
        p.moveTo(pDrawable[0][0], pDrawable[0][1]);
        p.lineTo(pDrawable[1][0], pDrawable[1][1]);
        for (int i = 1; i < paramStarNum; i++) {
            p.lineTo(pDrawable[i * 2][0], pDrawable[i * 2][1]);
            p.lineTo(pDrawable[i * 2 + 1][0], pDrawable[i * 2 + 1][1]);
        }
        p.close();
        canvas.save();
        canvas.clipPath(p);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(pl + mBorderThickness, pt + mBorderThickness, w - pr - mBorderThickness, h - pb - mBorderThickness);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    // 2-超写：onDraw，针对于6种样式，实现定制化
    @Override
    public void onDraw(Canvas canvas) {
        // Padding is read again on every draw, so a runtime setPadding changes the shapes without
        // any other call.
        updatePadding();
        // SHAPE_NORMAL shares the default branch, so normal and unknown shapes both get stock
        // ImageView drawing, which ignores the border fields.
        switch (mShape) {
            case SHAPE_NORMAL://0x0;
            default:
                super.onDraw(canvas);
                break;
            case SHAPE_CIRCLE: // 0x02-圆形
                drawCircle(canvas);
                break;
            case SHAPE_ROUND_RECT:// 0x01-圆角矩形或正方形
                drawRoundRect(canvas);
                break;
            case SHAPE_RECT_IN_CIRCLE: // 0x3-内切圆形，边框(背景)，填充
                drawInCircle(canvas);
                break;
            case SHAPE_POLYGON: // 0x4-多边形
                drawPolygon(canvas);
                break;
            case SHAPE_STAR://星形：0x5;
                drawStar(canvas);
                break;
        }
    }

    // 3-超写：onMeasure，唯独测量宽高，按照父VIEW参数限制为准
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Refreshed before measuring because the aspect-ratio sums below subtract padding.
        updatePadding();
        // 1-依据父VIEW 获得 模式 与 尺寸
        if (mMeasureType != MEASURE_TYPE_PERFECTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When both axes are exact, or both unspecified, the spec sizes are used as they are,
        // without looking at the drawable.
        if ((widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) || (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)) {// 2-如果父VIEW，已经明确规定了ImageView的宽高，直接返回
            this.setMeasuredDimension(widthSize, heightSize);
            return;
        }

        // 4-得到资源Drawable，判断宽度与高度
        Drawable iconDrawable = getDrawable();
        // Without a drawable there is no aspect ratio, so ImageView measures.
        if (iconDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int intrinsicWidth = iconDrawable.getIntrinsicWidth();
        int intrinsicHeight = iconDrawable.getIntrinsicHeight();

        // 5-重置新的宽高，判断是否是限定定高还是限定了定宽
        if (widthMode == MeasureSpec.EXACTLY && (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST)) {
            // Width is fixed: the content width is the width minus padding and both border sides,
            // floored at 0. The height is that width scaled by the drawable's aspect ratio plus
            // padding and borders, capped when the mode is AT_MOST. For a width of 300, padding 10
            // on each side, border 5 and a 400x200 drawable, this gives 270 → 135 → 165.
            int toRestoreWidthSize = widthSize - pl - pr;
            toRestoreWidthSize -= mBorderThickness * 2;
            toRestoreWidthSize = toRestoreWidthSize < 0 ? 0 : toRestoreWidthSize;
            // Integer math truncates; the multiplication comes before the division so the ratio is
            // not rounded to a whole number first.
            int expectHeightSize = toRestoreWidthSize * intrinsicHeight / intrinsicWidth + pt + pb;
            expectHeightSize += mBorderThickness * 2;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMode == MeasureSpec.AT_MOST ? Math.min(expectHeightSize, heightSize) : expectHeightSize, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.EXACTLY && (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST)) {
            // Mirrors the fixed-width case, with the roles of the axes swapped.
            int toRestoreHeightSize = heightSize - pt - pb;
            toRestoreHeightSize -= mBorderThickness * 2;
            toRestoreHeightSize = toRestoreHeightSize < 0 ? 0 : toRestoreHeightSize;
            int expectWidthSize = toRestoreHeightSize * intrinsicWidth / intrinsicHeight + pl + pr;
            expectWidthSize += mBorderThickness * 2;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMode == MeasureSpec.AT_MOST ? Math.min(expectWidthSize, widthSize) : expectWidthSize, MeasureSpec.EXACTLY);
        } else if ((widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) && (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST)) {
            // Neither axis is fixed, so the wanted size is the intrinsic size plus padding and
            // both borders on each axis.
            int expectWidthSize = intrinsicWidth + pl + pr;
            expectWidthSize += mBorderThickness * 2;
            int expectHeightSize = intrinsicHeight + pt + pb;
            expectHeightSize += mBorderThickness * 2;
            // If the parent's bound is too small on either axis, the aspect ratios decide which
            // axis limits. For a 200x200 bound, no padding or border and a 400x100 drawable, the
            // ratio 4 is greater than 1, so the width stays 200 and the height becomes 200·100/400
            // = 50.
            if (widthSize < expectWidthSize || heightSize < expectHeightSize) {//父VIEW提供的的尺寸偏小，重置拉伸
                int toRestoreWidthSize = widthSize - pl - pr;
                toRestoreWidthSize -= mBorderThickness * 2;
                int toRestoreHeightSize = heightSize - pt - pb;
                toRestoreHeightSize -= mBorderThickness * 2;
                float ratioDrawable = (float) intrinsicWidth / (float) intrinsicHeight;
                float ratioToRestore = (float) toRestoreWidthSize / (float) toRestoreHeightSize;
                if (ratioDrawable > ratioToRestore) { // 图片更宽，按宽度复原高度
                    expectHeightSize = toRestoreWidthSize * intrinsicHeight / intrinsicWidth + pt + pb;
                    expectHeightSize += mBorderThickness * 2;
                    expectWidthSize = widthSize;
                } else {// 图片更高，按高度复原宽度
                    expectWidthSize = toRestoreHeightSize * intrinsicWidth / intrinsicHeight + pl + pr;
                    expectWidthSize += mBorderThickness * 2;
                    expectHeightSize = heightSize;
                }
            }
            // Both specs become EXACTLY, so the super call below keeps these sizes.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(expectWidthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(expectHeightSize, MeasureSpec.EXACTLY);
        }

        // 6-Bingo 终于完成
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * desc : 自定义属性个数
     */
    private void setCustomAttributes(AttributeSet attrs) {
        //获取自定义属性
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.LKImageView);
        //设置：描边
        mMeasureType = a.getInt(R.styleable.LKImageView_measure_type, mMeasureType);
        // The border width is rounded to whole pixels, while the corner radii below keep
        // fractional pixels through getDimension.
        mBorderThickness = a.getDimensionPixelSize(R.styleable.LKImageView_border_thickness, mBorderThickness);
        mBorderColor = a.getColor(R.styleable.LKImageView_border_color, mBorderColor);
        //设置：圆角
        mShape = a.getInt(R.styleable.LKImageView_shape, SHAPE_NORMAL);
        mCorners = a.getDimension(R.styleable.LKImageView_corners, mCorners);
        mCornerLT = a.getDimension(R.styleable.LKImageView_corner_left_top, mCornerLT);
        mCornerLB = a.getDimension(R.styleable.LKImageView_corner_left_bottom, mCornerLB);
        mCornerRT = a.getDimension(R.styleable.LKImageView_corner_right_top, mCornerRT);
        mCornerRB = a.getDimension(R.styleable.LKImageView_corner_right_bottom, mCornerRB);
        //设置：多边形
        mPolygonSideNumber = a.getInt(R.styleable.LKImageView_polygon_side_number, mPolygonSideNumber);
        //设置：星型 多角形
        mStarCornerNumber = a.getInt(R.styleable.LKImageView_star_corner_number, mStarCornerNumber);
        mStarCornerAngle = a.getFloat(R.styleable.LKImageView_star_corner_angle, mStarCornerAngle);
        //设置：默认填充内容
        int mFillColor = a.getColor(R.styleable.LKImageView_fill_color, -1);
        if (a.hasValue(R.styleable.LKImageView_fill_color)) {
            // A second TypedArray, only to read android:src, so an explicit src takes priority
            // over fill_color.
            TypedArray ta = mContext.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});//获取原生属性
            Drawable originDrawable = ta.getDrawable(0);
            if (originDrawable == null) {
                this.fillWithColor(mFillColor);
            }
            ta.recycle();
        }
        //Recycle
        a.recycle();
        // The padding is read here from XML, and read again before each measure and draw.
        updatePadding();
    }

    /**
     * Copies the current padding into pl, pt, pr and pb, which every size and shape sum in this
     * class reads.
     */
    private void updatePadding() {
        pl = getPaddingLeft();
        pt = getPaddingTop();
        pr = getPaddingRight();
        pb = getPaddingBottom();
    }

    ////////////////////////////////  接口定义 //////////////////////////////////

    //9-对外方法：对内容填充背景
    public void fillWithColor(@ColorInt int color) {
        // Replaces the current drawable with a small single-color bitmap that the draw helpers
        // stretch to fill the shape.
        Bitmap pure = createPureColorBitmap(color);
        this.setImageBitmap(pure);
        this.postInvalidate();
    }

    //10-设置：测量类型
    public void setMeasureType(@MEASURE_TYPE int measureType) {
        // This only posts a redraw; the new type takes effect the next time onMeasure runs.
        mMeasureType = measureType;
        this.postInvalidate();
    }

    //11-设置：外观样式绘制
    public void setDrawType(@DRAW_TYPE int drawType) {
        // Takes one of the SHAPE_ constants; other values draw as SHAPE_NORMAL.
        mShape = drawType;
        this.postInvalidate();
    }

    //12-设置：边框宽度
    public void setBorderThickness(int thickness, boolean isDp) {
        if (isDp) {
            // Converts dp to pixels, rounding to the nearest pixel: 3dp at density 1.5 gives 4.5 +
            // 0.5 = 5.
            mBorderThickness = (int) (thickness * mContext.getResources().getDisplayMetrics().density + 0.5f);
        } else {
            mBorderThickness = thickness;
        }
        this.postInvalidate();
    }

    //13-设置：边框颜色
    public void setBorderColor(@ColorInt int color) {
        mBorderColor = color;
        this.postInvalidate();
    }

    //14-设置：圆角矩角度
    public void setCorners(float corners) {
        // Affects only corners whose own radius is negative.
        mCorners = corners;
        this.postInvalidate();
    }

    //15-设置：圆角矩角度
    public void setCorners(float cornerLT, float cornerRT, float cornerRB, float cornerLB) {
        // Pass a negative value for any corner that should fall back to mCorners.
        mCornerLT = cornerLT;
        mCornerRT = cornerRT;
        mCornerRB = cornerRB;
        mCornerLB = cornerLB;
        this.postInvalidate();
    }

    // 16-获取
    public int getMeasureType() {
        return mMeasureType;
    }

    public int getDrawType() {
        return mShape;
    }

    //测量类型
    @IntDef({MEASURE_TYPE_NORMAL, MEASURE_TYPE_PERFECTLY})
    @Retention(RetentionPolicy.SOURCE)
    @interface MEASURE_TYPE {
    }

    //绘制类型
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHAPE_NORMAL, SHAPE_ROUND_RECT, SHAPE_CIRCLE, SHAPE_RECT_IN_CIRCLE, SHAPE_POLYGON, SHAPE_STAR})
    @interface DRAW_TYPE {
    }

    ////////////////////////////////  接口定义 //////////////////////////////////

    //1-默认的
    public static final int MEASURE_TYPE_NORMAL = 0x0;
    //2-完整的
    public static final int MEASURE_TYPE_PERFECTLY = 0x1;
}
