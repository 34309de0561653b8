/*
 * A LinearLayout that detects the soft keyboard showing or hiding by comparing the window's
 * visible frame height with the screen height, and reports each change to an OnKeyboardListener.
 * The check runs in a global layout listener added in init, and the Context must be an Activity.
 * The listener is anonymous and no reference to it is kept, so it stays registered for as long as
 * the view's tree observer holds it.
 */
package pelrino.cn.libs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 监听键盘显示隐藏的状态<br>
 */
public class KeyboardLinearLayout extends LinearLayout{
	
	/**
	 * True when the last check found the keyboard showing; because it starts false, a keyboard
	 * already open at the first layout is reported as SHOW.
	 */
	public boolean lastStatus = false;
	public OnKeyboardListener onKeyboardListener;
	
	public enum KeyboardStatus {SHOW,HIDE}

	public interface OnKeyboardListener {
		public void onKeyboardChanged(KeyboardStatus status);
	}

	public KeyboardLinearLayout(Context context) {
		super(context);
		init();
	}

	public KeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){
					
					/** 屏幕高度 */
					public int screenheight = 0;

					/** 取得屏幕高度 */
					public int getHeight() {
						// Inside the listener, this getHeight shadows the view's own; it returns
						// the display height, cached after the first nonzero read.
						if(screenheight > 0)
							return screenheight;
						
						this.screenheight = ((WindowManager) getContext()
								.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getHeight();

						return this.screenheight;
					}
					
					@Override
					public void onGlobalLayout() {
						//判断窗口可见区域大小
						Rect r = new Rect();
						((Activity) getContext()).getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(r);
						// The keyboard counts as shown when the visible frame is shorter than the
						// screen by more than a third; with a 1280-pixel screen, the gap must
						// exceed 426.
						int screenHeight = getHeight();
						// 如果屏幕高度和Window可见区域高度差大于整个屏幕高度的1/3，则表示键盘打开了
						boolean heightDifference = (Math.abs(screenHeight - (r.bottom - r.top))) > (screenHeight / 3);

						// Only a change of state notifies; with a null listener the call is
						// skipped, but the state is still updated.
						if (lastStatus != heightDifference) {
							lastStatus = heightDifference;

							if (!lastStatus && onKeyboardListener != null) {
								onKeyboardListener
										.onKeyboardChanged(KeyboardStatus.HIDE);
							}
							
							if (lastStatus && onKeyboardListener != null) {
								onKeyboardListener
										.onKeyboardChanged(KeyboardStatus.SHOW);
							}
						}
					}
				});
	}

	public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
		this.onKeyboardListener = onKeyboardListener;
	}
}
