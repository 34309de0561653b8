/*
 * Runs the shopping cart screen. It loads the cart through BaseCartHelper and shows it in a
 * swipeable list with select-all, totals and per-provider sums. A normal mode and an edit mode are
 * switched by the static flag CartHelper.isEdit, which every refresh method reads. Local quantity
 * changes are pushed back with updateItemAmount before a delete, before checkout and when the user
 * leaves. An empty cart shows a recommended coupon group and a product grid instead of the list.
 * The isRefreshNeeded flag is cleared by onPause, the home key and some activity results, and
 * onResume reads it to decide whether to reload.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.libs.HomeKeyListener;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuItem;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuLayout;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.confirmorder.YCGConfirmOrderManager;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.shoppingcart.adapter.ShoppingCartAdapter;
import pelrino.cn.yaocaigou.component.shoppingcart.adapter.ShoppingCartRecommendAdapter;
import pelrino.cn.yaocaigou.component.shoppingcart.interfaces.OnKeyboardVisibilityListener;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DiscountInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.EmptyCartProviderCouponGroupInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderFilterModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderModel;
import pelrino.cn.yaocaigou.component.shoppingcart.net.ShoppingCartWebHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.OutOfStockHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.AddToFavouriteDialog;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.EmptyCartLarge;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.OutOfStock;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.ShopCartFilterPopupWindow;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.ShoppingCartGuideLayout;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.ShoppingCartSMListView;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * Acts as the filter popup's selection callback (onSelected) and as the keyboard visibility
 * listener that setKeyboardVisibilityListener registers on the root layout.
 */
public class ShoppingCartActivity extends BaseActivity implements ShopCartFilterPopupWindow.OnSelectedCallback, OnKeyboardVisibilityListener {
	//UI
	public RelativeLayout cartListContent;
	public RelativeLayout submitContent;//结算ui
	public LinearLayout selectAll_layout;//全选ui
	public LinearLayout total_price_layout;//合计布局
	public LinearLayout cartContent;//中间部分的布局
	public CheckBox selectAll_image;//全选按钮，有两个效果
	public TextView totalPrice_text;//总价格
	public Button btn_buy;//去结算

	public TextView tv_shopping_cart_clear;//清空购物车

	public Button btn_delete;//删除按钮

	public Button btn_add2favourite;//添加到收藏夹
	public ShoppingCartSMListView itemList;//购物清单表
	public ShopCartFilterPopupWindow filterPopupWindow;//筛选弹框
	/**
	 * Its content is redrawn after every cart reload or selection change, and its item display
	 * listener scrolls the cart list to the reported position.
	 */
	public OutOfStock outOfStock;
	public EmptyCartLarge emptyCartLarge;//购物车为空的布局
	public YSBNavigationBar navBar;
	public TextView shopping_cart_filter;//头部右上角筛选
	public TextView shopping_cart_edit;//头部右上角编辑
	public TextView total_price_n_discount;//购物车加优惠
	/**
	 * Built over CartHelper.getCartInfo() and given that list again with setData after every
	 * reload, because swipe-menu clicks index into the same list.
	 */
	public ShoppingCartAdapter adapter;
	
	//others
	public HomeKeyListener mHomeListener;
	/**
	 * Created only the first time showAmountValidDialog has a hint to show; later calls reuse it
	 * with the content set at creation.
	 */
	public UniversalDialog hintDialog;//购买数量提示弹框
	public PowerManager pm;
	/**
	 * Read by onResume to decide whether to call refreshPage. It starts true so the first resume
	 * loads the cart.
	 */
	public boolean isRefreshNeeded = true;
	
	/**
	 * Guide overlay over the first swipeable row. refreshListView shows it only for carts with
	 * more than 50 items while the stored display flag is false.
	 */
	public ShoppingCartGuideLayout coverImg;//遮罩

	//底部优惠券推荐
	public ShoppingCartRecommendAdapter recommendAdapter;
	public TextView couponBtn;
	public RecyclerView rvRecommend;

	/**
	 * The order matters. The edit flag is reset before initViews builds the adapter, and setViews
	 * runs last because it attaches listeners to the views that initViews looks up.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		e.a.a(ShoppingCartActivity.class.getName());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shopping_cart_activity);
		// The edit flag is static and outlives this activity, so it is cleared here and each visit
		// opens in normal mode.
		CartHelper.setIsEdit(false);
		initViews();//元件初始化
		// The list stays hidden until checkEmpty runs after the first load and decides between the
		// list and the empty-cart layout.
		cartListContent.setVisibility(View.GONE);//主activity显示，list部分隐藏
		checkPermissionState(true);
		// The home key watcher is started here and stopped in onDestroy.
		registerHomeListener();
		setViews();
		e.a.b(ShoppingCartActivity.class.getName());
	}
	/**
	 * Returns a creator that adds a 70dp grey item and then a 70dp orange item, both with blank
	 * titles.
	 */
	private SwipeMenuCreator getCreator() {
		SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(R.color.BG9);
				openItem.setWidth(DensityUtil.dip2px(ShoppingCartActivity.this, 70));
				// set item title
				openItem.setTitle("");
				openItem.setTitleSize(14);
				openItem.setTitleColor(getResources().getColor(R.color.gray3));
				menu.addMenuItem(openItem);
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.color._fc950f);
				deleteItem.setWidth(DensityUtil.dip2px(ShoppingCartActivity.this, 70));
				deleteItem.setTitle("");
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(getResources().getColor(R.color._ffffff));
				menu.addMenuItem(deleteItem);
			}
		};
		return mSwipeMenuCreator;
	}
	/**
	 * Looks up the views, builds the list and recommendation adapters, and installs the swipe
	 * menu. It must run before setViews and refreshPage, which dereference these fields without
	 * null checks.
	 */
	private void initViews() {// 初始化购物车view
		cartContent = (LinearLayout) findViewById(R.id.shopping_cart_content_layout);
		navBar = (YSBNavigationBar) findViewById(R.id.shopping_cart_navigationbar);
		navBar.changeStyle(2);
		emptyCartLarge = (EmptyCartLarge)findViewById(R.id.shopping_cart_is_empty);//初始化空购物车ui
		cartListContent = (RelativeLayout) findViewById(R.id.shopping_cart_list_content_layout);//初始化list布局
		selectAll_layout = (LinearLayout) findViewById(R.id.shopping_cart_select_all_layout);//左下角的全选部分
		total_price_layout = (LinearLayout) findViewById(R.id.shopping_cart_total_price_layout);//合计部分
		selectAll_image = (CheckBox) findViewById(R.id.shopping_cart_select_all_image);//全选按钮
		totalPrice_text = (TextView) findViewById(R.id.shopping_cart_total_price);//合计
		itemList = (ShoppingCartSMListView) findViewById(R.id.shopping_cart_list);//滑动列表
		btn_buy = (Button) findViewById(R.id.btn_buy);//购买按钮

		tv_shopping_cart_clear = (TextView) findViewById(R.id.tv_shopping_cart_clear);//清空购物车按钮

		btn_add2favourite = (Button)findViewById(R.id.shopping_cart_add_to_favourite_btn);//下方按钮的加入收藏夹
		btn_delete = (Button)findViewById(R.id.shopping_cart_delete_btn);//下方按钮的删除商品
		submitContent = (RelativeLayout) findViewById(R.id.shopping_cart_submit_content);//购物车下方的结算栏板
		submitContent.setVisibility(View.GONE);//隐藏购物车结算栏板
		outOfStock = (OutOfStock) findViewById(R.id.shopping_cart_out_of_stock);
		shopping_cart_filter = (TextView) findViewById(R.id.shopping_cart_filter);
		shopping_cart_edit = (TextView) findViewById(R.id.shopping_cart_edit);

		coverImg = (ShoppingCartGuideLayout) findViewById(R.id.shopping_cart_cover_img);

		// The overlay takes the navigation bar colour for its status bar area only when the bar
		// background is a plain ColorDrawable. Any other drawable leaves the overlay colour as it
		// is.
		if(navBar != null && navBar.findViewById(R.id.ll_nav_root)!=null){
			Drawable drawable = navBar.findViewById(R.id.ll_nav_root).getBackground();
			if(drawable instanceof ColorDrawable){
				int color = ((ColorDrawable) drawable).getColor();
				coverImg.setStatusBarColor(color);
			}
		}

		coverImg.setEditMarkView(shopping_cart_edit);

		total_price_n_discount = (TextView)findViewById(R.id.shopping_cart_total_price_n_discount);

		filterPopupWindow = new ShopCartFilterPopupWindow(this);//初始化筛选popupwindow
		((TextView) findViewById(R.id.shopping_cart_subtitle_tv)).setText(YSBUserManager.getStoreFullName());
		//尺寸适配
		fixUI();
		// The adapter starts on whatever cart data CartHelper holds now. refreshListView replaces
		// the data once the server load finishes.
		adapter = new ShoppingCartAdapter(ShoppingCartActivity.this, CartHelper.getCartInfo());
		itemList.setAdapter(adapter);
		// The menu item order defines the click index used in setViews: index 0 moves the row to
		// favourites and index 1 deletes it. Each item is 70dp wide, converted to pixels by
		// DensityUtil.
		itemList.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(R.color.BG9);
				openItem.setWidth(DensityUtil.dip2px(ShoppingCartActivity.this, 70));
				// set item title
				openItem.setTitle("移动到收藏夹");
				openItem.setTitleSize(14);
				openItem.setTitleColor(getResources().getColor(R.color.gray3));
				menu.addMenuItem(openItem);
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(R.color._fc950f);
				deleteItem.setWidth(DensityUtil.dip2px(ShoppingCartActivity.this, 70));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(getResources().getColor(R.color._ffffff));
				menu.addMenuItem(deleteItem);
			}
		});
		
		// Passes this activity as the listener, so onVisibilityChanged resizes the filter popup
		// when the soft keyboard opens or closes.
		setKeyboardVisibilityListener(this);

		//初始化推荐优惠券数据
		couponBtn = findViewById(R.id.shopping_cart_recommend_coupon_tv);
		rvRecommend = findViewById(R.id.shopping_cart_recommend_rv);
		// Two columns. The last position spans both, so with 5 items, positions 0 to 3 fill two
		// rows of two and position 4 takes a full-width row.
		GridLayoutManager manager = new GridLayoutManager(this, 2);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Reads recommendAdapter, which is assigned further down in this method. That
				// works because span lookups only happen at layout time, after the adapter is set.
				if (position == recommendAdapter.getItemCount() - 1) {
					return 2;
				}
				return 1;
			}
		});
		rvRecommend.setLayoutManager(manager);
		// Each cell gets 5dp on both sides and 10dp below, so two neighbouring cells sit 10dp
		// apart horizontally.
		rvRecommend.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				outRect.left = DensityUtil.dip2px(ShoppingCartActivity.this, 5);
				outRect.right = DensityUtil.dip2px(ShoppingCartActivity.this, 5);
				outRect.bottom = DensityUtil.dip2px(ShoppingCartActivity.this, 10);
			}
		});
		// The layout chooser compares the viewType argument with the last item index. The last
		// entry uses the platform simple_list_item_1 layout and all others use the recommendation
		// item layout.
		recommendAdapter = new ShoppingCartRecommendAdapter(this, R.layout.shopping_cart_recommend_list_item, (i_model, viewType) -> {
			if (viewType == recommendAdapter.getItemCount() - 1) {
				return android.R.layout.simple_list_item_1;
			} else {
				return R.layout.shopping_cart_recommend_list_item;
			}
		});
		rvRecommend.setAdapter(recommendAdapter);
	}
	/**切换全选状态，同时刷新总价格
	 * "全选/全编辑"的状态下同时刷新总价格
	 */
	private void pressSelectAll(){
		// In edit mode the edit-selection set is toggled, otherwise the checkout selection. If
		// only some rows are selected, the "all selected" check is false, so the toggle selects
		// everything.
		if(CartHelper.isEdit){
			CartHelper.setEditSelectAll(!CartHelper.checkEditSelectAll());	
		}
		else
			CartHelper.setSelectAll(!CartHelper.checkSelectAll());
		refreshTotalPrice();
		checkSelectAll();
	}
	/**
	 * 检查全选图标状态
	 */
	final void checkSelectAll(){
		if(CartHelper.isEdit)
			selectAll_image.setChecked(CartHelper.checkEditSelectAll());//刷新编辑页面全选图标
		else
			selectAll_image.setChecked(CartHelper.checkSelectAll());//设置购物车页面全选图标
	}
	
	/**
	 * 检查购物车是否为空,为空的话隐藏购物车布局，显示空购物车布局
	 */
	final void checkEmpty(){
		if(BaseCartHelper.isCartEmpty()){//是否为空
			emptyCartLarge.setVisibility(View.VISIBLE);//显示空购物车ui
			shopping_cart_edit.setText("");

			cartListContent.setVisibility(View.GONE);
			submitContent.setVisibility(View.GONE);

			// The recommendation section appears only for an empty cart and is hidden again in the
			// non-empty branch below.
			findViewById(R.id.shopping_cart_recommend_layout).setVisibility(View.VISIBLE);
			if (recommendAdapter.getItemCount() == 0) {
				getRecommendCoupon();
			}
		}else{//不为空
			emptyCartLarge.setVisibility(View.GONE);
			cartListContent.setVisibility(View.VISIBLE);//现实list的布局
			shopping_cart_edit.setVisibility(View.VISIBLE);
			shopping_cart_edit.setText(!CartHelper.isEdit ? getString(R.string.shopping_cart_edit)
					: getString(R.string.shopping_cart_done));
			submitContent.setVisibility(View.VISIBLE);//显示右下角的支付信息
			findViewById(R.id.shopping_cart_recommend_layout).setVisibility(View.GONE);
		}
		setDefaultNavigationVisibleStyle();//设置空购物车后头部的可见情况
	}
	
	/**刷新总价格部分*/
	final void refreshTotalPrice(){
		totalPrice_text.setText(CartHelper.getTotalPrice());//设置总价格
		total_price_n_discount.setText(CartHelper.getTotalDiscountInfo(this));
		if(CartHelper.isEdit) {
			total_price_layout.setVisibility(View.INVISIBLE);
			total_price_n_discount.setVisibility(View.INVISIBLE);
		}else {
			total_price_layout.setVisibility(View.VISIBLE);
			// When the discount line is shown, the total block moves to the top so the discount
			// text fits below it. Otherwise the total is centred vertically.
			if(CartHelper.getIsDiscountItemSelected()) {
				total_price_n_discount.setVisibility(View.VISIBLE);
				
				((RelativeLayout.LayoutParams)total_price_layout.getLayoutParams())
						.removeRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout.LayoutParams)total_price_layout.getLayoutParams())
						.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			else {
				total_price_n_discount.setVisibility(View.GONE);
				
				((RelativeLayout.LayoutParams)total_price_layout.getLayoutParams())
						.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				((RelativeLayout.LayoutParams)total_price_layout.getLayoutParams())
						.addRule(RelativeLayout.CENTER_IN_PARENT);
			}		
		}
		if(!CartHelper.isEdit){
			btn_add2favourite.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);

			tv_shopping_cart_clear.setVisibility(View.GONE);//隐藏清空按钮

			btn_buy.setVisibility(View.VISIBLE);
			
			// With no selected orders, checkout turns grey and ignores taps. Otherwise the label
			// argument is the count followed by a closing parenthesis; for example, 3 orders pass
			// "3)".
			if (CartHelper.getOrderList().size()==0) {
				btn_buy.setBackgroundResource(R.color._7d7d7d);
				btn_buy.setClickable(false);
				btn_buy.setText(getString(R.string.shopping_cart_pay,""));
			} else {
				btn_buy.setBackgroundResource(R.color._FF5A00);
				btn_buy.setClickable(true);
				btn_buy.setText(getString(R.string.shopping_cart_pay,
						StringUtils.newStringBuilder("").append(CartHelper.getOrderList().size()).append(")").toString()));
			}
		}
		else{// 编辑状态
			//收藏和删除两个按钮都显示
			btn_delete.setVisibility(View.VISIBLE);
			
			btn_buy.setVisibility(View.GONE);
			
			btn_add2favourite.setVisibility(View.VISIBLE);

			tv_shopping_cart_clear.setVisibility(View.VISIBLE);//显示清空按钮

			// With nothing selected, both edit buttons look disabled, but only delete is made
			// unclickable. The favourite button's listener in setSubmitButton returns early on an
			// empty selection instead.
			if (CartHelper.getEditSelectedList().size()==0) {
				btn_delete.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
				btn_delete.setClickable(false);
				btn_delete.setText(getString(R.string.shopping_cart_delete));
				StringUtils.applyTextColor(this, R.color._999999, btn_delete);

				btn_add2favourite.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
				StringUtils.applyTextColor(this, R.color._999999, btn_add2favourite);
			} else {
				StringUtils.applyTextColor(this, R.color._333333, btn_add2favourite);
				btn_add2favourite.setBackground(ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff),
						getResources().getColor(R.color._999999), DensityUtil.dip2px(this, 5)));

				btn_delete.setBackground(
						ViewBackgroundCreator.getBackground(
								getResources().getColor(R.color._ffffff),
								getResources().getColor(R.color._fd5c02),
								DensityUtil.dip2px(this, 5)));

				btn_delete.setClickable(true);
				StringUtils.applyTextColor(this, R.color._fd5c02, btn_delete);
				btn_delete.setText(getString(R.string.shopping_cart_delete));
			}
		}
	}
	
	/**统计推荐商品点击行为***/
	private void sendAlyticsPointWithEmptyCart(int providerId, String clickType, int couponGroupId){
		sendAlyticsPointWithEmptyCart(providerId, clickType, couponGroupId, 0, "");
	}

	/**统计推荐商品点击行为***/
	private void sendAlyticsPointWithEmptyCart(int providerId, String clickType, int wholesaleId, String drugName){
		// Overload for product clicks: the coupon group id is sent as 0.
		sendAlyticsPointWithEmptyCart(providerId, clickType, 0, wholesaleId, drugName);
	}

	/**
	 * Sends one analytics event in the emptyShoppingCartClick category that always carries all
	 * five properties, so callers fill unused ones with defaults.
	 */
	private void sendAlyticsPointWithEmptyCart(int providerId, String clickType, int couponGroupId, int wholesaleId, String drugName){
		YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
				.addProperties("providerId", providerId)
				.addProperties("clickType", clickType)
				.addProperties("couponGroupId", couponGroupId)
				.addProperties("wholesaleId", wholesaleId)
				.addProperties("drugName", drugName)
				.setCategory("emptyShoppingCartClick")
				.setAction("")
				.build());


	}

	/**
	 * The filter button uses isCartEmpty(false) while the edit button uses isCartEmpty(), so the
	 * two checks can disagree. The filter is visible only in normal mode on a non-empty cart.
	 */
	private void setDefaultNavigationVisibleStyle() {
		if(!BaseCartHelper.isCartEmpty(false)) {
			shopping_cart_filter.setVisibility(View.VISIBLE);
			if(!CartHelper.isEdit){
				shopping_cart_filter.setVisibility(View.VISIBLE);
			}else{
				shopping_cart_filter.setVisibility(View.INVISIBLE);
			}
		}else{
			shopping_cart_filter.setVisibility(View.INVISIBLE);
		}
		if(BaseCartHelper.isCartEmpty()) {
			shopping_cart_edit.setVisibility(View.INVISIBLE);
		}
		else{
			shopping_cart_edit.setVisibility(View.VISIBLE);
			shopping_cart_edit.setText(!CartHelper.isEdit ? getString(R.string.shopping_cart_edit)
					: getString(R.string.shopping_cart_done));
		}
	}
	
	/**
	 * Attaches every screen listener. The navigation back button pushes local quantities without
	 * waiting for a result, resets the out-of-stock list and closes the screen.
	 */
	private void setViews(){// 设置页面的内容
		navBar.setLeftListener(v -> {
			BaseCartHelper.updateItemAmount(this, null);
			OutOfStockHelper.initOosList();
			finish();
		});
		setDefaultNavigationVisibleStyle();
		// Both invalidate and change notifications are sent so every row is rebuilt in the new
		// mode. checkEmpty then relabels the button as Edit or Done, and refreshTotalPrice swaps
		// the bottom buttons.
		shopping_cart_edit.setOnClickListener(v->{//编辑页面切换
			CartHelper.setIsEdit(!CartHelper.isEdit);
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();//刷新adapter
			checkEmpty();//切换底下的操作栏板
			checkSelectAll();
			CustomKeyboardManager.ourInstance.hideKeyboard();
			refreshTotalPrice();//利用刷新总价格的函数来判断编辑页和购物车页切换监听
		});
		// Opens the filter popup only when it is not already showing. It loads the current
		// provider list first and anchors the popup to the navigation bar at the bottom.
		shopping_cart_filter.setOnClickListener(view -> {
			if(filterPopupWindow != null) {
				if(!filterPopupWindow.isShowing()) {
					initRefreshFilter();
					filterPopupWindow.setDataSet(CartHelper.getProviderFilterList());
					filterPopupWindow.showAtLocation(navBar, Gravity.BOTTOM, 0, 0);
					CustomKeyboardManager.ourInstance.hideKeyboard();
				}
			}
		});
		itemList.setOnMenuItemClickListener((position, menu, index) -> {
			// Indexes CartHelper.getCartInfo() directly, so the adapter must hold that same list
			// for a swiped position to match its row.
			final CartInfoModel model = CartHelper.getCartInfo().get(position);
			switch (index) {
			case 0://移动到收藏夹
				showLoadingView();
				// Moves the single swiped row to favourites, then reloads the cart whatever the
				// result. The screen is refreshed in a fixed order (empty state, rows, totals,
				// checkbox, out-of-stock) and the loading view is hidden last.
				BaseCartHelper.moveToFavourite(this, model, new BaseCartHelper.OnFinishLoadingListener() {
					@Override
					public void getMessage(String message) {
						showToast(message);
					}

					@Override
					public void onFinish(boolean success) {
						BaseCartHelper.loadCartInfo(new BaseCartHelper.OnFinishLoadingListener() {
							@Override
							public void getMessage(String message) {

							}

							@Override
							public void onFinish(boolean success) {
								checkEmpty();
								adapter.setData(CartHelper.getCartInfo());
								adapter.notifyDataSetChanged();
								refreshTotalPrice();
								checkSelectAll();
								outOfStock.refreshContent();
								hideLoadingView();
							}
						});
					}
				});
				break;
			case 1://删除
			{
				// Confirms deletion of one row. Pending quantities are pushed first, then the row
				// is deleted, then the cart is reloaded, so local edits reach the server before
				// the list changes.
				final UniversalDialog dialog = new UniversalDialog(this);
				dialog.setTitle("");
				dialog.setContent(String.format(getString(R.string.dialog_delete_shopping_cart_content), 1));
				dialog.addButton(getString(R.string.cancel), 2,
						(clickedDialog, clickView) -> clickedDialog.dismiss());
				dialog.addButton(getString(R.string.shopping_cart_delete), 1,
						(clickedDialog, clickView) -> {
							// A timeout of 0 with empty cancel handlers keeps the loading view up
							// until the reload callback hides it.
							showLoadingView(getString(R.string.shopping_cart_update_content), 0,
									new LoadingDialogManager.OnCancelListener() {
								@Override
								public void onCancel() {}
								@Override
								public void onTimeout() {}
							});
							BaseCartHelper.updateItemAmount(this, new BaseCartHelper.OnFinishLoadingListener() {
								@Override
								public void getMessage(String message) {

								}

								@Override
								public void onFinish(boolean success) {
									BaseCartHelper.deleteItem(ShoppingCartActivity.this, model, new BaseCartHelper.OnFinishLoadingListener() {
										@Override
										public void getMessage(String message) {
											showToast(message);
										}

										@Override
										public void onFinish(boolean success) {
											BaseCartHelper.loadCartInfo(new BaseCartHelper.OnFinishLoadingListener() {
												@Override
												public void getMessage(String message) {

												}

												@Override
												public void onFinish(boolean success) {
													checkEmpty();
													adapter.setData(CartHelper.getCartInfo());
													adapter.notifyDataSetChanged();
													refreshTotalPrice();
													checkSelectAll();
													outOfStock.refreshContent();
													clickedDialog.dismiss();
													hideLoadingView();
												}
											});
										}
									});
								}
							});
						});
				dialog.show();
			}
				break;
			default:
				break;
			}
			return false;
		});
		// Fills the totals from the cached cart before the first load completes.
		totalPrice_text.setText(CartHelper.getTotalPrice());//设置购物车总价
		total_price_n_discount.setText(CartHelper.getTotalDiscountInfo(this));
		
		// After toggling select-all, the adapter is given the cart list again so every row's
		// checkbox redraws.
		selectAll_layout.setOnClickListener(v -> {
			pressSelectAll();
			adapter.setData(CartHelper.getCartInfo());
			adapter.notifyDataSetChanged();
		});
		setSubmitButton();
		filterPopupWindow.setOnSelectedCallback(this);
		recommendAdapter.setOnItemClickListener(position -> {
			// The last grid position is the full-width entry and ignores taps. Other positions
			// open product details and log a click with the product's provider, wholesale id and
			// name.
			if(position != recommendAdapter.getItemCount() - 1) {
				YCGProductDetailManager.enterProductDetails(this, recommendAdapter.getItem(position).wholesaleid, -1);
				sendAlyticsPointWithEmptyCart(recommendAdapter.getItem(position).providerId, "", recommendAdapter.getItem(position).wholesaleid, recommendAdapter.getItem(position).drugname);
			}
		});
	}
	
	/**结算按钮的操作**/
	private void setSubmitButton(){
		// Delete acts only in edit mode. Outside edit mode the button is hidden by
		// refreshTotalPrice anyway.
		btn_delete.setOnClickListener(view -> {
			if(CartHelper.isEdit)//如果是编辑状态
				deleteItems();//执行删除商品#selectedList中的元素
		});
		btn_add2favourite.setOnClickListener(view -> {
			// Needed because the favourite button stays clickable when nothing is selected; only
			// its look changes.
			if (CartHelper.getEditSelectedList().isEmpty()) {
				return;
			}
			AddToFavouriteDialog dialog = new AddToFavouriteDialog(this);
			dialog.setOnSubmitListener((d, v) -> {
				showLoadingView();
				// This overload takes no row, unlike the swipe path. The confirm dialog is
				// dismissed only after the cart reload finishes and the screen is redrawn.
				BaseCartHelper.moveToFavourite(this, new BaseCartHelper.OnFinishLoadingListener() {
					@Override
					public void getMessage(String message) {
						showToast(message);
					}

					@Override
					public void onFinish(boolean success) {
						BaseCartHelper.loadCartInfo(new BaseCartHelper.OnFinishLoadingListener() {
							@Override
							public void getMessage(String message) {

							}

							@Override
							public void onFinish(boolean success) {
								checkEmpty();
								adapter.setData(CartHelper.getCartInfo());
								adapter.notifyDataSetChanged();
								refreshTotalPrice();
								checkSelectAll();
								outOfStock.refreshContent();
								hideLoadingView();
								d.dismiss();
							}
						});
					}
				});
			}).show();
		});
		btn_buy.setOnClickListener(v -> {
			// 去结算
			adapter.setData(CartHelper.getCartInfo());
			adapter.notifyDataSetChanged();
			// A logged-out user is sent to login with REQUEST_FOR_GO_TO_PAY. onActivityResult
			// answers that code by calling finishToActivity with the home activity.
			if(!YSBAuthManager.isLogin()) {
				YSBAuthManager.enterLogin(ShoppingCartActivity.this, REQUEST_FOR_GO_TO_PAY);
			} else {
				// Any selected out-of-stock row blocks checkout, and the list scrolls to the first
				// out-of-stock row.
				if (!OutOfStockHelper.isSelectedOosListEmpty()) {
					showToast("");
					itemList.smoothScrollToPosition(OutOfStockHelper.getItemPosition(0));
					return;
				}
				// Login is checked again inside the pre-submit callback. Quantities are pushed
				// before confirm order opens, and it opens whatever the update result.
				CartHelper.checkBeforeSubmit(ShoppingCartActivity.this, () -> {
					if (!YSBAuthManager.isLogin()) {
						YSBAuthManager.enterLogin(ShoppingCartActivity.this, REQUEST_FOR_GO_TO_PAY);
						return ;
					}
					showLoadingView(getString(R.string.shopping_cart_update_content), 0);
					BaseCartHelper.updateItemAmount(ShoppingCartActivity.this,
							new BaseCartHelper.OnFinishLoadingListener() {
								@Override
								public void getMessage(String message) {

								}

								@Override
								public void onFinish(boolean success) {
									hideLoadingView();
									YCGConfirmOrderManager.enterConfirmOrder(ShoppingCartActivity.this);
								}
							});
				});
			}
		});
		tv_shopping_cart_clear.setOnClickListener(view -> {
			// Ignores rapid repeat taps so the clear screen is not launched twice. A RESULT_OK
			// from it sets isRefreshNeeded in onActivityResult.
			if(FastClickDetectUtil.isFastClick())
				return;
			ShoppingCartManager.enterClearShoppingCartActivity(this, REQUEST_FOR_CLEAR);
		});
	}
	
	/**删除时弹出确认删除弹窗**/
	private void deleteItems(){
		final int delItemSz = CartHelper.getEditSelectedList().size();
		if(delItemSz == 0)
			return;
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("");
		dialog.setContent(String.format(getString(R.string.dialog_delete_shopping_cart_content), delItemSz));
		dialog.addButton(getString(R.string.cancel), 2, (d, v) -> {
			d.dismiss();
		});
		dialog.addButton(getString(R.string.shopping_cart_delete), 1, (d, v) -> {
			showLoadingView(getString(R.string.shopping_cart_update_content), 0,
					new LoadingDialogManager.OnCancelListener() {
						@Override
						public void onCancel() {}
						@Override
						public void onTimeout() {}
					});
			BaseCartHelper.updateItemAmount(this, new BaseCartHelper.OnFinishLoadingListener() {
				@Override
				public void getMessage(String message) {

				}

				@Override
				public void onFinish(boolean success) {
					BaseCartHelper.deleteItem(ShoppingCartActivity.this, new BaseCartHelper.OnFinishLoadingListener() {
						@Override
						public void getMessage(String message) {
							showToast(message);
						}

						@Override
						public void onFinish(boolean success) {
							BaseCartHelper.loadCartInfo(new BaseCartHelper.OnFinishLoadingListener() {
								@Override
								public void getMessage(String message) {

								}

								@Override
								public void onFinish(boolean success) {
									d.dismiss();
									checkEmpty();
									adapter.setData(CartHelper.getCartInfo());
									adapter.notifyDataSetChanged();
									refreshTotalPrice();
									checkSelectAll();
									outOfStock.refreshContent();
									hideLoadingView();
								}
							});
						}
					});
				}
			});
		});
		dialog.show();
	}
	
	@Override
	public void onResume() {
		e.a.e(ShoppingCartActivity.class.getName());
		super.onResume();
		// A non-empty cart forces a reload even when onPause, the home key or a pay-finished
		// result cleared the flag. An empty cart reloads only if the flag is still set.
		if(CartHelper.getCartNum() > 0){
			isRefreshNeeded = true;
		}
		// The custom keyboard is bound to this screen on each resume because onDestroy resets the
		// shared manager.
		CustomKeyboardManager.ourInstance.setKeyboard(0, this, R.id.keyboardview);
		// When the keyboard would cover an input, the submit bar is hidden and the list is
		// scrolled by the overlap. The list is disabled for 1000 ms so the scroll is not undone by
		// touch.
		CustomKeyboardManager.ourInstance.setKeyboardOverlapListener(o -> {
			Rect r = new Rect();
			cartListContent.getWindowVisibleDisplayFrame(r);
			submitContent.setVisibility(View.INVISIBLE);
			itemList.setEnabled(false);
			itemList.scrollTo(0, o);
			new Handler().postDelayed(() -> itemList.setEnabled(true), 1000);
		});
		// Restores the submit bar and scroll position, and redraws rows and totals so quantities
		// typed on the keyboard are shown.
		CustomKeyboardManager.ourInstance.setOnKeyboardStatusChangeListener(type -> {
			// 1: 键盘隐藏
			if(type == 1) {
				submitContent.setVisibility(View.VISIBLE);
				itemList.scrollTo(0, 0);
				cartContent.clearFocus();
				adapter.notifyDataSetChanged();
				checkSelectAll();
				refreshTotalPrice();
			}
		});
		if(isRefreshNeeded)
			refreshPage();
		// Resetting to true means the next resume reloads unless onPause or another path clears
		// the flag first.
		isRefreshNeeded = true;
		// Exceptions from the redraw are printed rather than allowed to close the screen.
		try {
			adapter.notifyDataSetChanged();
			refreshTotalPrice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		InputMethodManager inputMethodManager=(InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);    
		// Asks the input method service to show the soft keyboard for the filter popup's input
		// field.
		inputMethodManager.showSoftInput(filterPopupWindow.getEt_input(), InputMethodManager.SHOW_IMPLICIT);
		e.a.f(ShoppingCartActivity.class.getName());
	}
	
	@Override
	public void onPause() {
		e.a.g(ShoppingCartActivity.class.getName());
		super.onPause();
		// Cleared on pause so onResume reloads only when the cart is non-empty or an activity
		// result set the flag again.
		isRefreshNeeded = false;
		CustomKeyboardManager.ourInstance.hideKeyboard();
		e.a.h(ShoppingCartActivity.class.getName());
	}
	/**
	 * Hides any loading view, finishes as usual, then pushes local quantities without a callback.
	 */
	@Override
	public void onBackPressed() {
		hideLoadingView();
		super.onBackPressed();
		//点击手机的返回按键时，需要更新商品到服务端
		BaseCartHelper.updateItemAmount(this, null);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the home key watcher started in registerHomeListener and resets the shared custom
		// keyboard bound in onResume.
		mHomeListener.stopWatch();
		CustomKeyboardManager.ourInstance.resetCustomKeyboard();
		mHomeListener = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open custom keyboard and consumes the key. Otherwise normal back
		// handling runs.
		if(CustomKeyboardManager.ourInstance.isKeyboardShown() && keyCode == KeyEvent.KEYCODE_BACK) {
			CustomKeyboardManager.ourInstance.hideKeyboard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void fixUI() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int with_width = dm.widthPixels;
	}
	
	/**
	 * 获取推荐
	 */
	private void getRecommendCoupon() {
		showLoadingView();
		ShoppingCartWebHelper.getEmptyCartCouponInfo(new IModelResultListener<EmptyCartProviderCouponGroupInfoModel>() {
			@Override
			public void onSuccess(String code, EmptyCartProviderCouponGroupInfoModel model, List<EmptyCartProviderCouponGroupInfoModel> modelList, String message, String rawData) {
				if (model.providerCouponGroupInfo == null) {
					hideLoadingView();
					return;
				}
				getRecommendList(model);

				findViewById(R.id.shopping_cart_recommend_coupon_layout_rl).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.shopping_cart_recommend_coupon_provider_tv)).setText(model.providerCouponGroupInfo.providerName);
				((TextView) findViewById(R.id.shopping_cart_recommend_coupon_provider_desc_tv)).setText(model.providerCouponGroupInfo.couponUseNote);
				((TextView) findViewById(R.id.shopping_cart_recommend_coupon_prize_tv)).setText(model.providerCouponGroupInfo.couponSize);
				((TextView) findViewById(R.id.shopping_cart_recommend_coupon_desc_unit)).setText(model.providerCouponGroupInfo.couponUnit);
				((TextView) findViewById(R.id.shopping_cart_recommend_coupon_desc_tv)).setText(model.providerCouponGroupInfo.couponNote);
				((TextView) findViewById(R.id.shopping_cart_recommend_coupon_date_tv)).setText(String.format("", model.providerCouponGroupInfo.beginDate, model.providerCouponGroupInfo.endDate));
				View clickArea = findViewById(R.id.shopping_cart_recommend_coupon_click_area_ll);
				ImageView gotImage = findViewById(R.id.shopping_cart_recommend_coupon_got_iv);

				View.OnClickListener clickListener;
				// Status 1 shows the received state, and tapping the card opens the provider's
				// store. Any other status makes the tap claim every coupon in the group.
				if (model.providerCouponGroupInfo.status == 1) {
					couponBtn.setBackground(ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._3f9ccf), DensityUtil.dip2px(ShoppingCartActivity.this, 20)));
					StringUtils.applyTextColor(ShoppingCartActivity.this, R.color._5eacd8, couponBtn);
					couponBtn.setText("");
					gotImage.setVisibility(View.VISIBLE);
					gotImage.setImageResource(R.drawable.ycg_couponcenter_gotall_top);

					clickListener = v -> {
						BusinessStoreManager.startBusinessStore(ShoppingCartActivity.this, model.providerCouponGroupInfo.providerId);
						sendAlyticsPointWithEmptyCart(model.providerCouponGroupInfo.providerId, "", model.providerCouponGroupInfo.couponTypeGroupId);
					};
				} else {
					clickListener = v -> {
						showLoadingView();
						sendAlyticsPointWithEmptyCart(model.providerCouponGroupInfo.providerId, "", model.providerCouponGroupInfo.couponTypeGroupId);
						// The loading view shown before the claim is hidden in onGetResultModel
						// and onError.
						YCGCouponWebHelper.receiveAllGroupCoupons(model.providerCouponGroupInfo.couponTypeGroupId, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
							@Override
							public void onSuccess(String code, ReceiveAllGroupCouponsModel receiveAllGroupCouponsModel, List<ReceiveAllGroupCouponsModel> modelList, String message, String rawData) {
								couponBtn.setTextColor(Color.parseColor("#999999"));
								couponBtn.setText(getResources().getString(R.string.shopping_cart_empty_coupon_btn_use));
								gotImage.setVisibility(View.VISIBLE);
								// Rebinding the card after a successful claim sends a second tap
								// to the store instead of claiming again.
								clickArea.setOnClickListener(view -> BusinessStoreManager.startBusinessStore(ShoppingCartActivity.this, model.providerCouponGroupInfo.providerId));
							}

							@Override
							public void onFail(String code, String message, String rawData) {
								showToast(message);
							}

							@Override
							public void onError(String msg) {
								hideLoadingView();
							}

							@Override
							public boolean onGetResultModel(NetResultModel resultModel) {
								hideLoadingView();
								return true;
							}
						});
					};
				}

				clickArea.setOnClickListener(clickListener);

			}

			@Override
			public void onFail(String code, String message, String rawData) {
				// Any failure hides the whole recommendation section, leaving only the empty-cart
				// layout.
				hideLoadingView();
				findViewById(R.id.shopping_cart_recommend_layout).setVisibility(View.GONE);
			}

			@Override
			public void onError(String msg) {
				hideLoadingView();
				findViewById(R.id.shopping_cart_recommend_layout).setVisibility(View.GONE);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}

	/**
	 * The request uses the group's provider, its tag id and the page size from the coupon
	 * response, all as strings. An empty product list hides the title and leaves the adapter's
	 * data unchanged.
	 */
	private void getRecommendList(EmptyCartProviderCouponGroupInfoModel model) {
		YCGSearchParamModel getParamModel = new YCGSearchParamModel();
		getParamModel.provider_id = model.providerCouponGroupInfo.providerId;
		getParamModel.pagesize = String.valueOf(model.pageSize);
		getParamModel.tagId = String.valueOf(model.providerCouponGroupInfo.tagId);
		showLoadingView();
		CaiGouWebHelper.getWholesaleList(getParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
			@Override
			public void onSuccess(String code, GetWholesaleListByTypeNetModel getWholesaleListByTypeNetModel, List<GetWholesaleListByTypeNetModel> getWholesaleListByTypeNetModels, String message, String rawData) {
				if (CollectionUtil.isCollectionEmpty(getWholesaleListByTypeNetModel.wholesales)) {
					findViewById(R.id.shopping_cart_recommend_list_title_tv).setVisibility(View.GONE);
				} else {
					findViewById(R.id.shopping_cart_recommend_list_title_tv).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.shopping_cart_recommend_list_title_tv)).setText(getResources().getString(R.string.shopping_cart_empty_list_title, model.providerCouponGroupInfo.providerName));
					recommendAdapter.setData(getWholesaleListByTypeNetModel.wholesales);
				}
				hideLoadingView();
			}

			@Override
			public void onFail(String code, String message, String rawData) {
				findViewById(R.id.shopping_cart_recommend_list_title_tv).setVisibility(View.GONE);
				hideLoadingView();
			}

			@Override
			public void onError(String msg) {
				findViewById(R.id.shopping_cart_recommend_list_title_tv).setVisibility(View.GONE);
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	
	/**
	 * Hides both navigation actions while the cart reloads. checkEmpty and
	 * setDefaultNavigationVisibleStyle show them again afterwards.
	 */
	private void hideRightNav() {
		shopping_cart_filter.setVisibility(View.INVISIBLE);
		shopping_cart_edit.setVisibility(View.INVISIBLE);
	}
	
	/**设置filterPopWindow中的数据**/
	private void initRefreshFilter(){
		filterPopupWindow.setDataSet(CartHelper.getProviderFilterList());
	}
	
	/**
	 * Rebinds the list after a successful load. The guide needs more than 50 items and a stored
	 * display flag that exists and is false; a missing flag skips the guide.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void refreshListView(){
		try {
			if(CartHelper.getCartNum() > 50
					&& AppConfig.getUserDefault("shopping_cart_cover_display", boolean.class) != null
					&& !AppConfig.getUserDefault("shopping_cart_cover_display", boolean.class)) {
				itemList.addOnLayoutChangeListener(
						new View.OnLayoutChangeListener() {
							@Override
							public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
								// The listener removes itself on its first call, so the guide
								// setup runs once per reload.
								itemList.removeOnLayoutChangeListener(this);

								int firstPosition = -1;
								// Picks the first row that can swipe, is valid and whose
								// wholesaleId is not "-99". If none matches, firstPosition stays
								// -1 and no guide is shown.
								for(int i =0;i<CartHelper.getCartInfo().size();i++) {
									CartInfoModel model = CartHelper.getCartInfo().get(i);
									if(model.canSwipe && model.isValid
											&& !"-99".equals(model.wholesaleId)) {
										firstPosition = i;
										break;
									}
								}

								if(firstPosition != -1) {
									// Converts the list position to a child index. For example, a
									// match at 3 with first visible 0 gives child 3. A row outside
									// the visible range returns null and is skipped.
									View view = itemList.getChildAt(firstPosition - itemList.getFirstVisiblePosition());
									if(view != null) {
										coverImg.setMarkView(view);
										if(view instanceof SwipeMenuLayout) {
											final SwipeMenuLayout tempLayout = (SwipeMenuLayout) view;
											// After 250 ms the swipe menu is opened and the
											// overlay shown. Tapping the overlay stores true, so
											// the guide is never shown again, and closes the menu.
											tempLayout.postDelayed(() -> {
												if(!tempLayout.isOpen()) {
													tempLayout.openMenu();
												}

												coverImg.setVisibility(View.VISIBLE);
												coverImg.setOnClickListener(view1 -> {
													AppConfig.setUserDefault("shopping_cart_cover_display", true);
													coverImg.setVisibility(View.GONE);
													if(tempLayout.isOpen()) {
														tempLayout.closeMenu();
													}
												});
											}, 250);
										}
									}
								}
							}
						});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		adapter.setData(CartHelper.getCartInfo());
		adapter.notifyDataSetChanged();
		// Every touch hides the custom keyboard and is forwarded to the list's own onTouchEvent.
		// Returning true stops any other handling.
		itemList.setOnTouchListener((v, event) -> {
			CustomKeyboardManager.ourInstance.hideKeyboard();
			itemList.onTouchEvent(event);
			return true;
		});
		adapter.setOnTotalPriceListener(new ShoppingCartAdapter.TotalPriceListener() {
			@Override
			public void onTotalPrice(String price, int position, boolean isChecked, ProviderModel fatherModel,
					ArrayList<CartInfoModel> childList) {
				// Unchecking any row clears the select-all checkbox. The provider header is then
				// updated in place rather than through a full reload.
				if(!isChecked) {//如果不是勾选的 要将全选按钮状态清空
					selectAll_image.setChecked(false);
					checkSelectAll();//刷新左下角的全选图标，这里是防止选掉tag
				}
				outOfStock.refreshContent();
				updateProviderPrice(fatherModel, childList, position);//刷新头部
				refreshTotalPrice();//刷新左下角信息
			}

			// Selection changes that affect emptiness or grouping redraw the whole list and its
			// state.
			@Override
			public void onSelectionClick() {
				checkEmpty();
				adapter.setData(CartHelper.getCartInfo());
				adapter.notifyDataSetChanged();
				checkSelectAll();
				refreshTotalPrice();
			}
		});
		checkEmpty();
			outOfStock.setOnItemDisplayListener(position -> {
				itemList.smoothScrollToPosition(position);
			});
			// If any row is out of stock, the list jumps to the first one.
			if(!OutOfStockHelper.isOosListEmpty()) {
				itemList.setSelection(OutOfStockHelper.getItemPosition(0));
			}
	}
	
	/**
	 * Shows a loading view that times out after 50000 ms. Cancelling closes the screen. Both a
	 * timeout and a failed load show a failure view whose retry calls this method again.
	 */
	private void refreshPage(){
		hideRightNav();
		showLoadingView(null, 50000, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onCancel() {
				hideLoadingView();
				finish();
			}
			@Override
			public void onTimeout() {
				showFailedLoading(v -> refreshPage());
			}
		});
		BaseCartHelper.loadCartInfo(new BaseCartHelper.OnFinishLoadingListener() {
			@Override
			public void getMessage(String message) {
				showToast(message);
			}

			@Override
			public void onFinish(boolean success) {
				// On success the list, checkbox, out-of-stock view and totals are rebuilt, then
				// the quantity hint, the filter data and the weekly clear hint follow.
				if (success) {
					refreshListView();
					checkSelectAll();
					outOfStock.refreshContent();
					refreshTotalPrice();
					hideFailedLoading();
					showAmountValidDialog();
					initRefreshFilter();
					setCartClearHint();
				} else {
					showFailedLoading(v -> refreshPage());
				}
				hideLoadingView();
			}
		});
	}

	/**
	 * Only compared in onActivityResult. REQUEST_FOR_GO_TO_PAY and REQUEST_FOR_CLEAR are also
	 * passed when this screen launches login and the clear screen.
	 */
	private static final int REQUEST_FOR_GO_TO_PAY = 9001;
	private static final int REQUEST_FOR_DELETE = 9010;
	private static final int REQUEST_FOR_CLEAR = 9011;
	private static final int REQUEST_FOR_MODIFY = 9012;
	private static final int REQUEST_FOR_PAY_FINISHED = 9394;
	private static final int REQUEST_FOR_APPLY_SUCCESS = 9008;
	private static final int REQUEST_FOR_PAY_SUCCESS = 8009;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three payment codes call finishToActivity with the home activity. Pay finished only
		// clears the flag, and onResume still reloads if the cart has items. Delete always sets
		// the flag, while clear and modify set it only on RESULT_OK.
		switch (requestCode) {
			case REQUEST_FOR_PAY_SUCCESS:
			case REQUEST_FOR_GO_TO_PAY:
			case REQUEST_FOR_APPLY_SUCCESS:
				TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
				break;
			case REQUEST_FOR_PAY_FINISHED:
				isRefreshNeeded = false;
				break;
			case REQUEST_FOR_DELETE:
				isRefreshNeeded = true;
				break;
			case REQUEST_FOR_CLEAR:
			case REQUEST_FOR_MODIFY:
				if(resultCode == RESULT_OK) {
					isRefreshNeeded = true;
				}
				break;
			default:
				break;
		}
	}

	private void showAmountValidDialog() {
		// getValidAmountHint is dereferenced directly, so it must not return null. An empty hint
		// shows nothing.
		String hintMsg = CartHelper.getValidAmountHint();
		if(!hintMsg.isEmpty()) {
			if(hintDialog == null) {
				hintDialog = new UniversalDialog(this);
				hintDialog.setTitle("");
				hintDialog.setContent(hintMsg).setTextAlignment(2);
				hintDialog.addButton(getString(R.string.shopping_cart_tips_gotcha), -1, (universalDialog, view1)
						-> universalDialog.dismiss());
			}
			hintDialog.show();
		}
	}

	/**
	 * Patches visible rows directly instead of rebuilding the list: the provider's sum, its
	 * cash-back text and the discount tag row of the changed item. Any exception is printed and
	 * the rows keep their old text.
	 */
	private void updateProviderPrice(ProviderModel model, ArrayList<CartInfoModel> childList, int position) {
		try {
			String sum = CartHelper.getProviderSum(model.providerId);
			int index = CartHelper.getFirstItemFromProvider(model, childList);
			int firstVisiblePosition = itemList.getFirstVisiblePosition();
			int lastVisiblePosition = firstVisiblePosition + itemList.getChildCount() - 1;
			// Converts a list position to a child index when it is visible. For example, index 12
			// with first visible 10 and 8 children (last 17) becomes child 2.
			if(index >= firstVisiblePosition && index <= lastVisiblePosition) {
				index -= firstVisiblePosition;
			}
			if(itemList.getChildAt(index) != null) {
				((TextView) itemList.getChildAt(index).findViewById(R.id.shopping_cart_provider_sum_text)).setText(
						getString(R.string.shopping_cart_item_price,
								sum));
				if(CartHelper.isCashBack(model.providerIndex)) {
					((TextView) itemList.getChildAt(index).findViewById(R.id.shopping_cart_cash_back_tv)).setText(CartHelper.getCashBackDesc(model.providerId));
				}
			}
			// A subPayTagId of 0 means the item belongs to no discount tag, so the tag row is left
			// alone.
			if(childList.get(position).subPayTagId != 0) {
				DiscountInfoModel t = CartHelper.checkRemainingAmount(childList.get(position).subPayTagId);
				int firstPos = t.subPayTitlePos;
				if(firstPos >= firstVisiblePosition && firstPos <= lastVisiblePosition)
					firstPos -= firstVisiblePosition;
				if(itemList.getChildAt(firstPos) != null) {
					TextView tagName = (TextView) itemList.getChildAt(firstPos).findViewById(R.id.shopping_cart_item_subPay_desc_tv);
					TextView giftTitle = (TextView)itemList.getChildAt(firstPos).findViewById(R.id.shopping_cart_item_gift_title_tv);
					TextView giftContent = (TextView)itemList.getChildAt(firstPos).findViewById(R.id.shopping_cart_item_gift_desc_tv);
					TextView jumpTag = (TextView)itemList.getChildAt(firstPos).findViewById(R.id.shopping_cart_item_subPay_jump_tv);
					// The gift title and content replace the tag name when the threshold is met
					// and the step is not the last one, or when disType is 2 or 3.
					if(t.isEnough && (!t.isLastStep || t.disType == 2 || t.disType == 3)) {
						tagName.setVisibility(View.INVISIBLE);
						giftTitle.setVisibility(View.VISIBLE);
						giftContent.setVisibility(View.VISIBLE);
					}else {
						giftTitle.setVisibility(View.GONE);
						giftContent.setVisibility(View.GONE);
						tagName.setVisibility(View.VISIBLE);
					}
					giftTitle.setText(t.desc);
					giftContent.setText(t.giftDesc);
					tagName.setText(t.desc);
					// For disType 3 the earlier choice is overridden, and isMiddleDiscount alone
					// decides between gift text (with subDesc) and the plain tag name.
					if(t.disType == 3) {
						if(t.isMiddleDiscount) {
							tagName.setVisibility(View.INVISIBLE);
							giftTitle.setVisibility(View.VISIBLE);
							giftContent.setVisibility(View.VISIBLE);

							giftTitle.setText(t.desc);
							giftContent.setText(t.subDesc);
						}else {
							tagName.setVisibility(View.VISIBLE);
							giftTitle.setVisibility(View.GONE);
							giftContent.setVisibility(View.GONE);
							tagName.setText(t.desc);
						}
					}else if(t.disType == 7) {
						// For disType 7 the gift text needs both isEnough and isMiddleDiscount.
						// Otherwise the tag name is shown in the dark text colour.
						if(t.isEnough && t.isMiddleDiscount) {
							giftContent.setText(t.subDesc);
							giftTitle.setVisibility(View.VISIBLE);
							giftContent.setVisibility(View.VISIBLE);
							tagName.setVisibility(View.INVISIBLE);
						}else {
							tagName.setVisibility(View.VISIBLE);
							tagName.setTextColor(getResources().getColor(R.color._333333));
							giftTitle.setVisibility(View.GONE);
							giftContent.setVisibility(View.GONE);
						}
					}
					// The ">" marker appears only on the last step.
					jumpTag.setText(t.isLastStep ? ">" : "");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A home press clears the flag and pushes local quantities. A long press only clears the flag.
	 */
	private void registerHomeListener() { 
		mHomeListener = new HomeKeyListener(this);
		mHomeListener.setOnHomePressedListener(new HomeKeyListener.OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				isRefreshNeeded = false;
				BaseCartHelper.updateItemAmount(ShoppingCartActivity.this, null);
			}
			
			@Override
			public void onHomeLongPressed() {
				isRefreshNeeded = false;
			}
		});
		mHomeListener.startWatch();
	}
	@Override
	public void onSelected(ProviderFilterModel model) {//筛选条件设置选中时，用知道来跳转
		// Scans for the first row whose providerId matches. If no row matches, position stays 0
		// and the list jumps to the top.
		int position = 0;
			for(int i = 0; i < itemList.getCount();++i) {
				CartInfoModel m = (CartInfoModel)itemList.getItemAtPosition(i);
				if(m != null && model.providerId == m.providerId) {
					position = i;
					break;
				}
			}
		itemList.setSelection(position);
	}

	/**
	 * Shown only when a clear message exists and at least 604800000 ms (7 × 24 × 3600 × 1000, one
	 * week) have passed since the stored time. Both buttons store the time captured here, so
	 * either choice delays the next hint by a week.
	 */
	private void setCartClearHint() {
		long currentTime = System.currentTimeMillis();
		// 距上次提示满一周才再次提示
		if(currentTime - AppConfig.getUserDefault("clear_shopping_cart_dialog_lastTime", long.class) >= 604800000L
				&& CommonUtil.isStringNotEmpty(BaseCartHelper.getClearMsg())) {
			UniversalDialogV2 dialog = new UniversalDialogV2(this);
			dialog.setTitleVisible(false);
			dialog.setContentText(BaseCartHelper.getClearMsg());
			dialog.addButton(getString(R.string.text_shopping_cart_clear_no_processing), 0,
				v -> {
					dialog.dismiss();
					AppConfig.setUserDefault("clear_shopping_cart_dialog_lastTime", currentTime);
				});
			dialog.addButton(getString(R.string.text_shopping_cart_clear_deal_with), 2,
				v -> {
					dialog.dismiss();
					AppConfig.setUserDefault("clear_shopping_cart_dialog_lastTime", currentTime);
					// Opens the clear screen with REQUEST_FOR_CLEAR, so a RESULT_OK from it
					// triggers a reload on return.
					ShoppingCartManager.enterClearShoppingCartActivity(ShoppingCartActivity.this, REQUEST_FOR_CLEAR);
				});
			dialog.show();
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// The filter popup stretches to the full parent while the keyboard is visible and returns
		// to its normal size when it hides.
		if(!visible) {
			filterPopupWindow.toggleMatchParent(false);
		}else {
			if(filterPopupWindow != null) {
				filterPopupWindow.toggleMatchParent(true);
			}
		}
	}

	/**
	 * Public setter, so code outside this class can force or suppress the reload on the next
	 * resume.
	 */
	public void setRefreshNeeded(boolean isRefreshNeeded) {
		this.isRefreshNeeded = isRefreshNeeded;
	}

	/**
	 * Detects the soft keyboard from the root view's layout. It treats the keyboard as open when
	 * the root height minus the visible frame height reaches a threshold.
	 */
	private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
		final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private int defaultKeyboardHeightDP = 100;

			private int Estimated19_9ToolbarAndSpace = 48;

			// The threshold is 100dp, plus 48dp on API 21 and newer, so 148dp there.
			private int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= 21 ? Estimated19_9ToolbarAndSpace : 0);
			private Rect rect = new Rect();
			private boolean alreadyOpen;

			@Override
			public void onGlobalLayout() {
				int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
				parentView.getWindowVisibleDisplayFrame(rect);
				// Example at density 3: the threshold is 444px. A root of 2340px with a 1500px
				// visible frame gives a difference of 840, which counts as shown.
				int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
				boolean isShown = heightDiff >= estimatedKeyboardHeight;

				// Reports only changes. alreadyOpen starts false, so layouts without a keyboard
				// never fire the callback.
				if (isShown == alreadyOpen) {
					return;
				}
				alreadyOpen = isShown;
				onKeyboardVisibilityListener.onVisibilityChanged(isShown);
			}
		});
	}
}
