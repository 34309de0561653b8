/*
 * Coordinates scrolling between this view and a top and a bottom RecyclerView set through
 * setNestedView. During a nested pre-scroll from a NestedScrollHelper child, this view scrolls
 * itself first when the child asks for it. At an edge during a fling, it moves the matching list
 * instead. Touch moves that push past an edge are rerouted to that list after one synthetic DOWN,
 * which forwardTarget tracks, and lifting the finger may fling a list based on the measured
 * velocity. Each DOWN stops both lists and clears forwardTarget.
 */
package pelrino.cn.mywealth.mycoupon.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class MyCouponNestedScrollView extends NestedScrollView{

    public RecyclerView topView;
    public RecyclerView bottomView;
    /**
     * Obtained once for the view's lifetime; onTouchEvent adds every event to it and reads it on
     * ACTION_UP.
     */
    public VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    /**
     * Y of the last ACTION_DOWN; moves are compared against it, so direction is measured from
     * where the finger landed, not from the previous move.
     */
    public int lastY = 0;
    /**
     * List that has already received a synthetic DOWN in this gesture, so that DOWN is sent only
     * once; null until forwarding starts.
     */
    private RecyclerView forwardTarget;

    public MyCouponNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public MyCouponNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCouponNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Clearing it makes the next forwarded move begin with a fresh synthetic DOWN in
            // whichever list it goes to.
            forwardTarget = null;
            if (bottomView != null) {
                bottomView.stopScroll();
            }
            if (topView != null) {
                topView.stopScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        //如果是需要辅助滚动的View 则需要由自身NestedScrollView先处理一定的滚动，此时的滚动信息需要以consumed数组返回
        if (target instanceof NestedScrollHelper) {
            //dy <0表示手势向下滚动
            if (dy < 0) {
                //当自身还可以向下滚动 并且被嵌套的View希望 自身向下优先的时候，由自身优先处理滚动 还需要控制滚动的最大像素
                if (canScrollVertically(-1) && ((NestedScrollHelper) target).parentScrollUpFirst()) {
                    // Consumption is the distance this view actually scrolled, which may be less
                    // than dy near the edge.
                    consumed[0] = dx > getScrollX()? getScrollX() : dx;
                    // Example: dy is -30 and scrollY is 20; scrollBy stops at 0, so consumed[1] is
                    // -20 and the remaining -10 is left for the child.
                    int oldScrollY = getScrollY();
                    this.scrollBy(dx, dy);
                    consumed[1] = getScrollY() - oldScrollY;
                } else {
                    //自身无法滚动且处于惯性滚动时，将滚动交给嵌套的View
                    if (!canScrollVertically(-1)
                            && type == ViewCompat.TYPE_NON_TOUCH
                            && topView != null ) {
                        // This branch writes nothing to consumed; it only moves the top list by
                        // the same dx and dy.
                        topView.scrollBy(dx,dy);
                    }
                }
            } else {
                if (canScrollVertically(1) && ((NestedScrollHelper) target).parentScrollDownFirst()) {
                    consumed[0] = dx > getScrollX()? getScrollX() : dx;
                    int oldScrollY = getScrollY();
                    this.scrollBy(dx, dy);
                    consumed[1] = getScrollY() - oldScrollY;
                } else {
                    if (!canScrollVertically(1)
                            && type == ViewCompat.TYPE_NON_TOUCH
                            && bottomView != null) {
                        bottomView.scrollBy(dx,dy);
                    }
                }
            }
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving up while this view sits at its bottom: a synthetic DOWN starts a
                // gesture in the bottom list once, then the real moves are fed to it.
                if (lastY - ev.getY() > 0 && !canScrollVertically(1) && bottomView != null) {
                    if (forwardTarget != bottomView) {
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        bottomView.onTouchEvent(event);
                        event.recycle();
                        forwardTarget = bottomView;
                    }
                    bottomView.onTouchEvent(ev);
                    // Returning true keeps the superclass from also scrolling this view with the
                    // same move.
                    return true;
                }
                if (lastY - ev.getY() < 0 && !canScrollVertically(-1) && topView != null) {
                    if (forwardTarget != topView) {
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        topView.onTouchEvent(event);
                        event.recycle();
                        forwardTarget = topView;
                    }
                    topView.onTouchEvent(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
                int velocityX = (int) mVelocityTracker.getXVelocity();
                int velocityY = (int) mVelocityTracker.getYVelocity();
                //如果view不是自己想 停留时的滚动距离 则需要滚动自身View
                if (velocityY > getScrollY()) {
                    //向上开始偏移量较小 但是滚动距离很大 所以需要手动滚动自身View
                    if (topView != null) {
                        // Example: velocityY 3000 and scrollY 200 fling the top list with -2800;
                        // the sign is flipped because a downward finger velocity has to scroll the
                        // list toward its start.
                        topView.fling(-velocityX, -(velocityY-getScrollY()));
                    }
                }

                // Example: velocityY -3000 (finger moving up), scrollY 200 and a child 1500 tall
                // give 3200 > 1500, so the bottom list is flung with 200 - 1500 + 3000 = 1700.
                if (getScrollY() - velocityY > getChildAt(0).getMeasuredHeight()) {
                    //向下开始偏移量大 但是滚动距离很大 所以需要手动滚动自身View
                    if (bottomView != null) {
                        bottomView.fling(-velocityX, getScrollY() - getChildAt(0).getMeasuredHeight() - velocityY);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 所有可以嵌套滚动的view都需要通过该方法先设置给我们
     * 当且仅当辅助滚动的View 处于正在滚动的时候 才能触发该逻辑
     *
     * @param top    上方的recyclerview
     * @param bottom 下方的recyclerview
     */
    public void setNestedView(@NonNull RecyclerView top, @NonNull RecyclerView bottom) {
        // Until this runs, both references are null and every branch that forwards to a list is
        // skipped.
        this.topView = top;

        this.bottomView = bottom;
    }
}
