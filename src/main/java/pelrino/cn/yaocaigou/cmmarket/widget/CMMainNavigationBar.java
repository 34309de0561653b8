/*
 * Navigation bar for the market home page. It adds a title image to the inherited centre panel and
 * switches between a title style and a search style. Its background starts white and fully
 * transparent, and setAlphaPercent fades it in. Both constructors build the title image and then
 * apply STYLE_TITLE, so the bar is styled when construction returns.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;

/**
 * 市场首页导航栏
 */
public class CMMainNavigationBar extends CMNavigationBar {
	public static final int STYLE_NONE = 0;
	public static final int STYLE_TITLE = 1;
	public static final int STYLE_SEARCH = 2;
	
	private ImageView ivTitle;

	public CMMainNavigationBar(Context context) {
		super(context);
		initMainLayout();
	}
	
	public CMMainNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMainLayout();
	}

	/**
	 * 改变样式
	 */
	public void changeStyle(int style) {
		// STYLE_NONE hides the title and search box but leaves the back, cart and order icons as
		// the previous style set them; any other value changes nothing.
		switch (style) {
		case STYLE_NONE:
			ivTitle.setVisibility(View.GONE);
			et_cmmarket_nav_search_enter.setVisibility(View.GONE);
			break;
		case STYLE_TITLE:
			ivTitle.setVisibility(View.VISIBLE);
			et_cmmarket_nav_search_enter.setVisibility(View.GONE);
			iv_back.setImageResource(R.drawable.arrow_left_white);
			smallCart.setCartImage(R.drawable.shopping_cart_white1);
			iv_order.setImageResource(R.drawable.myorder_enter_white);
			break;
		case STYLE_SEARCH:
			ivTitle.setVisibility(View.GONE);
			et_cmmarket_nav_search_enter.setVisibility(View.VISIBLE);
			iv_back.setImageResource(R.drawable.arrow_back);
			smallCart.setCartImage(R.drawable.shopping_cart_gray);
			iv_order.setImageResource(R.drawable.icon_order);
			break;
		default:
			break;
		}
	}
	
	public void setAlphaPercent(double percent) {
		// percent is expected in 0 to 1: 0.5 gives 127.5, which intValue truncates to alpha 127.
		Double alpha = (255 * percent);
		ll_cmmarket_navigationbar.getBackground().setAlpha(alpha.intValue());
	}

	private void initMainLayout() {
		ll_cmmarket_navigationbar.setBackgroundColor(getResources().getColor(R.color.white));
		// Alpha goes on the drawable that setBackgroundColor just installed, so the bar starts
		// invisible.
		ll_cmmarket_navigationbar.getBackground().setAlpha(0);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		ivTitle = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = 
			new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(DensityUtil.dip2px(getContext(), 48.0f), 0, 0, 0);
		ivTitle.setImageResource(R.drawable.cmmarket_nav_title);
		ivTitle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Vertical padding scales with screen width at 25 px per 640 px, so a 1152 px wide screen
		// gets 45 px.
		ivTitle.setPadding(0, displayMetrics.widthPixels * 25 / 640, 0, displayMetrics.widthPixels * 25 / 640);
		getCenter_panel().addView(ivTitle, layoutParams);

		changeStyle(STYLE_TITLE);
	}
}
