package com.eltetor.baseview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：内容在顶部（子视图不能再向上滚动）时下拉，超过头部高度松手即开始刷新，
 * 回调 OnPullToRefreshListener.onRefresh，刷新完成后由调用方 endRefresh 收回。
 */
public class PullToRefreshFrameLayout extends FrameLayout {

    public interface OnPullToRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * 当前手势是否由本容器处理下拉
     */
    public boolean pullEnable = true;

    public TextView headerView;
    public int headerHeight;
    public OnPullToRefreshListener onPullToRefreshListener;

    private int state = STATE_IDLE;
    private float offset = 0;
    private float downY;
    private float lastY;
    private boolean dragging = false;
    private final int touchSlop;
    private ValueAnimator animator;

    public PullToRefreshFrameLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xFF999999);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerView.setText("下拉刷新");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP);
        headerView.setLayoutParams(lp);
        headerView.setTranslationY(-headerHeight);
        addView(headerView);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.onPullToRefreshListener = listener;
    }

    public boolean isPullEnable() {
        return pullEnable;
    }

    public void setPullEnable(boolean enable) {
        this.pullEnable = enable;
    }

    /**
     * 刷新结束，收回头部
     */
    public void endRefresh() {
        state = STATE_IDLE;
        animateTo(0);
    }

    /**
     * 刷新结束，短暂提示结果后收回头部
     */
    public void endRefresh(boolean isSuccess) {
        if (state != STATE_REFRESHING) {
            endRefresh();
            return;
        }
        state = STATE_IDLE;
        headerView.setText(isSuccess ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_IDLE) {
                    animateTo(0);
                }
            }
        }, 300);
    }

    /**
     * 除头部外的子视图能否继续向上滚动
     */
    private boolean canContentScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullEnable() || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 子类可在手势中途用 pullEnable 把这次手势交还给内部视图
        if (!pullEnable || !isPullEnable() || state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!dragging && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // 阻尼：手指移动一半的距离
                    setOffset(Math.max(0, offset + dy / 2));
                    state = STATE_PULLING;
                    headerView.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= headerHeight) {
                    state = STATE_REFRESHING;
                    headerView.setText("正在刷新...");
                    animateTo(headerHeight);
                    if (onPullToRefreshListener != null) {
                        onPullToRefreshListener.onRefresh();
                    }
                } else {
                    state = STATE_IDLE;
                    animateTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == headerView ? value - headerHeight : value);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
        if (target == 0) {
            headerView.setText("下拉刷新");
        }
    }
}
