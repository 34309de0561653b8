/*
 * A ListView that calls a registered whileTouch callback each time its touch-interception hook
 * runs, then leaves the interception decision to ListView, so the callback never changes which
 * touches the list takes.
 */
package pelrino.cn.yaoshitong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/*
  当listView被使用时，会调用whileTouched
 */
public class TouchedListView extends ListView {
	public whileTouch _whileTouchListener;
	public TouchedListView(Context context) {
		super(context);
	}

	public TouchedListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TouchedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The hook can run for several events of one gesture, such as down and moves, so doWhile
		// may fire repeatedly; with no listener registered, touches are handled as usual.
		if (_whileTouchListener != null) {
			_whileTouchListener.doWhile();
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void whileTouched(whileTouch whileTouchListener) {
		_whileTouchListener = whileTouchListener;
	}

	public interface whileTouch {
		void doWhile();
	}
}
