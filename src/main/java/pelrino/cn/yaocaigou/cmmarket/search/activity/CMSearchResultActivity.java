/*
 * Shows paged market search results with sorting, business filters, add-to-cart and per-item
 * countdowns. The list's page listener calls loadMore, which hands this activity to CMMarketSearch
 * as the callback, and onSuccess appends each page to dbModel_homes, which the adapter then shows.
 * Sorting, filters and an expiring countdown all go through refreshList, which clears the shown
 * data and starts loading again with the current keyword. A timer shared with the adapter drives
 * onTick, and on return from the cart screen, items no longer in the cart get their join state
 * reset.
 */
package pelrino.cn.yaocaigou.cmmarket.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.base.search.core.BaseSearchParamModel;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.base.search.core.OnSearchParamChangeListener;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.cmmarket.search.adapter.CMSearchResultAdapter;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchResultModel;
import pelrino.cn.yaocaigou.cmmarket.search.util.CMMarketSearch;
import pelrino.cn.yaocaigou.cmmarket.search.widget.CMSearchResultFilterBar;
import pelrino.cn.yaocaigou.cmmarket.widget.CMNavigationBar;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCardListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.addcardanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.yaocaigou.widgets.filter.BusinessTabLayout;

/**
 * 官网搜索结果
 */
public class CMSearchResultActivity extends BaseActivity implements TimerInterface, OnSearchParamChangeListener<BaseSearchParamModel>, OnSearchCallbackListener<BaseModel> {
	
	/**
	 * Paged list whose page listener is the only caller of loadMore.
	 */
	private YSBPageListView YSBPageListView;//搜索结果的ListView
    private CMSearchResultAdapter mAdapter;//搜索结果列表适配器
    /**
     * 接受搜索内容的KEY
     */
    public static final String INTENT_KEY_SEARCH_PARAM = "search_param";
    /**
     * This one instance goes to the filter bar, the search and the navigation bar, and the
     * listeners here write sort, filters and keyword into it before each reload.
     */
    private CMSearchParamModel mSearchParamModel;//显示的参数
	private CMNavigationBar navigationBar;//顶部专项导航条
    private CMMarketSearch mSearch;
    private CMSearchResultFilterBar filterBar;
    /**
     * Drives onTick; the same timer is handed to the adapter and destroyed in onDestroy.
     */
    private BaseTimer timer;//倒计时
	private TextView noSearchResult_tv;	//搜索列表为空时
    /**
     * Collects every page loaded so far; once the first result arrives it becomes the adapter's
     * data, so clearing the adapter data clears it too.
     */
    private ArrayList<WholesalesModel> dbModel_homes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmmarket_search_result_activity);
        // The timer must exist before initViews, because the adapter is constructed with it.
        timer = new TickTimer(1000);
        timer.addTicker(this);
        timer.start();
        // Intent data is read before setViews, which passes the parameter model to the filter bar,
        // search and navigation bar.
        getIntentData();
        initViews();
        setViews();
    }
    
	protected void getIntentData() {
        try {
            if (getIntent() != null) {
                mSearchParamModel = (CMSearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_SEARCH_PARAM);
                // A missing extra falls back to a new model, so later code always has an object to
                // write into.
                if (mSearchParamModel == null) {
                    mSearchParamModel = new CMSearchParamModel();
                }
                // The sort is reset to the default key on every creation, whatever the caller
                // sent.
                mSearchParamModel.sort = "默认";
            }
        } catch (Exception e) {
            // Any exception here is only logged and creation continues.
            LogUtil.LogErr(this.getClass(), e);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //是否需要检查购物车
        navigationBar.updateCartCursor();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the cart screen, which the small cart starts with request code 999,
        // are handled here.
        if (requestCode == SHOPPING_CART_REQUEST_CODE) {
            if (mAdapter == null || mAdapter.data == null) {
                return;
            }
            for (WholesalesModel item : mAdapter.data) {
                // Items no longer found in the cart go back to joinstatus 0 so they can be added
                // again; items still in the cart keep their state.
                if (CartHelper.checkItemExisted(String.valueOf(item.wholesaleid)) == false) {
                    item.joinstatus = 0;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Given to the small cart in setViews and matched again in onActivityResult.
     */
    private final int SHOPPING_CART_REQUEST_CODE = 999;
	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		navigationBar = (CMNavigationBar) findViewById(R.id.cmmarket_searchresult_navbar);
		filterBar = (CMSearchResultFilterBar) findViewById(R.id.cm_market_searchresult_filterbar);
        YSBPageListView = (YSBPageListView) findViewById(R.id.cmmarket_searchresult_listview);
        noSearchResult_tv = (TextView) findViewById(R.id.cmmarket_search_activity_no_search_result_tv);

        // The adapter starts with its own empty list until refreshListView swaps in dbModel_homes.
        mAdapter = new CMSearchResultAdapter(this, new ArrayList<WholesalesModel>(), timer);
        YSBPageListView.setAdapter(mAdapter);

        dbModel_homes = new ArrayList<>();
	}

    /**
     * 设置视图
     */
	private void setViews() {
        // 设置购物车
        navigationBar.getSmallCart().setRequestCode(SHOPPING_CART_REQUEST_CODE);
        //设置排序筛选条件
        filterBar.setData(mSearchParamModel);
        //设置搜索
        mSearch = new CMMarketSearch(this);
        // This activity is registered as the parameter change listener, though onChange does
        // nothing with it.
        mSearch.setSearchParam(mSearchParamModel).setOnSearchParamChangeListener(this);
        // One popup and one top overlay are created per screen and reused by every add-to-cart
        // tap.
        final BuyPopupWindow buyPopupWindow = new BuyPopupWindow(this);
        final TopView topView = TopView.attach2Window(this);
        //设置加载监听
        YSBPageListView.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadMore();
            }
        });
        //设置点击具体药品监听
        YSBPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A null item is ignored; otherwise the wholesale id is passed on as a string with
                // request code 9005.
                WholesalesModel pwm = (WholesalesModel) parent.getAdapter().getItem(position);
                if (pwm != null) {
                    int productid = pwm.wholesaleid;
                    YCGProductDetailManager.enterProductDetails(CMSearchResultActivity.this,productid+"",9005);
                }
            }
        });
        //设置点击加入购物车监听
        mAdapter.setAddCardListener(new AddCardListener()
        {
            @Override
            public void result(final WholesalesModel dbModel_home)
            {
                // The checks run in order: without login the login screen opens with request code
                // 9001, without a store the store flow opens, and only then is the item itself
                // handled.
                if (!YSBAuthManager.isLogin())
                {
					//需要登录
                    YSBAuthManager.enterLogin(CMSearchResultActivity.this, 9001);
                } else if (!JoinStoreHelper.isAddStore())
                {
					//需要添加门店
					JoinStoreHelper.addStore(CMSearchResultActivity.this);
                } else
                {
                    
                    // joinstatus 1 marks an item already added; refreshSmallCart sets it after a
                    // successful add.
                    if (dbModel_home.joinstatus == 1)
                    {
                        showToast(getResources().getString(R.string.joinstate_already));
                        return;
                    }
                    // The popup gets this item's id and joinCarMap, and its confirm listener is
                    // replaced, so each confirmation applies to the item last tapped.
                    buyPopupWindow.setJoinCarMap(String.valueOf(dbModel_home.wholesaleid), dbModel_home.joinCarMap);
                    buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener()
                    {
                        @Override
                        public void onMakeSureClick(String shoppingCardId, int num)
                        {
                            // The loading view is hidden in onFinish whether or not the add
                            // succeeded.
                            showLoadingView();
                            CartHelper.addToCart(shoppingCardId, num, new BaseCartHelper.OnFinishLoadingListener()
                            {

                                @Override
                                public void onFinish(boolean result)
                                {
                                    if (result)
                                    {
                                        //加入购物车成功
                                        refreshSmallCart(dbModel_home,topView);
                                    }
                                    hideLoadingView();
                                }

                                @Override
                                public void getMessage(String message){
                                    showToast(message);
                                }
                            });
                        }
                    });
                }
            }
        });
        YSBPageListView.setEmptyTips("搜索无结果，请尝试手工输入药品名称");
        YSBPageListView.startLoad();

        filterBar.setOnSortKeySelectedListener(new CMSearchResultFilterBar.OnSortKeySelectedListener() {
            @Override
            public void onSortKeySelected(String sort) {
                // A new sort reloads from the first page with the keyword unchanged.
                mSearchParamModel.sort = sort;
                refreshList(mSearchParamModel.searchkey);
            }
        });

        filterBar.getBusinessTab().setOnFilterListener(new BusinessTabLayout.OnBusinessFilterListener() {
            @Override
            public void onSelect(List<FilterOptionItemModel> list) {
                // The selected business options replace the previous filter list before the
                // reload.
                mSearchParamModel.filterList = list;
                refreshList(mSearchParamModel.searchkey);
            }
        });

        navigationBar.setSearchParamModel(mSearchParamModel);
        navigationBar.setSearchText(mSearchParamModel.searchkey);
	}

    private void loadMore() {
        // The provider filter is rebuilt from the filter bar's provider ids, joined with commas,
        // on every page request.
        mSearchParamModel.provider_filter = CollectionUtil.join(filterBar.getFilterProviderIds(), ",");
        // The page number follows from how many items are loaded: with a page size of 10 and 20
        // items shown, the next request asks for page 3; after a clear the size is 0, giving page
        // 1.
        mSearch.setPage((mAdapter.data.size() / YSBPageListView.getPageSize()) + 1, YSBPageListView.getPageSize());
        // Results come back through onSuccess, onNoResult, onFailed or onException on this
        // activity.
        mSearch.doSearch(this);
    }

    private void refreshList(String keyword) {
        // The keyword goes both into the navigation bar text and into the model that the next
        // request reads.
        navigationBar.setSearchText(keyword);
        mSearchParamModel.searchkey = keyword;

        // Clearing the adapter data, which is dbModel_homes once a page has arrived, brings
        // loadMore back to page 1.
        mAdapter.data.clear();
        mAdapter.notifyDataSetChanged();
        // The list is marked as having more data so loading starts again even if the previous
        // search ended paging.
        YSBPageListView.setHaveMoreData(true);
        YSBPageListView.startLoad();
    }

    private void refreshSmallCart(final WholesalesModel dbModel_home, TopView topView) {
        // Marks the item as added, so a second tap only shows the already-joined toast.
        dbModel_home.joinstatus = 1;
        mAdapter.notifyDataSetChanged();
        // Animates from the item's shoppingCardView toward the cart count text, and updates the
        // cart badge once the animation ends.
        AddAnimationHelp.setWholesaleListAddAnimation(dbModel_home.shoppingCardView, 
                navigationBar.getSmallCart().getCartCountText_tv(), topView, new AddAnimationHelp.EndAnimationListener() {
                    
                    @Override
                    public void endListener()
                    {
                        navigationBar.updateCartCursor();
                    }
                });
    }

    private void refreshListView(CMSearchResultModel searchResultModel) {//搜索完成后显示数据
        YSBPageListView.setTotalPage(searchResultModel.totalPage);
        // Each page is appended, which is why refreshList must clear the data before a new search.
        dbModel_homes.addAll(searchResultModel.wholesales);
        mAdapter.data = dbModel_homes;
        mAdapter.notifyDataSetChanged();
        // More pages are signalled only when a full page came back: with a page size of 10, 10
        // items keep paging while 7 end it.
        YSBPageListView.finishLoading(YSBPageListView.getPageSize() == searchResultModel.wholesales.size());
    }

    @Override
    public void onSuccess(BaseModel model, String resultCode, String resultMsg) {
        // The cast relies on the search delivering a CMSearchResultModel.
        refreshListView((CMSearchResultModel) model);
    }

    @Override
    public void onNoResult(BaseModel model, String resultCode, String resultMsg) {
        // An empty result ends loading with false, as onException does, and shows no message.
        YSBPageListView.finishLoading(false);
    }

    @Override
    public void onFailed(String resultCode, String resultMsg) {
        // A failed request shows the message and finishes loading.
        showToast(resultMsg);
        YSBPageListView.finishLoading(false);
    }

    @Override
    public void onException(String resultCode, String resultMsg) {
        YSBPageListView.finishLoading(false);
    }

    /**
     * Sort and filter changes reach refreshList through the filter bar listeners instead.
     */
    @Override
    public void onChange(BaseSearchParamModel searchParamModel) {

    }

    @Override
    public void onTick() {
        // Counts down each item; one with a negative time is skipped, the others go on.
        for (WholesalesModel item : mAdapter.data) {
            // An item at 0 is not skipped; it is decremented to -1 without triggering a reload.
            if (item.leavetime < 0) {
                continue;
            }
            item.leavetime--;
            // Only the step from 1 to 0 reloads the list. The break is required because
            // refreshList clears the list being iterated, and going on would throw
            // ConcurrentModificationException; items after it are not counted down on that tick.
            if (item.leavetime == 0) {
                refreshList(mSearchParamModel.searchkey);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer holds this activity as its ticker, so it is destroyed and cleared when the
        // screen goes away.
        if (timer != null) {
            timer.destroy();
            timer = null;
        }
    }
}
