/*
 * Shows the purchase "my orders" screen: four order-list fragments in a ViewPager under a tab
 * strip, below a pull-down header with store/address info and four shortcut tabs. onCreate reads
 * the intent extras and sets the layout; if the user is not logged in it opens login and finishes,
 * otherwise it builds the views, navigation buttons and listeners, then registers a refresh
 * receiver. Each onResume re-requests the unpaid/untaken order counts for the tab badges, the
 * take-over address, which decides whether the search and bill buttons show, and the header info.
 * The takeOver field keeps the latest address; it is handed to the address editor and patched from
 * that editor's result.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.widget.PullFrameLayout;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouAddressEditActivity;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.fragment.BaseMyorderFragment;
import pelrino.cn.yaocaigou.component.myorder.fragment.MyorderAllFragment;
import pelrino.cn.yaocaigou.component.myorder.fragment.MyorderConfirmFragment;
import pelrino.cn.yaocaigou.component.myorder.fragment.MyorderEvaluateFragment;
import pelrino.cn.yaocaigou.component.myorder.fragment.MyorderTopayFragment;
import pelrino.cn.yaocaigou.component.myorder.model.GetUnPayAndUnTakeOverOrderModel;
import pelrino.cn.yaocaigou.component.myorder.model.MyorderTab;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersHeadInfoModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyOrderStoreInfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderFourTabLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderGuideLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGPagerSlidingTabStrip;
import pelrino.cn.yaocaigou.model.Model_TakeoverInfo;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * 采购-->我的订单
 */
public class YaoCaiGouMyOrderActivity extends BaseActivity {

    /**
     * Extra key whose value is read as a serializable MyorderTab; its tab_index selects the page
     * the pager opens on.
     */
    public static final String INTENT_KEY_TABINDEX = "page_index";
    /**
     * Boolean extra key read into isFromGloGo, which stays false when the extra is absent.
     */
    public static final String INTENT_KEY_IS_FROM_GLOGO = "isFromGloGo";

    //修改收货人信息
    public static final int RQ_MYORDER_TO_ADDRESS_MODIFY = 10000;

    /**
     * Built in initView, so it stays null on the not-logged-in path of onCreate, where no network
     * callback is started.
     */
    public ViewHolder viewHolder;
    /**
     * Fragment适配器
     */
    public FragmentPagerAdapter adapter;
    /**
     * 包含所有Fragment
     */
    public List<BaseMyorderFragment> mFragments = new ArrayList<>();

    /**
     * 标题列表
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Starts at the ALL tab's index and is replaced by the intent extra; loadIntentData runs
     * before initView, which passes it to setCurrentItem.
     */
    public int intent_index = MyorderTab.ALL.tab_index;
    public boolean isFromGloGo; // glogo 入口进入

    /**
     * Ensures the bill text button is appended to the navigation bar only once, although fillData
     * runs on every onResume; it is cleared only after a joinStore response, so a first response
     * without joinStore leaves it true.
     */
    public boolean isFirstimeLoading = true;
    /**
     * Latest address model from loadTakeoverInfoV250, null until the first success; passed to the
     * address editor and partly overwritten in onActivityResult.
     */
    public TakeOverAddressModel takeOver;

    /**
     * 列表刷新广播接收器
     */
    public MyorderBroadcastReceiver broadcastReceiver;

    /**
     * Order matters: intent data is read first, the layout is set before any view lookup, and the
     * login check returns before views, listeners or the receiver exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class name goes to e.a.a here and to e.a.b on both exit paths, so the early login
        // return also reaches the closing call.
        String simpleName = YaoCaiGouMyOrderActivity.class.getName();
        e.a.a(simpleName);
        super.onCreate(savedInstanceState);

        loadIntentData();
        setContentView(R.layout.yaocaigou_my_order_activity);

        // Without a login the screen starts login with request code 9394 and finishes immediately;
        // broadcastReceiver then stays null, which onDestroy's null check handles.
        if (!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(this, 9394);
            this.finish();
            String simpleName1 = YaoCaiGouMyOrderActivity.class.getName();
            e.a.b(simpleName1);
            return;
        }

        // initView creates viewHolder, which setView, initListener and every later callback
        // dereference, so it must run first.
        initView();
        setView();
        initListener();
        initBroadcastReceiver();
        String simpleName1 = YaoCaiGouMyOrderActivity.class.getName();
        e.a.b(simpleName1);
    }

    /**
     * Builds a white 16sp single-line label, truncated with an end ellipsis and padded 8dp on the
     * left, used as a text button in the navigation bar's right layout.
     */
    private TextView createTextView(String s, View.OnClickListener onClickListener) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv.setTextSize(16);
        tv.setPadding(AppConfig.dip2px(this, 8f), 0, 0, 0);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setOnClickListener(onClickListener);
        return tv;
    }

    /**
     * Listens only for the "action_refresh" action; the registration is undone in onDestroy.
     */
    private void initBroadcastReceiver() {
        broadcastReceiver = new MyorderBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Runs on every return to the screen, so badges and header data are fetched again each time,
     * not only at creation.
     */
    @Override
    public void onResume() {
        String simpleName = YaoCaiGouMyOrderActivity.class.getName();
        e.a.e(simpleName);
        super.onResume();
        getUnPayAndUnTakeOverOrderNum();
        fillData();
        String simpleName1 = YaoCaiGouMyOrderActivity.class.getName();
        e.a.f(simpleName1);
    }

    /**
     * Fires two independent requests, address info and header info; their callbacks may arrive in
     * either order and each updates different views.
     */
    private void fillData() {

        CaiGouWebHelper.loadTakeoverInfoV250(new IModelResultListener<TakeOverAddressModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onFail(String msguuid, String errorMessage, String errorCode) {
                showToast(errorMessage);
            }

            @Override
            public void onError(String strErrorMsg) {
                // A network error swaps in the failed-loading view; tapping it calls fillData
                // again, which re-sends both requests.
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, YaoCaiGouMyOrderActivity.class);
                        fillData();
                        g.a.b(v, YaoCaiGouMyOrderActivity.class);
                    }
                });
            }

            @Override
            public void onSuccess(String totalCount, final TakeOverAddressModel responseList, List<TakeOverAddressModel> list, String msguuid, String allData) {
                // Stored so the address-click listener can hand the current address to the editor.
                takeOver = responseList;
                // For a joined store the scope flag is passed to the store info layout and child 0
                // of the right layout, the search icon added in setView, is made visible.
                if (responseList.joinStore) {
                    //是否在控区
                    viewHolder.mMyOrderStoreInfoLayout.setShowScope(responseList.inBsControl);
                    //显示搜索按钮
                    viewHolder.navYCGMyorder.getRightLayout().getChildAt(0).setVisibility(View.VISIBLE);
                    // First joinStore response only: appends a "账单" (bill) label after the search
                    // icon, so it becomes child 1.
                    if (isFirstimeLoading) {
                        viewHolder.navYCGMyorder.getRightLayout().addView(createTextView("账单", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                g.a.a(view, YaoCaiGouMyOrderActivity.class);
                                // The loading view is hidden from onGetResultModel, onFail and
                                // onError.
                                showLoadingView();
                                // The bill URL is fetched from system config under
                                // "DOWNLOAD_BILL_URL" at click time, then opened in a web view.
                                GetSysConfHelper.getSysConf("DOWNLOAD_BILL_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
                                    @Override
                                    public boolean onGetResultModel(NetResultModel result) {
                                        hideLoadingView();
                                        return true;
                                    }

                                    @Override
                                    public void onSuccess(String totalCount, BaseSysConfigModel responseList, List<BaseSysConfigModel> list, String msguuid, String allData) {
                                        WebViewManager.enterWebView(YaoCaiGouMyOrderActivity.this, responseList.DOWNLOAD_BILL_URL, false);
                                    }

                                    @Override
                                    public void onFail(String msguuid, String errorMessage, String errorCode) {
                                        showToast(errorMessage);
                                        hideLoadingView();
                                    }

                                    @Override
                                    public void onError(String strErrorMsg) {
                                        hideLoadingView();
                                    }
                                });
                                g.a.b(view, YaoCaiGouMyOrderActivity.class);
                            }
                        }));
                    }
                    // From here on later onResume responses only toggle visibility and never add
                    // another bill label.
                    isFirstimeLoading = false;
                } else {
                    // Not a joined store: the store info block and the search icon are hidden; the
                    // bill label is never added on this path.
                    viewHolder.mMyOrderStoreInfoLayout.setVisibility(View.GONE);
                    viewHolder.navYCGMyorder.getRightLayout().getChildAt(0).setVisibility(View.GONE);
                }
            }
        });

        // One header-info response feeds both the store info layout and the four shortcut tabs.
        YCGMyorderWebHelper.getWholesaleOrdersHeadInfo(new IModelResultListener<WholesaleOrdersHeadInfoModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onFail(String msguuid, String errorMessage, String errorCode) {
                showToast(errorMessage);
            }

            // Network errors for the header info are ignored, leaving the previous header content
            // on screen.
            @Override
            public void onError(String strErrorMsg) {

            }

            @Override
            public void onSuccess(String totalCount, WholesaleOrdersHeadInfoModel responseList, List<WholesaleOrdersHeadInfoModel> list, String msguuid, String allData) {
                viewHolder.mMyOrderStoreInfoLayout.set(responseList);
                viewHolder.mYCGMyorderFourTabLayout.set(responseList);
            }
        });
    }

    /**
     * Wires the after-sale entry, the address click in the store info layout and the four shortcut
     * tabs.
     */
    private void initListener() {
        /**
         * 售后入口
         */
        viewHolder.pstTabTitle.ll_service_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YaoCaiGouMyOrderActivity.class);
                AfterSaleManager.enterMyAftersale(YaoCaiGouMyOrderActivity.this);
                g.a.b(v, YaoCaiGouMyOrderActivity.class);
            }
        });

        // Address clicks open the editor with the current takeOver under
        // "LoadPreferenceSBNetModel" and FROM_FLAG 2; the result comes back in onActivityResult
        // under RQ_MYORDER_TO_ADDRESS_MODIFY.
        viewHolder.mMyOrderStoreInfoLayout.setOnStoreInfoClickListener(new YCGMyOrderStoreInfoLayout.OnStoreInfoClickListener() {
            @Override
            public void onAddressClick() {
                Intent intent = new Intent(YaoCaiGouMyOrderActivity.this, YaoCaiGouAddressEditActivity.class);
                intent.putExtra("LoadPreferenceSBNetModel", takeOver);
                intent.putExtra(YaoCaiGouAddressEditActivity.FROM_FLAG, 2);
                startActivityForResult(intent, RQ_MYORDER_TO_ADDRESS_MODIFY);
            }
        });

        // Shortcut index 0 opens collected sales, 1 followed businesses, 2 paid drugs (passing 0),
        // 3 browsing history; any other index does nothing.
        viewHolder.mYCGMyorderFourTabLayout.setOnStoreInfoClickListener(index -> {
            switch (index) {
                case 0:
                    YCGMyorderManager.enterCollectSale(YaoCaiGouMyOrderActivity.this);
                    break;
                case 1:
                    YCGMyorderManager.enterConcernBusiness(YaoCaiGouMyOrderActivity.this);
                    break;
                case 2:
                    YCGMyorderManager.enterPaidDrugsActivity(YaoCaiGouMyOrderActivity.this, 0);
                    break;
                case 3:
                    YCGMyorderManager.enterBrowsingHistory(YaoCaiGouMyOrderActivity.this);
                    break;
            }
        });
    }

    /**
     * Styles the navigation bar, syncs the guide's status bar colour, installs the search icon and
     * schedules the guide.
     */
    private void setView() {
        viewHolder.navYCGMyorder.changeStyle(1);


        // The nav root background colour is copied to the guide overlay only when that background
        // is a plain ColorDrawable; other drawables leave the guide colour unchanged.
        if (viewHolder.navYCGMyorder != null && viewHolder.navYCGMyorder.findViewById(R.id.ll_nav_root) != null) {
            Drawable drawable = viewHolder.navYCGMyorder.findViewById(R.id.ll_nav_root).getBackground();
            if (drawable instanceof ColorDrawable) {
                viewHolder.ll_myorder_guide.setStatusBarColor(((ColorDrawable) drawable).getColor());
            }
        }

        //添加搜索按钮
        viewHolder.navYCGMyorder.getRightLayout().removeAllViews();
        // After removeAllViews this icon is child 0 of the right layout, the index fillData uses
        // to show or hide it; padding is 10, 7, 8 and 7 dp for left, top, right and bottom.
        ImageView ivMyorderSearch = new ImageView(this);
        ivMyorderSearch.setImageResource(R.drawable.ycg_myorder_search_white);
        ivMyorderSearch.setPadding(AppConfig.dip2px(this, 10), AppConfig.dip2px(this, 7), AppConfig.dip2px(this, 8), AppConfig.dip2px(this, 7));
        ivMyorderSearch.setOnClickListener(v -> YCGMyorderManager.enterMyorderSearch(YaoCaiGouMyOrderActivity.this));
        viewHolder.navYCGMyorder.getRightLayout().addView(ivMyorderSearch);

        // The guide check waits 500 ms after setView, posted to a Handler created on the main
        // thread.
        new Handler().postDelayed(() -> showGuide(), 500);
    }

    /**
     * Creates the view holder, configures the pull-down header and builds the four-page pager with
     * its tab strip.
     */
    private void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.pstTabTitle.pstTab.setTextSize(16);

        // Pull-down is enabled and extra view 1 is shown; the size listener returns the bottom
        // edge it is given.
        viewHolder.flexibleFrameLayout.setPullDownEnable(true);
        viewHolder.flexibleFrameLayout.showExtraView(1);
        viewHolder.flexibleFrameLayout.setExtraViewSizeChangeListener(new PullFrameLayout.ExtraViewSizeChangeListener() {
            @Override
            public int onSizeChanged(int l, int t, int r, int b) {
                return b;
            }
        });

        /*
         * 初始化Fragment与标题列表
         */
        mFragments.clear();
        // List order defines page positions: 0 all, 1 to pay, 2 to receive, 3 to evaluate; the
        // badge indices 1 and 2 and refreshList(i) depend on it.
        mFragments.add(new MyorderAllFragment());
        mFragments.add(new MyorderTopayFragment());
        mFragments.add(new MyorderConfirmFragment());
        mFragments.add(new MyorderEvaluateFragment());

        // Titles are matched to fragments by position, so both lists must keep the same length and
        // order.
        titles = Arrays.asList("全部", "待付款", "待收货", "待评价");

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);

                viewHolder.flexibleFrameLayout.setVerticalNestScrollView(mFragments.get(viewHolder.mViewPager.getCurrentItem()).getListView());
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the adapter treat every item as changed whenever
                // notifyDataSetChanged is called.
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        viewHolder.mViewPager.setAdapter(adapter);
        // A limit of 4 exceeds the three other pages, so all four fragments stay alive while the
        // user switches tabs.
        viewHolder.mViewPager.setOffscreenPageLimit(4);
        viewHolder.pstTabTitle.pstTab.setViewPager(viewHolder.mViewPager);
        // Opens on the tab from the intent, for example MyorderTab.ALL's index when no extra was
        // given.
        viewHolder.mViewPager.setCurrentItem(intent_index);

    }

    /**
     * A wrong extra type throws on the cast and is caught, leaving intent_index at the ALL default
     * and isFromGloGo unread.
     */
    private void loadIntentData() {
        try {
            MyorderTab tabindex = (MyorderTab) getIntent().getSerializableExtra(INTENT_KEY_TABINDEX);
            if (tabindex != null) {
                intent_index = tabindex.tab_index;
            }
            isFromGloGo = getIntent().getBooleanExtra(INTENT_KEY_IS_FROM_GLOGO, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次加载显示新手引导页
     */
    private void showGuide() {
        // The guide appears only for a joined store whose "myorder_guide" user default is not yet
        // true.
        if (JoinStoreHelper.isAddStore()) {
            if (!AppConfig.getUserDefault("myorder_guide", boolean.class)) {
                viewHolder.ll_myorder_guide.setVisibility(View.VISIBLE);
                viewHolder.ll_myorder_guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, YaoCaiGouMyOrderActivity.class);
                        viewHolder.ll_myorder_guide.setVisibility(View.GONE);
                        //引导页只显示一次
                        AppConfig.setUserDefault("myorder_guide", true);
                        // After dismissal the first fragment, expected to be MyorderAllFragment,
                        // runs checkCertLack; a failed cast or call is caught and printed.
                        try {
                            ((MyorderAllFragment) mFragments.get(0)).checkCertLack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        g.a.b(v, YaoCaiGouMyOrderActivity.class);
                    }
                });

            }
        }
    }

    /**
     * 获得待付款未配送订单数
     *
     */
    public void getUnPayAndUnTakeOverOrderNum() {
        // Fetches counts for the to-pay and to-receive badges; failures are logged, errors are
        // shown as a toast.
        YCGMyorderWebHelper.getUnPayAndUnTakeOverOrderNum(new IModelResultListener<GetUnPayAndUnTakeOverOrderModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onFail(String msguuid, String errorMessage, String errorCode) {
                LogUtil.LogMsg(this.getClass(), errorMessage);

            }

            @Override
            public void onError(String strErrorMsg) {
                showToast(strErrorMsg);
            }

            @Override
            public void onSuccess(String totalCount, final GetUnPayAndUnTakeOverOrderModel responseList, List<GetUnPayAndUnTakeOverOrderModel> list, String msguuid, String allData) {
                // The badges are set 50 ms later: index 1 gets unPayNum and index 2 gets
                // unTakeOverNum, matching the fragment order in initView.
                new Handler().postDelayed(() -> {
                    viewHolder.pstTabTitle.pstTab.setMyOrderCount(1, responseList.unPayNum);
                    viewHolder.pstTabTitle.pstTab.setMyOrderCount(2, responseList.unTakeOverNum);
                }, 50);
            }
        });
    }

    /**
     * Inner receiver so it can reach mFragments of the enclosing activity.
     */
    class MyorderBroadcastReceiver extends BroadcastReceiver {

        public MyorderBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "action_refresh" is handled; each fragment receives its own position, so with
            // four fragments refreshList is called with 0, 1, 2 and 3.
            switch (action) {
                case "action_refresh":
                    int size = mFragments.size();
                    for (int i = 0; i < size; i++) {
                        mFragments.get(i).refreshList(i);
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            //修改收货人信息
            case RQ_MYORDER_TO_ADDRESS_MODIFY:
                // The editor's returned phone, consignee and addressee overwrite those fields of
                // the kept takeOver, so reopening the editor shows the edited values; other fields
                // are unchanged.
                if (data != null) {
                    Model_TakeoverInfo takeover = (Model_TakeoverInfo) data.getSerializableExtra("takeoverInfo");
                    if (takeOver != null) {
                        takeOver.phone = takeover.phone;
                        takeOver.consignee = takeover.consignee;
                        takeOver.addressee = takeover.addressee;
                    }
                }
        }

    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * The receiver is unregistered once and the field cleared, so a repeated call skips it;
     * exceptions from unregistering are caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view of yaocaigou_my_order_activity, so it must be built after
     * setContentView.
     */
    public class ViewHolder {
        public YSBNavigationBar navYCGMyorder;
        public LinearLayout ll_myorder_flex_header;
        public PullFrameLayout flexibleFrameLayout;
        public YCGPagerSlidingTabStrip pstTabTitle;
        public YCGMyorderGuideLayout ll_myorder_guide;
        public YCGMyOrderStoreInfoLayout mMyOrderStoreInfoLayout;
        public YCGMyorderFourTabLayout mYCGMyorderFourTabLayout;

        public ViewPager mViewPager;

        public ViewHolder(Activity activity) {

            navYCGMyorder = (YSBNavigationBar) activity.findViewById(R.id.navYCGMyorder);
            ll_myorder_flex_header = (LinearLayout) activity.findViewById(R.id.head_view);
            pstTabTitle = (YCGPagerSlidingTabStrip) activity.findViewById(R.id.pst_myorder_tabTitle);
            flexibleFrameLayout = (PullFrameLayout) activity.findViewById(R.id.flexiblelayout_address_wrapper);
            mViewPager = (ViewPager) activity.findViewById(R.id.vPager);
            ll_myorder_guide = (YCGMyorderGuideLayout) activity.findViewById(R.id.ll_myorder_guide);
            mMyOrderStoreInfoLayout = (YCGMyOrderStoreInfoLayout) activity.findViewById(R.id.ycg_myorder_store_info_layout);
            mYCGMyorderFourTabLayout = (YCGMyorderFourTabLayout) activity.findViewById(R.id.ycg_myorder_four_tab_container);

            // Links the guide overlay to the store info layout through setMarkView.
            ll_myorder_guide.setMarkView(mMyOrderStoreInfoLayout);
        }
    }
}
