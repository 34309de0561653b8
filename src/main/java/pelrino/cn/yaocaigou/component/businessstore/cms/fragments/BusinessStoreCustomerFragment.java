/*
 * Shows one page of a store's custom layout: a column of server-defined components and, on page
 * type 0, a pull-down header holding them above a filterable, paged product list. newInstance
 * stores the provider id and page model as arguments; onCreateView reads them, builds the views in
 * ViewHolder, then fetches the component list and adds a view per component. The host must call
 * setTimerGetter and setOnVerticalNestedViewChangeListener before the view is created, because
 * init and ViewHolder read the timer only once, and the listener is given the content view each
 * time this page becomes visible.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eltetor.baseview.widget.PullFrameLayout;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopModelTypeModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.net.CMSWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ComponentViewFactory;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.WholesaleListHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BaseComponentView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ComponentGroupLayout;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.filter.ClassifyTabLayout;
import pelrino.cn.yaocaigou.widgets.filter.FilterLinearLayout;
import pelrino.cn.yaocaigou.widgets.filter.SortTabLayout;

public class BusinessStoreCustomerFragment extends BaseFragment {
    
    public final static String EXTRA_PROVIDER_ID = "providerId";
    public final static String EXTRA_SHOP_MODEL_TYPE = "shopModelType";
    
    public int mProviderId;
    public ShopModelTypeModel mShopModelTypeModel;
    public ViewHolder viewHolder;
    public OnVerticalNestedViewChangeListener _onVerticalNestedViewChangeListener;
    
    public WholesaleListHelper wholesaleListHelper;
    
    /**
     * Read once in init and once in the ViewHolder constructor; if it is set later, the helper and
     * adapter have already been built with a null timer.
     */
    public TimerGetter _timerGetter;
    
    /**
     * Last value passed to setUserVisibleHint, so init can report the content view when visibility
     * was granted before the view existed.
     */
    public boolean isVisible = false;
    
    /**
     * The page model must not be null: refresh reads its pageId and ViewHolder its pageTypeId, so
     * a null model fails when the view is created.
     */
    public static BusinessStoreCustomerFragment newInstance(int providerId, ShopModelTypeModel shopModelTypeModel) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PROVIDER_ID, providerId);
        bundle.putSerializable(EXTRA_SHOP_MODEL_TYPE, shopModelTypeModel);
        BusinessStoreCustomerFragment businessStoreCustomerFragment = new BusinessStoreCustomerFragment();
        businessStoreCustomerFragment.setArguments(bundle);
        return businessStoreCustomerFragment;
    }
    
    private void init() {
        // The provider id defaults to 0 when the argument is missing.
        mProviderId = getArguments().getInt(EXTRA_PROVIDER_ID, 0);
        mShopModelTypeModel = (ShopModelTypeModel)getArguments().getSerializable(EXTRA_SHOP_MODEL_TYPE);
        // The helper must exist before ViewHolder is built, because the page type 0 branch takes
        // its page size and list from it.
        wholesaleListHelper = new WholesaleListHelper(mProviderId,
                _timerGetter != null ? _timerGetter.getTickTimer() : null);
        viewHolder = new ViewHolder();
        // contentView is always set at this point since both branches of the ViewHolder
        // constructor assign it; what decides the call is whether the page was already marked
        // visible.
        if (isVisible && _onVerticalNestedViewChangeListener != null && viewHolder != null
                && viewHolder.contentView != null) {
            _onVerticalNestedViewChangeListener.onVerticalNestedViewChange(viewHolder.contentView);
        }
    }
    
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // init builds the views before refresh, whose callback adds component views to
        // componentGroupLayout.
        init();
        refresh();
        return viewHolder.contentView;
    }
    
    private void refresh() {
        CMSWebHelper.getCustomerPageData(mProviderId, mShopModelTypeModel.pageId,
                new IModelResultListener<BaseComponentModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }
                    
                    @Override
                    public void onSuccess(String flag, BaseComponentModel data, List<BaseComponentModel> listData,
                            String page, String pageMax) {
                        // Views are added in the order the server lists the components; a null
                        // from the factory is skipped with no placeholder.
                        for (BaseComponentModel dataModel : listData) {
                            BaseComponentView baseComponentView = ComponentViewFactory.createComponentView(mActivity,
                                    dataModel);
                            if (baseComponentView != null) {
                                viewHolder.componentGroupLayout.addComponent(baseComponentView);
                            }
                        }
                    }
                    
                    // Failures and errors are ignored, so the component area stays empty.
                    @Override
                    public void onFail(String flag, String message, String errorCode) {
                    }
                    
                    @Override
                    public void onError(String error) {
                    }
                });
    }
    
    /**
     * 加载全部商品数据
     */
    private void loadWholeSaleList() {
        // The adapter was built on the helper's own list object, so notifyDataSetChanged is enough
        // to show the new rows.
        wholesaleListHelper.loadMore(new WholesaleListHelper.OnLoadWholesaleListListener() {
            @Override
            public void onCanceled() {
            
            }
            
            @Override
            public void onLoadFail(String msg) {
                showToast(msg);
            }
            
            @Override
            public void onLoadWholeSaleList(int currentPage, int totalPage, List<WholesalesModel> data) {
                viewHolder.pageListView.setTotalPage(totalPage);
                viewHolder.wholesaleListAdapter.notifyDataSetChanged();
                // More pages remain while currentPage is below totalPage: page 2 of 3 passes true,
                // page 3 of 3 passes false, which ends paging.
                viewHolder.pageListView.finishLoading(totalPage > currentPage);
            }
        });
    }
    
    public void setOnVerticalNestedViewChangeListener(OnVerticalNestedViewChangeListener onNestedViewChangeListener) {
        _onVerticalNestedViewChangeListener = onNestedViewChangeListener;
    }
    
    public void setTimerGetter(TimerGetter timerGetter) {
        _timerGetter = timerGetter;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports only when becoming visible with a built view; if the hint arrives before
        // onCreateView, isVisible is stored below and init reports instead.
        if (isVisibleToUser && _onVerticalNestedViewChangeListener != null && viewHolder != null
                && viewHolder.contentView != null) {
            _onVerticalNestedViewChangeListener.onVerticalNestedViewChange(viewHolder.contentView);
        }
        isVisible = isVisibleToUser;
    }
    
    private class ViewHolder {
        public View contentView;
        public NestedScrollView nsv_content;
        public PullFrameLayout pfl_content;
        public LinearLayout ll_content;
        /**
         * Built by a field initializer, before the constructor body runs, so it uses mActivity as
         * it is when the ViewHolder is created; both page kinds host it.
         */
        public ComponentGroupLayout componentGroupLayout = new ComponentGroupLayout(mActivity);
        
        public FilterLinearLayout filterLinearLayout;
        public YSBPageListView pageListView;
        public WholesaleListAdapter wholesaleListAdapter;
        
        public ViewHolder() {
            componentGroupLayout.setOnChangeOffsetListener(new ComponentGroupLayout.OnChangeOffsetListener() {
                @Override
                public void onChangeOffset(int offset) {
                    if (pfl_content != null) {
                        // Folds offset px of the header away, so the component at offset comes to the top.
                        pfl_content.showExtraView(PullFrameLayout.EXTRA_VIEW_TOP, pfl_content.getHeadHeight() - offset, true);
                    } else {
                        // Template pages scroll the NestedScrollView directly, so offset is used
                        // here as a plain scroll position.
                        nsv_content.smoothScrollTo(0, offset);
                    }
                }
            });
            // Page type 0 gets the pull-down header plus the filter bar and product list; every
            // other type shows only the components in a scroll view.
            if (mShopModelTypeModel.pageTypeId == 0) {
                contentView = new PullFrameLayout(mActivity);
                pfl_content = (PullFrameLayout)contentView;
                pfl_content.setHeadView(componentGroupLayout);
                pfl_content.setPullDownEnable(true);
                pfl_content.showExtraView(1);
                pfl_content.setOnPullListener(new PullFrameLayout.OnPullListener() {
                    @Override
                    public void onPulling(View view, int offset, int scrollY, int targetY, boolean stopped) {
                        // Passes the viewport height and targetY minus scrollY as the pointer,
                        // e.g. targetY 600 and scrollY 200 give 400, where the template branch
                        // passes scrollY directly.
                        componentGroupLayout.setViewportHeight(contentView.getHeight());
                        componentGroupLayout.setOffsetPointer(targetY - scrollY);
                    }
                });
                pfl_content.setExtraViewSizeChangeListener(new PullFrameLayout.ExtraViewSizeChangeListener() {
                    @Override
                    public int onSizeChanged(int oldHeight, int newHeight, int scrollY, int targetY) {
                        // When scrollY is 0 or equals the new header height, the current targetY
                        // is kept; otherwise the new height is returned, e.g. new height 800,
                        // scrollY 300 and targetY 500 return 800.
                        if (scrollY == 0 || newHeight == scrollY) {
                            return targetY;
                        } else {
                            return newHeight;
                        }
                    }
                });
                // Vertical column under the header: the filter bar first, then the product list
                // filling the rest.
                ll_content = new LinearLayout(mActivity);
                FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ll_content.setLayoutParams(fllp);
                pfl_content.addView(ll_content);
                ll_content.setOrientation(LinearLayout.VERTICAL);
                
                filterLinearLayout = new FilterLinearLayout(mActivity);
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                filterLinearLayout.setLayoutParams(llParams);
                ll_content.addView(filterLinearLayout);
                // The business filter is hidden, so this page offers only sort and classify.
                filterLinearLayout.setBusinessFilterVisibility(View.GONE);
    
                //排序
                filterLinearLayout.initSortFilter(getResources().getString(R.string.rank_default));
                filterLinearLayout.setSortFilterListener(new SortTabLayout.OnSortFilterListener() {
                    @Override
                    public void onSortBefore() {
                        // Collapses the header before the sort choices open.
                        pfl_content.hideExtraView();
                    }
        
                    @Override
                    public void onSelect(String sort) {
                        // The key is set before resetData, and setHaveMoreData(true) re-enables
                        // loading before startLoad, since the old settings may already have
                        // reached their last page.
                        wholesaleListHelper.setSortKey(sort);
                        wholesaleListHelper.resetData();
            
                        pageListView.setHaveMoreData(true);
                        pageListView.startLoad();
                    }
                });
    
                //分类
                filterLinearLayout.initClassifyFilter(mProviderId, "", "", null);
                filterLinearLayout.setClassifyFilterListener(new ClassifyTabLayout.OnClassifyFilterListener() {
                    @Override
                    public void onClassifyBefore() {
                        pfl_content.hideExtraView();
                    }
    
                    @Override
                    public void onSelect(String firstClassifyName, String secondClassifyName) {
                        // Same restart sequence as for sort: set the filter, reset, re-enable
                        // loading, start.
                        wholesaleListHelper.setClassifyId(secondClassifyName);
                        wholesaleListHelper.resetData();
            
                        pageListView.setHaveMoreData(true);
                        pageListView.startLoad();
                    }
                });
                
                //列表
                pageListView = new YSBPageListView(mActivity);
                LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pageListView.setLayoutParams(llParams1);
                ll_content.addView(pageListView);
                // Page size comes from the helper so the list and the loader agree on how many
                // rows make a page.
                pageListView.setPageSize(wholesaleListHelper.getPageSize());
                pfl_content.setVerticalNestScrollView(pageListView.getListView());
     
    
                // The adapter is given the helper's list object itself, so rows follow whatever
                // the helper's list holds when notifyDataSetChanged is called.
                wholesaleListAdapter = new WholesaleListAdapter(mActivity, wholesaleListHelper.getWholesalesModelList(), _timerGetter ==null ? null : _timerGetter.getTickTimer());
                pageListView.setAdapter(wholesaleListAdapter);
    
                pageListView.setOnPageListener(new YSBPageListView.OnPageListener() {
                    @Override
                    public void onLoadMoreItems() {
                        loadWholeSaleList();
                    }
                });
                // Loading starts only after the adapter and page listener are set, so the first
                // page has somewhere to deliver its rows.
                pageListView.startLoad();
            } else { //官方模板页面
                // Template pages have no product list; the scroll position drives the component
                // layout directly.
                contentView = new NestedScrollView(mActivity);
                nsv_content = (NestedScrollView)contentView;
                nsv_content.addView(componentGroupLayout);
                nsv_content.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                            int oldScrollY) {
                        // The viewport height is refreshed on each scroll, and the pointer is the
                        // raw scrollY, the same kind of offset that smoothScrollTo receives above.
                        componentGroupLayout.setViewportHeight(contentView.getHeight());
                        componentGroupLayout.setOffsetPointer(scrollY);
                    }
                });
            }
        }
    }
    
    /**
     * Given the content view when it is built while the page is visible, and again each time the
     * page becomes visible.
     */
    public interface OnVerticalNestedViewChangeListener {
        void onVerticalNestedViewChange(View view);
    }
    
    public interface TimerGetter {
        /**
         * A null timer passes straight through to the helper and the adapter.
         */
        TickTimer getTickTimer();
    }
}
