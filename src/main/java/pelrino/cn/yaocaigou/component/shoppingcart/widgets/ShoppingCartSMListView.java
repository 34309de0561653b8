package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import pelrino.cn.libs.widget.swipemenulistview.ISwipeMenuAnimation;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeListener;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeMenuItemClickListener;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuLayout;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuView;
import pelrino.cn.yaocaigou.component.shoppingcart.adapter.ShoppingCartSMAdapter;

/**
 * 购物车的滑动菜单列表: 条目由ShoppingCartSMAdapter包装, 菜单被隐藏的条目(收起的商家、首尾商家项)不能滑出菜单
 */
public class ShoppingCartSMListView extends ListView implements ISwipeMenuAnimation{
	
    public float mDownX;
    public float mDownY;
    public int mTouchPosition;
    /**
     * Declared but never read; the drag thresholds actually used are MAX_X, MAX_Y and the literal
     * 5 and 10 in onInterceptTouchEvent.
     */
    public final int MIN_SCROLL_DISTANCE = 10;
    /**
     * Given in dp and converted to pixels once in init(); calling init() again would convert an
     * already converted value.
     */
    public int MAX_Y = 5;
    public int MAX_X = 3;
    public SwipeMenuLayout mTouchView;
    public OnSwipeListener mOnSwipeListener;
    public SwipeMenuCreator mMenuCreator;
    public OnSwipeMenuItemClickListener mOnSwipeMenuItemClickListener;
    public Interpolator mCloseInterpolator;
    public Interpolator mOpenInterpolator;
    public static final int TOUCH_STATE_NONE = 0;
    public static final int TOUCH_STATE_X = 1;
    public static final int TOUCH_STATE_Y = 2;
    public int mTouchState;

    public ShoppingCartSMListView(Context context) {
	super(context);
	init();
    }

    public ShoppingCartSMListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public ShoppingCartSMListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    private int dp2px(int dp) {
	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
		.getDisplayMetrics());
    }

    private void init() {
	// Turns the dp thresholds into pixels, so 3 dp becomes 9 px at density 3.
	MAX_X = dp2px(MAX_X);
	MAX_Y = dp2px(MAX_Y);
	mTouchState = TOUCH_STATE_NONE;
    }

    @Override
    public Interpolator getCloseInterpolator() {
	return mCloseInterpolator;
    }

    @Override
    public Interpolator getOpenInterpolator() {
	return mOpenInterpolator;
    }

    public float downX;
    public float downY;
    public int curMoveState;
    /**
     * Off until a menu creator is set; setAdapter turns it off again, so setMenuCreator must be
     * called after setAdapter.
     */
    public boolean enableMoveHorizontal = false;
    public boolean firstMove = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	switch (ev.getAction()) {

	case MotionEvent.ACTION_DOWN:
	    downX = ev.getX();
	    downY = ev.getY();

	    firstMove = true;
	    curMoveState = 0;

	    break;

	case MotionEvent.ACTION_MOVE:
	    float dy = ev.getY() - downY;
	    float dx = ev.getX() - downX;

	    if (enableMoveHorizontal) {

		// The direction is decided once per gesture, on the first move beyond 5 px on either axis.
		if (firstMove && (Math.abs(dy) > 5 || Math.abs(dx) > 5)) {
		    firstMove = false;
		    // A mostly horizontal start (vertical drift under 10 px) stops the parent
		    // intercepting, and this list stops intercepting for the rest of the gesture so the
		    // row receives the swipe.
		    if (Math.abs(dy) < 10) {
			curMoveState = 1;
			getParent().requestDisallowInterceptTouchEvent(true);
		    }
		}

		if (curMoveState == 1) {
		    return false;
		}
	    }

	    break;
	}

	return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
	enableMoveHorizontal = false;
	// Wraps the caller's adapter, so getAdapter() returns the wrapper.
	super.setAdapter(new ShoppingCartSMAdapter(getContext(), adapter) {

	    @Override
	    public void createMenu(SwipeMenu menu) {
		if (mMenuCreator != null) {
		    mMenuCreator.create(menu);
		}
	    }

	    @Override
	    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		boolean flag = false;
		if (mOnSwipeMenuItemClickListener != null)
		    flag = mOnSwipeMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
		// A listener returning true keeps the menu open; otherwise it closes after the click.
		if (mTouchView != null && !flag)
		    mTouchView.smoothCloseMenu();
	    }
	});
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	// Without a touched row, non-down events get plain list handling.
	if (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null)
	    return super.onTouchEvent(ev);
	int action;
	action = ev.getActionMasked();
	action = ev.getAction();
	    switch (action) {
	    case MotionEvent.ACTION_DOWN:
		int oldPos = mTouchPosition;
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = TOUCH_STATE_NONE;

		mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

		// A down on the row whose menu is already open keeps it in swipe mode so the menu can be
		// dragged shut.
		if (mTouchPosition == oldPos && mTouchView != null && mTouchView.isOpen()) {
		    mTouchState = TOUCH_STATE_X;
		    mTouchView.onSwipe(ev);
		    return true;
		}

		// Child index is relative to the first visible item; position -1 from pointToPosition
		// yields no view.
		View view = getChildAt(mTouchPosition - getFirstVisiblePosition());

		// A down on any other row while a menu is open only closes that menu; the gesture is
		// consumed and cancelled so no click or scroll starts.
		if (mTouchView != null && mTouchView.isOpen()) {
		    mTouchView.smoothCloseMenu();
		    mTouchView = null;
		    // try to cancel the touch event
		    MotionEvent cancelEvent = MotionEvent.obtain(ev);
		    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
		    onTouchEvent(cancelEvent);
		    return true;
		}
		if (view instanceof SwipeMenuLayout) {
		    mTouchView = (SwipeMenuLayout) view;
		}
		// The position check guards against rows beyond the adapter's item count.
		if (mTouchView != null && mTouchView.getPosition() < getAdapter().getCount()) {
		    // Rows whose menu is hidden never show it: it is closed at once and the touch goes to
		    // normal list handling.
		    if (!hasMenu(mTouchView)) {
			mTouchView.closeMenu();
			super.onTouchEvent(ev);
		    } else {

			mTouchView.onSwipe(ev);
		    }
		}
		break;
	    case MotionEvent.ACTION_MOVE:
		// Moves on a row without menu skip the swipe logic entirely.
		if (mTouchView != null && mTouchView.getPosition() < getAdapter().getCount()
			&& !hasMenu(mTouchView)) {
		    break;
		}

		float dy = Math.abs((ev.getY() - mDownY));
		float dx = Math.abs((ev.getX() - mDownX));
		// 如果是X,屏蔽点击event,滑动菜单.
		if (mTouchState == TOUCH_STATE_X) {
		    if (mTouchView != null) {
			mTouchView.onSwipe(ev);
		    }
		    // Clears the pressed highlight, and the cancel that follows keeps a horizontal swipe
		    // from becoming a click or scroll.
		    getSelector().setState(new int[] { 0 });
		    ev.setAction(MotionEvent.ACTION_CANCEL);
		    super.onTouchEvent(ev);
		    return true;
		} else if (mTouchState == TOUCH_STATE_NONE) {
		    if (mOnSwipeListener == null || mOnSwipeListener.onSwipeable(mTouchPosition)) {
			// Vertical wins when both thresholds are exceeded; once TOUCH_STATE_Y is set the
			// gesture never becomes a swipe.
			if (Math.abs(dy) > MAX_Y) {
			    mTouchState = TOUCH_STATE_Y;
			} else if (dx > MAX_X) {
			    mTouchState = TOUCH_STATE_X;
			    if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(mTouchPosition);
			    }
			}
		    }
		}
		break;
	    case MotionEvent.ACTION_UP:
		if (mTouchState == TOUCH_STATE_X) {// finish the swipe and cancel the click
		    if (mTouchView != null) {
			mTouchView.onSwipe(ev);
			// A menu that ended closed drops the touched row, so the next down starts fresh.
			if (!mTouchView.isOpen()) {
			    mTouchPosition = -1;
			    mTouchView = null;
			}
		    }
		    if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeEnd(mTouchPosition);
		    }
		    // Cancels the list's own handling so releasing a swipe does not count as an item
		    // click.
		    ev.setAction(MotionEvent.ACTION_CANCEL);
		    super.onTouchEvent(ev);
		    return true;
		}
		break;
	    }

	return super.onTouchEvent(ev);
    }

    private boolean hasMenu(SwipeMenuLayout layout) {
	return layout.getMenuView() != null && layout.getMenuView().getVisibility() == View.VISIBLE;
    }

    /**
     * The onSwipe triggers the listener's interface
     */
    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
	mOnSwipeListener = onSwipeListener;
    }

    /**
     * Sets the creator of the swipe menus and enables horizontal moves
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
	mMenuCreator = menuCreator;
	enableMoveHorizontal = true;
    }

    /**
     * Item click under a menu item
     */
    public void setOnMenuItemClickListener(OnSwipeMenuItemClickListener onMenuItemClickListener) {
	mOnSwipeMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Smoothly opens the menu of the visible item at the given position
     */
    public void smoothOpenMenu(int position) {
	// Only visible rows have a child view, so positions off screen are ignored.
	if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition()) {
	    View view = getChildAt(position - getFirstVisiblePosition());
	    if (view instanceof SwipeMenuLayout) {
		mTouchPosition = position;
		if (mTouchView != null && mTouchView.isOpen()) {
		    mTouchView.smoothCloseMenu();
		}
		mTouchView = (SwipeMenuLayout) view;
		mTouchView.smoothOpenMenu();
	    }
	}
    }

    /***
     * 设置关闭动画插入器
     */
    public void setCloseInterpolator(Interpolator closeInterpolator) {
	mCloseInterpolator = closeInterpolator;
    }

    /***
     * 设置打开动画插入器
     */
    public void setOpenInterpolator(Interpolator openInterpolator) {
	mOpenInterpolator = openInterpolator;
    }

}
