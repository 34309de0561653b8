/*
 * Shows one supplier's store as a fragment: it reads the provider id from its arguments, checks
 * with the server whether the user may enter, and then loads a paged product list, tags, a rebate
 * block, a banner and a video entry. onCreateView fixes the call order as getParentData, initView,
 * initListener, then fillData. initView must run before initListener because the listeners use the
 * view holder, adapter, popup and animation that initView creates. Each product page response goes
 * through setView, which appends the items to the adapter. The adapter's item count then gives the
 * number of the next page to request. The historyBrowsingInfo map is written by the filter
 * callbacks and by createWholesaleListReqModel, and onPause saves it so a later visit can offer a
 * jump back to the last page viewed.
 */
package pelrino.cn.yaocaigou.component.businessstore.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.getsystemconfig.GetSysConfParams;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.libs.widget.PullFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.webview.util.WebViewHelper;
import pelrino.cn.webview.widget.YSBWebView;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreBrowseHistoryHelper;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.businessstore.model.GetProviderInfoModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.widget.BusinessLabelInfoLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.GetcouponEnterLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.PromotionEnterLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.RebateLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.VideoEnterLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreGuideLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreHistoryTabLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreInfoAnnoutLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreInfoLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreLabelLayout;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.widget.CollectAddCartDialog;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.ycgvideo.YCGVideoManager;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.CanAccessProvider;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.search.widget.YCGSearchBar;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.yaocaigou.widgets.filter.ClassifyTabLayout;
import pelrino.cn.yaocaigou.widgets.filter.FilterLinearLayout;
import pelrino.cn.yaocaigou.widgets.filter.SortTabLayout;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

/**
 * Implements TimerInterface so the TickTimer built in initView can call onTick on each tick; the
 * same timer is also handed to the list adapter.
 */
public class BusinessStoreFragment extends BaseFragment implements TimerInterface {

    /**
     * Holds the views found in the inflated store layout. tvHasPromotion is the only field not
     * looked up here; initFilterListener creates it in code.
     */
    protected class ViewHolder {
        public TextView tvHasPromotion;
        public RelativeLayout rlBusinessStoreRoot;
        public View line_ivPrescriptionAD_below;
        public YCGSearchBar searchBar;
        public YCGBusinessStoreInfoLayout ll_business_tab_info;
        public PullToRefreshFrameLayout pullContent;
        public YCGBusinessStoreGuideLayout ll_business_store_guide;
        public LinearLayout llBusinessInfo;
        public PromotionEnterLayout ll_promotion_enter;
        public GetcouponEnterLayout ll_getcoupon_enter;
        public YCGBusinessStoreLabelLayout widget_label;
        public FilterLinearLayout llBusinessFilter;
        public YSBPageListView lvBusinessDrug;
        public YCGBusinessStoreInfoAnnoutLayout ll_annout;
        public YSBWebView webView;
        public PullFrameLayout fflBusinessTabInfo;
        public YCGBusinessStoreHistoryTabLayout browsingTab;
        public BusinessLabelInfoLayout yaocaigou_business_label_info;
        public VideoEnterLayout video_enter;
        public RebateLayout rl_business_rebate;

        public AdSlideBanner mAdSlideBanner;
        public View lableDivider;
        public View bannerDivider;

        /**
         * Must be given the root inflated from yaocaigou_business_store_fragment, because
         * findViewById returns null for any id that is not in that tree.
         */
        public ViewHolder(View v) {
            rlBusinessStoreRoot = v.findViewById(R.id.rlBusinessStoreRoot);
            line_ivPrescriptionAD_below = v.findViewById(R.id.line_ivPrescriptionAD_below);
            searchBar = v.findViewById(R.id.sbBusinessStore);
            ll_business_tab_info = (YCGBusinessStoreInfoLayout) v.findViewById(R.id.ll_business_store_tab_info);
            pullContent = (PullToRefreshFrameLayout) v.findViewById(R.id.yaocaigou_business_store_pull_poo);
            ll_business_store_guide = v.findViewById(R.id.ll_business_store_guide);
            llBusinessInfo = v.findViewById(R.id.llBusinessInfo);
            ll_promotion_enter = v.findViewById(R.id.ll_ycg_promotion_enter);
            ll_getcoupon_enter = v.findViewById(R.id.ll_ycg_getcoupon_enter);
            widget_label = v.findViewById(R.id.widget_label);
            llBusinessFilter = v.findViewById(R.id.llBusinessFilter);
            lvBusinessDrug = v.findViewById(R.id.lvBusinessDrug);
            ll_annout = v.findViewById(R.id.ll_ycg_store_annout);
            webView = v.findViewById(R.id.ycg_business_store_wv);
            fflBusinessTabInfo = v.findViewById(R.id.ffl_business_tab_info);
            browsingTab = v.findViewById(R.id.ycg_business_browsing_history_tab);
            yaocaigou_business_label_info = v.findViewById(R.id.yaocaigou_business_label_info);
            video_enter = v.findViewById(R.id.yaocaigou_business_video_enter);
            rl_business_rebate = v.findViewById(R.id.rl_ycg_business_rebate);

            mAdSlideBanner = v.findViewById(R.id.ycg_business_store_banner);
            bannerDivider = v.findViewById(R.id.yaocaigou_banner_divier);
            lableDivider = v.findViewById(R.id.yaocaigou_label_divider);
        }
    }

    /**
     * Assigned in initView; almost every other method here dereferences it, so it must exist
     * before any listener or network callback runs.
     */
    public ViewHolder viewHolder;
    ///<供货商或配送商的URL>/
    public String mDeliveryUrl = "";
    ///<评价的URL  供货商或配送商的URL>/
    public String mEvaluationUrl = "";
    //供应商id
    public int provider_id = 0;
    public int isGloGo;
    /**
     * Read from the fragment arguments, defaulting to 0, and copied into every product list
     * request built by createWholesaleListReqModel.
     */
    public int elevatedId;
    //tab切换事件索引
    public int currentTab = 0;
    //键盘监听事件
    public KeyboardRelativeLayout keyboardRelativeLayout;
    //首次加载数据
    public boolean isFirstTime = true;
    //时间监听器
    public BaseTimer timer;

    /**
     * Its current item count is the basis for the next page number and for the page index saved
     * with the browse history.
     */
    public WholesaleListAdapter drugListAdapter;
    //弹出框
    public BuyPopupWindow buyPopupWindow;
    /**
     * Window-level overlay created in initView and passed to the add-to-cart animation as the
     * layer the animation is drawn on.
     */
    public TopView topView;
    /**
     * Registered in initListener and unregistered in onDestroy; each broadcast it receives updates
     * the adapter's current items from the intent and redraws the list.
     */
    public BroadcastReceiver broadcastReceiver;
    /**
     * The right_out animation with fillAfter set, loaded once in initView and reused by every call
     * to hideBrowsingHistoryTab.
     */
    public Animation animation;
    //商品列表内容
    public GetWholesaleListByTypeNetModel wholesaleModel;
    /**
     * Created in initView; the background history thread in fillData posts message 1 to it so the
     * history tab is made visible on the main thread.
     */
    public MyHandler myHandler;
    /**
     * 存放的浏览历史的基本信息；
     */
    public Map <String, Object> historyBrowsingInfo = new HashMap <String, Object>();
    /**
     * 存放的是浏览历史的商品列表
     */
    public ArrayList <WholesalesModel> historyList = new ArrayList <WholesalesModel>();

    /**
     * Set while the list jumps to the saved history position so that onLoadMoreItems does not
     * request a new page during the scroll; cleared 500 ms later.
     */
    public boolean isLoadingList = false;
    /**
     * Page number parsed from the saved "page" entry; the history tab click uses it to work out
     * the list position to scroll to.
     */
    public int historyPage;
    /**
     * Toggled by the promotion label in the filter bar and sent as onSale, 1 when set and 0 when
     * not, in each list request.
     */
    public boolean bHasPromotion = false;


    /**
     * Static, and holds the fragment only through a WeakReference, so a queued message does not
     * keep the fragment alive; if the fragment has already been collected, the message is ignored.
     */
    public static class MyHandler extends Handler {
        public WeakReference <BusinessStoreFragment> businessStoreFragmentWeakReference;

        public MyHandler(BusinessStoreFragment sf) {
            businessStoreFragmentWeakReference = new WeakReference <BusinessStoreFragment>(sf);
        }

        @Override
        public void handleMessage(Message msg) {
            final BusinessStoreFragment sf = businessStoreFragmentWeakReference.get();
            if (sf != null) {
                switch (msg.what) {
                    // Message 1 comes from the history thread in fillData; the tab is shown 800 ms
                    // later through a runnable posted on the tab view itself.
                    case 1:
                        sf.viewHolder.browsingTab.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sf.viewHolder.browsingTab.setVisibility(View.VISIBLE);
                            }
                        }, 800);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }


    /**
     * 读取传入参数，并获取配送信息和评价页面的地址
     */
    public void getParentData() {
        // Missing keys fall back to 0. If there are no arguments at all, getInt is called on null
        // and throws; the catch logs that and finishes the host activity.
        Bundle bundle = getArguments();
        try {
            provider_id = bundle.getInt("providerid", 0);
            elevatedId = bundle.getInt("elevatedId", 0);
        } catch (Exception ex) {
            LogUtil.LogErr(BusinessStoreFragment.class, "", ex);
            mActivity.finish();
        }


        // Fetches two config entries in one call. The callback builds the delivery and evaluation
        // page URLs that tabs 2 and 3 later load into the web view.
        GetSysConfHelper.getSysConfs(new GetSysConfParams.Builder().addParam("STORE_REGISTER_AND_DELIVERY").addParam("STORE_USER_ACCESS").build(), BaseSysConfigModel.class, new IModelResultListener <BaseSysConfigModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String cause, BaseSysConfigModel configModel, List <BaseSysConfigModel> models, String code, String desc) {
                // Each URL gets the provider id first and then the current user token appended as
                // query parameters, so the web pages receive both values.
                mDeliveryUrl = configModel.STORE_REGISTER_AND_DELIVERY;
                mDeliveryUrl = WebViewHelper.urlAddParam(mDeliveryUrl, "id", provider_id + "");
                mDeliveryUrl = WebViewHelper.urlAddParam(mDeliveryUrl, "token", YSBUserManager.getToken());
                mEvaluationUrl = configModel.STORE_USER_ACCESS;
                mEvaluationUrl = WebViewHelper.urlAddParam(mEvaluationUrl, "id", provider_id + "");
                mEvaluationUrl = WebViewHelper.urlAddParam(mEvaluationUrl, "token", YSBUserManager.getToken());
            }

            @Override
            public void onFail(String cause, String error, String code) {
                // On failure only a toast is shown, and both URLs keep their previous values.
                showToast(error);
            }
        });
    }

    //获取商品信息
    private void fillData() {
        // The loading dialog opened here is dismissed in the access check's onGetResultModel, so
        // it stays up until that response arrives.
        LoadingDialogManager.mInstance.showLoadingDialog(mActivity, null);
        // The access check gates the store. access == 1 starts the paged list load and fetches the
        // tags. Any other value shows a dialog whose dismissal finishes the activity. An error or
        // failure shows a toast and finishes at once.
        CaiGouWebHelper.canAccessProvider(provider_id, new IModelResultListener <CanAccessProvider>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String error) {
                showToast(error);
                mActivity.finish();
            }

            @Override
            public void onSuccess(final String cause, final CanAccessProvider data, final List <CanAccessProvider> models, final String code, String desc) {
                if (data.access == 1) {
                    viewHolder.lvBusinessDrug.startLoad();
                    loadProviderLabels();
                } else {
                    CollectAddCartDialog dialog = new CollectAddCartDialog(mActivity);
                    dialog.set("", "", true);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mActivity.finish();
                        }
                    });
                }
            }

            @Override
            public void onFail(String cause, String error, String code) {
                showToast(error);
                mActivity.finish();
            }
        });

        // The provider info response controls two blocks independently: the tag block, together
        // with its divider, and the rebate block.
        BusinessStoreWebHelper.getProviderInfo(provider_id, new IModelResultListener <GetProviderInfoModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(final String cause, final GetProviderInfoModel data, final List <GetProviderInfoModel> models, final String code, String desc) {

                // The tag block and its divider are hidden only when both excellentTags and
                // tagDetails are empty; if either has items, the whole model is passed to the
                // block.
                if (!CollectionUtil.isCollectionNotEmpty(data.excellentTags) && !CollectionUtil.isCollectionNotEmpty(data.tagDetails)) {
                    viewHolder.yaocaigou_business_label_info.setVisibility(View.GONE);
                    viewHolder.lableDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.yaocaigou_business_label_info.setVisibility(View.VISIBLE);
                    viewHolder.lableDivider.setVisibility(View.VISIBLE);

                    viewHolder.yaocaigou_business_label_info.set(data);
                }


                //商家返利信息
                if (data.cashBack != null) {
                    // line_ivPrescriptionAD_below is shared by the rebate, promotion and coupon
                    // sections; each of them only turns it on when its own section is shown.
                    viewHolder.rl_business_rebate.setVisibility(View.VISIBLE);
                    viewHolder.rl_business_rebate.setData(data.cashBack);
                    viewHolder.line_ivPrescriptionAD_below.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rl_business_rebate.setVisibility(View.GONE);
                }

            }

            @Override

            public void onFail(String cause, String error, String code) {

            }
        });


        //广告数据
        AdHelper.getAd2Data(26, provider_id, new OnGetAdDataListener() {
            @Override
            public void getData(List <GetAdDetailModel> data) {
                // Only the first result group's adList reaches the banner; showTopAd itself
                // returns early when that list is null or empty.
                showTopAd(data.get(0).adList);
            }

            @Override
            public void getNoData() {

            }
        });


        // Reads the saved browse history off the main thread, and only when the helper says the
        // tab should be offered for this provider. It then overwrites historyBrowsingInfo,
        // historyList and historyPage and posts message 1. The saved "page" value goes through
        // String.valueOf and parseInt, so the stored string "11" gives historyPage 11.
        Thread t = new Thread(() -> {
            if (BusinessStoreBrowseHistoryHelper.isShowBrowseHistoryTab(mActivity, provider_id + "")) {
                historyBrowsingInfo = BusinessStoreBrowseHistoryHelper.getHistoryBrowsingInfo(mActivity, provider_id + "");
                historyList = (ArrayList <WholesalesModel>) BusinessStoreBrowseHistoryHelper.getPageHistorySalesList(mActivity, provider_id + "");
                historyPage = Integer.parseInt(String.valueOf(historyBrowsingInfo.get("page")));
                myHandler.sendEmptyMessage(1);
            }
        });
        t.start();


    }


    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the cart count in the search bar on each resume for a logged-in user; any
        // exception is only logged.
        try {
            if (YSBAuthManager.isLogin()) {
                viewHolder.searchBar.updateSmallCartNet();
            }
        } catch (Exception es) {
            LogUtil.LogErr(BusinessStoreFragment.class, "", es);
        }
    }


    /**
     * Called for every page response. Each call appends that page's products to the adapter, and
     * the one-time setup in the isFirstTime block runs only for the first response.
     */
    public void setView(final GetWholesaleListByTypeNetModel wholesaleModel) {//显示商品列表数据
        try {
            // provider_id is replaced by the id the server returned; if parsing fails, the error
            // is logged and the old id stays.
            provider_id = Integer.parseInt(wholesaleModel.provider_id);

        } catch (Exception e) {
            LogUtil.LogErr(BusinessStoreFragment.class, "", e);
        }
        try {
            // Stores the response's city id in user defaults; a value that does not parse is
            // logged and nothing is stored.
            AppConfig.setUserDefault("city_id", Integer.parseInt(wholesaleModel.city_id));

        } catch (Exception e) {
            LogUtil.LogErr(BusinessStoreFragment.class, "", e);
        }



        // First response only. The guide overlay appears once ever, because the
        // business_store_guide flag is set right after it is shown. The store header and the
        // announcement note are filled. When the activity was started with isJumpAllGoods, tab 1
        // is selected after 100 ms.
        if (isFirstTime) {
            if (!AppConfig.getUserDefault("business_store_guide", boolean.class)) {
                viewHolder.ll_business_store_guide.setVisibility(View.VISIBLE);
                AppConfig.setUserDefault("business_store_guide", true);
            }
            viewHolder.ll_business_tab_info.setBusinessStoreInfo(wholesaleModel);
            viewHolder.ll_annout.showProviderNote(wholesaleModel.provider_note);//判断是否有药房通知  并设置药房通知的内容

            if (mActivity.getIntent().getBooleanExtra("isJumpAllGoods", false)) {
                viewHolder.ll_business_tab_info.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //滚动到商品tab
                        viewHolder.ll_business_tab_info.setClick(1);
                    }
                }, 100);
            }
            isFirstTime = false;
        }
        //显示商家的推广信息
        if (CollectionUtil.isCollectionNotEmpty(wholesaleModel.providerDisInfo)) {
            viewHolder.ll_promotion_enter.setPromotionInfo(wholesaleModel.providerDisInfo);
            viewHolder.ll_promotion_enter.setVisibility(View.VISIBLE);
            viewHolder.line_ivPrescriptionAD_below.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_promotion_enter.setVisibility(View.GONE);
        }

        //显示优惠券信息
        if (wholesaleModel.providerCouponInfo != null && CollectionUtil.isCollectionNotEmpty(wholesaleModel.providerCouponInfo.couponList)) {
            // The coupon entry is shown only when providerCouponInfo is non-null and its
            // couponList has at least one item; otherwise it is hidden.
            viewHolder.ll_getcoupon_enter.setCouponInfo(wholesaleModel.providerCouponInfo);
            viewHolder.ll_getcoupon_enter.setVisibility(View.VISIBLE);
            viewHolder.line_ivPrescriptionAD_below.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_getcoupon_enter.setVisibility(View.GONE);
        }


        //显示商品列表
        showProviderList(wholesaleModel.wholesales);
        // Sets the search model again, now with the provider id from the response, because
        // initSearchBarListener ran earlier with the id taken from the arguments.
        setSearchListener(provider_id);

        // The total page count from each response is handed to the list widget.
        viewHolder.lvBusinessDrug.setTotalPage(wholesaleModel.totalPage);
        // The content area is hidden in initView and only becomes visible once the first page has
        // been bound.
        viewHolder.pullContent.setVisibility(View.VISIBLE);
    }

    /**
     * 以动画隐藏浏览历史入口，并清除浏览历史
     */
    private void hideBrowsingHistoryTab() {
        // Sets the listener again on each call, replacing the previous one. Because fillAfter
        // keeps the last frame drawn, onAnimationEnd clears the animation and sets the tab to
        // GONE. The map and the stored history are cleared straight away without waiting for the
        // animation, so the later "page" check in createWholesaleListReqModel no longer matches.
        animation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHolder.browsingTab.clearAnimation();
                viewHolder.browsingTab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewHolder.browsingTab.startAnimation(animation);
        historyBrowsingInfo.clear();
        BusinessStoreBrowseHistoryHelper.clearBrowseHistoryMap(mActivity, provider_id);
    }

    //初始化界面里各个控件的监听事件
    private void initListener() {
        // Hides the buy popup's buttons while the soft keyboard is open, and shows them again when
        // it closes, after dropping focus from the root layout.
        keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                if (status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
                    keyboardRelativeLayout.clearFocus();
                    buyPopupWindow.showButton();
                } else {
                    buyPopupWindow.hideButton();
                }
            }
        });
        // Tapping the guide overlay simply hides it; the flag that stops it from showing again was
        // already set in setView.
        viewHolder.ll_business_store_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessStoreFragment.class);
                viewHolder.ll_business_store_guide.setVisibility(View.GONE);
                g.a.b(v, BusinessStoreFragment.class);
            }
        });

        // Each of these init methods only attaches listeners, except initVideoEnterListener, which
        // also starts a network request for the video entry.
        initSearchBarListener();
        initTabChangedListener();
        initFilterListener();
        initListListener();
        initVideoEnterListener();
        //广播接收
        if (broadcastReceiver != null)
            mActivity.unregisterReceiver(broadcastReceiver);
        // Any receiver from an earlier call is unregistered before the new one is created, so
        // repeated calls do not leave two receivers updating the same list.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                YCGListBroadcastHelper.reFreshListData(drugListAdapter.getData(), intent);
                drugListAdapter.notifyDataSetChanged();
            }
        };
        YCGListBroadcastHelper.registerBroadcast(mActivity, broadcastReceiver);
        // Selecting tab 0 runs case 0 of the tab listener set just above, which shows the store
        // summary with pulling enabled.
        viewHolder.ll_business_tab_info.setClick(0);

    }

    //搜索监听事件
    private void initSearchBarListener() {
        // 搜索条的数据 填充
        YCGSearchParamModel searchModel = new YCGSearchParamModel();
        // provider_id here still holds the value from the arguments; setView later replaces the
        // model with one built from the response's id.
        searchModel.provider_id = provider_id;
        searchModel.operationtype = "2";
        viewHolder.searchBar.setSearchParamModel(searchModel);
        // A user who is not logged in is sent to login with request code 9001, which
        // onActivityResult handles; otherwise the order list opens.
        viewHolder.searchBar.setOnMyOrderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessStoreFragment.class);
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(mActivity, 9001);
                    g.a.b(v, BusinessStoreFragment.class);
                    return;
                }
                YCGMyorderManager.enterMyorder(mActivity);
                g.a.b(v, BusinessStoreFragment.class);
            }
        });
        viewHolder.searchBar.enableScanForSearch();

    }

    //切换事件监听
    private void initTabChangedListener() {
        // tab切换 列表（药品列表、店铺信息）   信息通告（配送信息、评价）
        viewHolder.ll_business_tab_info.setOnTabChangedListenter(new YCGBusinessStoreInfoLayout.OnTabIndexChangedListenter() {
            @Override
            public void onTabChanged(View LayoutView, int Index) { //索引从0开始
                // Index 0 shows the summary above the list. Index 1 hides the summary and scrolls
                // the list to the top. Indices 2 and 3 disable both pull gestures and show the web
                // view with the delivery or evaluation URL.
                switch (Index) {
                    case 0:
                        // 显示 列表的简介信息
                        viewHolder.llBusinessInfo.setVisibility(View.VISIBLE);
                        // Every case expands extra view 1 of the frame layout, so switching tabs
                        // always reopens the header area.
                        viewHolder.fflBusinessTabInfo.showExtraView(1);
                        viewHolder.fflBusinessTabInfo.setPullDownEnable(true);
                        viewHolder.pullContent.setPullEnable(true);
                        viewHolder.webView.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHolder.llBusinessInfo.setVisibility(View.GONE);
                        viewHolder.fflBusinessTabInfo.showExtraView(1);
                        viewHolder.fflBusinessTabInfo.setPullDownEnable(true);
                        viewHolder.pullContent.setPullEnable(true);
                        viewHolder.lvBusinessDrug.scrollTo(0, 0);
                        viewHolder.webView.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.llBusinessInfo.setVisibility(View.GONE);
                        viewHolder.fflBusinessTabInfo.showExtraView(1);
                        viewHolder.fflBusinessTabInfo.setPullDownEnable(false);
                        viewHolder.pullContent.setPullEnable(false);
                        // The resize, reveal and URL load run in a runnable posted with a 150 ms
                        // delay, so they happen after this tab change has returned.
                        viewHolder.fflBusinessTabInfo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.fflBusinessTabInfo.resizeChildSize(true, viewHolder.webView);
                                viewHolder.webView.setVisibility(View.VISIBLE);
                                viewHolder.webView.needClearHistory(true);
                                viewHolder.webView.loadUrl(mDeliveryUrl);
                            }
                        }, 150);
                        break;
                    case 3:
                        viewHolder.llBusinessInfo.setVisibility(View.GONE);
                        viewHolder.fflBusinessTabInfo.showExtraView(1);
                        viewHolder.fflBusinessTabInfo.setPullDownEnable(false);
                        viewHolder.pullContent.setPullEnable(false);
                        viewHolder.webView.needClearHistory(true);
                        // Tab 3 loads the evaluation URL right away, and the delayed runnable
                        // below resizes the frame and loads the same URL again.
                        viewHolder.webView.loadUrl(mEvaluationUrl);
                        viewHolder.fflBusinessTabInfo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.fflBusinessTabInfo.resizeChildSize(true, viewHolder.webView);
                                viewHolder.webView.setVisibility(View.VISIBLE);
                                viewHolder.webView.needClearHistory(true);
                                viewHolder.webView.loadUrl(mEvaluationUrl);
                            }
                        }, 150);

                        break;
                }
                // The index is recorded only after the views for the new tab have been set up.
                currentTab = Index;
            }
        });
    }

    /**
     * 初始化视频入口
     */
    private void initVideoEnterListener() {
        // All the handling happens in onGetResultModel, and onSuccess is empty. The entry is shown
        // only when the result code equals the string "40001" and the data, cast to String, is not
        // empty; clicking it opens the video player for this provider. Empty data hides the entry,
        // and any other code leaves its visibility unchanged.
        BusinessStoreWebHelper.getVideoZoneTitle(provider_id, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                if (resultModel.code.equals("40001")) {
                    if (CommonUtil.isStringNotEmpty((String)resultModel.data)) {
                        viewHolder.video_enter.setVisibility(View.VISIBLE);
                        viewHolder.video_enter.setContent((String)resultModel.data);
                        viewHolder.video_enter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                g.a.a(v, BusinessStoreFragment.class);
                                YCGVideoManager.enterYCGVideoPlayerActivity(mActivity, provider_id,0,0,false);
                                g.a.b(v, BusinessStoreFragment.class);
                            }
                        });
                    } else {
                        viewHolder.video_enter.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onSuccess(String cause, Object data, List globalList, String code, String desc) {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFail(String cause, String error, String code) {
            }
        });
    }

    //设置搜索事件
    private void setSearchListener(int provider_id) {
        // 搜索条的数据 填充
        YCGSearchParamModel searchModel = new YCGSearchParamModel();
        searchModel.provider_id = provider_id;
        searchModel.operationtype = "2";
        viewHolder.searchBar.setSearchParamModel(searchModel);

    }

    //设置商品列表
    private void showProviderList(List <WholesalesModel> wholesales) {
        // Appends rather than replaces, so it builds a multi-page list; refreshList clears the
        // adapter first when a fresh list is needed.
        drugListAdapter.addData(wholesales);
        drugListAdapter.notifyDataSetChanged(); // 列表加载
    }


     /**
     * showTopAd 广告展示(轮播广告)
     * @param list 数据
     */
    private void showTopAd(List<AdListDetailModel> list) {
        // With no ads the banner and its dividers are left as they were in the layout.
        if (list == null || list.isEmpty())
            return;
        viewHolder.mAdSlideBanner.setDefaultImage(R.drawable.default_ad_drug_750_286);
        viewHolder.mAdSlideBanner.setImageScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.mAdSlideBanner.set(list);

        viewHolder.bannerDivider.setVisibility(View.VISIBLE);
        viewHolder.mAdSlideBanner.setVisibility(View.VISIBLE);
        viewHolder.lableDivider.setVisibility(View.VISIBLE);

        // A tapped page is handed to AdHelper together with the activity, which handles the click.
        viewHolder.mAdSlideBanner.setOnPageClickListener((index, adDetailModel) -> {
            AdHelper.ADOnclick(adDetailModel, mActivity);
        });

        // After one second, hides the announcement's divider if both the video entry and the tag
        // block are GONE at that point; before then those responses may still be changing them.
        viewHolder.ll_annout.postDelayed(() -> {
            if (viewHolder.video_enter.getVisibility() == View.GONE && viewHolder.yaocaigou_business_label_info.getVisibility() == View.GONE) {
                viewHolder.ll_annout.showDivider(false);
            }
        }, 1000);
    }

    //设置请求参数
    public YCGSearchParamModel createWholesaleListReqModel() {
        YCGSearchParamModel busReqModel = new YCGSearchParamModel();
        // Next page number comes from integer division: with 20 items and page size 10, 20 / 10 +
        // 1 gives "3", and 25 items also gives "3". An empty adapter gives "1".
        busReqModel.page = drugListAdapter.getData().size() / viewHolder.lvBusinessDrug.getPageSize() + 1 + "";
        busReqModel.pagesize = viewHolder.lvBusinessDrug.getPageSize() + "";
        busReqModel.sort = viewHolder.llBusinessFilter.getSortKey();
        busReqModel.classify_id = viewHolder.llBusinessFilter.getClassifyId();
        busReqModel.searchkey = "";
        busReqModel.provider_id = provider_id;
        busReqModel.elevatedId = elevatedId;
        busReqModel.operationtype = "2";
        if (bHasPromotion) {
            busReqModel.onSale = 1;
        } else {
            busReqModel.onSale = 0;
        }
        /**
         * 翻到第3页时隐藏浏览历史入口；
         * 未按分类筛选且翻到第11页及以后时，记录当前浏览的页码。
         */
        if (historyBrowsingInfo.get("page") != null && Integer.parseInt(busReqModel.page) == 3) {
            // When a saved page exists and the request is for page 3, the history tab is hidden
            // and the history is cleared. The clear removes "page", so this does not happen again
            // on later pages.
            hideBrowsingHistoryTab();
        }
        // Records the page only when the classify type or id is empty and the page is 11 or
        // higher. For example, 100 loaded items give page "11", which is stored as a string and
        // later parsed back as historyPage.
        if ((viewHolder.llBusinessFilter.getClassifyType().equals("") || viewHolder.llBusinessFilter.getClassifyId().equals("")) && Integer.parseInt(busReqModel.page) >= 11) {
            historyBrowsingInfo.put("page", busReqModel.page);
        }
        return busReqModel;
    }


    //排序和分类的监听事件 初始化
    public void initFilterListener() {
        // The filter bar starts hidden; this method only configures it.
        viewHolder.llBusinessFilter.setBusinessFilterVisibility(View.GONE);
        //排序
        viewHolder.llBusinessFilter.initSortFilter(getResources().getString(R.string.rank_default));
        // Before sorting, the header collapses. On select, the list reloads from page 1 and the
        // history is cleared; the new sortKey is put into the map after that clear, so it stays in
        // the map that onPause saves.
        viewHolder.llBusinessFilter.setSortFilterListener(new SortTabLayout.OnSortFilterListener() {
            @Override
            public void onSortBefore() {
                viewHolder.fflBusinessTabInfo.hideExtraView();
            }

            @Override
            public void onSelect(String sortKey) {
                refreshList();
                hideBrowsingHistoryTab();
                historyBrowsingInfo.put("sortKey", sortKey);
            }
        });

        //分类
        viewHolder.llBusinessFilter.initClassifyFilter(provider_id, "", "", null);
        // Before the classify menu opens, the view switches to tab 1 and collapses the header at
        // once, then collapses it again after 150 ms.
        viewHolder.llBusinessFilter.setClassifyFilterListener(new ClassifyTabLayout.OnClassifyFilterListener() {
            @Override
            public void onClassifyBefore() {
                viewHolder.ll_business_tab_info.setClick(1);
                viewHolder.fflBusinessTabInfo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.fflBusinessTabInfo.hideExtraView();
                    }
                }, 150);
                viewHolder.fflBusinessTabInfo.hideExtraView();
            }

            @Override
            public void onSelect(String classifyName, String classifyId) {
                refreshList();
                historyBrowsingInfo.put("classifyName", classifyName);
                hideBrowsingHistoryTab();
            }
        });

        // The promotion toggle is a plain TextView built in code and set as the filter bar's right
        // content; its text colour shows whether the toggle is on.
        viewHolder.tvHasPromotion = new TextView(mActivity);
        viewHolder.tvHasPromotion.setText("有促销");
        viewHolder.tvHasPromotion.setTextSize(14);
        viewHolder.tvHasPromotion.setTextColor(getResources().getColor(R.color._333333));
        viewHolder.llBusinessFilter.setRightContentView(viewHolder.tvHasPromotion);
        viewHolder.llBusinessFilter.getRightContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessStoreFragment.class);
                // Clicks are ignored when they come too fast or while the list is still loading a
                // page, so the flag cannot change during a request.
                if (FastClickDetectUtil.isFastClick()
                        || ((PageListView) viewHolder.lvBusinessDrug.getListView()).getIsLoading()) {
                    g.a.b(v, BusinessStoreFragment.class);
                    return;
                }

                if (!bHasPromotion) {
                    bHasPromotion = true;
                    viewHolder.tvHasPromotion.setTextColor(getResources().getColor(R.color._fd5c02));
                } else {
                    // 变成未选中状态
                    bHasPromotion = false;
                    viewHolder.tvHasPromotion.setTextColor(getResources().getColor(R.color._333333));
                }
                // refreshList clears the adapter and reloads, and createWholesaleListReqModel
                // reads the new bHasPromotion value for the first request.
                refreshList();
                g.a.b(v, BusinessStoreFragment.class);
            }
        });
    }


    /**
     * 商品列表的监听事件（初始化）
     */
    public void initListListener() {
        // More pages are loaded only while isLoadingList is false, which blocks loading during the
        // history jump.
        viewHolder.lvBusinessDrug.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                if (!isLoadingList) {
                    loadWholesaleList();
                }
            }
        });
        //商品点击 事件
        viewHolder.lvBusinessDrug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                g.a.c(view, BusinessStoreFragment.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, BusinessStoreFragment.class);
                    return;
                }
                // A null item is ignored. Items with activitytype 1 and a leavetime above 0 open
                // the time-limited sale detail; all others open the normal product detail with
                // their activitytype.
                WholesalesModel model = (WholesalesModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    if (model.activitytype == 1 && model.leavetime > 0) {  //限时特价
                        YCGProductDetailManager.enterTimeLimitedSaleDetails(mActivity, model.wholesaleid + "");
                        g.a.d(view, BusinessStoreFragment.class);
                        return;
                    }
                    YCGProductDetailManager.enterProductDetails(mActivity, model.wholesaleid, model.activitytype);

                }
                g.a.d(view, BusinessStoreFragment.class);
            }
        });

        // Adding to cart requires login, using request 9001. On confirm, the cart call runs with
        // the analytics properties. On success, an item that already had a joinedAmount other than
        // 0 shows a toast; otherwise the fly-to-cart animation runs and then sets the cart badge
        // to BaseCartHelper.cartNum.
        drugListAdapter.setAddCartListener(new AddCartListener() {
            @Override
            public void result(final WholesalesModel model_home) {
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(mActivity, 9001);
                    return;
                }
                buyPopupWindow.setJoinCarMap(model_home.wholesaleid + "", model_home.joinCarMap);
                buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                    @Override
                    public void onMakeSureClick(final String id, final int number) {
                        mActivity.showLoadingView();
                        BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(number, model_home, YCGBusinesStoreActivity.class.getSimpleName(), null), mActivity, model_home.providerId, id, number, new BaseCartHelper.OnFinishLoadingListener() {
                            @Override
                            public void onFinish(boolean success) {
                                mActivity.hideLoadingView();
                                if (success) {
                                    if (model_home.joinCarMap.joinedAmount != 0) {
                                        showToast(getResources().getString(R.string.joinstate_already));

                                    } else {
                                        AddAnimationHelp.setWholesaleListAddAnimation(model_home.shoppingCartView, viewHolder.searchBar.getSmallCart().getCartCountText_tv(), topView, new AddAnimationHelp.EndAnimationListener() {
                                            @Override
                                            public void endListener() {
                                                viewHolder.searchBar.getSmallCart().setNum(BaseCartHelper.cartNum);
                                            }
                                        });
                                    }
                                }

                            }

                            @Override
                            public void getMessage(String msg) {
                                showToast(msg);
                                mActivity.hideLoadingView();
                            }
                        });
                    }
                });
            }
        });

        // Pull-to-refresh reloads from page 1 through refreshList.
        viewHolder.pullContent.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        viewHolder.fflBusinessTabInfo.setPullDownEnable(true);
        // Lets the frame layout coordinate its header with the product list's scrolling.
        viewHolder.fflBusinessTabInfo.setVerticalNestScrollView(viewHolder.lvBusinessDrug.getListView());
        viewHolder.fflBusinessTabInfo.showExtraView(1);
        // Outer pull-to-refresh is enabled only while the header is fully expanded, that is when
        // currentHeight equals maxHeight; at any other height it is disabled.
        viewHolder.fflBusinessTabInfo.setOnPullListener(new PullFrameLayout.OnPullListener() {
            @Override
            public void onPulling(View view, int index, int currentHeight, int maxHeight, boolean touchLuck) {
                if (currentHeight == maxHeight) {
                    viewHolder.pullContent.setPullEnable(true);
                } else {
                    viewHolder.pullContent.setPullEnable(false);
                }
            }
        });
        // A collapsed header, with current size 0, stays at 0. Otherwise the size is current + max
        // − scrollY, capped at max. For example, current 100, max 300 and scrollY 250 give 150,
        // while scrollY 0 gives 400, which is capped to 300.
        viewHolder.fflBusinessTabInfo.setExtraViewSizeChangeListener(new PullFrameLayout.ExtraViewSizeChangeListener() {
            @Override
            public int onSizeChanged(int extraViewIndex, int extraViewCurrentSize, int scrollY, int maxSize) {
                if(extraViewCurrentSize == 0)
                    return 0;
                int size = extraViewCurrentSize + maxSize - scrollY;
                return size>maxSize ? maxSize : size;
            }
        });
        // Deleting from the tab uses the same path as the other hides: the animation, then
        // clearing the in-memory map and the stored history.
        viewHolder.browsingTab.setOnDeleteBrowsingHistory(new YCGBusinessStoreHistoryTabLayout.OnDeleteHistoryListener() {
            @Override
            public void onDelete() {
                hideBrowsingHistoryTab();
            }
        });

        // Jumps back to the saved position. It blocks load-more, clears the history and resets the
        // sort, and replaces the adapter data with historyList. It then scrolls to pageSize ×
        // (historyPage − 1) − 1; with page size 10 and historyPage 11 that is position 99. After
        // 500 ms it sets the same position directly, allows loading again and shows a toast.
        viewHolder.browsingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessStoreFragment.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, BusinessStoreFragment.class);
                    return;
                }
                isLoadingList = true;
                hideBrowsingHistoryTab();
                viewHolder.llBusinessFilter.initSortFilter("");

                drugListAdapter.setData(historyList);

                drugListAdapter.notifyDataSetChanged();
                viewHolder.fflBusinessTabInfo.hideExtraView();

                viewHolder.lvBusinessDrug.getListView().smoothScrollToPositionFromTop(viewHolder.lvBusinessDrug.getPageSize() * (historyPage - 1) - 1, 0, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingList = false;
                        viewHolder.lvBusinessDrug.getListView().setSelection(viewHolder.lvBusinessDrug.getPageSize() * (historyPage - 1) - 1);
                        showToast("已跳转到上次浏览的位置");
                    }
                }, 500);
                g.a.b(v, BusinessStoreFragment.class);
            }
        });
    }


    //初始化控件
    public void initView() {
        // The inflated root is a KeyboardRelativeLayout; it is kept in a field and returned from
        // onCreateView.
        keyboardRelativeLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.yaocaigou_business_store_fragment, null);
        viewHolder = new ViewHolder(keyboardRelativeLayout);
        //倒计时
        if (timer != null) timer.destroy();
        timer = new TickTimer(1000);
        timer.addTicker(this);
        timer.start();

        // The adapter starts empty and receives the same timer that drives onTick.
        drugListAdapter = new WholesaleListAdapter(mActivity, new ArrayList <WholesalesModel>(), timer);
        viewHolder.lvBusinessDrug.setAdapter(drugListAdapter);
        // Page size 10 is the divisor in the page-number calculation and in the history scroll
        // position.
        viewHolder.lvBusinessDrug.setPageSize(10); // 每页加载的商品个数
        viewHolder.searchBar.setDefaultColorBar();
        viewHolder.searchBar.setHintText(getString(R.string.search_provider_hint));
        viewHolder.searchBar.setSearchText("");
        viewHolder.pullContent.setPullEnable(true);
        // Hidden until setView binds the first page response.
        viewHolder.pullContent.setVisibility(View.GONE);
        buyPopupWindow = new BuyPopupWindow(mActivity);
        topView = TopView.attach2Window(mActivity);
        viewHolder.webView.getSettings().setDisplayZoomControls(false);
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.right_out);
        // fillAfter keeps the tab at the animation's end position until onAnimationEnd hides it.
        animation.setFillAfter(true);
        viewHolder.lvBusinessDrug.setEmptyTips("未找到相关商品");
        // Must exist before fillData starts the history thread, which posts to this handler.
        myHandler = new MyHandler(this);

    }

    /**
     * 获取商品标签
     */
    public void loadProviderLabels() {
        // On success the tag widget receives the full list result and the current provider id;
        // errors and failures are ignored.
        CaiGouWebHelper.getProviderLabel(provider_id, new IModelResultListener <Label>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String cause, Label lable, List <Label> labels, String code, String desc) {
                viewHolder.widget_label.set(labels);
                viewHolder.widget_label.setProviderId(provider_id);
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(String cause, String error, String code) {

            }
        });
    }

    //获取供货商列表
    public void loadWholesaleList() {
        // The request is built from the adapter size and filter state at the moment of the call,
        // so the page number always follows what is already loaded.
        YCGSearchParamModel busReqModel = createWholesaleListReqModel();
        CaiGouWebHelper.getWholesaleList(busReqModel, new IModelResultListener <GetWholesaleListByTypeNetModel>() {
            @Override
            public void onSuccess(String cause, GetWholesaleListByTypeNetModel data, List <GetWholesaleListByTypeNetModel> models, String code, String desc) {
                // The latest page response is kept in wholesaleModel, and setView then appends its
                // items to the adapter.
                wholesaleModel = data;

                viewHolder.pullContent.endRefresh(true);
                try {
                    setView(data);

                    // When not classify-filtered, the page's items are saved under the index
                    // adapter size / page size, read after setView has appended them; for example,
                    // a third page of 10 gives 30 / 10 = 3.
                    if (viewHolder.llBusinessFilter.getClassifyType().equals("") || viewHolder.llBusinessFilter.getClassifyId().equals("")) {
                        BusinessStoreBrowseHistoryHelper.saveHistorySalesList(mActivity, provider_id, drugListAdapter.getData().size() / viewHolder.lvBusinessDrug.getPageSize(), data.wholesales);
                    }
                } catch (Exception ex) {
                    LogUtil.LogErr(getClass(), "", ex);
                }


                mActivity.hideLoadingView();
                // A full page, one equal to the page size, tells the list that more may follow; a
                // shorter page marks the end.
                viewHolder.lvBusinessDrug.finishLoading(viewHolder.lvBusinessDrug.getPageSize() == data.wholesales.size() ? true : false);

            }

            @Override
            public void onError(String error) {
                viewHolder.pullContent.endRefresh(true);
                Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                mActivity.hideLoadingView();
                // On error or failure the list is still told that more data may exist, so
                // scrolling can request the page again.
                viewHolder.lvBusinessDrug.finishLoading(true);
            }

            @Override
            public void onFail(String cause, String error, String code) {
                viewHolder.pullContent.endRefresh(true);
                Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                mActivity.hideLoadingView();
                viewHolder.lvBusinessDrug.finishLoading(true);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to UMShareAPI first; a cancelled result stops there.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // 9001 is the login request code used in this file. After login, the store is added if
            // it hasn't been; otherwise a city change finishes through the helper.
            case 9001: {
                if (!JoinStoreHelper.isAddStore()) {
                    JoinStoreHelper.addStore(mActivity);
                } else {
                    if (JoinStoreHelper.isCityChange()) {
                        JoinStoreHelper.finishWithCityChange(mActivity);
                    }
                }
                break;
            }
            case 9005: {
                // 9005 acts only when the returned intent carries is_change_city set to true.
                if (data == null || !data.getBooleanExtra("is_change_city", false)) {
                    break;
                }
                JoinStoreHelper.finishWithCityChange(mActivity);
                break;
            }
            case 9008: {
                if (JoinStoreHelper.isCityChange()) {
                    JoinStoreHelper.finishWithCityChange(mActivity);
                }

                break;
            }
            case 8009: {
                // 8009 runs the whole initial load again: access check, provider info, ads and
                // history.
                fillData();
            }
        }
    }

    /**
     * Returns false when the visible web view stepped back in its own history, and true when the
     * caller should handle back itself.
     */
    public boolean onBackPressed() {
        if (viewHolder.webView.isShown()) {
            if (viewHolder.webView.canGoBack()) {
                viewHolder.webView.goBack();
                return false;
            }
        }
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments and config are read first, views built next, listeners attached, and then the
        // network loads started.
        getParentData();
        initView();
        initListener();
        fillData();
        return keyboardRelativeLayout;
    }

    @Override
    public void onDestroy() {
        // Stops the timer and unregisters the receiver, then destroys the web view in a runnable
        // posted one second later.
        super.onDestroy();
        if (timer != null) {
            timer.destroy();
            timer = null;
        }
        if (broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
        }
        // 延迟销毁WebView
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.webView != null) {
                    viewHolder.webView.destroy();
                }
            }
        }, 1000);
    }


    @Override
    public void onPause() {
        // When both the classify id and the type are set, the stored history is cleared. Otherwise
        // the map is stamped with the current time and saved, using the same "not
        // classify-filtered" test as the page recording.
        super.onPause();
        /**
         * 第一页销量排序的历史浏览位置；
         */
        if (!viewHolder.llBusinessFilter.getClassifyId().equals("") && !viewHolder.llBusinessFilter.getClassifyType().equals("")) {
            BusinessStoreBrowseHistoryHelper.clearBrowseHistoryMap(mActivity, provider_id);
        } else {

            historyBrowsingInfo.put("time", System.currentTimeMillis());
            BusinessStoreBrowseHistoryHelper.saveBrowseHistoryMap(mActivity, provider_id, historyBrowsingInfo);
        }

    }

    // 刷新商品倒计时
    @Override
    public void onTick() {
        // Redraws the list on a tick only when the helper returns true for the adapter's countdown
        // data.
        if (YaoCaiGouHomeHelper.PreferenceTimerControl(drugListAdapter.getLeaveTimeData())) {
            drugListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * After clearing, the adapter is empty, so the first request is page 1. setHaveMoreData(true)
     * resets the end-of-list state before startLoad, and the tag widget is refreshed too.
     */
    public void refreshList() {
        // 配置 列表控件的参数 设置、然后更新显示
        drugListAdapter.clearData();
        drugListAdapter.notifyDataSetChanged();
        viewHolder.lvBusinessDrug.setHaveMoreData(true);
        viewHolder.lvBusinessDrug.startLoad();
        // 商品标签刷新
        viewHolder.widget_label.refresh();
    }

}
