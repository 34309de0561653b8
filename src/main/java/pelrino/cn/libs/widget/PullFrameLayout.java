/*
 * Hosts ordinary content in a FrameLayout together with up to four edge panels (head, foot, left,
 * right). The panels sit just outside the frame through negative margins and are revealed by
 * dragging, by flinging, or by calling showExtraView and hideExtraView. Touches pass through
 * onInterceptTouchEvent and onTouchEvent, which use checkState to pick a pull direction and feed
 * finger deltas into a per-side DistanceEvaluate. The resulting visible size goes to an update
 * method that either scrolls the whole layout or shifts only that panel's margin. Nested-scrolling
 * children drive the same visible sizes through onNestedPreScroll, and releases and animated show
 * or hide start an OverScroller whose positions computeScroll maps back onto those sizes. The
 * field state and the four mVisible* values tie these paths together, and each update method does
 * nothing while another panel is visible.
 */
package pelrino.cn.libs.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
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
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.StringUtils;

/**
 * 基于 FrameLayout 的上、下、左、右拉扯父布局
 */
public class PullFrameLayout extends FrameLayout implements NestedScrollingParent{
	/**
	 * Scroll style moves the whole layout with scrollTo, so the content shifts along with the
	 * panel; cover style only changes the panel's own margin, so the panel slides over content
	 * that stays put.
	 */
	public final static int PULL_STYLE_SCROLL = 0;
	public final static int PULL_STYLE_COVER = 1;

	/**
	 * Side identifiers passed to the listeners, setDistanceEvaluate, setPullStyle and
	 * showExtraView; any other value falls into the default branches and changes nothing.
	 */
	public final static int EXTRA_VIEW_LEFT   = 0;
	public final static int EXTRA_VIEW_TOP    = 1;
	public final static int EXTRA_VIEW_RIGHT  = 2;
	public final static int EXTRA_VIEW_BOTTOM = 3;

	/**
	 * Velocity in pixels per second that showExtraView and hideExtraView hand to
	 * OverScroller.fling for animated moves; the fling bounds, not this speed, decide where the
	 * animation stops.
	 */
	public final static int SMOOTH_SCROLL_SPEED = 5000;

	/**
	 * Source-retained IntDef annotations let lint reject ints outside the listed constants for
	 * parameters marked with them; they have no effect at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({PULL_STYLE_SCROLL, PULL_STYLE_COVER})
	@interface PULL_STYLE {}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({EXTRA_VIEW_LEFT, EXTRA_VIEW_TOP, EXTRA_VIEW_RIGHT, EXTRA_VIEW_BOTTOM})
	@interface EXTRA_VIEW {}

	public Context mContext;
	public View mHeadView;                   // 上面布局
	public View mFootView;                   // 下面布局
	public View mLeftView;                   // 左边布局
	public View mRightView;                  // 右边布局
	public View mVerticalNestScrollView;     // 如果子 View 含有滚动并且支持纵向嵌套滚动，则监听其滚动至顶部或到底部后执行
	public View mHorizontalNestScrollView;   // 如果子 View 含有滚动并且支持横向嵌套滚动，则监听其滚动至左边或到右边后执行
	/**
	 * Per-side pull style, read by the four update methods and by resizeChildSize; all sides start
	 * in scroll style.
	 */
	public int mPullStyleHead = PULL_STYLE_SCROLL;
	public int mPullStyleFoot = PULL_STYLE_SCROLL;
	public int mPullStyleLeft = PULL_STYLE_SCROLL;
	public int mPullStyleRight = PULL_STYLE_SCROLL;
	/**
	 * Full size of each panel next to how much of it is revealed. The default curves never return
	 * a negative visible size, but they let it pass the full size during an over-pull, until a
	 * release or onStopNestedScroll pulls it back to the full size.
	 */
	public int mHeadHeight = 0;
	public int mVisibleHeadHeight = 0;       // 当前上面布局高度
	public int mFootHeight = 0;
	public int mVisibleFootHeight = 0;       // 当前下面布局高度
	public int mLeftWidth = 0;
	public int mVisibleLeftWidth = 0;        // 当前左面布局宽度
	public int mRightWidth = 0;
	public int mVisibleRightWidth = 0;       // 当前右边布局宽度
	public boolean pullDownEnable = false;   // 是否允许下拉上面布局
	public boolean pullUpEnable = false;     // 是否允许上拉底部布局
	public boolean pullLeftEnable = false;   // 是否允许左拉右边布局
	public boolean pullRightEnable = false;  // 是否允许右拉左边布局
	/**
	 * Filled from ViewConfiguration in init; a move shorter than this on both axes leaves
	 * checkState undecided.
	 */
	public int minTouchDistance = 0;         // 判别为焦点滑动的最小距离
	/**
	 * Position at ACTION_DOWN. It is the reference for the pull direction, for the total distance
	 * handed to the curves and for click detection; prevX and prevY hold the previous event for
	 * per-event deltas.
	 */
	public float downX = 0;
	public float downY = 0;
	public float prevX;
	public float prevY;
	/**
	 * state is written by checkState, by the nested-scroll callbacks, by computeScroll and by show
	 * or hide. The touch methods read it to decide whether the current gesture is a pull and of
	 * which panel.
	 */
	public final static int STATE_IDLE = 0;
	public final static int STATE_PULLING_HEAD_VIEW = 1;
	public final static int STATE_PULLING_FOOT_VIEW = 2;
	public final static int STATE_PULLING_RIGHT_VIEW = 3;
	public final static int STATE_PULLING_LEFT_VIEW = 4;
	public final static int STATE_NEST_SCROLL_VERTICAL = 5;     //正在嵌套滑动临界值，这个状态下，不可上拉左拉右拉
	public final static int STATE_NEST_SCROLL_HORIZONTAL = 6;   //正在嵌套滑动临界值，这个状态下，不可上拉左拉右拉
	public final static int STATE_FLYWHEEL_SCROLL = 7;
	public int state = STATE_IDLE;
	/**
	 * Shared by flings and animated show or hide. Its coordinates follow the scroll offsets:
	 * negative y is the head, positive y the foot, negative x the left panel, positive x the right
	 * panel, and the magnitude is the visible size.
	 */
	public OverScroller mScroller;
	/**
	 * Obtained on the first DOWN, cleared for each gesture, and recycled and set to null when the
	 * view detaches.
	 */
	public volatile VelocityTracker mVelocityTracker = null;
	/**
	 * When false, handleFling returns at once, so a release leaves the panel where the finger left
	 * it unless it was fully shown or fully hidden.
	 */
	public boolean bFlingEnable = true;
	public long downTime = 0;
	/**
	 * Computed once. On such devices a scroll view that is not a NestedScrollingChild gets no
	 * nested scrolling; instead checkState probes it with canScrollVertically and
	 * canScrollHorizontally.
	 */
	public boolean isBelowLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	/**
	 * Set by checkState to the visible size of the side it picks for pulling.
	 */
	public int originValue = 0;
	/**
	 * Set when onInterceptTouchEvent sees a MOVE. onStopNestedScroll acts only while it is set and
	 * clears it, so a nested scroll without a finger move leaves the panels alone.
	 */
	public boolean isMoved = false;

	/**
	 * @param context A Context object used to access application assets.
	 */
	public PullFrameLayout(Context context) {
		super(context);
		// Each constructor ends with init, so the scroller, the touch slop and the distance curves
		// exist before any child is added or any touch arrives.
		init();
	}

	/**
	 * @param context A Context object used to access application assets.
	 * @param attrs An AttributeSet passed to our parent.
	 */
	public PullFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @param context A Context object used to access application assets.
	 * @param attrs An AttributeSet passed to our parent.
	 * @param defStyleAttr An attribute in the current theme that contains a
	 *        reference to a style resource that supplies default values for
	 *        the view. Can be 0 to not look for defaults.
	 */
	public PullFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	// 初始化
	private void init(){
		// Cached for the resource-id lookups in addView and for inflating panels in the setters.
		mContext = getContext();

		ViewConfiguration configuration = ViewConfiguration.get(mContext);
		// Scaled to the screen density, so the pull threshold is the platform's touch slop in
		// pixels.
		minTouchDistance = configuration.getScaledTouchSlop();

		// 回弹
		mScroller = new OverScroller(mContext, new DecelerateInterpolator());

		StringUtils.newBuilder("childcount -> ").append(getChildCount()).toString();
		postDelayed(() -> {
			StringUtils.newBuilder("childcount -> ").append(getChildCount()).toString();
			for (int i = 0; i < getChildCount(); i ++) {
				String childInfo = "child -> " + i + getChildAt(i).toString();
			}
		}, 1000);

		// Head and left curve: the finger delta grows the panel at 0.8 until it reaches full size,
		// then at 0.1. With a panel 200 tall, from 100 a delta of +10 gives 108; at 200 a further
		// +10 gives 201, while -10 gives 192. The result never goes below 0.
		mDefaultPositiveDistanceEvaluate = (totalDistance, distance, originValue, maxOriginValue) -> {
			if (originValue < maxOriginValue) {
				int newValue = originValue + (int)(distance * 0.8f);
				return newValue < 0 ? 0 : newValue;
			} else {
				if (distance > 0) {
					return (int)(distance * 0.1f + originValue);   // 已经拉到最大长度，阻力增大
				} else {
					int newValue = (int)(distance * 0.8f + originValue);
					return newValue < 0 ? 0 : newValue;
				}
			}
		};

		// Foot and right curve, mirrored for panels that grow as the finger moves up or left. From
		// 50 with a panel 100 tall, a delta of -10 gives (int)8 + 50 = 58; past full size a -10
		// adds only 1, and a positive delta shrinks the panel but never below 0.
		mDefaultNegativeDistanceEvaluate = (totalDistance, distance, originValue, maxOriginValue) -> {
			if (originValue < maxOriginValue) {
				int newValue = (int)(-distance * 0.8f) + originValue;
				return newValue < 0 ? 0 : newValue;
			} else {
				if (distance < 0) {
					return (int)(-distance * 0.1f + originValue);   // 已经拉到最大长度，阻力增大
				} else {
					int newValue = (int)(originValue - distance * 0.8f);
					return newValue < 0 ? 0 : newValue;
				}
			}
		};

		// Head and left panels grow with positive finger deltas (down or right), foot and right
		// with negative ones, so each side gets the matching default curve.
		mHeadDistanceEvaluate = mLeftDistanceEvaluate = mDefaultPositiveDistanceEvaluate;
		mFootDistanceEvaluate = mRightDistanceEvaluate = mDefaultNegativeDistanceEvaluate;
	}

	// 检测滑动状态，是滚动还是拉扯
	private void checkState(MotionEvent ev, boolean isDeep){
		// Decides, from the current MOVE position against downX and downY, whether the gesture
		// becomes a pull of one panel, and writes state and originValue. DOWN and UP change
		// nothing. isDeep is true when called from onInterceptTouchEvent: a panel that is already
		// showing then gives a cross-axis move to the children instead of continuing the pull.
		float dx;
		float dy;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				break;

			case MotionEvent.ACTION_MOVE:
				dx = ev.getX();
				dy = ev.getY();

				// Probe for scroll views without nested scrolling. If the view can still scroll in
				// the finger's direction, state becomes the nested state and break leaves the
				// switch, so the child keeps the gesture.
				if (isBelowLollipop) {
					// android 5.0 以下版本嵌套滚动检测
					if (mVerticalNestScrollView != null && !(mVerticalNestScrollView instanceof NestedScrollingChild)) {
						state = STATE_IDLE;
						// canScrollVertically(-1) is true while the content is not at its top, so
						// a finger moving down (dy > downY) scrolls the child rather than pulling
						// the head. This is only checked when a head with height exists.
						if (mHeadHeight > 0 && mVerticalNestScrollView.canScrollVertically(-1)) {
							if (dy > downY) {
								state = STATE_NEST_SCROLL_VERTICAL;
								break;
							}
						}

						// The same test at the bottom edge: content that can still scroll down
						// keeps an upward finger from pulling the foot.
						if (mFootHeight > 0 && mVerticalNestScrollView.canScrollVertically(1)) {
							if (dy < downY) {
								state = STATE_NEST_SCROLL_VERTICAL;
								break;
							}
						}
					}

					if (mHorizontalNestScrollView != null && !(mHorizontalNestScrollView instanceof NestedScrollingChild)) {
						state = STATE_IDLE;
						// Horizontal counterpart: a scroll view that is not at its left edge keeps
						// a rightward finger, and one not at its right edge keeps a leftward
						// finger.
						if (mLeftWidth > 0 && mHorizontalNestScrollView.canScrollHorizontally(-1)) {
							if (dx > downX) {
								state = STATE_NEST_SCROLL_HORIZONTAL;
								break;
							}
						}

						if (mRightWidth > 0 && mHorizontalNestScrollView.canScrollHorizontally(1)) {
							if (dx < downX) {
								state = STATE_NEST_SCROLL_HORIZONTAL;
								break;
							}
						}
					}
				}

				// Example with a slop of 16 px: a move of 10 px across and 12 px down decides
				// nothing yet, and the next MOVE is tested again.
				if (Math.abs(dx - downX) < minTouchDistance && Math.abs(dy - downY) < minTouchDistance) {
					break;
				}

				// 焦点向上或向下滑动 true
				boolean bVertical = Math.abs(dx - downX) <= Math.abs(dy - downY);
				// A side panel that is already visible keeps being pulled whatever the direction,
				// so it can be pushed back in; originValue starts from its current width.
				if (state != STATE_NEST_SCROLL_HORIZONTAL) {
					if (mVisibleLeftWidth > 0) {
						if (!pullRightEnable || (isDeep && bVertical)) {
							break;
						}

						state = STATE_PULLING_LEFT_VIEW;
						originValue = mVisibleLeftWidth;
						break;
					} else if (mVisibleRightWidth > 0) {
						if (!pullLeftEnable || (isDeep && bVertical)) {
							break;
						}

						state = STATE_PULLING_RIGHT_VIEW;
						originValue = mVisibleRightWidth;
						break;
					}
				}

				// Same rule for a visible head or foot, unless a nested vertical scroll owns the
				// gesture.
				if (state != STATE_NEST_SCROLL_VERTICAL) {
					if (mVisibleHeadHeight > 0) {
						if (!pullDownEnable) {
							break;
						}

						if (isDeep && !bVertical) {
							break;
						}

						state = STATE_PULLING_HEAD_VIEW;
						originValue = mVisibleHeadHeight;
						break;
					} else if (mVisibleFootHeight > 0) {
						if (!pullUpEnable) {
							break;
						}

						if (isDeep && !bVertical) {
							break;
						}

						state = STATE_PULLING_FOOT_VIEW;
						originValue = mVisibleFootHeight;
						break;
					}
				}

				// Nothing is visible: the dominant axis and the direction pick the panel. For
				// example, a finger moving right with pullRightEnable set starts pulling the left
				// panel from its current width.
				if (!bVertical) {
					if (state == STATE_NEST_SCROLL_HORIZONTAL) {
						break;
					}

					// pullRightEnable reveals the left panel and pullLeftEnable the right one,
					// named after the finger's direction.
					if (pullRightEnable && dx > downX) {
						state = STATE_PULLING_LEFT_VIEW;
						originValue = mVisibleLeftWidth;
						break;
					}

					if (pullLeftEnable && dx < downX) {
						state = STATE_PULLING_RIGHT_VIEW;
						originValue = mVisibleRightWidth;
						break;
					}
				} else {
					if (state == STATE_NEST_SCROLL_VERTICAL) {
						break;
					}

					// Finger moving down reveals the head and finger moving up reveals the foot.
					if (pullDownEnable && dy > downY) {
						state = STATE_PULLING_HEAD_VIEW;
						originValue = mVisibleHeadHeight;
						break;
					}

					if (pullUpEnable && dy < downY) {
						state = STATE_PULLING_FOOT_VIEW;
						originValue = mVisibleFootHeight;
						break;
					}
				}
				break;

			default:
				break;
		}
	}

	// 测试状态，一般用于调式
	private void testState(String priffix){
		String stateStr = "STATE_IDLE";
		switch (state){
			case STATE_PULLING_HEAD_VIEW:
				stateStr = "STATE_PULLING_HEAD_VIEW";
				break;
			case STATE_PULLING_FOOT_VIEW:
				stateStr = "STATE_PULLING_FOOT_VIEW";
				break;
			case STATE_PULLING_RIGHT_VIEW:
				stateStr = "STATE_PULLING_RIGHT_VIEW";
				break;
			case STATE_PULLING_LEFT_VIEW:
				stateStr = "STATE_PULLING_LEFT_VIEW";
				break;
			case STATE_NEST_SCROLL_VERTICAL:
				stateStr = "STATE_NEST_SCROLL_VERTICAL";
				break;
			case STATE_NEST_SCROLL_HORIZONTAL:
				stateStr = "STATE_NEST_SCROLL_HORIZONTAL";
				break;
			case STATE_FLYWHEEL_SCROLL:
				stateStr = "STATE_FLYWHEEL_SCROLL";
				break;
			default:
				break;
		}

		String.format("%s: state is %s", priffix, stateStr);
	}

	/**
	 * 将一个view添加到当前ViewGroup中，调用addView(child,index)
	 *
	 * @param child
	 *
	 * @see ViewGroup#addView(View)
	 */
	@Override
	public void addView(View child) {
		// The index goes through calculateViewIndex here and again in the overloads. Once
		// corrected it is no larger than the real child count, so later passes return it
		// unchanged.
		addView(child, calculateViewIndex(child, -1));
	}

	/**
	 * 将一个view添加到当前ViewGroup中，调用父类的addView(child,index)
	 *
	 * @param child
	 * @param idx
	 */
	@Override
	public void addView(View child, int idx) {
		super.addView(child, calculateViewIndex(child, idx));
	}

	/**
	 * 将一个view添加到当前ViewGroup中，
	 * 调用addView(child，-1，params)
	 * 其中params是通过width和height生成的
	 *
	 * @param child
	 * @param width
	 * @param height
	 */
	@Override
	public void addView(View child, int width, int height) {
		// Builds default FrameLayout params with the requested size and routes through the params
		// overload, so the panel-id checks there still apply.
		final ViewGroup.LayoutParams params = generateDefaultLayoutParams();
		params.width = width;
		params.height = height;
		addView(child, -1, params);
	}

	/**
	 * 将view添加到当前ViewGroup中
	 *
	 * @param child
	 * @param idx
	 * @param params
	 *
	 * @see ViewGroup#addView(View, int, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(View child, int idx, ViewGroup.LayoutParams params) {
		// 是 head view、foot view、left view、right view 则不做处理，单独处理
		if (child == mHeadView || child == mFootView || child == mLeftView || child == mRightView) {
			// For a panel, calculateViewIndex counts no extras, so -1 becomes the full child
			// count: the panel is appended last and drawn above the content.
			super.addView(child, calculateViewIndex(child, idx), params);
			return;
		}

		// A child with id head_view, foot_view, left_view or right_view, for example one inflated
		// from XML, goes to the matching setter. The setter records it, works out its size, gives
		// it edge-offset params and re-enters addView through the branch above.
		int id = mContext.getResources().getIdentifier("head_view", "id", mContext.getPackageName());
		if (child.getId() == id){
			// Params are set first because setHeadView reads getLayoutParams().height to choose
			// between an explicit size and a measured one.
			child.setLayoutParams(params);
			setHeadView(child);

			return;
		}


		id = mContext.getResources().getIdentifier("foot_view", "id", mContext.getPackageName());
		if (child.getId() == id){
			child.setLayoutParams(params);
			setFootView(child);

			return;
		}

		id = mContext.getResources().getIdentifier("left_view", "id", mContext.getPackageName());
		if (child.getId() == id){
			child.setLayoutParams(params);
			setLeftView(child);

			return;
		}

		id = mContext.getResources().getIdentifier("right_view", "id", mContext.getPackageName());
		if (child.getId() == id){
			child.setLayoutParams(params);
			setRightView(child);

			return;
		}

		// Ordinary content: the index is shifted so the content stays among the non-panel
		// children.
		super.addView(child, calculateViewIndex(child, idx), params);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// Routed through the three-argument overload so panel detection and index correction
		// happen in one place.
		addView(child, -1, params);
	}

	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params){
		// Children added during layout get the same index correction as those added through
		// addView.
		return super.addViewInLayout(child, calculateViewIndex(child, index), params);
	}

	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		return super.addViewInLayout(child, calculateViewIndex(child, index), params, preventRequestLayout);
	}

	/**
	 * 测量View的宽和高
	 *
	 * @param view 需要测量的view
	 *
	 * @return 第一个整型值为宽度，第二个整型值为高度
	 */
	public int[] calculateViewWidthHeight(View view) {
		// Measures with UNSPECIFIED specs on both axes, so the result is the size the view asks
		// for with no parent limit. The setters use it when no positive explicit size is given; a
		// null view gives {0, 0}.
		int[] result = {0, 0};

		if (view == null) {
			return result;
		}

		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		view.measure(widthSpec, heightSpec);
		result[0] = view.getMeasuredWidth();
		result[1] = view.getMeasuredHeight();

		return result;
	}

	// 计算子 View 的实际插入位置
	private int calculateViewIndex(View view, int index) {
		// Maps a requested index for content into the range of non-panel children. For example,
		// with 6 children of which head and foot are 2, adding content at -1 gives 6, more than
		// the real count of 4, so it becomes 6 - 2 = 4.
		final int childCount = getChildCount();
		if (index == -1) {
			index = childCount;
		}

		// index -1 默认为添加到当前 ViewGroup 最后,
		// mHeadView 和 mFootView 存在时，手动计算实际子 View 个数
		int extraViewCount = 0;
		if (view != mHeadView && view != mFootView && view != mLeftView && view != mRightView) {
			if (mHeadView != null) {
				extraViewCount++;
			}

			if (mFootView != null) {
				extraViewCount++;
			}

			if (mLeftView != null) {
				extraViewCount++;
			}

			if (mRightView != null) {
				extraViewCount++;
			}
		}

		int realChildCount = childCount - extraViewCount;

		// 用于修正被父类自动纠正的 index
		if (index > realChildCount) {
			index -= extraViewCount;

			if (index > realChildCount) {
				index = realChildCount;
			} else if (index < 0) {
				index = 0;
			}
		}

		return index;
	}

	/**
	 * Runs during drawing after invalidate(). While the scroller is active, each call turns its
	 * position back into one visible size and invalidates again to get the next frame.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			state = STATE_FLYWHEEL_SCROLL;
			int currentX = mScroller.getCurrX();
			int currentY = mScroller.getCurrY();

			// 如果没有出现上拉或下拉布局
			if (0 == currentY && 0 >= mVisibleHeadHeight && 0 >= mVisibleFootHeight) {
				if (0 != currentX || 0 < mVisibleLeftWidth || 0 < mVisibleRightWidth) {
					// 右边布局已显示或向右滚动时更新右边布局，否则更新左边布局
					if (currentX > 0 || 0 < mVisibleRightWidth) {
						mVisibleRightWidth = currentX;
						updateRightViewPosition();
					} else {
						mVisibleLeftWidth = -currentX;
						updateLeftViewPosition();
					}

					invalidate();
				}

				if (!mScroller.isFinished()) {
					return;
				}
			} else {
				// 如果出现上拉或下拉布局
				if (currentY > 0 || 0 < mVisibleFootHeight) {
					mVisibleFootHeight = currentY;
					updateFootViewPosition();
				} else {
					mVisibleHeadHeight = -currentY;
					updateHeadViewPosition();
				}

				invalidate();
				if (!mScroller.isFinished()) {
					return;
				}
			}
		} else if (state != STATE_FLYWHEEL_SCROLL) {
			return;
		}

		state = STATE_IDLE;
	}

	@Override
	public int getNestedScrollAxes() {
		return super.getNestedScrollAxes();
	}

	/**
	 * 嵌套滚动的子 View 惯性滑动时回调，不做处理
	 *
	 * @param target 正在嵌套滚动的子 View
	 * @param velocityX 水平方向的速度
	 * @param velocityY 竖直方向的速度
	 * @param consumed 子 View 是否已消费
	 * @return 总是返回 false
	 */
	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	/**
	 * 嵌套滚动的子 View 惯性滑动前回调，根据速度滑动拓展布局
	 *
	 * @param target 正在嵌套滚动的子 View
	 * @param velocityX 水平移动速度(像素/秒)
	 * @param velocityY 竖直移动速度(像素/秒)
	 * @return 上面布局显示时消费该惯性滑动
	 */
	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		// The child's velocity keeps its sign, positive meaning the content moves toward its end,
		// which matches the negated tracker velocity passed in onTouchEvent. Returning true while
		// the head shows stops the child from flinging its own content.
		handleFling(velocityX, velocityY);
		return mVisibleHeadHeight > 0;    //如果头部显示则消费掉
	}

	/**
	 * 嵌套滚动的子 View 滚动前回调，子 View 到达边界后拉扯拓展布局，并记录消费的距离
	 *
	 * @param target 正在嵌套滚动的子 View
	 * @param dx 水平滚动距离
	 * @param dy 垂直滚动距离
	 * @param consumed 水平和垂直方向消费的距离
	 */
	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		// dy > 0 means the child is about to scroll its content toward its end (finger moving up),
		// and moved flips it into the finger direction that the curves expect. __nestedTotalMoved,
		// the running total, is passed as totalDistance.
		if (mVerticalNestScrollView != null && target == mVerticalNestScrollView) {
			__nestedTotalMoved -= dy;
			int moved = -dy;

			// The head is pulled when it already shows, or when the foot is hidden, the child sits
			// at its top and the finger moves down.
			if (pullDownEnable && mHeadView != null && (mVisibleHeadHeight > 0 || (0 == mVisibleFootHeight && !target.canScrollVertically(-1) && dy < 0))) {
				if (target.canScrollVertically(-1) && dy < 0) {
					return;
				}

				// Example: head 30 visible, dy = 10, so moved = -10 and the curve gives 30 - 8 =
				// 22.
				mVisibleHeadHeight = mHeadDistanceEvaluate.evaluate(__nestedTotalMoved, moved, mVisibleHeadHeight, mHeadHeight);
				// In that example, 22 < 10 is false, so all 10 px are reported as consumed and the
				// child does not scroll; only when the new head height is below dy is that height
				// reported instead.
				if (dy > 0 && mVisibleHeadHeight < dy) {
					consumed[1] = mVisibleHeadHeight;
				} else {
					// Reports dy as consumed while the head is being pulled.
					consumed[1] = dy;
				}

				updateHeadViewPosition();
				return;
			} else if (pullUpEnable && mFootView != null && (mVisibleFootHeight > 0 || (0 == mVisibleHeadHeight && !target.canScrollVertically(1) && dy > 0))) {
				if (target.canScrollVertically(1) && dy > 0) {
					return;
				}

				mVisibleFootHeight = mFootDistanceEvaluate.evaluate(__nestedTotalMoved, moved, mVisibleFootHeight, mFootHeight);
				// Example: foot 8 with dy = -10 gives moved = 10, and the curve returns 0; since 0
				// < 10, consumed is 0.
				if (dy < 0 && mVisibleFootHeight < moved) {
					consumed[1] = mVisibleFootHeight;
				} else {
					consumed[1] = dy;
				}

				updateFootViewPosition();
				return;
			}
		}

		// Horizontal counterpart, using the child's left and right edges and consumed[0].
		if (mHorizontalNestScrollView != null && mHorizontalNestScrollView == target) {
			__nestedTotalMoved -= dx;
			int moved = -dx;
			if (pullRightEnable && mLeftView != null && (0 < mVisibleLeftWidth || (0 == mVisibleRightWidth && !target.canScrollHorizontally(-1) && dx < 0))) {
				if (target.canScrollHorizontally(-1) && dx < 0) {
					return;
				}

				mVisibleLeftWidth = mLeftDistanceEvaluate.evaluate(__nestedTotalMoved, moved, mVisibleLeftWidth, mLeftWidth);
				if (dx > 0 && mVisibleLeftWidth < dx) {
					consumed[0] = mVisibleLeftWidth;
				} else {
					consumed[0] = dx;
				}

				updateLeftViewPosition();
			} else if (pullLeftEnable && mRightView != null && (0 < mVisibleRightWidth || (0 == mVisibleLeftWidth && !target.canScrollHorizontally(1) && dx > 0))) {
				if (target.canScrollHorizontally(1) && dx > 0) {
					return;
				}

				mVisibleRightWidth = mRightDistanceEvaluate.evaluate(__nestedTotalMoved, moved, mVisibleRightWidth, mRightWidth);
				if (dx < 0 && mVisibleRightWidth < moved) {
					consumed[0] = mVisibleRightWidth;
				} else {
					consumed[0] = dx;
				}

				updateRightViewPosition();
			}
		}

		// Reached when no vertical branch returned: horizontal pulls, and steps that move no
		// panel, clear the running total here.
		__nestedTotalMoved = 0;
	}

	/**
	 * 嵌套滚动的子 View 滚动后回调
	 *
	 * @param target 正在嵌套滚动的子 View
	 * @param dxConsumed 水平方向已消费的像素
	 * @param dyConsumed 垂直方向已消费的像素
	 * @param dxUnconsumed 水平方向未消费的像素
	 * @param dyUnconsumed 垂直方向未消费的像素
	 */
	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		
		super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
	}
	
	/**
	 * 接受嵌套滚动时回调，不做处理
	 */
	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		
	}

	/**
	 * 开始嵌套滚动。子 View 为设置的嵌套滚动 View 且可以滚动时，进入嵌套滚动状态
	 * 
	 * @param child 包含目标 View 的直接子 View
	 * @param target 发起嵌套滚动的 View
	 * @param nestedScrollAxes 嵌套滚动的方向，{@link View#SCROLL_AXIS_HORIZONTAL}或
	 * {@link View#SCROLL_AXIS_VERTICAL}
	 * @return 总是接受嵌套滚动
	 */
	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		// Always accepts. The nested state is set only when the target really scrolls on exactly
		// that axis, and checkState then skips pulls on that axis; combined axes fall through
		// without a state.
		if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL && (target == mVerticalNestScrollView)) {
			if (!target.canScrollVertically(1) && !target.canScrollVertically(-1)) {
				return true;
			}

			state = STATE_NEST_SCROLL_VERTICAL;
			return true;
		}

		if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_HORIZONTAL && (target == mHorizontalNestScrollView)) {
			if (!target.canScrollHorizontally(1) && !target.canScrollHorizontally(-1)) {
				return true;
			}

			state = STATE_NEST_SCROLL_HORIZONTAL;
			return true;
		}

		return true;
	}

	/**
	 * 嵌套滚动结束，修正拓展布局的显示尺寸并回调
	 * 
	 * @param target 发起嵌套滚动的 View
	 */
	@Override
	public void onStopNestedScroll(View target) {
		// Runs only after an intercepted MOVE. It clears the flag and state, then handles the
		// first visible panel in the order head, foot, left, right.
		if (!isMoved) {
			return;
		}

		isMoved = false;
		state = STATE_IDLE;
		if (mVisibleHeadHeight > 0) {
			// Brings an over-pull back to full size, for example 205 of 200 to 200, without the
			// continuous callback; the listener then gets one release callback.
			if (mVisibleHeadHeight > mHeadHeight) {
				mVisibleHeadHeight = mHeadHeight;
				updateHeadViewPosition(false);
			}

			if (_onPullListener == null) {
				return;
			}

			_onPullListener.onPulling(mHeadView, PullFrameLayout.EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, true);
		} else if (mVisibleFootHeight > 0) {
			if (mVisibleFootHeight > mFootHeight) {
				mVisibleFootHeight = mFootHeight;
				updateFootViewPosition(false);
			}

			if (_onPullListener == null) {
				return ;
			}

			_onPullListener.onPulling(mFootView, PullFrameLayout.EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, true);
		} else if (mVisibleLeftWidth > 0) {
			if (mVisibleLeftWidth > mLeftWidth) {
				mVisibleLeftWidth = mLeftWidth;
				updateLeftViewPosition(false);
			}

			if (_onPullListener == null) {
				return;
			}

			_onPullListener.onPulling(mLeftView, PullFrameLayout.EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, true);
		} else if (mVisibleRightWidth > 0) {
			if (mVisibleRightWidth > mRightWidth) {
				mVisibleRightWidth = mRightWidth;
				updateRightViewPosition(false);
			}

			if (_onPullListener == null) {
				return;
			}

			_onPullListener.onPulling(mRightView, PullFrameLayout.EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, true);
		}
	}

	/*
	 * Called when the window have determined the touch event is destined for the view which should handle this (typically the view under the pointer which triggered the event).
	 *本方法为处理事件的函数,主要对不同的事件做不同处理,这部分我们可以分析下面事件按事件分开处理
	 * ①ev.getAction(): 对type进行区分，在本方法中，主要还是在ACTION_MOVE中对拉扯状态进行更新
	 * ②ev.getX()和ev.getY()：分别获取了move时的x、y坐标值
	 */
	@Override
	public boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent ev) {
		// DOWN records the start. MOVE decides and applies a pull through the curves. UP and
		// CANCEL snap, fling and notify, and a short UP may count as a click. The method returns
		// true for every action, so this view keeps receiving the whole gesture.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 准备开始拉扯
				downX = ev.getX();
				downY = ev.getY();

				// prev starts equal to down, so the first MOVE delta is measured from the
				// touch-down point.
				prevX = ev.getX();
				prevY = ev.getY();
				downTime = System.currentTimeMillis();  //标记按下时间

				// A tracker already exists after onInterceptTouchEvent or an earlier gesture, and
				// is reset here so velocities from a past gesture do not leak in.
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				} else {
					mVelocityTracker.clear();
					mVelocityTracker.addMovement(ev);
				}
				//事件为down时，记录其坐标值，并重置VelocityTracker
				//VelocityTracker用于计算手势速度
				break;

			// UP and CANCEL fall through to the MOVE label but skip the MOVE block, running the
			// release code after it.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mVelocityTracker.addMovement(ev);
			case MotionEvent.ACTION_MOVE:
				if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					mVelocityTracker.addMovement(ev);

					// 确认当前是否为拉扯事件
					if (state == STATE_IDLE) {
						checkState(ev, false);
					}

					if (state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW || state == STATE_PULLING_RIGHT_VIEW || state == STATE_PULLING_LEFT_VIEW) {
						// 如果是拉扯状态,则计算拉扯值
						if (state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW) {
							// diffY is the total since down and movedY the step since the previous
							// event; for example, prevY 300 and y 310 give movedY 10.
							float diffY = ev.getY() - downY;
							float movedY = ev.getY() - prevY;
							if (state == STATE_PULLING_HEAD_VIEW) {
								mVisibleHeadHeight = mHeadDistanceEvaluate.evaluate(diffY, movedY, mVisibleHeadHeight, mHeadHeight);
								updateHeadViewPosition();
							} else {
								mVisibleFootHeight = mFootDistanceEvaluate.evaluate(diffY, movedY, mVisibleFootHeight, mFootHeight);
								updateFootViewPosition();
							}
						} else {
							float diffX = ev.getX() - downX;
							float movedX = ev.getX() - prevX;
							if (state == STATE_PULLING_LEFT_VIEW) {
								mVisibleLeftWidth = mLeftDistanceEvaluate.evaluate(diffX, movedX, mVisibleLeftWidth, mLeftWidth);
								updateLeftViewPosition();
							} else {
								mVisibleRightWidth = mRightDistanceEvaluate.evaluate(diffX, movedX, mVisibleRightWidth, mRightWidth);
								updateRightViewPosition();
							}
						}
					}

					// Updated after applying the step, so each step is counted once.
					prevX = ev.getX();
					prevY = ev.getY();
					return true;
				}

				//拉扯结束
				if (state == STATE_PULLING_HEAD_VIEW) {
					if (mVisibleHeadHeight >= mHeadHeight) {
						showExtraView(PullFrameLayout.EXTRA_VIEW_TOP);
					} else if (mVisibleHeadHeight <= 0) {
						hideExtraView();
					}

					// Velocity in pixels per second. It is negated so a finger moving down at 800
					// px/s becomes -800, which handleFling uses to grow the head.
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocityY = mVelocityTracker.getYVelocity();
					handleFling(0, -velocityY);
					if (_onPullListener != null) {
						_onPullListener.onPulling(mHeadView, PullFrameLayout.EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, true);
					}
				} else if (state == STATE_PULLING_FOOT_VIEW) {
					if (mVisibleFootHeight >= mFootHeight) {
						showExtraView(PullFrameLayout.EXTRA_VIEW_BOTTOM);
					} else if (mVisibleFootHeight <= 0) {
						hideExtraView();
					}

					mVelocityTracker.computeCurrentVelocity(1000);
					float velocityY = mVelocityTracker.getYVelocity();
					handleFling(0, -velocityY);
					if (_onPullListener != null) {
						_onPullListener.onPulling(mFootView, PullFrameLayout.EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, true);
					}
				} else if (state == STATE_PULLING_LEFT_VIEW) {
					if (mVisibleLeftWidth >= mLeftWidth) {
						showExtraView(PullFrameLayout.EXTRA_VIEW_LEFT);
					} else if (0 >= mVisibleLeftWidth) {
						hideExtraView();
					}

					mVelocityTracker.computeCurrentVelocity(1000);
					float velocityX = mVelocityTracker.getXVelocity();
					handleFling(-velocityX, 0);
					if (_onPullListener != null) {
						_onPullListener.onPulling(mLeftView, PullFrameLayout.EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, true);
					}
				} else if (state == STATE_PULLING_RIGHT_VIEW) {
					if (mVisibleRightWidth >= mRightWidth) {
						showExtraView(PullFrameLayout.EXTRA_VIEW_RIGHT);
					} else if (0 >= mVisibleRightWidth) {
						hideExtraView();
					}

					mVelocityTracker.computeCurrentVelocity(1000);
					float velocityX = mVelocityTracker.getXVelocity();
					handleFling(-velocityX, 0);
					if (_onPullListener != null) {
						_onPullListener.onPulling(mRightView, PullFrameLayout.EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, true);
					}
				}

				// 0 is STATE_IDLE; a fling started above sets the flywheel state again on the next
				// computeScroll.
				state = 0;
				mVelocityTracker.clear();
				//设置状态为初始状态
				//手指弹起，清空速度监听的队列

				// 如果用户手指按下和弹起时间很短且滑动距离很小，则视为点击
				long timeDistance = System.currentTimeMillis() - downTime;
				// A gesture ending in UP counts as a click when it lasts 500 ms or less and the
				// computed distance is under 50 px.
				if (ev.getAction() == MotionEvent.ACTION_UP && timeDistance <= 500) {  //判断时间是否小于500毫秒
					// Click test for a short UP using the distance between the down and up points.
					float moveX = ev.getX();
					float moveY = ev.getY();
					int moveDistance = (int) Math.sqrt(StringUtils.squaredDistance(moveY, downY, moveY - downY, (moveX - downX) * (moveX - downX)));

					if (moveDistance < 50) { //判断move的距离是不是小于50像素
						performClick();
						//如果上面的判断都为true，执行点击事件

						return true;
					}
				}

				return true;

			default:
				break;
		}

		return true;
	}

	// 根据速度执行惯性滑动
	public void handleFling(float velocityX, float velocityY) {
		// Starts an OverScroller fling that shows or hides one panel, given the velocity in
		// content direction (positive y means the finger moved up). Vertical velocity takes
		// priority; a call with both velocities zero does nothing. invalidate() then lets
		// computeScroll run the frames.
		if (!bFlingEnable) {
			return;
		}

		if (velocityY != 0) {
			if (velocityY > 0) {
				// Finger up with the head visible: fling from -visible toward 0 within
				// [-mHeadHeight, 0], collapsing the head.
				if (pullDownEnable && mHeadView != null && mVisibleHeadHeight > 0) {
					mScroller.fling(0, -mVisibleHeadHeight, 0, (int)velocityY, 0, 0, -mHeadHeight, 0);
				} else if (pullUpEnable && mFootView != null) {
					if (mVerticalNestScrollView == null || !mVerticalNestScrollView.canScrollVertically(1)) {
						mScroller.fling(0, mVisibleFootHeight, 0, (int) velocityY, 0, 0, mVisibleFootHeight, mFootHeight, 0, 50);
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				// Finger down with the foot visible: fling the foot between 0 and its current
				// size, collapsing it.
				if (pullUpEnable && mFootView != null && mVisibleFootHeight > 0) {
					mScroller.fling(0, mVisibleFootHeight, 0, (int)velocityY, 0, 0, 0, mVisibleFootHeight);
				} else if (pullDownEnable && mHeadView != null) {
					// Otherwise grow the head toward -mHeadHeight with 50 px of overshoot, unless
					// the nested view can still scroll up.
					if (mVerticalNestScrollView == null || !mVerticalNestScrollView.canScrollVertically(-1)) {
						mScroller.fling(0, -mVisibleHeadHeight, 0, (int) velocityY, 0, 0, -mHeadHeight, -mVisibleHeadHeight, 0, 50);
					} else {
						return;
					}
				} else {
					return;
				}
			}
		} else {
			if (velocityX == 0) {
				return;
			}

			// Horizontal cases mirror the vertical ones: positive x collapses a visible left panel
			// or grows the right one, and negative x does the reverse.
			if (velocityX > 0) {
				if (pullRightEnable && mLeftView != null && mVisibleLeftWidth > 0) {
					mScroller.fling(-mVisibleLeftWidth, 0, (int)velocityX, 0, -mVisibleLeftWidth, 0, 0, 0);
				} else if (pullLeftEnable && mRightView != null) {
					if (mHorizontalNestScrollView == null || !mHorizontalNestScrollView.canScrollHorizontally(1)) {
						mScroller.fling(mVisibleRightWidth, 0, (int) velocityX, 0, mVisibleRightWidth, mRightWidth, 0, 0);
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				if (pullLeftEnable && mRightView != null && mVisibleRightWidth > 0) {
					mScroller.fling(mVisibleRightWidth, 0, (int)velocityX, 0, 0, mVisibleRightWidth, 0, 0);
				} else if (pullRightEnable && mLeftView != null) {
					if (mHorizontalNestScrollView == null || !mHorizontalNestScrollView.canScrollHorizontally(-1)) {
						mScroller.fling(-mVisibleLeftWidth, 0, (int) velocityX, 0, -mLeftWidth, -mVisibleLeftWidth, 0, 0);
					} else {
						return;
					}
				} else {
					return;
				}
			}
		}

		// Reached only when a fling started; the redraw drives computeScroll.
		invalidate();
	}

	/**
	 * Implement this method to intercept all touch screen motion events.  This
	 * allows you to watch events as they are dispatched to your children, and
	 * take ownership of the current gesture at any point.
	 *
	 * <p>Using this function takes some care, as it has a fairly complicated
	 * interaction with {@link View#onTouchEvent(MotionEvent)
	 * View.onTouchEvent(MotionEvent)}, and using it requires implementing
	 * that method as well as this one in the correct manner.  Do this in the
	 * following way:
	 *
	 * <ol>
	 * <li> You will receive the down event here.
	 * <li> The down event will be handled either by a child of this view
	 * group, or given to your own onTouchEvent() method to handle; this means
	 * you should implement onTouchEvent() to return true, so you will
	 * continue to see the rest of the gesture (instead of looking for
	 * a parent view to handle it).  Also, by returning true from
	 * onTouchEvent(), you will not receive any following
	 * events in onInterceptTouchEvent() and all touch processing must
	 * happen in onTouchEvent() like normal.
	 * <li> For as long as you return false from this function, each following
	 * event (up to and including the final up) will be delivered first here
	 * and then to the target's onTouchEvent().
	 * <li> If you return true from here, you will not receive any
	 * following events: the target view will receive the same event but
	 * with the action {@link MotionEvent#ACTION_CANCEL}, and all further
	 * events will be delivered to your onTouchEvent() method and no longer
	 * appear here.
	 * </ol>
	 *本方法为处理事件的的拦截,处于拉扯状态时拦截事件
	 * @param ev The motion event being dispatched down the hierarchy.
	 * @return Return true to steal motion events from the children and have
	 * them dispatched to this ViewGroup through onTouchEvent().
	 * The current target will receive an ACTION_CANCEL event, and no further
	 * messages will be delivered here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Falls back to default interception when no direction is both enabled and given a panel,
		// or for actions other than DOWN and MOVE.
		if (((!pullDownEnable || mHeadView == null) && (!pullUpEnable || mFootView == null) && 
				(!pullLeftEnable || mRightView == null) && (!pullRightEnable || mLeftView == null)) ||
				(ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_MOVE)) {
			return super.onInterceptTouchEvent(ev);
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch during an animation stops it, so the finger takes the panel where it is.
				if (!mScroller.isFinished()) {
					mScroller.forceFinished(true);
				}
				downX = ev.getX();
				downY = ev.getY();
				prevX = ev.getX();
				prevY = ev.getY();
				downTime = System.currentTimeMillis();

				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				}

				// Cleared even if just obtained, so a reused tracker starts empty for this
				// gesture.
				mVelocityTracker.clear();
				mVelocityTracker.addMovement(ev);
				break;

			case MotionEvent.ACTION_MOVE:
				// Marks the gesture as moved for onStopNestedScroll.
				isMoved = true;
				checkState(ev, true);
				// Intercepting once a pull is decided makes the children receive CANCEL; the rest
				// of the gesture then goes to onTouchEvent, where state is already set.
				return state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW || state == STATE_PULLING_RIGHT_VIEW || state == STATE_PULLING_LEFT_VIEW;

			default:
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Called when this view should assign a size and position to all of its
	 * children.
	 *
	 * @param changed This is a new size or position for this view
	 * @param left Left position, relative to parent
	 * @param top Top position, relative to parent
	 * @param right Right position, relative to parent
	 * @param bottom Bottom position, relative to parent
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Normal FrameLayout layout first; the panels are positioned only through margins and
		// scroll offsets.
		super.onLayout(changed, left, top, right, bottom);

		// Posted so getHeight and getWidth read the sizes from the finished layout. Only a changed
		// size updates a full size, and the update runs without the pull callback.
		post(() -> {
			//头视图
			if (mHeadView != null) {

				//获取头布局的高度
				int height = mHeadView.getHeight();

				//如果高度不一样才会执行里面的内容
				if (mHeadHeight != height) {
					//如果高度监听不为空，则监听变化
					if (_extraViewSizeChangeListener != null) {
						// The listener can remap the visible size to the new full size, for
						// example keeping a fully shown head fully shown by returning the new
						// height.
						mVisibleHeadHeight = _extraViewSizeChangeListener.onSizeChanged(PullFrameLayout.EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, height);
					}

					mHeadHeight = height;
					updateHeadViewPosition(false);
				}
			}

			//底部的视图
			if (mFootView != null) {
				//获取底部视图的高度
				int height = mFootView.getHeight();

				//如果高度不一样才会执行里面的内容
				if (mFootHeight != height) {
					//如果高度监听不为空，则监听变化
					if (_extraViewSizeChangeListener != null) {
						mVisibleFootHeight = _extraViewSizeChangeListener.onSizeChanged(PullFrameLayout.EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, height);
					}

					mFootHeight = height;
					updateFootViewPosition(false);
				}
			}

			//左边的视图
			if (mLeftView != null) {
				//获取左边视图的宽度
				int width = mLeftView.getWidth();

				//如果宽度不一样才会执行里面的内容
				if (mLeftWidth != width) {

					//如果宽度监听不为空，则监听变化
					if (_extraViewSizeChangeListener != null) {
						mVisibleLeftWidth = _extraViewSizeChangeListener
								.onSizeChanged(PullFrameLayout.EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, width);
					}

					//保存左边视图的宽度
					mLeftWidth = width;
					updateLeftViewPosition(false);
				}
			}

			//右边的视图
			if (mRightView != null) {
				//获取右边视图的宽度
				int width = mRightView.getWidth();

				//如果宽度不一样才会执行里面的内容
				if (mRightWidth != width) {
					//如果宽度监听不为空，则监听变化
					if (_extraViewSizeChangeListener != null) {
						mVisibleRightWidth = _extraViewSizeChangeListener
								.onSizeChanged(PullFrameLayout.EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, width);
					}

					//保存右边视图的宽度
					mRightWidth = width;
					updateRightViewPosition(false);
				}
			}
		});
	}

	/**
	 * Turns finger movement into a new visible size: totalDistance is measured since touch-down
	 * (or the nested running total), distance is the latest step, originValue is the current
	 * visible size and maxOriginValue the full size.
	 */
	public interface DistanceEvaluate {
		/**
		 * @param totalDistance 滑动的总距离
		 * @param distance 滑动的偏移量
		 * @param originValue 当前值
		 * @param maxOriginValue 最大值
		 * @return 返回滑动后的值
		 */
		int evaluate(float totalDistance, float distance, int originValue, int maxOriginValue);
	}

	/**
	 * The two built-in curves made in init; setDistanceEvaluate falls back to them when given
	 * null.
	 */
	public DistanceEvaluate mDefaultPositiveDistanceEvaluate;
	public DistanceEvaluate mDefaultNegativeDistanceEvaluate;
	public DistanceEvaluate mHeadDistanceEvaluate;      // 上面布局的滑动曲线
	public DistanceEvaluate mFootDistanceEvaluate;      // 下面布局的滑动曲线
	public DistanceEvaluate mLeftDistanceEvaluate;      // 左边布局的滑动曲线
	public DistanceEvaluate mRightDistanceEvaluate;     // 右边布局的滑动曲线

	/**
	 * Called with isUserPulling false on every position update and true once on release or when a
	 * nested scroll stops.
	 */
	public interface OnPullListener {
		/**
		 * @param view 布局 View
		 * @param extraView 当前回调布局 PullFrameLayout.EXTRA_VIEW_TOP/PullFrameLayout.EXTRA_VIEW_BOTTOM/PullFrameLayout.EXTRA_VIEW_LEFT/PullFrameLayout.EXTRA_VIEW_RIGHT
		 * @param originValue 当前值
		 * @param maxOriginValue 最大值
		 * @param isUserPulling 是否为手指松开（拉扯结束）时的回调
		 */
		void onPulling(View view, int extraView, int originValue, int maxOriginValue, boolean isUserPulling);
	}

	public OnPullListener _onPullListener;

	/**
	 * The returned value becomes the new visible size; currentValue is the visible size,
	 * originValue the old full size and maxOriginValue the new one.
	 */
	public interface ExtraViewSizeChangeListener {
		/**
		 * @param extraView 当前回调布局 PullFrameLayout.EXTRA_VIEW_TOP/PullFrameLayout.EXTRA_VIEW_BOTTOM/PullFrameLayout.EXTRA_VIEW_LEFT/PullFrameLayout.EXTRA_VIEW_RIGHT
		 * @param currentValue 当前值
		 * @param originValue 原尺寸
		 * @param maxOriginValue 新尺寸
		 * @return 修改矫正值后的返回值
		 */
		int onSizeChanged(int extraView, int currentValue, int originValue, int maxOriginValue);
	}

	public ExtraViewSizeChangeListener _extraViewSizeChangeListener;

	/**
	 * 设置头布局，底部布局，左边布局，右边的滑动事件监听
	 *
	 * @param onPullListener 滑动事件的监听
	 */
	public void setOnPullListener(OnPullListener onPullListener) {
		_onPullListener = onPullListener;
	}

	/**
	 * 额外视图改变大小监听
	 *
	 * @param extraViewSizeChangeListener 额外视图改变大小监听
	 */
	public void setExtraViewSizeChangeListener(ExtraViewSizeChangeListener extraViewSizeChangeListener) {
		_extraViewSizeChangeListener = extraViewSizeChangeListener;
	}

	/**
	 * 设置是否允许惯性滑动
	 *
	 * @param isFlingEnable 是否允许
	 */
	public void setFilingEnable(boolean isFlingEnable) {
		// Takes effect on the next release or nested fling, since handleFling checks the flag each
		// time.
		bFlingEnable = isFlingEnable;
	}

	/**
	 * 参数：extraView/距离曲线
	 *
	 * @param extraView 左边布局/上边布局/右边布局/低边布局
	 * @param distanceEvaluate 距离曲线，为空时使用默认曲线
	 */
	public void setDistanceEvaluate(@EXTRA_VIEW int extraView, DistanceEvaluate distanceEvaluate) {
		// Null restores the default curve for that side; an unknown side changes nothing.
		switch (extraView) {
			case EXTRA_VIEW_LEFT:
				if (distanceEvaluate == null) {
					mLeftDistanceEvaluate = mDefaultPositiveDistanceEvaluate;
				} else {
					mLeftDistanceEvaluate = distanceEvaluate;
				}
				break;
			case EXTRA_VIEW_TOP:
				if (distanceEvaluate == null) {
					mHeadDistanceEvaluate = mDefaultPositiveDistanceEvaluate;
				} else {
					mHeadDistanceEvaluate = distanceEvaluate;
				}
				break;
			case EXTRA_VIEW_RIGHT:
				if (distanceEvaluate == null) {
					mRightDistanceEvaluate = mDefaultNegativeDistanceEvaluate;
				} else {
					mRightDistanceEvaluate = distanceEvaluate;
				}
				break;
			case EXTRA_VIEW_BOTTOM:
				if (distanceEvaluate == null) {
					mFootDistanceEvaluate = mDefaultNegativeDistanceEvaluate;
				} else {
					mFootDistanceEvaluate = distanceEvaluate;
				}
				break;
		}
	}

	/**
	 * 显示某个视图
	 *
	 * @param extraView 视图
	 */
	public void showExtraView(@EXTRA_VIEW int extraView) {
		showExtraView(extraView, false);
	}

	/**
	 * 显示哪一块拓展布局
	 *
	 * @param extraView 拓展布局的方向
	 * @param isAnim 显示的是否需要执行自动动画
	 */
	public void showExtraView(@EXTRA_VIEW int extraView, boolean isAnim) {
		// state becomes idle first. Other visible panels are hidden beforehand because the update
		// methods do nothing while another panel shows; hideExtraView without animation clears
		// only the first visible one, in the order head, foot, left, right.
		state = STATE_IDLE;
		switch (extraView) {
			case EXTRA_VIEW_TOP:
				if (mVisibleLeftWidth > 0 || mVisibleRightWidth > 0 || mVisibleFootHeight > 0) {
					hideExtraView();
				}

				if (!isAnim) {
					// Without animation the head jumps to full size and the pull listener is
					// notified.
					mVisibleHeadHeight = mHeadHeight;
					updateHeadViewPosition();
					return;
				} else {
					// Animated: fling from -visible at -5000 px/s bounded by [-mHeadHeight,
					// -visible]. For example, with a head 200 tall and 0 visible, the scroller
					// runs from 0 toward -200 and computeScroll turns that into visible 200.
					mScroller.fling(0, -mVisibleHeadHeight, 0, -SMOOTH_SCROLL_SPEED, 0, 0, -mHeadHeight, -mVisibleHeadHeight);
				}

				break;

			case EXTRA_VIEW_BOTTOM:
				if (mVisibleHeadHeight > 0 || mVisibleRightWidth > 0 || mVisibleLeftWidth > 0) {
					hideExtraView();
				}

				if (!isAnim) {
					mVisibleFootHeight = mFootHeight;
					updateFootViewPosition();
					return;
				} else {
					// The foot animation also allows 50 px of vertical overshoot past full size.
					mScroller.fling(0, mVisibleFootHeight, 0, SMOOTH_SCROLL_SPEED, 0, 0, mVisibleFootHeight, mFootHeight, 0, 50);
				}

				break;

			case EXTRA_VIEW_LEFT:
				if (mVisibleHeadHeight > 0 || mVisibleRightWidth > 0 || mVisibleFootHeight > 0) {
					hideExtraView();
				}

				if (!isAnim) {
					mVisibleLeftWidth = mLeftWidth;
					updateLeftViewPosition();
					return;
				} else {
					// Left panel: the fling runs from -visible toward -mLeftWidth.
					mScroller.fling(-mVisibleLeftWidth, 0, -SMOOTH_SCROLL_SPEED, 0, -mLeftWidth, -mVisibleLeftWidth, 0, 0);
				}

				break;

			case EXTRA_VIEW_RIGHT:
				if (mVisibleHeadHeight > 0 || mVisibleLeftWidth > 0 || mVisibleFootHeight > 0) {
					hideExtraView();
				}

				if (!isAnim) {
					mVisibleRightWidth = mRightWidth;
					updateRightViewPosition();
					return;
				} else {
					// Right panel: the fling runs from visible toward mRightWidth.
					mScroller.fling(mVisibleRightWidth, 0, SMOOTH_SCROLL_SPEED, 0, mVisibleRightWidth, mRightWidth, 0, 0);
				}

				break;

			// For an unknown side nothing moves, although state has already been reset to idle.
			default:
				return;
		}

		invalidate();
	}

	public void resizeChildSize(boolean removeExtraViewSizeFlag){
		//遍历所有子 View
		int count = getChildCount();
		// Applies the single-child overload to every child; panel children are skipped there.
		for(int i = 0; i < count; i++){
			resizeChildSize(removeExtraViewSizeFlag, getChildAt(i));
		}
	}

	public void resizeChildSize(boolean removeExtraViewSizeFlag, View child){
		//不是头视图/底部的视图/左边的视图/右边的视图执行
		if (child != mHeadView && child != mFootView && child != mLeftView && child != mRightView) {
			// Sizes a content child to the parent minus its margins. With the flag set, the
			// visible scroll-style panels are also subtracted: a 1080 x 1920 parent with a 200 px
			// head shown and no margins gives 1080 x 1720.
			int parentWidth = getWidth();
			int parentHeight = getHeight();

			//滚动样式下，已显示的拓展布局所占的尺寸
			int top = mPullStyleHead == PULL_STYLE_SCROLL ? mVisibleHeadHeight : 0;
			int bottom = mPullStyleFoot == PULL_STYLE_SCROLL ? mVisibleFootHeight : 0;
			int left = mPullStyleLeft == PULL_STYLE_SCROLL ? mVisibleLeftWidth : 0;
			int right = mPullStyleRight == PULL_STYLE_SCROLL ? mVisibleRightWidth : 0;

			//获取布局属性
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();

			int childTopMargin = params.topMargin;
			int childBottomMargin = params.bottomMargin;
			int childLeftMargin = params.leftMargin;
			int childRightMargin = params.rightMargin;

			if(removeExtraViewSizeFlag){
				params.width = (parentWidth - left - right - childLeftMargin - childRightMargin) ;
				parentHeight = (parentHeight - top - bottom) ;
			} else{
				params.width = (parentWidth - childLeftMargin - childRightMargin);
			}

			params.height = parentHeight - childTopMargin - childBottomMargin;

			//更改宽高属性
			child.setLayoutParams(params);
		}
	}

	/**
	 * 隐藏所有拓展布局
	 */
	public void hideExtraView() {
		hideExtraView(false);
	}

	/**
	 * 隐藏所有拓展布局
	 *
	 * @param isAnim 是否有动画
	 */
	public void hideExtraView(boolean isAnim) {
		// Without animation, only the first visible panel in the order head, foot, left, right is
		// reset, and state becomes idle.
		state = STATE_IDLE;

		if (!isAnim) {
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

			return;
		}

		// 隐藏依靠fling
		if (mVisibleHeadHeight > 0) {
			// Animated: fling back toward 0 at 5000 px/s, bounded so it stops at the hidden
			// position, and computeScroll shrinks the panel each frame.
			mScroller.fling(0, -mVisibleHeadHeight, 0, SMOOTH_SCROLL_SPEED, 0, 0, -mHeadHeight, 0);
		} else {
			if (mVisibleFootHeight > 0) {
				mScroller.fling(0, mVisibleFootHeight, 0, -SMOOTH_SCROLL_SPEED, 0, 0, 0, mVisibleFootHeight);
			} else {
				if (mVisibleLeftWidth > 0) {
					mScroller.fling(-mVisibleLeftWidth, 0, SMOOTH_SCROLL_SPEED, 0, -mVisibleLeftWidth, 0, 0, 0);
				} else {
					if (mVisibleRightWidth > 0) {
						mScroller.fling(mVisibleRightWidth, 0, -SMOOTH_SCROLL_SPEED, 0, 0, mVisibleRightWidth, 0, 0);
					} else {
						return;
					}
				}
			}
		}

		invalidate();
	}

	/**
	 * 设置上面布局
	 *
	 * @param layoutResId 资源 id
	 */
	public void setHeadView(@LayoutRes int layoutResId) {
		setHeadView(LayoutInflater.from(mContext).inflate(layoutResId, this, false));
	}

	/**
	 * 设置上面布局
	 *
	 * @param view 上面布局对象
	 */
	public void setHeadView(View view) {
		// A previous head is removed and its height cleared first; a null view then leaves no head
		// at all.
		if (mHeadView != null) {
			removeView(mHeadView);

			mHeadHeight = 0;
		}

		if (view == null) {
			return;
		}

		mHeadView = view;

		boolean bUseExpectedValue = false;
		// A positive explicit height wins; otherwise the height the view measures with no limit is
		// used.
		if (mHeadView.getLayoutParams() != null && mHeadView.getLayoutParams().height > 0) {
			bUseExpectedValue = true;
			mHeadHeight = mHeadView.getLayoutParams().height;
		} else {
			mHeadHeight = calculateViewWidthHeight(mHeadView)[1];
		}

		// Width matches the parent; height is the explicit value or wrap_content.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bUseExpectedValue ? mHeadHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
		// A top margin of -height places the head just above the frame, out of view until the
		// layout scrolls by -visible or the margin grows.
		layoutParams.setMargins(0, -mHeadHeight, 0, 0);

		mHeadView.setLayoutParams(layoutParams);

		// addView now sees child == mHeadView and appends it after the content.
		addView(mHeadView);
	}

	/**
	 * 设置底部布局
	 *
	 * @param layoutResId 资源 id
	 */
	public void setFootView(@LayoutRes int layoutResId) {
		setFootView(LayoutInflater.from(mContext).inflate(layoutResId, this, false));
	}

	/**
	 * 设置底部布局
	 *
	 * @param view 底部布局对象
	 */
	public void setFootView(View view) {
		// Same steps as setHeadView, but for the bottom edge.
		if (mFootView != null) {
			removeView(mFootView);

			mFootHeight = 0;
		}

		if (view == null) {
			return;
		}

		mFootView = view;

		boolean bUseExpectedValue = false;
		if (mFootView.getLayoutParams() != null && mFootView.getLayoutParams().height > 0) {
			bUseExpectedValue = true;
			mFootHeight = mFootView.getLayoutParams().height;
		} else {
			mFootHeight = calculateViewWidthHeight(mFootView)[1];
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bUseExpectedValue ? mFootHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom gravity with a bottom margin of -height hangs the foot just below the frame.
		layoutParams.setMargins(0, 0, 0, -mFootHeight);
		layoutParams.gravity = Gravity.BOTTOM;

		mFootView.setLayoutParams(layoutParams);

		addView(mFootView);
	}

	/**
	 * 设置左边布局
	 *
	 * @param layoutResId 资源 id
	 */
	public void setLeftView(@LayoutRes int layoutResId) {
		setLeftView(LayoutInflater.from(mContext).inflate(layoutResId, this, false));
	}

	/**
	 * 设置左边局部布局
	 *
	 * @param view 布局对象
	 */
	public void setLeftView(View view) {
		// Same steps as setHeadView, using widths.
		if (mLeftView != null) {
			removeView(mLeftView);

			mLeftWidth = 0;
		}

		if (view == null) {
			return;
		}

		mLeftView = view;

		boolean bUseExpectedValue = false;
		if (mLeftView.getLayoutParams() != null && mLeftView.getLayoutParams().width > 0) {
			bUseExpectedValue = true;
			mLeftWidth = mLeftView.getLayoutParams().width;
		} else {
			mLeftWidth = calculateViewWidthHeight(mLeftView)[0];
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bUseExpectedValue ? mLeftWidth : LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Start gravity with a left margin of -width parks the left panel just outside the left
		// edge.
		layoutParams.setMargins(-mLeftWidth, 0, 0, 0);
		layoutParams.gravity = Gravity.START;

		mLeftView.setLayoutParams(layoutParams);

		addView(mLeftView);
	}

	/**
	 * 设置右边布局
	 *
	 * @param layoutResId 资源 id
	 */
	public void setRightView(@LayoutRes int layoutResId) {
		setRightView(LayoutInflater.from(mContext).inflate(layoutResId, this, false));
	}

	/**
	 * 设置右边布局
	 *
	 * @param view 布局对象
	 */
	public void setRightView(View view) {
		// Same steps as setHeadView, using widths.
		if (mRightView != null) {
			removeView(mRightView);

			mRightWidth = 0;
		}

		if (view == null) {
			return;
		}

		mRightView = view;

		boolean bUseExpectedValue = false;
		if (mRightView.getLayoutParams() != null && mRightView.getLayoutParams().width > 0) {
			bUseExpectedValue = true;
			mRightWidth = mRightView.getLayoutParams().width;
		} else {
			mRightWidth = calculateViewWidthHeight(mRightView)[0];
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bUseExpectedValue ? mRightWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// End gravity with a right margin of -width parks the right panel just outside the right
		// edge.
		layoutParams.setMargins(0, 0, -mRightWidth, 0);
		layoutParams.gravity = Gravity.END;

		mRightView.setLayoutParams(layoutParams);

		addView(mRightView);
	}

	/**
	 * 设置某一块拓展布局的拉扯样式
	 *
	 * @param style 拉扯样式 PULL_STYLE_SCROLL/PULL_STYLE_COVER
	 * @param extraView 拓展布局的方向
	 */
	public void setPullStyle(@PULL_STYLE int style, @EXTRA_VIEW int extraView) {
		// Only recorded; it takes effect the next time that side's update method runs.
		switch (extraView) {
			case EXTRA_VIEW_LEFT:
				mPullStyleLeft = style;
				break;
			case EXTRA_VIEW_TOP:
				mPullStyleHead = style;
				break;
			case EXTRA_VIEW_RIGHT:
				mPullStyleRight = style;
				break;
			case EXTRA_VIEW_BOTTOM:
				mPullStyleFoot = style;
				break;
		}
	}

	public void setPullStyle(@PULL_STYLE int style) {
		// Sets all four sides to the same style.
		mPullStyleLeft = mPullStyleRight = mPullStyleFoot = mPullStyleHead = style;
	}

	/**
	 * 设置布局是否允许下拉
	 *
	 * @param enable 是否允许
	 */
	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	/**
	 * 是否允许下拉
	 *
	 * @return 下拉情况
	 */
	public boolean isPullDownEnable() {
		return pullDownEnable;
	}

	/**
	 * 设置布局是否允许上拉
	 *
	 * @param enable 是否允许
	 */
	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
	}

	/**
	 * 是否允许上拉
	 *
	 * @return 上拉情况
	 */
	public boolean isPullUpEnable() {
		return pullUpEnable;
	}

	/**
	 * 设置布局是否允许左拉
	 *
	 * @param enable 是否允许
	 */
	public void setPullLeftEnable(boolean enable) {
		pullLeftEnable = enable;
	}

	/**
	 * 是否允许左拉
	 *
	 * @return 左拉情况
	 */
	public boolean isPullLeftEnable() {
		return pullLeftEnable;
	}

	/**
	 * 设置布局是否允许右拉
	 *
	 * @param enable 是否允许
	 */
	public void setPullRightEnable(boolean enable) {
		pullRightEnable = enable;
	}

	/**
	 * 是否允许右拉
	 *
	 * @return 右拉情况
	 */
	public boolean isPullRightEnable() {
		return pullRightEnable;
	}

	/**
	 * 设置纵向嵌套滚动的子 View
	 *
	 * @param verticalNestScrollView 纵向嵌套滚动的子 View
	 */
	public void setVerticalNestScrollView(View verticalNestScrollView) {
		// The previous view has nested scrolling turned off, so it no longer drives the panels.
		if (mVerticalNestScrollView != null) {
			ViewCompat.setNestedScrollingEnabled(mVerticalNestScrollView, false);
		}

		mVerticalNestScrollView = verticalNestScrollView;

		// Enabled except before Lollipop on views that are not NestedScrollingChild; checkState
		// probes those instead.
		if (mVerticalNestScrollView != null && (!isBelowLollipop || mVerticalNestScrollView instanceof NestedScrollingChild)) {
			ViewCompat.setNestedScrollingEnabled(mVerticalNestScrollView, true);
		}
	}

	/**
	 * 设置横向嵌套滚动的子 View
	 *
	 * @param horizontalNestScrollView 横向嵌套滚动的子 View
	 */
	public void setHorizontalNestScrollView(View horizontalNestScrollView) {
		if (mHorizontalNestScrollView != null) {
			ViewCompat.setNestedScrollingEnabled(mHorizontalNestScrollView, false);
		}

		mHorizontalNestScrollView = horizontalNestScrollView;

		if (mHorizontalNestScrollView != null && (!isBelowLollipop || mHorizontalNestScrollView instanceof NestedScrollingChild)) {
			ViewCompat.setNestedScrollingEnabled(mHorizontalNestScrollView, true);
		}
	}

	public void updateHeadViewPosition() {
		updateHeadViewPosition(true);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Releasing the tracker here means the next DOWN obtains a new one.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Running total of finger movement across nested pre-scroll steps, passed to the curves as
	 * totalDistance.
	 */
	public int __nestedTotalMoved = 0;

	public void updateHeadViewPosition(boolean bUseCallBack) {
		// Does nothing without a head or while another panel shows, which keeps the scroll offset
		// owned by a single panel.
		if (mHeadView == null || mVisibleRightWidth > 0 || mVisibleLeftWidth > 0 || mVisibleFootHeight > 0) {
			return;
		}

		// Scroll style puts the margin back to -height (in case cover style changed it) and
		// scrolls the whole layout up by the visible height.
		if (mPullStyleHead == PULL_STYLE_SCROLL) {
			if (((MarginLayoutParams) mHeadView.getLayoutParams()).topMargin != -mHeadHeight) {
				((MarginLayoutParams) mHeadView.getLayoutParams()).topMargin = -mHeadHeight;
				mHeadView.setLayoutParams(mHeadView.getLayoutParams());
			}

			scrollTo(0, -mVisibleHeadHeight);
		} else{
			((MarginLayoutParams) mHeadView.getLayoutParams()).topMargin = mVisibleHeadHeight - mHeadHeight;
			// Cover style leaves the scroll offset and slides only the head: height 200 with 50
			// visible gives a top margin of -150.
			mHeadView.setLayoutParams(mHeadView.getLayoutParams());
		}

		// The callback fires only when asked for, so the size-change and clamp paths can
		// reposition silently.
		if (!bUseCallBack || _onPullListener == null) {
			return;
		}

		_onPullListener.onPulling(mHeadView, PullFrameLayout.EXTRA_VIEW_TOP, mVisibleHeadHeight, mHeadHeight, false);
	}

	public void updateFootViewPosition() {
		updateFootViewPosition(true);
	}

	public void updateFootViewPosition(boolean bUseCallBack) {
		// Foot counterpart: scroll style scrolls the layout down by the visible height, and cover
		// style sets the bottom margin to visible minus height.
		if (mFootView == null || mVisibleHeadHeight > 0 || mVisibleLeftWidth > 0 || mVisibleRightWidth > 0) {
			return;
		}

		if (mPullStyleFoot == PULL_STYLE_SCROLL) {
			if (((MarginLayoutParams)mFootView.getLayoutParams()).bottomMargin != -mFootHeight) {
				((MarginLayoutParams)mFootView.getLayoutParams()).bottomMargin = -mFootHeight;
				mFootView.setLayoutParams(mFootView.getLayoutParams());
			}

			// A positive scrollY shifts the content up, exposing the foot below it.
			scrollTo(0, mVisibleFootHeight);
		} else{
			((MarginLayoutParams)mFootView.getLayoutParams()).bottomMargin = mVisibleFootHeight - mFootHeight;
			mFootView.setLayoutParams(mFootView.getLayoutParams());
		}

		if (!bUseCallBack || _onPullListener == null) {
			return;
		}

		_onPullListener.onPulling(mFootView, PullFrameLayout.EXTRA_VIEW_BOTTOM, mVisibleFootHeight, mFootHeight, false);
	}

	public void updateLeftViewPosition() {
		updateLeftViewPosition(true);
	}

	public void updateLeftViewPosition(boolean bUseCallBack) {
		// Left counterpart: scroll style scrolls to -visible on x, and cover style sets the left
		// margin to visible minus width.
		if (mLeftView == null || mVisibleHeadHeight > 0 || mVisibleRightWidth > 0 || mVisibleFootHeight > 0) {
			return;
		}

		if (mPullStyleLeft == PULL_STYLE_SCROLL) {
			if (((MarginLayoutParams) mLeftView.getLayoutParams()).leftMargin != -mLeftWidth) {
				((MarginLayoutParams) mLeftView.getLayoutParams()).leftMargin = -mLeftWidth;
				mLeftView.setLayoutParams(mLeftView.getLayoutParams());
			}

			// A negative scrollX shifts the content right, exposing the left panel.
			scrollTo(-mVisibleLeftWidth, 0);
		} else{
			((MarginLayoutParams) mLeftView.getLayoutParams()).leftMargin = mVisibleLeftWidth - mLeftWidth;
			mLeftView.setLayoutParams(mLeftView.getLayoutParams());
		}

		if (!bUseCallBack || _onPullListener == null) {
			return;
		}

		_onPullListener.onPulling(mLeftView, PullFrameLayout.EXTRA_VIEW_LEFT, mVisibleLeftWidth, mLeftWidth, false);
	}

	public void updateRightViewPosition() {
		updateRightViewPosition(true);
	}

	//更新右边滑动view的移动位置
	public void updateRightViewPosition(boolean bUseCallBack) {
		// Right counterpart: scroll style scrolls to +visible on x, and cover style sets the right
		// margin to visible minus width.
		if (mRightView == null || mVisibleHeadHeight > 0 || mVisibleLeftWidth > 0 || mVisibleFootHeight > 0) {
			return;
		}

		if (mPullStyleRight == PULL_STYLE_SCROLL) {
			if (((MarginLayoutParams) mRightView.getLayoutParams()).rightMargin != -mRightWidth) {
				((MarginLayoutParams) mRightView.getLayoutParams()).rightMargin = -mRightWidth;
				mRightView.setLayoutParams(mRightView.getLayoutParams());
			}

			// A positive scrollX shifts the content left, exposing the right panel.
			scrollTo(mVisibleRightWidth, 0);
		} else{
			((MarginLayoutParams) mRightView.getLayoutParams()).rightMargin = mVisibleRightWidth - mRightWidth;
			mRightView.setLayoutParams(mRightView.getLayoutParams());
		}

		if (!bUseCallBack || _onPullListener == null) {
			return;
		}

		_onPullListener.onPulling(mRightView, PullFrameLayout.EXTRA_VIEW_RIGHT, mVisibleRightWidth, mRightWidth, false);
	}
}
