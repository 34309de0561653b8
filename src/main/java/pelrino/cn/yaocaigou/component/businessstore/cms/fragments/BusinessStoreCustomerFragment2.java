/*
 * Builds a store page that shows a list of CMS components and, on the all-products tab, a paged
 * wholesale product list below them, with a sticky filter bar and cached browse history.
 * onCreateView calls init, which reads the arguments and creates the WholesaleListHelper before
 * the ViewHolder, because the ViewHolder constructor wires listeners into that helper. refresh
 * then either starts wholesale paging or asks CMSWebHelper for components and hands them to
 * setComponents. The host container is reached through IOperationExecutor for tab switches, the
 * pull layout, the cart view, the history tab and the timer, so it should be set before
 * onCreateView. The size of usedComponentModelList tells every scroll and paging step where the
 * wholesale rows begin.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.PullFrameLayout;
import com.eltetor.common.ScreenUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreBrowseHistoryHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.adapter.ComponentListAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ProductCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopModelTypeModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.net.CMSWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ElevatorHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ElevatorNavigationBar;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.WholesaleListHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ComponentPageRecyclerView;
import pelrino.cn.yaocaigou.component.businessstore.widget.YCGBusinessStoreHistoryTabLayout;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.yaocaigou.widgets.filter.ClassifyTabLayout;
import pelrino.cn.yaocaigou.widgets.filter.FilterLinearLayout;
import pelrino.cn.yaocaigou.widgets.filter.SortTabLayout;

/**
 * 向CMS业务门店相关接口获取数据，显示业务门店
 * 不包括业务门店入口和容器，使用就需要自行实现容器的滑动嵌套等
 *
 * 逻辑：
 * 1. 如tab是「全部商品」，负责处理批发列表筛选排序的部分，请求批发列表数据；其它tab通过CMS接口请求组件数据
 * 2. 负责展示不同type的component
 * 3. 使用ComponentPageRecyclerView分页加载wholesale数据。由於列表前部包含component，因此需手动设置其排除数量。
 */
public class BusinessStoreCustomerFragment2 extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in init.
     */
    public final static String EXTRA_PROVIDER_ID = "providerId";
    public final static String EXTRA_SHOP_MODEL_TYPE = "shopModelType";

    /**
     * Read from the arguments in init, with 0 when the key is missing; it keys the classify
     * filter, the CMS request and every browse-history call.
     */
    public int mProviderId;
    /**
     * Read from the arguments in init; its isHomeTab and isAllProductTab checks pick which views,
     * listeners and load path are built, and its pageId goes to the CMS request.
     */
    public ShopModelTypeModel mShopModelTypeModel; // 当前tab页面的shopModelType
    /**
     * Given contentView whenever this fragment becomes visible, either from setUserVisibleHint or
     * at the end of init if visibility arrived before the view existed.
     */
    public OnVerticalNestedViewChangeListener _onVerticalNestedViewChangeListener;
    /**
     * Host bridge; some paths null-check it, but the pull listener, graphic clicks, the history
     * tab and clearHistory call it directly, so it must be set before those paths run.
     */
    public IOperationExecutor _operationExecutor;
    /**
     * Created on the first add-cart click unless the host supplies one through setBuyPopupWindow,
     * then reused for every later click.
     */
    public BuyPopupWindow buyPopupWindow; // 购买弹窗

    public List<BaseComponentModel> componentModelList;
    /**
     * Set by setComponents; its size is the number of component rows ahead of the wholesale rows,
     * used for scroll targets and the exclude size. It stays null on the all-products tab, so the
     * count there is 0.
     */
    public List<BaseComponentModel> usedComponentModelList;
    /**
     * Rebuilt on each CMS success from the products nested in ProductCategoryComponentModel
     * entries, so cart broadcasts can refresh those products as well.
     */
    public List<WholesalesModel> wholesalesModelListInComponent; // componentModelList中的所有wholesale集合

    public WholesaleListHelper wholesaleListHelper; // 获取批发列表相关的工具
    public ViewHolder viewHolder;

    public boolean isVisible = false; // 此BusinessStoreFragment是否对用户可见
    /**
     * Set true when the history tab restores cached items, set false when an unfiltered page
     * rewrites the cache; onDestroy clears the history only while it is still true.
     */
    public boolean clearHistoryWithoutNewRequest = false; // 使用了本地缓存的批发列表历史，退出「全部商品」时是否删除历史记录
    /**
     * Cleared after the first page result; from then on a page-1 result, such as after a sort or
     * filter, scrolls the list back to the first wholesale row.
     */
    public boolean isFirstLoad = true; // 是否是第一次加载数据

    /**
     * Packs the provider id and the serializable tab model into the arguments, so init can read
     * them back when the fragment is recreated.
     */
    public static BusinessStoreCustomerFragment2 newInstance(int providerId, ShopModelTypeModel shopModelTypeModel) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PROVIDER_ID, providerId);
        bundle.putSerializable(EXTRA_SHOP_MODEL_TYPE, shopModelTypeModel);
        BusinessStoreCustomerFragment2 fragment = new BusinessStoreCustomerFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 需要在容器里调用此方法，来控制容器整体滑动的简单逻辑
     */
    public interface OnVerticalNestedViewChangeListener {
        /**
         * Receives contentView, the page root that the container should treat as the current
         * vertical nested scroll target.
         */
        void onVerticalNestedViewChange(View targetView);
    }

    /**
     * 执行与容器的一些交互操作
     */
    public interface IOperationExecutor {
        /**
         * 切换tab
         * @param tabIndex 欲切换到的tab
         */
        void changeToTab(int tabIndex);

        /**
         * 获得定制滑动逻辑的容器
         */
        PullFrameLayout getPullFrameLayout();

        /**
         * 获得购物车的View
         */
        SmallCart getShoppingCartView();

        /**
         * 获得history tab view
         */
        YCGBusinessStoreHistoryTabLayout getHistoryTabView();

        /**
         * 获得tick timer
         * @return TickTimer
         */
        TickTimer getTickTimer();

    }

    /**
     * Builds the page views in code; the constructor runs init and then set, since set attaches
     * listeners to the views, adapter and elevator created in init and also to the fragment's
     * wholesaleListHelper.
     */
    private class ViewHolder {
        public PullFrameLayout contentView; // 把rv_componentList,fl_hover包在一起的容器
        public ComponentPageRecyclerView rv_componentList; // 业务门店内容
        public FrameLayout fl_hover; // 用于顶部吸附View
        public FilterLinearLayout filterLinearLayout; //全部商品页面下的过滤器tab
        public YCGBusinessStoreHistoryTabLayout historyTabLayout; // 历史记录部分
        public TextView tvHasPromotion; // 只显示有优惠价商品组件
        /**
         * Created only on the home tab, as a footer one screen tall that the pull layout reveals
         * when the user pulls past the end.
         */
        public View v_pullUp;

        public ComponentListAdapter adapter;

        public ElevatorHelper elevatorHelper; // 电梯

        public ViewHolder() {
            init();
            set();
        }

        /**
         * Stacks the list and the hover layer inside contentView, then picks the adapter and
         * builds the elevator helper from the finished views.
         */
        private void init() {
            // init views
            contentView = new PullFrameLayout(mActivity);
            rv_componentList = new ComponentPageRecyclerView(mActivity);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rv_componentList.setLayoutParams(lp1);
            contentView.addView(rv_componentList);

            fl_hover = new FrameLayout(mActivity);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl_hover.setLayoutParams(lp2);
            contentView.addView(fl_hover);

            // init pull flayout
            if (mShopModelTypeModel.isHomeTab()) {
                v_pullUp = new View(mActivity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight());
                v_pullUp.setLayoutParams(params);
                contentView.setFootView(v_pullUp);
            }

            // init filter
            if (mShopModelTypeModel.isAllProductTab()) {
                // On the all-products tab the filter bar lives in the hover layer, with the
                // business filter hidden, sorting starting at the default label and the classify
                // filter scoped to this provider.
                filterLinearLayout = new FilterLinearLayout(mActivity);
                filterLinearLayout.setBusinessFilterVisibility(View.GONE);
                filterLinearLayout.initSortFilter(getResources().getString(R.string.rank_default));
                filterLinearLayout.initClassifyFilter(mProviderId, "", "", null);

                fl_hover.addView(filterLinearLayout);

                tvHasPromotion = new TextView(mActivity);
                tvHasPromotion.setText("有促销");
                tvHasPromotion.setTextSize(14);
                tvHasPromotion.setTextColor(getResources().getColor(R.color._333333));
                filterLinearLayout.setRightContentView(tvHasPromotion);

                // This adapter variant gets the filter bar and the helper's wholesale list; every
                // other tab gets a components-only adapter.
                adapter = new ComponentListAdapter(mActivity, filterLinearLayout);
                adapter.setWholesaleDataList(wholesaleListHelper.getWholesalesModelList());
            } else {
                adapter = new ComponentListAdapter(mActivity);
            }

            // Built last because it needs both the inner RecyclerView and the hover layer to
            // exist.
            elevatorHelper = new ElevatorHelper(rv_componentList.getRecyclerView(), fl_hover);
        }

        public void set(){

            elevatorHelper.setFilterLinearLayout(filterLinearLayout);
            // Picking an elevator target hides the pull layout's extra view, so the jump is not
            // left under a pulled-out header or footer.
            elevatorHelper.setOnTargetSelectedListener(new ElevatorNavigationBar.OnTargetSelectedListener() {
                @Override
                public void onTargetSelected(GraphicCategoryComponentModel.Target targetView) {
                    if (_operationExecutor != null && _operationExecutor.getPullFrameLayout() != null) {
                        _operationExecutor.getPullFrameLayout().hideExtraView();
                    }
                }
            });
            // The cart view is the end point of the add-to-cart animation; it is null when no
            // executor was set yet.
            wholesaleListHelper.setShoppingCartAddAnimationEndView(_operationExecutor != null ? _operationExecutor.getShoppingCartView() : null);
            wholesaleListHelper.setOnWholesaleStateChangeListener(new WholesaleListHelper.OnWholesaleStateChangeListener() {
                @Override
                public void onWholesaleStateChange() {
                    // Any wholesale state change redraws the whole list.
                    adapter.notifyDataSetChanged();
                }
            });


            contentView.setVerticalNestScrollView(rv_componentList.getRecyclerView());

            if (mShopModelTypeModel.isHomeTab()) {
                // 首页才有上拉跳转的逻辑
                contentView.setOnPullListener(new PullFrameLayout.OnPullListener() {
                    @Override
                    public void onPulling(View pullView, int pullDirection, int pullHeadHeight, int pullFootHeight, boolean isPullFinished) {
                        // On release, a pull height above 200 switches to tab 1 (for example 250
                        // switches, 150 does not); either way pull-up is turned off and the extra
                        // view hidden, so the footer never stays open.
                        if (isPullFinished) {
                            if (pullHeadHeight > 200) {
                                // 跳转到全部商品tab
                                _operationExecutor.changeToTab(1);
                            }
                            contentView.pullUpEnable = false;
                            contentView.hideExtraView();
                        }
                    }
                });
            }

            // Graphic component clicks switch the host to the tapped tab index.
            adapter.setGraphicOnClickListener(tabIndex -> _operationExecutor.changeToTab(tabIndex));
            adapter.setTimer(_operationExecutor != null ? _operationExecutor.getTickTimer() : null);
            adapter.setElevatorHelper(elevatorHelper);
            adapter.setAddCartListener(new AddCartListener() {
                @Override
                public void result(WholesalesModel wholesalesModel) {
                    // The popup is created lazily and kept, so later add-cart clicks reuse the
                    // same window.
                    if(buyPopupWindow == null){
                        buyPopupWindow = new BuyPopupWindow(BusinessStoreCustomerFragment2.this.getContext());
                    }
                    wholesaleListHelper.showAddCartPopupWindow(mActivity, buyPopupWindow, wholesalesModel, new WholesaleListHelper.OnShoppingCartUpdateListener() {
                        @Override
                        public void onShoppingCartUpdate() {
                            if (_operationExecutor != null && _operationExecutor.getShoppingCartView() != null) {
                                // After the cart changes, the cart badge is set from
                                // BaseCartHelper.cartNum.
                                _operationExecutor.getShoppingCartView().setNum(BaseCartHelper.cartNum);
                            }
                        }
                    });
                }
            });
            rv_componentList.setAdapter(adapter);
            // The paging list calls this whenever it starts a load, both for the first page and
            // for each further page.
            rv_componentList.setOnStartLoadListener(() ->
                    loadWholeSaleList()
            );

            rv_componentList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Only on drag start or idle, and only on the home tab, is pull-up
                    // re-evaluated; any exception here is printed and ignored.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (mShopModelTypeModel.isHomeTab()) {
                            try {
                                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                                if (lm != null && usedComponentModelList != null) {
                                    int firstVisiblePosition;
                                    int lastVisiblePosition;
                                    firstVisiblePosition = lm.findFirstCompletelyVisibleItemPosition(); // 第一个完全显示的item
                                    lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition();
                                    // When the screen shows every component from the first to the
                                    // last fully (for example 5 components, first 0 and last 4),
                                    // pullUpEnable is left as it was.
                                    if (firstVisiblePosition == 0 && lastVisiblePosition == usedComponentModelList.size() - 1) {
                                        // 第一个可视item为第一个component并且最后一个可视item为最后一个component的情况下不拦截上划手势,不显示序列号和上拉提示
                                    } else {
                                        // Otherwise pull-up is enabled only when the last fully
                                        // visible item is the adapter's last item; with 7 items, a
                                        // last position of 6 enables it.
                                        if (lastVisiblePosition == adapter.getItemCount() - 1) {
                                            // 已经滑动到底部，可以提示用户上拉查看更多
                                            contentView.pullUpEnable = true;
                                        } else {
                                            contentView.pullUpEnable = false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1) {
                    // Everything below needs the pull layout, so scroll events are ignored until
                    // the host provides one.
                    if (_operationExecutor != null && _operationExecutor.getPullFrameLayout() != null) {
                        LinearLayoutManager lm;
                        try {
                            lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        } catch (Exception e) {
                            return;
                        }

                        if (lm == null) {
                            return;
                        }

                        int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        try {
                            boolean isHeadVisible = false;
                            if (firstVisiblePosition == 0) {
                                // The head counts as visible only if item 0 sits exactly at the
                                // top; a null view from findViewByPosition falls into the catch
                                // and leaves pull-down unchanged.
                                isHeadVisible = lm.findViewByPosition(0).getTop() == 0;
                            }
                            // Pull-down stays allowed while the list is at the top or the header
                            // is already partly pulled out, so a started pull can finish.
                            boolean isScrollUp = isHeadVisible || _operationExecutor.getPullFrameLayout().getVisibleHeadHeight() != 0;
                            _operationExecutor.getPullFrameLayout().setPullDownEnable(isScrollUp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (mShopModelTypeModel.isAllProductTab()) {
                            // 全部商品tab，处理历史记录
                            if (firstVisiblePosition >= wholesaleListHelper.getPageSize() * 2
                                    && _operationExecutor.getHistoryTabView().getVisibility() == View.VISIBLE) {
                                // 滑动位置超过两页的数量，删除历史记录（不重新请求批发数据）
                                clearHistoryWithoutLoadPage();
                            }
                        }

                        if (mShopModelTypeModel.isHomeTab() && usedComponentModelList != null) {
                            // 首页tab可以滑动显示首页页尾，检测是否出现在页面底部并显示滑动提示
                            if (adapter.getLoadingItemState() == 0) {
                                int lastCompletePos = lm.findLastCompletelyVisibleItemPosition();
                                if (lm.findFirstCompletelyVisibleItemPosition() == 0 && lastCompletePos == usedComponentModelList.size() - 1) {
                                    // 第一个可视item为第一个component并且最后一个可视item为最后一个component的情况下不拦截上划手势,不显示序列号和上拉提示
                                } else {
                                    // 滑动到component底部 显示序列号和上拉提示
                                    adapter.showPullUpMoreItem();
                                    // Every scroll event that meets this condition redraws the
                                    // whole list.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });

            if (filterLinearLayout != null) {
                filterLinearLayout.setSortFilterListener(new SortTabLayout.OnSortFilterListener() {
                    @Override
                    public void onSelect(String sortKey) {
                        // A sort change stores the key and resets the data. If a request is in
                        // flight, the reload waits for it, otherwise loading starts now. History
                        // is cleared because cached pages no longer match the sort.
                        wholesaleListHelper.setSortKey(sortKey);
                        wholesaleListHelper.resetData();
                        if (wholesaleListHelper.isLoading()) {
                            wholesaleListHelper.reloadAfterPrevFinished();
                        } else {
                            rv_componentList.startLoad();
                        }
                        clearHistory();
                    }

                    @Override
                    public void onSortBefore() {
                        // Before sorting, a user still inside the component rows is scrolled to
                        // the first wholesale row; with 4 components and first visible 2, it
                        // smooth-scrolls to 4.
                        int componentCnt = 0;
                        if (usedComponentModelList != null) {
                            componentCnt = usedComponentModelList.size();
                        }

                        LinearLayoutManager lm = (LinearLayoutManager) rv_componentList.getRecyclerView().getLayoutManager();
                        if (lm == null) {
                            return;
                        }
                        int firstVisible = lm.findFirstVisibleItemPosition();
                        if (firstVisible < componentCnt) {
                            // 如果用户不在wholesaleList部分，为了避免之后排序过滤到component部分，先返回wholesaleList部分
                            rv_componentList.getRecyclerView().smoothScrollToPosition(componentCnt);
                        }
                    }
                });

                // The value 200 is passed as the delay before the filter popup opens.
                filterLinearLayout.setPopupWindowDelayMillions(200);
                filterLinearLayout.setClassifyFilterListener(new ClassifyTabLayout.OnClassifyFilterListener() {
                    @Override
                    public void onClassifyBefore() {
                        int componentCnt = 0;
                        if (usedComponentModelList != null) {
                            componentCnt = usedComponentModelList.size();
                        }

                        LinearLayoutManager lm = (LinearLayoutManager) rv_componentList.getRecyclerView().getLayoutManager();

                        if (lm == null) {
                            return;
                        }
                        int firstVisible = lm.findFirstVisibleItemPosition();
                        if (firstVisible < componentCnt) {
                            // 如果用户不在wholesaleList部分，为了避免之后排序过滤到component部分，先返回wholesaleList部分
                            rv_componentList.getRecyclerView().smoothScrollToPosition(componentCnt);
                        }
                    }

                    @Override
                    public void onSelect(String clsName, String clsId) {
                        // A category change follows the same reset, reload and history-clear steps
                        // as a sort change.
                        wholesaleListHelper.setClassifyId(clsId);
                        wholesaleListHelper.resetData();
                        if (wholesaleListHelper.isLoading()) {
                            wholesaleListHelper.reloadAfterPrevFinished();
                        } else {
                            rv_componentList.startLoad();
                        }
                        clearHistory();
                    }
                });
                filterLinearLayout.getRightContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat clicks and clicks while a page is in flight are ignored, so
                        // the startLoad below never overlaps a running request.
                        if (FastClickDetectUtil.isFastClick()){
                            return;
                        }
                        if (wholesaleListHelper.isLoading()) {
                            return;
                        }

                        int componentCnt = 0;
                        if (usedComponentModelList != null) {
                            componentCnt = usedComponentModelList.size();
                        }

                        LinearLayoutManager lm = (LinearLayoutManager) rv_componentList.getRecyclerView().getLayoutManager();
                        if (lm != null && lm.findFirstVisibleItemPosition() < componentCnt) {
                            // 如果用户不在wholesaleList部分，为了避免之后排序过滤到component部分，先返回wholesaleList部分
                            rv_componentList.getRecyclerView().smoothScrollToPosition(componentCnt);
                        }

                        // The colour is picked from the flag before it flips: switching promotions
                        // on paints the text _fd5c02, switching them off paints it back to
                        // _333333, and then the list reloads from the start.
                        boolean filter = wholesaleListHelper.getPromotionFlag();
                        tvHasPromotion.setTextColor(getFragment().getResources().getColor(filter ? R.color._333333 : R.color._fd5c02));
                        wholesaleListHelper.setPromotionFlag(!filter);
                        wholesaleListHelper.resetData();
                        rv_componentList.startLoad();
                        clearHistory();
                    }
                });
            }
        }

        /**
         * Gives the anonymous listeners inside the holder access to the outer fragment's
         * resources.
         */
        final BusinessStoreCustomerFragment2 getFragment() {
            return BusinessStoreCustomerFragment2.this;
        }

    }

    public void setOnVerticalNestedViewChangeListener(OnVerticalNestedViewChangeListener listener) {
        _onVerticalNestedViewChangeListener = listener;
    }

    public void setOperationExecutor(IOperationExecutor operationExecutor) {
        _operationExecutor = operationExecutor;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (_onVerticalNestedViewChangeListener != null && viewHolder != null && viewHolder.contentView != null) { //  注意不是ViewHolder.this.contentView
                _onVerticalNestedViewChangeListener.onVerticalNestedViewChange(viewHolder.contentView);
            }
        }
        isVisible = isVisibleToUser;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before refresh, because refresh uses the view holder and helper that init
        // creates; each call builds a new view tree.
        init();
        refresh();
        return viewHolder.contentView;
    }

    private void init() {
        // Missing or wrong arguments show a toast and finish the host activity.
        try {
            mProviderId = getArguments().getInt(EXTRA_PROVIDER_ID, 0);
            mShopModelTypeModel = ((ShopModelTypeModel) getArguments().getSerializable(EXTRA_SHOP_MODEL_TYPE));
        } catch (Exception e) {
            logErr(e);
            showToast("参数错误");
            mActivity.finish();
        }
        // The helper is created before the ViewHolder, because ViewHolder.set registers listeners
        // on it; it gets the timer only if the executor is already set.
        wholesaleListHelper = new WholesaleListHelper(mProviderId, _operationExecutor != null ? _operationExecutor.getTickTimer() : null);
        viewHolder = new ViewHolder();

        if (isVisible) {
            if (_onVerticalNestedViewChangeListener != null && viewHolder.contentView != null) {
                _onVerticalNestedViewChangeListener.onVerticalNestedViewChange(viewHolder.contentView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, the all-products tab clears the history only if cached items were restored
        // and no later unfiltered page rewrote the cache.
        if (mShopModelTypeModel.isAllProductTab() && clearHistoryWithoutNewRequest) {
            // 显示了缓存的批发列表信息，退出「全部商品」页面，清除这部分信息
            clearHistory();
        }
    }


    /**
     * 刷新数据
     * 「全部商品」tab使用获取批发列表的工具加载，并按需显示历史记录tab；
     * 其它tab通过CMS接口获取组件数据，请求成功后刷新页面
     */
    private void refresh() {

        // The all-products tab starts paging, which reaches loadWholeSaleList through the
        // start-load listener, and offers the history tab; no CMS components are requested there.
        if (mShopModelTypeModel.isAllProductTab()) {
            viewHolder.rv_componentList.startLoad();
            showHistoryTabIfHistoryExist();
            return;
        } else {
            // 首页或其它类型componentModel页，使用cms接口获取数据
            viewHolder.adapter.showLoadingItem();
            CMSWebHelper.getCustomerPageData(mProviderId, mShopModelTypeModel.pageId, new IModelResultListener<BaseComponentModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    return true;
                }

                @Override
                public void onSuccess(String message, BaseComponentModel baseComponentModel, List<BaseComponentModel> list, String extraId, String extraName) {
                    // Products nested in category components are collected so cart broadcasts can
                    // update them too; a null or empty result leaves the previous collection in
                    // place.
                    componentModelList = list;
                    if (CollectionUtil.isCollectionNotEmpty(componentModelList)) {
                        wholesalesModelListInComponent = new ArrayList<>();
                        for (BaseComponentModel componentModel : componentModelList) {
                            if (componentModel instanceof ProductCategoryComponentModel) {
                                ProductCategoryComponentModel productCategoryComponentModel = ((ProductCategoryComponentModel) componentModel);
                                if (CollectionUtil.isCollectionNotEmpty(productCategoryComponentModel.wholesales)) {
                                    wholesalesModelListInComponent.addAll(productCategoryComponentModel.wholesales);
                                }
                            }
                        }
                    }
                    // Called even for a null or empty result, so the adapter and elevator are
                    // reset to match.
                    setComponents(componentModelList);
                    viewHolder.adapter.disableLoadingItem();
                }

                @Override
                public void onError(final String message) {
                    // Both failure paths only remove the loading row and show the message; the
                    // previous components stay.
                    viewHolder.adapter.disableLoadingItem();
                    showToast(message);
                }

                @Override
                public void onFail(String errorCode, String message, String error) {
                    viewHolder.adapter.disableLoadingItem();
                    showToast(message);
                }

            });
        }
    }

    /**
     * Stores the list and pushes it to the adapter and the elevator, then tells the paging list
     * how many leading rows are not wholesale items; 6 components give an exclude size of 6.
     */
    private void setComponents(List<BaseComponentModel> usedComponentModelList) {
        this.usedComponentModelList = usedComponentModelList;
        viewHolder.adapter.setComponentDataList(usedComponentModelList);
        viewHolder.adapter.notifyDataSetChanged();
        viewHolder.elevatorHelper.setComponentModelList(usedComponentModelList);

        // 没有component时排除数量按2计算
        viewHolder.rv_componentList.setExcludeSize(usedComponentModelList != null ? usedComponentModelList.size() : 2);
    }

    /**
     * If saved history exists, the history tab is shown and wired to restore it; otherwise any
     * leftover history is cleared and the tab hidden.
     */
    private void showHistoryTabIfHistoryExist() {
        if (!mShopModelTypeModel.isAllProductTab()) {
            // 非全部商品tab，不进行操作
            return;
        }
        if (_operationExecutor == null || _operationExecutor.getHistoryTabView() == null) {
            return;
        }
        boolean hasHistoryInfo = BusinessStoreBrowseHistoryHelper.hasAvailableHistoryInfo(mProviderId);
        if (hasHistoryInfo) {
            _operationExecutor.getHistoryTabView().setVisibility(View.VISIBLE);
            // Restores saved items into the helper and hides the tab, and if a request is still
            // running, syncs paging from the saved total page count. Then it scrolls near the last
            // restored page: 62 items with page size 20 scroll to 42.
            _operationExecutor.getHistoryTabView().setOnClickListener(v -> {
                _operationExecutor.getHistoryTabView().setVisibility(View.GONE);
                _operationExecutor.changeToTab(1);
                BusinessStoreBrowseHistoryHelper.HistoryInfo historyInfo = BusinessStoreBrowseHistoryHelper.getSavedHistoryInfo(mProviderId);
                if (historyInfo != null) {
                    wholesaleListHelper.setDataFromHistory(historyInfo.savedWholesalesModelList);
                    if (wholesaleListHelper.isLoading()) {
                        viewHolder.rv_componentList.setTotalPage(historyInfo.totalPage);
                        viewHolder.rv_componentList.setPageSize(wholesaleListHelper.getPageSize());
                        int componentCnt = (usedComponentModelList != null ? usedComponentModelList.size() : 0);
                        viewHolder.rv_componentList.setExcludeSize(componentCnt + 2);
                    }
                    viewHolder.adapter.notifyDataSetChanged();

                    _operationExecutor.getPullFrameLayout().hideExtraView();
                    int scrollPos = viewHolder.adapter.getItemCount() - wholesaleListHelper.getPageSize();
                    scrollPos = scrollPos < 0 ? 0 : scrollPos;
                    viewHolder.rv_componentList.getRecyclerView().scrollToPosition(scrollPos);
                    // Marks the shown items as coming from the cache, so leaving the page clears
                    // them unless a fresh unfiltered page replaces the cache first.
                    clearHistoryWithoutNewRequest = true;
                }
            });
            // The tab's delete action clears only the pages already loaded and does not reload the
            // list.
            _operationExecutor.getHistoryTabView().setOnDeleteBrowsingHistory(() -> clearHistoryWithoutLoadPage());
        } else {
            clearHistory();
        }
    }

    /**
     * Merges the paged products and the products inside components, so one cart broadcast updates
     * both, and redraws only when there is something to update.
     */
    public void onReceiveShoppingCartUpdateBroadcast(Intent intent) {
        List<WholesalesModel> wholesalesModelList = new ArrayList<>();
        if (CollectionUtil.isCollectionNotEmpty(wholesaleListHelper.getWholesalesModelList())) {
            wholesalesModelList.addAll(wholesaleListHelper.getWholesalesModelList());
        }
        if (CollectionUtil.isCollectionNotEmpty(wholesalesModelListInComponent)) {
            wholesalesModelList.addAll(wholesalesModelListInComponent);
        }
        if (CollectionUtil.isCollectionNotEmpty(wholesalesModelList)) {
            YCGListBroadcastHelper.reFreshListData(wholesalesModelList, intent);
            viewHolder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the host share one purchase popup across fragments instead of each creating its own.
     */
    public void setBuyPopupWindow(BuyPopupWindow buyPopupWindow) {
        this.buyPopupWindow = buyPopupWindow;
    }

    /**
     * Requests the next wholesale page through the helper; each of the three outcomes calls
     * onLoad, so the paging list's loading state is always closed.
     */
    private void loadWholeSaleList() {
        // 获取批发列表
        wholesaleListHelper.loadMore(new WholesaleListHelper.OnLoadWholesaleListListener() {
            @Override
            public void onLoadWholeSaleList(int pageNo, int totalPage, List<WholesalesModel> wholesalesModels) {
                // A page-1 result after the first load, such as after a sort or filter, scrolls
                // back to the first wholesale row, which sits right after the component rows.
                if (!isFirstLoad && pageNo == 1) {
                    // 非首次加载的第一页数据（如过滤排序后），滚动到批发列表的起始位置
                    int componentCnt = 0;
                    if (usedComponentModelList != null) {
                        componentCnt = usedComponentModelList.size();
                    }
                    viewHolder.rv_componentList.getRecyclerView().scrollToPosition(componentCnt);
                }
                viewHolder.adapter.notifyDataSetChanged();
                // Paging settings are refreshed on every result, and the exclude size is the
                // component count plus 2; with 3 components it becomes 5.
                viewHolder.rv_componentList.setTotalPage(totalPage);
                viewHolder.rv_componentList.setPageSize(wholesaleListHelper.getPageSize());
                int componentCnt = (usedComponentModelList != null ? usedComponentModelList.size() : 0);
                viewHolder.rv_componentList.setExcludeSize(componentCnt + 2);
                viewHolder.rv_componentList.onLoad();

                isFirstLoad = false;

                // Only unfiltered pages are written to the browse-history cache, so a restored
                // history always shows the default list.
                if (!wholesaleListHelper.hasFilterOption()) {
                    BusinessStoreBrowseHistoryHelper.updateHistoryInfo(mProviderId, pageNo, totalPage, wholesalesModels);
                    // 此时更新了缓存，应当不删除历史记录
                    clearHistoryWithoutNewRequest = false;
                }
            }

            @Override
            public void onLoadFail(String message) {
                // A failed page shows the message and still ends the loading state.
                showToast(message);
                viewHolder.rv_componentList.onLoad();
            }

            @Override
            public void onCanceled() {
                viewHolder.rv_componentList.onLoad();
            }
        });

    }

    /**
     * 隐藏历史记录tab并按已加载的页数清除历史记录，不重新加载页面。
     */
    private void clearHistoryWithoutLoadPage() {
        // Hides the tab and clears history by the number of pages already loaded, ceil(size /
        // pageSize): 45 items at page size 20 give 3. An empty list clears nothing.
        _operationExecutor.getHistoryTabView().setVisibility(View.GONE);
        List<WholesalesModel> wholesalesModels= wholesaleListHelper.getWholesalesModelList();
        if (CollectionUtil.isCollectionNotEmpty(wholesalesModels)) {
            int totalPage = (int) (Math.ceil((float) (wholesalesModels.size()) / wholesaleListHelper.getPageSize()));
            BusinessStoreBrowseHistoryHelper.clearHistoryInfo(mProviderId, totalPage);
        }
    }

    /**
     * 隐藏历史记录tab并清除历史记录
     */
    private void clearHistory() {
        // Hides the history tab and removes all saved history for this provider; it needs the
        // executor and its history tab to be non-null.
        _operationExecutor.getHistoryTabView().setVisibility(View.GONE);
        BusinessStoreBrowseHistoryHelper.clearHistoryInfo(mProviderId);
    }
}
