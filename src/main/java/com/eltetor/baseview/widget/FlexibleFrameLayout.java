package com.eltetor.baseview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可伸缩头部的容器：头部（flexView）在上，手指上滑时整体上移把头部收起，
 * 下滑且允许伸展（setFlexible(true)，通常是内部列表已在顶部）时再展开。
 * 收起的高度即头部的高度，也可用 setFlexHeight 指定。
 */
public class FlexibleFrameLayout extends FrameLayout {

    /**
     * 伸缩变化
     */
    public interface OnFlexChangeListener {
        /**
         * @param maxHeight     可收起的总高度
         * @param currentHeight 头部当前露出的高度
         * @param isTop         头部是否完全展开
         * @param fromUser      是否由手势引起
         */
        void onFlexChange(int maxHeight, int currentHeight, boolean isTop, boolean fromUser);
    }

    /**
     * 内部列表是否在顶部
     */
    public interface OnTopListener {
        void onTop(boolean isTop);
    }

    public View flexView;
    public int flexHeight = -1;
    public boolean isFlexible = true;
    public OnFlexChangeListener onFlexChangeListener;

    private float lastY;
    private float downY;
    private boolean dragging = false;
    private final int touchSlop;

    public FlexibleFrameLayout(Context context) {
        this(context, null);
    }

    public FlexibleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 是否允许向下展开头部
     */
    public void setFlexible(boolean flexible) {
        this.isFlexible = flexible;
    }

    /**
     * 头部视图；为 null 时只按 setFlexHeight 的高度伸缩
     */
    public void setFlexView(View view) {
        this.flexView = view;
        if (view != null) {
            flexHeight = -1;
        }
        requestLayout();
    }

    /**
     * 指定可收起的高度
     *
     * @param reset 为 true 时回到完全展开
     */
    public void setFlexHeight(int height, boolean reset) {
        this.flexHeight = Math.max(0, height);
        if (reset) {
            scrollTo(0, 0);
        } else if (getScrollY() > flexHeight) {
            scrollTo(0, flexHeight);
        }
        notifyFlexChange(false);
        requestLayout();
    }

    /**
     * 把头部完全收起
     */
    public void hideFlexHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, getMaxFlexHeight());
                notifyFlexChange(false);
            }
        });
    }

    public void setOnFlexChangeListener(OnFlexChangeListener listener) {
        this.onFlexChangeListener = listener;
    }

    /**
     * 可收起的总高度
     */
    public int getMaxFlexHeight() {
        if (flexView != null) {
            return flexView.getHeight();
        }
        return Math.max(0, flexHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int extra = getMaxFlexHeight();
        if (extra <= 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        // 子视图加高一个头部的高度，收起头部后下方不留空
        int height = getMeasuredHeight() + extra;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child.getLayoutParams().height != LayoutParams.MATCH_PARENT) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canFlex(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * dy < 0 为上滑（收起），dy > 0 为下滑（展开）
     */
    private boolean canFlex(float dy) {
        int max = getMaxFlexHeight();
        if (max <= 0) {
            return false;
        }
        if (dy < 0) {
            return getScrollY() < max;
        }
        return isFlexible && getScrollY() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && canFlex(dy)) {
                    int target = (int) (getScrollY() - dy);
                    target = Math.max(0, Math.min(getMaxFlexHeight(), target));
                    scrollTo(0, target);
                    notifyFlexChange(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void notifyFlexChange(boolean fromUser) {
        if (onFlexChangeListener != null) {
            int max = getMaxFlexHeight();
            onFlexChangeListener.onFlexChange(max, max - getScrollY(), getScrollY() == 0, fromUser);
        }
    }
}
