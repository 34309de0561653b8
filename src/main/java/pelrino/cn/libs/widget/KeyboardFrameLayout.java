/*
 * A FrameLayout that infers whether the soft keyboard is showing from the window's visible area
 * and reports changes to an OnKeyboardListener. A global layout listener, registered in init,
 * compares the visible frame height with the screen height after each layout. It calls the
 * listener only when the state flips. The hosting Context must be an Activity, and onDestroy
 * unregisters the listener and drops both references.
 */
package pelrino.cn.libs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardFrameLayout extends FrameLayout
{
	/** 上次是真实打开了键盘展示状态的 */
	public boolean lastStatus = false;
	public OnKeyboardListener onKeyboardListener;

	/** 键盘状态枚举 */
	public enum KeyboardStatus
	{
		SHOW, HIDE
	};

	public interface OnKeyboardListener
	{
		void onKeyboardChanged(KeyboardStatus status);
	}

	/**
	 * Kept in a field so onDestroy can hand the same instance to the observer for removal.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		/** 屏幕高度 */
		public int screenheight = 0;

		/** 取得屏幕高度 */
		public int getHeight()
		{
			// This getHeight belongs to the listener, not the view, and returns the display
			// height, which is read once and cached after the first nonzero value.
			if(screenheight > 0)
				return screenheight;
			
			this.screenheight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

			return this.screenheight;
		}

		@Override
		public void onGlobalLayout()
		{
			//判断窗口可见区域大小
			Rect r = new Rect();
			((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			// For example, a 1920-pixel screen with a visible frame of 1100 differs by 820, which
			// is more than 640, so the keyboard counts as shown.
			int screenHeight = getHeight();
			// 如果屏幕高度和Window可见区域高度差大于整个屏幕高度的1/3，则表示键盘打开了
			boolean heightDifference = (Math.abs(screenHeight - (r.bottom - r.top))) > (screenHeight / 3);

			// Repeated layouts in the same state send nothing; only a change is reported.
			if (lastStatus != heightDifference)
			{
				lastStatus = heightDifference;

				if (!lastStatus && onKeyboardListener != null)
				{
					onKeyboardListener.onKeyboardChanged(KeyboardStatus.HIDE);
				}

				if (lastStatus && onKeyboardListener != null)
				{
					onKeyboardListener.onKeyboardChanged(KeyboardStatus.SHOW);
				}
			}
		}
	};

	public KeyboardFrameLayout(Context context)
	{
		super(context);
		init();
	}

	public KeyboardFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public KeyboardFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
	}

	/** 必需要调用这个方法来释放资源 */
	public void onDestroy()
	{		
		getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
		// After this the view reports no further keyboard changes.
		onGlobalLayoutListener = null;
		onKeyboardListener = null;
	}

	/** 设置事件监听 */
	public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener)
	{
		this.onKeyboardListener = onKeyboardListener;
	}
}
