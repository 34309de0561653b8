/*
 * Shows market search results in a paged list and handles opening products and adding them to the
 * cart from that list. onCreate must run getIntentData before setViews, which reads
 * mSearchParamModel throughout, and must create the timer before initViews, because the adapter
 * receives it. Each page request is built in loadMore and run by CMMarketSearch, and its result
 * comes back through the OnSearchCallbackListener methods, which append it in refreshListView.
 * Sort and business-filter changes go through refreshList, which empties the list and restarts
 * loading. A one-second TickTimer shared with the adapter drives countdown redraws, and a
 * broadcast receiver patches loaded items in place.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.search.core.BaseSearchParamModel;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.base.search.core.OnSearchParamChangeListener;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.more.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.more.cmmarket.search.adapter.CMSearchResultAdapter;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchResultModel;
import pelrino.cn.yaocaigou.more.cmmarket.search.util.CMMarketSearch;
import pelrino.cn.yaocaigou.more.cmmarket.search.widget.CMSearchResultFilterBar;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMNavigationBar;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.yaocaigou.widgets.filter.BusinessTabLayout;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

/**
 * 市场搜索结果页
 */
public class CMSearchResultActivity extends BaseActivity implements TimerInterface, OnSearchParamChangeListener<BaseSearchParamModel>, OnSearchCallbackListener<BaseModel> {

	// BaseTimer
	public BaseTimer timer;

	// 产品搜索管理器
	public CMMarketSearch mSearch;
	// 键盘监听布局
	public KeyboardRelativeLayout rl_Keyboard;
	// 无商品提示
	public TextView noSearchResult_tv;
	// 搜索参数
	public YCGSearchParamModel mSearchParamModel;
	// 标题
	public CMNavigationBar navigationBar;
	// 筛选栏
	public CMSearchResultFilterBar filterBar;

	/**
	 * Paged list whose page size sets both the requested page number and the check for whether
	 * more data may follow.
	 */
	public YSBPageListView mListView;
	public CMSearchResultAdapter mAdapter;
	/**
	 * Holds every loaded page; each new page is appended here and the whole list is handed back to
	 * the adapter.
	 */
	public ArrayList<WholesalesModel> dbModel_homes;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that setViews registered.
	 */
	public BroadcastReceiver broadcastReceiver;

	/**
	 * Given to the small cart button in setViews and matched in onActivityResult to resync join
	 * states after the cart screen returns.
	 */
	public final int SHOPPING_CART_REQUEST_CODE = 999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(CMSearchResultActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmmarket_search_result_activity);
		// The timer ticks every 1000 ms and calls onTick on this activity; it is passed to the
		// adapter in initViews, so it must exist before that call.
		timer = new TickTimer(1000L);
		timer.addTicker(this);
		timer.start();
		getIntentData();
		initViews();
		setViews();
		e.a.b(CMSearchResultActivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(CMSearchResultActivity.class.getName());
		super.onResume();
		navigationBar.updateCartCursorNet();
		e.a.f(CMSearchResultActivity.class.getName());
	}

	/**
	 * Reads the search parameters from the intent, or creates a fresh model if none was passed;
	 * any exception is logged, not thrown, so the activity keeps starting.
	 */
	public void getIntentData() {
		try {
			if (getIntent() != null) {
				mSearchParamModel = (CMSearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_SEARCH_PARAM);
				if (mSearchParamModel == null) {
					mSearchParamModel = new CMSearchParamModel();
				}
				// An empty sort is replaced by the "all" sort string from resources, so the filter
				// bar set up in setViews always receives a sort value.
				if (CommonUtil.isStringEmpty(mSearchParamModel.sort)) {
					mSearchParamModel.sort = getResources().getString(R.string.cm_search_filter_sort_all);
				}
			}
		} catch (Exception ex) {
			LogUtil.LogErr(CMSearchResultActivity.class, "", ex);
		}
	}

	private void initViews() {
		navigationBar = (CMNavigationBar) findViewById(R.id.cmmarket_searchresult_navbar);
		filterBar = (CMSearchResultFilterBar) findViewById(R.id.cm_market_searchresult_filterbar);
		mListView = (YSBPageListView) findViewById(R.id.cmmarket_searchresult_listview);
		noSearchResult_tv = (TextView) findViewById(R.id.cmmarket_search_activity_no_search_result_tv);
		rl_Keyboard = (KeyboardRelativeLayout) findViewById(R.id.cmmarket_search_result_rl_Keyboard);
		// 初始化页面数据
		mAdapter = new CMSearchResultAdapter(CMSearchResultActivity.this,
						new ArrayList<WholesalesModel>(), timer);
		mListView.setAdapter(mAdapter);
		// Starts empty; refreshListView fills it page by page.
		dbModel_homes = new ArrayList<>();
	}

	private void setViews() {
		navigationBar.getSmallCart().setRequestCode(SHOPPING_CART_REQUEST_CODE);
		// 设置筛选条件
		filterBar.setData(mSearchParamModel);
		// 搜索
		mSearch = new CMMarketSearch(CMSearchResultActivity.this);
		mSearch.setSearchParam(mSearchParamModel).setOnSearchParamChangeListener(this);
		// 搜索词不为空时, 删除键关闭当前页并重新进入搜索
		if (!mSearchParamModel.searchkey.equals("")) {
			navigationBar.setDeleteOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, CMSearchResultActivity.class);
					// Fast repeated taps are ignored, so one tap cannot open two new search pages.
					if (!FastClickDetectUtil.isFastClick()) {
						finish();
						mSearchParamModel.searchkey = "";
						CMSearchManager.startSearch(v.getContext(), mSearchParamModel);
					}
					g.a.b(v, CMSearchResultActivity.class);
				}
			});
		}
		// The popup and the TopView are created once and reused for every add-to-cart action; the
		// TopView is the layer used for the cart animation in refreshSmallCart.
		final BuyPopupWindow window = new BuyPopupWindow(CMSearchResultActivity.this);
		final TopView view = TopView.attach2Window(CMSearchResultActivity.this);
		// 列表监听
		mListView.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadMore();
			}
		});
		// 列表点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				g.a.c(view, CMSearchResultActivity.class);
				if (FastClickDetectUtil.isFastClick()) { //快速点击不触发事件
					g.a.d(view, CMSearchResultActivity.class);
					return;
				}
				WholesalesModel model = (WholesalesModel)adapter.getAdapter().getItem(position);
				if(model != null){
                    int ysid = model.wholesaleid;
                    // Only items with activitytype 1 and remaining time above zero open the
                    // time-limited sale detail; all other items open the normal detail screen and
                    // record a search-result click.
                    if (model.activitytype == 1 && model.leavetime > 0) {
                        YCGProductDetailManager.enterTimeLimitedSaleDetails(view.getContext(), String.valueOf(ysid));
                    } else {
                        YCGProductDetailManager.enterProductDetails(CMSearchResultActivity.this, ysid + "", 9005);
                        SensorTrackerHelper.trackASearchResultClick(mSearchParamModel, model);
                    }
                }
				g.a.d(view, CMSearchResultActivity.class);
			}
		});
		mAdapter.setAddCartListener(new AddCartListener(){
			@Override
			public void result(final WholesalesModel finalModel) {
				// Adding to cart checks in order: a user who is not logged in is sent to login, a
				// user with a joined store gets the quantity popup, and anyone else is sent to the
				// join-store flow.
				if(!YSBAuthManager.isLogin()){
					YSBAuthManager.enterLogin(CMSearchResultActivity.this, 9001);
				}else if(JoinStoreHelper.isAddStore()){
					window.setJoinCarMap(finalModel.wholesaleid+"", finalModel.joinCarMap);
					window.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
						@Override
						public void onMakeSureClick(final String amount, final int number) {
							// The loading view is shown before the request and hidden in both
							// callbacks, on success or failure as well as when a message comes
							// back.
							showLoadingView();
							BaseCartHelper.OnFinishLoadingListener loadingListener = new BaseCartHelper.OnFinishLoadingListener() {

								@Override
								public void onFinish(boolean isSuccess) {
									if (isSuccess) {
										// The small cart is refreshed only when the add succeeded.
										refreshSmallCart(finalModel, view);
									}
									hideLoadingView();
								}

								@Override
								public void getMessage(String message) {
									showToast(message);
									hideLoadingView();
								}
							};
							BaseCartHelper.addToCart(
									SensorTrackerHelper.getAdd2CartSaProps(number, finalModel, CMSearchResultActivity.class.getSimpleName(), mSearchParamModel),
									CMSearchResultActivity.this, finalModel.providerId, amount, number, loadingListener);
						}
					});
				}else{
					JoinStoreHelper.addStore(CMSearchResultActivity.this);
				}
			}
		});
		//提示文字
		StringBuilder buffer = new StringBuilder();
		buffer.append("");
		buffer.append(mSearchParamModel.searchkey);
		buffer.append("");
		mListView.setEmptyTips(buffer.toString());
		// Starts loading the first page once all listeners are in place.
		mListView.startLoad();

		filterBar.setOnSortKeySelectedListener(new CMSearchResultFilterBar.OnSortKeySelectedListener() {
			@Override
			public void onSortKeySelected(String sortKey) {
				// A new sort key replaces the old one, and the list reloads from empty with the
				// same search key.
				mSearchParamModel.sort = sortKey;
				refreshList(mSearchParamModel.searchkey);
			}
		});

		filterBar.getBusinessTab().setOnFilterListener(new BusinessTabLayout.OnBusinessFilterListener() {
			@Override
			public void onSelect() {
				refreshList(mSearchParamModel.searchkey);
			}
		});
		// 顶部搜索框
		navigationBar.setSearchParamModel(mSearchParamModel);
		navigationBar.setSearchText(mSearchParamModel.searchkey);
		//广播回调, 刷新列表数据
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Updates the loaded items in place from the broadcast's data, then redraws the
				// list.
				YCGListBroadcastHelper.reFreshListData(mAdapter.getData(), intent);
				mAdapter.notifyDataSetChanged();
			}
		};
		YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
		// The business tab receives keyboard show and hide events from the root layout.
		rl_Keyboard.setOnKeyboardListener(filterBar.getBusinessTab());
	}

	final void refreshSmallCart(final WholesalesModel model, TopView view){
		// If the item already shows a nonzero joined amount, a toast says it is already in the
		// cart and no animation runs.
		if(model.joinCarMap.joinedAmount != 0){
			showToast(getResources().getString(R.string.joinstate_already));
			return;
		}
		// Animates from the item's cart view to the small cart count, and updates the cart count
		// only when the animation ends.
		AddAnimationHelp.setWholesaleListAddAnimation(model.shoppingCartView, navigationBar.getSmallCart()
				.getCartCountText_tv(), view, new AddAnimationHelp.EndAnimationListener() {

					@Override
					public void endListener() {
						navigationBar.updateCartCursor();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// After returning from the cart screen, every loaded item that is no longer in the cart
		// has its join status and joined amount set back to 0.
		if(SHOPPING_CART_REQUEST_CODE == requestCode && mAdapter != null && mAdapter.getData() != null){
			for(WholesalesModel model : mAdapter.getData()){
				if(!CartHelper.checkItemExisted("" + model.wholesaleid)){
					model.joinstatus = 0;
					model.joinCarMap.joinedAmount = 0;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Joins the selected provider ids with commas, for example ids 3 and 7 give "3,7", so each
		// page request uses the current filter.
		mSearchParamModel.provider_filter = CollectionUtil.join(filterBar.getFilterProviderIds(), ",");
		// Works out the next page from the items already loaded: with a page size of 20 and 40
		// items loaded, 40 / 20 + 1 requests page 3.
		mSearch.setPage(mAdapter.getData().size() / mListView.getPageSize() + 1, mListView.getPageSize());
		mSearch.doSearch(CMSearchResultActivity.this);
	}

	public static final String INTENT_KEY_SEARCH_PARAM = "search_param";

	/**
	 * 刷新页面
	 */
	private void refreshList(String key) {
		// Shows the key in the search box and stores it, then clears the adapter and marks more
		// data as available so loading starts over from the first page.
		navigationBar.setSearchText(key);
		mSearchParamModel.searchkey = key;
		mAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		mListView.setHaveMoreData(true);
		mListView.startLoad();
	}

	/**
	 * 刷新页面--设置数据
	 */
	private void refreshListView(CMSearchResultModel searchResult) {
		// Each page is appended to the accumulated list, so earlier pages stay visible.
		mListView.setTotalPage(searchResult.totalPage);
		dbModel_homes.addAll(searchResult.wholesales);
		mAdapter.setData(dbModel_homes);
		mAdapter.notifyDataSetChanged();
		// A full page means more data may follow: with a page size of 20, 20 results pass true and
		// 12 results pass false.
		mListView.finishLoading(mListView.getPageSize() == searchResult.wholesales.size());
	}

	@Override
	public void onSuccess(BaseModel data, String msg, String tag) {
		refreshListView((CMSearchResultModel) data);
	}

	@Override
	public void onFailed(String code, String msg) {
		// Shows the server message, then ends loading with no more pages.
		showToast(msg);
		mListView.finishLoading(false);
	}

	@Override
	public void onException(String msg, String tag) {
		// Exceptions and empty results also end loading with no more pages, but without a toast.
		mListView.finishLoading(false);
	}

	@Override
	public void onNoResult(BaseModel data, String msg, String tag) {
		mListView.finishLoading(false);
	}

	@Override
	public void onChange(BaseSearchParamModel searchParam) {
		// 这里目前不用做什么
	}

	@Override
	public void onTick() {
		// On each one-second tick, the list is redrawn only when PreferenceTimerControl reports a
		// change in the adapter's countdown data.
		if(YaoCaiGouHomeHelper.PreferenceTimerControl(mAdapter.getLeaveTimeData()))
			mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroys the timer and clears the field so no more ticks reach this activity, then
		// unregisters the broadcast receiver.
		if (timer != null) {
			timer.destroy();
			timer = null;
		}
		if(broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}
}
