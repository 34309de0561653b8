/*
 * Shows a ranked list of best-selling drugs for a weekly or monthly period, narrowed to one drug
 * category. Loading has two stages: getCategoryType fetches the categories for the current period
 * and picks or restores the selected type id, then calls listView.startLoad, whose page listener
 * runs loadData for (currentStatType, currentTypeId). The period toggle, pull-to-refresh and the
 * category picker each clear the adapter before reloading, because loadData appends to the data
 * set rather than replacing it. FlexibleFrameLayout collapses the filter bar as the list scrolls,
 * and its flex state decides whether pull-to-refresh is allowed.
 */
package pelrino.cn.yaocaigou.component.dailylisting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.FlexibleFrameLayout;
import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.baseview.widget.listview.TitPageListLayout;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaocaigou.component.dailylisting.adapter.HotFrgAdapter;
import pelrino.cn.yaocaigou.component.dailylisting.model.CategoryTypeModel;
import pelrino.cn.yaocaigou.component.dailylisting.model.DailyHotModel;
import pelrino.cn.yaocaigou.component.dailylisting.net.DailyListingWebHelper;
import pelrino.cn.yaocaigou.component.dailylisting.widgets.DrugCategoryLayout;
import pelrino.cn.yaocaigou.component.dailylisting.widgets.WeeklyAndMonthToggleView;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * 热销
 */

public class HotSaleFragment extends BaseFragment {

    public static final String TAG = "热卖";

    /**
     * Builds the fragment with no arguments, so all state starts from the field defaults below.
     */
    public static HotSaleFragment getInstance() {
        HotSaleFragment hotSaleFragment = new HotSaleFragment();
        return hotSaleFragment;
    }

    public PullToRefreshFrameLayout fl_pull_to_refresh;

    public TitPageListLayout       listView;


    public WeeklyAndMonthToggleView weekly_monthly_toggle;

    public FlexibleFrameLayout ff_list;

    public HotFrgAdapter adapter;

    public View background;

    public View rl_empty;


    public LinearLayout llDrugCategoryContainer;
    public DrugCategoryLayout mDrugCategoryLayout;

    /**
     * The period passed to both web calls: 0 is weekly and 1 is monthly. weeklyTypeId and
     * monthlyTypeId remember the chosen category for each period separately, where 0 means none
     * chosen yet. currentTypeId mirrors the id for the active period and is what loadData
     * receives.
     */
    public int     currentStatType = 0; // currentStatType = 0 周榜 currentStatType = 1 月榜,default weekly
    public int     weeklyTypeId;
    public int     monthlyTypeId;
    public int     currentTypeId;

    public LinearLayout llFilterContainer;
    public TextView tvDrugFilter;

    /**
     * Categories from the last successful getCategoryType. onCategorySelect indexes this list by
     * picker position, so it must be the same list handed to mDrugCategoryLayout.
     */
    public List<CategoryTypeModel> categoryTypeList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ycg_daliylist_hot_fragment, container, false);
        fl_pull_to_refresh = (PullToRefreshFrameLayout) view.findViewById(R.id.fl_pull_to_refresh);
        listView = (TitPageListLayout) view.findViewById(R.id.hot_listView);
        weekly_monthly_toggle = (WeeklyAndMonthToggleView) view.findViewById(R.id.weekly_monthly_toggle);
        ff_list = (FlexibleFrameLayout) view.findViewById(R.id.ff_list);
        rl_empty = view.findViewById(R.id.rl_empty);

        llDrugCategoryContainer = (LinearLayout) view.findViewById(R.id.ll_category_container);
        mDrugCategoryLayout = (DrugCategoryLayout) view.findViewById(R.id.drug_category_layout);
        // The category picker starts hidden and is opened only by tapping tvDrugFilter.
        llDrugCategoryContainer.setVisibility(View.GONE);

        rl_empty.setVisibility(View.GONE);
        llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_toggle_filter_container);
        tvDrugFilter = (TextView) view.findViewById(R.id.tv_hotsales_drug_filter);
        background = view.findViewById(R.id.view_background);

        fl_pull_to_refresh.setPullEnable(true);
        fl_pull_to_refresh.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {

            @Override
            public void onRefresh() {
                if (adapter == null && adapter.getDataSet() == null) {
                    return;
                }

                // Rows are cleared first because loadData adds results to the existing data set.
                // Without this, the refreshed ranking would appear below the old one.
                adapter.getDataSet().clear();
                adapter.notifyDataSetChanged();

                // Refresh reuses the current period and category and does not fetch the categories
                // again.
                loadData(currentStatType,currentTypeId);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Flexing is allowed only when the list sits at its very top, meaning row 0 is
                    // first visible and its top edge is at 0. For example, after scrolling 1px
                    // down the top is -1 and flexing is turned off.
                    if (listView.getListView().getFirstVisiblePosition() == 0 && listView.getListView().getChildAt(0).getTop() == 0) {
                        ff_list.setFlexible(true);
                    } else {
                        ff_list.setFlexible(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // llFilterContainer is the view that flexes. Flexing starts enabled because the list opens
        // at its top.
        ff_list.setFlexView(llFilterContainer);
        ff_list.setFlexible(true);
        ff_list.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener() {
            @Override
            public void onFlexChange(int distance, int maxDistance, boolean isCanFlex, boolean isFullyFlexed) {
                // Pull-to-refresh follows the flex state, so the pull gesture only works while the
                // filter bar is free to flex.
                if (isCanFlex) {
                    fl_pull_to_refresh.setPullEnable(true);
                } else {
                    fl_pull_to_refresh.setPullEnable(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         // The adapter is created here, after onCreateView. The refresh listener registered there
         // reads the field only when it fires.
         adapter = new HotFrgAdapter(getContext());
        listView.setAdapter(adapter);
        // 列表加载
        listView.setOnPageListener(new IPageList.OnPageListener() {

            @Override
            public void onLoadMoreItems() {
                // This is the path from listView.startLoad in getCategoryType to the actual
                // ranking request.
                loadData(currentStatType,currentTypeId);
            }
        });
        // First load: categories come first, and their success callback then starts the ranking
        // load.
        getCategoryType();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the adapter index. Tapping a row opens
                // search results filtered by that row's drugId.
                DailyHotModel model = (DailyHotModel) adapter.getItem(position);
                YCGSearchParamModel param = new YCGSearchParamModel();
                param.drugId = model.drugId;
                YCGSearchManager.enterSearchResult(getContext(), param);
            }
        });

        // Puts the toggle in line with the default currentStatType of 0.
        weekly_monthly_toggle.setWeeklySelected();
        weekly_monthly_toggle.setOnFilterToggleListenr(new WeeklyAndMonthToggleView.OnFilterToggleListenr() {
            @Override
            public void onWeekly(boolean isOnclick) {
                if (isOnclick) {
                    // Switching period fetches the categories again because the list is requested
                    // per period. getCategoryType then restores weeklyTypeId if one was chosen
                    // earlier.
                    adapter.getDataSet().clear();
                    adapter.notifyDataSetChanged();
                    currentStatType = 0;
                    getCategoryType();
                }

            }

            @Override
            public void onMonthly(boolean isOnclick) {
                if (!isOnclick) {
                    adapter.getDataSet().clear();
                    adapter.notifyDataSetChanged();
                    // currentStatType must be set before getCategoryType, which reads it both for
                    // the request and for the selection logic.
                    currentStatType = 1;
                    getCategoryType();
                }
            }
        });

        tvDrugFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDrugCategoryContainer.setVisibility(View.VISIBLE);
            }
        });

        mDrugCategoryLayout.setOnCategoryClickListener(new DrugCategoryLayout.OnCategoryClickListener() {
            @Override
            public void onCancelClick() {
                llDrugCategoryContainer.setVisibility(View.GONE);
            }

            @Override
            public void onCategorySelect(int position) {
                llDrugCategoryContainer.setVisibility(View.GONE);
                adapter.getDataSet().clear();
                adapter.notifyDataSetChanged();

                // Only the active period's type id is overwritten, so switching back to the other
                // period restores that period's own earlier choice.
                tvDrugFilter.setText(categoryTypeList.get(position).typeName);

                if(currentStatType == 0){
                    weeklyTypeId = categoryTypeList.get(position).typeId;
                    currentTypeId = weeklyTypeId;
                }else{
                    monthlyTypeId = categoryTypeList.get(position).typeId;
                    currentTypeId = monthlyTypeId;
                }

                // Reloads the ranking directly for the new category without fetching the
                // categories again.
                loadData(currentStatType,currentTypeId);

            }
        });


        // consumes clicks on the background so they do not reach the views below
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Shows the loading dialog and requests the ranking for statType and typeId. A non-empty
     * result is appended to the adapter. An empty result, a failure or an error hides the list and
     * shows rl_empty instead. Every outcome dismisses the dialog, ends any refresh and marks the
     * list as having no more data, so a single response ends paging.
     */
    private void loadData(int statType,int typeId) {
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        DailyListingWebHelper.getBestSales(statType, typeId, new IModelResultListener<DailyHotModel>() {
            @Override
            public void onSuccess(String strModelCode, DailyHotModel modelInfo, List<DailyHotModel> modelInfoList, String strMessage, String currentUrl) {
                fl_pull_to_refresh.endRefresh(true);
                if (modelInfoList != null && modelInfoList.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                    adapter.getDataSet().addAll(modelInfoList);
                    adapter.notifyDataSetChanged();
                    // The whole ranking arrives in one response, so paging stops here.
                    listView.setHaveMoreData(false);

                } else {
                    listView.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                }

                LoadingDialogManager.mInstance.dismissDialog();
                listView.finishLoading(true);
                listView.setHaveMoreData(false);
            }

            @Override
            public void onFail(String strModelCode, String strMessage, String currentUrl) {
                LoadingDialogManager.mInstance.dismissDialog();
                listView.setHaveMoreData(false);
                listView.finishLoading(true);
                fl_pull_to_refresh.endRefresh(true);
                listView.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                LoadingDialogManager.mInstance.dismissDialog();
                listView.setHaveMoreData(false);
                fl_pull_to_refresh.endRefresh(true);
                listView.finishLoading(true);
                listView.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * Fetches the categories for currentStatType and selects one. If the remembered id for the
     * period is 0, the first entry is chosen. Otherwise the entry whose typeId matches is marked.
     * For example, with weeklyTypeId 0 and categories with typeIds [5, 8], weeklyTypeId becomes 5,
     * entry 0 is marked and its name becomes the filter label. If weeklyTypeId is 8, entry 1 is
     * marked instead. If the remembered id is not in the list, nothing is marked, the label is
     * unchanged and the id is kept as it is.
     */
    private void getCategoryType() {
        DailyListingWebHelper.getHotDrugsCategoryType(currentStatType, new IModelResultListener<CategoryTypeModel>() {
            @Override
            public void onSuccess(String strModelCode, CategoryTypeModel modelInfo, List<CategoryTypeModel> modelInfoList, String strMessage, String currentUrl) {
                // With no categories the empty view is shown and no ranking load starts.
                // categoryTypeList keeps its previous value.
                if (modelInfoList == null || modelInfoList.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                    return;
                }
                categoryTypeList = modelInfoList;
                if(currentStatType == 0){
                    if(weeklyTypeId == 0){
                        weeklyTypeId = categoryTypeList.get(0).typeId;
                        categoryTypeList.get(0).isSelected = true;
                        tvDrugFilter.setText(categoryTypeList.get(0).typeName);
                    }else{
                        for (int i = 0; i < categoryTypeList.size(); i++) {
                            if(weeklyTypeId == categoryTypeList.get(i).typeId){
                                categoryTypeList.get(i).isSelected = true;
                                weeklyTypeId = categoryTypeList.get(i).typeId;
                                tvDrugFilter.setText(categoryTypeList.get(i).typeName);
                            }
                        }
                    }
                    // Keeps currentTypeId in step with the period's remembered id, because
                    // loadData is always called with currentTypeId.
                    currentTypeId = weeklyTypeId;
                }else{
                    if(monthlyTypeId == 0){
                        monthlyTypeId = categoryTypeList.get(0).typeId;
                        categoryTypeList.get(0).isSelected = true;
                        tvDrugFilter.setText(categoryTypeList.get(0).typeName);
                    }else{
                        for (int i = 0; i < categoryTypeList.size(); i++) {
                            if(monthlyTypeId == categoryTypeList.get(i).typeId){
                                categoryTypeList.get(i).isSelected = true;
                                monthlyTypeId = categoryTypeList.get(i).typeId;
                                tvDrugFilter.setText(categoryTypeList.get(i).typeName);
                            }
                        }
                    }
                    currentTypeId =monthlyTypeId;
                }
                // The picker receives the same list instance that onCategorySelect later indexes.
                mDrugCategoryLayout.setCategoryList(categoryTypeList);
                // Starting the list fires the page listener, which calls loadData.
                listView.startLoad();

            }

            @Override
            public void onFail(String strModelCode, String strMessage, String currentUrl) {
                // On failure only a toast is shown, and the list and empty-view visibility stay
                // unchanged.
                showToast(strMessage);

            }

            @Override
            public void onError(String error) {
                listView.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }
}
