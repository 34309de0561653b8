/*
 * Shows a list of rolling news fetched in a single request, passing PAGE_SIZE (100) to the web
 * helper. listView.startLoad fires the page listener, which calls loadDatas. Pull-to-refresh and a
 * tap on the empty view both clear the adapter before calling loadDatas again, because loadDatas
 * appends. Pull-to-refresh is enabled only while the list is scrolled to its very top. Every
 * response marks the list as having no more data.
 */
package pelrino.cn.yaocaigou.component.dailylisting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaocaigou.component.dailylisting.adapter.NewsFrgAdapter;
import pelrino.cn.yaocaigou.component.dailylisting.model.DailyNewsModel;
import pelrino.cn.yaocaigou.component.dailylisting.net.DailyListingWebHelper;

/**  动态*/

public class NEWSFragment extends BaseFragment {

    public static final String TAG = "动态";

   public static NEWSFragment getInstance() {

        NEWSFragment newsFragment = new NEWSFragment();
        return newsFragment;
    }

    public PageListView listView;
    public PullToRefreshFrameLayout fl_pull_to_refresh;
    public View emptyview;
    public NewsFrgAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ycg_daliylist_news_fragment, container, false);
        fl_pull_to_refresh = (PullToRefreshFrameLayout) view.findViewById(R.id.fl_pull_to_refresh);
        listView = (PageListView) view.findViewById(R.id.news_listView);
        emptyview = view.findViewById(R.id.rl_empty);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        fl_pull_to_refresh.setPullEnable(true);
        fl_pull_to_refresh.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {

            @Override
            public void onRefresh() {
                if (adapter == null && adapter.getDataSets() == null) {
                    return;
                }

                adapter.getDataSets().clear();
                adapter.notifyDataSetChanged();
                loadDatas();
            }

        });
        // The adapter must be set before startLoad, because the first load appends into it.
        adapter=new NewsFrgAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setDivider(getResources().getDrawable(R.color.bg_1));
        // ListView divider height is in pixels, so this is a fixed 20px gap in the bg_1 color
        // between items.
        listView.setDividerHeight(20);
        listView.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadDatas();
            }
        });

        // Triggers the page listener, and through it the first loadDatas.
        listView.startLoad();

        listView.setOnScrollLoadEnable(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Pull-to-refresh is enabled only when the first row is shown with its top at 0,
                    // which keeps the pull gesture from competing with list scrolling.
                    if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0) {
                        fl_pull_to_refresh.setPullEnable(true);
                    } else {
                        fl_pull_to_refresh.setPullEnable(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The empty view doubles as a retry button: clearing first keeps the reload from stacking
        // on stale rows.
        emptyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null || adapter.getDataSets() == null) {
                    return;
                }

                adapter.getDataSets().clear();
                adapter.notifyDataSetChanged();
                loadDatas();
            }
        });
    }

    /**
     * Shows the loading dialog and requests the news. A non-empty result is appended and the list
     * is shown. An empty result, a failure or an error shows the empty view instead. Each outcome
     * dismisses the dialog, ends any refresh and sets no more data.
     */
    private void loadDatas() {
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        DailyListingWebHelper.getRollingNews(PAGE_SIZE, new IModelResultListener<DailyNewsModel>() {
            @Override
            public void onSuccess(String strModelCode, DailyNewsModel modelInfo, List<DailyNewsModel> modelInfoList, String strMessage, String currentUrl) {
                if (modelInfoList != null&&modelInfoList.size()>0) {
                    emptyview.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.getDataSets().addAll(modelInfoList);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyview.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Runs for both empty and non-empty results, so a single response ends paging and
                // the pending load is closed.
                listView.setHaveMoreData(false);
                listView.finishLoading(true);
                LoadingDialogManager.mInstance.dismissDialog();
                fl_pull_to_refresh.endRefresh(true);
            }

            @Override
            public void onFail(String strModelCode, String strMessage, String currentUrl) {
                // On failure the empty view replaces the list, which lets a tap on it retry.
                LoadingDialogManager.mInstance.dismissDialog();
                emptyview.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                fl_pull_to_refresh.endRefresh(true);
                listView.setHaveMoreData(false);

            }

            @Override
            public void onError(String error) {
                LoadingDialogManager.mInstance.dismissDialog();
                emptyview.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                fl_pull_to_refresh.endRefresh(true);
                listView.setHaveMoreData(false);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * Passed to getRollingNews as its size argument. As an instance field it is initialized at
     * construction, before any load can run.
     */
    public final int PAGE_SIZE = 100;


}
