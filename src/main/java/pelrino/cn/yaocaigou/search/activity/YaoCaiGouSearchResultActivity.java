/*
 * Runs a wholesale product search screen: it reads a YCGSearchParamModel from the launching
 * intent, shows paged results in a list, and lets the user narrow them through a filter bar, a
 * right-side filter drawer or a promotion toggle. onCreate starts a one-second TickTimer, reads
 * the intent, builds the views, and then setView wires the listeners and starts the first load.
 * Each load-more request goes through loadMore to mSearch.doSearch with the activity as callback,
 * and results are appended to dbModel_homes in refreshListView. Filter listeners and the drawer
 * fragment write into the shared searchParamModel and then call refreshList, which clears the list
 * and loads again. A separate recommendation request builds extra rows that are appended once the
 * last page is shown.
 */
package pelrino.cn.yaocaigou.search.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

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
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.fragments.DrugFilterFragment;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.interfaces.OnItemChildClickListener;
import pelrino.cn.yaocaigou.model.FilterConditionsModel;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.adapter.SearchResultWholesaleListAdapter;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.search.net.YCGSearchWebHelper;
import pelrino.cn.yaocaigou.search.util.YCGSearch;
import pelrino.cn.yaocaigou.search.widget.CustomSearchResultYSBPageListView;
import pelrino.cn.yaocaigou.search.widget.YCGSearchBar;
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
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

/**
 * Besides being the screen, it is the search callback that receives pages, the timer subscriber
 * that repaints countdowns, and the drawer fragment's listener that receives confirmed filter
 * choices.
 */
public class YaoCaiGouSearchResultActivity extends BaseActivity implements TimerInterface,
        OnSearchParamChangeListener<BaseSearchParamModel>,
        OnSearchCallbackListener<BaseModel>,DrugFilterFragment.OnFragmentInteractionListener {

    /**
     * Intent extra key under which the serialized YCGSearchParamModel is read in getIntentData.
     */
    public static final String INTENT_KEY_param_model="param_model";
    /**
     * Rows handed to the adapter through setData; refreshListView appends each page to it, and
     * recommendation rows are appended after the last page.
     */
    public ArrayList<WholesalesModel> dbModel_homes = new ArrayList();
    public YCGSearchBar searchBar;
    public SearchResultWholesaleListAdapter drugListAdapter;
    public CustomSearchResultYSBPageListView lvWholesale;
    public YCGSearchParamModel searchParamModel;
    public YCGSearch mSearch;
    public TextView noSearchResult_tv;
    public FilterLinearLayout filterBar;
    public TextView labelText_tv;
    public View line_label_divider;
    public KeyboardRelativeLayout keyboardRelativeLayout;
    public BuyPopupWindow buyPopupWindow;
    public TopView topView;
    /**
     * Also passed to the adapter constructor, so it must exist before initView runs.
     */
    public BaseTimer timer;//使用计时器刷新倒计时控件
    public boolean bHasPromotion = false;
    public TextView tvHasPromotion;
    //推荐结果
    public int pageIndex = -1;
    /**
     * totalPage from the latest response, used by getRecommendList to tell whether the last page
     * is already on screen.
     */
    public int listTotalPage = 0;

    /**
     * Copied from the intent model before that field is zeroed; a non-zero value routes
     * add-to-cart through addToCartWN and is passed on when opening product details.
     */
    public int wsNoteDetailId;

    //推荐商品集合
    public List<WholesalesModel> recommendList = new ArrayList<>();

    /**
     * Right-side (END) drawer holding the filter fragment; it stays locked closed except while the
     * filter tab has it open.
     */
    public DrawerLayout drawerlayout;

    /**
     * Set to null in setFilterLayout for provider-scoped searches, which is why later code
     * null-checks it.
     */
    public DrugFilterFragment drugFilterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实例化
        timer = new TickTimer(1000);
        //添加订阅者
        timer.addTicker(this);
        //启动Timer
        timer.start();
        // The order matters: initView reads searchParamModel.searchkey and hands the model to the
        // fragment, so the intent must be parsed first, and setView needs the views that initView
        // creates.
        getIntentData();
        initView();
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();
        searchBar.updateSmallCartNet();
    }

    @Override
    public void onTick() {
        if (YaoCaiGouHomeHelper.PreferenceTimerControl(drugListAdapter.getLeaveTimeData())) {
            drugListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failure while reading or casting the extra is logged and swallowed, so the screen still
     * continues into initView.
     */
    public void getIntentData() {
        try {
            if (getIntent() != null) {
                searchParamModel = (YCGSearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_param_model);
                if (searchParamModel == null) {
                    // A missing extra falls back to a fresh default model instead of null.
                    searchParamModel = new YCGSearchParamModel();
                }
                wsNoteDetailId= searchParamModel.wsNoteDetailId;//外部获取订单详情的商品ID
                // The model is zeroed after the id is copied out, so the model later given to the
                // search bar, mSearch and enterSearch no longer carries the id; the activity field
                // keeps it.
                searchParamModel.wsNoteDetailId = 0;
            }
        } catch (Exception e) {
            LogUtil.LogErr(YaoCaiGouSearchResultActivity.class, "", e);
        }
    }

    public void initView() {
        setContentView(getLayoutInflater().inflate(R.layout.activity_classify_search, null));
        drugFilterFragment = (DrugFilterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_content);
        // The fragment shares the same param model object that the filter bar and search use.
        drugFilterFragment.setYcgSearchParamModel(searchParamModel);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking it closed stops an edge swipe from opening it; it is unlocked only in the filter
        // tab click handler and locked again in onDrawerClosed.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        keyboardRelativeLayout = (KeyboardRelativeLayout) findViewById(R.id.rl_keyboard);
        searchBar = (YCGSearchBar) findViewById(R.id.id_classify_search_head);
        filterBar = (FilterLinearLayout) findViewById(R.id.id_classify_search_classify_bar);
        lvWholesale = (CustomSearchResultYSBPageListView) findViewById(R.id.lvYCGClassifySearch);
        noSearchResult_tv = (TextView) findViewById(R.id.classify_search_activity_no_search_result_tv);
        labelText_tv = (TextView) findViewById(R.id.classify_search_activity_label_tv);
        line_label_divider = findViewById(R.id.line_classify_search_activity_label_divider);
        // Starts empty; rows arrive through setData in refreshListView.
        drugListAdapter = new SearchResultWholesaleListAdapter(this, new ArrayList<WholesalesModel>(), timer);
        if(drugFilterFragment != null) {
            drugFilterFragment.setSearchResultListAdapter(drugListAdapter);
        }
        lvWholesale.setAdapter(drugListAdapter);
        // This 10 is the divisor in the page arithmetic of loadMore and refreshListView and the
        // full-page test passed to finishLoading.
        lvWholesale.setPageSize(10);//设置 page size
        buyPopupWindow = new BuyPopupWindow(this);
        // Overlay used as the stage for the add-to-cart fly animation in refreshSmallCart.
        topView = TopView.attach2Window(this);
        // An all-digit key such as "123" gets the manual-input hint. Any other key gets the
        // not-found text with the key in quotes, and an empty key gives the not-found text with
        // nothing between, since "" does not match [0-9]+, which needs at least one digit.
        lvWholesale.setEmptyTips(searchParamModel.searchkey.matches("[0-9]+") ?
                "搜索无结果，请尝试手工输入商品名称" :// 纯数字搜索，提示语特殊处理
                "未找到" + (!searchParamModel.searchkey.equals("") ? "\"" + searchParamModel.searchkey + "\"" : "") + "相关的商品");
        // From Android M on, the status bar is drawn transparent with dark icons over the layout,
        // and fitsSystemWindows on the root keeps the content clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            keyboardRelativeLayout.setFitsSystemWindows(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, except that request 9002 still goes on to the switch,
        // where the default branch returns.
        if (resultCode == RESULT_CANCELED && requestCode != 9002) {
            return;
        }
        Log.e("requestCode", String.valueOf(requestCode));
        // For 9001, 9005 and 9008 that reach the end, the screen finishes with RESULT_OK and
        // forwards data. For 9001 and 9008 that happens only while the application still tracks a
        // YaoCaiGouActivity; otherwise this screen stays open.
        switch (requestCode) {
            case 9001:
                // 登录返回
                if (!JoinStoreHelper.isAddStore()) {
                    JoinStoreHelper.addStore(this);
                } else if (JoinStoreHelper.isCityChange()) {
                    JoinStoreHelper.finishWithCityChange(this);
                }
                if (((YaoShiBangApplication) getApplication()).getActivity(YaoCaiGouActivity.class) == null) {
                    return;
                }
                break;
            case 9005:
                // 商品详情返回
                break;
            case 9008:
                if (JoinStoreHelper.isCityChange()) {
                    JoinStoreHelper.finishWithCityChange(this);
                }
                if (((YaoShiBangApplication) getApplication()).getActivity(YaoCaiGouActivity.class) == null) {
                    return;
                }
                break;
            default:
                return;
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // The timer is destroyed so it stops calling onTick, and the receiver registered in
        // setView is unregistered; the null check covers a screen destroyed before setView ran.
        super.onDestroy();
        if (timer != null) {
            timer.destroy();
            timer = null;
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    public void setView() {
        searchBar.setDefaultColorBar();
        searchBar.setSearchParamModel(searchParamModel);
        mSearch = new YCGSearch(this);
        // Filter listeners later change searchParamModel and then reload; this is the model the
        // search engine was given here.
        mSearch.setSearchParam(searchParamModel)
                .setOnSearchParamChangeListener(this);
        searchBar.setOnMyOrderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening orders needs a login; the login result comes back through
                // onActivityResult as request 9001.
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YaoCaiGouSearchResultActivity.this, 9001);
                    return;
                }
                YCGMyorderManager.enterMyorder(YaoCaiGouSearchResultActivity.this);
            }
        });
        searchBar.enableScanForSearch();
        // The delete button only closes this screen and reopens search entry with the key cleared
        // when a key was searched; otherwise no listener is set here.
        if (!searchParamModel.searchkey.equals("")) {
            searchBar.setDeleteOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YaoCaiGouSearchResultActivity.this.finish();
                    searchParamModel.searchkey = "";
                    YCGSearchManager.enterSearch(view.getContext(), searchParamModel);
                }
            });
        }
        lvWholesale.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                // Each page request, including the first one started by startLoad, goes through
                // loadMore.
                loadMore();
            }
        });
        lvWholesale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops repeated taps within the helper's fast-click window so detail pages are
                // not opened twice.
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                WholesalesModel itemModel = (WholesalesModel) parent.getAdapter().getItem(position);
                if (itemModel == null) {
                    return;
                }
                //不是普通商品项不跳转
                if (itemModel.businessItemType != -1) {
                    return;
                }
                int wholesaleId = itemModel.wholesaleid;

                // 判断是否限时特价商品
                if (itemModel.activitytype == 1 && itemModel.leavetime > 0) {
                    YCGProductDetailManager.enterTimeLimitedSaleDetails(YaoCaiGouSearchResultActivity.this, wholesaleId + "");
                } else {
                    YCGProductDetailManager.enterProductDetails(YaoCaiGouSearchResultActivity.this, wholesaleId + "", wsNoteDetailId, itemModel.activitytype, 9005);
                    SensorTrackerHelper.trackASearchResultClick(searchParamModel, itemModel);
                }
            }
        });
        drugListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view) {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }

                // Taps on the two grid cells of a recommendation row, each tagged with its own
                // WholesalesModel, follow the same routing as a row tap.
                switch (view.getId()) {
                    case R.id.store_search_recommend_item_left_grid:
                    case R.id.store_search_recommend_item_right_grid:
                        WholesalesModel wholesale = (WholesalesModel) view.getTag();
                        if (wholesale != null) {
                            int wholesaleId = wholesale.wholesaleid;
                            if (wholesale.activitytype == 1 && wholesale.leavetime > 0) {
                                YCGProductDetailManager.enterTimeLimitedSaleDetails(YaoCaiGouSearchResultActivity.this, wholesaleId + "");
                            } else {
                                YCGProductDetailManager.enterProductDetails(YaoCaiGouSearchResultActivity.this, wholesaleId + "", wsNoteDetailId, wholesale.activitytype, 9005);
                                SensorTrackerHelper.trackASearchResultClick(searchParamModel, wholesale);
                            }
                        }
                        break;
                }
            }
        });
        drugListAdapter.setAddCartListener(new AddCartListener() {
            @Override
            public void result(final WholesalesModel dbModel_home) {
                // Adding to the cart needs a login; the result returns through request 9001.
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YaoCaiGouSearchResultActivity.this, 9001);
                    return;
                }
                // The popup is loaded with this item's join-cart data, and its confirm callback
                // captures this item, so the next confirm acts on the item most recently tapped.
                buyPopupWindow.setJoinCarMap(dbModel_home.wholesaleid + "", dbModel_home.joinCarMap);
                buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                    @Override
                    public void onMakeSureClick(String text_count, int sum) {
                        showLoadingView();
                        // A zero wsNoteDetailId takes the normal cart path with analytics
                        // properties; a non-zero one adds against that detail id instead.
                        if (wsNoteDetailId==0) {
                            // 加入进货清单（原加入购物车）
                            BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(sum, dbModel_home, YaoCaiGouSearchResultActivity.class.getSimpleName(), searchParamModel), YaoCaiGouSearchResultActivity.this, dbModel_home.providerId, text_count, sum, new BaseCartHelper.OnFinishLoadingListener() {
                                @Override
                                public void getMessage(String msg) {
                                    // Both the message path and the finish path hide the loading
                                    // view, so the screen does not stay blocked whichever one the
                                    // helper calls.
                                    showToast(msg);
                                    hideLoadingView();
                                }

                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        // The animation and the cart count update run only on
                                        // success.
                                        refreshSmallCart(dbModel_home, topView);
                                    }
                                    hideLoadingView();
                                }
                            });
                        } else {
                            BaseCartHelper.addToCartWN(dbModel_home.providerId, wsNoteDetailId, text_count, sum, new BaseCartHelper.OnFinishLoadingListener() {
                                @Override
                                public void getMessage(String msg) {
                                    showToast(msg);
                                    hideLoadingView();
                                }

                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        refreshSmallCart(dbModel_home, topView);
                                    }
                                    hideLoadingView();
                                }
                            });
                        }
                    }
                });
            }
        });
        keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                // 弹出编辑框是否隐藏购买按钮
                if (status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
                    keyboardRelativeLayout.clearFocus();
                    buyPopupWindow.showButton();
                } else {
                    buyPopupWindow.hideButton();
                }
                // 更新筛选栏状态
                filterBar.onKeyboardChanged(status);
            }
        });
        // The receiver is stored in the field in the same expression so onDestroy can unregister
        // it; each broadcast updates the loaded rows from the intent and repaints.
        YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                YCGListBroadcastHelper.reFreshListData(drugListAdapter.getData(), intent);
                drugListAdapter.notifyDataSetChanged();
            }
        });
        // The filter bar, including the default sort, is set up before the first load, so the
        // first request already carries the sort.
        setFilterLayout();
        lvWholesale.startLoad();
    }
    /**
     * Stays null until setView registers the receiver, which onDestroy checks.
     */
    public BroadcastReceiver broadcastReceiver;

    private void setFilterLayout() {
        // The label check runs after the provider check, so when both are set the tag hint wins.
        if (searchParamModel.provider_id != 0) {
            //搜索供应商的商品
            searchBar.setHintText(getString(R.string.search_provider_hint));
        }
        if (searchParamModel.mLabel != null) {
            //搜索标签的商品
            searchBar.setHintText(getString(R.string.search_tag_hint));
        }
        searchBar.setSearchText(searchParamModel.searchkey);
        if (searchParamModel.mLabel != null) {
            // With a description the banner reads "tagName: tagDesc"; with an empty description it
            // shows only tagName.
            String desc = !TextUtils.isEmpty(searchParamModel.mLabel.label.tagDesc) ? ": " + searchParamModel.mLabel.label.tagDesc : "";
            labelText_tv.setText(new StringBuilder().append(searchParamModel.mLabel.label.tagName).append(desc));
            labelText_tv.setVisibility(View.VISIBLE);
            line_label_divider.setVisibility(View.VISIBLE);
        } else {
            labelText_tv.setVisibility(View.GONE);
            line_label_divider.setVisibility(View.GONE);
        }

        if (searchParamModel.mLabel != null) {
            // The label is passed to the classify filter only when one exists, since mLabel.label
            // would fail on a null mLabel.
            filterBar.initClassifyFilter(searchParamModel.searchkey, searchParamModel.provider_id, searchParamModel.classify_id, searchParamModel.classifyName, searchParamModel.mLabel.label, searchParamModel.drugId);
        } else {
            filterBar.initClassifyFilter(searchParamModel.searchkey, searchParamModel.provider_id, searchParamModel.classify_id, searchParamModel.classifyName, null, searchParamModel.drugId);
        }
        filterBar.setClassifyFilterListener(new ClassifyTabLayout.OnClassifyFilterListener() {
            @Override
            public void onSelect(String classifyName, String classify_id) {
                // Changing the category resets the business filter for it and drops the drawer's
                // filter values, because they belong to the previous category. It then reloads and
                // puts the drawer and its tab back to their default look.
                searchParamModel.classifyName = classifyName;
                searchParamModel.classify_id = classify_id;
                filterBar.initBusinessFilter(searchParamModel);
                searchParamModel.clearDrugFilterParams();
                if(drugFilterFragment !=null){
                    drugFilterFragment.clearDatas();
                }
                refreshList(searchParamModel.searchkey);
                if(drugFilterFragment !=null){
                    drugFilterFragment.reSetToDefaultUIStyle();
                    filterBar.getFilterTablayout().setSelected(false);
                }
            }

            @Override
            public void onClassifyBefore() {

            }
        });
        String sort = searchParamModel.sort;
        // A null or empty sort is replaced with the default rank string before the sort tab is
        // built, so the tab always has a value to show.
        if (sort == null || sort.isEmpty()) {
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
        filterBar.initBusinessFilter(searchParamModel);
        filterBar.setBusinessFilterListener(new BusinessTabLayout.OnBusinessFilterListener() {

            @Override
            public void onSelect() {
                if (searchParamModel != null) {
                    if(drugFilterFragment !=null){
                        drugFilterFragment.clearDatas();//如果选择的classify发生了变化
                    }
                    List<String> provider_ds = new ArrayList<>();
                    // The keys of the chosen business options are joined with "," into
                    // provider_filter for an open search, which also clears the drawer filters.
                    // Inside a single provider they are joined with "#" into factoryNames instead.
                    for (FilterOptionItemModel o : searchParamModel.filterList) {
                        provider_ds.add(o.key);
                    }
                    if (searchParamModel.provider_id == 0) {
                        searchParamModel.clearDrugFilterParams();
                        searchParamModel.provider_filter = CollectionUtil.join(provider_ds, ",");
                    } else {
                        searchParamModel.factoryNames= CollectionUtil.join(provider_ds, "#");
                    }
                    refreshList(searchParamModel.searchkey);
                }
                if(drugFilterFragment !=null){
                    drugFilterFragment.reSetToDefaultUIStyle();
                    filterBar.getFilterTablayout().setSelected(false);
                }
            }
        });
        // Only open searches (provider_id 0) get the drawer filter tab; provider-scoped searches
        // get an on-sale toggle instead, and the fragment reference is dropped.
        if (searchParamModel.provider_id == 0) {
            FilterTabLayout filterTabLayout = new FilterTabLayout(this);
            filterTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A 500 ms fast-click guard, and the drawer is not opened when there is no
                    // network connection.
                    if (FastClickDetectUtil.isFastClick(500))
                        return;
                    if (!NetHelper.isNetworkConnected(YaoCaiGouSearchResultActivity.this)) {
                        return;
                    }
                    drawerlayout.openDrawer(Gravity.END);
                    // Unlocking while it is open lets the user swipe it shut; onDrawerClosed locks
                    // it again.
                    drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    drugFilterFragment.setUserVisibleHint(true);
                }
            });
            filterBar.initFilterTab(filterTabLayout);


            //打开关闭的监听
            drawerlayout.setDrawerShadow(R.drawable.ycg_classify_drawer_shadow, Gravity.START); // 设置拉出时候drawerLayout的阴影效果
            drawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // 抽屉拉动的过程中,会不停的回调这个方法,slideOffset表示抽屉拉动的偏移比例(0-1)
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // 当抽屉完全打开的时候,这个方法会被调用
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // 当抽屉完全关闭的时候,这个方法会被调用
                    drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                    if(drugFilterFragment !=null){
                        drugFilterFragment.onFilterConfirmed();//关闭抽屉后确认本次的筛选结果
                    }
                    onDrugFilterTabChecked();
                    refreshList(searchParamModel.searchkey);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    // 当抽屉滑动状态改变的时候,会回调这个方法
                    // 此方法有3种状态 idle settling dragging
                }
            });
        } else {


            tvHasPromotion = new TextView(this);
            tvHasPromotion.setText("有促销");
            tvHasPromotion.setTextSize(14);
            tvHasPromotion.setTextColor(getResources().getColor(R.color._333333));
            tvHasPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickDetectUtil.isFastClick()) {
                        return;
                    }
                    // The toggle is ignored while a page is loading, so onSale does not change
                    // partway through a request.
                    PageListView pageListView = (PageListView) lvWholesale.getListView();
                    if (pageListView.getIsLoading()) {
                        return;
                    }
                    // Flips the flag, the colour and onSale together, then reloads with the new
                    // onSale value.
                    if (!bHasPromotion) {
                        bHasPromotion = true;
                        tvHasPromotion.setTextColor(getResources().getColor(R.color._fd5c02));
                        searchParamModel.onSale = 1;//筛选折扣商品onSale - 筛选 (1:有促销 0:无要求-默认)
                    } else {
                        bHasPromotion = false;
                        tvHasPromotion.setTextColor(getResources().getColor(R.color._333333));
                        searchParamModel.onSale = 0;//筛选折扣商品onSale - 筛选 (1:有促销 0:无要求-默认)
                    }
                    refreshList(searchParamModel.searchkey);
                }
            });
            filterBar.setRightContentView(tvHasPromotion);
            drugFilterFragment = null;
        }
    }

    /**
     * Marks the filter tab selected when the model reports any drawer filter set, and unselected
     * when all are back to defaults; nothing happens when the tab or the model is missing.
     */
    private void onDrugFilterTabChecked() {
        if (searchParamModel != null) {
            //如果 所有筛选项全为默认值时还原UI
            if (searchParamModel.isHadFiltered()){
                if(filterBar != null && filterBar.getFilterTablayout() != null) {
                    filterBar.getFilterTablayout().setSelected(true);
                }else{
                    return;
                }
            }else{
                if(filterBar != null && filterBar.getFilterTablayout() != null) {
                    filterBar.getFilterTablayout().setSelected(false);
                }else{
                    return;
                }
            }
        }
    }

    private void loadMore() {
        // The next page number comes from the rows already loaded. With page size 10, 20 rows
        // request page 3, and 25 rows also request page 3 because of integer division.
        mSearch.setPage(drugListAdapter.getData().size() / lvWholesale.getPageSize() + 1, lvWholesale.getPageSize());
        mSearch.doSearch(this);
    }

    public void refreshList(String searchkey) {
        // Clearing the adapter and re-enabling more-data is required because a previous search may
        // have marked the list as finished; startLoad then triggers loadMore from page 1.
        searchBar.setSearchText(searchkey);
        searchParamModel.searchkey = searchkey;
        drugListAdapter.clearData();//清空所有该页面原有数据
        drugListAdapter.notifyDataSetChanged();
        //重置加载更多状态
        lvWholesale.setHaveMoreData(true);
        lvWholesale.startLoad();
    }

    @Override
    public void onChange(BaseSearchParamModel baseSearchParamModel) {
    }

    @Override
    public void onSuccess(BaseModel baseModel, String msg, String moreMsg) {
        // Hides any "no result in this category" note left from an earlier response.
        noSearchResult_tv.setVisibility(View.GONE);
        refreshListView((GetWholesaleListByTypeNetModel) baseModel);
    }

    @Override
    public void onNoResult(BaseModel baseModel, String msg, String moreMsg) {
        // A provider-scoped search without a label just shows whatever the response holds, with no
        // note and no filter reset.
        if (searchParamModel.mLabel==null && searchParamModel.provider_id !=0) {
            refreshListView((GetWholesaleListByTypeNetModel) baseModel);
            return;
        }
        // Otherwise the note says the category was empty and all categories were searched, and the
        // filter bar is reset with the sort restored.
        noSearchResult_tv.setVisibility(View.VISIBLE);
        noSearchResult_tv.setText(new StringBuilder().append("\"").append(searchParamModel.classifyName).append("\"中暂无结果, 已为您在所有分类中搜索"));
        refreshListView((GetWholesaleListByTypeNetModel) baseModel);
        filterBar.reset();
        filterBar.initSortFilter(searchParamModel.sort);
        // The business filter is rebuilt only when there is no label and no provider, the one case
        // that gets this far.
        if (searchParamModel.mLabel!=null || searchParamModel.provider_id !=0) {
            return;
        }

        filterBar.initBusinessFilter(searchParamModel);
    }

    @Override
    public void onFailed(String msg, String moreMsg) {
        // The business filter is rebuilt and the list's loading state ended so it can be retried.
        showToast(moreMsg);
        filterBar.initBusinessFilter(searchParamModel);
        lvWholesale.finishLoading(true);
    }

    @Override
    public void onException(String msg, String moreMsg) {
        showToast(moreMsg);
        lvWholesale.finishLoading(true);
    }

    /**
     * Adds one response page to the list and sets the list's load state, then appends
     * recommendations when this is the last page and they are ready.
     */
    private void refreshListView(GetWholesaleListByTypeNetModel baseModelList) {
        // 设置页码
        pageIndex = drugListAdapter.getData().size()/lvWholesale.getPageSize()+1;

        //显示推荐列表
        if (pageIndex == 1 && baseModelList.recommendId != 0 && searchParamModel.operationtype.equals("2")) {
            lvWholesale.setHasRecommend(true);
            lvWholesale.setBackgroundColor(ContextCompat.getColor(this,R.color._f5f5f5));
            getRecommendList(baseModelList.recommendId);
        }


        listTotalPage = baseModelList.totalPage;
        lvWholesale.setTotalPage(baseModelList.totalPage);
        dbModel_homes.addAll(baseModelList.wholesales);
        drugListAdapter.setData(dbModel_homes);
        drugListAdapter.notifyDataSetChanged();
        // Passes whether a full page came back: 10 of 10 gives true, and a short page such as 7
        // gives false.
        lvWholesale.finishLoading(lvWholesale.getPageSize() == baseModelList.wholesales.size());

        //最后一页时显示推荐商品
        if(pageIndex == baseModelList.totalPage &&  !recommendList.isEmpty()){
            dbModel_homes.addAll(recommendList);
            recommendList.clear();
            drugListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An item whose joinedAmount is already non-zero only gets the already-joined toast. Otherwise
     * the item's cart view is animated to the small cart, and the count is set from
     * BaseCartHelper.cartNum when the animation ends.
     */
    private void refreshSmallCart(WholesalesModel dbModel_home, TopView topView) {
        if (dbModel_home.joinCarMap.joinedAmount != 0) {
            showToast(getResources().getString(R.string.joinstate_already));
            return;
        }

        AddAnimationHelp.setWholesaleListAddAnimation(dbModel_home.shoppingCartView, searchBar.getSmallCart().getCartCountText_tv(), topView, new AddAnimationHelp.EndAnimationListener() {
            @Override
            public void endListener() {
                int cartNum = BaseCartHelper.cartNum;
                searchBar.getSmallCart().setNum(cartNum);
            }
        });
    }

    //监听Drawer筛选确认回传值
    @Override
    public void onFragmentInteraction(FilterConditionsModel checkModel) {
        // The filters are written into the model first; closing the drawer then fires
        // onDrawerClosed, which confirms and reloads.
        reInitByFilterDatas(checkModel);
        if (drawerlayout.isDrawerOpen(Gravity.END)) {
            drawerlayout.closeDrawer(Gravity.END);
        }
    }

    //根据当前选择的过滤条件，刷新搜索列表
    private void reInitByFilterDatas(FilterConditionsModel tempModel){
        // A null model leaves all filter params unchanged.
        if(tempModel == null){
            return;
        }
        if(tempModel.isFilter_sufficientolny){
            //如果只有现货
            searchParamModel.mustStockAvailable = 1;
        }else{
            searchParamModel.mustStockAvailable = 0;
        }

        if(tempModel.isFilter_haspromotion) {
            //如果有折扣
            searchParamModel.onSale = 1;
        }else{
            searchParamModel.onSale = 0;
        }
        //选中的服务标签
        searchParamModel.excellentTags = CollectionUtil.join(tempModel.checkedServices, ",");
        // Empty names are skipped and the rest are joined with "#": ["A","","B"] gives "A#" after
        // index 0, nothing for index 1, then "A#B".
        StringBuilder sb_factoryNames = new StringBuilder();
        for (int index = 0; index < tempModel.checkedlist.size(); index++) {
            String factoryName = tempModel.checkedlist.get(index);
            if(!TextUtils.isEmpty(factoryName)){
                sb_factoryNames.append(factoryName);
                if (index != tempModel.checkedlist.size() - 1) {
                    sb_factoryNames.append("#");
                }
            }
        }
        searchParamModel.factoryNames = sb_factoryNames.toString();
        //搜索商品包装-----选中的包装信息
        StringBuilder sb_specs = new StringBuilder();
        for (int index = 0; index < tempModel.checked_packages.size(); index++) {
            if(index == 0){
                sb_specs.append("[");
            }
            String spec = tempModel.checked_packages.get(index);
            if(!TextUtils.isEmpty(spec)){
                sb_specs.append("\"").append(spec).append("\"");
                if (index != tempModel.checked_packages.size() - 1) {
                    sb_specs.append(",");
                }
            }
            if(index == tempModel.checked_packages.size() - 1){
                sb_specs.append("]");
            }
        }
        searchParamModel.specs = sb_specs.toString();
    }

    //关闭筛选抽屉
    @Override
    public void onDrawerClosed(){
        // Closing through the drawer fires the same close listener, so this also leads to a
        // reload.
        if (drawerlayout.isDrawerOpen(Gravity.END)) {
            drawerlayout.closeDrawer(Gravity.END);
        }
    }

    //推荐列表
    private void getRecommendList(int recommendId){
        YCGSearchWebHelper.getWholesaleList(recommendId, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onFail(String code, String msg, String moreMsg) {
                showToast(msg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, GetWholesaleListByTypeNetModel baseModel, List<GetWholesaleListByTypeNetModel> list, String s1, String s2) {
                List<WholesalesModel> wholesales = baseModel.wholesales;
                if(wholesales != null && wholesales.size() > 0){
                    //交叉型推荐商品
                    recommendList.clear();
                    // A header row of type 5 goes first and is followed by type-4 rows holding two
                    // products each in businessItemData. For example, 5 products give the header
                    // plus rows of 2, 2 and 1.
                    WholesalesModel shadeItem = new WholesalesModel();
                    shadeItem.businessItemType = 5;
                    recommendList.add(shadeItem);

                    for (int i = 0; i < baseModel.wholesales.size(); i++) {
                        // Products at even indexes (0, 2, 4) start a new row; products at odd
                        // indexes join the row just added.
                        if ((i + 1) % 2 == 1) {
                            // 当前遍历的是奇数,新添加一个Obj
                            WholesalesModel recommendWholesalesModel = new WholesalesModel();
                            List<WholesalesModel> wholesalesModels = new ArrayList<>();
                            wholesalesModels.add(baseModel.wholesales.get(i));
                            recommendWholesalesModel.businessItemData = wholesalesModels;
                            recommendWholesalesModel.businessItemType = 4;
                            recommendList.add(recommendWholesalesModel);
                        } else {
                            // 当前遍历是偶数,将这个元素添加到最后一个Obj中
                            ((List<WholesalesModel>) recommendList.get(recommendList.size() - 1).businessItemData).add(baseModel.wholesales.get(i));
                        }
                    }
                }

                //刷新最后一页时显示推荐商品
                if(pageIndex == listTotalPage && !recommendList.isEmpty()){
                    dbModel_homes.addAll(recommendList);
                    recommendList.clear();
                    drugListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
