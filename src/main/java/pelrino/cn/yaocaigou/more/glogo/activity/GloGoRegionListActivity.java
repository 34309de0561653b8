/*
 * Shows a paged list of wholesale products for one origin country, with a hot-brand grid above it,
 * a sort bar and a right-hand filter drawer. onCreate takes the NationCategoryModel from the
 * intent and seeds both search models with its name and operationtype "5". It then builds the
 * views, fetches the brand grid, loads page 1 and syncs the filter tab. refreshList restarts
 * paging and bumps listRequestId, and loadMore drops any page whose captured id is out of date.
 * Filter results are copied into mSearchParamModel, and closing the drawer triggers the reload. A
 * TickTimer redraws countdowns, and onDestroy stops it and unregisters the detail-page receiver.
 */
package pelrino.cn.yaocaigou.more.glogo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.PullFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.more.glogo.model.HotSaleBrandModel;
import pelrino.cn.yaocaigou.more.glogo.model.NationCategoryModel;
import pelrino.cn.yaocaigou.more.glogo.net.GloGoWebHelper;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoRegoinHotBrandGridView;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.fragment.GlogoDrugFilterFragment;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.model.GlogoFilterConditionsModel;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.widget.GloGoFilterBarView;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;

/**
 * GloGo 产地馆-二级页
 */
public class GloGoRegionListActivity extends BaseActivity implements TimerInterface, GlogoDrugFilterFragment.OnFragmentInteractionListener {
	/**
	 * Intent extra key for the country; onCreate casts the extra and reads its name at once, so
	 * the launching intent must carry a NationCategoryModel under this key.
	 */
	public static final String NATION_CATEGORY_MODEL = "NationCategoryModel";

	public NationCategoryModel nationCategoryModel;

	public BroadcastReceiver broadcastReceiver;

	public YSBNavigationBar gg_country_home_nav;
	public GlogoDrugFilterFragment drugFilterFragment; //抽屉筛选内容View

	public YSBPageListView glogo_country_listview;
	public WholesaleListAdapter wholesaleListAdapter;

	public PullFrameLayout fflList;
	public GloGoRegoinHotBrandGridView brand_area;

	public DrawerLayout drawerlayout;

	public TextView tv_glogo_list_empty;

	/**
	 * Every list request is sent with this model; sort, page and filter fields are written into it
	 * in place before each reload.
	 */
	public GloGoSearchParamModel mSearchParamModel = new GloGoSearchParamModel(); //默认原始排序
	/**
	 * Given to the drawer fragment alongside mSearchParamModel and seeded in onCreate with the
	 * same place and operationtype.
	 */
	public GloGoSearchParamModel filtersParam = new GloGoSearchParamModel(); //筛选参数，默认原始排序

	public BuyPopupWindow buyPopupWindow;
	public GloGoFilterBarView glogo_region_filterbar;

	public BaseTimer timer;

	/**
	 * Only loadMore checks this id; refreshList's own callback applies whatever result comes back.
	 */
	private int listRequestId; //每次刷新列表递增，用于识别旧查询的分页结果

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(GloGoRegionListActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glogo_country_homeactivity);
		nationCategoryModel = (NationCategoryModel) getIntent().getSerializableExtra(NATION_CATEGORY_MODEL);
		// The country name becomes the default place filter; a region filter from the drawer can
		// later replace it in reInitByFilterDatas.
		mSearchParamModel.prodPlaceFilter = nationCategoryModel.name;
		mSearchParamModel.operationtype = "5";

		filtersParam.prodPlaceFilter = mSearchParamModel.prodPlaceFilter;
		filtersParam.operationtype = "5";

		// Views and the adapter must exist before the calls below, because refreshList clears the
		// adapter and refreshBrand's callback touches brand_area and fflList.
		initViews();
		refreshBrand();
		refreshList();
		// Sets the filter tab's selected state from the starting search model.
		onDrugFilterTabChecked();
		e.a.b(GloGoRegionListActivity.class.getName());
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		brand_area = (GloGoRegoinHotBrandGridView) findViewById(R.id.brand_area); //品牌
		gg_country_home_nav = (YSBNavigationBar) findViewById(R.id.gg_country_home_nav);
		fflList = (PullFrameLayout) findViewById(R.id.flexible_layout);

		drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer is unlocked only by the filter tab's click handler and locked again when it
		// closes, so it opens only through that tab.
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END); //锁定右侧抽屉，禁止手势打开
		drawerlayout.setDrawerShadow(R.drawable.ycg_classify_drawer_shadow, GravityCompat.START);

		glogo_region_filterbar = (GloGoFilterBarView) findViewById(R.id.glogo_region_filterbar);

		// The drawer content is a fragment declared in the layout; it receives both search models
		// so its choices can be reported back through onFragmentInteraction.
		drugFilterFragment = (GlogoDrugFilterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_glogo_region_drawer_content);
		drugFilterFragment.setYcgSearchParamModel(mSearchParamModel);
		drugFilterFragment.setFiltersParam(filtersParam);

		glogo_country_listview = (YSBPageListView) findViewById(R.id.glogo_country_listview);
		tv_glogo_list_empty = (TextView) findViewById(R.id.tv_glogo_list_empty);
		//倒计时用的计时器
		timer = new TickTimer(1000);
		// Subscribing makes onTick run on each tick; the same timer is handed to the adapter.
		timer.addTicker(this);
		timer.start();
		wholesaleListAdapter = new WholesaleListAdapter(GloGoRegionListActivity.this, new ArrayList<WholesalesModel>(), timer);

		fflList.setPullDownEnable(true);
		// Links the list's scrolling to the pull layout that holds the brand grid above it.
		fflList.setVerticalNestScrollView(glogo_country_listview.getListView());

		glogo_country_listview.setAdapter(wholesaleListAdapter);
		glogo_country_listview.setHaveMoreData(true);

		gg_country_home_nav.setTitle(nationCategoryModel.name + "馆");
		gg_country_home_nav.changeStyle(2);

		buyPopupWindow = new BuyPopupWindow(this);

		//region  加载更多
		glogo_country_listview.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadMore();
			}
		});

		//endregion

		//region 数量选择弹出
		wholesaleListAdapter.setAddCartListener(new AddCartListener() {

			@Override
			public void result(final WholesalesModel wholesalesModel) {
				// Guests are sent to login with request code 9001 and no popup is shown.
				if (!YSBAuthManager.isLogin()) { //加上登录判断
					YSBAuthManager.enterLogin(GloGoRegionListActivity.this, 9001);
					return;
				}
				// The popup is keyed by the item's wholesale id and given its joinCarMap; the
				// confirm listener is replaced on every tap, so it always adds the item last
				// tapped.
				buyPopupWindow.setJoinCarMap(wholesalesModel.wholesaleid + "", wholesalesModel.joinCarMap);
				buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
					@Override
					public void onMakeSureClick(String desc, int num) {
						LoadingDialogManager.mInstance.showLoadingDialog(GloGoRegionListActivity.this);
						// The cart add uses the item's providerId with the description and
						// quantity picked in the popup.
						BaseCartHelper.addToCart(null, GloGoRegionListActivity.this, wholesalesModel.providerId, desc, num, new BaseCartHelper.OnFinishLoadingListener() {
							@Override
							public void getMessage(String message) {
								showToast(message);
								hideLoadingView();
							}

							@Override
							public void onFinish(boolean success) {
								// Both callbacks close the loading dialog that was opened before
								// the request.
								try {
									hideLoadingView();
									if (!success) { //返回不成功时，不走下面的操作
										return;
									}
									// A non-zero joinedAmount means the item was already in the
									// cart, so the "already joined" toast replaces the success
									// toast.
									if (wholesalesModel.joinCarMap.joinedAmount != 0) {
										showToast(getResources().getString(R.string.joinstate_already));
										return;
									}

									showToast(getResources().getString(R.string.toast_success_add_shopping_card));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
			}
		});
		//endregion

		//region 每项的点击监听
		glogo_country_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				g.a.c(view, GloGoRegionListActivity.class);
				// Fast repeat taps are ignored; g.a.d is still called so it stays paired with
				// g.a.c on both exit paths.
				if (FastClickDetectUtil.isFastClick()) {
					g.a.d(view, GloGoRegionListActivity.class);
					return;
				}
				// The item is taken through the parent's adapter, so the position is resolved by
				// the adapter the list is actually using.
				WholesalesModel wholesalesModel = (WholesalesModel) parent.getAdapter().getItem(position);
				// Only items with time left and activitytype 1 open the time-limited detail page;
				// e.g. leavetime 0 with activitytype 1 opens the normal detail page with -1.
				if (wholesalesModel.leavetime > 0 && wholesalesModel.activitytype == 1) {
					YCGProductDetailManager.enterTimeLimitedSaleDetails(GloGoRegionListActivity.this, wholesalesModel.wholesaleid + "");
				} else {
					YCGProductDetailManager.enterProductDetails(GloGoRegionListActivity.this, wholesalesModel.wholesaleid + "", -1);
				}
				g.a.d(view, GloGoRegionListActivity.class);
			}
		});
		//endregion

		//region 监听从详情页回来后返回的广播
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Rows are updated in place from the broadcast intent rather than reloaded, which
				// keeps the current page and scroll position.
				YCGListBroadcastHelper.reFreshListData(wholesaleListAdapter.getData(), intent);
				wholesaleListAdapter.notifyDataSetChanged();
			}
		};


		//endregion

		//region 抽屉的关闭监听
		drawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View drawerView) {
				// Re-locking stops the drawer from being swiped open again after any close.
				drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
				if (drugFilterFragment != null) {
					// The fragment confirms its choices first, then the tab state is updated, then
					// page 1 is reloaded with the updated mSearchParamModel.
					drugFilterFragment.onFilterConfirmed();
				}
				//tab选中状态更新
				onDrugFilterTabChecked();
				refreshList(); //抽屉关闭时，根据内容完成筛选结果获取。
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
			}

			/** Called when a drawer's position changes. */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
		//endregion

		//region 筛选监听--为Tab的筛选选项
		glogo_region_filterbar.filterTabLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, GloGoRegionListActivity.class);
				// With no network the drawer stays closed and locked.
				if (!NetHelper.isNetworkConnected(GloGoRegionListActivity.this)) {
					g.a.b(v, GloGoRegionListActivity.class);
					return;
				}
				drawerlayout.openDrawer(GravityCompat.END); //打开抽屉
				drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
				drugFilterFragment.setUserVisibleHint(true);
				g.a.b(v, GloGoRegionListActivity.class);
			}
		});
		//endregion
		//region 排序

		glogo_region_filterbar.setOnSortListener(new GloGoFilterBarView.OnSortListener() {
			@Override
			public void onSortKeySelected(String key) {
				// Changing the sort restarts paging from page 1 with the new key.
				mSearchParamModel.sort = key;
				refreshList();
			}
		});
		//endregion

		YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);

	}

	//刷新列表
	private void refreshList() {
		// Page numbers are sent as strings, and a refresh always starts at page 1.
		mSearchParamModel.page = "1";
		// Bumping the id makes any loadMore still in flight discard its result when it returns.
		listRequestId++;
		glogo_country_listview.setHaveMoreData(true);
		// Rows are cleared before the request, so the old results vanish while the loading dialog
		// shows.
		wholesaleListAdapter.clearData();
		wholesaleListAdapter.notifyDataSetChanged();
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		GloGoWebHelper.getGloBuyWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel result) {
				// The dialog is dismissed here as well as in onError and onFail.
				LoadingDialogManager.mInstance.dismissDialog();
				return true;
			}

			@Override
			public void onSuccess(String statusDes, GetWholesaleListByTypeNetModel model, List<GetWholesaleListByTypeNetModel> result, String url, String json) {
				glogo_country_listview.setTotalPage(model.totalPage);

				// The list is cleared again before adding, so only this response's rows are shown.
				wholesaleListAdapter.clearData();
				if (model.wholesales != null) {
					wholesaleListAdapter.addData(model.wholesales);
				}
				wholesaleListAdapter.notifyDataSetChanged();
				// Passes true only for a full page: with pageSize 20, 20 items pass true, while 12
				// items or a null list pass false.
				glogo_country_listview.finishLoading(model.wholesales != null && glogo_country_listview.getPageSize() == model.wholesales.size());
			}

			@Override
			public void onError(String msg) {
				// On failure the list stays empty, since it was cleared before the request.
				LoadingDialogManager.mInstance.dismissDialog();
				wholesaleListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String statusCode, String msg, String json) {
				LoadingDialogManager.mInstance.dismissDialog();
				wholesaleListAdapter.notifyDataSetChanged();
			}
		});
	}

	//加载更多
	private void loadMore() {
		//更新page
		mSearchParamModel.page = (wholesaleListAdapter.getData().size() / glogo_country_listview.getPageSize() + 1) + "";
		// Captured so that a response arriving after a refresh can be recognised and ignored.
		final int requestId = listRequestId;
		GloGoWebHelper.getGloBuyWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel result) {
				LoadingDialogManager.mInstance.dismissDialog();
				return true;
			}

			@Override
			public void onSuccess(String statusDes, GetWholesaleListByTypeNetModel model, List<GetWholesaleListByTypeNetModel> result, String url, String json) {
				if (requestId != listRequestId) {
					return;
				}
				glogo_country_listview.setTotalPage(model.totalPage);
				// An empty or null page adds nothing, but finishLoading is still called below.
				if (CollectionUtil.isListNotEmpty(model.wholesales)) {
					wholesaleListAdapter.addData(model.wholesales);
					wholesaleListAdapter.notifyDataSetChanged();
				}
				glogo_country_listview.finishLoading(model.wholesales != null && glogo_country_listview.getPageSize() == model.wholesales.size());
			}

			@Override
			public void onError(String msg) {
				LoadingDialogManager.mInstance.dismissDialog();
				// A failure reports true, the same value as a full page, leaving paging as if more
				// data may follow.
				glogo_country_listview.finishLoading(true);
			}

			@Override
			public void onFail(String statusCode, String msg, String json) {
				LoadingDialogManager.mInstance.dismissDialog();
				glogo_country_listview.finishLoading(true);
			}
		});
	}

	/**
	 * 根据是否已有筛选条件设置筛选Tab的选中状态
	 */
	private void onDrugFilterTabChecked() {
		// The tab's selected state mirrors isHadFiltered; a missing model, bar or tab layout
		// leaves it as it is.
		if (mSearchParamModel == null) {
			return;
		}
		if (mSearchParamModel.isHadFiltered()) {
			if (glogo_region_filterbar == null) {
				return;
			}
			if (glogo_region_filterbar.filterTabLayout == null) {
				return;
			}
			glogo_region_filterbar.filterTabLayout.setSelected(true);

		} else {
			if (glogo_region_filterbar == null) {
				return;
			}
			if (glogo_region_filterbar.filterTabLayout == null) {
				return;
			}
			glogo_region_filterbar.filterTabLayout.setSelected(false);
		}
	}

	//根据筛选项内容填充参数内容
	private void reInitByFilterDatas(GlogoFilterConditionsModel filterDatas) {
		// A null result leaves every search field as it was.
		if (filterDatas == null) {
			return;
		}
		// Boolean choices are sent as 1 or 0.
		if (filterDatas.isFilter_sufficientolny) { //是否充足优先
			mSearchParamModel.mustStockAvailable = 1;
		} else {
			mSearchParamModel.mustStockAvailable = 0;
		}

		if (filterDatas.isFilter_haspromotion) { //有促销
			mSearchParamModel.onSale = 1;
		} else {
			mSearchParamModel.onSale = 0;
		}
		// Each list is joined with commas and empty entries are skipped: ["A", "", "B"] gives
		// "A,B". A null list leaves the matching field unchanged.
		if (filterDatas.brandList != null) {
			StringBuilder brandStr = new StringBuilder();
			for (int x = 0; x < filterDatas.brandList.size(); x++) {
				String model = filterDatas.brandList.get(x);
				if (!TextUtils.isEmpty(model)) {
					brandStr.append(model);
					if (x != filterDatas.brandList.size() - 1) {
						brandStr.append(",");
					}
				}
			}
			mSearchParamModel.brandFilter = brandStr.toString(); //品牌筛选
		}
		if (filterDatas.funcList != null) {
			StringBuilder funcStr = new StringBuilder();
			for (int x = 0; x < filterDatas.funcList.size(); x++) {
				String model = filterDatas.funcList.get(x);
				if (!TextUtils.isEmpty(model)) {
					funcStr.append(model);
					if (x != filterDatas.funcList.size() - 1) {
						funcStr.append(",");
					}
				}
			}
			mSearchParamModel.classifyFilter = funcStr.toString(); //功能主治筛选
		}
		if (filterDatas.logisticsList != null) {
			StringBuilder logisteStr = new StringBuilder();
			for (int x = 0; x < filterDatas.logisticsList.size(); x++) {
				String model = filterDatas.logisticsList.get(x);
				if (!TextUtils.isEmpty(model)) {
					logisteStr.append(model);
					if (x != filterDatas.logisticsList.size() - 1) {
						logisteStr.append(",");
					}
				}
			}
			mSearchParamModel.deliverTypeFilter = logisteStr.toString(); //配送方式筛选
		}

		if (filterDatas.regionList != null) {
			StringBuilder prodStr = new StringBuilder();
			for (int x = 0; x < filterDatas.regionList.size(); x++) {
				String model = filterDatas.regionList.get(x);
				if (!TextUtils.isEmpty(model)) {
					prodStr.append(model);
					if (x != filterDatas.regionList.size() - 1) {
						prodStr.append(",");
					}
				}
			}
			// This replaces the country name seeded in onCreate with the places picked in the
			// drawer.
			mSearchParamModel.prodPlaceFilter = prodStr.toString(); //产地筛选
		}

	}

	//品牌宫格
	private void refreshBrand() {
		// The brand grid is looked up by the country's nationalId, not its name.
		GloGoWebHelper.showNationalInfo(nationCategoryModel.nationalId, new IModelResultListener<HotSaleBrandModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}

			@Override
			public void onSuccess(String statusDes, HotSaleBrandModel model, List<HotSaleBrandModel> result, String url, String json) {
				// The grid is filled from the result list, not from model; an empty list hides the
				// extra view and turns off pull-down. On error or failure, the layout keeps the
				// pull-down setting from initViews.
				if (!CollectionUtil.isCollectionEmpty(result)) {
					brand_area.setDataSet(result);
					fflList.showExtraView(1);
					fflList.setPullDownEnable(true);
				} else {
					fflList.hideExtraView();
					fflList.setPullDownEnable(false);
				}
			}

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onFail(String statusCode, String msg, String json) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The timer is destroyed and nulled so it stops ticking.
		if (timer != null) {
			timer.destroy();
			timer = null;
		}
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onDrawerClosed() {
		if (drawerlayout.isDrawerOpen(GravityCompat.END)) {
			drawerlayout.closeDrawer(GravityCompat.END);
		}
	}

	@Override
	public void onFragmentInteraction(GlogoFilterConditionsModel model) {
		// The filter is applied before the drawer closes, so the reload started by the close
		// listener sees the new fields. If the drawer is already shut, the fields change but no
		// reload starts.
		reInitByFilterDatas(model);
		if (drawerlayout.isDrawerOpen(GravityCompat.END)) {
			drawerlayout.closeDrawer(GravityCompat.END);
		}
	}

	@Override
	public void onTick() {
		// Redraws only when PreferenceTimerControl returns true for the adapter's leave-time data,
		// not on every tick.
		if (YaoCaiGouHomeHelper.PreferenceTimerControl(wholesaleListAdapter.getLeaveTimeData())) {
			wholesaleListAdapter.notifyDataSetChanged();
		}
	}

}
