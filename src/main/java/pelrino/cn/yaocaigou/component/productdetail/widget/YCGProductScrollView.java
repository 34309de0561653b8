/*
 * Reports the vertical scroll position to one listener during touches. After the finger lifts, it
 * keeps polling until the position stops changing, so positions during a fling are reported too.
 * onTouchEvent and the handler share lastScrollY to detect that stop.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class YCGProductScrollView extends ScrollView {
	/**
	 * Holds the view only weakly, so pending delayed messages do not keep it reachable.
	 */
	public Handler handler = new InnerHandler(this);
	public int lastScrollY;

	public OnScrollListener onScrollListener;

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	public YCGProductScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollView();
	}

	private void initScrollView() {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	static class InnerHandler extends Handler {
		public WeakReference<YCGProductScrollView> _scrollView;

		public InnerHandler(YCGProductScrollView sv) {
			_scrollView = new WeakReference<YCGProductScrollView>(sv);
		}

		@Override
		public void handleMessage(Message msg) {
			// The first poll runs 20 ms after release, and each poll re-polls 5 ms later while the
			// reading differs from the last one. With a last value of 280 and readings of 300, 340
			// and 340, it re-polls twice and stops at the third. Every poll, including the last,
			// reports its value.
			int scrollY = _scrollView.get().getScrollY();

			if (_scrollView.get().lastScrollY != scrollY) {
				_scrollView.get().lastScrollY = scrollY;
				sendMessageDelayed(obtainMessage(), 5);
			}

			if (_scrollView.get().onScrollListener != null) {
				_scrollView.get().onScrollListener.onScroll(scrollY);
			}
		}
	};
}
