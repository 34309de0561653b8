/*
 * Shows one list of new-arrival provider entries loaded in a single request, with a tappable empty
 * view for retrying. onCreateView finds the list and the empty view, so it must run before
 * onViewCreated, which builds the adapter, turns off paging, sends the list's load requests to
 * loadDatas and starts a load. loadDatas shows a loading dialog and fetches through
 * DailyListingWebHelper; each callback dismisses the dialog and switches between the list and the
 * empty view. Results are appended, so a retry clears the adapter first.
 */
package pelrino.cn.yaocaigou.component.dailylisting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaocaigou.component.dailylisting.adapter.NewListingFrgAdapter;
import pelrino.cn.yaocaigou.component.dailylisting.model.NewListingModel;
import pelrino.cn.yaocaigou.component.dailylisting.net.DailyListingWebHelper;

/**
 * 每日上新里面的上新商品
 */

public class NewListingFragment extends BaseFragment {

    public static final String TAG = "上新";
    public PageListView listView;

    public NewListingFrgAdapter adapter;

    public View rl_empty;

    public static NewListingFragment getInstance(){
        return new NewListingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ycg_daliylist_newarrival_fragment,container,false);
        listView = (PageListView) root.findViewById(R.id.newlisting_listView);
        rl_empty = root.findViewById(R.id.rl_empty);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new NewListingFrgAdapter(getContext());

        listView.setAdapter(adapter);
        listView.setDivider(getResources().getDrawable(R.color.bg_1));
        listView.setDividerHeight(20);

        // Paging is off because the whole result comes in one response, so the list never asks for
        // a second page and scrolling does not trigger loads.
        listView.setHaveMoreData(false);
        listView.setOnScrollLoadEnable(false);

        // The listener is set before startLoad so it is already in place when loading begins.
        listView.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadDatas();
            }
        });

        listView.startLoad();

        rl_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, NewListingFragment.class);
                // Returns without reloading when there is no adapter or no backing list, since
                // both the clear below and the append in onSuccess need that list.
                if (adapter == null || adapter.getDataSets() == null) {
                    g.a.b(v, NewListingFragment.class);
                    return;
                }
                // Clearing before loadDatas matters because onSuccess appends; without it, a retry
                // after an earlier success would repeat entries.
                adapter.getDataSets().clear();
                loadDatas();
                g.a.b(v, NewListingFragment.class);
            }
        });

    }

    private void loadDatas() {
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());

        DailyListingWebHelper.getProvdierUpdates(new IModelResultListener<NewListingModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String error) {
                // Error and failure are handled alike: the dialog is dismissed, loading ends with
                // no more data, and the empty view is shown so a tap can retry.
                LoadingDialogManager.mInstance.dismissDialog();
                listView.setHaveMoreData(false);
                listView.finishLoading(true);
                listView.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String code, String msg, String json) {
                LoadingDialogManager.mInstance.dismissDialog();
                listView.setHaveMoreData(false);
                listView.finishLoading(true);
                listView.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String code, NewListingModel data, List<NewListingModel> list, String msg, String json) {
                // Only the list argument is read and data is ignored; a null or zero-size list
                // hides the list view and shows the empty view instead.
                if (list != null&&list.size()>0) {
                    listView.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                    adapter.getDataSets().addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                }
                // The dialog is dismissed and loading finished on both branches, after visibility
                // has been set.
                LoadingDialogManager.mInstance.dismissDialog();
                listView.setHaveMoreData(false);
                listView.finishLoading(true);
            }

        });
    }
}
