/*
 * A handwriting pad view: touch events build one Path per stroke and append it to mPaths, and
 * onDraw redraws every stored Path with the single shared mPaint. Because all strokes share one
 * Paint, changing color or width restyles strokes already drawn. Undo moves the newest stroke onto
 * mUndoPaths and redo moves it back, while any new touch input empties that redo stack.
 * generalBitmap paints the background and the strokes into an RGB_565 bitmap, optionally rotated.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class HandWriteView extends View {
    public Paint mPaint;
    public Path mCurrentPath;

    public int mPaintColor = Color.BLACK;
    public int mPaintStrokeWidth = 10;

    public ArrayList<Path> mPaths;
    public ArrayList<Path> mUndoPaths;

    public Context mContext;

    public HandWriteView(Context context) {
        super(context);
        init();
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mContext = getContext();
        // Set here so that getBackground in generalBitmap returns a drawable to paint first;
        // RGB_565 has no alpha channel.
        this.setBackgroundColor(Color.WHITE);
        mPaint = new Paint();
        //画笔颜色
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        //宽度
        mPaint.setStrokeWidth(mPaintStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaths = new ArrayList<>();
        mUndoPaths = new ArrayList<>();
    }

    //清除画板
    public void clear() {
        // Only the visible strokes are dropped; mUndoPaths is kept, so redo can bring back strokes
        // that were undone before the clear.
        mPaths = new ArrayList<>();
        postInvalidate();//刷新
    }

    //保存为Bitmap
    public Bitmap generalBitmap() {
        return generalBitmap(0);
    }

    public Bitmap generalBitmap(float degress) {
        //创建一张空白的图片
        Bitmap bmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.RGB_565);
        //创建一个画板
        Canvas canvas = new Canvas(bmp);
        //先把背景涂上
        this.getBackground().draw(canvas);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaint);
        }
        if (degress != 0) {
            Matrix mtx = new Matrix();
            mtx.setRotate(degress);// 设置旋转角度
            // With a matrix the result is sized to the rotated bounds, so 90 degrees on a 300x100
            // view gives a 100x300 bitmap; the unrotated source is then recycled.
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0,
                    this.getWidth(), this.getHeight(), mtx, false);

            bmp.recycle();
            return bitmap;
        } else {
            return bmp;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mPaths != null && mPaths.size() != 0) {
            for (int i = 0; i < mPaths.size(); i++) {
                canvas.drawPath(mPaths.get(i), mPaint);
            }
        }
    }

    public float downX;
    public float downY;
    public boolean bIsPoint;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Up or cancel resets mCurrentPath to null, so each stroke gets a fresh Path and
                // earlier entries in mPaths are never extended.
                if (mCurrentPath == null) {
                    mCurrentPath = new Path();
                }
                downX = event.getX();
                downY = event.getY();
                mCurrentPath.moveTo(downX, downY);
                // Added at touch-down rather than at lift so the stroke is drawn live while the
                // finger moves.
                mPaths.add(mCurrentPath);
                bIsPoint = true;
                mUndoPaths.clear();
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                if (mCurrentPath == null) {
                    // 没有收到按下事件时，从当前位置开始新的路径
                    mCurrentPath = new Path();
                    downX = moveX;
                    downY = moveY;
                    mCurrentPath.moveTo(downX, downY);
                    mPaths.add(mCurrentPath);
                    bIsPoint = true;
                    mUndoPaths.clear();
                    postInvalidate();
                } else {
                    mCurrentPath.lineTo(moveX, moveY);
                    if (bIsPoint) {
                        // Stays true only while every point is closer than the stroke width to the
                        // down point, and once false it stays false. Example: width 10, down
                        // (0,0), move to (6,8) gives distance 10, which is not below 10, so the
                        // stroke is no longer a dot.
                        bIsPoint = (int) Math.sqrt((moveX - downX) * (moveX - downX) + (moveY - downY) * (moveY - downY)) < mPaintStrokeWidth;
                    }
                    mUndoPaths.clear();
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentPath != null) {
                    float upX = event.getX();
                    float upY = event.getY();
                    mCurrentPath.lineTo(upX, upY);
                    if (bIsPoint) {
                        int temp = (int) Math.sqrt((upX - downX) * (upX - downX) + (upY - downY) * (upY - downY));
                        // A tap leaves a near-zero-length path, so a short diagonal segment is
                        // added. For width 10 the offset is sqrt(100) = 10 on each axis.
                        if (temp < mPaintStrokeWidth)
                            mCurrentPath.lineTo(downX + (float) Math.sqrt(mPaintStrokeWidth * 10), downY + (float) Math.sqrt(mPaintStrokeWidth * 10));
                    }
                    mCurrentPath = null;
                }
            // Up and cancel have no break and fall through here, so they too clear the redo stack
            // and refresh.
            default:
                mUndoPaths.clear();
                postInvalidate();//刷新
                break;
        }
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    //撤销
    public void undo() {
        // Nothing happens on an empty list; the removed stroke goes on top of mUndoPaths.
        if (mPaths.size() > 0) {
            Path path = mPaths.remove(mPaths.size() - 1);
            mUndoPaths.add(path);
            postInvalidate();//刷新
        }
    }

    //取消撤销
    public void redo() {
        // Last undone stroke is restored first, in reverse order of undo.
        if (mUndoPaths.size() > 0) {
            Path path = mUndoPaths.remove(mUndoPaths.size() - 1);
            mPaths.add(path);
            postInvalidate();//刷新
        }
    }

    /**
     * 设置画笔的颜色
     */
    public void setPaintColor(@ColorInt int color) {
        mPaintColor = color;
        // Affects every stored stroke, not just later ones, since onDraw uses this one Paint for
        // all paths.
        mPaint.setColor(mPaintColor);
        postInvalidate();//刷新
    }

    /**
     * 设置画笔的宽度
     */
    public void setPaintSize(int strokeWidth) {
        mPaintStrokeWidth = strokeWidth;
        // mPaintStrokeWidth also sets the dot threshold and tap segment length in onTouchEvent.
        mPaint.setStrokeWidth(mPaintStrokeWidth);
        postInvalidate();//刷新
    }
}
