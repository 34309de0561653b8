package pelrino.cn.personcenter.blanknote.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的数据列表，中间一项为选中项（可放大、换色，上下渐隐），
 * 可循环滚动；松手后停在最近的一项并回调 OnWheelChangeListener。
 */
public class WheelPicker<T> extends View {

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }

    private List<T> mDataList = new ArrayList<>();
    private String mItemMaximumWidthText;

    private int mTextSize = 40;
    private int mTextColor = Color.BLACK;
    private boolean mIsTextGradual = true;
    private int mSelectedItemTextColor = Color.BLACK;
    private int mSelectedItemTextSize = 44;
    private int mHalfVisibleItemCount = 2;
    private int mItemWidthSpace = 20;
    private int mItemHeightSpace = 20;
    private boolean mIsZoomInSelectedItem = true;
    private boolean mIsCyclic = false;
    private boolean mIsShowCurtain = true;
    private int mCurtainColor = Color.WHITE;
    private boolean mIsShowCurtainBorder = true;
    private int mCurtainBorderColor = Color.GRAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private int mItemHeight;
    private int mScrollOffsetY;   // 已滚动的距离，正数表示向下滚动了若干项
    private int mCurrentPosition;
    private float mLastY;

    private OnWheelChangeListener<T> mOnWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void computeItemHeight() {
        mPaint.setTextSize(Math.max(mTextSize, mSelectedItemTextSize));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mItemHeight = (int) (fm.bottom - fm.top) + mItemHeightSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        computeItemHeight();
        mPaint.setTextSize(Math.max(mTextSize, mSelectedItemTextSize));
        int textWidth = 0;
        if (mItemMaximumWidthText != null) {
            textWidth = (int) mPaint.measureText(mItemMaximumWidthText);
        } else {
            for (T item : mDataList) {
                textWidth = Math.max(textWidth, (int) mPaint.measureText(String.valueOf(item)));
            }
        }
        int width = textWidth + mItemWidthSpace * 2 + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * (mHalfVisibleItemCount * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItemHeight == 0) {
            computeItemHeight();
        }
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        if (mIsShowCurtain) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCurtainColor);
            canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        }
        if (mIsShowCurtainBorder) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mCurtainBorderColor);
            canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
            canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        int firstIndex = -mScrollOffsetY / mItemHeight;
        int partial = -mScrollOffsetY % mItemHeight;
        for (int i = -mHalfVisibleItemCount - 1; i <= mHalfVisibleItemCount + 1; i++) {
            int index = firstIndex + i;
            if (mIsCyclic) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float itemCenterY = centerY + i * mItemHeight - partial;
            float distance = Math.abs(itemCenterY - centerY);
            boolean selected = distance < mItemHeight / 2f;
            float textSize = mTextSize;
            if (mIsZoomInSelectedItem && distance < mItemHeight) {
                textSize = mSelectedItemTextSize - (mSelectedItemTextSize - mTextSize) * distance / mItemHeight;
            }
            mPaint.setTextSize(textSize);
            mPaint.setColor(selected ? mSelectedItemTextColor : mTextColor);
            if (mIsTextGradual) {
                float maxDistance = mItemHeight * (mHalfVisibleItemCount + 1);
                int alpha = (int) (255 * Math.max(0f, 1f - distance / maxDistance));
                mPaint.setAlpha(alpha);
            }
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(mDataList.get(index)), centerX, baseline, mPaint);
        }
        mPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffsetY += (int) (event.getY() - mLastY);
                mLastY = event.getY();
                clampOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // 按惯性估算停下的位置，再对齐到整项
                int target = mScrollOffsetY + velocity / 4;
                target = Math.round((float) target / mItemHeight) * mItemHeight;
                target = clamp(target);
                mScroller.startScroll(0, mScrollOffsetY, 0, target - mScrollOffsetY, 300);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollOffsetY = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) {
                onScrollStopped();
            }
        }
    }

    private void onScrollStopped() {
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        int position = -mScrollOffsetY / mItemHeight;
        position = ((position % size) + size) % size;
        mCurrentPosition = position;
        if (mOnWheelChangeListener != null) {
            mOnWheelChangeListener.onWheelSelected(mDataList.get(position), position);
        }
    }

    private void clampOffset() {
        mScrollOffsetY = clamp(mScrollOffsetY);
    }

    private int clamp(int offset) {
        if (mIsCyclic || mItemHeight == 0) {
            return offset;
        }
        int min = -(mDataList.size() - 1) * mItemHeight;
        return Math.max(min, Math.min(0, offset));
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        mCurrentPosition = 0;
        mScrollOffsetY = 0;
        requestLayout();
        invalidate();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int position, boolean smoothScroll) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        if (mItemHeight == 0) {
            computeItemHeight();
        }
        int target = -position * mItemHeight;
        mCurrentPosition = position;
        if (smoothScroll) {
            mScroller.forceFinished(true);
            mScroller.startScroll(0, mScrollOffsetY, 0, target - mScrollOffsetY, 300);
        } else {
            mScrollOffsetY = target;
        }
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        mOnWheelChangeListener = listener;
    }

    public void setItemMaximumWidthText(String text) {
        mItemMaximumWidthText = text;
        requestLayout();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        requestLayout();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setTextGradual(boolean textGradual) {
        mIsTextGradual = textGradual;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mIsCyclic = cyclic;
        invalidate();
    }

    public void setHalfVisibleItemCount(int count) {
        mHalfVisibleItemCount = count;
        requestLayout();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextSize(int size) {
        mSelectedItemTextSize = size;
        requestLayout();
    }

    public void setItemWidthSpace(int space) {
        mItemWidthSpace = space;
        requestLayout();
    }

    public void setItemHeightSpace(int space) {
        mItemHeightSpace = space;
        requestLayout();
    }

    public void setZoomInSelectedItem(boolean zoomIn) {
        mIsZoomInSelectedItem = zoomIn;
        invalidate();
    }

    public void setShowCurtain(boolean show) {
        mIsShowCurtain = show;
        invalidate();
    }

    public void setCurtainColor(int color) {
        mCurtainColor = color;
        invalidate();
    }

    public void setShowCurtainBorder(boolean show) {
        mIsShowCurtainBorder = show;
        invalidate();
    }

    public void setCurtainBorderColor(int color) {
        mCurtainBorderColor = color;
        invalidate();
    }
}
