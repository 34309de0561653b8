/*
 * Top bar for search screens, with a back button, a tappable search field, a scan button, a small
 * cart and an order button. initViews inflates the layout, finds the children, wires the built-in
 * click handlers and paints the status bar. The host context is cast to Activity, so the bar must
 * sit in an Activity. Taps on the search field or the scan button pass _searchParamModel on to
 * YCGSearchManager, so callers set the current search conditions through setSearchParamModel
 * beforehand.
 */
package pelrino.cn.yaocaigou.search.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class YCGSearchBar extends BaseLinearLayout {
	
	public RelativeLayout headerLayout;
	public ImageView backImage;
	public ImageView image2;
	public SmallCart smallCart;
	public ImageView iv_search_scan;
	
	public RelativeLayout searchLayout;
	public ImageView iv_search, iv_base_search_delete;
	public TextView et_search;
	public View divider;
	/**
	 * 搜索参数模型
	 */
	public YCGSearchParamModel _searchParamModel = new YCGSearchParamModel();
	
	
	public YCGSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setViews() {
		
	}

	@Override
	public void initViews() {
		setContentView(R.layout.yaocaiguo_search_bar);

		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);

		backImage = (ImageView) findViewById(R.id.base_search_iv_back);
		smallCart = (SmallCart) findViewById(R.id.yaocaigou_smallcart);
		image2 = (ImageView) findViewById(R.id.base_search_iv_image_2);
		searchLayout = (RelativeLayout) findViewById(R.id.base_search_rl_search);

		et_search = (TextView) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search_scan = (ImageView) findViewById(R.id.iv_search_scan);
		iv_base_search_delete = (ImageView) findViewById(R.id.iv_base_search_delete);
		divider = findViewById(R.id.divider);
		
		// Listeners are wired only after the children are found, since initListener uses
		// searchLayout, iv_search_scan and backImage.
		initListener();
		changeStatusBarStyle(R.color.BG4, true);
	}

	@Override
	public void fixUI() {

	}
	

	/**
	 * 修改状态栏UI
	 * @param id 状态栏颜色
	 * @param lightText 为true时不使用浅色状态栏样式
	 */
	private void changeStatusBarStyle(int id, boolean lightText) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = ((Activity) mContext).getWindow();
			// Translucent status must be cleared and system bar backgrounds enabled for
			// setStatusBarColor to take effect; this block runs only on API 23 and above.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// setSystemUiVisibility replaces the flags. true sets only LAYOUT_STABLE, leaving the
			// light status bar off. false sets LIGHT_STATUS_BAR for dark icons. initViews passes
			// true and setDefaultColorBar passes false.
			window.setStatusBarColor(getResources().getColor(id));

			((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(lightText ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	
	/**
	 * 初始化事件监听
	 */
	private void initListener() {
		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGSearchBar.class);
				// Inside a search result screen, that screen is finished before a new search
				// opens, so result screens are not stacked.
				if(((BaseActivity) v.getContext()) instanceof YaoCaiGouSearchResultActivity){
					((BaseActivity) v.getContext()).finish();
				}
				YCGSearchManager.enterSearch(getContext(), _searchParamModel);
				g.a.b(v, YCGSearchBar.class);
			}
		});

		iv_search_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGSearchBar.class);
				YCGSearchManager.enterScanForSearch(getContext(), _searchParamModel);
				g.a.b(v, YCGSearchBar.class);
			}
		});
		
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGSearchBar.class);
				((Activity) getContext()).finish();
				g.a.b(v, YCGSearchBar.class);
			}
		});
	}
	
	/**
	 * 
	 * @param searchParamModel 如果修改搜索条件, 需要传入新的搜索参数
	 */
	public void setSearchParamModel(YCGSearchParamModel searchParamModel) {
		if (searchParamModel != null) {
			// A null argument is ignored, so _searchParamModel keeps its last value and is never
			// null.
			_searchParamModel = searchParamModel;
		}
	}
	
	public void setSearchText(String searchText) {
		et_search.setText(searchText);
	}

	public SmallCart getSmallCart() {
		return smallCart;
	}

	public void setOnMyOrderClickListener(final OnClickListener listener) {
		// The given listener must be non-null; it runs only when the order icon is tapped.
		image2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGSearchBar.class);
				listener.onClick(v);
				g.a.b(v, YCGSearchBar.class);
			}
		});
	}

	public void setDefaultColorBar() {
		headerLayout.setBackgroundColor(getResources().getColor(R.color._fafafa));
		backImage.setImageResource(R.drawable.nav_header_back_orange);
		searchLayout.setBackgroundResource(R.drawable.bg_solid_e6e6e6_corner);
		smallCart.setCartImage(R.drawable.shopping_cart_orange);
		image2.setImageResource(R.drawable.icon_order_orange);
		divider.setVisibility(View.VISIBLE);
		// Switches to the light style: light background, orange icons, the divider shown and dark
		// status bar icons.
		changeStatusBarStyle(R.color._fafafa, false);
	}
	
	public void setDeleteOnClickListener(OnClickListener clickListener){
		// Setting a delete listener also reveals the delete icon.
		iv_base_search_delete.setVisibility(View.VISIBLE);
		iv_base_search_delete.setOnClickListener(clickListener);
	}
	
	/**
	 * 更新小购物车总数
	 */
	public void updateSmallCartNet() {
		// The cart total is fetched only for a logged-in user; otherwise the small cart is left
		// unchanged.
		if (YSBAuthManager.isLogin()) {
			BaseCartHelper.updateSmallCartNet(smallCart);
		}
	}

	public void enableScanForSearch() {
		// The search icon is hidden with INVISIBLE, keeping its space, while the scan icon is
		// shown.
		iv_search.setVisibility(View.INVISIBLE);
		iv_search_scan.setVisibility(View.VISIBLE);
	}

	public void setHintText(String hint) {
		et_search.setHint(hint);
	}
}
