/*
 * Builds the global-purchase home screen from three independent network loads: ad slots 29 to 32
 * fill the top carousel and the promotion area, main-page elements are appended into ll_content,
 * and up to 20 wholesale items fill the hot-sale list. A one-second TickTimer is shared by the
 * list adapter, by the flash-sale promotion view (added as a ticker), and by the activity's own
 * onTick, which redraws the list when countdown data calls for it. Adding to the cart from a row
 * requires login; a login started here comes back through onActivityResult with request code 9001
 * and reloads the list. A broadcast receiver updates list items from received intents, and
 * onDestroy unregisters it and destroys the timer.
 */
package pelrino.cn.yaocaigou.more.glogo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.advertisement.util.PopupAdvertisingHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.glogo.model.RecoCategorysModel;
import pelrino.cn.yaocaigou.more.glogo.model.ShowMainPageElementsModel;
import pelrino.cn.yaocaigou.more.glogo.net.GloGoWebHelper;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.more.glogo.util.GloGoHomeViewFactory;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoAdView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoCategoriesView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoHorizontalProductView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoNavBar;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoViewTitle;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;

/**
 * 全球购主页
 */
public class GloGoActivity extends BaseActivity implements TimerInterface {

    public static final String TAG = "全球购首页";

    public LinearLayout ll_promotion_content;             // 促销专区view
    /**
     * Main-page element views are appended here in the order the showMainPageElements success
     * callback adds them.
     */
    public LinearLayout ll_content;
    /**
     * Shown when the wholesale request returns items and hidden when it returns none.
     */
    public LinearLayout product_list_content;

    /**
     * Created in setProductListListener; onDestroy unregisters it only when it is non-null.
     */
    public BroadcastReceiver broadcastReceiver;
    /**
     * Created in init before the adapter, because the adapter constructor takes it; set to null in
     * onDestroy after destroy().
     */
    public BaseTimer timer;   // 限时时钟

    /**
     * One popup is reused for every add-to-cart tap; each tap replaces its join map and its
     * confirm listener.
     */
    public BuyPopupWindow buyPopupWindow;
    public GloGoNavBar gloGoNavBar;

    public TopView topView;
    public NoScrollListView product_list_noScroll;
    /**
     * Shared by the add-cart flow, the broadcast receiver and onTick, all of which read or redraw
     * its data.
     */
    public WholesaleListAdapter wholesaleListAdapter;
    public GloGoViewTitle product_list_title;
    public GloGoAdView adView;
    public TextView product_list_more;
    public GloGoCategoriesView gloGoCategoriesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(GloGoActivity.class.getName());
        // init must run before loadData, because the network callbacks write into the views and
        // adapter that init creates. setProductListListener also needs the adapter to exist.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.glogo_home_activity);

        init();
        loadData();
        setProductListListener();
        e.a.b(GloGoActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(GloGoActivity.class.getName());
        super.onResume();
        // This runs on every return to the screen, so the cart init and the nav-bar cart count
        // request repeat each time. When the user is logged out, neither is called.
        if (YSBAuthManager.isLogin()) {
            BaseCartHelper.initCart();
            gloGoNavBar.updateCartCursorNet();
        }
        e.a.f(GloGoActivity.class.getName());
    }

    /**
     * 跳转全球购店铺
     */
    private TextView createMoreTextView(String tip) {
        // Builds a bordered, centred footer button with 10dp side margins and a 15dp bottom
        // margin. The tip argument only sets its label; whatever it says, a click enters the
        // global-purchase store.
        TextView view = new TextView(this);
        view.setText(tip);
        view.setGravity(Gravity.CENTER);
        // The 10dp vertical padding goes through dip2px, so the pixel size scales with screen
        // density.
        view.setPadding(0, AppConfig.dip2px(this, 10), 0, AppConfig.dip2px(this, 10));
        view.setTextColor(getResources().getColor(R.color._dadb7e));
        view.setBackgroundResource(R.drawable.bg_dabd7e_stroke_glogo);
        // TextView.setTextSize(float) takes scaled pixels, so this is 14sp.
        view.setTextSize(14);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(AppConfig.dip2px(this, 10), 0,
                AppConfig.dip2px(this, 10), AppConfig.dip2px(this, 15));
        view.setLayoutParams(llp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, GloGoActivity.class);
                GloGoManager.enterGloGoStore(GloGoActivity.this);
                g.a.b(v, GloGoActivity.class);
            }
        });
        return view;
    }

    private GloGoViewTitle createTitleView(int titleId, String title) {
        // Creates a section header from an icon drawable id and a text. It is placed before the
        // featured-category items and before the flagship-store items.
        GloGoViewTitle gloGoViewTitle = new GloGoViewTitle(this);
        gloGoViewTitle.setTitle(titleId, title);
        return gloGoViewTitle;
    }

    private void init() {

        // Ticks every 1000 ms. The activity subscribes before start(), and the timer must exist
        // before the adapter is built and before promotion views are added as tickers.
        timer = new TickTimer(1000);
        timer.addTicker(this);
        timer.start();

        // 导航栏
        gloGoNavBar = (GloGoNavBar) findViewById(R.id.gloGoNarBar);

        // 顶部轮播图
        adView = (GloGoAdView) findViewById(R.id.gloGoAdView);

        /** 二级分类 */
        gloGoCategoriesView = (GloGoCategoriesView) findViewById(R.id.gloGoCategoriesView);

        // 促销专区
        ll_promotion_content = (LinearLayout) findViewById(R.id.ll_promotion_content);

        // 基本content View
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        // 推荐商品——热销
        product_list_content = (LinearLayout) findViewById(R.id.product_list_content);
        product_list_title = (GloGoViewTitle) findViewById(R.id.product_list_title);
        product_list_noScroll = (NoScrollListView) findViewById(R.id.product_list_noScroll);
        product_list_more = (TextView) findViewById(R.id.product_list_more);

        // 设置标题、adapter
        product_list_title.setTitle(R.drawable.glogo_title_hotsale, getString(R.string.title_product_list_title));
        // The adapter starts with an empty list; loadList fills it through addData.
        wholesaleListAdapter = new WholesaleListAdapter(this, new ArrayList<>(), timer);
        product_list_noScroll.setAdapter(wholesaleListAdapter);

        buyPopupWindow = new BuyPopupWindow(this);
        topView = TopView.attach2Window(this);

        // The hint dialog depends on a system-config request and appears only if that request
        // succeeds.
        showHintDialog();
    }

    private void loadData() {
        // Only the loadList callbacks hide this loading view. The ad and main-page requests never
        // touch it, so it can close before those sections are filled.
        showLoadingView();

        // 顶部轮播图及促销专区的广告位
        List<Integer> adType = new ArrayList<>();
        // All four slot types go out in one request. setTopADAndPromotion then dispatches on each
        // returned model's type, and the switch has no default, so any other type is ignored.
        adType.add(29);
        adType.add(30);
        adType.add(31);
        adType.add(32);

        /** 获取促销专区广告数据 */
        AdHelper.getAdData(adType, 0.0, new OnGetAdDataListener() {
            @Override
            public void getData(List<GetAdDetailModel> getAdDetailModelList) {
                // When the returned list fails the not-empty check, neither the carousel nor the
                // promotion area is built.
                if (CollectionUtil.isListNotEmpty(getAdDetailModelList)) {
                    setTopADAndPromotion(getAdDetailModelList);
                }
            }

            @Override
            public void getNoData() {

            }

        });

        // Each section is appended only when its list is non-empty, and always in this order:
        // brands, nations, featured categories, flagship stores. Every call appends, so the
        // sections exist once only because this runs once, from onCreate.
        GloGoWebHelper.showMainPageElements(new IModelResultListener<ShowMainPageElementsModel>() {
            @Override
            public void onError(String errorInfo) {

            }

            @Override
            public void onFail(String status, String message, String method) {
                // A failure shows the server message as a toast; onError leaves the screen as it
                // is.
                showToast(message);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String method, ShowMainPageElementsModel resultModel, List<ShowMainPageElementsModel> resultModelList, String status, String message) {
                // The categories view is made visible only when data is present; otherwise it
                // keeps the visibility set in the layout.
                if (CollectionUtil.isListNotEmpty(resultModel.secOrThirCategory)) {
                    gloGoCategoriesView.set(resultModel.secOrThirCategory);
                    gloGoCategoriesView.setVisibility(View.VISIBLE);
                }

                // 热销品牌
                if (CollectionUtil.isListNotEmpty(resultModel.recoBrand)) {
                    ll_content.addView(GloGoHomeViewFactory.create(5, GloGoActivity.this, resultModel.recoBrand));
                }

                // 优质国家
                if (CollectionUtil.isListNotEmpty(resultModel.nationList)) {
                    ll_content.addView(GloGoHomeViewFactory.create(6, GloGoActivity.this, resultModel.nationList));
                }

                // 精选分类
                if (CollectionUtil.isListNotEmpty(resultModel.recoCategorys)) {
                    // The header is added first and then one view per category, so the title sits
                    // directly above its items.
                    ll_content.addView(createTitleView(R.drawable.glogo_title_like, "精选分类"));
                    for (RecoCategorysModel value : resultModel.recoCategorys) {
                        ll_content.addView(GloGoHomeViewFactory.create(7, GloGoActivity.this, value));
                    }
                }

                // 品牌旗舰店
                if (CollectionUtil.isListNotEmpty(resultModel.providerList.providers)) {
                    // The flagship block is a title, then one view per provider, then the "more
                    // flagship stores" footer button as the last child.
                    ll_content.addView(createTitleView(R.drawable.glogo_title_flagship, "品牌旗舰店"));
                    for (ProviderListModel.GloGoStorePromotionModel promotionModel : resultModel.providerList.providers) {
                        ll_content.addView(GloGoHomeViewFactory.create(8, GloGoActivity.this, promotionModel));
                    }
                    ll_content.addView(createMoreTextView("更多品牌旗舰店"));
                }
            }
        });

        loadList();
    }

    private void loadList() {
        // Only operationtype "5" and pagesize "20" are set, so every call sends the same request.
        GloGoSearchParamModel param = new GloGoSearchParamModel();

        param.operationtype = "5";
        param.pagesize = "20";
        GloGoWebHelper.getGloBuyWholesaleList(param, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
            @Override
            public void onError(String errorInfo) {
                // Both the error path and the failure path hide the loading view, so the spinner
                // never outlives this request.
                hideLoadingView();
            }

            @Override
            public void onFail(String status, String message, String method) {
                hideLoadingView();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @SuppressWarnings("all")
            @Override
            public void onSuccess(String method, GetWholesaleListByTypeNetModel resultModel, List<GetWholesaleListByTypeNetModel> resultModelList, String status, String message) {
                // Results are appended with addData rather than replacing the list. That is why
                // onActivityResult clears the adapter before calling loadList again.
                if (CollectionUtil.isListNotEmpty(resultModel.wholesales)) {
                    product_list_content.setVisibility(View.VISIBLE);
                    wholesaleListAdapter.addData(resultModel.wholesales);
                    wholesaleListAdapter.notifyDataSetChanged();
                } else {
                    // An empty result hides the whole section container instead of showing an
                    // empty list.
                    product_list_content.setVisibility(View.GONE);
                }
                hideLoadingView();
            }
        });
    }

    /**
     * 商品列表的监听
     */
    private void setProductListListener() {
        // Runs when a row's cart control is tapped. A logged-out user is sent to login with
        // request code 9001, which onActivityResult handles; a logged-in user gets the popup, set
        // up for that item.
        wholesaleListAdapter.setAddCartListener(new AddCartListener() {   // 购物车监听
            @Override
            public void result(final WholesalesModel model) {

                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(GloGoActivity.this, 9001);
                    return;
                }
                // The numeric wholesaleid becomes the popup's string key through concatenation
                // with an empty string.
                buyPopupWindow.setJoinCarMap(model.wholesaleid + "", model.joinCarMap);
                buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                    @Override
                    public void onMakeSureClick(String count, final int yushouWay) {
                        LoadingDialogManager.mInstance.showLoadingDialog(GloGoActivity.this);
                        // The add request carries analytics props built from the chosen presale
                        // mode, the item and this class's simple name, plus the item's provider id
                        // and the count picked in the popup.
                        BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(yushouWay, model, GloGoActivity.class.getSimpleName(), null), GloGoActivity.this, model.providerId, count, yushouWay, new BaseCartHelper.OnFinishLoadingListener() {
                            @Override
                            public void onFinish(boolean success) {
                                try {
                                    hideLoadingView();
                                    if (success) {
                                        // If the row's join map already holds a nonzero joined
                                        // amount, only the joinstate_already toast is shown. The
                                        // fly-to-cart animation runs only when that amount is 0.
                                        if (model.joinCarMap.joinedAmount != 0) {
                                            @SuppressWarnings("all")
                                            String msgStr = getResources().getString(R.string.joinstate_already);
                                            showToast(msgStr);
                                        } else {
                                            // After a 40 ms delay, the animation goes from the
                                            // row's cart view to the nav-bar cart count text. The
                                            // cart cursor is updated in the end listener, so the
                                            // badge changes only once the animation finishes.
                                            gloGoNavBar.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 将加购物车的动画显示完全
                                                    AddAnimationHelp.setWholesaleListAddAnimation(
                                                            model.shoppingCartView,
                                                            gloGoNavBar.getSmallCart().getCartCountText_tv(),
                                                            topView, new AddAnimationHelp.EndAnimationListener() {
                                                                @Override
                                                                public void endListener() {
                                                                    // 加购物车飞上购物车有红点
                                                                    gloGoNavBar.updateCartCursor();
                                                                }
                                                            });
                                                }
                                            }, 40);
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any exception from the toast or the animation setup is
                                    // printed and swallowed here, so it never leaves the cart
                                    // callback.
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void getMessage(String message) {
                                // The server message is shown and the loading view hidden; this
                                // path does not check success.
                                showToast(message);
                                hideLoadingView();
                            }
                        });
                    }
                });
            }
        });

        product_list_noScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The g.a.c and g.a.d calls are paired on both the fast-click early return and the
                // normal path.
                g.a.c(view, GloGoActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, GloGoActivity.class);
                    return;
                }

                // The item is read through the parent's adapter at the tapped position.
                WholesalesModel wholesalesModel = (WholesalesModel) parent.getAdapter().getItem(position);
                // Only items with remaining time above 0 and activitytype 1 open the time-limited
                // sale page. For example, leavetime 0 with activitytype 1 opens the normal detail
                // page, passing -1.
                if (wholesalesModel.leavetime > 0 && wholesalesModel.activitytype == 1) {
                    // 限时抢购
                    YCGProductDetailManager.enterTimeLimitedSaleDetails(GloGoActivity.this
                            , wholesalesModel.wholesaleid + "");
                } else {
                    // 普通商品
                    YCGProductDetailManager.enterProductDetails(GloGoActivity.this
                            , wholesalesModel.wholesaleid + "", -1);
                }
                g.a.d(view, GloGoActivity.class);
            }
        });
        product_list_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, GloGoActivity.class);
                // The "more" link opens search results with a fresh, default parameter model, not
                // the operationtype "5" query that loadList uses.
                GloGoSearchManager.enterSearchResult(GloGoActivity.this, new GloGoSearchParamModel());
                g.a.b(v, GloGoActivity.class);
            }
        });

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The helper updates the adapter's backing list in place from the intent, and the
                // list is then redrawn.
                YCGListBroadcastHelper.reFreshListData(wholesaleListAdapter.getData(), intent);
                wholesaleListAdapter.notifyDataSetChanged();
            }
        };
        // This registration happens once, on the onCreate path; onDestroy undoes it.
        YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
    }

    /**
     * 设置顶部的轮播图
     * 促销专文区
     */
    private void setTopADAndPromotion(List<GetAdDetailModel> getAdDetailModelList) {
        // Promotion views are appended to ll_promotion_content in the order the models arrive, not
        // in type order. For example, models returned as 32, 30 put the seckill block above the
        // flash-sale block.
        for (GetAdDetailModel model : getAdDetailModelList) {
            switch (model.type) {
                case 29:
                    /** 广告轮播图 */
                    if (CollectionUtil.isListNotEmpty(model.adList)) {
                        adView.set(model.adList);
                        adView.setVisibility(View.VISIBLE);
                        adView.setOnPageClickListener(new OnPageClickListener() {
                            @Override
                            public void OnPageClick(View view, AdListDetailModel adListDetailModel) {
                                AdHelper.ADOnclick(adListDetailModel, GloGoActivity.this);
                            }
                        });
                    } else {
                        // A carousel slot with no ads hides adView entirely.
                        adView.setVisibility(View.GONE);
                    }
                    break;
                case 30:   // 限时抢购
                    if (CollectionUtil.isListNotEmpty(model.adList)) {
                        GloGoHorizontalProductView horizontalProductView =
                                (GloGoHorizontalProductView)
                                        GloGoHomeViewFactory.create(
                                                2, this
                                                , model);
                        // The cast expects factory id 2 to return a GloGoHorizontalProductView.
                        // Adding it as a ticker makes it receive the same one-second ticks as the
                        // list.
                        timer.addTicker(horizontalProductView);
                        ll_promotion_content.addView(horizontalProductView);
                    }
                    break;
                case 32:          // 秒杀
                    if (CollectionUtil.isListNotEmpty(model.adList)) {
                        ll_promotion_content.addView(
                                GloGoHomeViewFactory.create(4, this, model)
                        );
                    }
                    break;
                case 31:          // 满减
                    if (CollectionUtil.isListNotEmpty(model.adList)) {
                        ll_promotion_content.addView(
                                GloGoHomeViewFactory.create(3, this, model));
                    }
                    break;
            }
        }
    }

    private void showHintDialog() {
        //获取提示信息
        GetSysConfHelper.getSysConf("GLOBAL_BUY_NO_SECOND_SALE_TIPS" /*提示标识*/, BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String method, BaseSysConfigModel resultModel, List<BaseSysConfigModel> resultModelList, String status, String message) {
                //弹窗提示用户全球购不支持二次销售
                UniversalDialog universalDialog = new UniversalDialog(GloGoActivity.this);
                universalDialog.setTitle("温馨提示");
                // The content is read from the data map under the same key that was passed to
                // getSysConf, and converted with toString.
                universalDialog.setContentString(resultModel.getDataMap().get("GLOBAL_BUY_NO_SECOND_SALE_TIPS").toString());
                // Touching outside cannot dismiss the hint; the only way offered is the single
                // button.
                universalDialog.setCanceledOnTouchOutside(false);
                universalDialog.addButton("我知道了", 1, (dialog, view) -> {

                });
                universalDialog.show();

                // The dismiss listener is set after show(). The popup ad for slot 38 starts only
                // once the hint closes, and it never starts from here when the config request
                // fails or errors, since those callbacks are empty.
                universalDialog.setOnDismissListener(dialog ->
                        PopupAdvertisingHelper.showPopupAdvertisingAfterDownload(GloGoActivity.this, 38)
                );
            }

            @Override
            public void onFail(String status, String message, String method) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED skips the reload, so backing out
        // of login leaves the list as it was.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only the login request 9001 triggers a reload. The adapter is cleared and redrawn first,
        // because loadList appends.
        if (requestCode == 9001) {
            // 加载数据
            wholesaleListAdapter.clearData();
            wholesaleListAdapter.notifyDataSetChanged();
            loadList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is destroyed and set to null, so the null check makes a second destroy a
        // no-op.
        if (timer != null) {
            timer.destroy();
            timer = null;
        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onTick() {
        // Called on every tick. The full list is redrawn only when PreferenceTimerControl returns
        // true for the adapter's leave-time data, not on every second.
        if (YaoCaiGouHomeHelper.PreferenceTimerControl(
                wholesaleListAdapter.getLeaveTimeData())) {
            wholesaleListAdapter.notifyDataSetChanged();
        }
    }
}
