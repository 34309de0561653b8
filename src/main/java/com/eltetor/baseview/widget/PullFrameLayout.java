/*
 * A FrameLayout that reveals one of four edge views (head above, foot below, left, right) through
 * drags, flings, nested scrolling or calls to showExtraView and hideExtraView. Each edge view is
 * added with a negative margin equal to its size, so it rests just outside the bounds. The
 * mVisible* fields hold how much of each edge is shown, and update*Position turns that value into
 * either a scrollTo of the whole layout (scroll style) or a new margin on the edge view alone
 * (cover style); it refuses to move an edge while another one is visible. Touches flow from
 * onInterceptTouchEvent, which picks a pulling state through checkState, to onTouchEvent, which
 * runs finger steps through a DistanceEvaluate and on release flings an OverScroller that
 * computeScroll drains frame by frame. The layout is also a nested-scrolling parent for one
 * registered vertical and one horizontal scroll view, and a nested-scrolling child that offers its
 * own deltas to its parent first.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Takes both nested-scrolling roles: as NestedScrollingParent2 it receives deltas from a child
 * scroll view, and as NestedScrollingChild2 it forwards its own drags and flings, through a
 * NestedScrollingChildHelper, to whatever ancestor accepts them.
 */
public class PullFrameLayout extends FrameLayout implements NestedScrollingParent2, NestedScrollingChild2 {

    /**
     * Set from getContext() in init(); used to inflate edge layouts and to look up the head_view,
     * foot_view, left_view and right_view ids in addView.
     */
    public Context mContext;

    /**
     * Upper bound, in pixels per second, given to VelocityTracker.computeCurrentVelocity when a
     * pull ends. Field initializers run after the FrameLayout constructor returns, so getContext()
     * is already set here.
     */
    public float MAX_FILLING_VELOCITY = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();

    /**
     * Revealed by pulling down; setHeadView gives it a top margin of minus its height so it rests
     * just above the layout.
     */
    public View mHeadView;

    /**
     * Revealed by pulling up; setFootView gives it a bottom margin of minus its height so it rests
     * just below the layout.
     */
    public View mFootView;

    /**
     * Revealed by a rightward pull, which is gated by pullRightEnable; rests just past the start
     * edge.
     */
    public View mLeftView;

    /**
     * Revealed by a leftward pull, which is gated by pullLeftEnable; rests just past the end edge.
     */
    public View mRightView;

    /**
     * Told of every visible-size change from update*Position with handOff false, and of the final
     * size when a touch drag or nested scroll ends.
     */
    public OnPullListener _onPullListener;

    /**
     * Drives both finger flings (handleFling) and animated show/hide (scrollExtraView); both start
     * at 0,0, and computeScroll applies the difference from prevFillingX/Y on each frame.
     */
    public OverScroller mScroller;

    /**
     * Child scroll views that get priority over the edges: their nested pre-scroll opens an edge
     * only once they can no longer scroll that way, and leftover fling or scrollBy distance is
     * handed back to them by disPatchFillingToChild.
     */
    public View mVerticalNestScrollView;
    public View mHorizontalNestScrollView;

    /**
     * Defaults built in init. The positive one grows with a positive (down or right) finger offset
     * and backs head and left; the negative one grows with a negative offset and backs foot and
     * right. setDistanceEvaluate(type, null) restores them.
     */
    public DistanceEvaluate mDefaultPositiveDistanceEvaluate;
    public DistanceEvaluate mDefaultNegativeDistanceEvaluate;
    /**
     * Per-edge evaluators that turn each finger step into that edge's next visible size.
     */
    public DistanceEvaluate mHeadDistanceEvaluate;
    public DistanceEvaluate mFootDistanceEvaluate;
    public DistanceEvaluate mLeftDistanceEvaluate;
    public DistanceEvaluate mRightDistanceEvaluate;

    /**
     * Per-edge style: PULL_STYLE_SCROLL moves the whole layout with scrollTo, while
     * PULL_STYLE_COVER moves only the edge view by changing its margin, so it slides over the
     * content.
     */
    public int mPullStyleHead = PULL_STYLE_SCROLL;
    public int mPullStyleFoot = PULL_STYLE_SCROLL;
    public int mPullStyleLeft = PULL_STYLE_SCROLL;
    public int mPullStyleRight = PULL_STYLE_SCROLL;

    /**
     * Full head height, taken from its layout params or a measure in setHeadView and refreshed in
     * onLayout. mVisibleHeadHeight is how much is shown: normally 0..mHeadHeight, but up to
     * mOverScrollSize beyond it during a damped drag.
     */
    public int mHeadHeight = 0;
    public int mVisibleHeadHeight = 0;

    /**
     * Full and shown foot height; same range rules as the head.
     */
    public int mFootHeight = 0;
    public int mVisibleFootHeight = 0;

    /**
     * Full and shown left width; same range rules as the head.
     */
    public int mLeftWidth = 0;
    public int mVisibleLeftWidth = 0;

    /**
     * Full and shown right width; same range rules as the head.
     */
    public int mRightWidth = 0;
    public int mVisibleRightWidth = 0;

    /**
     * pullDownEnable and pullUpEnable gate the head and foot edges.
     */
    public boolean pullDownEnable = false;

    public boolean pullUpEnable = false;

    /**
     * The horizontal flags name the finger direction, so pullLeftEnable gates the right view and
     * pullRightEnable the left view.
     */
    public boolean pullLeftEnable = false;

    public boolean pullRightEnable = false;

    /**
     * Platform touch slop; checkState picks no new state until the finger has moved at least this
     * far on one axis.
     */
    public int minTouchDistance = 0;

    /**
     * Raw screen coordinates of the last down. checkState compares against them for direction, and
     * onTouchEvent for the total offset and the click distance.
     */
    public float downX = 0;

    public float downY = 0;

    /**
     * One of the STATE_ constants. It is set by checkState and onStartNestedScroll, set to
     * STATE_FLYWHEEL_SCROLL while the scroller moves, and set back to STATE_IDLE at touch end, at
     * nested-scroll stop and by the show/hide calls.
     */
    public int state = 0;

    /**
     * Obtained on the first down and reused by later gestures; onTouchEvent clears it when each
     * gesture ends.
     */
    public volatile VelocityTracker mVelocityTracker = null;

    /**
     * When false, handleFling returns at once, so a released drag keeps its size apart from the
     * snap to full or zero done in onTouchEvent.
     */
    public boolean bFlingEnable = true;

    /**
     * Wall-clock time of the down; a release within 500 ms of it may count as a click.
     */
    public long downTime = 0L;

    /**
     * Scroller position seen on the previous computeScroll frame; reset to 0 whenever a new fling
     * starts from the origin.
     */
    public int prevFillingX;

    public int prevFillingY;

    /**
     * Raw coordinates of the previous move event; onTouchEvent measures each step from them.
     */
    public float prevX;

    public float prevY;

    /**
     * Below API 21, a scroll view that is not a NestedScrollingChild sends no nested callbacks.
     * For such a view, checkState reads canScroll* by hand, and the setters of the nest scroll
     * views leave nested scrolling off.
     */
    public boolean isBelowLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * Largest distance, in pixels, that the default evaluators let an edge run past its full size;
     * it also sets their damping slope.
     */
    public float mOverScrollSize = 100L;

    /**
     * Created on first use by getScrollingChildHelper, through which every NestedScrollingChild2
     * method goes.
     */
    public NestedScrollingChildHelper mScrollingChildHelper;

    /**
     * True while a scrollExtraView animation runs. computeScroll then moves the edges alone,
     * without offering deltas to a parent or child scroll view and without checking the pull
     * flags. Reset when the scroller finishes.
     */
    public boolean onlySelf = false;

    /**
     * Visible size of the chosen edge at the moment checkState enters a pulling state.
     */
    public int originValue = 0;

    public static final int SMOOTH_SCROLL_SPEED = 5000;

    /**
     * No drag is being handled and no scroller animation is pending.
     */
    public static final int STATE_IDLE = 0;

    /**
     * The four pulling states are the only ones for which onInterceptTouchEvent claims a gesture
     * and onTouchEvent changes edge sizes.
     */
    public static final int STATE_PULLING_HEAD_VIEW = 1;

    public static final int STATE_PULLING_FOOT_VIEW = 2;

    public static final int STATE_PULLING_RIGHT_VIEW = 3;

    public static final int STATE_PULLING_LEFT_VIEW = 4;

    /**
     * A child scroll view is handling the drag on this axis, so checkState chooses no pull on it.
     */
    public static final int STATE_NEST_SCROLL_VERTICAL = 5;

    public static final int STATE_NEST_SCROLL_HORIZONTAL = 6;

    /**
     * Set on each computeScroll frame in which the scroller is still moving.
     */
    public static final int STATE_FLYWHEEL_SCROLL = 7;

    public static final int PULL_STYLE_SCROLL = 0;

    public static final int PULL_STYLE_COVER = 1;

    /**
     * Source-only annotation limiting int parameters to the two pull styles.
     */
    @IntDef({PULL_STYLE_SCROLL, PULL_STYLE_COVER})
    @Retention(RetentionPolicy.SOURCE)
    @interface PULL_STYLE {
    }

    /**
     * Edge identifiers used by showExtraView, setDistanceEvaluate and setPullStyle, and passed to
     * both listener interfaces.
     */
    public static final int EXTRA_VIEW_LEFT = 0;

    public static final int EXTRA_VIEW_TOP = 1;

    public static final int EXTRA_VIEW_RIGHT = 2;

    public static final int EXTRA_VIEW_BOTTOM = 3;

    @IntDef({EXTRA_VIEW_LEFT, EXTRA_VIEW_TOP, EXTRA_VIEW_RIGHT, EXTRA_VIEW_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    @interface EXTRA_VIEW {
    }

    /**
     * Running total of -dy (or -dx) across one nested scroll, passed as the diff argument of the
     * evaluators; both axes share it, and onStopNestedScroll resets it to 0.
     */
    public int __nestedTotalMoved = 0;

    /**
     * Name of the last nested callback; each callback builds its trace string only when this name
     * changes.
     */
    public String __status = "";

    /**
     * Each constructor runs init() after the FrameLayout constructor, so the scroller, touch slop
     * and evaluators exist before any XML child is added.
     */
    public PullFrameLayout(Context context) {
        super(context);

        init();
    }

    public PullFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PullFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Maps a requested index so normal children stay ahead of the edge views in child order, which
     * keeps the edge views drawn on top. -1 first becomes the full child count. For a normal
     * child, an index beyond the number of normal children is reduced by the number of edge views
     * and then clamped to 0..childCount. Example: head and foot present plus one normal child
     * gives count 3 and childCount 1; adding with -1 gives 3, minus 2 is 1, so the new child lands
     * before both edge views.
     */
    private int calculateViewIndex(View child, int index) {
        int count = getChildCount();

        if (index == -1) {
            index = count;
        }

        int extViewCount = 0;

        // An edge view being added counts no extras against itself, so it keeps its index, and -1
        // appends it at the end.
        if (child == mHeadView || child == mFootView || child == mLeftView || child == mRightView) {
            extViewCount = 0;
        } else {
            if (mHeadView != null) {
                extViewCount++;
            }
            if (mFootView != null) {
                extViewCount++;
            }
            if (mLeftView != null) {
                extViewCount++;
            }
            if (mRightView != null) {
                extViewCount++;
            }
        }

        // Assumes every edge view that is set is already a child.
        int childCount = count - extViewCount;

        if (index > childCount) {   // 超出正常子元素数量,说明此时可能不敢在指定位置,需要做下处理
            index -= extViewCount;
            if (index > childCount) {   // 如果允许所有元素加起来依然超出的的话,找最大值
                index = childCount;
            } else if (index < 0) {     // 最小值
                index = 0;
            }
        }
        return index;
    }

    /**
     * Chooses the gesture state on a move from the raw offset to the down point. The checks run in
     * order. First, below API 21 only, a child scroll view that can still scroll in the finger's
     * direction takes the gesture. Then nothing changes inside the touch slop. Then an edge
     * already partly shown keeps being pulled in either direction. Last, the dominant axis and the
     * finger direction choose a new edge. With intercept true, a shown edge is taken only when the
     * move runs along its own axis, so a cross-axis move stays with the children.
     */
    private void checkState(MotionEvent ev, boolean intercept) {
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            return;
        }
        float _offsetX = Math.abs(ev.getRawX() - downX);
        float _offsetY = Math.abs(ev.getRawY() - downY);
        // Hand-made nested scrolling for old scroll views: for example, with a head present and
        // the list not at its top, a downward move is left for the list to scroll.
        if (isBelowLollipop) {
            if (mVerticalNestScrollView != null && !(mVerticalNestScrollView instanceof NestedScrollingChild)) {
                // Reset first, so a child that has reached its end no longer holds the gesture.
                state = 0;
                if (mHeadHeight > 0 && mVerticalNestScrollView.canScrollVertically(-1) && ev.getRawY() > downY) {
                    state = STATE_NEST_SCROLL_VERTICAL;
                    return;
                } else if (mFootHeight > 0 && mVerticalNestScrollView.canScrollVertically(1) && ev.getRawY() < downY) {
                    state = STATE_NEST_SCROLL_VERTICAL;
                    return;
                }
            }
            if (mHorizontalNestScrollView != null && !(mHorizontalNestScrollView instanceof NestedScrollingChild)) {
                state = 0;
                if (mLeftWidth > 0 && mHorizontalNestScrollView.canScrollHorizontally(-1) && ev.getRawX() > downX) {
                    state = STATE_NEST_SCROLL_HORIZONTAL;
                    return;
                } else if (mRightWidth > 0 && mHorizontalNestScrollView.canScrollHorizontally(1) && ev.getRawX() < downX) {
                    state = STATE_NEST_SCROLL_HORIZONTAL;
                    return;
                }
            }
        }

        if (_offsetX < minTouchDistance && _offsetY < minTouchDistance) {
            return;
        }
        // Equal offsets count as vertical.
        boolean _isHorizontal = _offsetX > _offsetY;
        // An open left or right edge keeps the pull unless a horizontal child scroll is running;
        // if its flag is off, the state is left unchanged.
        if (state != STATE_NEST_SCROLL_HORIZONTAL) {
            if (mVisibleLeftWidth > 0) {
                if (!pullRightEnable) {
                    return;
                }

                if (intercept && !_isHorizontal) {
                    return;
                }

                state = STATE_PULLING_LEFT_VIEW;
                originValue = mVisibleLeftWidth;
                return;
            } else if (mVisibleRightWidth > 0) {
                if (!pullLeftEnable) {
                    return;
                }

                if (intercept && !_isHorizontal) {
                    return;
                }

                state = STATE_PULLING_RIGHT_VIEW;
                originValue = mVisibleRightWidth;
                return;
            }
        }

        // Same rule for an open head or foot, unless a vertical child scroll is running.
        if (state != STATE_NEST_SCROLL_VERTICAL) {
            if (mVisibleHeadHeight > 0) {
                if (!pullDownEnable) {
                    return;
                }

                if (intercept && _isHorizontal) {
                    return;
                }

                state = STATE_PULLING_HEAD_VIEW;
                originValue = mVisibleHeadHeight;
                return;
            } else if (mVisibleFootHeight > 0) {
                if (!pullUpEnable) {
                    return;
                }

                if (intercept && _isHorizontal) {
                    return;
                }

                state = STATE_PULLING_FOOT_VIEW;
                originValue = mVisibleFootHeight;
                return;
            }
        }

        // Nothing is shown yet, so the finger direction picks the edge; for example, moving right
        // with pullRightEnable starts pulling the left view. If the matching flag is off, the
        // state is left as it was.
        if (_isHorizontal) {
            if (state == STATE_NEST_SCROLL_HORIZONTAL) {
                return;
            }

            if (pullRightEnable && ev.getRawX() > downX) {
                state = STATE_PULLING_LEFT_VIEW;
                originValue = mVisibleLeftWidth;
            } else if (pullLeftEnable && ev.getRawX() < downX) {
                state = STATE_PULLING_RIGHT_VIEW;
                originValue = mVisibleRightWidth;
            }

        } else {
            if (state == STATE_NEST_SCROLL_VERTICAL) {
                return;
            }

            if (pullDownEnable && ev.getRawY() > downY) {
                state = STATE_PULLING_HEAD_VIEW;
                originValue = mVisibleHeadHeight;
            } else if (pullUpEnable && ev.getRawY() < downY) {
                state = STATE_PULLING_FOOT_VIEW;
                originValue = mVisibleFootHeight;
            }
        }
    }

    /**
     * Every add path maps its index through calculateViewIndex. An index already within the
     * normal-child range comes back unchanged, so mapping it again in a nested overload keeps the
     * same position.
     */
    @Override
    public void addView(View child) {
        addView(child, calculateViewIndex(child, -1));
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, calculateViewIndex(child, index));
    }

    /**
     * Builds default FrameLayout params with the given size and goes through the four-argument
     * overload, so edge-view detection still runs.
     */
    @Override
    public void addView(View child, int width, int height) {
        final LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;
        addView(child, -1, params);
    }

    /**
     * Entry point for children, including those inflated from XML. A child that already is an edge
     * view skips detection; this stops recursion, because setHeadView and the other setters call
     * addView on the view they just stored. Any other child whose id resource is named head_view,
     * foot_view, left_view or right_view, or whose content description equals that name, becomes
     * that edge view. Its params are applied first because the setter reads their height or width
     * to size the edge.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == mHeadView || child == mFootView || child == mLeftView || child == mRightView) {
        } else if (child.getId() == mContext.getResources().getIdentifier("head_view", "id", mContext.getPackageName()) || (child.getContentDescription() != null && "head_view".contentEquals(child.getContentDescription()))) {
            child.setLayoutParams(params);
            setHeadView(child);
            return;
        } else if (child.getId() == mContext.getResources().getIdentifier("foot_view", "id", mContext.getPackageName()) || (child.getContentDescription() != null && "foot_view".contentEquals(child.getContentDescription()))) {
            child.setLayoutParams(params);
            setFootView(child);
            return;
        } else if (child.getId() == mContext.getResources().getIdentifier("left_view", "id", mContext.getPackageName()) || (child.getContentDescription() != null && "left_view".contentEquals(child.getContentDescription()))) {
            child.setLayoutParams(params);
            setLeftView(child);
            return;
        } else if (child.getId() == mContext.getResources().getIdentifier("right_view", "id", mContext.getPackageName()) || (child.getContentDescription() != null && "right_view".contentEquals(child.getContentDescription()))) {
            child.setLayoutParams(params);
            setRightView(child);
            return;
        }

        super.addView(child, calculateViewIndex(child, index), params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    /**
     * Views added during layout keep the same order rule, normal children ahead of edge views.
     */
    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, calculateViewIndex(child, index), params);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, calculateViewIndex(child, index), params, preventRequestLayout);
    }

    /**
     * Measures the view with no limit in either direction and returns {width, height}; a null view
     * gives {0, 0}. The edge setters use it when the layout params give no positive size, so the
     * edge takes the size its content asks for.
     */
    public int[] calculateViewWidthHeight(View view) {
        if (view == null) {
            return new int[]{0, 0};
        }

        int[] array = new int[2];
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        array[0] = view.getMeasuredWidth();
        array[1] = view.getMeasuredHeight();

        return array;
    }

    /**
     * Answers in the platform's sense. A registered horizontal child that can scroll that way
     * wins. Otherwise, direction < 0 is true while the left view can open further or the right
     * view is partly shown, and direction > 0 while the left view is partly shown or the right
     * view can open further. The touch handlers use the answers to pick the axes of the nested
     * scroll they start.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // 在处理内嵌滚动条
        if (mHorizontalNestScrollView != null && ViewCompat.isNestedScrollingEnabled(mHorizontalNestScrollView) && mHorizontalNestScrollView.canScrollHorizontally(direction)) {
            return true;
        }

        if (direction < 0) {
            if (pullRightEnable && mLeftWidth > mVisibleLeftWidth) {
                return true;
            } else if (pullLeftEnable && mVisibleRightWidth > 0) {
                return true;
            }
        } else {
            if (pullRightEnable && mVisibleLeftWidth > 0) {
                return true;
            } else if (pullLeftEnable && mRightWidth > mVisibleRightWidth) {
                return true;
            }
        }

        return false;
    }

    /**
     * Vertical counterpart: direction < 0 is true while the head can open further or the foot is
     * partly shown, and direction > 0 while the head is partly shown or the foot can open further.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // 在处理内嵌滚动条
        if (mVerticalNestScrollView != null && ViewCompat.isNestedScrollingEnabled(mVerticalNestScrollView) && mVerticalNestScrollView.canScrollVertically(direction)) {
            return true;
        }

        if (direction < 0) {
            if (pullDownEnable && mHeadHeight > mVisibleHeadHeight) {
                return true;
            } else if (pullUpEnable && mVisibleFootHeight > 0) {
                return true;
            }
        } else {
            if (pullDownEnable && mVisibleHeadHeight > 0) {
                return true;
            } else if (pullUpEnable && mFootHeight > mVisibleFootHeight) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called while drawing. While the scroller runs, it turns the scroller's step since the last
     * frame into edge sizes and keeps the frames coming with postInvalidate until the scroller
     * finishes. A positive Y step shrinks an open head, or else opens the foot; a negative one
     * shrinks an open foot, or else opens the head. X works the same way for left and right, and
     * an opened edge is capped at its full size.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            state = STATE_FLYWHEEL_SCROLL;

            int currFillingX = mScroller.getCurrX();
            int currFillingY = mScroller.getCurrY();

            int changedX = currFillingX - prevFillingX;
            int changedY = currFillingY - prevFillingY;

            // Fling mode: the parent takes its share first through a non-touch pre-scroll, then a
            // child scroll view gets the chance before any edge opens.
            if (!onlySelf) {
                int[] consumed = {0, 0};

                if (dispatchNestedPreScroll(changedX, changedY, consumed, null, ViewCompat.TYPE_NON_TOUCH))  // 优先处理ScrollingParent
                {
                    changedX -= consumed[0];
                    changedY -= consumed[1];
                }

                if (changedY != 0)
                {
                    if (changedY > 0) {
                        if (pullDownEnable && mVisibleHeadHeight > 0) {
                            mVisibleHeadHeight -= changedY;

                            // Distance past fully closed goes to the child. Example: head shown 30
                            // and changedY 50 leaves -20, so 20 px go to the vertical child and
                            // the head ends at 0.
                            if (mVisibleHeadHeight < 0) {
                                disPatchFillingToChild(0, -mVisibleHeadHeight);
                                mVisibleHeadHeight = 0;
                            }

                            updateHeadViewPosition();
                        } else if (!disPatchFillingToChild(0, changedY) && pullUpEnable) {
                            mVisibleFootHeight += changedY;

                            if (mVisibleFootHeight > mFootHeight) {
                                mVisibleFootHeight = mFootHeight;
                            }

                            updateFootViewPosition();
                        }
                    } else {
                        // Mirror case: a negative step closes an open foot first, and its
                        // remainder (a negative distance) goes to the child.
                        if (pullUpEnable && mVisibleFootHeight > 0) {
                            mVisibleFootHeight += changedY;

                            if (mVisibleFootHeight <= 0) {
                                disPatchFillingToChild(0, mVisibleFootHeight);
                                mVisibleFootHeight = 0;
                            }

                            updateFootViewPosition();
                        } else if (!disPatchFillingToChild(0, changedY) && pullDownEnable) {
                            mVisibleHeadHeight -= changedY;

                            if (mVisibleHeadHeight > mHeadHeight) {
                                mVisibleHeadHeight = mHeadHeight;
                            }

                            updateHeadViewPosition();
                        }
                    }
                }

                if (changedX != 0)
                {
                    if (changedX > 0) {
                        if (pullRightEnable && mVisibleLeftWidth > 0) {
                            mVisibleLeftWidth -= changedX;

                            if (mVisibleLeftWidth < 0) {
                                disPatchFillingToChild(-mVisibleLeftWidth, 0);
                                mVisibleLeftWidth = 0;
                            }

                            updateLeftViewPosition();
                        } else if (!disPatchFillingToChild(changedX, 0) && pullLeftEnable) {
                            mVisibleRightWidth += changedX;

                            if (mVisibleRightWidth > mRightWidth) {
                                mVisibleRightWidth = mRightWidth;
                            }

                            updateRightViewPosition();
                        }
                    } else {
                        if (pullLeftEnable && mVisibleRightWidth > 0) {
                            mVisibleRightWidth += changedX;

                            if (mVisibleRightWidth <= 0) {
                                disPatchFillingToChild(mVisibleRightWidth, 0);
                                mVisibleRightWidth = 0;
                            }

                            updateRightViewPosition();
                        } else if (!disPatchFillingToChild(changedX, 0) && pullRightEnable) {
                            mVisibleLeftWidth -= changedX;

                            if (mVisibleLeftWidth > mLeftWidth) {
                                mVisibleLeftWidth = mLeftWidth;
                            }

                            updateLeftViewPosition();
                        }
                    }
                }
            } else {
                // scrollExtraView mode: sizes change directly, with no pull flags and no child
                // views; an edge opens only if it has a non-zero full size.
                if (changedY != 0) {
                    if (changedY > 0) {
                        if (mVisibleHeadHeight > 0) {
                            mVisibleHeadHeight -= changedY;

                            if (mVisibleHeadHeight < 0) {
                                mVisibleHeadHeight = 0;
                            }

                            updateHeadViewPosition();
                        } else if (mFootHeight > 0) {
                            mVisibleFootHeight += changedY;

                            if (mVisibleFootHeight > mFootHeight) {
                                mVisibleFootHeight = mFootHeight;
                            }

                            updateFootViewPosition();
                        }
                    } else {
                        if (mVisibleFootHeight > 0) {
                            mVisibleFootHeight += changedY;

                            if (mVisibleFootHeight <= 0) {
                                mVisibleFootHeight = 0;
                            }

                            updateFootViewPosition();
                        } else if (mHeadHeight > 0) {
                            mVisibleHeadHeight -= changedY;

                            if (mVisibleHeadHeight > mHeadHeight) {
                                mVisibleHeadHeight = mHeadHeight;
                            }

                            updateHeadViewPosition();
                        }
                    }
                }

                if (changedX != 0) {
                    if (changedX > 0) {
                        if (mVisibleLeftWidth > 0) {
                            mVisibleLeftWidth -= changedX;

                            if (mVisibleLeftWidth < 0) {
                                mVisibleLeftWidth = 0;
                            }

                            updateLeftViewPosition();
                        } else if (mRightWidth > 0) {
                            mVisibleRightWidth += changedX;

                            if (mVisibleRightWidth > mRightWidth) {
                                mVisibleRightWidth = mRightWidth;
                            }

                            updateRightViewPosition();
                        }
                    } else {
                        if (mVisibleRightWidth > 0) {
                            mVisibleRightWidth += changedX;

                            if (mVisibleRightWidth <= 0) {
                                mVisibleRightWidth = 0;
                            }

                            updateRightViewPosition();
                        } else if (mLeftWidth > 0) {
                            mVisibleLeftWidth -= changedX;

                            if (mVisibleLeftWidth > mLeftWidth) {
                                mVisibleLeftWidth = mLeftWidth;
                            }

                            updateLeftViewPosition();
                        }
                    }

                }
            }

            // Keeps the frame loop going; the next draw calls computeScroll again.
            postInvalidate();

            // Once the scroller has finished, the state and onlySelf go back to idle, so the next
            // fling uses the full path.
            if (mScroller.isFinished()) {
                state = STATE_IDLE;
                onlySelf = false;
            }

            prevFillingX = currFillingX;
            prevFillingY = currFillingY;
        } else {
            // Only a scroller-driven state is cleared here, so a pulling or nested state set
            // elsewhere survives a redraw.
            if (state == STATE_FLYWHEEL_SCROLL) {
                state = STATE_IDLE;
            }
            onlySelf = false;
        }
    }

    /**
     * The NestedScrollingChild2 methods below all forward to the shared helper, which talks to the
     * nearest accepting ancestor.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    /**
     * Hands a leftover pixel distance to a child scroll view if that view can still scroll that
     * way and has nested scrolling enabled, and returns true if it was taken. Vertical is tried
     * before horizontal, so at most one axis is handled; every caller passes 0 for one axis. An
     * AbsListView gets smoothScrollBy with a zero duration, other views a plain scrollBy.
     */
    private boolean disPatchFillingToChild(int velocityX, int velocityY) {
        if (velocityY != 0 && mVerticalNestScrollView != null && mVerticalNestScrollView.canScrollVertically(velocityY) && ViewCompat.isNestedScrollingEnabled(mVerticalNestScrollView)) {
            if (mVerticalNestScrollView instanceof AbsListView) {
                ((AbsListView) mVerticalNestScrollView).smoothScrollBy(velocityY, 0);
            } else {
                mVerticalNestScrollView.scrollBy(0, velocityY);
            }

            return true;
        }

        if (velocityX != 0 && mHorizontalNestScrollView != null && mHorizontalNestScrollView.canScrollHorizontally(velocityX) && ViewCompat.isNestedScrollingEnabled(mHorizontalNestScrollView)) {
            if (mHorizontalNestScrollView instanceof AbsListView) {
                ((AbsListView) mHorizontalNestScrollView).smoothScrollBy(velocityX, 0);
            } else {
                mHorizontalNestScrollView.scrollBy(velocityX, 0);
            }

            return true;
        }

        return false;
    }

    public int getFootHeight() {
        return mFootHeight;
    }

    public int getHeadHeight() {
        return mHeadHeight;
    }

    public int getLeftWidth() {
        return mLeftWidth;
    }

    public int getRightWidth() {
        return mRightWidth;
    }

    /**
     * Creates the helper on first use, so all nested-child methods share one instance bound to
     * this view.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (mScrollingChildHelper == null) {
            mScrollingChildHelper = new NestedScrollingChildHelper(this);
        }

        return mScrollingChildHelper;
    }

    /**
     * These may read above the full size during a damped drag, until the drag ends.
     */
    public int getVisibleFootHeight() {
        return mVisibleFootHeight;
    }

    public int getVisibleHeadHeight() {
        return mVisibleHeadHeight;
    }

    public int getVisibleLeftWidth() {
        return mVisibleLeftWidth;
    }

    public int getVisibleRightWidth() {
        return mVisibleRightWidth;
    }

    /**
     * Starts an edge fling from a speed in pixels per second. A positive Y speed closes the head
     * or opens the foot, and a positive X speed closes the left view or opens the right view;
     * onTouchEvent passes the negated finger velocity. It flings the scroller from the origin with
     * no bounds, resets prevFilling so the first frame is measured from 0, and posts a redraw to
     * begin computeScroll.
     */
    public void handleFling(float speedX, float speedY) {
        String str = "speedX->" + speedX + "   speedY->" + speedY;
        if (!bFlingEnable) {
            return;
        }

        int scrollAxes = 0;

        if (speedX != 0) {
            scrollAxes |= ViewCompat.SCROLL_AXIS_HORIZONTAL;
        }

        if (speedY != 0) {
            scrollAxes |= ViewCompat.SCROLL_AXIS_VERTICAL;
        }

        // A non-touch nested scroll on the axes that have speed lets computeScroll offer each
        // frame to the parent.
        startNestedScroll(scrollAxes, ViewCompat.TYPE_NON_TOUCH);
        mScroller.fling(0, 0, (int) speedX, (int) speedY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        prevFillingX = 0;
        prevFillingY = 0;
        postInvalidate();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getScrollingChildHelper().hasNestedScrollingParent(type);
    }

    public void hideExtraView() {
        hideExtraView(false);
    }

    /**
     * Closes whichever edge is shown, checked in the order head, foot, left, right. Without
     * animation the size drops to 0 at once and the listener hears it; with animation,
     * scrollExtraView runs the scroller down to size 0. If nothing is shown, only the state reset
     * happens.
     */
    public void hideExtraView(boolean anim) {
        state = STATE_IDLE;

        if (!anim) {
            if (mVisibleHeadHeight > 0) {
                mVisibleHeadHeight = 0;
                updateHeadViewPosition();
            } else if (mVisibleFootHeight > 0) {
                mVisibleFootHeight = 0;
                updateFootViewPosition();
            } else if (mVisibleLeftWidth > 0) {
                mVisibleLeftWidth = 0;
                updateLeftViewPosition();
            } else if (mVisibleRightWidth > 0) {
                mVisibleRightWidth = 0;
                updateRightViewPosition();
            }
        } else {
            // -1 stays when no edge is open, and then no animation starts.
            int extraViewType = -1;
            if (mVisibleHeadHeight > 0) {
                extraViewType = EXTRA_VIEW_TOP;
            } else if (mVisibleFootHeight > 0) {
                extraViewType = EXTRA_VIEW_BOTTOM;
            } else if (mVisibleLeftWidth > 0) {
                extraViewType = EXTRA_VIEW_LEFT;
            } else if (mVisibleRightWidth > 0) {
                extraViewType = EXTRA_VIEW_RIGHT;
            }

            if (extraViewType != -1) {
                scrollExtraView(extraViewType, 0);
            }
        }
    }

    /**
     * Shared setup for all constructors: touch slop, a scroller that decelerates, and the two
     * default evaluators.
     */
    private void init() {
        mContext = getContext();
        minTouchDistance = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mScroller = new OverScroller(mContext, new DecelerateInterpolator());
        // Below the full size, the finger offset is added one to one, never below 0, and a single
        // step may carry the value past maxValue. At or past maxValue, growth is damped by a
        // factor of 0.1 minus overshoot/(mOverScrollSize/0.1), which is overshoot/1000 with the
        // default 100, and capped at maxValue + mOverScrollSize; shrinking moves one to one.
        // Example with maxValue 200: from 200 an offset of 20 adds 2, from 250 it adds 1, and at
        // 300 the factor reaches 0.
        mDefaultPositiveDistanceEvaluate = new DistanceEvaluate() {
            @Override
            public int evaluate(float diff, float offset, int originalValue, int maxValue) {
                int _value = 0;
                if (originalValue < maxValue) {
                    _value = originalValue + (int) offset;
                    _value = _value < 0 ? 0 : _value;
                } else if (offset > 0) {
                    // 超出最大值后阻尼增长,最多超出 mOverScrollSize
                    _value = (int) ((0.1f - (originalValue - maxValue) / (mOverScrollSize / 0.1f)) * offset + originalValue);
                    _value = _value > maxValue + mOverScrollSize ? (int) (maxValue + mOverScrollSize) : _value;
                } else {
                    _value = (int) (originalValue + offset);
                    _value = _value < 0 ? 0 : _value;
                }
                return _value;
            }
        };

        // Mirror of the positive evaluator for the foot and right views. A negative offset (finger
        // moving up or left) grows the size, with the same damping and cap past maxValue, and a
        // positive one shrinks it down to 0. Example with maxValue 120 and size 100: an offset of
        // -10 gives 110.
        mDefaultNegativeDistanceEvaluate = new DistanceEvaluate() {
            @Override
            public int evaluate(float diff, float offset, int originalValue, int maxValue) {
                int _value = 0;
                if (originalValue < maxValue) {
                    _value = originalValue + (int) (-offset);
                    _value = _value < 0 ? 0 : _value;
                } else if (offset < 0) {
                    // 超出最大值后阻尼增长,最多超出 mOverScrollSize
                    _value = (int) ((0.1f - (originalValue - maxValue) / (mOverScrollSize / 0.1f)) * -offset + originalValue);
                    _value = _value > maxValue + mOverScrollSize ? (int) (maxValue + mOverScrollSize) : _value;
                } else {
                    _value = (int) (originalValue - offset);
                    _value = _value < 0 ? 0 : _value;
                }
                return _value;
            }
        };

        // Head and left grow with a positive offset, foot and right with a negative one.
        mLeftDistanceEvaluate = mHeadDistanceEvaluate = mDefaultPositiveDistanceEvaluate;
        mRightDistanceEvaluate = mFootDistanceEvaluate = mDefaultNegativeDistanceEvaluate;
    }

    public boolean isPullDownEnable() {
        return pullDownEnable;
    }

    public boolean isPullLeftEnable() {
        return pullLeftEnable;
    }

    public boolean isPullRightEnable() {
        return pullRightEnable;
    }

    public boolean isPullUpEnable() {
        return pullUpEnable;
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    /**
     * Claims a gesture only when a move is judged to be a pull. Pull handling applies only when
     * some enabled direction has its edge view; otherwise the FrameLayout default decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }

            // On each down, a running fling or show/hide animation and the non-touch nested
            // scrolls of this view and its child scroll views are stopped, so the new touch takes
            // over at once.
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);

            if (mVerticalNestScrollView != null) {
                ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
            }

            if (mHorizontalNestScrollView != null) {
                ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
            }
        }

        if ((pullDownEnable && mHeadView != null) || (pullUpEnable && mFootView != null)
                || (pullLeftEnable && mRightView != null) || (pullRightEnable && mLeftView != null)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();

                    prevX = ev.getRawX();
                    prevY = ev.getRawY();

                    downTime = System.currentTimeMillis();

                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                        String obtainLog = this + " obtain velocityTracker";
                    }

                    // The down is recorded here; later moves are recorded by onTouchEvent once the
                    // gesture has been claimed.
                    mVelocityTracker.addMovement(ev);
                    String log = this + " add event " + ev;

                    // The touch nested scroll toward the parent covers only the axes where
                    // canScrollHorizontally or canScrollVertically reports room to move.
                    int startScrollAxes = 0;

                    if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
                        startScrollAxes |= ViewCompat.SCROLL_AXIS_HORIZONTAL;
                    }

                    if (canScrollVertically(-1) || canScrollVertically(1)) {
                        startScrollAxes |= ViewCompat.SCROLL_AXIS_VERTICAL;
                    }

                    startNestedScroll(startScrollAxes, ViewCompat.TYPE_TOUCH);

                    break;
                case MotionEvent.ACTION_UP:
                    stopNestedScroll(ViewCompat.TYPE_TOUCH);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the four pulling states take the gesture from the children; the
                    // nested-scroll states leave it with them.
                    checkState(ev, true);
                    return state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW || state == STATE_PULLING_RIGHT_VIEW || state == STATE_PULLING_LEFT_VIEW;

            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * After each layout, a posted task compares each edge view's laid-out size with the stored
     * one. On a change, the size listener, if set, supplies the new visible size (otherwise it is
     * kept), the stored size is updated, and the edge is repositioned without a pull callback. In
     * scroll style, that also moves the resting margin to the new negative size.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Posted so it runs after this layout pass and reads getHeight and getWidth from the
        // finished layout.
        post(new Runnable() {
            @Override
            public void run() {
                int _tmpValue;

                if (mHeadView != null) {
                    _tmpValue = mHeadView.getHeight();
                    if (mHeadHeight != _tmpValue) {
                        // Example: a head that grows from 100 to 140 while 100 is shown lets the
                        // listener decide whether 100 or 140 should now be shown.
                        if (_extraViewSizeChangeListener != null) {
                            mVisibleHeadHeight = _extraViewSizeChangeListener.onSizeChanged(EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, _tmpValue);
                        }

                        mHeadHeight = _tmpValue;
                        updateHeadViewPosition(false);
                    }
                }

                if (mFootView != null) {
                    _tmpValue = mFootView.getHeight();
                    if (mFootHeight != _tmpValue) {
                        if (_extraViewSizeChangeListener != null) {
                            mVisibleFootHeight = _extraViewSizeChangeListener.onSizeChanged(EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, _tmpValue);
                        }

                        mFootHeight = _tmpValue;
                        updateFootViewPosition(false);
                    }
                }

                if (mLeftView != null) {
                    _tmpValue = mLeftView.getWidth();
                    if (mLeftWidth != _tmpValue) {
                        if (_extraViewSizeChangeListener != null) {
                            mVisibleLeftWidth = _extraViewSizeChangeListener.onSizeChanged(EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, _tmpValue);
                        }

                        mLeftWidth = _tmpValue;
                        updateLeftViewPosition(false);
                    }
                }

                if (mRightView != null) {
                    _tmpValue = mRightView.getWidth();
                    if (mRightWidth != _tmpValue) {
                        if (_extraViewSizeChangeListener != null) {
                            mVisibleRightWidth = _extraViewSizeChangeListener.onSizeChanged(EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, _tmpValue);
                        }

                        mRightWidth = _tmpValue;
                        updateRightViewPosition(false);
                    }
                }
            }
        });
    }

    /**
     * A NestedScrollingChild2 target delivers its fling as non-touch nested pre-scrolls, so it is
     * declined here. For any other target, this layout runs its own edge fling and reports the
     * fling as consumed.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (!__status.equals("onNestedFling")) {
            __status = "onNestedFling";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

        if (target instanceof NestedScrollingChild2) {
            return false;
        }

        handleFling(velocityX, velocityY);
        return true;
    }

    /**
     * Always returns false, so the child always flings itself first.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (!__status.equals("onNestedPreFling")) {
            __status = "onNestedPreFling";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

        if (target instanceof NestedScrollingChild2) {
            return false;
        }

        return false;
    }

    /**
     * Untyped entry; it forwards to the typed version as a touch scroll.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!__status.equals("onNestedPreScroll")) {
            __status = "onNestedPreScroll";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Decides how much of a child's scroll step goes to an edge before the child scrolls. This
     * layout's parent is asked first. The remaining step then drives at most one edge on the
     * target's axis, and the share taken is written to consumed.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (!__status.equals("onNestedPreScroll2")) {
            __status = "onNestedPreScroll2";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

        boolean dispatched = dispatchNestedPreScroll(dx, dy, consumed, null, type);

        // With a parent taking part, every edge past its full size is clamped back, so edges do
        // not overshoot while the parent also scrolls.
        if (dispatched) {
            if (mVisibleHeadHeight >= mHeadHeight) {
                mVisibleHeadHeight = mHeadHeight;
                updateHeadViewPosition();
            }

            if (mVisibleFootHeight >= mFootHeight) {
                mVisibleFootHeight = mFootHeight;
                updateFootViewPosition();
            }

            if (mVisibleRightWidth >= mRightWidth) {
                mVisibleRightWidth = mRightWidth;
                updateRightViewPosition();
            }

            if (mVisibleLeftWidth >= mLeftWidth) {
                mVisibleLeftWidth = mLeftWidth;
                updateLeftViewPosition();
            }

            int _consumedX = consumed[0];
            int _consumedY = consumed[1];

            if (dx != 0) {

                dx -= _consumedX;
            }

            if (dy != 0) {

                dy -= _consumedY;
            }

            // If the parent took the whole step, the edges are left alone.
            if (dx == 0 && dy == 0) {
                return;
            }
        }

        // Only the registered vertical child can drive the head and foot.
        if (mVerticalNestScrollView != null && target == mVerticalNestScrollView) {
            __nestedTotalMoved -= dy;

            int _distance = Math.abs(dy);
            // The head is driven when it is already shown, or when the foot is closed, the child
            // is at its top and the finger moves down (dy < 0). Example: dy -10 with the child at
            // its top opens the head by 10 through the evaluator.
            if (pullDownEnable && mHeadView != null && (mVisibleHeadHeight > 0 || (mVisibleFootHeight == 0 && (!target.canScrollVertically(-1) && dy < 0)))) {
                // While the child can still scroll toward its top, a downward move is left to the
                // child even if the head is shown.
                if (target.canScrollVertically(-1) && dy < 0) {
                    return;
                }

                mVisibleHeadHeight = mHeadDistanceEvaluate.evaluate(__nestedTotalMoved, -dy, mVisibleHeadHeight, mHeadHeight);

                boolean recovery = false;

                // For a non-touch scroll, or when a parent takes part, reaching full size clamps
                // the head and records nothing as consumed, so the rest of the step goes to the
                // child.
                if (type == ViewCompat.TYPE_NON_TOUCH || dispatched || hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH))   // 不是手指触碰状态
                {
                    if (mVisibleHeadHeight >= mHeadHeight) {
                        recovery = true;
                        mVisibleHeadHeight = mHeadHeight;
                        updateHeadViewPosition();
                    }
                }

                if (!recovery) {

                    // Otherwise dy is reported as consumed, except that for an upward move (dy >
                    // 0) whose new head size is below dy, only that size is reported.
                    if (dy > 0 && mVisibleHeadHeight < dy) {
                        consumed[1] += mVisibleHeadHeight;
                    } else {
                        consumed[1] += dy;
                    }

                    updateHeadViewPosition();
                }
                return;
            }

            // The foot is driven when it is already shown, or when the head is closed, the child
            // is at its bottom and the finger moves up (dy > 0).
            if (pullUpEnable && mFootView != null && (mVisibleFootHeight > 0 || (mVisibleHeadHeight == 0 && (!target.canScrollVertically(1) && dy > 0)))) {
                // While the child can still scroll toward its bottom, an upward move is left to
                // the child.
                if (target.canScrollVertically(1) && dy > 0) {
                    return;
                }

                mVisibleFootHeight = mFootDistanceEvaluate.evaluate(__nestedTotalMoved, -dy, mVisibleFootHeight, mFootHeight);

                boolean recovery = false;

                if (type == ViewCompat.TYPE_NON_TOUCH || dispatched || hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH))   // 不是手指触碰状态
                {
                    if (mVisibleFootHeight >= mFootHeight) {
                        recovery = true;
                        mVisibleFootHeight = mFootHeight;
                        updateFootViewPosition();
                    }
                }

                if (!recovery) {
                    // Reports dy, or the foot's new size when a downward move (dy < 0) is larger
                    // than that size.
                    if (dy < 0 && mVisibleFootHeight < _distance) {
                        consumed[1] = mVisibleFootHeight;
                    } else {
                        consumed[1] = dy;
                    }

                    updateFootViewPosition();
                }
                return;
            }
        }

        // Same rules for the registered horizontal child: the left view opens for a rightward move
        // (dx < 0) at the child's start, and the right view for a leftward move at its end. There
        // is no non-touch clamp here.
        if (mHorizontalNestScrollView != null && mHorizontalNestScrollView == target) {
            __nestedTotalMoved -= dx;
            int _distance = Math.abs(dx);
            if (pullRightEnable && mLeftView != null && (mVisibleLeftWidth > 0 || (mVisibleRightWidth == 0 && (!target.canScrollHorizontally(-1) && dx < 0)))) {
                if (target.canScrollHorizontally(-1) && dx < 0) {
                    return;
                }

                mVisibleLeftWidth = mLeftDistanceEvaluate.evaluate(__nestedTotalMoved, -dx, mVisibleLeftWidth, mLeftWidth);

                // Reports dx, or the left view's new width when a leftward move (dx > 0) is larger
                // than it.
                if (dx > 0 && mVisibleLeftWidth < dx) {
                    consumed[0] = mVisibleLeftWidth;
                } else {
                    consumed[0] = dx;
                }

                updateLeftViewPosition();
            } else if (pullLeftEnable && mRightView != null && (mVisibleRightWidth > 0 || (mVisibleLeftWidth == 0 && (!target.canScrollHorizontally(1) && dx > 0)))) {
                if (target.canScrollHorizontally(1) && dx > 0) {
                    return;
                }

                mVisibleRightWidth = mRightDistanceEvaluate.evaluate(__nestedTotalMoved, -dx, mVisibleRightWidth, mRightWidth);

                // Reports dx, or the right view's new width when a rightward move (dx < 0) is
                // larger than it.
                if (dx < 0 && mVisibleRightWidth < _distance) {
                    consumed[0] = mVisibleRightWidth;
                } else {
                    consumed[0] = dx;
                }

                updateRightViewPosition();
            }
        }
    }

    /**
     * Untyped entry; it forwards to the typed version as a touch scroll.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (!__status.equals("onNestedScroll")) {
            __status = "onNestedScroll";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Leftover child scroll does not change any edge here; only the trace name is updated.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!__status.equals("onNestedScroll2")) {
            __status = "onNestedScroll2";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

    }

    /**
     * Acceptance needs no setup, because onStartNestedScroll has already opened this layout's own
     * nested scroll.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (!__status.equals("onNestedScrollAccepted")) {
            __status = "onNestedScrollAccepted";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

    }

    /**
     * Typed form of the acceptance callback; it likewise only updates the trace name.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        if (!__status.equals("onNestedScrollAccepted2")) {
            __status = "onNestedScrollAccepted2";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (!__status.equals("onStartNestedScroll")) {
            __status = "onStartNestedScroll";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Accepts every nested scroll and opens one of the same axes and type toward its own parent,
     * so the pre-scroll and fling can be passed up.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        if (!__status.equals("onStartNestedScroll2")) {
            __status = "onStartNestedScroll2";
            String _str = __status + "  this->" + this + "    target->" + target.getClass().getSimpleName();
        }

        startNestedScroll(axes, type);

        // The vertical bit is checked first: any target that can scroll vertically sets the
        // vertical nest state. A horizontal scroll counts only when there is no vertical bit and
        // the target is the registered horizontal child.
        if ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            if (target.canScrollVertically(1) || target.canScrollVertically(-1)) {
                state = STATE_NEST_SCROLL_VERTICAL;
            }
        } else if ((axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0 && target == mHorizontalNestScrollView) {
            if (target.canScrollHorizontally(1) || target.canScrollHorizontally(-1)) {
                state = STATE_NEST_SCROLL_HORIZONTAL;
            }
        }

        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (!__status.equals("onStopNestedScroll")) {
            __status = "onStopNestedScroll";
            String _str = __status + "  this->" + this + "    child->" + target.getClass().getSimpleName();
        }

        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Ends the nested scroll: it closes the matching scroll toward the parent, returns to idle and
     * resets the running total. Then the first shown edge, in the order head, foot, left, right,
     * is clamped to its full size if it overshot, repositioned without a callback, and reported
     * once to the pull listener, with handOff true only for a touch scroll.
     */
    @Override
    public void onStopNestedScroll(View target, int type) {
        if (!__status.equals("onStopNestedScroll2")) {
            __status = "onStopNestedScroll2";
            String _str = __status + "  this->" + this + "    child->" + target.getClass().getSimpleName();
        }

        stopNestedScroll(type);
        state = STATE_IDLE;

        __nestedTotalMoved = 0;

        // Edges between 0 and full size stay where the scroll left them.
        if (mVisibleHeadHeight > 0) {
            if (mVisibleHeadHeight > mHeadHeight) {
                mVisibleHeadHeight = mHeadHeight;
                updateHeadViewPosition(false);
            }

            // Without a pull listener the method ends here; the clamp above has still been
            // applied.
            if (_onPullListener == null) {
                return;
            }

            _onPullListener.onPulling(mHeadView, EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, type == ViewCompat.TYPE_TOUCH);
        } else if (mVisibleFootHeight > 0) {
            if (mVisibleFootHeight > mFootHeight) {
                mVisibleFootHeight = mFootHeight;
                updateFootViewPosition(false);
            }

            if (_onPullListener == null) {
                return;
            }

            _onPullListener.onPulling(mFootView, EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, type == ViewCompat.TYPE_TOUCH);
        } else if (mVisibleLeftWidth > 0) {
            if (mVisibleLeftWidth > mLeftWidth) {
                mVisibleLeftWidth = mLeftWidth;
                updateLeftViewPosition(false);
            }

            if (_onPullListener == null) {
                return;
            }

            _onPullListener.onPulling(mLeftView, EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, type == ViewCompat.TYPE_TOUCH);
        } else if (mVisibleRightWidth > 0) {
            if (mVisibleRightWidth > mRightWidth) {
                mVisibleRightWidth = mRightWidth;
                updateRightViewPosition(false);
            }

            if (_onPullListener == null) {
                return;
            }

            _onPullListener.onPulling(mRightView, EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, type == ViewCompat.TYPE_TOUCH);
        }
    }

    /**
     * Handles the gesture once it reaches this view and always returns true, so the rest of the
     * gesture keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        String log;
        switch (event.getAction()) {
            // Same start bookkeeping as onInterceptTouchEvent, so a down that no child takes, and
            // that therefore lands here, starts the same way.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();

                prevX = event.getRawX();
                prevY = event.getRawY();

                downTime = System.currentTimeMillis();

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    log = this + " obtain velocityTracker";
                }

                int startScrollAxes = 0;

                if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
                    startScrollAxes |= ViewCompat.SCROLL_AXIS_HORIZONTAL;
                }

                if (canScrollVertically(-1) || canScrollVertically(1)) {
                    startScrollAxes |= ViewCompat.SCROLL_AXIS_VERTICAL;
                }

                startNestedScroll(startScrollAxes, ViewCompat.TYPE_TOUCH);
                break;
            // Release or cancel: the chosen edge snaps to exactly its full size when at or past
            // it, or is closed at 0; between those it stays. A fling at the release speed then
            // carries it on.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                stopNestedScroll(ViewCompat.TYPE_TOUCH);

                mVelocityTracker.addMovement(event);
                log = this + " add event " + event;

                if (state == STATE_PULLING_HEAD_VIEW) {
                    // Example: a 200 px head dragged to 215 snaps to 200 through showExtraView
                    // before the fling starts.
                    if (mVisibleHeadHeight >= mHeadHeight) {
                        showExtraView(EXTRA_VIEW_TOP);
                    } else if (mVisibleHeadHeight <= 0) {
                        hideExtraView();
                    }

                    mVelocityTracker.computeCurrentVelocity(1000, MAX_FILLING_VELOCITY);

                    // The finger velocity is negated: an upward release (negative Y velocity)
                    // gives a positive speed, which the fling turns into closing the head.
                    float speedY = -mVelocityTracker.getYVelocity();

                    handleFling(0, speedY);

                    if (_onPullListener != null) {
                        _onPullListener.onPulling(mHeadView, EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, true);
                    }
                } else if (state == STATE_PULLING_FOOT_VIEW) {
                    if (mVisibleFootHeight >= mFootHeight) {
                        showExtraView(EXTRA_VIEW_BOTTOM);
                    } else if (mVisibleFootHeight <= 0) {
                        hideExtraView();
                    }

                    mVelocityTracker.computeCurrentVelocity(1000, MAX_FILLING_VELOCITY);

                    float speedY = -mVelocityTracker.getYVelocity();
                    handleFling(0, speedY);

                    if (_onPullListener != null) {
                        _onPullListener.onPulling(mFootView, EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, true);
                    }
                } else if (state == STATE_PULLING_LEFT_VIEW) {
                    if (mVisibleLeftWidth >= mLeftWidth) {
                        showExtraView(EXTRA_VIEW_LEFT);
                    } else if (mVisibleLeftWidth <= 0) {
                        hideExtraView();
                    }

                    mVelocityTracker.computeCurrentVelocity(1000, MAX_FILLING_VELOCITY);

                    float speedX = -mVelocityTracker.getXVelocity();
                    handleFling(speedX, 0);

                    if (_onPullListener != null) {
                        _onPullListener.onPulling(mLeftView, EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, true);
                    }
                } else if (state == STATE_PULLING_RIGHT_VIEW) {
                    if (mVisibleRightWidth >= mRightWidth) {
                        showExtraView(EXTRA_VIEW_RIGHT);
                    } else if (mVisibleRightWidth <= 0) {
                        hideExtraView();
                    }

                    mVelocityTracker.computeCurrentVelocity(1000, MAX_FILLING_VELOCITY);

                    float speedX = -mVelocityTracker.getXVelocity();
                    handleFling(speedX, 0);

                    if (_onPullListener != null) {
                        _onPullListener.onPulling(mRightView, EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, true);
                    }
                }
                // Cleared so the next gesture's velocity starts fresh; the same tracker is reused.
                state = STATE_IDLE;
                mVelocityTracker.clear();
                log = this + " clear velocityTracker";
                // Counts as a click if released within 500 ms and less than 50 px (Euclidean,
                // truncated to an int) from the down point.
                if (System.currentTimeMillis() - downTime <= 500) {
                    float offsetX = event.getRawX() - downX;
                    float offsetY = event.getRawY() - downY;
                    if ((int) Math.sqrt(offsetX * offsetX + offsetY * offsetY) < 50) {
                        flag = performClick();
                    }
                }

                // Marks the event as handled, so it is not added to the tracker that was just
                // cleared.
                flag = true;
            }
            break;
            // Each move uses the step since the previous event (changedX/Y) and the total since
            // the down (offsetX/Y).
            case MotionEvent.ACTION_MOVE: {
                int changedX, changedY;

                float offsetY = event.getRawY() - downY;
                float prevOffsetY = event.getRawY() - prevY;

                float offsetX = event.getRawX() - downX;
                float prevOffsetX = event.getRawX() - prevX;

                changedX = (int) prevOffsetX;
                changedY = (int) prevOffsetY;

                int[] consumed = {0, 0};
                long currMills = System.currentTimeMillis();
                // Only the vertical step is offered to the parent first, in scroll sign (finger
                // down means negative dy), and the parent's share is added back to the finger
                // step. Example: a 10 px downward step is dy -10; if the parent consumes -4,
                // changedY becomes 10 + (-4) = 6.
                boolean dispatched = dispatchNestedPreScroll(0, -changedY, consumed, null, ViewCompat.TYPE_TOUCH);
                if (dispatched) {
                    changedX += consumed[0];
                    changedY += consumed[1];
                }

                int _tmp = 0;

                log = " dispatch use time " + (System.currentTimeMillis() - currMills);

                // When no child took the down, later moves come straight here without
                // onInterceptTouchEvent, so the pull is chosen here, with no axis check for an
                // edge that is already shown.
                if (state == STATE_IDLE) {
                    checkState(event, false);
                }

                if (state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW || state == STATE_PULLING_RIGHT_VIEW || state == STATE_PULLING_LEFT_VIEW) {
                    if (state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW) {
                        if (changedY != 0) {
                            if (state == STATE_PULLING_HEAD_VIEW) {
                                // The evaluator gets the total offset since the down as diff, and
                                // this step as offset.
                                mVisibleHeadHeight = mHeadDistanceEvaluate.evaluate(offsetY, changedY, mVisibleHeadHeight, mHeadHeight);

                                // When a parent takes part, the head stops at its full size and
                                // the excess (_tmp) is passed up as unconsumed scroll. Example:
                                // full 200, shown 195 and a step of 10 give 205, so 5 px go up and
                                // the head stays at 200.
                                if (dispatched || hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
                                    if (mVisibleHeadHeight >= mHeadHeight) {
                                        _tmp = mVisibleHeadHeight - mHeadHeight;
                                        mVisibleHeadHeight = mHeadHeight;
                                    }
                                }

                                updateHeadViewPosition();
                            } else {
                                // For the foot, the whole step starts out as unconsumed; with a
                                // parent taking part and the foot at full size, only the excess
                                // is.
                                _tmp = changedY;
                                mVisibleFootHeight = mFootDistanceEvaluate.evaluate(offsetY, changedY, mVisibleFootHeight, mFootHeight);

                                if (dispatched || hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
                                    if (mVisibleFootHeight >= mFootHeight) {
                                        _tmp = mVisibleFootHeight - mFootHeight;
                                        mVisibleFootHeight = mFootHeight;
                                    }
                                }

                                updateFootViewPosition();
                            }
                            // Unconsumed distance goes to the parent in scroll sign, hence the
                            // negation.
                            dispatchNestedScroll(0, 0, 0, -_tmp, null, ViewCompat.TYPE_TOUCH);
                        }
                    } else {
                        if (changedX != 0) {
                            if (state == STATE_PULLING_LEFT_VIEW) {
                                mVisibleLeftWidth = mLeftDistanceEvaluate.evaluate(offsetX, changedX, mVisibleLeftWidth, mLeftWidth);

                                if (dispatched || hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
                                    if (mVisibleLeftWidth >= mLeftWidth) {
                                        _tmp = mVisibleLeftWidth - mLeftWidth;
                                        mVisibleLeftWidth = mLeftWidth;
                                    }
                                }

                                updateLeftViewPosition();
                            } else {
                                _tmp = changedX;
                                mVisibleRightWidth = mRightDistanceEvaluate.evaluate(offsetX, changedX, mVisibleRightWidth, mRightWidth);
                                if (dispatched || hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
                                    if (mVisibleRightWidth >= mRightWidth) {
                                        _tmp = mVisibleRightWidth - mRightWidth;
                                        mVisibleRightWidth = mRightWidth;
                                    }
                                }

                                updateRightViewPosition();
                            }
                            dispatchNestedScroll(0, 0, -_tmp, 0, null, ViewCompat.TYPE_TOUCH);
                        }
                    }
                }

                // Stored after the pull, so the next move's step is measured from this event.
                prevX = event.getRawX();
                prevY = event.getRawY();
            }
        }

        // Down and move events feed the tracker, so the release velocity can be computed.
        if (!flag) {
            mVelocityTracker.addMovement(event);
            log = this + " add event " + event;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Applies the single-view version to every child; edge views are skipped there.
     */
    public void resizeChildSize(boolean force) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            resizeChildSize(force, getChildAt(i));
        }
    }

    /**
     * Rewrites a normal child's layout params to fill this layout minus the child's margins. With
     * force, the shown parts of scroll-style edges are also taken off, so the child fits beside an
     * open edge; cover-style edges take nothing. Example: a 1080x1920 layout with a 200 px
     * scroll-style head open and no margins gives 1080x1720 with force and 1080x1920 without. The
     * child's params must be FrameLayout.LayoutParams.
     */
    public void resizeChildSize(boolean force, View view) {
        if (view == mHeadView || view == mFootView || view == mLeftView || view == mRightView) {
            return;
        }

        int fixWidth = 0;

        int fixHeight = getHeight();

        int fixHeadHeight = mPullStyleHead == PULL_STYLE_SCROLL ? mVisibleHeadHeight : 0;

        int fixFootHeight = mPullStyleFoot == PULL_STYLE_SCROLL ? mVisibleFootHeight : 0;

        int fixLeftWidth = mPullStyleLeft == PULL_STYLE_SCROLL ? mVisibleLeftWidth : 0;

        int fixRightWidth = mPullStyleRight == PULL_STYLE_SCROLL ? mVisibleRightWidth : 0;

        LayoutParams lp = (LayoutParams) view.getLayoutParams();

        int marginTop = lp.topMargin;
        int marginBottom = lp.bottomMargin;

        int marginLeft = lp.leftMargin;
        int marginRight = lp.rightMargin;

        if (force) {
            fixWidth = getWidth() - fixLeftWidth - fixRightWidth - marginLeft - marginRight;
            fixHeight = getHeight() - fixHeadHeight - fixFootHeight;
        } else {
            fixWidth = getWidth() - marginLeft - marginRight;
        }

        lp.width = fixWidth;
        lp.height = fixHeight - marginTop - marginBottom;

        view.setLayoutParams(lp);
    }

    /**
     * Programmatic scrolling drives the edges instead of this layout's own scroll offset. Signs
     * follow scroll direction. Positive dx closes the left view; if the left view is not shown, dx
     * goes to the horizontal child, and only if the child cannot take it does the right view open.
     * Negative dx does the reverse, and dy does the same for head and foot.
     */
    @Override
    public void scrollBy(int dx, int dy) {
        if (dx != 0) {
            if (dx > 0) {
                if (pullRightEnable && mVisibleLeftWidth > 0) {
                    // Each branch that moves an edge first stops the scroller and the children's
                    // non-touch nested scrolls, so no animation fights the new size.
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleLeftWidth -= dx;

                    // Distance past fully closed is handed to the child, as in computeScroll.
                    if (mVisibleLeftWidth < 0) {
                        disPatchFillingToChild(-mVisibleLeftWidth, 0);
                        mVisibleLeftWidth = 0;
                    }

                    updateLeftViewPosition();
                } else if (!disPatchFillingToChild(dx, 0) && pullLeftEnable) {
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleRightWidth += dx;

                    if (mVisibleRightWidth > mRightWidth) {
                        mVisibleRightWidth = mRightWidth;
                    }

                    updateRightViewPosition();
                }
            } else {
                if (pullLeftEnable && mVisibleRightWidth > 0) {
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleRightWidth += dx;

                    if (mVisibleRightWidth <= 0) {
                        disPatchFillingToChild(mVisibleRightWidth, 0);
                        mVisibleRightWidth = 0;
                    }

                    updateRightViewPosition();
                } else if (!disPatchFillingToChild(dx, 0) && pullRightEnable) {
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleLeftWidth -= dx;

                    if (mVisibleLeftWidth > mLeftWidth) {
                        mVisibleLeftWidth = mLeftWidth;
                    }

                    updateLeftViewPosition();
                }
            }
        }

        if (dy != 0) {
            if (dy > 0) {
                if (pullDownEnable && mVisibleHeadHeight > 0) {
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleHeadHeight -= dy;

                    if (mVisibleHeadHeight < 0) {
                        disPatchFillingToChild(0, -mVisibleHeadHeight);
                        mVisibleHeadHeight = 0;
                    }

                    updateHeadViewPosition();
                } else if (!disPatchFillingToChild(0, dy) && pullUpEnable) {
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleFootHeight += dy;

                    if (mVisibleFootHeight > mFootHeight) {
                        mVisibleFootHeight = mFootHeight;
                    }

                    updateFootViewPosition();
                }
            } else {
                if (pullUpEnable && mVisibleFootHeight > 0) {
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleFootHeight += dy;

                    if (mVisibleFootHeight <= 0) {
                        disPatchFillingToChild(0, mVisibleFootHeight);
                        mVisibleFootHeight = 0;
                    }

                    updateFootViewPosition();
                } else if (!disPatchFillingToChild(0, dy) && pullDownEnable) {
                    mScroller.forceFinished(true);

                    if (mVerticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mVerticalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    if (mHorizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(mHorizontalNestScrollView, ViewCompat.TYPE_NON_TOUCH);
                    }

                    mVisibleHeadHeight -= dy;

                    if (mVisibleHeadHeight > mHeadHeight) {
                        mVisibleHeadHeight = mHeadHeight;
                    }

                    updateHeadViewPosition();
                }
            }
        }

        postInvalidate();
    }

    /**
     * Replaces one edge's evaluator; null restores that edge's default, and an unknown type is
     * ignored.
     */
    public void setDistanceEvaluate(@EXTRA_VIEW int type, DistanceEvaluate distanceEvaluate) {
        switch (type) {
            case EXTRA_VIEW_TOP:
                if (distanceEvaluate == null) {
                    mHeadDistanceEvaluate = mDefaultPositiveDistanceEvaluate;
                } else {
                    mHeadDistanceEvaluate = distanceEvaluate;
                }
                break;
            case EXTRA_VIEW_BOTTOM:
                if (distanceEvaluate == null) {
                    mFootDistanceEvaluate = mDefaultNegativeDistanceEvaluate;
                } else {
                    mFootDistanceEvaluate = distanceEvaluate;
                }
                break;
            case EXTRA_VIEW_RIGHT:
                if (distanceEvaluate == null) {
                    mRightDistanceEvaluate = mDefaultNegativeDistanceEvaluate;
                } else {
                    mRightDistanceEvaluate = distanceEvaluate;
                }
                break;
            case EXTRA_VIEW_LEFT:
                if (distanceEvaluate == null) {
                    mLeftDistanceEvaluate = mDefaultPositiveDistanceEvaluate;
                } else {
                    mLeftDistanceEvaluate = distanceEvaluate;
                }
                break;
        }
    }

    /**
     * Turns handleFling on or off; animated show and hide run through scrollExtraView and are not
     * affected.
     */
    public void setFilingEnable(boolean flag) {
        bFlingEnable = flag;
    }

    /**
     * Inflates with this layout as parent only for its layout params, without attaching;
     * setFootView(View) adds it.
     */
    public void setFootView(@LayoutRes int layoutID) {
        setFootView(LayoutInflater.from(mContext).inflate(layoutID, PullFrameLayout.this, false));
    }

    /**
     * Replaces the foot view; null only removes the old one. The height comes from a positive
     * height in the view's params, or else from an unconstrained measure (wrap and match values
     * are not positive). The view gets full width, gravity bottom and a bottom margin of minus its
     * height, so it rests just below the layout. Example: a 120 px tall layout gives mFootHeight
     * 120 and a bottom margin of -120. addView then recognises it as the foot and appends it after
     * the normal children.
     */
    public void setFootView(View view) {
        if (mFootView != null) {
            removeView(mFootView);
            mFootHeight = 0;
        }

        if (view == null) {
            return;
        }

        mFootView = view;
        boolean useOrigin = true;
        if (mFootView.getLayoutParams() == null || mFootView.getLayoutParams().height <= 0) {
            mFootHeight = calculateViewWidthHeight(mFootView)[1];
            useOrigin = false;
        } else {
            mFootHeight = mFootView.getLayoutParams().height;
        }
        LayoutParams fp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, useOrigin ? mFootHeight : LayoutParams.WRAP_CONTENT);
        fp.setMargins(0, 0, 0, 0 - mFootHeight);
        fp.gravity = Gravity.BOTTOM;
        mFootView.setLayoutParams(fp);
        addView(mFootView);
    }

    public void setHeadView(@LayoutRes int layoutID) {
        setHeadView(LayoutInflater.from(mContext).inflate(layoutID, PullFrameLayout.this, false));
    }

    /**
     * Same as setFootView at the top edge: default FrameLayout gravity and a top margin of minus
     * its height.
     */
    public void setHeadView(View view) {
        if (mHeadView != null) {
            removeView(mHeadView);
            mHeadHeight = 0;
        }

        if (view == null) {
            return;
        }

        mHeadView = view;
        boolean useOrigin = true;
        if (mHeadView.getLayoutParams() == null || mHeadView.getLayoutParams().height <= 0) {
            mHeadHeight = calculateViewWidthHeight(mHeadView)[1];
            useOrigin = false;
        } else {
            mHeadHeight = mHeadView.getLayoutParams().height;
        }
        LayoutParams hp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, useOrigin ? mHeadHeight : LayoutParams.WRAP_CONTENT);
        hp.setMargins(0, 0 - mHeadHeight, 0, 0);
        mHeadView.setLayoutParams(hp);
        addView(mHeadView);
    }

    /**
     * Registers the horizontal child that gets priority. Passing the same view again does nothing.
     * The old view has nested scrolling turned off, and the new one has it turned on, unless the
     * device is below API 21 and the view is not a NestedScrollingChild; checkState handles that
     * case instead.
     */
    public void setHorizontalNestScrollView(View scrollView) {
        if (mHorizontalNestScrollView == scrollView) {
            return;
        }

        if (mHorizontalNestScrollView != null) {
            ViewCompat.setNestedScrollingEnabled(mHorizontalNestScrollView, false);
        }

        mHorizontalNestScrollView = scrollView;

        if (mHorizontalNestScrollView != null && (!isBelowLollipop || mHorizontalNestScrollView instanceof NestedScrollingChild)) {
            ViewCompat.setNestedScrollingEnabled(mHorizontalNestScrollView, true);
        }
    }

    public void setLeftView(@LayoutRes int layoutID) {
        setLeftView(LayoutInflater.from(mContext).inflate(layoutID, PullFrameLayout.this, false));
    }

    /**
     * Width-based version of setHeadView: full height, gravity START and a left margin of minus
     * its width.
     */
    public void setLeftView(View view) {
        if (mLeftView != null) {
            removeView(mLeftView);
            mLeftWidth = 0;
        }

        if (view == null) {
            return;
        }

        mLeftView = view;
        boolean useOrigin = true;
        if (mLeftView.getLayoutParams() == null || mLeftView.getLayoutParams().width <= 0) {
            mLeftWidth = calculateViewWidthHeight(mLeftView)[0];
            useOrigin = false;
        } else {
            mLeftWidth = mLeftView.getLayoutParams().width;
        }
        LayoutParams lp = new FrameLayout.LayoutParams(useOrigin ? mLeftWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(0 - mLeftWidth, 0, 0, 0);
        lp.gravity = Gravity.START;
        mLeftView.setLayoutParams(lp);
        addView(mLeftView);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    public void setPullDownEnable(boolean pullDownEnable) {
        this.pullDownEnable = pullDownEnable;
    }

    public void setPullLeftEnable(boolean pullLeftEnable) {
        this.pullLeftEnable = pullLeftEnable;
    }

    public void setPullRightEnable(boolean pullRightEnable) {
        this.pullRightEnable = pullRightEnable;
    }

    /**
     * Sets one style for all four edges.
     */
    public void setPullStyle(@PULL_STYLE int pullStyle) {
        mPullStyleHead = mPullStyleFoot = mPullStyleLeft = mPullStyleRight = pullStyle;
    }

    public void setPullStyle(@PULL_STYLE int pullStyle, @EXTRA_VIEW int orientation) {
        switch (orientation) {
            case EXTRA_VIEW_TOP:
                mPullStyleHead = pullStyle;
                break;
            case EXTRA_VIEW_BOTTOM:
                mPullStyleFoot = pullStyle;
                break;
            case EXTRA_VIEW_RIGHT:
                mPullStyleRight = pullStyle;
                break;
            case EXTRA_VIEW_LEFT:
                mPullStyleLeft = pullStyle;
                break;
        }
    }

    public void setRightView(@LayoutRes int layoutID) {
        setRightView(LayoutInflater.from(mContext).inflate(layoutID, PullFrameLayout.this, false));
    }

    /**
     * Width-based version for the end edge: full height, gravity END and a right margin of minus
     * its width.
     */
    public void setRightView(View view) {
        if (mRightView != null) {
            removeView(mRightView);
            mRightWidth = 0;
        }

        if (view == null) {
            return;
        }

        mRightView = view;
        boolean useOrigin = true;
        if (mRightView.getLayoutParams() == null || mRightView.getLayoutParams().width <= 0) {
            mRightWidth = calculateViewWidthHeight(mRightView)[0];
            useOrigin = false;
        } else {
            mRightWidth = mRightView.getLayoutParams().width;
        }
        LayoutParams rp = new FrameLayout.LayoutParams(useOrigin ? mRightWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rp.setMargins(0, 0, 0 - mRightWidth, 0);
        rp.gravity = Gravity.END;
        mRightView.setLayoutParams(rp);
        addView(mRightView);
    }

    /**
     * Vertical counterpart of setHorizontalNestScrollView, with the same rules.
     */
    public void setVerticalNestScrollView(View scrollView) {
        if (mVerticalNestScrollView == scrollView) {
            return;
        }

        if (mVerticalNestScrollView != null) {
            ViewCompat.setNestedScrollingEnabled(mVerticalNestScrollView, false);
        }

        mVerticalNestScrollView = scrollView;

        if (mVerticalNestScrollView != null && (!isBelowLollipop || mVerticalNestScrollView instanceof NestedScrollingChild)) {
            ViewCompat.setNestedScrollingEnabled(mVerticalNestScrollView, true);
        }
    }

    public void showExtraView(@EXTRA_VIEW int type) {
        showExtraView(type, false);
    }

    /**
     * Opens one edge to size and first closes any other shown edge without animation. A negative
     * or too-large size means full size. A size equal to the current one does nothing, 0 closes
     * this edge, and any other size is set at once or, with anim, reached through scrollExtraView.
     * An unknown type returns.
     */
    public void showExtraView(@EXTRA_VIEW int type, int size, boolean anim) {
        state = STATE_IDLE;
        switch (type) {
            case EXTRA_VIEW_TOP:
                if (mVisibleLeftWidth > 0 || mVisibleRightWidth > 0 || mVisibleFootHeight > 0) {
                    hideExtraView();
                }

                // Example: size -1 with a 200 px head becomes 200.
                if (size < 0 || size > mHeadHeight) {
                    size = mHeadHeight;
                }

                if (size == mVisibleHeadHeight) {
                    return;
                }

                if (size == 0) {
                    hideExtraView(anim);
                    return;
                }

                if (!anim) {
                    mVisibleHeadHeight = size;
                    updateHeadViewPosition();
                    return;
                }
                break;
            case EXTRA_VIEW_BOTTOM:
                if (mVisibleHeadHeight > 0 || mVisibleRightWidth > 0 || mVisibleLeftWidth > 0) {
                    hideExtraView();
                }

                if (size < 0 || size > mFootHeight) {
                    size = mFootHeight;
                }

                if (size == mVisibleFootHeight) {
                    return;
                }

                if (size == 0) {
                    hideExtraView(anim);
                    return;
                }

                if (!anim) {
                    mVisibleFootHeight = size;
                    updateFootViewPosition();
                    return;
                }
                break;
            case EXTRA_VIEW_RIGHT:
                if (mVisibleHeadHeight > 0 || mVisibleFootHeight > 0 || mVisibleLeftWidth > 0) {
                    hideExtraView();
                }

                if (size < 0 || size > mRightWidth) {
                    size = mRightWidth;
                }

                if (size == mVisibleRightWidth) {
                    return;
                }

                if (size == 0) {
                    hideExtraView(anim);
                    return;
                }

                if (!anim) {
                    mVisibleRightWidth = size;
                    updateRightViewPosition();
                    return;
                }
                break;
            case EXTRA_VIEW_LEFT:
                if (mVisibleHeadHeight > 0 || mVisibleFootHeight > 0 || mVisibleRightWidth > 0) {
                    hideExtraView();
                }

                if (size < 0 || size > mLeftWidth) {
                    size = mLeftWidth;
                }

                if (size == mVisibleLeftWidth) {
                    return;
                }

                if (size == 0) {
                    hideExtraView(anim);
                    return;
                }

                if (!anim) {
                    mVisibleLeftWidth = size;
                    updateLeftViewPosition();
                    return;
                }
                break;
            default:
                return;
        }

        scrollExtraView(type, size);
    }

    /**
     * Opens the edge to its full size.
     */
    public void showExtraView(@EXTRA_VIEW int type, boolean anim) {
        showExtraView(type, -1, anim);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll(type);
    }

    public void updateFootViewPosition() {
        updateFootViewPosition(true);
    }

    /**
     * Applies mVisibleFootHeight to the screen, doing nothing while the head, left or right edge
     * is visible. Scroll style restores the resting margin if it changed (after a size change or a
     * period in cover style) and sets scrollY to the shown height, lifting the content. Cover
     * style leaves the scroll alone and sets the bottom margin to shown minus full, so 0 keeps the
     * view hidden and the full height brings it flush with the bottom.
     */
    public void updateFootViewPosition(boolean needCallback) {
        if (mFootView == null) {
            return;
        }

        // 互斥显示
        if (mVisibleHeadHeight > 0 || mVisibleLeftWidth > 0 || mVisibleRightWidth > 0) {
            return;
        }

        // scrollTo also sets scrollX to 0; the edges never share the layout's scroll offset.
        if (mPullStyleFoot == PULL_STYLE_SCROLL) {
            if (((MarginLayoutParams) mFootView.getLayoutParams()).bottomMargin != -mFootHeight) {
                ((MarginLayoutParams) mFootView.getLayoutParams()).bottomMargin = -mFootHeight;
                mFootView.setLayoutParams(mFootView.getLayoutParams());
            }
            scrollTo(0, mVisibleFootHeight);
        } else {
            ((MarginLayoutParams) mFootView.getLayoutParams()).bottomMargin = mVisibleFootHeight - mFootHeight;
            mFootView.setLayoutParams(mFootView.getLayoutParams());
        }

        if (_onPullListener != null && needCallback) {
            _onPullListener.onPulling(mFootView, EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, false);
        }
    }

    public void updateHeadViewPosition() {
        updateHeadViewPosition(true);
    }

    /**
     * Head version: in scroll style scrollY becomes minus the shown height, moving the content
     * down; in cover style the top margin becomes shown minus full.
     */
    public void updateHeadViewPosition(boolean needCallback) {
        if (mHeadView == null) {
            return;
        }

        // 互斥显示
        if (mVisibleRightWidth > 0 || mVisibleLeftWidth > 0 || mVisibleFootHeight > 0) {
            return;
        }

        if (mPullStyleHead == PULL_STYLE_SCROLL) {
            if (((MarginLayoutParams) mHeadView.getLayoutParams()).topMargin != -mHeadHeight) {
                ((MarginLayoutParams) mHeadView.getLayoutParams()).topMargin = -mHeadHeight;
                mHeadView.setLayoutParams(mHeadView.getLayoutParams());
            }

            scrollTo(0, -mVisibleHeadHeight);
        } else {
            ((MarginLayoutParams) mHeadView.getLayoutParams()).topMargin = mVisibleHeadHeight - mHeadHeight;
            mHeadView.setLayoutParams(mHeadView.getLayoutParams());
        }

        if (_onPullListener != null && needCallback) {
            _onPullListener.onPulling(mHeadView, EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, false);
        }
    }

    public void updateLeftViewPosition() {
        updateLeftViewPosition(true);
    }

    /**
     * Left version: in scroll style scrollX becomes minus the shown width; in cover style the left
     * margin becomes shown minus full.
     */
    public void updateLeftViewPosition(boolean needCallback) {
        if (mLeftView == null) {
            return;
        }

        // 互斥显示
        if (mVisibleHeadHeight > 0 || mVisibleRightWidth > 0 || mVisibleFootHeight > 0) {
            return;
        }

        if (mPullStyleLeft == PULL_STYLE_SCROLL) {
            if (((MarginLayoutParams) mLeftView.getLayoutParams()).leftMargin != -mLeftWidth) {
                ((MarginLayoutParams) mLeftView.getLayoutParams()).leftMargin = -mLeftWidth;
                mLeftView.setLayoutParams(mLeftView.getLayoutParams());
            }
            scrollTo(-mVisibleLeftWidth, 0);
        } else {
            ((MarginLayoutParams) mLeftView.getLayoutParams()).leftMargin = mVisibleLeftWidth - mLeftWidth;
            mLeftView.setLayoutParams(mLeftView.getLayoutParams());
        }

        if (_onPullListener != null && needCallback) {
            _onPullListener.onPulling(mLeftView, EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, false);
        }
    }

    public void updateRightViewPosition() {
        updateRightViewPosition(true);
    }

    /**
     * Right version: in scroll style scrollX becomes the shown width; in cover style the right
     * margin becomes shown minus full.
     */
    public void updateRightViewPosition(boolean needCallback) {
        if (mRightView == null) {
            return;
        }

        // 互斥显示
        if (mVisibleHeadHeight > 0 || mVisibleLeftWidth > 0 || mVisibleFootHeight > 0) {
            return;
        }

        if (mPullStyleRight == PULL_STYLE_SCROLL) {
            if (((MarginLayoutParams) mRightView.getLayoutParams()).rightMargin != -mRightWidth) {
                ((MarginLayoutParams) mRightView.getLayoutParams()).rightMargin = -mRightWidth;
                mRightView.setLayoutParams(mRightView.getLayoutParams());
            }

            scrollTo(mVisibleRightWidth, 0);
        } else {
            ((MarginLayoutParams) mRightView.getLayoutParams()).rightMargin = mVisibleRightWidth - mRightWidth;
            mRightView.setLayoutParams(mRightView.getLayoutParams());
        }

        if (_onPullListener != null && needCallback) {
            _onPullListener.onPulling(mRightView, EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, false);
        }
    }

    /**
     * Animates one edge from its current size to size with the scroller. It flings at a fixed 5000
     * px/s in the needed direction, within bounds that end at the distance to cover, so the
     * scroller does not pass the target; onlySelf makes computeScroll move the edge directly.
     * Example: head 150 shown and size 0 give maxY 150 and speed +5000, and positive steps shrink
     * the head. Head 0 and size 200 give minY -200 and speed -5000, which opens it. A negative
     * size does nothing.
     */
    private void scrollExtraView(@EXTRA_VIEW int type, int size) {
        if (size < 0) {
            return;
        }

        prevFillingX = 0;
        prevFillingY = 0;

        onlySelf = true;

        int velocityX = 0;
        int velocityY = 0;

        int minX = 0;
        int maxX = 0;

        int minY = 0;
        int maxY = 0;

        switch (type) {
            case EXTRA_VIEW_TOP:
                if (mVisibleHeadHeight > size) {
                    maxY = mVisibleHeadHeight - size;
                    velocityY = 5000;
                } else {
                    minY = mVisibleHeadHeight - (size > mHeadHeight ? mHeadHeight : size);
                    velocityY = -5000;
                }
                break;
            case EXTRA_VIEW_BOTTOM:
                if (mVisibleFootHeight > size) {
                    minY = size - mVisibleFootHeight;
                    velocityY = -5000;
                } else {
                    maxY = (size > mFootHeight ? mFootHeight : size) - mVisibleFootHeight;
                    velocityY = 5000;
                }
                break;
            case EXTRA_VIEW_LEFT:
                if (mVisibleLeftWidth > size) {
                    maxX = mVisibleLeftWidth - size;
                    velocityX = 5000;
                } else {
                    minX = mVisibleLeftWidth - (size > mLeftWidth ? mLeftWidth : size);
                    velocityX = -5000;
                }
                break;
            case EXTRA_VIEW_RIGHT:
                if (mVisibleRightWidth > size) {
                    minX = size - mVisibleRightWidth;
                    velocityX = -5000;
                } else {
                    maxX = (size > mRightWidth ? mRightWidth : size) - mVisibleRightWidth;
                    velocityX = 5000;
                }
                break;
        }
        mScroller.fling(0, 0, velocityX, velocityY, minX, maxX, minY, maxY);
        postInvalidate();
    }

    /**
     * Computes an edge's next visible size. diff is the gesture's total offset (from the down
     * point, or the running nested total), offset is this step with positive meaning finger down
     * or right, originalValue is the current visible size, and maxValue is the edge's full size.
     */
    public interface DistanceEvaluate {
        int evaluate(float diff, float offset, int originalValue, int maxValue);
    }

    public void setExtraViewSizeChangeListener(ExtraViewSizeChangeListener extraViewSizeChangeListener) {
        this._extraViewSizeChangeListener = extraViewSizeChangeListener;
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this._onPullListener = onPullListener;
    }

    /**
     * Consulted by onLayout; while it is null, visible sizes are kept when edge sizes change.
     */
    public ExtraViewSizeChangeListener _extraViewSizeChangeListener;

    /**
     * Returns the visible size to use after an edge's laid-out size changes from originalSize to
     * size.
     */
    public interface ExtraViewSizeChangeListener {
        int onSizeChanged(@EXTRA_VIEW int type, int visibleSize, int originalSize, int size);
    }

    /**
     * visibleSize and size are the shown and full size of edge v; handOff is true for the reports
     * made when a touch gesture ends.
     */
    public interface OnPullListener {
        void onPulling(View v, @EXTRA_VIEW int type, int visibleSize, int size, boolean handOff);
    }

    /**
     * Builds a label for the current state, prefixed by the caller's tag, in a local string;
     * STATE_IDLE is the label for any value not listed.
     */
    private void testState(String from) {
        String str = "STATE_IDLE";

        switch (state) {
            case STATE_PULLING_HEAD_VIEW:
                str = "STATE_PULLING_HEAD_VIEW";
                break;
            case STATE_PULLING_FOOT_VIEW:
                str = "STATE_PULLING_FOOT_VIEW";
                break;
            case STATE_PULLING_LEFT_VIEW:
                str = "STATE_PULLING_LEFT_VIEW";
                break;
            case STATE_PULLING_RIGHT_VIEW:
                str = "STATE_PULLING_RIGHT_VIEW";
                break;
            case STATE_NEST_SCROLL_HORIZONTAL:
                str = "STATE_NEST_SCROLL_HORIZONTAL";
                break;
            case STATE_NEST_SCROLL_VERTICAL:
                str = "STATE_NEST_SCROLL_VERTICAL";
                break;
            case STATE_FLYWHEEL_SCROLL:
                str = "STATE_FLYWHEEL_SCROLL";
                break;
        }

        str = String.format("%s: state is %s", from, str);
    }
}
