package pelrino.cn.libs.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：状态栏设为透明，在窗口顶部（和底部导航栏处）垫一块可着色的视图
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;
	private final View mNavBarTintView;
	private boolean mStatusBarTintEnabled;
	private boolean mNavBarTintEnabled;
	private Drawable mStatusBarTintDrawable;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		Resources res = activity.getResources();

		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				dimen(res, "status_bar_height"));
		statusParams.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(statusParams);
		mStatusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mStatusBarTintView);

		mNavBarTintView = new View(activity);
		FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				dimen(res, "navigation_bar_height"));
		navParams.gravity = Gravity.BOTTOM;
		mNavBarTintView.setLayoutParams(navParams);
		mNavBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mNavBarTintView);
	}

	private static int dimen(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintEnabled = enabled;
		mNavBarTintView.setVisibility(enabled && mNavBarTintView.getLayoutParams().height > 0 ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintDrawable(Drawable drawable) {
		mStatusBarTintDrawable = drawable;
		if (mStatusBarTintEnabled) {
			mStatusBarTintView.setBackground(drawable);
		}
	}

	public Drawable getStatusBarTintDrawable() {
		return mStatusBarTintDrawable;
	}

	public boolean isStatusBarTintEnabled() {
		return mStatusBarTintEnabled;
	}

	public boolean isNavBarTintEnabled() {
		return mNavBarTintEnabled;
	}

	/**
	 * 状态栏设为浅色模式（深色图标）
	 *
	 * @return 设置成功返回 3（Android 6.0 及以上），否则 0
	 */
	public static int StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			return 3;
		}
		return 0;
	}
}
