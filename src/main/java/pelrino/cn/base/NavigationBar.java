/*
 * Wraps an inflated navigation bar view. The constructor looks up the left icon, the title, the
 * right icon and text, and the two side click areas. The setters change their visibility, text,
 * images and widths. Clicks on each area go to one OnBarItemClickListener, and a custom view can
 * replace the right-side content.
 */
package pelrino.cn.base;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.AnimationMethod;

/**
 * 自定义导航条
 */
@Deprecated
public class NavigationBar {
	ImageView iv_left;
	RelativeLayout rl_left, rl_right;
	TextView tv_title, tv_right;
	ImageView iv_right;
	RelativeLayout navigationbar_headerLayout;
	View barView;
	private AnimationMethod animationTools;
	public int screenW;
	public int screenH;
	public DisplayMetrics dm;

	public NavigationBar(View view) {
		this.barView = view;
		initView();
	}

	public View getBarView() {
		return barView;
	}

	/**
	 * Must run before any setter, because every setter dereferences these fields; an id absent
	 * from the view leaves its field null.
	 */
	private void initView() {
		iv_left = (ImageView) barView.findViewById(R.id.navigationbar_iv_left);
		iv_right = (ImageView) barView.findViewById(R.id.navigationbar_iv_right);
		tv_right = (TextView) barView.findViewById(R.id.navigationbar_tv_right);
		tv_title = (TextView) barView.findViewById(R.id.navigationbar_tv_title);
		rl_left = (RelativeLayout) barView.findViewById(R.id.navigationbar_rl_left);
		rl_right = (RelativeLayout) barView.findViewById(R.id.navigationbar_rl_right);
	}

	public void setLeftGone() {
		iv_left.setVisibility(View.GONE);
	}

	public void setLefInvisible() {
		iv_left.setVisibility(View.INVISIBLE);
	}

	public void setLeftLayoutGone() {
		rl_left.setVisibility(View.GONE);
	}

	public void setRightGone() {
		rl_right.setVisibility(View.GONE);
	}

	public void setRightInVisible() {
		rl_right.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title) {
		// Appending an empty string turns a null title into the text "null" instead of passing
		// null.
		tv_title.setText(title + "");
	}

	public void setRightText(String rightTitle) {
		tv_right.setText(rightTitle);
		tv_right.setVisibility(View.VISIBLE);
	}

	public void setLeftRes(int resId) {
		iv_left.setImageResource(resId);
	}

	public void setRightRes(int resId) {
		iv_right.setImageResource(resId);
	}

	/**
	 * The width is given on a 678-unit design scale. On a 1080-pixel-wide screen, 100 becomes 1080
	 * * 100 / 678 = 159 pixels after integer division.
	 */
	public void setLeftWidth(int width) {
		int windowWidth = AppConfig.getScreenWidth();
		// The cast requires the left area to be laid out inside a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_left.getLayoutParams();
		params.width = (windowWidth * width) / 678;
		rl_left.setLayoutParams(params);
	}

	public void setRightWidth(int width) {
		int windowWidth = AppConfig.getScreenWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_right.getLayoutParams();
		params.width = (windowWidth * width) / 678;
		rl_right.setLayoutParams(params);
	}

	public void setOnBarItemClickListener(final OnBarItemClickListener listener) {
		// Listeners are attached only when all three areas were found; otherwise the call does
		// nothing.
		if (rl_left != null && tv_title != null && rl_right != null) {
			rl_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null listener is accepted, and clicks then do nothing.
					if (listener != null) {
						listener.onBackClick();
					}
				}
			});

			tv_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTitleClick();
					}
				}
			});

			rl_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRightItemClick();
					}
				}
			});
		}
	}

	/**
	 * Hides the built-in right icon and text, so the added view is the only visible right-side
	 * content, aligned to the right edge.
	 */
	public void addView2Right(View v) {
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.GONE);
		rl_right.setGravity(Gravity.RIGHT);
		rl_right.addView(v);
	}
}
