/*
 * A search header bar that inflates its own layout, caches its child views and wires their clicks
 * inside initViews. The back icon finishes the hosting activity. The search box opens search
 * through YCGSearchManager, and so does the scan icon, which opens scan search. Both pass along
 * the bar's current parameter model. Hosts can swap that model, set the text or hint, attach an
 * order listener, refresh the small cart and apply a light theme. Every public method that touches
 * a child view needs initViews to have filled the fields first, or it hits a null field.
 */
package pelrino.cn.yaocaigou.component.search.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.yaocaigou.component.search.YCGSearchManager;
import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;

public class YCGSearchBar extends BaseLinearLayout {

	private RelativeLayout headerLayout;
	private ImageView backImage;
	private SmallCart smallCart;
	private ImageView image2;
	
	private RelativeLayout searchLayout;
	private TextView et_search;
	private ImageView iv_search;
	private ImageView iv_search_scan;
	
	private View divider;
	
	/**
	 * Starts as a fresh model, so a click before setSearchParamModel still passes a non-null
	 * model; setSearchParamModel never sets it to null.
	 */
	YCGSearchParamModel _searchParamModel = new YCGSearchParamModel();
	
	/**
	 * INVISIBLE, unlike GONE, keeps the search icon's space in the layout while the scan icon is
	 * shown instead.
	 */
	public void enableScanForSearch(){
		iv_search.setVisibility(View.INVISIBLE);
		iv_search_scan.setVisibility(View.VISIBLE);
	}

	public YCGSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.yaocaiguo_search_bar);

		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		backImage = (ImageView) findViewById(R.id.base_search_iv_back);
		smallCart = (SmallCart) findViewById(R.id.yaocaigou_smallcart);
		image2 = (ImageView) findViewById(R.id.base_search_iv_image_2);
		searchLayout = (RelativeLayout) findViewById(R.id.base_search_rl_search);
		et_search = (TextView) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search_scan = (ImageView) findViewById(R.id.iv_search_scan);
		
		divider = (View) findViewById(R.id.divider);

		// Must run after the lookups above, because the listeners are attached to backImage,
		// searchLayout and iv_search_scan.
		initListener();
	}

	@Override
	protected void setViews() {
		
	}

	@Override
	protected void fixUI() {
		
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)getContext()).finish();
			}
		});
		
		searchLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is read at click time, so a model set later through
				// setSearchParamModel is the one sent.
				YCGSearchManager.enterSearch(getContext(), _searchParamModel);
			}
		});
		iv_search_scan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YCGSearchManager.enterScanForSearch(getContext(), _searchParamModel);
			}
		});
	}
	
	public SmallCart getSmallCart(){
		return this.smallCart;
	}

	/**
	 * Each call replaces the click listener on image2; the given listener receives the clicked
	 * view.
	 */
	public void setOnMyOrderClickListener(final OnClickListener listener){
		image2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
	
	public void setSearchParamModel(YCGSearchParamModel param){
		// A null argument is ignored and the previous model is kept.
		if(param != null){
			this._searchParamModel = param;
		}
	}
	public void setSearchText(String searchText){
		et_search.setText(searchText);
	}
	
	public void setHintText(String hintText){
		et_search.setHint(hintText);
	}
	
	public void updateSmallCart() {
		// The cart is only refreshed from the network for a logged-in user; otherwise it is left
		// as it is.
		if (YSBAuthManager.isLogin()) {
			CartHelper.updateSmallCartNet(smallCart);
		}
	}
	
	// ================================================主题================================================
	public void setDefaultColorBar() {
		// Switches the bar to the light background with orange icons and shows the divider; no
		// method here switches it back.
		headerLayout.setBackgroundColor(getResources().getColor(R.color._fafafa));
		backImage.setImageResource(R.drawable.nav_header_back_orange);
		searchLayout.setBackgroundResource(R.drawable.bg_solid_e6e6e6_corner);
		smallCart.setCartImage(R.drawable.shopping_cart_orange);
		image2.setImageResource(R.drawable.icon_order_orange);
		divider.setVisibility(View.VISIBLE);
	}
	
}
