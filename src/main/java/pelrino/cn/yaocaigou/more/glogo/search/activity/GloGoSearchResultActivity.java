/*
 * Shows the paged product results of a search and lets the user sort, filter through a right-hand
 * drawer, add items to the cart and open product details. onCreate reads the search parameters
 * from the launching intent, builds the views, then wires listeners so each sort choice or drawer
 * close rewrites fields of the shared mSearchParamModel and calls refreshList, which empties the
 * adapter and restarts paged loading. Each page is requested through mSearch, and its callbacks
 * either append results or end loading on the list. A one-second timer and a list broadcast
 * receiver redraw rows between loads, and both are released in onDestroy.
 */
package pelrino.cn.yaocaigou.more.glogo.search.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.search.core.BaseSearchParamModel;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.base.search.core.OnSearchParamChangeListener;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearch;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.adapter.GloGoSearchResultAdapter;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchResultModel;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoNavBar;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.fragment.GlogoDrugFilterFragment;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.model.GlogoFilterConditionsModel;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.widget.GloGoFilterBarView;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

public class GloGoSearchResultActivity extends BaseActivity implements OnSearchCallbackListener<BaseModel>, OnSearchParamChangeListener<BaseSearchParamModel>, GlogoDrugFilterFragment.OnFragmentInteractionListener, TimerInterface {
    /**
     * Key under which the launching intent carries a serializable GloGoSearchParamModel;
     * getIntentData reads it.
     */
    public static final String INTENT_KEY_SEARCH_PARAM = "search_param";
    public GloGoFilterBarView glogo_search_result_filterbar;//带排序的tablayout
    public YSBPageListView mListView;
    /**
     * Built in setViews with mSearchParamModel as its parameter model; loadMore sets its page
     * before each doSearch.
     */
    public GloGoSearch mSearch;
    public GloGoNavBar navBar;
    //drugfilter的数据
    public GloGoSearchParamModel mSearchParamModel;
    /**
     * Separate object filled by initFilterParamBy at launch and handed to the filter fragment;
     * later writes to mSearchParamModel's fields do not change it.
     */
    public GloGoSearchParamModel mFiltersParam;
    //filter页面
    public GlogoDrugFilterFragment drugFilterFragment;
    public DrawerLayout drawerlayout;
    /**
     * 封装数据
     */
    public GloGoSearchResultAdapter mAdapter;
    /**
     * 合并购买
     */
    public BuyPopupWindow buyPopupWindow;
    /**
     * Overlay attached to the window in initViews; the add-to-cart animation runs on it.
     */
    public TopView topView;
    /**
     * 接收列表数据变化的广播
     */
    public BroadcastReceiver broadcastReceiver;
    /**
     * timer
     */
    public BaseTimer timer;

    /**
     * Must run before initViews, which hands both mSearchParamModel and mFiltersParam to the
     * filter fragment. A missing extra yields default parameters. An exception, such as a null
     * string field reaching initFilterParamBy, is logged and onCreate carries on with whatever was
     * already set.
     */
    private void getIntentData() {
        try {
            if (getIntent() != null) {
                mSearchParamModel = (GloGoSearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_SEARCH_PARAM);
                if (null == mSearchParamModel) {
                    mSearchParamModel = new GloGoSearchParamModel();
                }
                // Sort is cleared on every launch, whatever the caller passed. This happens before
                // the copy, so mFiltersParam.sort is empty too.
                mSearchParamModel.sort = "";
                initFilterParamBy(mSearchParamModel);
            }
        } catch (Exception e) {
            LogUtil.LogErr(GloGoSearchResultActivity.class, "", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(GloGoSearchResultActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.glogo_search_result_activity);
        // Order matters: parameters first, then views, which need them for the fragment. setViews
        // comes last because its adapter takes the timer created in initViews.
        getIntentData();
        initViews();
        setViews();
        e.a.b(GloGoSearchResultActivity.class.getName());

    }

    @Override
    public void onResume() {
        e.a.e(GloGoSearchResultActivity.class.getName());
        super.onResume();
        // Refreshes the nav-bar cart count each time the screen returns to the foreground, so cart
        // changes made on other screens show here.
        navBar.updateCartCursorNet();
        e.a.f(GloGoSearchResultActivity.class.getName());

    }

    private void initViews() {
        navBar = (GloGoNavBar) findViewById(R.id.glogo_search_result_navbar);
        mListView = (YSBPageListView) findViewById(R.id.glogo_search_result_listview);
        glogo_search_result_filterbar = (GloGoFilterBarView) findViewById(R.id.glogo_search_result_filterbar);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The right-hand filter drawer stays locked shut so it cannot be swiped open; only the
        // filter tab unlocks it.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        drugFilterFragment = (GlogoDrugFilterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_glogo_drawer_content);
        drugFilterFragment.setYcgSearchParamModel(mSearchParamModel);
        drugFilterFragment.setFiltersParam(mFiltersParam);
        buyPopupWindow = new BuyPopupWindow(this);
        //动画
        topView = TopView.attach2Window(this);
        //timer
        timer = new TickTimer(1000L);
        timer.addTicker(this);
        timer.start();
    }

    private void loadMore() {
        // The next page number comes from the rows already held. With 40 rows and a page size of
        // 20, 40 / 20 + 1 requests page 3. Integer division means a short last page of 45 rows
        // still gives 45 / 20 + 1 = 3. After refreshList empties the adapter, this yields page 1.
        mSearch.setPage(mAdapter.getData().size() / mListView.getPageSize() + 1, mListView.getPageSize());
        mSearch.doSearch(this);
    }

    /**
     * Highlights the filter tab when the current parameters report a filter applied, and clears
     * the highlight otherwise. Does nothing if the parameters or the tab view are null.
     */
    private void onDrugFilterTabChecked() {
        if (null != this.mSearchParamModel) {
            if (mSearchParamModel.isHadFiltered()) {
                if (null == glogo_search_result_filterbar) return;
                if (null == glogo_search_result_filterbar.filterTabLayout) return;
                glogo_search_result_filterbar.filterTabLayout.setSelected(true);
            } else {
                if (null == glogo_search_result_filterbar) return;
                if (null == glogo_search_result_filterbar.filterTabLayout) return;
                glogo_search_result_filterbar.filterTabLayout.setSelected(false);
            }
        }
    }

    /**
     * Copies the drawer's choices into mSearchParamModel without starting a search; the reload
     * happens when the drawer's close callback calls refreshList. Boolean choices become 1 or 0.
     * Each list becomes a comma-joined string that skips empty entries, so ["A", "", "B"] gives
     * "A,B". A null list leaves its existing filter unchanged, while an empty list sets it to "".
     */
    private void reInitByFilterDatas(GlogoFilterConditionsModel filterDatas) {
        if (null == filterDatas) return;
        if (filterDatas.isFilter_sufficientolny) {
            this.mSearchParamModel.mustStockAvailable = 1;
        } else {
            this.mSearchParamModel.mustStockAvailable = 0;
        }
        if (filterDatas.isFilter_haspromotion) {
            this.mSearchParamModel.onSale = 1;
        } else {
            this.mSearchParamModel.onSale = 0;
        }
        if (null != filterDatas.brandList) {
            StringBuilder sb_brands = new StringBuilder();
            for (int i = 0; i < filterDatas.brandList.size(); i++) {
                String b_str = filterDatas.brandList.get(i);
                if (!TextUtils.isEmpty(b_str)) {
                    sb_brands.append(b_str);
                    if (i != filterDatas.brandList.size() - 1)
                        sb_brands.append(",");
                }
            }
            this.mSearchParamModel.brandFilter = sb_brands.toString();
        }
        if (null != filterDatas.funcList) {
            StringBuilder sb_classify = new StringBuilder();
            for (int i = 0; i < filterDatas.funcList.size(); i++) {
                String f_str = filterDatas.funcList.get(i);
                if (!TextUtils.isEmpty(f_str)) {
                    sb_classify.append(f_str);
                    if (i != filterDatas.funcList.size() - 1)
                        sb_classify.append(",");
                }
            }
            this.mSearchParamModel.classifyFilter = sb_classify.toString();
        }
        if (null != filterDatas.logisticsList) {
            StringBuilder sb_deliverType = new StringBuilder();
            for (int i = 0; i < filterDatas.logisticsList.size(); i++) {
                String d_str = filterDatas.logisticsList.get(i);
                if (!TextUtils.isEmpty(d_str)) {
                    sb_deliverType.append(d_str);
                    if (i != filterDatas.logisticsList.size() - 1)
                        sb_deliverType.append(",");
                }
            }
            this.mSearchParamModel.deliverTypeFilter = sb_deliverType.toString();
        }
        if (null != filterDatas.regionList) {
            StringBuilder sb_prodPlace = new StringBuilder();
            for (int i = 0; i < filterDatas.regionList.size(); i++) {
                String d_str = filterDatas.regionList.get(i);
                if (!TextUtils.isEmpty(d_str)) {
                    sb_prodPlace.append(d_str);
                    if (i != filterDatas.regionList.size() - 1)
                        sb_prodPlace.append(",");
                }
            }
            this.mSearchParamModel.prodPlaceFilter = sb_prodPlace.toString();
        }
    }

    /**
     * Rows are appended, so the adapter holds every page loaded since the last refreshList.
     */
    private void refreshListView(GloGoSearchResultModel model) {
        mListView.setTotalPage(model.totalPage);
        mAdapter.getData().addAll(model.wholesales);
        mAdapter.notifyDataSetChanged();
        // A full page passes true and a shorter page passes false. With a page size of 20, 20 rows
        // gives true and 7 rows gives false.
        mListView.finishLoading(mListView.getPageSize() == model.wholesales.size());
    }

    private void setViews() {
        mSearch = new GloGoSearch(this);
        mSearch.setSearchParam(mSearchParamModel).setOnSearchParamChangeListener(this);
        navBar.setSearchParamModel(mSearchParamModel);
        //navbar数据
        navBar.setHint(mSearchParamModel.searchkey != null && !mSearchParamModel.searchkey.equals("") ? mSearchParamModel.searchkey : mSearchParamModel.hitStr.equals("") ? "" : mSearchParamModel.hitStr);

        // searchkey must be non-null here. The delete button is wired only when there is a key. It
        // closes this screen and starts a fresh search with the same parameters but an empty key.
        if (!mSearchParamModel.searchkey.equals("")) {
            navBar.setDeleteOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, GloGoSearchResultActivity.class);
                    if (!FastClickDetectUtil.isFastClick()) {
                        finish();
                        mSearchParamModel.searchkey = "";
                        GloGoSearchManager.startSearch(v.getContext(), mSearchParamModel);
                    }
                    g.a.b(v, GloGoSearchResultActivity.class);
                }
            });
        }

        // The adapter starts empty and shares the timer from initViews, so setViews must run after
        // initViews.
        mAdapter = new GloGoSearchResultAdapter(this, new ArrayList<WholesalesModel>(), timer);
        mListView.setAdapter(mAdapter);
        mListView.setOnPageListener(new IPageList.OnPageListener() {

            @Override
            public void onLoadMoreItems() {
                loadMore();
            }
        });
        mAdapter.setAddCartListener(new AddCartListener() {
            @Override
            public void result(final WholesalesModel wholesalesModel) {
                // When isLogin() is false, the purchase popup is not opened.
                if (!isLogin()) {
                    return;
                }
                // The popup is loaded with the tapped item's id and join-cart data, and its
                // confirm listener is replaced on each tap, so a confirm always acts on the item
                // tapped last.
                buyPopupWindow.setJoinCarMap(String.valueOf(wholesalesModel.wholesaleid), wholesalesModel.joinCarMap);
                buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                    @Override
                    public void onMakeSureClick(String wholesaleNum, int presswayTypeSelect) {
                        // This loading view is hidden again in both onFinish and getMessage.
                        showLoadingView();
                        BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(presswayTypeSelect, wholesalesModel, GloGoSearchResultActivity.class.getSimpleName(), mSearchParamModel), GloGoSearchResultActivity.this, wholesalesModel.providerId, wholesaleNum, presswayTypeSelect, new BaseCartHelper.OnFinishLoadingListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                                hideLoadingView();
                                if (isSuccess) {
                                    WholesalesModel model = wholesalesModel;
                                    // After a successful add, an item with a non-zero joinedAmount
                                    // shows the already-joined toast and skips the animation.
                                    // Otherwise the animation runs from the row's cart view to the
                                    // nav-bar count, and the count is refreshed only when the
                                    // animation ends.
                                    if (model.joinCarMap.joinedAmount != 0) {
                                        showToast(getResources().getString(R.string.joinstate_already));
                                        return;
                                    }
                                    AddAnimationHelp.setWholesaleListAddAnimation(model.shoppingCartView, navBar.getSmallCart().getCartCountText_tv(), topView,
                                            new AddAnimationHelp.EndAnimationListener() {

                                                @Override
                                                public void endListener() {

                                                    navBar.updateCartCursor();
                                                }
                                            });

                                }
                            }

                            @Override
                            public void getMessage(String message) {
                                showToast(message);
                                hideLoadingView();

                            }
                        });
                    }
                });
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, GloGoSearchResultActivity.class);
                WholesalesModel m = mAdapter.getData().get(position);

                // Rows with a positive leavetime and activitytype 1 open the time-limited sale
                // page and return early, so that path records no search-result click. All other
                // rows open the regular detail page and are tracked.
                if (m.leavetime > 0L && m.activitytype == 1) {
                    YCGProductDetailManager.enterTimeLimitedSaleDetails(GloGoSearchResultActivity.this, "" + m.wholesaleid);//限时特价
                    g.a.d(view, GloGoSearchResultActivity.class);
                    return;
                }
                YCGProductDetailManager.enterProductDetails(GloGoSearchResultActivity.this, String.valueOf(m.wholesaleid), m.activitytype);
                SensorTrackerHelper.trackASearchResultClick(mSearchParamModel, m);
                g.a.d(view, GloGoSearchResultActivity.class);
            }
        });
        // Starts loading the first page; the page listener above routes page requests into
        // loadMore.
        mListView.startLoad();

        // The empty-list message uses the typed key, falls back to hitStr when the key is empty,
        // and ends with a closing quote.
        mListView.setEmptyTips("" + (mSearchParamModel.searchkey.isEmpty() ? mSearchParamModel.hitStr : mSearchParamModel.searchkey) + "\"");

        drawerlayout.setDrawerShadow(R.drawable.ycg_classify_drawer_shadow, Gravity.START);
        drawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                if (drugFilterFragment != null) {
                    drugFilterFragment.onFilterConfirmed();
                }
                onDrugFilterTabChecked();
                refreshList(mSearchParamModel.searchkey);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        //点击事件
        glogo_search_result_filterbar.filterTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, GloGoSearchResultActivity.class);
                // Without a network connection the filter drawer is not opened.
                if (! NetHelper.isNetworkConnected(GloGoSearchResultActivity.this)) {
                    g.a.b(v, GloGoSearchResultActivity.class);
                    return;
                }
                drawerlayout.openDrawer(Gravity.END);
                // The drawer is unlocked only while open, so it can be swiped shut; onDrawerClosed
                // locks it again.
                drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                drugFilterFragment.setUserVisibleHint(true);
                g.a.b(v, GloGoSearchResultActivity.class);
                }
        });
        //接收其他页面数据变化，重新赋值
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The helper rewrites the adapter's list from the broadcast intent, then the list
                // is redrawn. The receiver is registered at the end of setViews and unregistered
                // in onDestroy.
                YCGListBroadcastHelper.reFreshListData(mAdapter.getData(), intent);
                mAdapter.notifyDataSetChanged();
            }
        };
        //排序
        glogo_search_result_filterbar.setOnSortListener(new GloGoFilterBarView.OnSortListener() {
            @Override
            public void onSortKeySelected(String sortKey) {
                // A new sort key replaces the old one, and the list reloads from page one.
                mSearchParamModel.sort = sortKey;
                refreshList(mSearchParamModel.searchkey);
            }
        });
        YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
        // The first tab highlight reflects any filters already present in the launch parameters.
        onDrugFilterTabChecked();
    }

    /**
     * Copies the listed fields from searchParam into mFiltersParam, creating that object on first
     * use, and returns it. Every copied string field must be non-null, because new String(null)
     * throws NullPointerException. Fields not listed keep whatever value mFiltersParam already
     * had.
     */
    public GloGoSearchParamModel initFilterParamBy(GloGoSearchParamModel searchParam) {
        if (null == mFiltersParam) {
            mFiltersParam = new GloGoSearchParamModel();
        }
        mFiltersParam.brandFilter = new String(searchParam.brandFilter);
        mFiltersParam.classifyFilter = new String(searchParam.classifyFilter);
        mFiltersParam.deliverTypeFilter = new String(searchParam.deliverTypeFilter);
        mFiltersParam.prodPlaceFilter = new String(searchParam.prodPlaceFilter);
        mFiltersParam.hitStr = new String(searchParam.hitStr);
        mFiltersParam.searchkey = new String(searchParam.searchkey);
        mFiltersParam.operationtype = new String(searchParam.operationtype);
        mFiltersParam.sort = new String(searchParam.sort);
        mFiltersParam.tagId = new String(searchParam.tagId);

        mFiltersParam.provider_id = searchParam.provider_id;
        mFiltersParam.mustStockAvailable = searchParam.mustStockAvailable;
        mFiltersParam.onSale = searchParam.onSale;
        mFiltersParam.wsNoteDetailId = searchParam.wsNoteDetailId;
        mFiltersParam.classifyName = new String(searchParam.classifyName);
        mFiltersParam.classify_id = new String(searchParam.classify_id);
        return mFiltersParam;
    }

    @Override
    public void onChange(BaseSearchParamModel param) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is destroyed and nulled so it stops ticking into this finished activity.
        if (null != timer) {
            timer.destroy();
            timer = null;
        }
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * The fragment asks for the drawer to close, and it is closed only if open. The reload then
     * comes from the drawer listener's close callback.
     */
    @Override
    public void onDrawerClosed() {
        if (drawerlayout.isDrawerOpen(Gravity.END)) {
            drawerlayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void onException(String apiId, String message) {
        // Errors end the loading state with the same argument a full page gives.
        mListView.finishLoading(true);
    }

    @Override
    public void onFailed(String apiId, String message) {
        mListView.finishLoading(true);
    }

    @Override
    public void onFragmentInteraction(GlogoFilterConditionsModel filterDatas) {
        // The parameters must be written before closing, because closing fires the drawer
        // listener's onDrawerClosed, which reloads with them.
        reInitByFilterDatas(filterDatas);
        if (drawerlayout.isDrawerOpen(Gravity.END)) {
            drawerlayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void onNoResult(BaseModel data, String apiId, String message) {
        // An empty result ends loading with false, as a short page does.
        mListView.finishLoading(false);
    }

    @Override
    public void onSuccess(BaseModel data, String apiId, String message) {
        // The cast assumes every successful response for this search is a GloGoSearchResultModel.
        GloGoSearchResultModel model = (GloGoSearchResultModel) data;
        refreshListView(model);
    }

    @Override
    public void onTick() {
        // Redraws only when the helper reports a reload is needed for the adapter's leave-time
        // data; otherwise the tick leaves the list alone.
        boolean needReloadData = YaoCaiGouHomeHelper.PreferenceTimerControl(mAdapter.getLeaveTimeData());
        if (needReloadData) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets paging. The adapter is emptied so loadMore's page calculation starts at 1, more data
     * is allowed again, and loading restarts. Callers set sort or filter fields on
     * mSearchParamModel before calling.
     */
    public void refreshList(String searchKey) {
        mSearchParamModel.searchkey = searchKey;
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mListView.setHaveMoreData(true);
        mListView.startLoad();
    }

}
