/*
 * Builds a shop's storefront screen: a header with signboard image and info, a pull-down panel, a
 * tab indicator, and a pager holding one child page per shop module type. onCreateView inflates
 * the views through ViewHolder, reads the provider id and module-type list from the arguments, and
 * wires the executor, nested-scroll listener and buy popup into every child page before the pager
 * is filled. refresh then makes two independent network requests: one fills the delivery and
 * evaluation URLs in the header, the other styles the header from the signboard data. A cart
 * broadcast receiver and a one-second tick timer live as long as the fragment and are released in
 * onDestroy.
 */
package pelrino.cn.yaocaigou.component.businessstore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltetor.baseview.ViewUtil;
import com.eltetor.baseview.widget.NoScrollViewPager;
import com.eltetor.baseview.widget.PullFrameLayout;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.getsystemconfig.GetSysConfParams;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.webview.util.WebViewHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.adapter.BusinessStoreV2PagerAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.fragments.BusinessStoreCustomerFragment2;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopModelTypeModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopSignboardInfoModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.net.CMSWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStoreHeaderView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStoreNavigationBar;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStorePagerIndicator;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreHistoryTabLayout;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;

public class BusinessStore2Fragment extends BaseFragment{

    /**
     * Argument key for the shop's provider id; a missing entry reads as 0.
     */
    public static final String EXTRA_PROVIDER_ID = "providerid";
    /**
     * Argument key for the serializable ArrayList of module types; each entry becomes one tab and
     * one child page.
     */
    public static final String EXTRA_SHOP_TYPE_MODEL_LIST = "shopTypeModels";

    /**
     * Read from the arguments in init before ViewHolder is built, so the navigation bar and each
     * child page get this id.
     */
    public int mProviderId;
    /**
     * Built in refresh from a system-config value plus the provider id and the user token as query
     * parameters.
     */
    public String mDeliveryUrl;
    public String mEvaluationUrl;

    public ViewHolder holder;

    public ArrayList<ShopModelTypeModel> shopModelTypeModelList;

    public BusinessStoreV2PagerAdapter mPagerAdapter;

    public ShopSignboardInfoModel mShopInfo;

    /**
     * Child pages in tab order, rebuilt by setFragments; the cart receiver walks this list to
     * forward broadcasts.
     */
    public List<Fragment> fragmentList;

    public BuyPopupWindow buyPopupWindow;
    public KeyboardRelativeLayout root;

    public BusinessStoreCustomerFragment2.IOperationExecutor iOperationExecutor;
    public BusinessStoreCustomerFragment2.OnVerticalNestedViewChangeListener onVerticalNestedViewChangeListener;
    /**
     * Shared with every child page through the operation executor; recreated in init and destroyed
     * in onDestroy.
     */
    public TickTimer timer;

    /**
     * Kept so it can be unregistered both on re-init and in onDestroy, preventing a second
     * registration on the same activity.
     */
    public BroadcastReceiver _shoppingCartNumberChangedBroadcastReceiver;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lays the content out under the status bar; ViewHolder offsets the top views by the
        // status bar height to match.
        ScreenUtil.expandToStatusBar(mActivity);
        // init must run first: refresh writes into holder and uses mProviderId, both set by init.
        init();
        refresh();
        return holder.contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer that child pages may still hold through getTickTimer.
        timer.destroy();
        if (_shoppingCartNumberChangedBroadcastReceiver != null)
            mActivity.unregisterReceiver(_shoppingCartNumberChangedBroadcastReceiver);
    }

    /**
     * Starts the config request and the signboard request together; they may finish in either
     * order.
     */
    private void refresh(){
        // Only the signboard callbacks dismiss this dialog, so it stays up until that request
        // ends, whatever the config request does.
        LoadingDialogManager.mInstance.showLoadingDialog(mActivity, null);
        GetSysConfParams params = new GetSysConfParams.Builder()
                .addParam("STORE_REGISTER_AND_DELIVERY")
                .addParam("STORE_USER_ACCESS")
                .build();

        // Requests two config keys in one call; on success, each URL gets the provider id and the
        // current token appended before reaching the header.
        GetSysConfHelper.getSysConfs(params, BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(String returnCode, BaseSysConfigModel model, List<BaseSysConfigModel> orgModel, String tag, String msg) {
                mDeliveryUrl = model.STORE_REGISTER_AND_DELIVERY;
                mDeliveryUrl = WebViewHelper.urlAddParam(mDeliveryUrl, "id", "" + mProviderId);
                mDeliveryUrl = WebViewHelper.urlAddParam(mDeliveryUrl, "token", YSBUserManager.getToken());

                mEvaluationUrl = model.STORE_USER_ACCESS;
                mEvaluationUrl = WebViewHelper.urlAddParam(mEvaluationUrl, "id", "" + mProviderId);
                mEvaluationUrl = WebViewHelper.urlAddParam(mEvaluationUrl, "token", YSBUserManager.getToken());

                // Both URLs are passed together, so the header gets them only after the config
                // request succeeds.
                holder.headerView.setUrls(mDeliveryUrl, mEvaluationUrl);
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFail(String returnCode, String msg, String tag) {
                showToast(msg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });

        // Fetches the shop signboard; on success it is stored in mShopInfo, which the pull
        // listener reads to choose indicator text colours.
        CMSWebHelper.getShopSignboardInfo(mProviderId, new IModelResultListener<ShopSignboardInfoModel>() {
            @Override
            public void onSuccess(String returnCode, ShopSignboardInfoModel model, List<ShopSignboardInfoModel> orgModel, String tag, String msg) {
                LoadingDialogManager.mInstance.dismissDialog();
                mShopInfo = model;
                setShopSignboardInfo(model);
            }

            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(errorMsg);
            }

            @Override
            public void onFail(String returnCode, String msg, String tag) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(msg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * Sets up state in dependency order: arguments, views, listeners and timer, cart receiver, and
     * finally tabs and pages, which consume everything built before them.
     */
    private void init() {
        try {
            Bundle bundle = getArguments();
            // getArguments returns null when no arguments were set, and getInt on it then throws
            // into the catch below.
            mProviderId = bundle.getInt(EXTRA_PROVIDER_ID,0);
            shopModelTypeModelList = (ArrayList<ShopModelTypeModel>) bundle.getSerializable(EXTRA_SHOP_TYPE_MODEL_LIST);
        } catch (Exception e) {
            // On any failure reading the arguments, the host activity is asked to finish.
            mActivity.finish();
        }

        holder = new ViewHolder();
        // The inflated layout root is expected to be a KeyboardRelativeLayout; onViewCreated
        // attaches the keyboard listener to it.
        root = (KeyboardRelativeLayout) holder.contentView;
        // Child pages report their scrollable view here so the pull layout can coordinate nested
        // vertical scrolling with it.
        onVerticalNestedViewChangeListener = view -> holder.pfl.setVerticalNestScrollView(view);

        // Destroys any earlier timer so a repeated init does not leave two timers ticking.
        if (timer != null) timer.destroy();
        timer = new TickTimer(1000);
        timer.start();
        // 设置子页面操作执行器
        iOperationExecutor = new BusinessStoreCustomerFragment2.IOperationExecutor() {
            // Ids above 1 are page-type ids looked up in the indicator; 0 and 1 are used directly
            // as indicator positions.
            @Override
            public void changeToTab(int id) {
                if(id > 1){
                    if(holder.indicator.setCurrentIndicatorByPageTypeId(id) == -1){
                        // Shown when no tab matches the requested page-type id, signalled by a
                        // return of -1.
                        showToast("\u9875\u9762\u5df2\u4e0b\u67b6\uff0c\u53ef\u8054\u7cfb\u5546\u5bb6\u6c9f\u901a");
                    }
                }else{
                    holder.indicator.setCurrentIndicator(id);
                }
            }

            @Override
            public YCGBusinessStoreHistoryTabLayout getHistoryTabView() {
                return holder.historyTabLayout;
            }

            @Override
            public PullFrameLayout getPullFrameLayout() {
                return holder.pfl;
            }

            @Override
            public SmallCart getShoppingCartView() {
                return holder.nav.getCartView();
            }

            @Override
            public TickTimer getTickTimer(){
                return timer;
            }

        };

        // Unregisters a receiver from an earlier init before a new one replaces the field.
        if (_shoppingCartNumberChangedBroadcastReceiver != null)
            mActivity.unregisterReceiver(_shoppingCartNumberChangedBroadcastReceiver);
        _shoppingCartNumberChangedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //更新导航栏购物车数量
                holder.nav.getCartView().setNum(BaseCartHelper.cartNum);
                // Forwards the same intent to each child page so it can refresh its own cart
                // state; other fragment types are skipped.
                if (CollectionUtil.isCollectionNotEmpty(fragmentList)) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof BusinessStoreCustomerFragment2) {
                            ((BusinessStoreCustomerFragment2) fragment).onReceiveShoppingCartUpdateBroadcast(intent);
                        }
                    }
                }
            }
        };
        // Registered with the activity context, which onDestroy uses again to unregister.
        YCGListBroadcastHelper.registerBroadcast(mActivity, _shoppingCartNumberChangedBroadcastReceiver);

        // Runs last because setFragments hands each child page the listener, executor and popup
        // built above.
        setShopModelType(shopModelTypeModelList);
    }

    private void setFragments(List<ShopModelTypeModel> shopTypeModels) {
        // The list is cleared rather than replaced, so the receiver's reference stays valid across
        // rebuilds.
        if (fragmentList == null) fragmentList = new ArrayList<>();
        fragmentList.clear();
        for (ShopModelTypeModel typeModel : shopTypeModels) {
            BusinessStoreCustomerFragment2 customerFragment = BusinessStoreCustomerFragment2.
                    newInstance(mProviderId, typeModel);

            customerFragment.setOnVerticalNestedViewChangeListener(onVerticalNestedViewChangeListener);
            customerFragment.setOperationExecutor(iOperationExecutor);
            customerFragment.setBuyPopupWindow(buyPopupWindow);

            fragmentList.add(customerFragment);
        }
        // A new adapter is made each time the page list is rebuilt; tab position i maps to
        // fragmentList entry i.
        mPagerAdapter = new BusinessStoreV2PagerAdapter(getChildFragmentManager(), fragmentList);
        holder.vp_pages.setAdapter(mPagerAdapter);

        holder.vp_pages.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // on switch.
        holder.vp_pages.setOffscreenPageLimit(5);
        ((NoScrollViewPager)holder.vp_pages).setNoScroll(true);
    }

    /**
     * Tabs and pages come from the same list, so indicator positions and pager positions line up
     * one to one.
     */
    private void setShopModelType(List<ShopModelTypeModel> shopModelTypeModels) {
        holder.indicator.setCustomerTabs(shopModelTypeModels);
        holder.indicator.setOnTabSelectListener(new BusinessStorePagerIndicator.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position, ShopModelTypeModel shopModelTypeModel) {
                // Tab selection is how the page changes; the pager is put in no-scroll mode above.
                holder.vp_pages.setCurrentItem(position);
            }
        });
        setFragments(shopModelTypeModels);
    }

    private void setShopSignboardInfo(ShopSignboardInfoModel shopInfo){
        // A wordColorCode of 0 selects dark status bar icons and nav bar style 0; any other value
        // selects light icons and style 1.
        if (shopInfo.wordColorCode == 0) {
            ScreenUtil.setDarkStatusBar(mActivity);
            holder.nav.setBarStyle(0);
        } else {
            ScreenUtil.setLightStatusBar(mActivity);
            holder.nav.setBarStyle(1);
        }

        ImageLoaderHelper.displayImage(shopInfo.signboardUrl, holder.iv_storeImage);

        int storeImageCoverColor;
        // With no background colour, the cover is 0xcc black for code 0 or 0xcc white otherwise,
        // about 80 percent opaque.
        if (shopInfo.backgroundColor == null) {
            if (shopInfo.wordColorCode == 0) {
                storeImageCoverColor = 0xcc000000;
            } else {
                storeImageCoverColor = 0xccffffff;
            }
        } else {
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            int coverColor = Color.parseColor(shopInfo.backgroundColor);
            // Drops the parsed alpha so the fixed 0xcc alpha below always applies.
            coverColor = coverColor & 0x00ffffff;
            // For example "#123456" parses to 0xff123456, masks to 0x00123456, and becomes
            // 0xcc123456.
            storeImageCoverColor = 0xcc000000 | coverColor;
        }
        holder.v_storeImageCover.setBackgroundColor(storeImageCoverColor);

        holder.headerView.setData(shopInfo);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // root is set in init, which runs in onCreateView before this callback.
        root.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                // When the keyboard hides, focus is cleared and the popup's button returns; while
                // it is open the button is hidden.
                if(status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)){
                    //关闭键盘
                    root.clearFocus();
                    buyPopupWindow.showButton();
                }else{
                    //打开键盘
                    buyPopupWindow.hideButton();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Updates the navigation bar cart count from the network only for a logged-in user;
            // any exception is logged, not thrown.
            if(YSBAuthManager.isLogin()){
                BaseCartHelper.updateSmallCartNet(holder.nav.getCartView());
            }
        }catch (Exception e){
            logErr(e);
        }
    }

    /**
     * Inflates the layout, finds the views and sets the top offsets for status bar, navigation
     * bar, header and pull panel, then installs the pull listener that animates the header.
     */
    private class ViewHolder{

        /**
         * Field initialisers run before the constructor body, so both heights are ready when the
         * margins are set.
         */
        public int statusBarHeight = ScreenUtil.getStatusBarHeight(mActivity);
        public int navigationBarHeight = (int) getResources().getDimension(R.dimen.navigationBar_height);

        public View contentView;

        public BusinessStoreNavigationBar nav;
        public ImageView iv_storeImage;
        public View v_storeImageCover;
        public View v_background;
        public PullFrameLayout pfl;
        public View v_hold;
        public BusinessStoreHeaderView headerView;
        public BusinessStorePagerIndicator indicator;
        public ViewPager vp_pages;
        public YCGBusinessStoreHistoryTabLayout historyTabLayout;
        public ViewHolder(){

            contentView = LayoutInflater.from(mActivity).inflate(R.layout.yaocaigou_business_store_activity_v2, null);
            nav = contentView.findViewById(R.id.business_store_v2_nav);
            iv_storeImage = contentView.findViewById(R.id.business_store_v2_iv_store_image);
            v_storeImageCover = contentView.findViewById(R.id.business_store_v2_v_store_image_cover);
            v_background = contentView.findViewById(R.id.business_store_v2_v_background);
            pfl = contentView.findViewById(R.id.business_store_v2_pfl);
            v_hold = contentView.findViewById(R.id.business_store_v2_v_hold);
            headerView = contentView.findViewById(R.id.business_store_v2_head_view);
            indicator = contentView.findViewById(R.id.business_store_v2_indicator);
            vp_pages = contentView.findViewById(R.id.business_store_v2_vp);
            historyTabLayout = contentView.findViewById(R.id.business_store_v2_history_tab);

            // Created here so it exists before setFragments hands it to each child page.
            buyPopupWindow = new BuyPopupWindow(mActivity);

            // Falls back to new params when the view has none, so the top margin can always be
            // set.
            FrameLayout.LayoutParams navParams = (FrameLayout.LayoutParams) nav.getLayoutParams();
            if (navParams == null) navParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            navParams.topMargin = statusBarHeight;
            nav.setLayoutParams(navParams);

            nav.setProviderId(mProviderId);

            FrameLayout.LayoutParams headParams;
            if (headerView.getLayoutParams() == null)
                headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                headParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
            // Header and pull layout both start just below the status bar plus navigation bar.
            headParams.topMargin = statusBarHeight + navigationBarHeight;
            headerView.setLayoutParams(headParams);

            FrameLayout.LayoutParams pflParams = (FrameLayout.LayoutParams) pfl.getLayoutParams();
            if (pflParams == null) pflParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pflParams.topMargin = statusBarHeight + navigationBarHeight;
            pfl.setLayoutParams(pflParams);

            // v_hold is sized to the header's computed height, using the second entry of that size
            // array.
            FrameLayout.LayoutParams holdParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtil.calculateViewSize(headerView)[1]);
            v_hold.setLayoutParams(holdParams);

            pfl.setPullDownEnable(true);
            pfl.showExtraView(1);
            pfl.setExtraViewSizeChangeListener((type, visibleSize, originalSize, size) -> size);//头部改变大小后仍全部显示
            FrameLayout.LayoutParams headerParams = headParams;
            // Maps pull progress to header alpha and position, indicator text colour, and the
            // background's top margin.
            pfl.setOnPullListener(new PullFrameLayout.OnPullListener() {
                // 185dp in pixels: the background's top margin at full pull.
                public int total = ScreenUtil.dp2px(mActivity, 185);
                // 87dp minus the status bar height: how far the background moves up as the pull
                // goes from full to none.
                public int distance = ScreenUtil.dp2px(mActivity, 87) - ScreenUtil.getStatusBarHeight(mActivity);
                @Override
                public void onPulling(View pull, int type, int pulledDistance, int pullRange, boolean toPull) {

                    // Progress is clamped to 0..1; for example 50 pulled of a range of 100 gives
                    // 0.5.
                    float alpha = (float)pulledDistance / pullRange;
                    if (alpha > 1) {
                        alpha = 1.0f;
                    }
                    else if (alpha < 0) {
                        alpha = 0.0f;
                    }
                    headerView.setAlpha(alpha);

                    // At full pull the header sits at its resting margin; at zero pull it is
                    // pullRange pixels higher, e.g. 50 of 100 puts it 50 pixels higher.
                    headerParams.topMargin = statusBarHeight + navigationBarHeight - pullRange + pulledDistance;
                    headerView.setLayoutParams(headerParams);

                    // Only for signboard code 0: text fades from white at no pull to black at full
                    // pull, e.g. alpha 0.5 gives grey rgb(127,127,127).
                    if (mShopInfo != null && mShopInfo.wordColorCode == 0){
                        int textColor = (int) (255 * (1 - alpha));
                        int color = Color.rgb(textColor, textColor, textColor);
                        holder.indicator.setIndicatorTextColor(color);
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.v_background.getLayoutParams();
                    // Alpha 1 puts the background at total; alpha 0 at total minus distance; alpha
                    // 0.5 halfway between.
                    params.topMargin = (int) (total - (1 - alpha) * distance);
                    holder.v_background.setLayoutParams(params);
                }
            });

        }

    }
}
