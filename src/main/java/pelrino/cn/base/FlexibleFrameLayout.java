package pelrino.cn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可伸缩头部的容器，实现在 com.eltetor.baseview.widget.FlexibleFrameLayout 中；
 * 另可让横向滑动交给子视图（如 ViewPager）处理。
 */
public class FlexibleFrameLayout extends com.eltetor.baseview.widget.FlexibleFrameLayout {

	private boolean moveHorizontal = false;
	private float downX, downY;
	private boolean horizontalDrag = false;

	public FlexibleFrameLayout(Context context) {
		super(context);
	}

	public FlexibleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlexibleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 横向滑动不拦截，交给子视图
	 */
	public void enableMoveHorizontal() {
		moveHorizontal = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (moveHorizontal) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = ev.getX();
					downY = ev.getY();
					horizontalDrag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
					if (!horizontalDrag && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > dy) {
						horizontalDrag = true;
					}
					if (horizontalDrag) {
						return false;
					}
					break;
				default:
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
