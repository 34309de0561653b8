/*
 * Shows a paged list of wholesale drug offers for a search keyword, category, tag or provider,
 * with sort, business, category and drawer filters that each rewrite the one shared search
 * parameter model and then reload the list. onCreate starts a one-second ticker, reads the
 * parameter model from the intent, builds the views and wires the listeners, in that order,
 * because the adapter is built with the timer and every later step reads the model. Reloads go
 * through refreshList, page requests from the list view's page callback go to loadMore and
 * YCGSearch, and results come back through onSuccess, onNoResult, onFailed or onException. Adding
 * a row to the cart needs login, picks the note cart or the regular cart by wsNoteDetailId, and
 * animates the item into the search bar's small cart.
 */
package pelrino.cn.yaocaigou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.base.search.core.BaseSearchParamModel;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.base.search.core.OnSearchParamChangeListener;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.adapter.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.component.search.util.YCGSearch;
import pelrino.cn.yaocaigou.component.search.widget.YCGSearchBar;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.fragments.DrugFilterFragment;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.FilterConditionsModel;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.yaocaigou.widgets.filter.BusinessTabLayout;
import pelrino.cn.yaocaigou.widgets.filter.ClassifyTabLayout;
import pelrino.cn.yaocaigou.widgets.filter.FilterLinearLayout;
import pelrino.cn.yaocaigou.widgets.filter.FilterTabLayout;
import pelrino.cn.yaocaigou.widgets.filter.SortTabLayout;
import pelrino.cn.ysbanalytics.YsbTrackerManager;
import pelrino.cn.ysbanalytics.base.BaseYsbEvent;

/**
 * 采购 - 分类 和 搜索 界面
 */
public class YaoCaiGouClassifyAndSearchActivity extends BaseActivity implements OnSearchCallbackListener<BaseModel>,
        OnSearchParamChangeListener<BaseSearchParamModel>, TimerInterface, DrugFilterFragment.OnFragmentInteractionListener {

    // IN
    public final static String INTENT_KEY_param_model = "param_model";

    //launch-view
    protected YCGSearchBar searchBar;
    /**
     * Holds the filter fragment in its end-gravity drawer; it starts locked closed and is only
     * unlocked when the filter tab opens it.
     */
    protected DrawerLayout drawerlayout;//筛选器
    /**
     * Set to null in setView for tag or provider searches, where no filter tab is added, so later
     * uses guard against null.
     */
    private DrugFilterFragment drugFilterFragment;//筛选器fragment
    private KeyboardRelativeLayout keyboardRelativeLayout;
    protected FilterLinearLayout filterBar;
    private TextView noSearchResult_tv;//搜索无结果文案
    private TextView labelText_tv;
    protected YSBPageListView lvWholesale;

    //LOGIC
    private YCGSearch mSearch;
    private BroadcastReceiver broadcastReceiver;
    protected WholesaleListAdapter drugListAdapter;
    protected YCGSearchParamModel searchParamModel;
    protected BaseTimer timer;
    protected int city_id;//城市Id
    /**
     * Filled from the intent model in getIntentData; a nonzero value sends add-to-cart through
     * addToCartWN and is passed on when opening product details.
     */
    protected int wsNoteDetailId;//清单批复ID，不为0时添加到清单购物车
    /**
     * Collects every page returned so far; once refreshListView has run, the adapter's data field
     * points at this same list.
     */
    private ArrayList<WholesalesModel> dbModel_homes = new ArrayList<>();//列表模型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ticker must exist before initView, because the adapter is constructed with it; each
        // one-second tick calls onTick, and onDestroy destroys it.
        timer = new TickTimer(1000L);
        timer.addTicker(this);
        timer.start();
        // Must run before initView and setView, since both read searchParamModel straight away.
        getIntentData();
        initView();
        setView();
    }

    /**
     * 获取activity呈现所需要的数据
     */
    protected void getIntentData() {
        try {
            if (getIntent() != null) {
                searchParamModel = (YCGSearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_param_model);
                if (searchParamModel == null) {
                    searchParamModel = new YCGSearchParamModel();
                }
                // Moves the note id off the model into this activity's field and zeroes it on the
                // model, so only the field decides cart routing and the product detail argument.
                wsNoteDetailId = searchParamModel.wsNoteDetailId;
                searchParamModel.wsNoteDetailId = 0;
            }
        } catch (Exception e) {
            LogUtil.LogErr(getClass(), e);
        }
        // For a tag search, tracks an event whose label joins tag id and name with a dash, so tag
        // 12 named "新品" gives "12-新品".
        if (searchParamModel.mLabel != null && searchParamModel.mLabel.label != null) {
            YsbTrackerManager.getInstance().eventTracker(new BaseYsbEvent.Builder()
                            .setCategory("自定义标签")
                            .setAction("进入结果列表")
                            .setLabel(searchParamModel.mLabel.label.tagId + "-" + searchParamModel.mLabel.label.tagName)
                            .build()
            );
        }
    }


    /**
     * initView初始化界面
     */
    protected void initView() {
        setContentView(getLayoutInflater().inflate(R.layout.activity_classify_search, null));
        drugFilterFragment = (DrugFilterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_drawer_content);//筛选器fragment
        // The fragment needs the parameter model, which getIntentData has filled by this point.
        drugFilterFragment.setYcgSearchParamModel(searchParamModel);//赋值数据
        drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        //设置 侧滑组件lockMode 参数
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        keyboardRelativeLayout = (KeyboardRelativeLayout) findViewById(R.id.rl_keyboard);
        searchBar = (YCGSearchBar) findViewById(R.id.id_classify_search_head);
        filterBar = (FilterLinearLayout) findViewById(R.id.id_classify_search_classify_bar);
        lvWholesale = (YSBPageListView) findViewById(R.id.lvYCGClassifySearch);

        noSearchResult_tv = (TextView) findViewById(R.id.classify_search_activity_no_search_result_tv);
        labelText_tv = (TextView) findViewById(R.id.classify_search_activity_label_tv);

        // The adapter gets the same timer that drives onTick, so per-second updates reach the
        // rows.
        drugListAdapter = new WholesaleListAdapter(this, new ArrayList<WholesalesModel>(), timer);
        lvWholesale.setAdapter(drugListAdapter);
        // Page size 10 is what loadMore uses to compute the next page number and what
        // refreshListView compares each page's length against.
        lvWholesale.setPageSize(10);
        try {
            // If reading the stored city fails, city_id keeps its default of 0.
            city_id = AppConfig.getUserDefault("city_id", int.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListener();
    }

    //筛选器监听设置
    private void setListener() {
        drawerlayout.setDrawerShadow(R.drawable.ycg_classify_drawer_shadow, Gravity.START);
        // Every close of the drawer commits the fragment's choices, updates the filter dot and
        // reloads from page one. This includes closes triggered by onFragmentInteraction after
        // reInitByFilterDatas has already written the new parameters.
        drawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drugFilterFragment != null) {
                    drugFilterFragment.onFilterConfirmed();
                }
                onDrugFilterTabChecked();
                refreshList(searchParamModel.searchkey);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        });
    }

    /**
     * 初始化方法
     */
    protected void setView() {
        searchBar.setDefaultColorBar();
        searchBar.setSearchParamModel(searchParamModel);
        // The search helper works on the same parameter model, so the filter listeners below
        // change what the next loadMore requests; this activity is registered as its parameter
        // change listener, though onChange does nothing.
        mSearch = new YCGSearch(this);
        mSearch.setSearchParam(searchParamModel).setOnSearchParamChangeListener(this);
        //设置参数
        if (searchParamModel.provider_id != 0) {
            searchBar.setHintText(getString(R.string.search_provider_hint));
        }
        searchBar.setOnMyOrderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started with request code 9001, which onActivityResult handles.
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YaoCaiGouClassifyAndSearchActivity.this, 9001);
                } else {
                    YCGMyorderManager.enterMyorder(YaoCaiGouClassifyAndSearchActivity.this);
                }
            }
        });
        searchBar.enableScanForSearch();
        filterBar.initBusinessFilter(searchParamModel.searchkey, searchParamModel.classify_id, searchParamModel.operationtype, searchParamModel.filterList, searchParamModel.specifiedId, searchParamModel.drugId);
        filterBar.setBusinessFilterListener(new BusinessTabLayout.OnBusinessFilterListener() {
            @Override
            public void onSelect(List<FilterOptionItemModel> filterList) {
                if (searchParamModel != null) {
                    // Choosing a business tab discards the drawer's factory, spec, stock and sale
                    // filters and the fragment's own selections before the new tab list is stored.
                    searchParamModel.clearDrugFilterParams();//标签筛选器选择之后，重置原搜索条件
                    if (drugFilterFragment != null) {
                        drugFilterFragment.clearDatas();
                    }
                }
                searchParamModel.filterList = filterList;
                // When a specifiedId is present, setView showed a loading view instead of starting
                // the list, so this path hides that view and starts loading.
                if (!TextUtils.isEmpty(searchParamModel.specifiedId)) {
                    YaoCaiGouClassifyAndSearchActivity.this.hideLoadingView();//隐藏加载等待框
                    YaoCaiGouClassifyAndSearchActivity.this.lvWholesale.startLoad();//开始加载
                }
                refreshList(searchParamModel.searchkey);
                if (drugFilterFragment != null) {
                    // The drawer filters were just cleared, so the fragment returns to its default
                    // look and the filter tab's dot is turned off.
                    drugFilterFragment.reSetToDefaultUIStyle();
                    filterBar.getFilterTablayout().setSelected(false);
                }


            }
        });

        // A null or empty sort falls back to the default ranking string from resources before the
        // sort tab is built from it.
        if (searchParamModel.sort == null || searchParamModel.sort.isEmpty()) {
            searchParamModel.sort = getResources().getString(R.string.rank_default);
        }
        filterBar.initSortFilter(searchParamModel.sort);
        filterBar.setSortFilterListener(new SortTabLayout.OnSortFilterListener() {

            @Override
            public void onSelect(String sort) {
                searchParamModel.sort = sort;
                refreshList(searchParamModel.searchkey);
            }

            @Override
            public void onSortBefore() {

            }
        });

        // For a tag search, the label reads "tagName: tagDesc", or just the tag name when there is
        // no description, and the tag is passed to the category filter.
        if (searchParamModel.mLabel != null && searchParamModel.mLabel.label != null) {
            String descStr = "";
            if (!TextUtils.isEmpty(searchParamModel.mLabel.label.tagDesc)) {
                descStr = ": " + searchParamModel.mLabel.label.tagDesc;
            }
            labelText_tv.setText(searchParamModel.mLabel.label.tagName + descStr);
            labelText_tv.setVisibility(View.VISIBLE);
            searchBar.setHintText(getString(R.string.search_tag_hint));
            filterBar.initClassifyFilter(searchParamModel.searchkey, searchParamModel.provider_id, searchParamModel.classify_id, searchParamModel.classifyName, searchParamModel.mLabel.label, searchParamModel.drugId);
        } else {
            filterBar.initClassifyFilter(searchParamModel.searchkey, searchParamModel.provider_id, searchParamModel.classify_id, searchParamModel.classifyName, null, searchParamModel.drugId);
        }

        filterBar.setClassifyFilterListener(new ClassifyTabLayout.OnClassifyFilterListener() {
            @Override
            public void onSelect(String classifyName, String classifyId) {
                // A new category updates the model's name and id, clears the drawer filters,
                // rebuilds the business tabs for that category and then reloads the list.
                searchParamModel.classifyName = classifyName;
                searchParamModel.classify_id = classifyId;
                if (searchParamModel != null) {
                    searchParamModel.clearDrugFilterParams();//分类筛选器选择之后，重置原搜索条件
                    if (drugFilterFragment != null) {
                        drugFilterFragment.clearDatas();
                    }
                }
                //分类选择之后，重新初始化 标签筛选
                filterBar.initBusinessFilter(searchParamModel.searchkey, searchParamModel.classify_id, searchParamModel.operationtype, searchParamModel.filterList, searchParamModel.specifiedId, searchParamModel.drugId);
                refreshList(searchParamModel.searchkey);
                if (drugFilterFragment != null) {
                    drugFilterFragment.reSetToDefaultUIStyle();
                    filterBar.getFilterTablayout().setSelected(false);
                }

            }

            @Override
            public void onClassifyBefore() {

            }
        });

        // The drawer filter tab is added only when the search has neither a tag nor a provider;
        // otherwise the fragment reference is dropped.
        if (searchParamModel.mLabel == null && searchParamModel.provider_id == 0) {//标签搜索或者供应商搜索中，不再显示筛选按钮
            FilterTabLayout filterTablayout = new FilterTabLayout(this);
            filterTablayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network connection the click does nothing; when connected, the
                    // drawer opens and is unlocked so it can also be swiped shut.
                    if (NetHelper.isNetworkConnected(YaoCaiGouClassifyAndSearchActivity.this)) {
                        drawerlayout.openDrawer(Gravity.END);
                        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                        drugFilterFragment.setUserVisibleHint(true);
                    }
                }
            });
            filterBar.initFilterTab(filterTablayout);
        } else {
            drugFilterFragment = null;
        }

        lvWholesale.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadMore();
            }
        });

        lvWholesale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped offer's details with request code 9005; a result from that
                // screen makes this activity return RESULT_OK and finish.
                WholesalesModel wsm = (WholesalesModel) parent.getAdapter().getItem(position);
                if (wsm != null) {
                    int wholesaleId = wsm.wholesaleid;
                    YCGProductDetailManager.enterProductDetails(YaoCaiGouClassifyAndSearchActivity.this, String.valueOf(wholesaleId), wsNoteDetailId, 9005);
                }
            }
        });

        // A key made only of digits, such as a scanned barcode, gets a tip to type the drug name.
        // Any other key gets "未找到\"key\"相关的商品", or the same text without the quoted part when the
        // key is empty. searchkey must be non-null here.
        if (searchParamModel.searchkey.matches("[0-9]+")) {
            lvWholesale.setEmptyTips("搜索无结果，请尝试手工输入药品名称");
        } else {
            String emptyTxt = "未找到"
                    + (searchParamModel.searchkey.equals("") ? ""
                    : "\"" + searchParamModel.searchkey + "\"")
                    + "相关的商品";
            lvWholesale.setEmptyTips(emptyTxt);
        }
        // Without a specifiedId the list loads at once; with one, only a loading view is shown and
        // loading starts from the business filter's onSelect.
        if (TextUtils.isEmpty(searchParamModel.specifiedId)) {
            lvWholesale.startLoad();
        } else {
            showLoadingView();//若有specifiedId，则显示等待框
        }

        // One popup is shared by every row; the keyboard listener below hides its button while the
        // soft keyboard is up.
        final BuyPopupWindow buyPopupWindow = new BuyPopupWindow(this);


        // Overlay attached to the window on which the add-to-cart animation is drawn.
        final TopView topView = TopView.attach2Window(this);
        drugListAdapter.setAddCartListener(new AddCartListener() {
            @Override
            public void result(final WholesalesModel dbModel_home) {
                // Adding to the cart needs login; otherwise login opens with request code 9001 and
                // nothing is added.
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YaoCaiGouClassifyAndSearchActivity.this, 9001);
                    return;
                }
                // The popup is loaded with this row's wholesale id and cart map before the user
                // picks a spec and quantity.
                buyPopupWindow.setJoinCarMap(dbModel_home.wholesaleid + "", dbModel_home.joinCarMap);
                buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                    @Override
                    public void onMakeSureClick(final String specsName, final int number) {
                        YaoCaiGouClassifyAndSearchActivity.this.showLoadingView();
                        // A nonzero note id adds to the note's cart; zero adds to the regular
                        // cart.
                        if (YaoCaiGouClassifyAndSearchActivity.this.wsNoteDetailId != 0) {//清单的购物车，添加函数单独
                            CartHelper.addToCartWN(YaoCaiGouClassifyAndSearchActivity.this.wsNoteDetailId, specsName, number, new BaseCartHelper.OnFinishLoadingListener() {
                                @Override
                                public void getMessage(String msg) {
                                    // In the note cart path the message only closes the loading
                                    // view; unlike the regular path, no toast is shown.
                                    YaoCaiGouClassifyAndSearchActivity.this.hideLoadingView();
                                }

                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        // The small cart is refreshed only on success, while the
                                        // loading view is closed either way.
                                        refreshSmallCart(dbModel_home, topView);
                                    }
                                    YaoCaiGouClassifyAndSearchActivity.this.hideLoadingView();
                                }
                            });
                        } else {//常规购物车
                            CartHelper.addToCart(YaoCaiGouClassifyAndSearchActivity.this, specsName, number, new BaseCartHelper.OnFinishLoadingListener() {
                                @Override
                                public void getMessage(String msg) {
                                    // The regular cart path shows the returned message as a toast
                                    // before closing the loading view.
                                    YaoCaiGouClassifyAndSearchActivity.this.showToast(msg);
                                    YaoCaiGouClassifyAndSearchActivity.this.hideLoadingView();
                                }

                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        refreshSmallCart(dbModel_home, topView);
                                    }
                                    YaoCaiGouClassifyAndSearchActivity.this.hideLoadingView();
                                }
                            });
                        }
                    }
                });
            }
        });

        searchBar.setSearchText(searchParamModel.searchkey);

        keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                // The keyboard status decides the popup button: hidden while the keyboard shows,
                // shown again, with focus cleared, once it hides.
                if (status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
                    keyboardRelativeLayout.clearFocus();
                    buyPopupWindow.showButton();
                } else {
                    buyPopupWindow.hideButton();
                }
            }
        });
        // 列表数据变更广播
        broadcastReceiver = new BroadcastReceiver() {
            // A list-data broadcast updates the rows already loaded in place through the helper
            // and redraws them, without requesting any page again.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 刷新列表数据
                YCGListBroadcastHelper.reFreshListData(drugListAdapter.getData(), intent);
                drugListAdapter.notifyDataSetChanged();
            }
        };
        // Registered through the helper here and unregistered in onDestroy.
        YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
    }

    private void refreshSmallCart(final WholesalesModel dbModel_home, final TopView topView) {
        // A nonzero joinedAmount only shows the "already joined" toast. Otherwise the row's cart
        // view is animated toward the cart count, and the small cart is updated when the animation
        // ends.
        if (dbModel_home.joinCarMap.joinedAmount != 0) {
            YaoCaiGouClassifyAndSearchActivity.this.showToast(YaoCaiGouClassifyAndSearchActivity.this.getResources()
                    .getString(R.string.joinstate_already));
        } else {
            AddAnimationHelp.setWholesaleListAddAnimation(dbModel_home.shoppingCartView,//商品图片
                    searchBar.getSmallCart().getCartCountText_tv(),//购物车图片
                    topView, new AddAnimationHelp.EndAnimationListener() {
                        @Override
                        public void endListener() {
                            updateCart();
                        }
                    });
        }
    }

    /**
     * 更新小购物车
     */
    private void updateCart() {
        searchBar.updateSmallCart();
    }

    @Override
    protected void onDestroy() {
        // Destroying the timer stops onTick from running on adapter data after the activity is
        // gone.
        super.onDestroy();
        if (timer != null) {
            timer.destroy();
            timer = null;
        }
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 已登录时刷新小购物车
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the small cart on every resume, but only when logged in, so counts change
        // after returning from login or product details.
        if (YSBAuthManager.isLogin()) {
            updateCart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with RESULT_CANCELED are ignored, except for request
        // code 9002.
        if (resultCode == RESULT_CANCELED && requestCode != 9002) {
            return;
        }
        // Logs every request code that gets past the cancel check.
        Log.e("requestCode", String.valueOf(requestCode));
        switch (requestCode) {
            // Login result: a user without a store is sent to add one, and one with a store whose
            // city changed is finished through the city-change path. If a YaoCaiGouActivity
            // instance exists, this screen returns RESULT_OK with the data and finishes.
            case 9001:
                if (JoinStoreHelper.isAddStore()) {
                    if (JoinStoreHelper.isCityChange()) {
                        JoinStoreHelper.finishWithCityChange(this);
                    }
                } else {
                    JoinStoreHelper.addStore(this);
                }
                if (((YaoShiBangApplication) getApplication()).getActivity(YaoCaiGouActivity.class) != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            // Product detail result: the data is passed back with RESULT_OK and this screen
            // finishes.
            case 9005:
                setResult(RESULT_OK, data);
                finish();
                break;
            // Last case, so the missing break has no effect; a city change is handled first, then
            // the same return-and-finish check as 9001.
            case 9008:
                if (JoinStoreHelper.isCityChange()) {
                    JoinStoreHelper.finishWithCityChange(this);
                }
                if (((YaoShiBangApplication) getApplication()).getActivity(YaoCaiGouActivity.class) != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
        }
    }


    /**
     * Resets paging for a new query: it writes the key to the bar and model, empties the adapter
     * list, marks more data available and restarts loading. After the first result the adapter
     * list is dbModel_homes, so this also empties the accumulated pages.
     */
    protected void refreshList(String searchKey) {
        searchBar.setSearchText(searchKey);
        searchParamModel.searchkey = searchKey;
        drugListAdapter.data.clear();
        drugListAdapter.notifyDataSetChanged();
        lvWholesale.setHaveMoreData(true);
        lvWholesale.startLoad();
    }

    @Override
    public void onChange(BaseSearchParamModel searchParamModel) {

    }

    @Override
    public void onSuccess(BaseModel baseModel, String paramKey, String repeatNum) {
        // A normal result hides the "no results in this category" banner that onNoResult may have
        // shown.
        noSearchResult_tv.setVisibility(View.GONE);
        //刷新表格
        refreshListView((GetWholesaleListByTypeNetModel) baseModel);
    }

    @Override
    public void onNoResult(BaseModel baseModel, String paramKey, String repeatNum) {
        noSearchResult_tv.setVisibility(View.VISIBLE);
        // For category "感冒药" the banner reads "\"感冒药\"中暂无结果, 已为您在所有分类中搜索", and the returned
        // results are still shown below it.
        String viewText = "\"" + searchParamModel.classifyName + "\"中暂无结果, 已为您在所有分类中搜索";
        noSearchResult_tv.setText(viewText);
        refreshListView((GetWholesaleListByTypeNetModel) baseModel);
        // After the wider search the filter bar is reset and its sort and business tabs are
        // rebuilt from the current model.
        filterBar.reset();
        filterBar.initSortFilter(searchParamModel.sort);
        filterBar.initBusinessFilter(searchParamModel.searchkey, searchParamModel.classify_id, searchParamModel.operationtype, searchParamModel.filterList, searchParamModel.specifiedId, searchParamModel.drugId);
    }

    @Override
    public void onFailed(String paramKey, String repeatNum) {
        // Shows the repeatNum text as the toast message and ends the list's loading state.
        showToast(repeatNum);
        lvWholesale.finishLoading(true);
    }

    @Override
    public void onException(String paramKey, String repeatNum) {
        showToast(repeatNum);
        lvWholesale.finishLoading(true);
    }


    // 列表数据重新返回的时候，进行的刷新操作
    private void refreshListView(GetWholesaleListByTypeNetModel model) {
        // Appends the page to the accumulated list and points the adapter at it. finishLoading
        // gets true only when the page came back full, e.g. 10 of 10 gives true, 7 of 10 gives
        // false.
        lvWholesale.setTotalPage(model.totalPage);
        dbModel_homes.addAll(model.wholesales);
        drugListAdapter.data = dbModel_homes;
        drugListAdapter.notifyDataSetChanged();
        lvWholesale
                .finishLoading(lvWholesale.getPageSize() == model.wholesales.size());
    }

    @Override
    public void onTick() {
        // Each one-second tick passes the adapter's current rows to the home helper's timer
        // control.
        YaoCaiGouHomeHelper.PreferenceTimerControl(drugListAdapter.data);
    }

    private void loadMore() {
        // Sort and provider filter are read back from the filter bar before every page, so tab
        // changes apply to the next request.
        searchParamModel.sort = filterBar.getSortKey();
        searchParamModel.provider_filter = CollectionUtil.join(filterBar.getFilterProviderIds(), ",");
        // The next page number is items loaded divided by page size plus one, with integer
        // division: 20 items give page 3, and 25 items also give page 3.
        mSearch.setPage((drugListAdapter.data.size() / lvWholesale.getPageSize()) + 1, lvWholesale.getPageSize());
        mSearch.doSearch(this);
    }

    @Override
    public void onFragmentInteraction(FilterConditionsModel filterConditionsModel) {
        // The fragment's choices are written into the model first; closing the drawer then fires
        // the drawer listener, which reloads the list.
        reInitByFilterDatas(filterConditionsModel);
        if (drawerlayout.isDrawerOpen(Gravity.END)) {
            drawerlayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void onDrawerClosed() {
        // Called by the fragment to close the drawer; closing goes through the same drawer
        // listener and so also reloads.
        if (drawerlayout.isDrawerOpen(Gravity.END)) {
            drawerlayout.closeDrawer(Gravity.END);
        }
    }


    /**
     * onDrugFilterTabChecked重置筛选其的小点亮灭
     */
    private void onDrugFilterTabChecked() {
        if (searchParamModel != null) {
            // The filter tab's dot is lit when the model reports any drawer filter set, and turned
            // off otherwise.
            if (searchParamModel.isHadFiltered()) {
                if (this.filterBar != null && this.filterBar.getFilterTablayout() != null) {
                    this.filterBar.getFilterTablayout().setSelected(true);//标签点亮
                }
            } else {
                if (this.filterBar != null && this.filterBar.getFilterTablayout() != null) {
                    this.filterBar.getFilterTablayout().setSelected(false);//标签熄灭
                }
            }
        }
    }


    /**
     * reInitByFilterDatas-根据筛选器返回的数据，重置搜索器，重新发送请求
     */
    private void reInitByFilterDatas(FilterConditionsModel filterConditionsModel) {
        // A null conditions model leaves every search parameter unchanged.
        if (filterConditionsModel != null) {
            // The stock and on-sale flags become 1 when checked and 0 when not.
            if (filterConditionsModel.isFilter_sufficientolny) {
                searchParamModel.mustStockAvailable = 1;//充足
            } else {
                searchParamModel.mustStockAvailable = 0;//充足
            }

            if (filterConditionsModel.isFilter_haspromotion) {
                searchParamModel.onSale = 1;//特价
            } else {
                searchParamModel.onSale = 0;//特价
            }
            //生产厂家
            StringBuilder tempProdutorsName = new StringBuilder();
            // Factory names are joined with "#", and empty names are skipped with their separator,
            // so ["A", "", "B"] gives "A#B"; an empty list gives "".
            for (int i = 0; i < filterConditionsModel.checkedlist.size(); i++) {
                String produtorName = filterConditionsModel.checkedlist.get(i);
                if (!TextUtils.isEmpty(produtorName)) {
                    tempProdutorsName.append(produtorName);
                    if (i != filterConditionsModel.checkedlist.size() - 1) {
                        tempProdutorsName.append("#");
                    }
                }
            }
            searchParamModel.factoryNames = tempProdutorsName.toString();

            //规格
            StringBuilder tempSpecificationsName = new StringBuilder();
            // Specs become a bracketed, quoted, comma-separated list, so ["10g", "20g"] gives
            // ["10g","20g"] with each name in double quotes; an empty list gives "" rather than
            // "[]".
            for (int i = 0; i < filterConditionsModel.checked_packages.size(); i++) {
                if (i == 0) {
                    tempSpecificationsName.append("[");
                }
                String produtorName = filterConditionsModel.checked_packages.get(i);
                if (!TextUtils.isEmpty(produtorName)) {
                    tempSpecificationsName.append("\"").append(produtorName).append("\"");
                    if (i != filterConditionsModel.checked_packages.size() - 1) {
                        tempSpecificationsName.append(",");
                    }
                }
                if (i == filterConditionsModel.checked_packages.size() - 1) {
                    tempSpecificationsName.append("]");
                }
            }
            searchParamModel.specs = tempSpecificationsName.toString();
        }
    }

}
